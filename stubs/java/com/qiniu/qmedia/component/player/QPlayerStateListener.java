// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): told about every
// player state change (see QIPlayerControlHandler.addStateListener).
package com.qiniu.qmedia.component.player;

public interface QPlayerStateListener {
    void onStateChanged(QPlayerState state);
}
