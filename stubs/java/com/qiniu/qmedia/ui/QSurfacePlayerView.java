// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): the player view. The
// real one renders video natively; this is a plain black FrameLayout whose control handler only
// records what it is told (see QIPlayerControlHandler).
package com.qiniu.qmedia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qiniu.qmedia.component.player.QIPlayerControlHandler;
import com.qiniu.qmedia.component.player.QPlayerStateListener;
import com.qiniu.qmedia.component.player.QMediaModel;
import com.qiniu.qmedia.component.player.QPlayerSetting;
import com.qiniu.qmedia.component.player.QPlayerState;

import java.util.ArrayList;
import java.util.List;

public class QSurfacePlayerView extends FrameLayout {

    private final ControlHandler controlHandler = new ControlHandler();

    public QSurfacePlayerView(Context context) {
        this(context, null);
    }

    public QSurfacePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QSurfacePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public QIPlayerControlHandler getPlayerControlHandler() {
        return controlHandler;
    }

    private static final class ControlHandler implements QIPlayerControlHandler {

        private final List<QPlayerStateListener> listeners = new ArrayList<>();
        private QPlayerState state = QPlayerState.IDLE;
        private QMediaModel model;
        /**
         * This position changes only on playMediaModel, seek and release, and never advances while
         * PLAYING, unlike a real player, whose position moves with playback.
         */
        private long position;
        private boolean renderPaused;
        private QPlayerSetting.QPlayerDecoder decodeType;
        private QPlayerSetting.QPlayerSeek seekMode;
        private QPlayerSetting.QPlayerStart startAction;
        private float speed = 1.0f;
        private boolean authenticationForced;

        private void setState(QPlayerState newState) {
            if (newState == state) {
                return;
            }
            state = newState;
            for (QPlayerStateListener l : new ArrayList<>(listeners)) {
                l.onStateChanged(newState);
            }
        }

        @Override
        public void init(Context context) {
            if (state == QPlayerState.IDLE || state == QPlayerState.RELEASED) {
                setState(QPlayerState.READY);
            }
        }

        @Override
        public void setDecodeType(QPlayerSetting.QPlayerDecoder decoder) {
            decodeType = decoder;
        }

        @Override
        public void setSeekMode(QPlayerSetting.QPlayerSeek mode) {
            seekMode = mode;
        }

        @Override
        public void setStartAction(QPlayerSetting.QPlayerStart action) {
            startAction = action;
        }

        @Override
        public void forceAuthenticationFromNetwork() {
            authenticationForced = true;
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @Override
        public void playMediaModel(QMediaModel model, long startPosition) {
            this.model = model;
            this.position = Math.max(0, startPosition);
            setState(renderPaused ? QPlayerState.PAUSED : QPlayerState.PLAYING);
        }

        @Override
        public void seek(long position) {
            this.position = Math.max(0, position);
        }

        @Override
        public void pauseRender() {
            renderPaused = true;
            if (model != null && state == QPlayerState.PLAYING) {
                setState(QPlayerState.PAUSED);
            }
        }

        @Override
        public void resumeRender() {
            renderPaused = false;
            if (model != null && state == QPlayerState.PAUSED) {
                setState(QPlayerState.PLAYING);
            }
        }

        @Override
        public void release() {
            model = null;
            position = 0;
            setState(QPlayerState.RELEASED);
        }

        @Override
        public QPlayerState getCurrentPlayerState() {
            return state;
        }

        @Override
        public void addStateListener(QPlayerStateListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeStateListener(QPlayerStateListener listener) {
            listeners.remove(listener);
        }

        @Override
        public QMediaModel getMediaModel() {
            return model;
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public boolean isRenderPaused() {
            return renderPaused;
        }

        @Override
        public QPlayerSetting.QPlayerDecoder getDecodeType() {
            return decodeType;
        }

        @Override
        public QPlayerSetting.QPlayerSeek getSeekMode() {
            return seekMode;
        }

        @Override
        public QPlayerSetting.QPlayerStart getStartAction() {
            return startAction;
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public boolean isAuthenticationForced() {
            return authenticationForced;
        }
    }
}
