/*
 * Invoking it searches the item view for the button_more view and returns null if missing.
 */
package com.obtetro.zalnqw.auth2fa.adapter

import android.view.View
import authenticator.passkey.two.factor.authentication.otp.R

class EVHolderMore(private val itemView: View) : () -> View? {
    override fun invoke(): View? {
        return itemView.findViewById(R.id.button_more)
    }
}
