/*
 * Supplies a new BillingClientWrapper bound to AppContext.myApp on every call and caches nothing.
 */
package com.calvania.core.billing

import com.beldazo.utils.AppContext

private object BillingClientWrapperInstance : () -> BillingClientWrapper {
    override fun invoke(): BillingClientWrapper {
        return BillingClientWrapper(AppContext.myApp)
    }
}
