/*
 * Gives the whole app one shared accessor for typed preference values. A single eagerly created
 * instance, fetched with getLocalDataConfigImpl, resolves the preferences file on each call and
 * wraps typed get/set pairs around it. Reads return the caller's default when a key is absent.
 * Writes go through apply, so they are queued asynchronously and no failure reaches the caller.
 */
package com.calnolia.xinchenhezi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolia.xinchenhezi.App;

/**
 * The app's key/value store (token, login_bean, vi, oaid, youth-mode flags, ...), kept in one
 * SharedPreferences file of the application context.
 */
public class LocalDataConfigImpl {

    private static final String PREFS_NAME = "local_data_config";

    private static final LocalDataConfigImpl instance = new LocalDataConfigImpl();

    public static LocalDataConfigImpl getLocalDataConfigImpl() {
        return instance;
    }

    /** The store of the running application. */
    private SharedPreferences prefs() {
        // Resolved on every call rather than cached, so App.getContext() must already return a
        // context before any getter or setter runs.
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
