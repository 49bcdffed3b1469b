package com.calnolia.xinchenhezi.util;

import android.text.TextUtils;

import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

/** App-wide state queries. */
public class AppUtils {

    /**
     * Logged in means a session token is stored; MySelfInfo.reset plus RetrofitManager.resetToken
     * (which empties it) log the user out.
     */
    public static boolean isLogin() {
        // A missing token and an empty one both read as logged out.
        return !TextUtils.isEmpty(LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", ""));
    }
}
