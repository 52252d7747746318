package com.calvania.core.billing

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.flow.FlowCollector

/**
 * Reduces a purchase list to one Boolean: true as soon as any purchase's products mention either
 * product id.
 */
class PurchaseActiveMapper(val flowCollector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val list = value as List<Purchase>
        var isPurchased = false
        for (purchase in list) {
            if (purchase.products.contains("oneoff_purchase") or purchase.products.contains("sub_plan")) {
                isPurchased = true
                break
            }
        }
        flowCollector.emit(isPurchased)
    }
}
