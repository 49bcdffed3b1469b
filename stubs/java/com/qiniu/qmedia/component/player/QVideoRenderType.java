// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): how a video stream is
// rendered.
package com.qiniu.qmedia.component.player;

public enum QVideoRenderType {
    PLANE
}
