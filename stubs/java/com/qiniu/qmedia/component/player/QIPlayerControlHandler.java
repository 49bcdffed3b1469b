// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): the control handler of
// a QSurfacePlayerView. Nothing is decoded; the handler records the media model, the settings and
// the play/pause/render state it is given (read them with the getters below) and tells the
// registered state listeners whenever the state changes. State rules: init -> READY;
// playMediaModel -> PLAYING, or PAUSED when rendering is paused; pauseRender -> PAUSED
// (if a model is loaded); resumeRender -> PLAYING (if a model is loaded); release -> RELEASED.
package com.qiniu.qmedia.component.player;

import android.content.Context;

public interface QIPlayerControlHandler {

    void init(Context context);

    void setDecodeType(QPlayerSetting.QPlayerDecoder decoder);

    void setSeekMode(QPlayerSetting.QPlayerSeek seekMode);

    void setStartAction(QPlayerSetting.QPlayerStart startAction);

    void forceAuthenticationFromNetwork();

    void setSpeed(float speed);

    void playMediaModel(QMediaModel model, long startPosition);

    void seek(long position);

    void pauseRender();

    void resumeRender();

    void release();

    QPlayerState getCurrentPlayerState();

    void addStateListener(QPlayerStateListener listener);

    void removeStateListener(QPlayerStateListener listener);

    // ---- recorded values ----

    QMediaModel getMediaModel();

    /** Start position of the last playMediaModel, or the position of the last seek after it (ms). */
    long getCurrentPosition();

    boolean isRenderPaused();

    QPlayerSetting.QPlayerDecoder getDecodeType();

    QPlayerSetting.QPlayerSeek getSeekMode();

    QPlayerSetting.QPlayerStart getStartAction();

    float getSpeed();

    boolean isAuthenticationForced();
}
