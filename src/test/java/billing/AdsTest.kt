/*
 * Robolectric tests of the shared ad manager. They cover when the ad SDK starts, how pooled
 * interstitial and native ads are taken or skipped once expired, app-open ads on splash and on
 * return to foreground, the banner, and suppression for premium users. AdManager.instance and the
 * billing singletons outlive each test, so setUp clears the manager's pools and flags and resets
 * purchases through the package's billing helpers. With the choreographer paused, the tests drive
 * the main looper themselves and use a counting continuation to check that every show call
 * finishes exactly once.
 */
package billing

import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvania.core.ads.AdAction
import com.calvania.core.ads.AdManager
import com.calvania.core.ads.TimedValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.obtetro.zalnqw.main.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter, so each use reads AdManager.instance afresh instead of keeping one reference.
     */
    private val ads get() = AdManager.instance
    private var runs = 0
    /**
     * The continuation passed to every show call; tests read runs to count how often it fired.
     */
    private val then = AdAction { runs++ }

    @Before fun setUp() {
        // Frame callbacks then run only as the tests advance the main looper.
        ShadowChoreographer.setPaused(true)
        forgetPurchases()
        // The manager is a process-wide singleton, so a previous test's started flag, pooled ads,
        // app-open ad and showing flags are cleared here.
        ads.initialized.set(false)
        ads.interstitialAds.entries.clear(); ads.nativeAds.entries.clear(); ads.appOpenAd = null
        ads.interstitialShowing = false; ads.appOpenShowing = false
    }

    /**
     * Resetting purchases afterwards as well keeps a plan bought here from carrying into later
     * tests.
     */
    @After fun tearDown() = forgetPurchases()

    /** The screens start the SDK after consent (MainActivity); waits for the posted pre-loads. */
    private fun mainWithAds(): MainActivity {
        val main = openMain()
        val deadline = System.currentTimeMillis() + 10_000
        // Pre-loads are posted and fill asynchronously, so this alternates a 20 ms sleep with
        // idling the looper until both pools hold an ad. After 10 s it returns without failing and
        // leaves the gap to the caller's asserts.
        while (!(ads.interstitialAds.hasAd() && ads.nativeAds.hasAd()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        return main
    }

    @Test fun sdkStartsAfterConsentUnlessPremium() {
        // A bought subscription must keep MainActivity from starting the SDK; once it is
        // forgotten, a new MainActivity starts it and fills every pool.
        buy("sub_plan")
        openMain()
        assertFalse(ads.initialized.get())
        forgetPurchases()
        mainWithAds()
        assertTrue(ads.initialized.get())
        assertTrue(ads.interstitialAds.hasAd() && ads.nativeAds.hasAd() && ads.isAppOpenAdFresh())
    }

    @Test fun pooledAdsShownWhereAskedThenContinuationRunsOnce() {
        val main = mainWithAds()
        // The first pooled interstitial is kept so the test can check it left the pool after being
        // shown.
        val inter = ads.interstitialAds.entries.first().value
        ads.showInterstitialAd(main, then)
        // The asserts follow the call with no idling, so the show, its continuation and the
        // cleared showing flag must all complete within the call.
        assertEquals(1, runs)
        assertFalse(ads.interstitialAds.entries.any { it.value === inter })
        assertFalse(ads.interstitialShowing)
        // Layouts 1 and 0 are both tried; each call must return the pool's current first native ad
        // and put exactly one view into the frame.
        for (layout in listOf(1, 0)) {
            val native = ads.nativeAds.entries.first().value
            val frame = FrameLayout(main)
            assertSame(native, ads.populateNativeAd(main, frame, layout))
            assertEquals(1, frame.childCount)
        }
    }

    @Test fun expiredPoolEntryIsNotShown() {
        val main = mainWithAds()
        val inter = ads.interstitialAds.entries.removeAt(0).value as InterstitialAd
        ads.interstitialAds.entries.clear()
        // Re-adds the same ad stamped one millisecond before now, which the manager must treat as
        // expired.
        ads.interstitialAds.entries.add(TimedValue(inter, System.currentTimeMillis() - 1))
        ads.showInterstitialAd(main, then)
        assertEquals(1, runs)
        // The continuation still ran once, but no full-screen callback was attached, so the stale
        // ad was never shown.
        assertNull(inter.fullScreenContentCallback)
        val native = ads.nativeAds.entries.removeAt(0).value
        ads.nativeAds.entries.clear()
        ads.nativeAds.entries.add(TimedValue(native, System.currentTimeMillis() - 1))
        val frame = FrameLayout(main)
        // The stale native entry is likewise refused: null is returned and the frame stays empty.
        assertNull(ads.populateNativeAd(main, frame, 1))
        assertEquals(0, frame.childCount)
    }

    @Test fun appOpenAdOnSplashAndOnReturnToForeground() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val first = ads.appOpenAd
        assertNotNull(first)
        // After 11 s of looper time the splash's app-open ad must have been replaced by a
        // different object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertNotSame(first, ads.appOpenAd)
        splash.pause().stop().destroy()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(1)
        val before = ads.appOpenAd
        assertNotNull(before)
        (RuntimeEnvironment.getApplication() as MyApp).onStart(ProcessLifecycleOwner.get())
        idle(1)
        assertNotSame(before, ads.appOpenAd)
        ads.showAppOpenAd(c.get(), then)
        assertEquals(1, runs)
    }

    @Test fun bannerFillsMainContainer() {
        val main = mainWithAds()
        assertTrue(main.binding.adViewContainer.getChildAt(0) is AdView)
        assertEquals(1, main.binding.adViewContainer.childCount)
    }

    @Test fun premiumUserSeesNoAds() {
        // The unpaid screen shows aedContainer first, so its hidden state later comes from the
        // purchase and is not the default.
        val unpaid = mainWithAds()
        assertTrue(unpaid.binding.aedContainer.isShown)
        buy("oneoff_purchase")
        val main = openMain()
        assertEquals(0, main.binding.adViewContainer.childCount)
        assertFalse(main.binding.aedContainer.isShown)
        // Show calls made while premium must still run the continuation (2 runs) but take nothing:
        // the pool keeps its size and the app-open ad stays fresh.
        val pooled = ads.interstitialAds.entries.size
        ads.showInterstitialAd(main, then)
        ads.showAppOpenAd(main, then)
        assertEquals(2, runs)
        assertEquals(pooled, ads.interstitialAds.entries.size)
        assertTrue(ads.isAppOpenAdFresh())
        assertNull(ads.populateNativeAd(main, FrameLayout(main), 1))
    }
}
