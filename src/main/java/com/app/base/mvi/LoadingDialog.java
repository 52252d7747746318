/*
 * Plain Dialog subclass whose constructor only forwards the context and theme resource id.
 */
package com.app.base.mvi;

import android.app.Dialog;
import android.content.Context;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int i) {
        super(context, i);
    }
}
