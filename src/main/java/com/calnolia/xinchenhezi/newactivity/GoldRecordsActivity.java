/*
 * Builds the gold log screen on top of RecordsActivity. initView inflates the layout and hands the
 * list views and a GoldLogAdapter over the shared list to bind, so the base class's initData and
 * setListener find them set when BaseActivity.onCreate runs them next. The base class starts no
 * load by itself, so onResume both refreshes the balance from MySelfInfo and makes the first fetch
 * with load(1). request tells the base loader where one page of the log comes from.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.GoldLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * 我的金币: the gold balance, the way on to WithdrawalActivity (去提现) and the gold log
 * (URL.GET_GOLD_LOG), loaded page by page. The balance and page 1 are reloaded each time the screen
 * comes back (a withdrawal changes both); pulling down reloads page 1, scrolling to the end loads
 * the next page until a page comes back empty.
 */
public class GoldRecordsActivity extends RecordsActivity<GoldLogBean> {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setContentView has to run before bind, because bind looks its views up in this layout.
        setContentView(R.layout.activity_goldrecords);
        // The adapter holds the same list object that RecordsActivity fills, so
        // notifyDataSetChanged in load shows new pages without any data being handed over.
        bind("我的金币", R.id.gr_refresh, R.id.rv_goldrecords, R.id.tv_gr_empty, new GoldLogAdapter(list));
    }

    @Override
    protected void setListener() {
        // Calling super keeps the back button, pull-to-refresh and load-more listeners that
        // RecordsActivity wires.
        super.setListener();
        findViewById(R.id.btn_gr_tx).setOnClickListener(v ->
                startActivity(new Intent(mContext, WithdrawalActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_gr_gold)).setText(MySelfInfo.getInstance().getMoney());
        // Page 1 clears the list before adding, so coming back to the screen replaces the rows
        // rather than appending them a second time.
        load(1);
    }

    @Override
    protected Observable<ResponseDataBaseBean<ArrayList<GoldLogBean>>> request(String page) {
        // The page number arrives as decimal text, for example "2" for the second page.
        return RetrofitManager.getInstance().getApiService().getGoldLog(page);
    }

    /** One row per log entry: why, when, and the change (gains in red with "+", spending in grey). */
    static class GoldLogAdapter extends RecyclerView.Adapter<GoldLogAdapter.ViewHolder> {

        private final List<GoldLogBean> list;
        /**
         * Created once per adapter and reused for every bound row; binding runs only on the main
         * thread.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        GoldLogAdapter(List<GoldLogBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_goldrecord, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GoldLogBean item = list.get(position);
            holder.tvMemo.setText(item.getMemo());
            // createtime is in seconds and Date wants milliseconds, so 90 seconds becomes 90000
            // ms.
            holder.tvTime.setText(format.format(new Date(item.getCreatetime() * 1000)));
            String money = item.getMoney();
            // The sign is read from the text itself: "-5" is shown unchanged in grey, and "5" is
            // shown as "+5" in red.
            if (money.startsWith("-")) {
                holder.tvMoney.setText(money);
                holder.tvMoney.setTextColor(Color.parseColor("#FF999999"));
            } else {
                holder.tvMoney.setText("+" + money);
                holder.tvMoney.setTextColor(Color.parseColor("#FFFF5A5F"));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvMemo;
            final TextView tvTime;
            final TextView tvMoney;

            ViewHolder(View view) {
                super(view);
                tvMemo = view.findViewById(R.id.tv_igr_memo);
                tvTime = view.findViewById(R.id.tv_igr_time);
                tvMoney = view.findViewById(R.id.tv_igr_money);
            }
        }
    }
}
