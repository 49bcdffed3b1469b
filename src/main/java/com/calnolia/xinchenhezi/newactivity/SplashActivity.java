/*
 * Runs the startup screen: on a first launch it shows a consent dialog with two clickable document
 * links, and otherwise it waits for the sticky init event or a 5 second timer. Whichever of the
 * two comes first, guarded by status, starts the chain: system config, then optional device
 * checks, then the ad slot id, then a WindMill splash ad that is shown once loaded. MainActivity
 * opens when the ad closes, fails to load, or when the config or slot request errors or the slot
 * reply has a non-1 code. A device check that trips shows a dialog whose button closes the screen
 * instead. EventBus registration in initView pairs with the unregister in onDestroy.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.xinchenhezi.MainActivity;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.activity.WebActivity;
import com.calnolia.xinchenhezi.newactivity.bean.FirstCloseBeen;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean;
import com.calnolia.xinchenhezi.newactivity.util.DialogFengKong;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    /**
     * Cleared in onPause and set in onResume; if onResume finds it still set, jumpWhenCanClick
     * runs and opens MainActivity.
     */
    public boolean canJumpImmediately = false;

    private SharedPreferencesUtils sharedPreferencesUtils = null;

    /*是否是加载+展示; false:仅展示*/
    private boolean isLoadAndShow = true;

    /*是否全屏显示开屏广告; false:非全屏*/
    private boolean isFullScreen = false;
    /**
     * Read from the intent in getExtraInfo; only jumpMainActivity checks it, while the ad-close
     * and error paths open MainActivity regardless.
     */
    private boolean needStartMainActivity = true;
    private WMSplashAd splashAd;
    /**
     * Created only on a first launch, so it stays null on later launches.
     */
    private DialogPlus fristShowPridialog = null;
    /**
     * Filled from the ad slot reply just before loadSplashAd uses it in the ad request.
     */
    private String placementId;
    private ViewGroup adContainer;
    /**
     * Filled in initData from MySelfInfo and passed to the ad request as the user id.
     */
    private String userId="";
    private Boolean firstLaunch = false;
    private TextView confirm_text = null;
    private TextView cancel_text = null;
    private TextView msg_text = null;
    private HashMap<String,String> callBack;
    /**
     * Hidden view that is made visible 1000 ms after the ad is presented.
     */
    private RelativeLayout rl_qdy;

    //监听成功初始化后获取开屏页面数据
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(String message) {
        // Setting status to 1 makes the delayed runnable do nothing, so the config request is not
        // sent twice when the init event arrives before the 5 second timer; the timer sets it too,
        // so an event after the timer sends nothing again.
        if (message == "初始化成功" && status != 1) {
            status = 1;
            getExtraInfo();
        }
    }

    //获取开屏页面数据
    private void getExtraInfo() {
        // Each of the three extras defaults to true when the launching intent does not carry it.
        Intent intent = getIntent();
        isLoadAndShow = intent.getBooleanExtra("isLoadAndShow", true);
        isFullScreen = intent.getBooleanExtra("isFullScreen", true);
        needStartMainActivity = intent.getBooleanExtra("need_start_main_activity", true);

        // The request runs on an io thread and its reply is handled on the main thread, so the
        // callbacks below may touch views.
        RetrofitManager.getInstance().getApiService().getsysConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<SysConfigBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<SysConfigBean> bean) {
                        // Any code other than 1 only shows the server message, and the screen
                        // stays where it is with no navigation.
                        if (bean.getCode() == 1) {
                            String app_risk = bean.getData().getApp_risk();
                            // The device checks run only when the flag is the string "1"; any
                            // other value goes straight to the ad slot request.
                            if (app_risk.equals("1")){
                                // A single true result among these checks is enough to block.
                                if (!UtilBox.hasScreen(mContext)
                                        || UtilBox.isenable(mContext)
                                        || UtilBox.detectEmulator(mContext)
                                        || UtilBox.isEmulated(mContext)
                                        || UtilBox.checkWifiProxy(mContext)
                                        || UtilBox.isWifiProxy(mContext)
                                        || UtilBox.isDeviceRooted(mContext)
                                        || UtilBox.checkRootFile(mContext)) {
                                        // The dialog's button closes the splash screen, and the
                                        // return below keeps the ad slot request from being sent.
                                        new DialogFengKong(mContext, "",
                                            new DialogFengKong.setOnDialogClickListener() {
                                                @Override
                                                public void onfinishClick(View view) {
                                                    finish();
                                                }
                                            });
                                    return;
                                }
                            }
                            // Reached only when the risk flag is off or every device check passed.
                            getKPAnd();
                        } else {
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The error is recorded and MainActivity opens, as after a failed slot
                        // request, so the user is not left on the splash screen.
                        UtilBox.postRecordError(mContext,String.valueOf(t.getMessage()));
                        Intent intent = new Intent(SplashActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }

        });
    }

    //获取开屏广告位
    private void getKPAnd(){
        Log.d("测试开屏时间发送请求",""+System.currentTimeMillis());

        // Asks the server which ad slot to use; on success the id drives loadSplashAd.
        RetrofitManager.getInstance().getApiService().getguanggaowei("0",Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseDataBaseBean<GuangGaoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<GuangGaoBean> bean) {
                        // Unlike the config request, a non-1 code here still moves on to
                        // MainActivity.
                        if (bean.getCode() == 1) {
                            placementId = bean.getData().getGuanggaoweiid();
                            Log.d("测试开屏时间请求结果",""+System.currentTimeMillis());
                            loadSplashAd();
                        } else {
                            Log.d("测试开屏时间请求结果",""+System.currentTimeMillis());
                            Intent intent = new Intent(SplashActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        UtilBox.postRecordError(mContext,String.valueOf(t.getMessage()));
                        Intent intent = new Intent(SplashActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }

        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sigmobsplash);
        adContainer = findViewById(R.id.fl_content);
        // Registering here pairs with the unregister in onDestroy. The "初始化成功" event is sticky,
        // so it is received here even when the SDK started before this activity.
        EventBus.getDefault().register(this);
        Log.d("测试开屏时间",""+System.currentTimeMillis());
        rl_qdy=findViewById(R.id.rl_qdy);
        // Stays an empty string if the package lookup fails, and that empty value is then stored.
        String versioncode="";
        try {
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
            versioncode=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stores the version name (not the version code) under the key "versioncode".
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("versioncode",versioncode);
    }

    @Override
    protected void initData() {
        userId=""+MySelfInfo.getInstance().getUid();
        callBack=new HashMap();
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // A missing key yields the default true, so a fresh install counts as a first launch.
        firstLaunch = (Boolean) sharedPreferencesUtils.getParam("firstLaunch", true);
        if (firstLaunch) {
            // No timer is posted on this path, so the config request waits for the init event
            // alone.
            showFristShowPridialog();
        } else {
            // After 5000 ms the config request is sent anyway, unless the init event already set
            // status to 1. onDestroy removes the timer if the user leaves before then.
            handler.postDelayed(runnable, 5000);
        }
    }

    private void showFristShowPridialog() {

        // Not cancelable, so only the two buttons can close the dialog.
        fristShowPridialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.privaty_dialog))
                .setOverlayBackgroundResource(R.color.msgDialogColor)
                .setCancelable(false)
                .setContentBackgroundResource(android.R.color.transparent)
                .setGravity(Gravity.CENTER)
                .create();

        View holderView = fristShowPridialog.getHolderView();
        confirm_text = holderView.findViewById(R.id.confirm_text);
        cancel_text = holderView.findViewById(R.id.cancel_text);
        msg_text = holderView.findViewById(R.id.msg_text);


        confirm_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击继续，关闭弹窗
                fristShowPridialog.dismiss();
                // Posts the FirstCloseBeen event and then stores firstLaunch as false, so the
                // dialog is skipped on later launches.
                EventBus.getDefault().post(FirstCloseBeen.getInstance("刷新初始化"));
                sharedPreferencesUtils.setParam("firstLaunch", false);
            }
        });
        // Cancelling saves nothing, so the dialog appears again on the next start.
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击取消
                finish();
            }
        });

        String text = "1、您可以查看完整版"+"《用户协议》"+"和"
                + "《隐私政策》" +"以便于了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。" ;

        SpannableStringBuilder spanText 	= new SpannableStringBuilder(text);
        //设置清单关键词点击事件
        int tiaokuanloac = text.indexOf("《用户协议》");
        // Both titles are 6 characters including the brackets: the prefix "1、您可以查看完整版" is 10
        // characters, so the first span covers 10 to 16, "和" sits at 16, and the second span
        // covers 17 to 23.
        int yinsi = text.indexOf("《隐私政策》");
        msg_text.setTextColor(getResources().getColor(R.color.main_textcolorB));

        // Tapping the first title opens WebActivity with the page address in "data" and type 0.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("data", "https://app.example/article/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html");
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque colour with no underline, so the link looks like coloured text.
                ds.setColor(0xFFFF294B);
                ds.setUnderlineText(false);
            }
        }, tiaokuanloac, tiaokuanloac+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same as the first span but for the second title, with type 1.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("data", "https://app.example/article/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF294B);
                ds.setUnderlineText(false);
            }
        }, yinsi, yinsi+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msg_text.setText(spanText);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        msg_text.setMovementMethod(LinkMovementMethod.getInstance());
        fristShowPridialog.show();

    }

    /**
     * Used only for the delayed reveal of rl_qdy after the ad is presented.
     */
    private Handler handler1 = new Handler();
    private void loadSplashAd() {
        Log.d("测试开屏时间开始加载",""+System.currentTimeMillis());
        WMSplashAdRequest splashAdRequest = new WMSplashAdRequest(placementId, userId, null);
        // The listener drives the rest of the flow: showing the ad on load, and opening
        // MainActivity on failure or close.
        splashAd = new WMSplashAd(this, splashAdRequest, new WMSplashAdListener() {
            @Override
            public void onSplashAdSuccessPresent(AdInfo adInfo) {
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_qdy.setVisibility(View.VISIBLE);
                    }
                },1000);
            }

            @Override
            public void onSplashAdSuccessLoad(String placementId) {
                Log.d("测试开屏时间加载成功",""+System.currentTimeMillis());
                if (splashAd != null && splashAd.isReady()) {
                    splashAd.showAd(adContainer);
                } else {
                    Toast.makeText(SplashActivity.this, "Ad is not Ready", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                Log.d("windSDK", "------onSplashAdLoadFail------" + windMillError.toString() + ":" + placementId);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                UtilBox.postRecordError(SplashActivity.this,String.valueOf(windMillError.getMessage()));
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();

            }

            @Override
            public void onSplashAdClicked(AdInfo adInfo) {
                Log.d("windSDK", "点击");
            }

            @Override
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                Log.d("windSDK", "准备跳转");
                //闪屏关闭的时候被调用
                //adInfo 广告的基础信息
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                startActivity(intent);
                Log.d("windSDK", "准备关闭");
                SplashActivity.this.finish();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                //关闭自身
                if (iwmSplashEyeAd != null) {
                    iwmSplashEyeAd.destroy();
                }
            }
        });
        // Loads without showing; onSplashAdSuccessLoad does the showing into adContainer.
        splashAd.loadAdOnly();
    }

    /**
     * The first call only arms the flag; a call made while it is already set opens MainActivity.
     */
    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            jumpMainActivity();
        } else {
            canJumpImmediately = true;
        }

    }

    /**
     * Does nothing when the intent asked not to start MainActivity.
     */
    private void jumpMainActivity() {
        if (needStartMainActivity) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Starts at 0 and becomes 1 on the first of the init event or the timer, after which neither
     * of them calls getExtraInfo again.
     */
    private int status = 0;

    Handler handler = new Handler();

    /**
     * The 5 second fallback used when the init event is late or never arrives.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (status == 1) {

            } else {
                status = 1;
                getExtraInfo();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen disarms the jump so it cannot happen in the background.
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        // Armed on every resume, so a later call to jumpWhenCanClick opens MainActivity.
        canJumpImmediately = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer still pending would send the requests and load the ad on a closed screen.
        handler.removeCallbacks(runnable);
        if (splashAd != null) {
            // Releases the ad if one was created; it stays null when the flow stopped before
            // loadSplashAd.
            splashAd.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
    }

}
