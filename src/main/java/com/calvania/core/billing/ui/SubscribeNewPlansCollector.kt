/*
 * Feeds two flows of the newer subscribe screen into its UI, with caseId choosing the role. With
 * 0, each value is a billing state string that shows or hides the loading dialog. With any other
 * value, it is a map of product details, and each entry becomes one or more SubsItem entries
 * passed to the product list adapter. A value of the wrong type for the role makes the cast throw.
 */
package com.calvania.core.billing.ui

import authenticator.passkey.two.factor.authentication.otp.R

import com.calvania.core.billing.SubsAdapter
import com.calvania.core.billing.SubsItem

import com.android.billingclient.api.ProductDetails

import kotlinx.coroutines.flow.FlowCollector

class SubscribeNewPlansCollector(
    private val activity: SubscribeActivityNew, private val caseId: Int
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        when (caseId) {
            0 -> {
                val state = value as String
                // An empty state is ignored and leaves the dialog as it is; any non-empty value
                // other than "start_ok" dismisses it.
                if (state.isNotEmpty()) {
                    if (state == "start_ok") {
                        activity.showLoadingDialog()
                    } else {
                        activity.dismissLoadingDialog()
                    }
                }
            }

            else -> {
                val details = value as Map<*, *>

                // The list's adapter must already be a SubsAdapter, or this cast throws.
                val adapter =
                    activity.binding.productList.adapter as SubsAdapter

                for ((plan, det) in details) {
                    // Only the "oneoff_purchase" key is read as a one-time product; every other
                    // key is read as a subscription product.
                    if (plan == "oneoff_purchase") {
                        val detail = det as ProductDetails
                        val planFromDetail: String = detail.productId
                        val period = activity.getString(R.string.lifetime)

                        // Uses the fixed "$69.99" text whenever there is no one-time offer.
                        val oneTimePrice: String = detail.oneTimePurchaseOfferDetails?.formattedPrice ?: "$69.99"

                        // The lifetime item gets the infinity sign as its period count and is
                        // built without an offer token.
                        adapter.updateItem(
                            SubsItem(
                                id = planFromDetail,
                                numberOfPeriods = "\u221E",
                                period = period,
                                price = oneTimePrice,
                                productDetails = detail
                            )
                        )
                    } else {
                        // Details without offers are skipped; each offer is added as a
                        // separate item.
                        for (offer in (det as ProductDetails).subscriptionOfferDetails ?: continue) {
                            // Item ids come from the base plan, so several offers on one base plan
                            // give items with the same id.
                            val planFromDetail: String = offer.basePlanId
                            val priceGroup: String = "1"
                            // Base plans other than week, year and month get an empty period
                            // label.
                            val period: String = when (offer.basePlanId) {
                                "week" -> activity.getString(R.string.week)
                                "year" -> activity.getString(R.string.year)
                                "month" -> activity.getString(R.string.month)
                                else -> ""
                            }

                            var priceValue: String = "0"
                            var priceMicros = 0L

                            // the plan shows the price of its most expensive pricing phase
                            for (phase in offer.pricingPhases.pricingPhaseList) {
                                val micros: Long = phase.priceAmountMicros

                                // Because the comparison is strict and starts from zero, free
                                // phases are never picked, and among equal prices the first one
                                // wins. For example, phases of 0 and 4990000 micros show the
                                // second phase's formatted price, while an offer made only of free
                                // phases keeps "0".
                                if (micros > priceMicros) {
                                    priceMicros = micros
                                    priceValue = phase.formattedPrice
                                }
                            }

                            adapter.updateItem(
                                SubsItem(
                                    id = planFromDetail,
                                    numberOfPeriods = priceGroup,
                                    period = period,
                                    price = priceValue,
                                    productDetails = det,
                                    token = offer.offerToken,
                                    haveFreePrice = offer.offerId != null
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
