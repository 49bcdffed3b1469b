// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): what a stream URL
// carries.
package com.qiniu.qmedia.component.player;

public enum QURLType {
    QAUDIO_AND_VIDEO
}
