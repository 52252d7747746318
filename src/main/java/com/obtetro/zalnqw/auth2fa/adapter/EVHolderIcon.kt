/*
 * Each call runs findViewById again for the icon ImageView in the item view; null when it is
 * missing.
 */
package com.obtetro.zalnqw.auth2fa.adapter

import android.view.View
import android.widget.ImageView
import authenticator.passkey.two.factor.authentication.otp.R

class EVHolderIcon(private val itemView: View) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return itemView.findViewById(R.id.icon)
    }
}
