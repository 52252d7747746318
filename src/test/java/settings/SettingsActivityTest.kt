/*
 * Checks SettingsActivity's switches and rows under Robolectric. Each test opens the screen
 * through open(), acts on a view and idles the paused main looper. It then reads a started intent,
 * a toast, a system service's state or a view's visibility. clickAndNext looks for a start on the
 * activity first and then on the application, and inner unwraps a chooser to the intent it
 * carries. The subscription test adds a purchase to the process-wide BillingClientWrapper, so
 * unpaid() removes every kept purchase after each test.
 */
package settings

import android.app.KeyguardManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.robolectric.RuntimeEnvironment
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.billing.ui.SubscribeActivity
import com.minelix.log.LogsActivity
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.obtetro.zalnqw.other.QRCodeGuideActivity
import com.obtetro.zalnqw.settings.LanguageActivity
import com.obtetro.zalnqw.settings.SettingsActivity
import com.obtetro.zalnqw.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.calvania.core.billing.BillingClientWrapper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp

    @Before
    fun pace() = ShadowChoreographer.setPaused(true)

    private fun open(): SettingsActivity {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        return a
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * A start made through the application context lands only in the application's queue, hence
     * the fallback. The result is null when neither queue recorded a start.
     */
    private fun clickAndNext(a: SettingsActivity, id: Int): Intent? {
        a.findViewById<View>(id).performClick()
        idle()
        return shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity
    }

    /**
     * Share and feedback start a chooser. This returns the wrapped intent from EXTRA_INTENT and
     * fails if the start or the extra is missing.
     */
    private fun inner(i: Intent?): Intent = i!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    @Test
    fun darkModeSwitchAppliesNightModeAndIsRememberedAtNextStart() {
        val ui = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Setting isChecked runs the change listener as a user toggle would, and night mode is
        // applied at once.
        open().findViewById<SwitchCompat>(R.id.ms_dark_mode).isChecked = true
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(ui).applicationNightMode)
        // next start: the night mode is reset, the app start reads what the switch wrote
        ui.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO)
        // onCreate reads the value the switch stored and applies night mode again.
        app.onCreate()
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(ui).applicationNightMode)
        assertTrue(open().findViewById<SwitchCompat>(R.id.ms_dark_mode).isChecked)
    }

    @Test
    fun appLockSwitchMakesMainAskForTheDeviceCredential() {
        val km = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val settings = open()
        // The device has no secure lock screen yet, so turning the lock on only shows a tip.
        settings.findViewById<SwitchCompat>(R.id.pass_lock).isChecked = true
        // no secure lock screen: a tip is shown, the switch is still stored
        assertEquals(app.getString(R.string.security_password_tip), ShadowToast.getTextOfLatestToast())
        // Once the device is secure, a new MainActivity asks for the credential because the switch
        // value was kept.
        shadowOf(km).setIsDeviceSecure(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val asked = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        // The action is read by reflection from KeyguardManager's constant. If nothing matches,
        // the failure message lists every started action.
        assertTrue(asked.map { it.action }.toString(), asked.any { it.action == KeyguardManager::class.java.getField("ACTION_CONFIRM_DEVICE_CREDENTIAL").get(null) })
    }

    @Test
    fun rowsOpenTheirScreens() {
        val a = open()
        // Each clickAndNext takes the next start from the queue, so rows are checked one at a time
        // in click order.
        assertEquals(WebActivity::class.java.name, clickAndNext(a, R.id.terms_of_use)!!.component!!.className)
        assertEquals("https://www.vendor.example/psk/privacy_policy_psk.html",
            clickAndNext(a, R.id.privacy_policy)!!.getStringExtra("url"))
        assertEquals(LanguageActivity::class.java.name, clickAndNext(a, R.id.btn_language)!!.component!!.className)
        assertEquals(QRCodeGuideActivity::class.java.name, clickAndNext(a, R.id.btn_qr_code)!!.component!!.className)
        assertTrue(inner(clickAndNext(a, R.id.share_app)).getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith("details?id=authenticator.passkey.two.factor.authentication.otp"))
        assertEquals("mailto:", inner(clickAndNext(a, R.id.btn_feedback)).selector!!.data.toString())
        val provider = clickAndNext(a, R.id.btn_goto_service)!!
        // The credential-provider settings screen is opened for this package through a package:
        // URI.
        assertEquals("android.settings.CREDENTIAL_PROVIDER", provider.action)
        assertEquals("package:" + a.packageName, provider.data.toString())
        // Back starts nothing and finishes the screen.
        clickAndNext(a, R.id.btn_back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun subscribeAndManageRowsFollowShowmsAndEntitlement() {
        val a = open()
        // showms is true in the app's settings and the user is unpaid
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.manage_subscription).visibility)
        assertEquals("https://play.google.com/store/account/subscriptions",
            clickAndNext(a, R.id.manage_subscription)!!.data.toString())
        assertEquals(SubscribeActivity::class.java.name, clickAndNext(a, R.id.subscribe_entry)!!.component!!.className)
        // The JSON holds the fields Purchase parses for an acknowledged subscription. The second
        // argument is the signature, which is left empty.
        val sub = Purchase("{\"productId\":\"sub_plan\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":true}", "")
        // Delivered through onPurchasesUpdated with an OK result, the purchase hides the manage
        // row and makes the subscribe row start nothing.
        BillingClientWrapper.getInstance().onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(sub))
        idle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.manage_subscription).visibility)
        assertNull(clickAndNext(a, R.id.subscribe_entry))
    }

    @After
    fun unpaid() {
        // the purchase above would stay in the process-wide billing state: drop it again
        val keep = BillingClientWrapper::class.java.getDeclaredMethod("keepPurchases", String::class.java, List::class.java, Boolean::class.java)
        keep.isAccessible = true
        // Called once for each product type with an empty list, so no kept purchase of any type
        // carries over into the next test.
        BillingClientWrapper.productTypes.forEach { keep.invoke(BillingClientWrapper.getInstance(), it, emptyList<Purchase>(), false) }
    }

    @Test
    fun seventhTapOnVersionOpensLogsNotTheSixth() {
        val a = open()
        val version = a.findViewById<TextView>(R.id.tv_version)
        // Six taps start nothing; the seventh opens the log screen.
        repeat(6) { version.performClick() }
        assertNull(shadowOf(a).nextStartedActivity)
        version.performClick()
        assertEquals(LogsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // After the log screen opens, six more taps again start nothing, so the count starts over.
        repeat(6) { version.performClick() }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
    }
}
