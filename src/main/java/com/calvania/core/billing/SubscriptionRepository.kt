package com.calvania.core.billing

import android.content.Context
import android.telephony.TelephonyManager

import androidx.datastore.core.q_2

import com.beldazo.utils.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.h_2

import java.util.Locale

class SubscriptionRepository(val billingClientWrapper: BillingClientWrapper) {

    /**
     * Both flows below derive from this one, so they see the same purchase updates.
     */
    val purchasesFlow = h_2.j(q_2(billingClientWrapper.purchases, 1), CoroutineScope(Dispatchers.Main), false)

    val isEligibleFlow = h_2.j(
        ChainedFlowCollector(
            purchasesFlow, this, 0
        ), CoroutineScope(Dispatchers.Main), false
    )

    /**
     * For the same purchases and country this is always the negation of isEligibleFlow.
     */
    val isPremiumFlow = h_2.j(
        ChainedFlowCollector(
            purchasesFlow, this, 1
        ), CoroutineScope(Dispatchers.Main), false
    )

    /**
     * A stored country code takes priority. When it is empty, the SIM, network and locale
     * countries are tried in that order, and the first listed one returns true. Any exception
     * while reading them yields false.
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
                    // Matching is by substring, so any entry containing the code counts as listed.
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
         * Created on the first getInstance call; later calls return the same repository.
         */
        val instanceLazy = lazy { SubscriptionRepository(BillingClientWrapper.getInstance()) }

        fun getInstance(): SubscriptionRepository {
            return instanceLazy.value
        }
    }
}
