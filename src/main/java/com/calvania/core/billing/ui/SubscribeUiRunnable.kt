package com.calvania.core.billing.ui

import android.view.View

import com.beldazo.utils.AppUtils2

/**
 * caseId 0 closes the activity, 1 reveals the details layout, and any other value animates the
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
                activity.binding.layDetails.visibility = View.VISIBLE
            }

            else -> {
                AppUtils2.playScaleFadeAnimation(activity.binding.buttonBorder)
            }
        }
    }
}
