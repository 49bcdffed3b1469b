// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): player states reported
// by QIPlayerControlHandler.getCurrentPlayerState().
package com.qiniu.qmedia.component.player;

public enum QPlayerState {
    /** Before init. */
    IDLE,
    /** init was called, nothing is playing. */
    READY,
    PLAYING,
    /** A media model is loaded and rendering is paused. */
    PAUSED,
    RELEASED
}
