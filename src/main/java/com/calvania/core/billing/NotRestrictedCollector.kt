/*
 * Maps each Boolean purchase flag to true only when the country is not listed and nothing is
 * purchased.
 */
package com.calvania.core.billing

import kotlinx.coroutines.flow.FlowCollector

class NotRestrictedCollector(private val f: FlowCollector<Any?>, private val repository: SubscriptionRepository) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val isPurchased = value as Boolean
        f.emit(repository.isCountryListed().not() && isPurchased.not())
    }
}
