package com.calnolia.xinchenhezi.newactivity.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.qiniu.qmedia.component.player.QIPlayerControlHandler;
import com.qiniu.qmedia.component.player.QPlayerState;
import com.qiniu.qmedia.component.player.QPlayerStateListener;

/**
 * Seek bar of a video page, tied to one player through setPlayerControlHandler. Its progress is the
 * play position in milliseconds (the bar's max is the span it covers): letting go of the thumb seeks
 * the player there, and each player state change moves the thumb to the player's position.
 */
public class PlayerSeekWidget extends AppCompatSeekBar {

    private QIPlayerControlHandler handler;

    private final QPlayerStateListener stateListener = new QPlayerStateListener() {
        @Override
        public void onStateChanged(QPlayerState state) {
            // The thumb moves only on state changes, not continuously during playback.
            if (handler != null) {
                // The position is clamped to max before the cast to int, so a position past the
                // bar's span pins the thumb at the end.
                setProgress((int) Math.min(handler.getCurrentPosition(), getMax()));
            }
        }
    };

    public PlayerSeekWidget(Context context) {
        super(context);
        // Every constructor installs the drag listener. A later setOnSeekBarChangeListener call by
        // a caller would replace it and stop seeking.
        listenToDrag();
    }

    public PlayerSeekWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToDrag();
    }

    public PlayerSeekWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listenToDrag();
    }

    private void listenToDrag() {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (handler != null) {
                    // Seeks once, when the thumb is released; dragging alone does not move the
                    // player. Nothing happens if no player is bound.
                    handler.seek(seekBar.getProgress());
                }
            }
        });
    }

    /** Ties the bar to a player (a bound page may be re-bound to another one). */
    public void setPlayerControlHandler(QIPlayerControlHandler handler) {
        // Detaches from the previous player so its state changes no longer move this bar.
        if (this.handler != null) {
            this.handler.removeStateListener(stateListener);
        }
        this.handler = handler;
        // The handler is used without a null check, so it must not be null.
        handler.addStateListener(stateListener);
    }
}
