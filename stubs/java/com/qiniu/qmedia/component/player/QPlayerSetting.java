// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): the setting values the
// app passes to the control handler. They are only recorded.
package com.qiniu.qmedia.component.player;

public final class QPlayerSetting {

    private QPlayerSetting() {
    }

    public enum QPlayerDecoder {
        QPLAYER_DECODER_SETTING_AUTO
    }

    public enum QPlayerSeek {
        QPLAYER_SEEK_SETTING_NORMAL
    }

    /** What happens once a media model is loaded; PLAYING (also the default) starts playing. */
    public enum QPlayerStart {
        QPLAYER_START_SETTING_PLAYING
    }
}
