/*
 * Billing test helpers shared by the package and tests of the paywall and premium features. buy
 * feeds a hand-built purchase into the wrapper's own listener, and forgetPurchases empties the
 * wrapper's kept purchases through reflection. remote exposes the remote config map for edits, and
 * started drains the queue of started activities. BillingTest saves the remote config before each
 * test and restores it afterwards, while purchases are reset on both sides, because these
 * singletons outlive a test. The tests check which paywall screen opens, plan order and selection,
 * the subscribe screen's buttons and close delay, and what a completed, pending or missing
 * purchase unlocks.
 */
package billing

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import authenticator.passkey.two.factor.authentication.otp.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.beldazo.utils.AppUtils
import com.calvania.auth2fa.ui.AMFragment
import com.calvania.core.ads.AdManager
import com.calvania.core.billing.BillingClientWrapper
import com.calvania.core.billing.FunctionId
import com.calvania.core.billing.SubsAdapter
import com.calvania.core.billing.SubscriptionRepository
import com.calvania.core.billing.ui.SubscribeActivity
import com.calvania.core.billing.ui.SubscribeActivityNew
import com.obtetro.zalnqw.AppSettings
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Runs the main looper for [s] seconds of clock time. */
fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

/** A purchase reported by the store, through the app's own purchase listener (state 4 = pending). */
fun buy(product: String, state: Int = 0) {
    // The token embeds product and state, so buy("sub_plan") gives t-sub_plan-0 and a pending
    // purchase of the same product gets a different token.
    val json = """{"productId":"$product","purchaseToken":"t-$product-$state","purchaseState":$state,"acknowledged":true}"""
    val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
    // Delivered as an OK update to the wrapper's listener, the same entry point the billing
    // library calls.
    BillingClientWrapper.getInstance().onPurchasesUpdated(ok, mutableListOf(Purchase(json, "sig")))
    // A zero-length idle runs only work already due, which lets the posted purchase handling
    // finish.
    idle()
}

/** The singletons outlive a test: forget the purchases, as a store answering "nothing owned" would. */
fun forgetPurchases() {
    // keepPurchases is private, so it is found by reflection with its exact parameter types and
    // made accessible.
    val keep = BillingClientWrapper::class.java.getDeclaredMethod("keepPurchases", String::class.java, List::class.java, Boolean::class.java)
    keep.isAccessible = true
    // Every product type gets an empty list and false, the state a store answering "nothing owned"
    // leaves.
    for (type in BillingClientWrapper.productTypes) keep.invoke(BillingClientWrapper.getInstance(), type, emptyList<Purchase>(), false)
    // Called so the repository singleton exists before the looper is idled.
    SubscriptionRepository.getInstance()
    idle()
}

@Suppress("UNCHECKED_CAST")
fun remote(): MutableMap<String, String> {
    // The config values sit behind a Kotlin lazy delegate whose backing field is named
    // values$delegate. Reading the Lazy's value gives the live map, so tests can set keys such as
    // store_v in place.
    val f = AppSettings.RemoteConfig::class.java.getDeclaredField("values\$delegate").apply { isAccessible = true }
    return (f.get(AppSettings.remoteConfig) as Lazy<Map<String, String>>).value as MutableMap<String, String>
}

/**
 * Pulls started intents until the queue is empty and returns their class names in start order;
 * each call drains the queue.
 */
fun started(): List<String> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .mapNotNull { it.component?.className }.toList()

/**
 * One second of looper time lets MainActivity's posted start-up work run before it is returned.
 */
fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle(1) }.get()

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    // A copy of the remote config taken before each test and written back after it, since tests
    // edit the shared map.
    private val saved = HashMap<String, String>()

    @Before fun setUp() {
        ShadowChoreographer.setPaused(true)
        saved.putAll(remote())
        forgetPurchases()
        // Drains activities started before this test, so started() later sees only this test's
        // starts.
        started()
    }

    @After fun tearDown() {
        remote().putAll(saved)
        forgetPurchases()
    }

    // Builds the extra that the feature checks read as the current item count.
    private fun count(n: Int) = Bundle().apply { putInt("item_count", n) }

    @Test fun paywallOpensOnFirstStartAndStoreVPicksTheScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 11 s of looper time lets the splash finish and start its next screen; that intent opens
        // MainActivity as the app would.
        idle(11)
        val next = shadowOf(splash).nextStartedActivity
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        idle(1)
        // On a first start MainActivity must open SubscribeActivity; with store_v set to 1 it
        // opens SubscribeActivityNew instead.
        assertTrue(started().contains(SubscribeActivity::class.java.name))
        remote()["store_v"] = "1"
        openMain()
        assertTrue(started().contains(SubscribeActivityNew::class.java.name))
    }

    private fun plans(): Pair<SubscribeActivity, SubsAdapter> {
        val a = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        // The list adapter is read after idling, once the screen has filled it.
        idle()
        return a to (a.binding.productList.adapter as SubsAdapter)
    }

    @Test fun plansListedWithFallbackPricesSecondSelectedTapSelects() {
        val (a, adapter) = plans()
        assertEquals(listOf("oneoff_purchase", "week", "year", "month"), adapter.items.map { it.id })
        // The prices are the fallback values, and the second plan, week, starts selected.
        assertEquals(listOf("$69.99", "$3.99", "$49.99", "$12.99"), adapter.items.map { it.price })
        assertEquals(listOf(false, true, false, false), adapter.items.map { it.select })
        val list = a.binding.productList
        // RecyclerView makes no view holders until it is measured and laid out, so the list gets a
        // 2000x800 frame before position 3 is looked up.
        list.measure(0, 0); list.layout(0, 0, 2000, 800)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("month", adapter.getSelectedItem()!!.id)
        // A tap moves the selection, so exactly one plan is selected at a time.
        assertEquals(listOf(false, false, false, true), adapter.items.map { it.select })
    }

    @Test fun planOrderFollowsSubscribeOrder() {
        // Set before plans() opens the screen, so the list is built in the configured order.
        remote()["subscribe_order"] = "3|0|1|2"
        assertEquals(listOf("year", "oneoff_purchase", "week", "month"), plans().second.items.map { it.id })
    }

    @Test fun buyRestoreTermsAndClose() {
        val c = Robolectric.buildActivity(SubscribeActivityNew::class.java).setup()
        val a = c.get()
        idle()
        // Subscribing and restoring with nothing owned must keep the screen open and leave the
        // premium flow false.
        a.binding.btnSubscribe.performClick()
        a.binding.btnRestore.performClick()
        idle()
        assertFalse(a.isFinishing)
        assertFalse(SubscriptionRepository.getInstance().purchasesFlow.value)
        a.binding.termsOfUse.performClick()
        a.binding.privacyPolicy.performClick()
        // The terms and privacy links each start one activity.
        assertEquals(2, started().size)
        assertEquals(View.INVISIBLE, a.binding.btnClose.visibility)
        // The close button starts invisible and must show within six one-second looper steps.
        repeat(6) { idle(1) }
        assertEquals(View.VISIBLE, a.binding.btnClose.visibility)
        a.binding.btnClose.performClick()
        assertTrue(a.isFinishing)
        // A SubscribeActivity opened afterwards must show its close button after the same delay.
        val old = plans().first
        repeat(6) { idle(1) }
        assertEquals(View.VISIBLE, old.binding.btnClose.visibility)
    }

    @Test fun purchaseMakesUserPremium() {
        for (product in listOf("oneoff_purchase", "sub_plan")) {
            // Purchases are forgotten at the start of each round, so each product is checked on
            // its own.
            forgetPurchases()
            // Cloud backup is refused before any purchase.
            assertFalse(AppUtils.isFunctionAvailable(FunctionId.CLOUD_BACKUP, null))
            buy(product)
            assertTrue(SubscriptionRepository.getInstance().purchasesFlow.value)
            assertFalse(AdManager.isAdsEnabled())
            // After a purchase, ads are off and adding a sixth 2FA entry or passkey (item_count 5)
            // is allowed, as is cloud backup.
            assertTrue(AppUtils.isFunctionAvailable(FunctionId.ADD_2FA, count(5)))
            assertTrue(AppUtils.isFunctionAvailable(FunctionId.ADD_PASSKEY, count(5)))
            assertTrue(AppUtils.isFunctionAvailable(FunctionId.CLOUD_BACKUP, null))
        }
        openMain()
        val toolbar = AMFragment.instance!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        // For a premium user the first item of the 2FA screen's toolbar menu is hidden.
        assertFalse(toolbar.menu.getItem(0).isVisible)
    }

    @Test fun freeLimitsAndPendingPurchase() {
        // purchaseState 4 is a pending purchase, which must unlock nothing and leave ads on.
        buy("oneoff_purchase", state = 4)
        assertFalse(SubscriptionRepository.getInstance().purchasesFlow.value)
        assertTrue(AdManager.isAdsEnabled())
        for (id in listOf(FunctionId.ADD_2FA, FunctionId.ADD_PASSKEY)) {
            // The free limit allows adding when one item exists and refuses it at two.
            assertTrue(AppUtils.isFunctionAvailable(id, count(1)))
            assertFalse(AppUtils.isFunctionAvailable(id, count(2)))
        }
        // Cloud backup is refused to free users even with no items.
        assertFalse(AppUtils.isFunctionAvailable(FunctionId.CLOUD_BACKUP, count(0)))
    }

    @Test fun paidUserSeesNoPaywall() {
        buy("sub_plan")
        openMain()
        // No activity whose class name contains Subscribe may have been started.
        assertFalse(started().any { it.contains("Subscribe") })
    }
}
