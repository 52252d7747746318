/*
 * Turns the billing purchase list into Boolean StateFlows that start eagerly on the main
 * dispatcher with false and then hold the latest value. purchasesFlow is true when any purchase
 * holds either known product; isEligibleFlow and isPremiumFlow combine that flag with
 * isCountryListed on each purchase emission, so a country change alone does not update them. One
 * lazily built instance is shared through several accessors.
 */
package com.calvania.core.billing

import android.content.Context
import android.telephony.TelephonyManager

import com.beldazo.utils.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import java.util.Locale

class SubscriptionRepository(val billingClientWrapper: BillingClientWrapper) {

    val purchasesFlow = booleanState(flow<Any?> { billingClientWrapper.purchases.collect(PurchaseActiveMapper(this)) }, CoroutineScope(Dispatchers.Main), false)

    /**
     * Example: nothing purchased and country not listed gives true; any purchase gives false.
     */
    val isEligibleFlow = booleanState(
        ChainedFlowCollector(
            purchasesFlow, this, 0
        ), CoroutineScope(Dispatchers.Main), false
    )

    /**
     * Example: a listed country gives true whatever is owned; an unlisted country gives true only
     * when nothing is purchased.
     */
    val isPremiumFlow = booleanState(
        ChainedFlowCollector(
            purchasesFlow, this, 1
        ), CoroutineScope(Dispatchers.Main), false
    )

    /** The lifetime product is owned. */
    val isOneTimeEntitled = booleanState(billingClientWrapper.purchases.map { list -> list.any { "oneoff_purchase" in it.products } }, CoroutineScope(Dispatchers.Main), false)

    /** A subscription is owned. */
    val isSubEntitled = booleanState(billingClientWrapper.purchases.map { list -> list.any { "sub_plan" in it.products } }, CoroutineScope(Dispatchers.Main), false)

    // Names other screens use for the flows above.
    val purchaseState get() = this
    val subscribeState get() = this
    val adsState get() = this
    val isPurchased get() = purchasesFlow
    val enabledFlow get() = isEligibleFlow
    val showAds get() = isPremiumFlow
    val showAdsFlow get() = isPremiumFlow

    /** Keeps the latest value of [flow], a Boolean flow, from the start. */
    private fun booleanState(flow: Flow<Any?>, scope: CoroutineScope, initial: Boolean): StateFlow<Boolean> =
        flow.map { it as Boolean }.stateIn(scope, SharingStarted.Eagerly, initial)

    /**
     * Uses the stored country code when it is non-empty, else falls back to the SIM, network and
     * default locale countries in that order; a code counts as listed when it appears as a
     * substring of any noCountries entry.
     */
    fun isCountryListed(): Boolean {
        var isInList = false
        val value = billingClientWrapper.countryHolder.countryCode.value
        if (value.isEmpty()) {
            try {
                val application = AppContext.myApp
                val manager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                var arr = arrayOf(
                    manager.simCountryIso, manager.networkCountryIso, Locale.getDefault().country
                )
                for (code in listOf(*arr)) {
                    if (code.isNotEmpty() && noCountries.isNotEmpty()) {
                        for (country in noCountries) {
                            if (country.contains(code)) {
                                isInList = true
                                return isInList
                            }
                        }
                    }
                }

                return false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        for (country in noCountries) {
            if (country.contains(value)) return true
        }

        return false
    }

    companion object {
        val noCountries = emptyList<String>()
        /**
         * Built on first access; getInstance, instance and INSTANCE all return this one object.
         */
        val instanceLazy = lazy { SubscriptionRepository(BillingClientWrapper.getInstance()) }

        @JvmStatic
        fun getInstance(): SubscriptionRepository {
            return instanceLazy.value
        }

        val instance: SubscriptionRepository
            @JvmName("instance") get() = instanceLazy.value

        val INSTANCE: SubscriptionRepository get() = instanceLazy.value
    }
}
