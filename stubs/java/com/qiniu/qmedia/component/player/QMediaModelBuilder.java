// Stand-in for the Qiniu QPlayer2 SDK (native player, not available here): collects stream
// elements and builds a QMediaModel.
package com.qiniu.qmedia.component.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QMediaModelBuilder {

    private final List<QMediaModel.StreamElement> elements = new ArrayList<>();

    public QMediaModelBuilder() {
    }

    public QMediaModelBuilder addStreamElement(String userType, QURLType urlType, int quality, String url,
                                               boolean isSelected, String referer, String backupUrl,
                                               QVideoRenderType renderType, String extra1, String extra2,
                                               String extra3, String extra4) {
        elements.add(new QMediaModel.StreamElement(userType, urlType, quality, url, isSelected, referer,
                backupUrl, renderType,
                Collections.unmodifiableList(Arrays.asList(extra1, extra2, extra3, extra4))));
        return this;
    }

    public QMediaModel build(boolean firstFlag, boolean secondFlag) {
        return new QMediaModel(elements, firstFlag, secondFlag);
    }
}
