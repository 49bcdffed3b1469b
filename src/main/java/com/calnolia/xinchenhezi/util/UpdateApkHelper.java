package com.calnolia.xinchenhezi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Version check: when the server's version code is above the installed one, a dialog offers the
 * new APK, which is opened (downloaded by the browser) with ACTION_VIEW.
 */
public class UpdateApkHelper {

    private static UpdateApkHelper instance;

    private UpdateApkHelper() {
    }

    public static synchronized UpdateApkHelper getInstance() {
        if (instance == null) {
            instance = new UpdateApkHelper();
        }
        return instance;
    }

    public void checkVersion(final Activity activity, String versionCode, final String url) {
        // Nothing to compare, or the activity is finishing, so no dialog is shown.
        if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(url) || activity.isFinishing()) {
            return;
        }
        long serverCode;
        try {
            // A non-numeric code from the server skips the check instead of throwing.
            serverCode = Long.parseLong(versionCode.trim());
        } catch (NumberFormatException e) {
            return;
        }
        long localCode;
        try {
            // A long version code that includes versionCodeMajor on Android 9 and later, compared
            // with the server's long.
            localCode = PackageInfoCompat.getLongVersionCode(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // An equal or lower server code means the installed app is already up to date.
        if (serverCode <= localCode) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否立即下载？")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the app that handles the link open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .show();
    }
}
