package com.calvania.core.billing.ui

import android.view.View

import com.beldazo.utils.AppUtils2

/**
 * caseId 0 closes the activity, 1 reveals the close button, and any other value animates the
 * button border.
 */
class SubscribeUiRunnable(
    private val activity: SubscribeActivity,
    private val caseId: Int
) : Runnable {

    override fun run() {
        when (caseId) {
            0 -> activity.finish()

            1 -> {
                activity.binding.btnClose.visibility = View.VISIBLE
            }

            else -> {
                AppUtils2.playScaleFadeAnimation(activity.binding.buttonBorder)
            }
        }
    }
}
