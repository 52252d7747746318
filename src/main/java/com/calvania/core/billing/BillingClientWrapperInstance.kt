package com.calvania.core.billing

import c4.ActionCallback
import com.beldazo.utils.AppContext

private object BillingClientWrapperInstance : ActionCallback<BillingClientWrapper> {
    /**
     * Each call builds a new wrapper on the app context and never reuses one.
     */
    override fun invoke(): BillingClientWrapper {
        return BillingClientWrapper(AppContext.myApp)
    }
}
