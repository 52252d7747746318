/*
 * Routes clicks on the newer subscribe screen by a caseId fixed at construction: 0 starts billing,
 * 1 calls u5.a.b() and then finishes the activity, 2 opens the terms page, and any other value
 * opens the privacy policy page.
 */
package com.calvania.core.billing.ui

import android.view.View

import authenticator.passkey.two.factor.authentication.otp.R

import com.obtetro.zalnqw.web.WebActivity

class SubscribeNewClickListener(
    private val activity: SubscribeActivityNew,
    private val caseId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                activity.launchBilling()
            }

            1 -> {
                u5.a.b()
                activity.finish()
            }

            2 -> {
                // Each page opens in WebActivity with its title read from string resources.
                WebActivity.openWebPage(activity,
                    "https://www.company.example/psk/terms_and_conditions_psk.html",
                    activity.resources.getString(R.string.terms_of_use))
            }

            else -> {
                WebActivity.openWebPage(activity,
                    "https://www.company.example/psk/privacy_policy_psk.html",
                    activity.resources.getString(R.string.privacy_policy))
            }
        }
    }
}
