/*
 * Handles three buttons on NewQRActivity by type. Type 0 finishes the screen, type 1 saves the QR
 * code and any other type shares it. Saving and sharing do nothing while qrBitmap is still null.
 */
package com.calvania.auth2fa.ui

import android.view.View

class NewQRClickListener(
    private val activity: NewQRActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.type) {
            0 -> {
                activity.finish()
            }
            1 -> {
                if (activity.qrBitmap != null) {
                    activity.saveQrCode()
                }
            }
            else -> {
                if (activity.qrBitmap != null) {
                    activity.shareQrCode()
                }
            }
        }
    }
}
