/*
 * Plays one media stream whose address arrives in the fragment arguments, shows a banner ad in a
 * container, and pauses or resumes rendering as the fragment lifecycle and posted events require.
 * Setup runs in initView: the player handler is configured and started, then getbannerAnd fetches
 * an ad slot id. On success that calls loadBannerAd, which builds the listeners before asking the
 * ad SDK for a banner. The load listener stores the first returned ad in mBannerAd, and
 * showBannerAd puts its view into mBannerContainer. The player, mBannerAd and the request
 * subscription are shared fields released in onDestroyView, while the EventBus registration lasts
 * until onDestroy.
 */
package com.calnolia.xinchenhezi.newactivity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.application.BaseFragment;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.ListBeanX;
import com.calnolia.xinchenhezi.newactivity.bean.MessageEvent;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment2 extends BaseFragment {

    /**
     * Key of the argument that holds the address initView plays.
     */
    public static final String URL = "URL";

    public String mMediaId;

    QSurfacePlayerView player_view;
    RelativeLayout rlBackRight;
    DrawerLayout dlBackPlay;
    /**
     * Ad slot id for the banner request; it stays empty until the slot response arrives with code
     * 1, and loadBannerAd runs only after it is set.
     */
    private String guanggaoId = "";
    private String url;
    /**
     * Filled at the end of initView with the nine entries added three times, giving 27 items in
     * which each entry object appears three times, so changing one item's select flag shows at all
     * three positions.
     */
    private List<ListBeanX.ListBean> sortItem = new ArrayList<>();
    QMediaModelBuilder builder = null;
    boolean ispla = false;
    String playurl;


    private TTNativeExpressAd mBannerAd;
    private FrameLayout mBannerContainer;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    /**
     * Subscription of the slot request, kept so onDestroyView can dispose it.
     */
    private Disposable disposable;

    @Override
    public int bindLayout() {
        return R.layout.fm_video2;
    }

    @Override
    public void initView(View view) {
        player_view = view.findViewById(R.id.player_view);
        rlBackRight = view.findViewById(R.id.rl_back_right);
        dlBackPlay = view.findViewById(R.id.dl_back_play);

        // getArguments() must be non-null here; a fragment created without arguments fails before
        // the player is touched.
        url = getArguments().getString(URL);



        try {


            // The handler is initialised with the context before any setting is applied; decoding
            // is set to automatic, seeking to normal, the start action to playing and the speed to
            // 1.0.
            player_view.getPlayerControlHandler().init(getContext());
            player_view.getPlayerControlHandler().setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO);

            player_view.getPlayerControlHandler().setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO);
            player_view.getPlayerControlHandler().setSeekMode(QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_NORMAL);

            player_view.getPlayerControlHandler().setStartAction(QPlayerSetting.QPlayerStart.QPLAYER_START_SETTING_PLAYING);

            player_view.getPlayerControlHandler().forceAuthenticationFromNetwork();
            player_view.getPlayerControlHandler().setSpeed(1.0f);

            builder = new QMediaModelBuilder();
            // A single element carries both audio and video, with the same url passed at two
            // positions; the model built from it is what the handler plays.
            builder.addStreamElement("", QURLType.QAUDIO_AND_VIDEO, 1080, url, true, "", url, QVideoRenderType.PLANE, "", "", "", "");




            player_view.getPlayerControlHandler().playMediaModel(builder.build(false, false), 0);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getContext(), e.toString());
            }


        mBannerContainer = view.findViewById(R.id.banner_container);
        // Banner loading starts only after the container is looked up, since showBannerAd later
        // adds the ad view to it.
        getbannerAnd();

        // Nine entries, none selected, labelled as episodes 1 to 9.
        ListBeanX listBeanX = new ListBeanX();
        List<ListBeanX.ListBean> listBeans = new ArrayList<>();
        ListBeanX.ListBean listBean = new ListBeanX.ListBean();
        listBean.setSelect(false);
        listBean.setCodeDesc("第1集");
        ListBeanX.ListBean listBean2 = new ListBeanX.ListBean();
        listBean2.setSelect(false);
        listBean2.setCodeDesc("第2集");
        ListBeanX.ListBean listBean3= new ListBeanX.ListBean();
        listBean3.setSelect(false);
        listBean3.setCodeDesc("第3集");
        ListBeanX.ListBean listBean4= new ListBeanX.ListBean();
        listBean4.setSelect(false);
        listBean4.setCodeDesc("第4集");
        ListBeanX.ListBean listBean5= new ListBeanX.ListBean();
        listBean5.setSelect(false);
        listBean5.setCodeDesc("第5集");
        ListBeanX.ListBean listBean6= new ListBeanX.ListBean();
        listBean6.setSelect(false);
        listBean6.setCodeDesc("第6集");
        ListBeanX.ListBean listBean7= new ListBeanX.ListBean();
        listBean7.setSelect(false);
        listBean7.setCodeDesc("第7集");
        ListBeanX.ListBean listBean8= new ListBeanX.ListBean();
        listBean8.setSelect(false);
        listBean8.setCodeDesc("第8集");
        ListBeanX.ListBean listBean9= new ListBeanX.ListBean();
        listBean9.setSelect(false);
        listBean9.setCodeDesc("第9集");
        listBeans.add(listBean);
        listBeans.add(listBean2);
        listBeans.add(listBean3);
        listBeans.add(listBean4);
        listBeans.add(listBean5);
        listBeans.add(listBean6);
        listBeans.add(listBean7);
        listBeans.add(listBean8);
        listBeans.add(listBean9);
        listBeanX.setList(listBeans);
        sortItem.addAll(listBeans);
        sortItem.addAll(listBeans);
        sortItem.addAll(listBeans);
        // Registration happens at the end of initView and is paired with unregister in onDestroy.
        // A second initView on the same instance without onDestroy keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void getbannerAnd() {
        // The request runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and the ad load they trigger run on the UI thread.
        RetrofitManager.getInstance().getApiService().getguanggaowei("1", Const.GuanggaoweiC).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ResponseDataBaseBean<GuangGaoBean> responseDataBaseBean) {
                // Only code 1 leads to an ad load; any other code toasts the server message and no
                // banner appears.
                if (responseDataBaseBean.getCode() == 1) {
                    guanggaoId = responseDataBaseBean.getData().getGuanggaoweiid();
                    loadBannerAd();

                } else {
                    Toast.makeText(getActivity(), responseDataBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request toasts its message and leaves guanggaoId empty, so no ad is
                // requested.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Delivered on the main thread because it drives the player view.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageEvent<String> event) {
        // Code 1 toggles: a playing stream is paused, and any other state resumes rendering. Every
        // other code only pauses, so a code of 2 on a paused player leaves it paused.
        if (event.code == 1) {
            if (player_view.getPlayerControlHandler().getCurrentPlayerState() == QPlayerState.PLAYING) {
                player_view.getPlayerControlHandler().pauseRender();
            } else {
                player_view.getPlayerControlHandler().resumeRender();
            }
        } else {
            player_view.getPlayerControlHandler().pauseRender();
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause has already paused by this point; pausing again keeps the stream paused while
        // the fragment is stopped.
        player_view.getPlayerControlHandler().pauseRender();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (player_view != null) {
            player_view.getPlayerControlHandler().pauseRender();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player_view != null) {
            // Resumes rendering each time the fragment is started again, matching the pause in
            // onStop.
            player_view.getPlayerControlHandler().resumeRender();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The player, the banner ad and its request belong to the view, so they go with it; a
        // recreated view makes new ones.
        if (player_view != null) {
            player_view.getPlayerControlHandler().release();
        }

        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void startplayurl() {
        // Only resumes rendering of the model loaded in initView; no new address is played.
        player_view.getPlayerControlHandler().resumeRender();

    }


    private void showDialog(SortDialog.SelectDialogListener listener, List<ListBeanX.ListBean> listBeans) {
        SortDialog dialog = new SortDialog(getActivity(), R.style.transparentFrameWindowStyle, listener, listBeans);
        // The dialog is built either way but shown only while the hosting activity is not
        // finishing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 通过反射修改右侧侧滑范围
     *
     * @param displayWidthPercentage 0-1.0之间
     */
    private void setDrawerRightEdgeSize(Activity activity, DrawerLayout drawer, float displayWidthPercentage) {
        // With a null activity or drawer nothing changes.
        if (activity == null || drawer == null) return;

        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field mRightDraggerField = drawer.getClass().getDeclaredField("mRightDragger");
            mRightDraggerField.setAccessible(true);

            // Reads the DrawerLayout's private right-edge drag helper, because the edge width has
            // no public setter.
            ViewDragHelper vdh = (ViewDragHelper) mRightDraggerField.get(drawer);

            // 找到 edge size 并设置 Accessible 为true
            Field mEdgeSizeField = vdh.getClass().getDeclaredField("mEdgeSize");
            mEdgeSizeField.setAccessible(true);
            int edgeSize = mEdgeSizeField.getInt(vdh);

            // 设置新的边缘大小
            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            // The edge only grows: with a 1080-pixel-wide display and 0.5, the new size is
            // max(current, 540), so a current edge of 60 becomes 540 while a wider one stays. A
            // reflection failure is caught and leaves the edge as it was.
            mEdgeSizeField.setInt(vdh, Math.max(edgeSize, (int) (displaySize.x *
                    displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Requests a banner for guanggaoId with an accepted image size of 420 by 100 dp, converted to
     * pixels.
     */
    private void loadBannerAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(guanggaoId) //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(getContext(), 210 * 2), UIUtils.dp2px(getContext(), 50 * 2))
                .build();
        //创建TTAdNative
        TTAdNative ttAdNative = TTAdManagerHolder.get()
                .createAdNative(getContext());
        // The listeners must exist before the load call, because mBannerListener is passed as a
        // value and would otherwise be null.
        initListeners();
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void showBannerAd() {

        // Interaction and dislike callbacks are attached before the view is taken, so clicks and
        // dislike choices on the shown banner reach them.
        if (mBannerAd != null) {

            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(getActivity(), mDislikeCallback);

            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clearing first keeps at most one banner view in the container when a later load
                // shows a new ad.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }

        } else {
            Log.d(Const.TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Creates all three callbacks anew on each call, so each banner load stores fresh listener
     * objects in the shared fields.
     */
    private void initListeners() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(Const.TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends here with mBannerAd unchanged.
                if (ads == null || ads.size() <= 0) {
                    Log.d(Const.TAG, "banner load success, but list is null");
                    return;
                }

                Log.d(Const.TAG, "banner load success");


                // Only the first ad is kept and shown; any others in the list are ignored.
                mBannerAd = ads.get(0);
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
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason removes the banner view from the container; mBannerAd
                // itself stays assigned until onDestroyView destroys it.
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
}
