// Stand-in for the short-drama content SDK (not available here): player callbacks. An abstract
// class with empty defaults; the app subclasses it and overrides what it needs. The stand-in
// widget calls createCustomView once when its view is built, onDJXPageChange and onDJXVideoPlay
// when an episode starts, and onDJXVideoPause / onDJXVideoContinue when its fragment pauses and
// resumes. The map holds drama_id, title, desc, total, index (episode), status (0 = finished),
// cover_image and type.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class IDJXDramaListener {

    public IDJXDramaListener() {
    }

    /** Returns an overlay view to add above the player, or null for none. */
    public View createCustomView(ViewGroup container, Map<String, Object> map) {
        return null;
    }

    public void onDJXPageChange(int page, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }
}
