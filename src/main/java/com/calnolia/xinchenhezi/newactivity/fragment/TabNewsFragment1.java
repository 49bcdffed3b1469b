/*
 * Shows one tab of short dramas as a three-column grid, fetched page by page from the app's API.
 * When the tab's name argument matches a fixed label it uses the hot-list endpoint; otherwise it
 * uses the short-play list for the tab's id. initData wires swipe refresh, end-of-list paging and
 * item clicks, and every fetch goes through getVideo. getVideo accumulates rows in mShowItem and
 * hands the adapter a rebuilt bean1, sharing page and mcurrentState with the refresh and paging
 * paths. A click on an item of player type 2 asks DJXSdk for the drama and opens
 * DramaDetailActivity, and further helpers load a feed ad through TTAdNative and report back
 * through a Handler.
 */
package com.calnolia.xinchenhezi.newactivity.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXElement;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.bean.VideoBean;
import com.calnolia.xinchenhezi.drama.DramaDetailActivity;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.adapter.CNXHAdapter;
import com.calnolia.xinchenhezi.newactivity.adapter.RMPHGridAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;
import com.calnolia.xinchenhezi.util.CustomProgressDialog;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.util.UtilBox;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabNewsFragment1 extends Fragment {


    private RecyclerView tn_recyclerView;

    private static final String ARG_PARAM = "title";
    private String title;
    private String titleId;
    private LinearLayout ll_tab_title1, ll_tab_title2, ll_tab_title3;
    private TextView tv_bztj_name1, tv_bztj_name2, tv_bztj_name3;
    private TextView text_jishu1, text_jishu2, text_jishu3;
    private ImageView bztj_iv1, bztj_iv2, bztj_iv3;
    private NestedScrollView sv_tab_list;
    private TextView tv_item_tab_title;
    private TextView fl_rmph_name, fl_rmph_jishu;
    private FrameLayout fl_rmph_title, fl_jc;
    private ProgressDialog dialog;
    private SwipeRefreshLayout tn_refresh;

    protected Dialog mDialog;

    /**
     * Gains one VideoItemBean per successful response and is replaced by a fresh VideoBean when a
     * refresh result arrives.
     */
    private VideoBean videoBean = new VideoBean();
    /**
     * One-based page number sent to the API; refresh resets it to 1 and getLoadMoare raises it up
     * to 10.
     */
    private int page = 1;
    /**
     * Every row loaded so far across pages; each response appends to it and the grid is rebuilt
     * from the whole list, so it is only cleared when a LOADING result arrives.
     */
    private List<ShortPlayListBean.InfoData> mShowItem = new ArrayList<>();

    private CNXHAdapter adapter = null;
    private RMPHGridAdapter adapter1 = null;

    private TTAdNative mTTAdNative = null;
    private TTNativeExpressAd mTTAd = null;
    private TextView tv_cnxh, tv_rmph;

    private String name = "";

    /**
     * NONE lets a swipe refresh start, and LOADING marks a refresh whose result must replace the
     * rows already shown.
     */
    private enum LOADSTATE {NONE, LOADING, MORE}

    private Map elementMap = new HashMap<String, IDJXElement>();

    /**
     * The arguments are stored under ARG_PARAM, "id" and "name" so that onCreate can read them
     * back, including after the system recreates the fragment.
     */
    public static TabNewsFragment1 newInstance(String title, String id, String name) {
        TabNewsFragment1 fragment = new TabNewsFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, title);
        args.putString("id", id);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and titleId stay null and name keeps its empty default, which
        // selects the per-tab list endpoint in getVideo.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM);
            titleId = getArguments().getString("id");
            name = getArguments().getString("name");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // initData uses both views at once, so it has to run after these lookups.
        View view = inflater.inflate(R.layout.fragment_tab_news, container, false);
        tn_recyclerView = view.findViewById(R.id.tn_recyclerView);
        tn_refresh = view.findViewById(R.id.tn_refresh);
        initData();
        return view;
    }


    private void initData() {


        tn_refresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.chart_color));
        tn_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A gesture is ignored while a refresh is still running; each response or error
                // callback sets the state back to NONE.
                if (mcurrentState == LOADSTATE.NONE) {
                    mcurrentState = LOADSTATE.LOADING;
                    // Refresh restarts from the first page, and the LOADING state makes getVideo
                    // drop the rows already shown before adding page 1.
                    page = 1;
                    getVideo();
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        tn_recyclerView.setLayoutManager(manager);

        // The adapter starts on the empty list of the initial bean1, and getVideo later swaps in
        // each rebuilt bean1 through setNewData.
        adapter1 = new RMPHGridAdapter(getActivity(), bean1.getBztj());
        tn_recyclerView.setAdapter(adapter1);
        // The first page is fetched with the state still NONE, so its rows are simply appended to
        // the empty mShowItem.
        getVideo();
        adapter1.setOnItemClickListener(new RMPHGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // bean1 is read at click time, so it is the same bean last passed to the adapter
                // and positions match. Only player type "2" opens a detail page; the third-party
                // movie id is parsed as a long for DJXSdk, and parseLong throws if it is not a
                // plain number.
                if (bean1.getBztj().get(position).getPlayer_type().equals("2"))
                    goDetails(Long.parseLong(bean1.getBztj().get(position).getThird_movie_id()), bean1.getBztj().get(position).getId());
            }
        });

        tn_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only once scrolling stops with the last adapter item visible.
                // lastVisibleItem is kept current by onScrolled below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter1.getItemCount()) {
                    getLoadMoare();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Set on every scroll and starts at 0, so before any scroll the end-of-list test only passes
     * for an adapter holding exactly one item.
     */
    private int lastVisibleItem = 0;

    private void getLoadMoare() {

        // Paging stops at page 10: from page 9 one more call fetches page 10, and the next call
        // only shows the toast. The state stays NONE, so the new page is appended after the rows
        // already shown.
        if (page == 10) {
            ToastUtils.showToast(getActivity(), "没有更多数据了");
        } else {
            page = page + 1;
            getVideo();
        }
    }

    private LOADSTATE mcurrentState = LOADSTATE.NONE;

    /**
     * bean1 holds the grid's current data and is replaced on each successful response, while bean2
     * is only read by runnable for the other adapter.
     */
    VideoBean.VideoItemBean bean1 = new VideoBean.VideoItemBean();
    VideoBean.VideoItemBean bean2 = new VideoBean.VideoItemBean();
    /**
     * Reused buffer that holds the single drama id passed to DJXSdk in goDetails.
     */
    private ArrayList<Long> list = new ArrayList<>();

    private void getVideo() {

        // A name equal to this fixed label selects the hot list, which takes only the page; any
        // other name requests the short-play list filtered by titleId.
        if (name.equals("热播")) {
            // The request runs on an IO thread and its callbacks on the main thread, so views and
            // adapter1 are only touched there.
            RetrofitManager.getInstance().getApiService().getHotlist("" + page).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseDataBaseBean<ShortPlayListBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Any loading dialog is closed on subscription and again in each later
                            // callback; dismissLoading does nothing when no dialog is showing.
                            dismissLoading();
                        }

                        @Override
                        public void onNext(ResponseDataBaseBean<ShortPlayListBean> bean) {
                            dismissLoading();
                            if (bean.getCode() == 1) {
                                int size = 0;
                                if (mcurrentState != LOADSTATE.MORE) {
                                    size = bean.getData().getData().size();
                                }
                                // Only a refresh result replaces the list: after pages 1 to 3, a
                                // refresh clears them and shows page 1 alone, while a paging
                                // result is added after the existing rows.
                                if (mcurrentState == LOADSTATE.LOADING) {
                                    mShowItem.clear();
                                    videoBean = new VideoBean();
                                }
                                if (tn_refresh.isRefreshing())
                                    tn_refresh.setRefreshing(false);
                                mShowItem.addAll(bean.getData().getData());
                                // A new bean is built from every accumulated row, not just this
                                // page, because setNewData receives the whole data set each time.
                                bean1 = new VideoBean.VideoItemBean();
                                for (int i = 0; i < mShowItem.size(); i++) {
                                    bean1.getBztj().add(mShowItem.get(i));
                                }
                                bean1.setType(0);
                                // videoBean grows by one entry per page until the next refresh
                                // result resets it.
                                videoBean.getList().add(bean1);

                                adapter1.setNewData(bean1);
                                // Returning to NONE here re-enables swipe refresh.
                                mcurrentState = LOADSTATE.NONE;
                            } else {
                                // A failed refresh ends too, so swipe refresh works again.
                                mcurrentState = LOADSTATE.NONE;
                                tn_refresh.setRefreshing(false);
                                // Any code other than 1 shows the server's message as given.
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            // Network or parsing failures end the load the same way a bad code
                            // does; String.valueOf turns a null message into the text "null"
                            // instead of throwing.
                            mcurrentState = LOADSTATE.NONE;
                            tn_refresh.setRefreshing(false);
                            UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                            dismissLoading();
                        }
                    });
        } else {
            // Handled like the hot-list branch, except that no loading dialog is dismissed here.
            RetrofitManager.getInstance().getApiService().getshortplaylist("" + page, titleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseDataBaseBean<ShortPlayListBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseDataBaseBean<ShortPlayListBean> bean) {
                            if (bean.getCode() == 1) {
                                int size = 0;
                                if (mcurrentState != LOADSTATE.MORE) {
                                    size = bean.getData().getData().size();
                                }
                                if (mcurrentState == LOADSTATE.LOADING) {
                                    mShowItem.clear();
                                    videoBean = new VideoBean();
                                }
                                if (tn_refresh.isRefreshing())
                                    tn_refresh.setRefreshing(false);
                                mShowItem.addAll(bean.getData().getData());
                                bean1 = new VideoBean.VideoItemBean();
                                for (int i = 0; i < mShowItem.size(); i++) {
                                    bean1.getBztj().add(mShowItem.get(i));
                                }
                                bean1.setType(0);
                                videoBean.getList().add(bean1);

                                adapter1.setNewData(bean1);
                                mcurrentState = LOADSTATE.NONE;
                            } else {
                                // A failed refresh ends too, so swipe refresh works again.
                                mcurrentState = LOADSTATE.NONE;
                                tn_refresh.setRefreshing(false);
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mcurrentState = LOADSTATE.NONE;
                            tn_refresh.setRefreshing(false);
                            UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }


    /**
     * Created without a Looper, so it delivers on the Looper of the thread that constructs the
     * fragment. Every message closes the progress dialog; what 0 carries the ad error code under
     * "code" and its text under "s" from loadExpressAd1, shown in a toast before the ad container
     * is emptied.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            UtilBox.dismissDialog(dialog);
            if (msg.what == 0) {
                int code = msg.getData().getInt("code");
                String message = msg.getData().getString("s");
                ToastUtils.showToast(getActivity(), "load error : " + code + ", " + message);
                fl_jc.removeAllViews();
            }
        }
    };
    /**
     * Runs on the thread started by showDialog: it hands the stored beans to both adapters, then
     * posts what 1 so the handler closes the dialog.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            adapter.setNewData(bean2);
            adapter1.setNewData(bean1);
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * mDialog is cleared after dismissal so showLoading builds a new dialog next time.
     */
    private void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void showLoading() {
        // No dialog is built for a finishing activity, and a dialog already on screen is kept
        // rather than stacked.
        if(getActivity().isFinishing()){
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = null;
        mDialog = CustomProgressDialog.createLoadingDialog(getActivity(), "");
        mDialog.show();
    }

    private void showDialog() {
        try {
            // The ProgressDialog is created once and reused; if showing it throws it is dismissed,
            // and runnable is started either way.
            if (dialog == null) {
                dialog = new ProgressDialog(getActivity());
            }
            UtilBox.showDialog(getActivity(), "加载中", dialog);
        } catch (Exception e) {
            UtilBox.dismissDialog(dialog);
        }

        new Thread(runnable).start();
    }

    /**
     * 进入短剧详情
     *
     * @param element
     */
    private void enterDramaDetail(IDJXElement element) {
        // The drama object is handed over through DramaDetailActivity's companion setter, while
        // the intent only carries display flags: like and favorite buttons hidden, reward dialog
        // and back button kept.
        Intent intent = new Intent(getActivity(), DramaDetailActivity.class);
        DramaDetailActivity.Companion.setOuterDrama(element.getDrama());
        DramaDetailActivity.Companion.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
        intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_COMMON);
        intent.putExtra("key_drama_hide_like_button", true);
        intent.putExtra("key_drama_hide_favor_button", true);
        intent.putExtra("key_drama_hide_reward_dialog", false);
        intent.putExtra("key_drama_hide_back", false);

        getActivity().startActivity(intent);
    }


    //详情跳转
    private void goDetails(long shortid, String id) {
        // The field is emptied first so the request always asks for exactly this one id.
        if (list.size() > 0)
            list.clear();
        list.add(shortid);
        DJXSdk.service().requestDrama(list, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {

                // The callback's list shadows the field; an empty result shows a toast saying the
                // drama is unavailable instead of opening the page.
                if (list != null && list.size() != 0) {
                    Intent intent = new Intent(getActivity(), DramaDetailActivity.class);
                    // Only the first returned drama is used, and the extras match enterDramaDetail
                    // plus the item's own id under "id".
                    DramaDetailActivity.Companion.setOuterDrama(list.get(0));
                    DramaDetailActivity.Companion.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
                    intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_COMMON);
                    intent.putExtra("key_drama_hide_like_button", true);
                    intent.putExtra("key_drama_hide_favor_button", true);
                    intent.putExtra("key_drama_hide_reward_dialog", false);
                    intent.putExtra("id", id);
                    intent.putExtra("key_drama_hide_back", false);
                    getActivity().startActivity(intent);
                } else {
                    ToastUtils.showToast(getActivity(), "该剧已下架");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // SDK failures show the SDK's own message.
                ToastUtils.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * 获取穿山甲
     */
    private void getXXL() {
        // Requests the ad slot configuration with the fixed arguments "5" and Const.GuanggaoweiC;
        // a code of 1 passes the returned slot id to loadExpressAd1.
        RetrofitManager.getInstance().getApiService().getguanggaowei("5", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<GuangGaoBean> bean) {
                        if (bean.getCode() == 1) {
                            loadExpressAd1(bean.getData().getGuanggaoweiid());
                        } else {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 加载信息流广告。
     *
     * @param codeId 广告位id
     */
    private void loadExpressAd1(String codeId) {
        // Any earlier ad view is removed before loading, so at most one ad is shown.
        fl_jc.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告宽高,高度设置为0,则高度会自适应
                .setAdCount(1)
                .setExpressViewAcceptedSize(365, 0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // Errors go to the handler as what 0 under the keys it reads, so the toast and
                // container cleanup run on the handler's thread.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putString("s", message);
                msg.what = 0;
                msg.setData(bundle);
                handler.sendMessage(msg);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // what 1 is sent before the empty-result check, so the progress dialog closes even
                // when no ad came back.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is shown; its view is added to the container before render is
                // called.
                mTTAd = ads.get(0);
                View adview = mTTAd.getExpressAdView();

                if (adview != null && fl_jc != null) {


                    // Cleared again so that a view from an earlier load does not stay beside the
                    // new one.
                    fl_jc.removeAllViews();
                    fl_jc.addView(adview);
                }


                mTTAd.render();
            }
        });
    }


}
