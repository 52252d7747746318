/*
 * Dialog button listener that dismisses the dialog it is attached to, whatever its mode and
 * whatever button index arrives.
 */
package com.calvania.auth2fa.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Reading AMFragment.instance or EnterDetailsActivity.defaultCount first initialises that
        // class if it has not been loaded yet.
        switch (this.mode) {
            case 0:
                AMFragment aMFragment = AMFragment.instance;
                dialogInterface.dismiss();
                return;
            default:
                int i2 = EnterDetailsActivity.defaultCount;
                dialogInterface.dismiss();
                return;
        }
    }
}
