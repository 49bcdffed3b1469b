package com.calnolia.xinchenhezi.utils;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;

/**
 * Ad listener given to the drama SDK. The SDK's ad callbacks (none in the stand-in) go to the
 * screen's own listener when one is given.
 */
public class DefaultAdListener extends IDJXAdListener {

    /**
     * Null when the screen has no ad listener of its own. getListener then returns null too.
     */
    private final IDJXAdListener listener;

    /**
     * Same as passing null: no screen listener.
     */
    public DefaultAdListener() {
        this(null);
    }

    public DefaultAdListener(IDJXAdListener listener) {
        this.listener = listener;
    }

    public IDJXAdListener getListener() {
        return listener;
    }
}
