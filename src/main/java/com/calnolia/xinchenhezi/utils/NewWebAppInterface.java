/*
 * Exposes Java methods to JavaScript running in a WebView, for login, logout, reading the session
 * token, opening a short drama, showing a rewarded video ad and signalling readiness. For an ad,
 * showAd parses the page's JSON, refreshes user info to store "vi", and then goADjili builds a
 * signed request and shows the ad as soon as it loads. On reward, logEcpmInfo may refresh user
 * info again, encrypt a report and hand it to postECPM, and the page's callback is then invoked.
 * guanggaoId, loadEcpm and windRewardedVideoAd are instance state shared across calls, so each
 * showAd overwrites what the previous one left.
 */
package com.calnolia.xinchenhezi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.drama.DramaDetailActivity;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.NewLoginActivity;
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean;
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo;
import com.calnolia.xinchenhezi.newactivity.bean.JSAdBean;
import com.calnolia.xinchenhezi.newactivity.bean.JSShortplayBean;
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean;
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean;
import com.calnolia.xinchenhezi.newactivity.util.AesUtil;
import com.calnolia.xinchenhezi.util.AdUtilBox;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.google.gson.Gson;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewWebAppInterface {
    Context mContext;
    WebView mWebView;
    public Activity mactivity;
    public String mMediaId;
    /**
     * Placement id written by showAd and read by goADjili when it builds the ad request.
     */
    private String guanggaoId = "";

    /**
     * eCPM from the last ad source that finished loading; it is captured when the reward report is
     * built.
     */
    private String loadEcpm;
    /**
     * Only the most recent ad is held; goADjili clears and replaces it on each call.
     */
    private WMRewardAd windRewardedVideoAd = null;



    /**
     * The context starts the login screen and shows toasts, while the activity hosts drama
     * details, ad display and the profile reset.
     */
    public NewWebAppInterface(WebView webView, Activity activity, Context context) {
        this.mContext = context;
        this.mactivity = activity;
        mWebView = webView;
    }
    @JavascriptInterface
    public void toLogin(){
        Intent intent = new Intent(mContext, NewLoginActivity.class);
        mContext.startActivity(intent);
    }
    /**
     * Clears the profile and the Retrofit token, then reads the stored token back, returning 1
     * when it is now empty and 0 otherwise.
     */
    @JavascriptInterface
    public int delUser(){
        MySelfInfo.getInstance().reset(mactivity);
        RetrofitManager.getInstance().resetToken();
        if(TextUtils.isEmpty(LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", ""))){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Returns the stored token, or an empty string when none is saved.
     */
    @JavascriptInterface
    public String getUser(){
        return LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
    }
    /**
     * Expects JSON with a numeric string thirdid and a playid; Long.parseLong throws
     * NumberFormatException when thirdid is not a number.
     */
    @JavascriptInterface
    public void playShortplay(String json){
        JSShortplayBean jsdata = new Gson().fromJson(json, JSShortplayBean.class);

        goDetails(Long.parseLong(jsdata.getThirdid()),jsdata.getPlayid());
    }

    /**
     * Requests one drama by id; request errors are ignored, an empty result shows a toast, and the
     * first drama returned opens the detail screen.
     */
    private void goDetails(long thirdid,String playid) {
        ArrayList<Long> widDramaIds = new ArrayList<>();
        if (widDramaIds.size() > 0) {
            widDramaIds.clear();
        }
        widDramaIds.add(thirdid);
        DJXSdk.service().requestDrama(widDramaIds, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(List<? extends DJXDrama> data, Map<String, Object> extraInfo) {
                if (data == null || data.size() == 0 ){
                    ToastUtils.showToast(mactivity, "该剧已下架");
                    return;
                }
                Intent intent = new Intent(mactivity, DramaDetailActivity.class);
                // The drama object goes through a static companion setter rather than the intent,
                // so it must be set before startActivity.
                DramaDetailActivity.Companion.setOuterDrama(data.get(0));
                DramaDetailActivity.Companion.setEnterFrom(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
                intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_COMMON);
                intent.putExtra("key_drama_hide_like_button", true);
                intent.putExtra("key_drama_hide_favor_button", true);
                intent.putExtra("key_drama_hide_reward_dialog", false);
                intent.putExtra("id", playid);
                intent.putExtra("key_drama_hide_back", false);
                mactivity.startActivity(intent);
            }
        });

    }

    /**
     * Parses the page's ad JSON and fetches user info first, so that "vi" is current before
     * goADjili computes the sign from it.
     */
    @JavascriptInterface
    public void showAd(String jsdata) {

        JSAdBean bean = new Gson().fromJson(jsdata, JSAdBean.class);
        guanggaoId = bean.getAdid();

        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");

        RetrofitManager.getInstance().getApiService().getUserInfo(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseDataBaseBean<NewLoginBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<NewLoginBean> userResp) {
                        // A response code of 1 means success; any other code shows the server
                        // message instead of loading an ad.
                        if (userResp.getCode() == 1) {
                                LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi",userResp.getData().getUserinfo().getVi());
                                goADjili(userResp.getData().getUserinfo().getId(),bean);
                        }else {
                            Toast.makeText(mContext, userResp.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The sign is the MD5 of the user id's text followed by the stored "vi", e.g. id 42 with vi
     * "abc" hashes "42abc". A fresh UUID is created here and reused later in the reward report,
     * which ties the report to this request.
     */
    private void goADjili(Integer userid,JSAdBean bean) {
        windRewardedVideoAd=null;
        Map<String, Object> options = new HashMap<>();
        String userRequestMd5 = userid.toString() + LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "");

        UUID uuid = UUID.randomUUID();
        try {
            options.put("sign", UtilBox.MD5(userRequestMd5,"UTF-8"));
            options.put("channelid","ziying");

            options.put("ad_uuid",uuid.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placement comes from guanggaoId, and the user id is taken from the page's bean, not
        // from the user-info response.
        windRewardedVideoAd = new WMRewardAd(mactivity, new WMRewardAdRequest(guanggaoId, bean.getUserid(), options));
        windRewardedVideoAd.setAdSourceStatusListener(new WMAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingStart(AdInfo adInfo) {

            }

            @Override
            public void onAdSourceBiddingSuccess(AdInfo adInfo) {

            }

            @Override
            public void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError wmAdapterError) {

            }

            @Override
            public void onAdSourceLoadStart(AdInfo adInfo) {

            }

            @Override
            public void onAdSourceLoadSuccess(AdInfo adInfo) {
                    // Each source that loads overwrites this value, so when several load, the last
                    // one wins.
                    loadEcpm = adInfo.geteCPM();
            }

            @Override
            public void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError wmAdapterError) {

            }
        });

        windRewardedVideoAd.setRewardedAdListener(new WMRewardAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId");

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("scene_id", "");
                map.put("scene_desc", "");

                // The ad is shown as soon as it loads; isReady guards against showing an ad that
                // cannot play yet.
                if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                    windRewardedVideoAd.show(mactivity, map);
                } else {
                    Log.d("lance", "------Ad is not Ready------");
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                Log.d("lance", "------onVideoAdLoadError------" + error + "---------" + placementId);
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                Log.d("lance", "------onVideoAdPlayError------" + error + "---------" + placementId);
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.getPlacementId());
            }


            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.getPlacementId());

            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.getPlacementId());


                // Runs AdUtilBox's getCP after the ad is dismissed.
                AdUtilBox.Companion.getCP(mactivity);

            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo reward) {
                Log.d("lance", "------onVideoRewarded------" + reward.toString() + ":" + adInfo.getPlacementId());
                // A report is sent only when isecpm is the string "1", but the page callback below
                // runs on every reward.
                if(bean.getIsecpm().equals("1")){
                    printShowInfo(adInfo, reward.getTrans_id(),bean,loadEcpm,reward.isReward(),uuid);
                }
                // extend is placed inside single quotes in the script, so it reaches callback as a
                // string argument.
                mWebView.loadUrl("javascript:callback('" + bean.getExtend() + "')");

            }
        });
        windRewardedVideoAd.loadAd();
    }

    /**
     * Forwards its arguments unchanged to logEcpmInfo.
     */
    private void printShowInfo(AdInfo adInfo, String trans_id, JSAdBean bean, String loadEcpm,boolean reward,UUID uuid) {
        logEcpmInfo(adInfo,trans_id,bean,loadEcpm,reward,uuid);
    }
    /**
     * Fetches user info again so the stored "vi", from which the encryption key is derived, is
     * current before the report is built.
     */
    private void logEcpmInfo(AdInfo item, String trans_id, JSAdBean jsbean,String loadEcpm,boolean reward,UUID uuid) {


        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");

        RetrofitManager.getInstance().getApiService().getUserInfo(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseDataBaseBean<NewLoginBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<NewLoginBean> userResp) {
                        if (userResp.getCode() == 1) {
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi",userResp.getData().getUserinfo().getVi());
                            ECPMBean bean = new ECPMBean();
                            Log.d("lance", "------onVideoAdLoadSuccess------${item.geteCPM()}");
                            bean.setEcpm(item.geteCPM());
                            bean.setPrime_rit(item.getPlacementId());
                            // Unix time in seconds as text; the same value is also sent
                            // unencrypted beside the payload in postECPM.
                            bean.setTime(System.currentTimeMillis() / 1000 + "");
                            bean.setTrans_id(trans_id);
                            bean.setUser_id(jsbean.getUserid());
                            bean.setLoadEcpm(loadEcpm);
                            bean.setReward(reward);
                            bean.setAd_uuid(uuid.toString());
                            String json = new Gson().toJson(bean);
                            // AES-encrypt the report with the user's key, then URL-encode and Base64 it
                            String key = AesUtil.decodeString(LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi",""));
                            String encrypted = null;
                            try {
                                encrypted = URLEncoder.encode(AesUtil.cbcEncode(key,json), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Base64 is applied to the URL-encoded ciphertext, giving three
                            // layers: AES, then URL encoding, then Base64.
                            String encoded = Base64.getEncoder().encodeToString(encrypted.getBytes(StandardCharsets.UTF_8));
                            postECPM(encoded,bean.getTime(),jsbean.getExtend());

                        }else {
                            Toast.makeText(mContext, userResp.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Wraps the encoded payload as m together with time; a success response is silent, and any
     * other code or a network error shows a toast.
     */
    private void postECPM(String encoded, String time,String extend){
        SendEcpmBean sb = new SendEcpmBean();
        sb.setM(encoded);
        sb.setTime(time);

        Log.d("提交奖励","---------------提交-------------");


        //提交奖励
        RetrofitManager.getInstance().getApiService().postEcpm(sb).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseDataBaseBean<EcpmInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<EcpmInfo> bean) {
                        if(bean.getCode() != 1){
                            Toast.makeText(mactivity, bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mactivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @JavascriptInterface
    public void initAndroidToJs() {
        // A JavaScript object literal with unquoted keys, valid as a script argument but not as
        // strict JSON.
        final String callback = "{\n" +
                "    code:1,\n" +
                "    msg:\"success\"\n" +
                "}";
        // Bridge calls run on the bridge thread; the WebView takes scripts only on its UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:resultRewardArrived(" + callback + ")", null);
            }
        });
    }


}
