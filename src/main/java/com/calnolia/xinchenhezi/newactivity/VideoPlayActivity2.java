/*
 * Shows a vertical, one-page-at-a-time feed of streamed videos with a banner ad and an episode
 * picker. onCreate builds the RecyclerView and its snap helper, attaches the scroll listener, then
 * starts the network work: first the ad slot id, then the video list. The list arrives in urlList
 * and is handed to ListVideoAdapter, whose onHolder sets up a player for each bound page. The
 * scroll listener and the adapter share the snap helper, layout manager and currentPosition to
 * decide which page restarts or pauses when scrolling stops.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.base.BaseRecAdapter;
import com.calnolia.xinchenhezi.newactivity.base.BaseRecViewHolder;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.ListBeanX;
import com.calnolia.xinchenhezi.newactivity.bean.VideoBean;
import com.calnolia.xinchenhezi.newactivity.bean.VideoResult;
import com.calnolia.xinchenhezi.newactivity.httpinfo.OkHttpUtils;
import com.calnolia.xinchenhezi.newactivity.interfaces.OnCallBack;
import com.calnolia.xinchenhezi.newactivity.util.JsonUtils;
import com.calnolia.xinchenhezi.newactivity.util.PlayerSeekWidget;
import com.calnolia.xinchenhezi.util.MyVideoPlayer;
import com.calnolia.xinchenhezi.util.SortDialog;
import com.calnolia.xinchenhezi.util.TTAdManagerHolder;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.util.UIUtils;
import com.qiniu.qmedia.component.player.QMediaModelBuilder;
import com.qiniu.qmedia.component.player.QPlayerSetting;
import com.qiniu.qmedia.component.player.QPlayerState;
import com.qiniu.qmedia.component.player.QURLType;
import com.qiniu.qmedia.component.player.QVideoRenderType;
import com.qiniu.qmedia.ui.QSurfacePlayerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns the feed, the banner and the dialog; the ad objects and listeners live as fields so the
 * async callbacks and onDestroy can reach them.
 */
public class VideoPlayActivity2 extends AppCompatActivity {
    /**
     * Starts as the empty list given to the adapter's constructor, then is replaced by the
     * server's list in postList.
     */
    private List<VideoBean> urlList;
    /**
     * Adapter position of the page that was snapped when scrolling last settled; starts at 0,
     * matching the first page that plays.
     */
    private int currentPosition;

