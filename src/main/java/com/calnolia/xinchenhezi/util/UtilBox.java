package com.calnolia.xinchenhezi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Static helpers: hashing, error reporting, screen facts, device risk checks and dialogs. */
public class UtilBox {

    private static final String TAG = "UtilBox";

    /** Start and end hour (end exclusive) of the daytime range in which tasks run directly. */
    private static final int INTRADAY_START_HOUR = 8;
    private static final int INTRADAY_END_HOUR = 22;

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };

    private static final String[] ROOT_FILES = {
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/system/app/Magisk.apk",
            "/sbin/magisk", "/system/etc/init.d/99SuperSUDaemon", "/system/xbin/daemonsu"
    };

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };

    /** Lower-case hex MD5 of text encoded with charset. */
    public static String MD5(String text, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns a negative byte positive, so each byte prints as two hex digits;
                // -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // An unknown charset name or a missing MD5 provider surfaces as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5 (UTF-8) of text followed by salt (an empty or null salt adds nothing). */
    public static String StringToMD5(String text, String salt) {
        // Text and salt are joined before hashing, so ("abc", "x") hashes "abcx".
        return MD5(text + (salt == null ? "" : salt), "UTF-8");
    }

    /**
     * count distinct random whole numbers from min to max (both included), in random order. Floyd's
     * sampling: memory and time grow with count only, not with the width of the range.
     */
    public static List<Integer> getUniqueRandomNumbers(int min, int max, int count) {
        // Computed as a long so that max - min + 1 cannot overflow, for example with min =
        // Integer.MIN_VALUE and max = Integer.MAX_VALUE.
        long span = (long) max - min + 1;
        Set<Integer> chosen = new HashSet<>();
        // j runs over the last count positions of the range, one step per number wanted.
        for (long j = span - count; j < span; j++) {
            // A value in [min, min + j]. j + 1 is never more than span, so the value always stays
            // within min..max.
            int pick = (int) (min + ThreadLocalRandom.current().nextLong(j + 1));
            // If pick is already taken, min + j is used instead. Earlier steps only reached values
            // below it, so min + j cannot be in the set yet, and each step adds exactly one
            // number.
            chosen.add(chosen.contains(pick) ? (int) (min + j) : pick);
        }
        List<Integer> numbers = new ArrayList<>(chosen);
        // A HashSet's order is not random, so the result is shuffled.
        Collections.shuffle(numbers);
        return numbers;
    }

    /** Sends an error text to the server (ApiService.recordError); the reply is only logged. */
    public static void postRecordError(Context context, String error) {
        RecordErrorEntity entity = new RecordErrorEntity();
        entity.setErrorStr(error);
        RetrofitManager.getInstance().getApiService().recordError(entity)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseDataBaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseDataBaseBean<String> bean) {
                        Log.d(TAG, "recordError: " + bean.getCode() + " " + bean.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "recordError failed: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bars, unlike getMetrics.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Screen resolution in pixels, e.g. "1080x2340". */
    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = realMetrics(context);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Screen density in dots per inch, e.g. "440". */
    public static String getScreenDPI(Context context) {
        return String.valueOf(realMetrics(context).densityDpi);
    }

    /** Whether the current time is in the daytime range [08:00, 22:00). */
    public static boolean isCurrentTimeInIntradayRange() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 22 is already outside the range: 21:59 is in, 22:00 is not.
        return hour >= INTRADAY_START_HOUR && hour < INTRADAY_END_HOUR;
    }

    /** Shows dialog with msg, unless the activity is finishing. */
    public static void showDialog(Activity activity, String msg, ProgressDialog dialog) {
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity can throw a window exception, so the show is
        // skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // Accepts null and does nothing when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ---- device risk checks (SplashActivity blocks the device when one of them flags it) ----

    /** Whether the device has a display with a real size. */
    public static boolean hasScreen(Context context) {
        DisplayMetrics dm = realMetrics(context);
        // A zero width or height marks a device without a real display.
        return dm.widthPixels > 0 && dm.heightPixels > 0;
    }

    /** Whether USB debugging (adb) is switched on. */
    public static boolean isenable(Context context) {
        // ADB_ENABLED reads 1 when debugging is on. A missing setting counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** Emulator by build properties. */
    public static boolean detectEmulator(Context context) {
        // A single match is enough to flag an emulator. The strings are those that stock emulator
        // images report.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("emulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /** Emulator by the files that QEMU and Genymotion images carry. */
    public static boolean isEmulated(Context context) {
        return anyExists(EMULATOR_FILES);
    }

    /** Whether a proxy host is set in the system properties. */
    public static boolean checkWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A proxy only counts when both a host and a port are set.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
    }

    /** Whether the active network has a proxy. */
    public static boolean isWifiProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any proxy on the default network counts, whatever its kind.
        return cm != null && cm.getDefaultProxy() != null;
    }

    /** Root by a test-keys build or an su binary. */
    public static boolean isDeviceRooted(Context context) {
        String tags = Build.TAGS;
        // A test-keys build or any one of the listed su paths is enough.
        return (tags != null && tags.contains("test-keys")) || anyExists(SU_PATHS);
    }

    /** Root by the files that root managers install. */
    public static boolean checkRootFile(Context context) {
        return anyExists(ROOT_FILES);
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            // Stops at the first path that exists.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
