// Stand-in for the short-drama content SDK (not available here): the entry point.
// init() reads the settings file the app names from assets (a missing file is only logged),
// start() then reports success; service() answers from the bundled catalogue /djx/dramas.json and
// factory() builds local widgets. Nothing goes to the network.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public final class DJXSdk {

    private static final String TAG = "DJXSdk";

    private static boolean initCalled;
    private static boolean startSuccess;
    private static String settingsFile;
    private static boolean settingsFound;
    private static DJXWidgetFactory factory;

    private DJXSdk() {
    }

    /** Called back once by {@link #start(StartListener)}. */
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String msg);
    }

    public static synchronized void init(Context context, String settingsAssetName, DJXSdkConfig config) {
        initCalled = true;
        settingsFile = settingsAssetName;
        settingsFound = false;
        if (context != null && settingsAssetName != null) {
            try (InputStream in = context.getAssets().open(settingsAssetName)) {
                byte[] buf = new byte[4096];
                int total = 0;
                int n;
                // The bytes are only counted and never parsed here, while the real SDK takes its
                // app settings from this file.
                while ((n = in.read(buf)) > 0) {
                    total += n;
                }
                settingsFound = true;
                Log.d(TAG, "init: read " + total + " bytes of settings from assets/" + settingsAssetName);
            } catch (Exception e) {
                Log.w(TAG, "init: settings file assets/" + settingsAssetName + " not found; continuing without it");
            }
        }
    }

    /**
     * Reports success at once (on the calling thread) when init was called, whether or not the
     * settings file was found; reports failure if init was never called.
     */
    public static void start(StartListener listener) {
        boolean ok;
        String msg;
        synchronized (DJXSdk.class) {
            ok = initCalled;
            startSuccess = ok;
            if (!ok) {
                msg = "DJXSdk.init was not called";
            } else if (settingsFound) {
                msg = "started with settings " + settingsFile;
            } else {
                msg = "started; settings file " + settingsFile + " was not found in assets";
            }
        }
        Log.d(TAG, "start: " + ok + " (" + msg + ")");
        if (listener != null) {
            listener.onStartComplete(ok, msg);
        }
    }

    public static synchronized boolean isStartSuccess() {
        return startSuccess;
    }

    public static String getVersion() {
        // A fixed string in this stub; the real SDK reports its own version.
        return "stand-in-1.0";
    }

    public static IDJXService service() {
        return DJXCatalogueService.get();
    }

    public static synchronized DJXWidgetFactory factory() {
        if (factory == null) {
            factory = new DJXWidgetFactory();
        }
        return factory;
    }
}
