package com.calnolia.xinchenhezi.newactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawLogBean;
import com.calnolia.xinchenhezi.util.UtilBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 提现记录 (opened from WithdrawalActivity): the user's withdrawal requests (URL.GET_WITHDRAW_LOG),
 * page by page. Pulling down reloads page 1, scrolling to the end loads the next page until a page
 * comes back empty.
 */
public class WithdrawalRecordsActivity extends BaseActivity {

    private final ArrayList<WithdrawLogBean> list = new ArrayList<>();
    private WithdrawLogAdapter adapter;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private int page = 1;
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawalrecords);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("提现记录");
        refresh = findViewById(R.id.wr_refresh);
        recyclerView = findViewById(R.id.rv_withdrawalrecords);
        tvEmpty = findViewById(R.id.tv_wr_empty);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WithdrawLogAdapter(list);
        recyclerView.setAdapter(adapter);
        load(1);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        refresh.setOnRefreshListener(() -> load(1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && hasMore && !loading) {
                    load(page + 1);
                }
            }
        });
    }

    private void load(final int p) {
        loading = true;
        RetrofitManager.getInstance().getApiService().getWithdrawLog(String.valueOf(p))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<ArrayList<WithdrawLogBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<ArrayList<WithdrawLogBean>> bean) {
                        loading = false;
                        refresh.setRefreshing(false);
                        if (bean.getCode() == 1) {
                            if (p == 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            page = p;
                            hasMore = !bean.getData().isEmpty();
                            adapter.notifyDataSetChanged();
                            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        refresh.setRefreshing(false);
                        UtilBox.postRecordError(mContext, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** One row per request: amount, date, state (审核中 / 已到账 / 已驳回) and the note if any. */
    static class WithdrawLogAdapter extends RecyclerView.Adapter<WithdrawLogAdapter.ViewHolder> {

        private final List<WithdrawLogBean> list;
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
            holder.tvTime.setText(format.format(new Date(item.getCreatetime() * 1000)));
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
