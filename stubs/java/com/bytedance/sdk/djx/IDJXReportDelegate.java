// Stand-in for the short-drama content SDK (not available here): the app's own report page, opened
// with the drama group id. The stand-in player never opens a report page.
package com.bytedance.sdk.djx;

import android.content.Context;

public interface IDJXReportDelegate {
    void onEnter(Context context, long groupId);
}
