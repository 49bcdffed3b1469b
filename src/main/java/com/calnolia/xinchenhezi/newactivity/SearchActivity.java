/*
 * Turns a keyword into a paged grid of dramas. search() trims the box text, keeps it in keyword,
 * shows the loading dialog and calls load(1). The scroll listener calls load(page + 1) with that
 * stored keyword, so later pages follow the last submitted search even if the box has been edited
 * since. load fills list, which RMPHGridAdapter shares, and sets page and hasMore on the main
 * thread. A tap passes the drama's SDK id to goDetails, which resolves it through DJXSdk and
 * starts DramaDetailActivity.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.drama.DramaDetailActivity;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.adapter.RMPHGridAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.util.UtilBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索短剧 (opened from the theatre's search icon): a keyword box and a three-column grid of the
 * dramas whose name contains it (URL.GET_SEARCH), in RMPHGridAdapter cells. Scrolling to the end
 * loads the next page until a page comes back empty; a tap opens the drama as the theatre tabs do.
 */
public class SearchActivity extends BaseActivity {

    private final ArrayList<ShortPlayListBean.InfoData> list = new ArrayList<>();
    private RMPHGridAdapter adapter;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    /**
     * The last submitted keyword, not the live text in the box.
     */
    private String keyword = "";
    private int page = 1;
    private boolean loading = false;
    /**
     * Starts false, so scrolling before the first successful search loads nothing.
     */
    private boolean hasMore = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.tvTitle)).setText("搜索");
        etSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv_search);
        tvEmpty = findViewById(R.id.tv_search_empty);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter gets the same list instance, so changes made in load appear after
        // notifyDataSetChanged.
        adapter = new RMPHGridAdapter(mContext, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        // The button and the keyboard's search action both go through search().
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action; any other action goes on to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        adapter.setOnItemClickListener(new RMPHGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShortPlayListBean.InfoData item = list.get(position);
                // Only items of player type "2" open; a tap on any other item does nothing.
                if (item.getPlayer_type().equals("2"))
                    goDetails(Long.parseLong(item.getThird_movie_id()), item.getId());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Same trigger as in RecordsActivity. These later pages show no loading dialog.
                if (dy > 0 && !rv.canScrollVertically(1) && hasMore && !loading) {
                    load(page + 1);
                }
            }
        });
    }

    private void search() {
        keyword = etSearch.getText().toString().trim();
        // An empty keyword never reaches the server, and the previous results stay on screen.
        if (keyword.isEmpty()) {
            ToastUtils.showToast(mContext, "请输入短剧名称");
            return;
        }
        // The dialog is only shown for a new search. Both callbacks close it, and dismissLoading
        // does nothing when none is showing.
        showLoading();
        load(1);
    }

    private void load(final int p) {
        loading = true;
        // Both the keyword and the page number go to the server as strings.
        RetrofitManager.getInstance().getApiService().getSearch(keyword, String.valueOf(p))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<ShortPlayListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<ShortPlayListBean> bean) {
                        loading = false;
                        dismissLoading();
                        if (bean.getCode() == 1) {
                            // Page 1 replaces the results. A new keyword after two pages of old
                            // results shows only the new first page.
                            if (p == 1) {
                                list.clear();
                            }
                            // The rows are nested: the response's data is a ShortPlayListBean, and
                            // its own getData holds this page's items.
                            list.addAll(bean.getData().getData());
                            page = p;
                            // An empty page ends load-more until the next search.
                            hasMore = !bean.getData().getData().isEmpty();
                            adapter.notifyDataSetChanged();
                            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // An error code leaves the list and paging untouched and shows the
                            // server's msg.
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        dismissLoading();
                        UtilBox.postRecordError(mContext, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Opens the drama with this SDK id in DramaDetailActivity, as TabNewsFragment1 does. */
    private void goDetails(long shortid, String id) {
        // Asks the SDK for this one id. The list in the callback can be null or empty when the SDK
        // has no such drama.
        DJXSdk.service().requestDrama(Collections.singletonList(shortid), new IDJXService.IDJXDramaCallback() {
            @Override
            public void onSuccess(List<? extends DJXDrama> dramas, Map<String, Object> map) {
                if (dramas != null && dramas.size() != 0) {
                    Intent intent = new Intent(mContext, DramaDetailActivity.class);
                    // The drama reaches DramaDetailActivity through a static field on its
                    // companion, not the intent, so it is set before startActivity.
                    DramaDetailActivity.Companion.setOuterDrama(dramas.get(0));
                    DramaDetailActivity.Companion.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
                    intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_COMMON);
                    intent.putExtra("key_drama_hide_like_button", true);
                    intent.putExtra("key_drama_hide_favor_button", true);
                    intent.putExtra("key_drama_hide_reward_dialog", false);
                    // The server's own id for the item travels under "id", next to the SDK drama.
                    intent.putExtra("id", id);
                    intent.putExtra("key_drama_hide_back", false);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(mContext, "该剧已下架");
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
