/*
 * Holds one subscription offer: its display strings, optional Play Billing product details and
 * token, and mutable UI flags for selection, best-deal marking, tip and sort order.
 */
package com.calvania.core.billing

import androidx.annotation.Keep
import com.android.billingclient.api.ProductDetails

@Keep
data class SubsItem(
    val id: String,
    val numberOfPeriods: String = "",
    val period: String = "",
    val price: String = "",
    val productDetails: ProductDetails? = null,
    val token: String? = null,
    val haveFreePrice: Boolean = false,
    var select: Boolean = false,
    var isBestDeal: Boolean = false,
    var tip: String = "",
    var order: Int = 0
)
