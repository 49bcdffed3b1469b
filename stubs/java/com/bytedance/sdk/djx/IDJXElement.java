// Stand-in for the short-drama content SDK (not available here): an SDK element that wraps one
// drama.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXElement {
    DJXDrama getDrama();
}
