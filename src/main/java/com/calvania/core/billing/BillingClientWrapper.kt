/*
 * Wraps one BillingClient that sends purchase updates back to this class, and exposes what it
 * learns as flows: owned purchases, product details keyed by product id, a ready flag, the billing
 * country and short status texts. connectBilling starts the connection. BillingSetupCallback then
 * calls onConnected or onDisconnected, and onConnected queries purchases for both product types,
 * the two products' details and the country. Owned purchases are kept per type in purchasesByType
 * and flattened into purchases on each change. The shared instance comes from getInstance and is
 * built lazily on the application.
 */
package com.calvania.core.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.obtetro.zalnqw.main.MyApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's side of Play Billing: connects the client, keeps the owned purchases, the product details
 * and the billing country, and starts purchases. Only purchases in the PURCHASED state are kept, so a
 * pending purchase grants nothing.
 */
class BillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    /**
     * Uses the application context so that the long-lived client does not hold an Activity; the
     * given context is only a fallback.
     */
    private val appContext = context.applicationContext ?: context

    /**
     * Built on first use. setListener(this) sends every purchase update to onPurchasesUpdated, and
     * one-time products are allowed to stay pending.
     */
    val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(appContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * Maps each product type to its owned purchases. It is changed only while locked in
     * keepPurchases, and purchasesState always gets the flattened values.
     */
    private val purchasesByType = mutableMapOf<String, List<Purchase>>()
    private val purchasesState = MutableStateFlow<List<Purchase>>(emptyList())
    val purchases: Flow<List<Purchase>> = purchasesState

    private val productDetailsState = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    val productDetailsFlow: Flow<Map<String, ProductDetails>> = productDetailsState

    /**
     * tryEmit never suspends. A status sent while nothing collects is lost, and once 8 are
     * buffered for a slow collector, further ones fail.
     */
    private val status = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** "start_ok" while the store's purchase screen is up; any other text ends the wait. */
    val statusFlow: Flow<String> = status

    private val billingReady = MutableStateFlow(false)
    val billingReadyFlow: StateFlow<Boolean> = billingReady

    /** Holds the Play billing country; empty until the store answers. */
    val countryHolder = CountryHolder()

    class CountryHolder {
        internal val code = MutableStateFlow("")
        val countryCode: StateFlow<String> = code
    }

    /** Called once a purchase has gone through. */
    var resultCallback: ((Any?) -> Unit)? = null

    fun connectBilling() {
        // Skips starting again while the client is ready; the callback is given no extra actions.
        if (!billingClient.isReady) billingClient.startConnection(BillingSetupCallback(this, null, null))
    }

    /** Runs when the client has connected: loads purchases, prices and the billing country. */
    internal fun onConnected() {
        billingReady.value = true
        queryPurchases()
        queryProductDetails(BillingClient.ProductType.INAPP, "oneoff_purchase")
        queryProductDetails(BillingClient.ProductType.SUBS, "sub_plan")
        // The country is set only for an OK answer that carries a config, so a failed answer
        // leaves it empty.
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { result, config ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && config != null) {
                countryHolder.code.value = config.countryCode
            }
        }
    }

    internal fun onDisconnected(result: BillingResult?) {
        billingReady.value = false
        // A null result means a dropped service and gives "disconnected"; a failed setup gives
        // "unavailable_" followed by its response code.
        status.tryEmit(if (result == null) "disconnected" else "unavailable_${result.responseCode}")
    }

    private fun queryProductDetails(type: String, productId: String) {
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        billingClient.queryProductDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Merges by product id, so the INAPP and SUBS answers add to each other and a
                // repeated query replaces only its own product.
                productDetailsState.value = productDetailsState.value + list.associateBy { it.productId }
            }
        }
    }

    private fun queryPurchases() {
        // One query per product type. Each OK answer replaces that type's list, and every answer,
        // failed or not, emits "restore_" with its code.
        for (type in productTypes) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    keepPurchases(type, list, false)
                }
                status.tryEmit("restore_" + result.responseCode)
            }
        }
    }

    /** Keeps the PURCHASED ones of [list] for [type], added to the known ones or replacing them. */
    private fun keepPurchases(type: String, list: List<Purchase>, add: Boolean) {
        val owned = list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        synchronized(purchasesByType) {
            // With add, known purchases stay unless the update carries the same token, so nothing
            // is listed twice; for example, known A and B plus an update of B gives A, B. Without
            // add, the store's answer becomes the whole list for that type.
            val known = if (add) purchasesByType[type].orEmpty().filter { old -> owned.none { it.purchaseToken == old.purchaseToken } } else emptyList()
            purchasesByType[type] = known + owned
            purchasesState.value = purchasesByType.values.flatten()
        }
        // Runs outside the lock, and the empty callback ignores the outcome. A purchase skipped
        // because the client was not ready stays unacknowledged until a later keepPurchases call
        // reaches it.
        for (purchase in owned) {
            if (!purchase.isAcknowledged && billingClient.isReady) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { }
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, params: BillingFlowParams) {
        val result = billingClient.launchBillingFlow(activity, params)
        // "start_ok" only means the store screen opened; the outcome arrives later in
        // onPurchasesUpdated.
        status.tryEmit(if (result.responseCode == BillingClient.BillingResponseCode.OK) "start_ok" else "unavailable_${result.responseCode}")
    }

    /** Restores purchases: asks the store again for everything the user owns. */
    fun subscribe(arg: Any?) {
        // When the client is not connected, connecting is enough, because onConnected queries
        // purchases itself.
        if (billingClient.isReady) queryPurchases() else connectBilling()
    }

    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        // A cancelled or failed purchase, or an OK with no list, only reports its code and leaves
        // the stored purchases unchanged.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
            status.tryEmit("purchase_" + result.responseCode)
            return
        }
        val bought = list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // A purchase that lists the one-off product goes to INAPP; every other purchase goes to
        // SUBS.
        val (inApp, subs) = bought.partition { "oneoff_purchase" in it.products }
        keepPurchases(BillingClient.ProductType.INAPP, inApp, true)
        keepPurchases(BillingClient.ProductType.SUBS, subs, true)
        status.tryEmit("purchase_" + result.responseCode)
        // The callback receives the list of PURCHASED items, and only when there is at least one.
        if (bought.isNotEmpty()) resultCallback?.invoke(bought)
    }

    companion object {
        @JvmField
        val productTypes: List<String> = listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)

        @JvmField
        val lazyHolder: Lazy<BillingClientWrapper> = lazy { BillingClientWrapper(MyApp.instance) }

        @JvmStatic
        fun getInstance(): BillingClientWrapper = lazyHolder.value
    }
}
