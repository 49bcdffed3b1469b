// Stand-in for the short-drama content SDK (not available here): builds the player widgets
// (DJXSdk.factory()). Both are DJXDramaWidget: a detail player for one drama, or the immersive feed,
// which shows the first catalogue drama and opens details through the app's enter delegate.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public final class DJXWidgetFactory {

    DJXWidgetFactory() {
    }

    /**
     * A player for the drama with the params' id, starting at the params' episode. An id that is
     * not in the catalogue gets a placeholder drama whose length is the starting episode.
     */
    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DJXDrama drama = DJXCatalogueService.get().findDrama(params.getDramaId());
        if (drama == null) {
            drama = new DJXDrama();
            drama.id = params.getDramaId();
            drama.title = "短剧 " + params.getDramaId();
            drama.total = Math.max(1, params.getIndex());
        }
        return new DJXDramaWidget(drama, params.getIndex(), params.getCurrentDuration(),
                params.getConfig(), null);
    }

    /** The feed: plays the first catalogue drama; a tap on it calls the enter delegate. */
    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        DJXDrama drama = DJXCatalogueService.get().firstDrama();
        if (drama == null) {
            drama = new DJXDrama();
            drama.title = "";
            drama.total = 1;
        }
        return new DJXDramaWidget(drama, 1, 0, params.getDetailConfig(), params.getEnterDelegate());
    }
}
