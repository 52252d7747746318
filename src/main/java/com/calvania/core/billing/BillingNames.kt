package com.calvania.core.billing

import android.view.View

// Other names the screens use for the entitlement repository and the plan list adapter.
typealias BillingManager = SubscriptionRepository
typealias BillingRepository = SubscriptionRepository
typealias SubsAdapter = SubscriptionAdapter

// The plan list's listener types.
typealias PlanClickListener = (SubsItem, View, Int) -> Unit
typealias PlanSelectedListener = (SubsItem) -> Unit
