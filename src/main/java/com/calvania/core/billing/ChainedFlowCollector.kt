package com.calvania.core.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile

/**
 * The index picks the mapping. 0 emits not-listed-and-unpaid, 1 emits listed-or-unpaid. Any other
 * index drops values while arg, a suspend predicate, holds for them.
 */
class ChainedFlowCollector(val f: Flow<Any?>, val arg: Any?, val index: Int) : Flow<Any?> {

    override suspend fun collect(flowCollector: FlowCollector<Any?>) {
        when (index) {
            0 -> {
                f.collect(NotRestrictedCollector(flowCollector, arg as SubscriptionRepository))
            }

            1 -> {
                f.collect(RestrictedOrNotPaidCollector(flowCollector, arg as SubscriptionRepository))
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val predicate = arg as suspend (Any?) -> Boolean
                f.dropWhile(predicate).collect(flowCollector)
            }
        }
    }
}
