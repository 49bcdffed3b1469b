package com.calnolia.xinchenhezi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.calnolia.xinchenhezi.bus.Bus;
import com.calnolia.xinchenhezi.bus.event.DJXStartEvent;
import com.calnolia.xinchenhezi.newactivity.bean.FirstCloseBeen;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;
import com.ss.ttvideoengine.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The application. The SDKs start only once the user has agreed to the privacy terms: at once on
 * a later launch, or when StartActivity/SplashActivity post FirstCloseBeen on the first one.
 * When the drama SDK has started, DJXStartEvent goes out on the Bus and, on success, the String
 * "初始化成功" on EventBus, sticky, so a SplashActivity that registers later still gets it.
 */
public class App extends Application {

    private static final String TAG = "App";

    /** Settings file (in assets) of the drama SDK. */
    private static final String DJX_SETTINGS = "SDK_Setting_5509294.json";

    public static App instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.mContext = this;
        // EventBus rejects a subscriber with no @Subscribe method, so registering needs
        // onFirstClose below.
        EventBus.getDefault().register(this);
        // The default true means a fresh install starts no SDK here; the SDKs then wait for
        // FirstCloseBeen.
        boolean firstLaunch = (Boolean) new SharedPreferencesUtils(this).getParam("firstLaunch", true);
        if (!firstLaunch) {
            initSdk();
        }
    }

    /** First-launch consent given ("刷新初始化"): start the SDKs, or report again if already started. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstClose(FirstCloseBeen event) {
        initSdk();
    }

    /** Initialises the drama SDK unless it is already running, then (re)starts it. */
    private void initSdk() {
        // Init runs only while the SDK is not started, but start runs on every call, so a repeated
        // FirstCloseBeen reports the result again.
        if (!DJXSdk.isStartSuccess()) {
            DJXSdk.init(this, DJX_SETTINGS, new DJXSdkConfig.Builder().build());
        }
        DJXSdk.start(new DJXSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String msg) {
                Log.d(TAG, "DJXSdk start: " + isSuccess + " " + msg);
                Bus.getInstance().post(new DJXStartEvent(isSuccess));
                if (isSuccess) {
                    // Sticky keeps the last String posted, so a subscriber registering after start
                    // still receives it.
                    EventBus.getDefault().postSticky("初始化成功");
                }
            }
        });
    }
}
