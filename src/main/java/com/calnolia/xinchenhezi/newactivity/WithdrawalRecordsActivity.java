/*
 * Lists the user's withdrawal requests page by page, with each row showing the amount, time,
 * review state and an optional note. The paging, refresh and empty view are driven by the
 * RecordsActivity base class. This class supplies the layout ids, the adapter and the network call
 * for one page. The adapter reads the list the base class fills, so rows follow whatever pages the
 * base class puts into it.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * 提现记录 (opened from WithdrawalActivity): the user's withdrawal requests (URL.GET_WITHDRAW_LOG),
 * page by page. Pulling down reloads page 1, scrolling to the end loads the next page until a page
 * comes back empty.
 */
public class WithdrawalRecordsActivity extends RecordsActivity<WithdrawLogBean> {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawalrecords);
        // The adapter wraps the inherited list by reference rather than by copy, so each page the
        // base class adds to it shows up once the adapter is notified.
        bind("提现记录", R.id.wr_refresh, R.id.rv_withdrawalrecords, R.id.tv_wr_empty, new WithdrawLogAdapter(list));
    }

    @Override
    protected void initData() {
        // The base set-up runs first, and only then is page 1 requested.
        super.initData();
        load(1);
    }

    @Override
    protected Observable<ResponseDataBaseBean<ArrayList<WithdrawLogBean>>> request(String page) {
        // Overrides the base class's per-page hook, handing it the withdraw-log call for the given
        // page number, which is passed as a string.
        return RetrofitManager.getInstance().getApiService().getWithdrawLog(page);
    }

    /** One row per request: amount, date, state (审核中 / 已到账 / 已驳回) and the note if any. */
    static class WithdrawLogAdapter extends RecyclerView.Adapter<WithdrawLogAdapter.ViewHolder> {

        private final List<WithdrawLogBean> list;
        /**
         * One formatter per adapter, reused for every row; for example, a time prints as
         * "yyyy-MM-dd HH:mm".
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        WithdrawLogAdapter(List<WithdrawLogBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_withdrawalrecord, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            WithdrawLogBean item = list.get(position);
            holder.tvMoney.setText("提现" + item.getMoney() + "元");
            // createtime is taken as seconds and scaled by 1000 to the milliseconds Date expects,
            // so 1,700,000,000 becomes 1,700,000,000,000.
            holder.tvTime.setText(format.format(new Date(item.getCreatetime() * 1000)));
            // Status 1 is paid and 2 is rejected; every other value, 0 or unknown, shows as under
            // review. Each branch sets both text and colour, so a recycled row never keeps the
            // previous row's state.
            if (item.getStatus() == 1) {
                holder.tvStatus.setText("已到账");
                holder.tvStatus.setTextColor(Color.parseColor("#FF49A43C"));
            } else if (item.getStatus() == 2) {
                holder.tvStatus.setText("已驳回");
                holder.tvStatus.setTextColor(Color.parseColor("#FFEE642C"));
            } else {
                holder.tvStatus.setText("审核中");
                holder.tvStatus.setTextColor(Color.parseColor("#FF2581FF"));
            }
            // A null or empty memo hides the note; both branches set visibility because rows are
            // recycled.
            if (TextUtils.isEmpty(item.getMemo())) {
                holder.tvMemo.setVisibility(View.GONE);
            } else {
                holder.tvMemo.setVisibility(View.VISIBLE);
                holder.tvMemo.setText(item.getMemo());
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvMoney;
            final TextView tvTime;
            final TextView tvStatus;
            final TextView tvMemo;

            ViewHolder(View view) {
                super(view);
                tvMoney = view.findViewById(R.id.tv_iwr_money);
                tvTime = view.findViewById(R.id.tv_iwr_time);
                tvStatus = view.findViewById(R.id.tv_iwr_status);
                tvMemo = view.findViewById(R.id.tv_iwr_memo);
            }
        }
    }
}
