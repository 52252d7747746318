package com.calvania.core.billing.ui

import android.view.View

import com.beldazo.utils.AppUtils2

/**
 * caseId 0 calls u5.a.b() and then finishes, 1 shows the details layout, and any other value
 * animates the button border.
 */
class SubscribeNewUiRunnable(
    private val activity: SubscribeActivityNew,
    private val caseId: Int
) : Runnable {

    override fun run() {
        when (caseId) {
            0 -> {
                u5.a.b()
                activity.finish()
            }

            1 -> {
                activity.binding.layDetails.visibility = View.VISIBLE
            }

            else -> {
                AppUtils2.playScaleFadeAnimation(activity.binding.buttonBorder)
            }
        }
    }
}
