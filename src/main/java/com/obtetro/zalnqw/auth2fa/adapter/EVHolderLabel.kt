/*
 * A function object returning the label TextView from the item view, or null when that id is
 * absent.
 */
package com.obtetro.zalnqw.auth2fa.adapter

import android.view.View
import android.widget.TextView
import authenticator.passkey.two.factor.authentication.otp.R

class EVHolderLabel(private val itemView: View) : () -> TextView? {
    override fun invoke(): TextView? {
        return itemView.findViewById(R.id.label)
    }
}
