// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): what
// QMediaModelBuilder.build makes and the control handler plays. It only holds what it was built
// from; the meaning of the two build flags is not known from the app, so they are kept as given.
package com.qiniu.qmedia.component.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QMediaModel {

    /** One addStreamElement call. */
    public static class StreamElement {
        public final String userType;
        public final QURLType urlType;
        public final int quality;
        public final String url;
        public final boolean selected;
        public final String referer;
        public final String backupUrl;
        public final QVideoRenderType renderType;
        /** The last four string arguments, in order. */
        public final List<String> extras;

        StreamElement(String userType, QURLType urlType, int quality, String url, boolean selected,
                      String referer, String backupUrl, QVideoRenderType renderType, List<String> extras) {
            this.userType = userType;
            this.urlType = urlType;
            this.quality = quality;
            this.url = url;
            this.selected = selected;
            this.referer = referer;
            this.backupUrl = backupUrl;
            this.renderType = renderType;
            this.extras = extras;
        }
    }

    private final List<StreamElement> streamElements;
    private final boolean firstFlag;
    private final boolean secondFlag;

    QMediaModel(List<StreamElement> streamElements, boolean firstFlag, boolean secondFlag) {
        this.streamElements = Collections.unmodifiableList(new ArrayList<>(streamElements));
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public List<StreamElement> getStreamElements() {
        return streamElements;
    }

    /** The url of the selected stream (else the first one), or null when there is none. */
    public String getUrl() {
        for (StreamElement e : streamElements) {
            if (e.selected) {
                return e.url;
            }
        }
        return streamElements.isEmpty() ? null : streamElements.get(0).url;
    }

    public boolean getFirstFlag() {
        return firstFlag;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }
}
