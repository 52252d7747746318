/*
 * Maps each Boolean purchase flag to true when the country is listed or nothing is purchased,
 * rechecking the country per value.
 */
package com.calvania.core.billing

import kotlinx.coroutines.flow.FlowCollector

class RestrictedOrNotPaidCollector(private val flowCollector: FlowCollector<Any?>, private val repository: SubscriptionRepository) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val isPurchased = value as Boolean
        flowCollector.emit(repository.isCountryListed() || isPurchased.not())
    }
}
