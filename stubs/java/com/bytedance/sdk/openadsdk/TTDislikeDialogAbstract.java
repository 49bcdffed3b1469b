// Stand-in for the Pangle (CSJ) ad SDK (not available here): the base of an app's own
// "not interested" dialog (the app's DislikeDialog).
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
