/*
 * Dialog key listener that ends the whole process with exit status 0 when Back is pressed; other
 * key events are left unhandled.
 */
package com.obtetro.zalnqw.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ExitOnBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back key pressed down: terminate the process.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                System.exit(0);
                handled = true;
            }
        }
        // Returning false lets the dialog apply its default handling.
        return handled;
    }
}
