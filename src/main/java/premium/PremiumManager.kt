package premium

typealias PremiumManager = com.calvania.core.billing.SubscriptionRepository
