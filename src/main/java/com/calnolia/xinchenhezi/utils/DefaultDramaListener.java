/*
 * Sits between the drama SDK's player callbacks and an optional screen listener fixed at
 * construction. Each overridden callback first writes a debug line with its arguments through
 * DemoLog, then forwards the same arguments unchanged when a wrapped listener is set. Callbacks
 * not overridden here keep the SDK base class's behaviour.
 */
package com.calnolia.xinchenhezi.utils;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;

import java.util.Map;

/**
 * Drama player listener given to the SDK: logs each callback and passes it on to the screen's own
 * listener when there is one (null: log only, no overlay view).
 */
public class DefaultDramaListener extends IDJXDramaListener {

    private static final String TAG = "DefaultDramaListener";

    /**
     * Final and possibly null; every method checks it before forwarding, so one class serves both
     * log-only and forwarding use.
     */
    private final IDJXDramaListener listener;

    public DefaultDramaListener(IDJXDramaListener listener) {
        this.listener = listener;
    }

    @Override
    public View createCustomView(ViewGroup container, Map<String, Object> map) {
        DemoLog.d(TAG, "createCustomView: " + map);
        // The container and map reach the wrapped listener untouched, and whatever view it
        // returns, including null, goes straight back to the SDK.
        return listener == null ? null : listener.createCustomView(container, map);
    }

    @Override
    public void onDJXPageChange(int page, Map<String, Object> map) {
        DemoLog.d(TAG, "onDJXPageChange: " + page + ", " + map);
        if (listener != null) {
            listener.onDJXPageChange(page, map);
        }
    }

    @Override
    public void onDJXVideoPlay(Map<String, Object> map) {
        DemoLog.d(TAG, "onDJXVideoPlay: " + map);
        if (listener != null) {
            listener.onDJXVideoPlay(map);
        }
    }

    @Override
    public void onDJXVideoPause(Map<String, Object> map) {
        DemoLog.d(TAG, "onDJXVideoPause: " + map);
        if (listener != null) {
            listener.onDJXVideoPause(map);
        }
    }

    @Override
    public void onDJXVideoContinue(Map<String, Object> map) {
        DemoLog.d(TAG, "onDJXVideoContinue: " + map);
        if (listener != null) {
            listener.onDJXVideoContinue(map);
        }
    }
}
