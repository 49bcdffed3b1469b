package com.calnolia.xinchenhezi.util;

import android.content.Context;
import android.util.AttributeSet;

import com.qiniu.qmedia.ui.QSurfacePlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's video player view (a Qiniu player view). Every instance is remembered (weakly, so a
 * dropped view is not kept alive) so that releaseAllVideos() can stop and release all of them at
 * once when a screen is left.
 */
public class MyVideoPlayer extends QSurfacePlayerView {

    /**
     * Weak keys: a view no longer referenced anywhere else drops out of the set by itself.
     */
    private static final Set<MyVideoPlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<MyVideoPlayer, Boolean>());

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so each instance is registered exactly once.
        PLAYERS.add(this);
    }

    /**
     * Releases the player of every MyVideoPlayer still in use. They stay remembered, so a player
     * set up again on the same view is released by the next call.
     */
    public static void releaseAllVideos() {
        // Iterates over a copy because the weak set can lose entries while the loop runs.
        for (MyVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.getPlayerControlHandler().release();
        }
    }
}
