/*
 * Handles clicks on the subscribe screen: caseId 0 starts the purchase through the activity, and
 * any other value closes it.
 */
package com.calvania.core.billing.ui

class SubscribeClickListener(
    private val activity: SubscribeActivity,
    private val caseId: Int
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View?) {
        when (caseId) {
            0 -> {
                activity.launchPurchase()
            }

            else -> {
                activity.finish()
            }
        }
    }
}