    private ListVideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    RecyclerView rvPage2;
    /**
     * Ad code id filled by getbannerAnd; loadBannerAd must not run before it is set.
     */
    private String guanggaoId = "";
    /**
     * Episode entries passed to the picker dialog, filled once in initAd.
     */
    private List<ListBeanX.ListBean> sortItem = new ArrayList<>();


    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    /**
     * First ad from the banner load callback; destroyed in onDestroy when present.
     */
    private TTNativeExpressAd mBannerAd;
    public String mMediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明和间距处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar, which is then made transparent, so the video
            // fills the screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before any findViewById, since rvPage2 and the banner container
        // come from it.
        setContentView(R.layout.activity_page2);
        rvPage2 = findViewById(R.id.rv_page2);
        // initView must run before addListener, because the scroll listener reads snapHelper and
        // layoutManager; initAd then starts the network requests.
        initView();
        addListener();
        initAd();
    }

    private void initView() {
        urlList = new ArrayList<>();
        // The snap helper makes each fling settle on exactly one item, which is what lets the
        // scroll listener treat items as pages.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPage2);
        videoAdapter = new ListVideoAdapter(urlList);
        // Vertical and not reversed, so position 0 is the top page.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvPage2.setLayoutManager(layoutManager);
        rvPage2.setAdapter(videoAdapter);

    }


    /**
     * Requests the ad slot id, builds nine episode labels (1 to 9) into sortItem, then starts
     * loading the video list.
     */
    public void initAd() {
        mBannerContainer = this.findViewById(R.id.banner_container);
        getbannerAnd();
        ListBeanX hot = new ListBeanX();
        List<ListBeanX.ListBean> Smailles = new ArrayList<>();
        ListBeanX.ListBean smaill1 = new ListBeanX.ListBean();
        smaill1.setSelect(false);
        smaill1.setCodeDesc("第1集");
        Smailles.add(smaill1);
        ListBeanX.ListBean smaill2 = new ListBeanX.ListBean();
        smaill2.setSelect(false);
        smaill2.setCodeDesc("第2集");
        Smailles.add(smaill2);

        ListBeanX.ListBean smaill3 = new ListBeanX.ListBean();
        smaill3.setSelect(false);
        smaill3.setCodeDesc("第3集");
        Smailles.add(smaill3);


        ListBeanX.ListBean smaill4 = new ListBeanX.ListBean();
        smaill4.setSelect(false);
        smaill4.setCodeDesc("第4集");
        Smailles.add(smaill4);

        ListBeanX.ListBean smaill5 = new ListBeanX.ListBean();
        smaill5.setSelect(false);
        smaill5.setCodeDesc("第5集");
        Smailles.add(smaill5);

        ListBeanX.ListBean smaill6 = new ListBeanX.ListBean();
        smaill6.setSelect(false);
        smaill6.setCodeDesc("第6集");
        Smailles.add(smaill6);

        ListBeanX.ListBean smaill7 = new ListBeanX.ListBean();
        smaill7.setSelect(false);
        smaill7.setCodeDesc("第7集");
        Smailles.add(smaill7);

        ListBeanX.ListBean smaill8 = new ListBeanX.ListBean();
        smaill8.setSelect(false);
        smaill8.setCodeDesc("第8集");
        Smailles.add(smaill8);

        ListBeanX.ListBean smaill9 = new ListBeanX.ListBean();
        smaill9.setSelect(false);
        smaill9.setCodeDesc("第9集");
        Smailles.add(smaill9);


        hot.setList(Smailles);
        // Adding the same list three times gives 27 entries but only nine objects, so setting the
        // select flag on one entry changes the matching entry in each repeat.
        sortItem.addAll(Smailles);
        sortItem.addAll(Smailles);
        sortItem.addAll(Smailles);
        postList();
    }

    /**
     * Fetches the banner slot id on the io scheduler and delivers the result on the main thread,
     * so the toast and loadBannerAd run on the UI thread.
     */
    private void getbannerAnd() {
        RetrofitManager.getInstance().getApiService()
                .getguanggaowei("1", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<GuangGaoBean> beanResponseDataBaseBean) {
                        int code = beanResponseDataBaseBean.getCode();
                        // A code of 1 counts as success; any other code shows the server message
                        // and no ad is loaded.
                        if (code == 1) {
                            guanggaoId = beanResponseDataBaseBean.getData().getGuanggaoweiid();
                            loadBannerAd();
                        } else {
                            Toast.makeText(VideoPlayActivity2.this, beanResponseDataBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network or parsing failures end up here and are only shown as a toast.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(VideoPlayActivity2.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is null if no ad ever loaded, hence the check.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private void addListener() {
        //rv滑动监听
        rvPage2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only acts once scrolling stops, so intermediate positions during a fling are
                // ignored.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // The snapped view is the page the snap helper settled on; its adapter
                    // position is compared with the last settled one.
                    View view = snapHelper.findSnapView(layoutManager);
                    int position = recyclerView.getChildAdapterPosition(view);
                    // For example, settling on page 2 after page 1 makes the positions differ, so
                    // page 2 is sought back to 0 and starts from its beginning.
                    if (currentPosition != position) {
                        //翻页到下一页（或者上一页）
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) viewHolder;
                            holder.player_view.getPlayerControlHandler().seek(0);
                        }
                    } else {
                        //没有翻页
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                            VideoViewHolder holder = (VideoViewHolder) viewHolder;
                            holder.player_view.getPlayerControlHandler().pauseRender();
                        }
                    }
                    // Recorded after either branch so the next settle compares against this page.
                    currentPosition = position;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the players when the activity leaves the foreground.
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back binds the pages again, so onHolder sets up the players onPause released.
        videoAdapter.notifyDataSetChanged();
    }

    public void postList() {
        // Sends a GET to the list endpoint; the result comes back through the OnCallBack set
        // below.
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.requestDataFromeGet(Const.getHttpUrl(Const.list));

        okHttpUtils.setOnCallBack(new OnCallBack() {
            @Override
            public void callSuccessBack(String result) {
                // Parses the body into VideoResult; only a code of 1 replaces urlList and
                // refreshes the adapter.
                VideoResult videosJson = (VideoResult) JsonUtils.fromJson(result, VideoResult.class);
                try {
                    if (videosJson.getCode() == 1) {
                        urlList = videosJson.getData();
                        // The adapter reads titles from its own list field, so it must receive the
                        // new list before notifyDataSetChanged rebinds the pages.
                        videoAdapter.setList(urlList);
                        videoAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast(VideoPlayActivity2.this, ex.toString());
                }
            }

            @Override
            public void callErrorBack(String errorInfo) {
                ToastUtils.showToast(VideoPlayActivity2.this, errorInfo);
            }
        });
    }

    /**
     * Builds the picker with the given entries and listener, and shows it only while the activity
     * is not finishing, since a window cannot be added for a finishing activity.
     */
    private void showDialog(SortDialog.SelectDialogListener listener, List<ListBeanX.ListBean> items) {
        SortDialog dlg = new SortDialog(this, R.style.transparentFrameWindowStyle, listener, items);
        if (!this.isFinishing()) {
            dlg.show();
        }
    }

    /**
     * Requests a banner sized 420 by 100 dp, converted to pixels for this screen, using the slot
     * id from getbannerAnd.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(guanggaoId)
                .setImageAcceptedSize(UIUtils.dp2px(this, 420), UIUtils.dp2px(this, 100))
                .build();
        //step4:创建广告请求管理AdNative,step5:请求广告,对请求回调的广告作渲染展示
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The listeners must exist before the load call, because mBannerListener is passed to it
        // and gets the result.
        initListeners();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Attaches the interaction and dislike callbacks to the loaded banner and puts its view in the
     * container; without a loaded ad it only logs.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //在banner中显示网盟提供的dislike icon，有助于广告投放精准度提升
            mBannerAd.setDislikeCallback(VideoPlayActivity2.this, mDislikeCallback);

            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clearing the container first keeps a single banner view in it if this runs
                // again.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.d(Const.TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Creates the load, interaction and dislike callbacks; they only log, except load success,
     * which shows the ad, and dislike, which removes it.
     */
    private void initListeners() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(Const.TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> bannerAdList) {
                // A null or empty result is logged and treated as no ad, leaving mBannerAd
                // unchanged.
                if (bannerAdList == null || bannerAdList.size() <= 0) {
                    Log.d(Const.TAG, "banner load success, but list is null");
                    return;
                }
                Log.d(Const.TAG, "banner load success");
                // Only the first ad of the returned list is kept and shown.
                mBannerAd = bannerAdList.get(0);
                showBannerAd();
            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(Const.TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(Const.TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        };

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason takes the banner view off the screen; the ad object
                // itself stays in mBannerAd until onDestroy.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                Log.d(Const.TAG, "banner closed");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        };
    }

    /**
     * Holds the views of one page: the player surface, its seek bar, the play overlay and the
     * episode button.
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;
        public QSurfacePlayerView player_view;
        public TextView tv_title;
        public TextView text_title;
        PlayerSeekWidget seek_bar;
        LinearLayout ll_start;
        ImageView iv_start;
        RelativeLayout rela_xuanji;

        public VideoViewHolder(View view) {
            super(view);
            this.rootView = view;
            player_view = view.findViewById(R.id.player_view);
            tv_title = view.findViewById(R.id.tv_title);
            seek_bar = view.findViewById(R.id.seek_bar);
            ll_start = view.findViewById(R.id.ll_start);
            iv_start = view.findViewById(R.id.iv_start);
            rela_xuanji = view.findViewById(R.id.rela_xuanji);
            text_title = view.findViewById(R.id.text_title);

        }
    }

    /**
     * Shared by every bind and replaced each time onHolder runs, so it only refers to the most
     * recently bound page's model.
     */
    QMediaModelBuilder builder = null;


    /**
     * Binds VideoBean pages; it keeps its own list set by setList, and onHolder reads titles from
     * that list by position.
     */
    class ListVideoAdapter extends BaseRecAdapter<VideoBean, VideoViewHolder> {
        private List<VideoBean> list;

        public ListVideoAdapter(List<VideoBean> list) {
            super(list);
        }

        public List<VideoBean> getList() {
            return list;
        }

        public void setList(List<VideoBean> list) {
            this.list = list;
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_page2));
        }

        @Override
        public void onHolder(final VideoViewHolder holder, VideoBean entity, final int position) {
            // Stretches each item to the full height of the RecyclerView, so one item fills one
            // screen page.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.text_title.setText(list.get(position).getTitle());
            // Every bind sets up the player again, which is why rebinding after onPause's release
            // restores playback.
            holder.player_view.getPlayerControlHandler().init(context);
            //自动选择SW/HW解码器，或指定SW/HW解码器
            holder.player_view.getPlayerControlHandler().setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO);
            holder.player_view.getPlayerControlHandler().setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO);
            //设置Seek模式:快速拖动-切换为快速Seek模式、普通-切换为普通Seek模式
            holder.player_view.getPlayerControlHandler().setSeekMode(QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_NORMAL);
            //设置开始动作:开-当调用prepareAsync方法后，自动开始播放；关-当调用prepareAsync方法后，停留在第一帧画面；默认值为开。
            holder.player_view.getPlayerControlHandler().setStartAction(QPlayerSetting.QPlayerStart.QPLAYER_START_SETTING_PLAYING);
            //开启进度条的强制预鉴权功能
            holder.player_view.getPlayerControlHandler().forceAuthenticationFromNetwork();
            // The seek bar drives the same control handler as the player view, so dragging it
            // seeks this page's video.
            holder.seek_bar.setPlayerControlHandler(holder.player_view.getPlayerControlHandler());
            holder.player_view.getPlayerControlHandler().setSpeed(1.0f);
            builder = new QMediaModelBuilder();
            // Builds a model with one audio-and-video stream element whose URL is the item's URL.
            builder.addStreamElement("", QURLType.QAUDIO_AND_VIDEO, 1080, entity.getUrl(), true, "", entity.getUrl(), QVideoRenderType.PLANE, "", "", "", "");
            // Starts playback of the model from position 0.
            holder.player_view.getPlayerControlHandler().playMediaModel(builder.build(false, false), 0);
            //先只加载播放播放列表中的第一首
            if (position != 0) {
                holder.player_view.getPlayerControlHandler().pauseRender();
            }
            // Tapping the video toggles between playing and paused, based on the player's current
            // state.
            holder.player_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is hidden first; only the pause branch shows it again, with the
                    // stop icon.
                    holder.ll_start.setVisibility(View.GONE);
                    if ((holder.player_view.getPlayerControlHandler().getCurrentPlayerState()) == QPlayerState.PLAYING) {
                        holder.iv_start.setBackgroundResource(R.mipmap.stop);
                        holder.player_view.getPlayerControlHandler().pauseRender();
                        holder.ll_start.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_start.setBackgroundResource(R.mipmap.video_play_parse);
                        holder.player_view.getPlayerControlHandler().resumeRender();
                        holder.ll_start.setVisibility(View.GONE);
                    }
                }
            });
            // Opens the episode picker with the 27 entries from initAd; choosing an item does
            // nothing in its handler.
            holder.rela_xuanji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(new SortDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    }, sortItem);
                }
            });
        }
    }
}
