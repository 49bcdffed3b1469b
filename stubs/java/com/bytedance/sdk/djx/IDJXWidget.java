// Stand-in for the short-drama content SDK (not available here): a player widget built by
// DJXSdk.factory(); the app adds getFragment() to its own layout and moves episodes through it.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {

    Fragment getFragment();

    /** Moves to episode index (1-based); a locked episode first runs the unlock flow. */
    void setCurrentDramaIndex(int index);

    void openDramaGallery();

    /** Moves the current episode to the given position in milliseconds. */
    void seekTo(long positionMs);

    void destroy();
}
