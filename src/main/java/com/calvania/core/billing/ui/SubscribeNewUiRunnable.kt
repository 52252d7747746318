package com.calvania.core.billing.ui

import android.view.View

import com.beldazo.utils.AppUtils2

/**
 * caseId 0 calls u5.a.b() and then finishes, 1 shows the close button, and any other value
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
                activity.binding.btnClose.visibility = View.VISIBLE
            }

            else -> {
                AppUtils2.playScaleFadeAnimation(activity.binding.buttonBorder)
            }
        }
    }
}
