package com.calnolia.xinchenhezi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device id lookup for ad attribution. Without the MSA OAID SDK the stable per-device
 * Settings.Secure.ANDROID_ID stands in for the OAID; it is handed to the callback.
 */
public class OaidHelper {

    /** Lookup succeeded and the callback was called. */
    public static final int RESULT_OK = 0;
    /** The device reports no id; the callback was not called. */
    public static final int RESULT_NO_ID = 1;

    private final AppIdsUpdater appIdsUpdater;

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /** Looks the id up and calls back; returns RESULT_OK or RESULT_NO_ID. */
    @SuppressLint("HardwareIds")
    public int CallFromReflect(Context context) {
        // On Android 8 and later the value differs per signing key and user, and it changes on a
        // factory reset.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id skips the callback, and the caller gets RESULT_NO_ID.
        if (TextUtils.isEmpty(id)) {
            return RESULT_NO_ID;
        }
        appIdsUpdater.OnIdsAvalid(id);
        return RESULT_OK;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
