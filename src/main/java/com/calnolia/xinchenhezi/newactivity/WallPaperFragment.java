/*
 * Keeps one state field that lets only one request run at a time. Refresh and load-more start only
 * from STATE_IDLE and set their own state. getWallPaperList's callbacks read that state to choose
 * between clearing and appending, then return it to STATE_IDLE. page is raised before a load-more
 * request and lowered again when that request fails or comes back empty, so it goes back to the
 * last page that had rows. list is shared by the adapter, the span lookup and openDetail, which
 * all treat its ad markers differently from wallpapers.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.adapter.WallPaperAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.util.UtilBox;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The "壁纸" tab: a 3-column grid of wallpapers (getBizhi, from page 1) with pull-to-refresh and
 * load-more at the bottom. Each loaded page is followed by one full-width feed-ad cell. A tap opens
 * WallPaperDetailActivity on the wallpapers without the ad cells.
 */
public class WallPaperFragment extends Fragment {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;

    private final ArrayList<WallPaperListBean> list = new ArrayList<>();
    private WallPaperAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Which kind of request is in flight, if any; it is read by the callbacks as well as by the
     * triggers.
     */
    private int mcurrentState = STATE_IDLE;
    /**
     * Set by any downward scroll and cleared when load-more fires, so a load needs real scrolling
     * and not just a stop at the end.
     */
    private boolean scrolledDown;
    /**
     * Refreshed on every scroll event and read when the scroll comes to rest.
     */
    private int lastVisibleItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        refreshLayout = view.findViewById(R.id.wallpaper_refresh);
        RecyclerView recyclerView = view.findViewById(R.id.rv_wallpaperlist);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        // An ad cell takes the whole row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad cell spans all 3 columns. With 10 wallpapers, the rows hold 3, 3, 3 and 1,
                // and the ad cannot fit beside the last one, so it starts a row of its own.
                return list.get(position).isgg ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new WallPaperAdapter(list, requireContext(), 0);
        recyclerView.setAdapter(adapter);
        // Taps arrive with the adapter position, which still counts the ad cells.
        adapter.setOnItemClickListener1(this::openDetail);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.chart_color));
        refreshLayout.setOnRefreshListener(() -> {
            // A pull during a running load is dropped, and the spinner is hidden at once.
            if (mcurrentState == STATE_IDLE) {
                mcurrentState = STATE_REFRESH;
                page = 1;
                getWallPaperList();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires when the scroll stops on the last cell after a downward scroll. After each
                // loaded page, that last cell is the ad added behind it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()
                        && scrolledDown && mcurrentState == STATE_IDLE) {
                    scrolledDown = false;
                    mcurrentState = STATE_LOAD_MORE;
                    // page is raised before the request; the callbacks lower it again on an error
                    // or an empty page.
                    page++;
                    getWallPaperList();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    scrolledDown = true;
                }
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });

        // The first load uses the refresh state so the list is filled from empty; the spinner is
        // not shown for it.
        mcurrentState = STATE_REFRESH;
        getWallPaperList();
        return view;
    }

    /** The detail screen may have changed the collected flags of the shared items. */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private void openDetail(View v, int position) {
        // Drops the ad cells and maps the tapped position onto what is left. For [w0, w1, w2, ad,
        // w3], tapping position 4 gives index 3.
        ArrayList<WallPaperListBean> pictures = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isgg) {
                continue;
            }
            if (i == position) {
                index = pictures.size();
            }
            pictures.add(list.get(i));
        }
        // The wallpapers reach the detail screen through a static field, not the intent, so it is
        // set before startActivity.
        WallPaperDetailActivity.Companion.setDatainfo(pictures);
        Intent intent = new Intent(getContext(), WallPaperDetailActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("page", page);
        intent.putExtra("changjing", 0);
        startActivity(intent);
    }

    private void getWallPaperList() {
        RetrofitManager.getInstance().getApiService().getBizhi(String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<ArrayList<WallPaperListBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<ArrayList<WallPaperListBean>> response) {
                        // The spinner is hidden whatever the outcome.
                        refreshLayout.setRefreshing(false);
                        if (response.getCode() == 1) {
                            ArrayList<WallPaperListBean> data = response.getData();
                            // A refresh clears the list only once a successful response has
                            // arrived, so a failed refresh keeps the old rows.
                            if (mcurrentState == STATE_REFRESH) {
                                list.clear();
                            }
                            // Each non-empty page gets its own ad cell at the end, so three loaded
                            // pages carry three ad cells.
                            if (data != null && data.size() > 0) {
                                list.addAll(data);
                                WallPaperListBean ad = new WallPaperListBean();
                                ad.setIsgg(true);
                                list.add(ad);
                            } else if (mcurrentState == STATE_LOAD_MORE) {
                                ToastUtils.showToast(getContext(), "没有更多数据");
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An error code also undoes the increment made for load-more.
                            if (mcurrentState == STATE_LOAD_MORE) {
                                page--;
                            }
                            Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Returning to idle lets the next refresh or load-more start.
                        mcurrentState = STATE_IDLE;
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        if (mcurrentState == STATE_LOAD_MORE) {
                            page--;
                        }
                        mcurrentState = STATE_IDLE;
                        // String.valueOf records a null message as the text "null".
                        UtilBox.postRecordError(getContext(), String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
