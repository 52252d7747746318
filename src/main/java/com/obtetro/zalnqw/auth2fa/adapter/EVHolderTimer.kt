/*
 * Looks up the view with id timer in the item view on each call and returns it typed as OTView, or
 * null.
 */
package com.obtetro.zalnqw.auth2fa.adapter

import android.view.View
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.auth2fa.view.OTView

class EVHolderTimer(private val itemView: View) : () -> OTView? {
    override fun invoke(): OTView? {
        return itemView.findViewById(R.id.timer)
    }
}
