/*
 * Gives subclasses one paging engine. They call bind from initView with their view ids and an
 * adapter over list. BaseActivity.onCreate then runs initData here, which attaches the adapter,
 * and setListener, which wires back, pull-down and scroll. load(p) is the only fetch path, used by
 * pull-down (p = 1), by reaching the end (page + 1) and by subclasses. It runs the subclass's
 * request and merges the result into list on the main thread. page, loading and hasMore are shared
 * between the scroll listener and load's callbacks.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.util.UtilBox;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A record list loaded page by page from the server: pulling down reloads page 1, scrolling to the
 * end loads the next page until a page comes back empty.
 */
public abstract class RecordsActivity<T> extends BaseActivity {

    /**
     * Protected and final so a subclass's adapter can hold this very instance. It is only changed
     * on the main thread, inside load's onNext.
     */
    protected final ArrayList<T> list = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    /**
     * The last page that loaded successfully. It only moves in onNext, so a failed next page is
     * asked for again on the next scroll to the end.
     */
    private int page = 1;
    /**
     * Blocks the scroll trigger while a request runs; pull-down does not check it.
     */
    private boolean loading = false;
    /**
     * Turns false once a page comes back empty, which stops load-more.
     */
    private boolean hasMore = true;

    /** One page of records from the server. */
    protected abstract Observable<ResponseDataBaseBean<ArrayList<T>>> request(String page);

    /** Sets the title and finds the screen's list views. */
    protected void bind(String title, int refreshId, int listId, int emptyId, RecyclerView.Adapter<?> adapter) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // bind must run after setContentView and before initData and setListener, which use these
        // fields without checks.
        refresh = findViewById(refreshId);
        recyclerView = findViewById(listId);
        tvEmpty = findViewById(emptyId);
        this.adapter = adapter;
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        refresh.setOnRefreshListener(() -> load(1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the
                // bottom is reached. For example, with page 3 loaded this calls load(4).
                if (dy > 0 && !rv.canScrollVertically(1) && hasMore && !loading) {
                    load(page + 1);
                }
            }
        });
    }

    protected void load(final int p) {
        loading = true;
        // The request runs on the io scheduler, and results come back on the main thread, where
        // the views and list are touched.
        request(String.valueOf(p))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<ArrayList<T>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<ArrayList<T>> bean) {
                        // Both flags are cleared before the code is checked, so a rejected
                        // response still lets the next scroll or pull try again.
                        loading = false;
                        refresh.setRefreshing(false);
                        if (bean.getCode() == 1) {
                            // Page 1 replaces the list and other pages append. A pull-down after
                            // three pages leaves only page 1's rows and sets page back to 1.
                            if (p == 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            page = p;
                            // An empty page stops load-more until a later page-1 load returns rows
                            // again.
                            hasMore = !bean.getData().isEmpty();
                            adapter.notifyDataSetChanged();
                            // The empty label appears only when the list holds nothing at all, not
                            // when just the last page was empty.
                            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // Any code other than 1 leaves list, page and hasMore as they were and
                            // shows the server's msg.
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        refresh.setRefreshing(false);
                        // String.valueOf records a null message as the text "null".
                        UtilBox.postRecordError(mContext, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
