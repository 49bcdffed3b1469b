// Stand-in for the short-drama content SDK (not available here): called by the feed (draw) widget
// when the user opens a drama's detail; duration is the played position in seconds.
package com.bytedance.sdk.djx;

import android.content.Context;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXDramaDetailDelegate {
    void onEnter(Context context, DJXDrama drama, int duration);
}
