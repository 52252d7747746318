package com.calvania.core.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Connection listener for the wrapper's client: on success the wrapper loads purchases and prices,
 * otherwise it reports the store as unavailable. The optional actions run after that.
 */
class BillingSetupCallback(
    private val wrapper: BillingClientWrapper,
    private val onReady: (() -> Unit)?,
    private val onFailed: (() -> Unit)?,
) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            wrapper.onConnected()
            onReady?.invoke()
        } else {
            wrapper.onDisconnected(result)
            onFailed?.invoke()
        }
    }

    override fun onBillingServiceDisconnected() {
        wrapper.onDisconnected(null)
        onFailed?.invoke()
    }
}
