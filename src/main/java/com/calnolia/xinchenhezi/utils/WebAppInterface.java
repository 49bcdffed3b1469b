package com.calnolia.xinchenhezi.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;

/**
 * The JS bridge of the H5 "mine" page (registered as "Androids" by MyFragment). It offers the H5
 * page the same calls as NewWebAppInterface (login, user token, logout, drama playback, rewarded
 * ads). The preferences helper of the old constructor is accepted as it stands; the token the calls
 * use lives in LocalDataConfigImpl.
 */
public class WebAppInterface extends NewWebAppInterface {

    /**
     * The preferences helper is not passed on or stored.
     */
    public WebAppInterface(WebView webView, Activity activity, Context context,
                           SharedPreferencesUtils sharedPreferencesUtils) {
        super(webView, activity, context);
    }

    /**
     * Called when the page's screen is destroyed: the bridge is taken off the WebView so the page
     * can no longer start ads or screens on a screen that is gone.
     */
    public void onAdDestroy() {
        // The name must match the one the bridge was added under. Otherwise the call changes
        // nothing and the page can still reach the bridge.
        mWebView.removeJavascriptInterface("Androids");
    }
}
