package com.calvania.core.billing.ui

// Names SubscribeActivity uses for the classes that do that work.
typealias SubscribeRunnable = SubscribeUiRunnable
typealias SubscribeFlowCollector = SubscribePlansCollector

val BillingReadyCollector: BooleanCollector get() = BooleanCollector.zeroInstance
