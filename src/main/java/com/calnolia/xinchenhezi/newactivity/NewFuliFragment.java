/*
 * Shows the daily welfare screen: a header that depends on login and shows the user's balance, a
 * server-fetched task list with a local check-in entry put first, and a banner ad. onCreateView
 * binds the views and registers with EventBus. It then starts the task-list, user-info,
 * banner-slot and reward-video-id requests; each runs on the io scheduler and delivers on the main
 * thread. initView is the shared reload path. It is reached from onCreateView, swipe refresh, a
 * check-in success event, the login screen's result and every onResume. The status field keeps
 * swipe refreshes from overlapping.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.adapter.NewFuliAdapter;
import com.calnolia.xinchenhezi.newactivity.adapter.RiChangFuLiAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.FuLiListBean;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean;
import com.calnolia.xinchenhezi.util.AppUtils;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.google.gson.Gson;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFuliFragment extends Fragment {
    private RecyclerView rv_rcfl;
    private LinearLayout fuliback;
    private TextView tv_fulilogin, btn_fuli_qtx;
    private NewFuliAdapter adapter = null;
    private RiChangFuLiAdapter rcadapter = null;
    private SwipeRefreshLayout fuli_refresh;
    private LinearLayout ll_fuli_ydl;
    private LinearLayout ll_fuli_wdl;
    /**
     * Handed unchanged to each new RiChangFuLiAdapter that initView creates.
     */
    private GuangGaoBean info=new GuangGaoBean();
    private TextView tv_fuli_yue;
    /**
     * Rebuilt on each successful list response; each adapter initView creates starts from the list
     * as it currently stands.
     */
    private ArrayList<FuLiListBean> list1=new ArrayList<>();
    /**
     * 0 when no swipe-started list request is pending and 1 while one is; onNext and onError of
     * the list request both set it back to 0.
     */
    private int status=0;
    private FrameLayout fl_bannerfuli;
    /**
     * Created by loadNativeAd once the banner slot id arrives, and destroyed in onDestroy.
     */
    private WMBannerView mBannerView = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fuli_fragment, container, false);
        rv_rcfl = view.findViewById(R.id.rv_rcfl);
        fuliback = view.findViewById(R.id.fuliback);
        tv_fulilogin = view.findViewById(R.id.tv_fulilogin);
        btn_fuli_qtx = view.findViewById(R.id.btn_fuli_qtx);
        fuli_refresh = view.findViewById(R.id.fuli_refresh);
        ll_fuli_ydl = view.findViewById(R.id.ll_fuli_ydl);
        ll_fuli_wdl = view.findViewById(R.id.ll_fuli_wdl);
        tv_fuli_yue = view.findViewById(R.id.tv_fuli_yue);
        fl_bannerfuli = view.findViewById(R.id.fl_bannerfuli);
        // The isRegistered check stops a recreated view from registering this fragment a second
        // time, which EventBus would reject with an exception. Registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        setClick();
        getBannerID();
        getRewardVideoAdId();
        fuli_refresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.chart_color));
        fuli_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts a request only when none is pending; pulling again during a
                // fetch does nothing, and the pending request's callbacks stop the spinner.
                if (status==0){
                    status=1;
                    initView();
                }

            }
        });
        return view;
    }

    private void getBannerID() {
        // On code 1 the record's guanggaoweiid becomes the banner placement passed to
        // loadNativeAd; any other code shows the server message instead.
        RetrofitManager.getInstance().getApiService().getguanggaowei("1", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<GuangGaoBean> bean) {
                        if (bean.getCode() == 1) {
                            loadNativeAd(bean.getData().getGuanggaoweiid());
                        } else {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" before it is
                        // reported.
                        UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** The reward-video ad record, whose id the daily tasks fetch outside the daytime range. */
    private void getRewardVideoAdId() {
        // On code 1 this saves the record's id, not its guanggaoweiid, as a string under
        // mRewardVideoAdId. On other codes nothing is written, so any earlier saved id stays.
        RetrofitManager.getInstance().getApiService().getguanggaowei("4", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.getCode() == 1) {
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("mRewardVideoAdId", String.valueOf(bean.getData().getId()));
                    }
                }, e -> UtilBox.postRecordError(getActivity(), e.getMessage()));
    }

    private void loadNativeAd(String guanggaoweiid) {
        Map<String, Object> options = new HashMap<>();
        // Concatenating with "" makes the option a String, whatever type getUid returns.
        options.put("user_id", "" + MySelfInfo.getInstance().getUid());
        options.put("ad_key_height", 0);
        // Width in dp minus 20: a 1080 px screen at density 3.0 is 360 dp, so the ad is requested
        // 340 dp wide.
        options.put("ad_key_width", screenWidthAsIntDips(getActivity())-20);
        // Only getBannerID calls this method, so there is one banner per onCreateView.
        mBannerView = new WMBannerView(getActivity());
        mBannerView.setAdListener(new WMBannerAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                Log.d("ad_banner", "------onAdLoadSuccess------$placementId");
                Log.d("ad_banner", "------Ad is Ready------" + mBannerView.isReady());
                // The loaded banner replaces anything already in the slot and becomes its only
                // child.
                if (mBannerView != null) {
                    if (fl_bannerfuli != null) {
                        fl_bannerfuli.removeAllViews();
                        fl_bannerfuli.addView(mBannerView);
                    }
                }
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                Log.d("ad_banner", "------onAdLoadError------$error:$placementId");
            }

            @Override
            public void onAdShown(AdInfo info) {
                Log.d("ad_banner", "------onAdShown------" + info.getPlacementId());
            }

            @Override
            public void onAdClicked(AdInfo info) {
                Log.d("ad_banner", "------onAdClicked------" + info.getPlacementId());
            }

            @Override
            public void onAdClosed(AdInfo info) {
                Log.d("ad_banner", "------onAdClosed------" + info.getPlacementId());
                // Closing the ad empties the slot, and nothing here loads another banner until the
                // view is created again.
                if (fl_bannerfuli != null) {
                    fl_bannerfuli.removeAllViews();
                }
            }

            @Override
            public void onAdAutoRefreshed(AdInfo info) {
                Log.d("ad_banner", "------onAdAutoRefreshed------" + info.getPlacementId());
            }

            @Override
            public void onAdAutoRefreshFail(WindMillError error, String placementId) {
                Log.d("ad_banner", "------onAdAutoRefreshFail------$error:$placementId");
            }
        });
        mBannerView.setAutoAnimation(true);
        // The placement id and the same user id as in the options build the request that loadAd
        // sends.
        WMBannerAdRequest adRequest = new WMBannerAdRequest(guanggaoweiid, "" + MySelfInfo.getInstance().getUid(), options);
        mBannerView.loadAd(adRequest);

    }


    /**
     * Converts the screen width from pixels to dp, rounding to the nearest whole value: 720 px at
     * density 2.0 gives 360.0, plus 0.5 is 360.5, and the cast gives 360.
     */
    private Integer screenWidthAsIntDips(Context context) {
        return (int) ((context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so initView can touch views; only the exact check-in success
     * string reloads, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if ("签到成功".equals(message)) {
            initView();
        }

    }

    private void setClick() {
        fuliback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        btn_fuli_qtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoldRecordsActivity.class);
                startActivity(intent);
            }
        });
        tv_fulilogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                // onActivityResult matches request code 200 together with result code 1.
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Fetches user info when logged in and switches between the logged-in and logged-out panels.
     * It then installs a new layout manager and a new adapter over list1 and requests the task
     * list. Every call sends new requests, even if earlier ones are still running.
     */
    private void initView() {
        //登录信息获取
        if (AppUtils.isLogin()) {
            getUserInfo();
            }
        if (AppUtils.isLogin()) {
            ll_fuli_ydl.setVisibility(View.VISIBLE);
            ll_fuli_wdl.setVisibility(View.GONE);
        } else {
                ll_fuli_wdl.setVisibility(View.VISIBLE);
                ll_fuli_ydl.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_rcfl.setLayoutManager(linearLayoutManager1);
        rcadapter = new RiChangFuLiAdapter(list1, getActivity(), info);
        rv_rcfl.setAdapter(rcadapter);
        RetrofitManager.getInstance().getApiService().getActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<ArrayList<FuLiListBean>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<ArrayList<FuLiListBean>> bean) {
                        if (bean.getCode() == 1) {
                            //每日福利列表
                            list1 = bean.getData();
                            //start-添加每日福利签到条目
                            list1 = new ArrayList<>();
                            // The check-in entry is built locally and goes first, with the
                            // server's tasks after it; for example, three server tasks give a
                            // four-item list whose first item is the check-in entry.
                            FuLiListBean bean1 = new FuLiListBean();
                            bean1.setAd_name("签到领金币");
                            bean1.setJianjie("连续签到7天领超级大奖，可补签！");
                            list1.add(bean1);
                            //end-添加每日福利签到条目
                            list1.addAll(bean.getData());

                            // The spinner is stopped only if it is showing, because this path also
                            // runs for reloads that did not come from a swipe.
                            rcadapter.setNewData1(list1);
                            if (fuli_refresh.isRefreshing()) {
                                fuli_refresh.setRefreshing(false);
                            }
                        } else {
                            fuli_refresh.setRefreshing(false);
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Cleared after either outcome, so the next swipe can fetch again.
                        status = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        status = 0;
                        fuli_refresh.setRefreshing(false);
                        UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getUserInfo() {
        // Sends the stored token, or an empty string when none has been saved.
        String xinchenheziToken = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        RetrofitManager.getInstance().getApiService().getUserInfo(xinchenheziToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<NewLoginBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<NewLoginBean> bean) {
                        // Code 1 with user info saves the new token and the whole response as
                        // JSON, refills MySelfInfo and shows the balance. Code 1 without user info
                        // and code 4001 are both handled as a lost session: the session and client
                        // token are reset and initView runs again. Any other code shows the server
                        // message.
                        if (bean.getCode() == 1) {
                            if (bean.getData().getUserinfo() != null) {
                                // The refreshed token replaces the stored one, so the next
                                // getUserInfo call sends it.
                                LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", bean.getData().getUserinfo().getToken());
                                LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", new Gson().toJson(bean));
                                MySelfInfo.getInstance().setUid(bean.getData().getUserinfo().getUser_id());
                                MySelfInfo.getInstance().setAvatar(bean.getData().getUserinfo().getAvatar());
                                MySelfInfo.getInstance().setId(bean.getData().getUserinfo().getId());
                                MySelfInfo.getInstance().setIs_vip(bean.getData().getUserinfo().is_vip());
                                MySelfInfo.getInstance().setMobile(bean.getData().getUserinfo().getMobile());
                                MySelfInfo.getInstance().setMoney(bean.getData().getUserinfo().getMoney());
                                MySelfInfo.getInstance().setNickname(bean.getData().getUserinfo().getNickname());
                                MySelfInfo.getInstance().setUsername(bean.getData().getUserinfo().getUsername());
                                MySelfInfo.getInstance().setIsLogin(true);
                                MySelfInfo.getInstance().setBind_ali_account(bean.getData().getUserinfo().getBind_ali_account());
                                MySelfInfo.getInstance().setBind_ali_name(bean.getData().getUserinfo().getBind_ali_name());
                                MySelfInfo.getInstance().setPlaycount(bean.getData().getUserinfo().getPlaycount());
                                // The balance shown is the value just stored through setMoney.
                                tv_fuli_yue.setText(MySelfInfo.getInstance().getMoney());
                            }else {
                                MySelfInfo.getInstance().reset(getActivity());
                                RetrofitManager.getInstance().resetToken();
                                Log.e("网络请求",bean.getMsg());
                                // Running initView again redraws the panels and reloads the list
                                // for the reset session.
                                initView();
                            }
                        } else if(bean.getCode() == 4001){
                            MySelfInfo.getInstance().reset(getActivity());
                            RetrofitManager.getInstance().resetToken();
                            Log.e("网络请求",bean.getMsg());
                            initView();
                        }else {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login screen started with code 200 and returning result code 1 triggers this;
        // other results wait for the next onResume.
        if (requestCode == 200 && resultCode == 1) {
            if (AppUtils.isLogin()) {
                ll_fuli_ydl.setVisibility(View.VISIBLE);
                ll_fuli_wdl.setVisibility(View.GONE);
            } else {
                    ll_fuli_wdl.setVisibility(View.VISIBLE);
                    ll_fuli_ydl.setVisibility(View.GONE);
            }
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isLogin()) {
            ll_fuli_ydl.setVisibility(View.VISIBLE);
            ll_fuli_wdl.setVisibility(View.GONE);
        } else {
                ll_fuli_wdl.setVisibility(View.VISIBLE);
                ll_fuli_ydl.setVisibility(View.GONE);
        }
        // Runs on every resume, including straight after onCreateView, so the list and user info
        // are requested again each time the fragment comes back to the foreground.
        initView();
    }
}
