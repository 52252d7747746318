/*
 * Follows the app's start under Robolectric: the manifest's launcher intent opens SplashActivity,
 * and its hand-over intent after the wait builds MainActivity. The tests then check what
 * MainActivity shows and starts. Every test begins with fresh(), which resets MyApp's static flags
 * and clears stored preferences so that results do not depend on test order. started() drains the
 * application's start queue, and credentialAsks() drains the activity's for-result starts. Frames
 * are paused, so the splash delay, lock prompts and dialogs only advance when idle moves the
 * main-looper clock.
 */
package start

import android.app.KeyguardManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import app.prefs.PrefsProvider
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.billing.ui.SubscribeActivity
import com.calvania.core.billing.ui.SubscribeActivityNew
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.obtetro.zalnqw.main.SplashActivity
import com.obtetro.zalnqw.settings.LanguageActivity
import entries.AuthPref
import com.zenlenex.db.auth.AuthEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The start: from the manifest's launcher intent through the splash to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The intents MainActivity was started with, opened from the launcher through the splash. */
    private fun splashHandOver(): Intent {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // 10.5 s covers the splash wait, which launcherSplashWaitsThenOpensMain places between 0.5
        // s and 10.5 s.
        idle(10_500)
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * setup() runs the full create-to-resume cycle with the given intent. The 500 ms idle lets
     * posted starts run, such as the paywall and the language screen, before callers read them.
     */
    private fun main(intent: Intent = splashHandOver()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle(500) }

    /**
     * Each intent becomes its class name, or its action when it names no component, or else an
     * empty string.
     */
    private fun started(): List<String> = generateSequence { shadowOf(app).nextStartedActivity }
        .map { it.component?.className ?: it.action ?: "" }.toList()

    /**
     * Only for-result starts with the confirm-credential action are kept; every other start in the
     * queue is drained and dropped.
     */
    private fun credentialAsks(main: MainActivity): List<Intent> =
        generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
            .filter { it.action == "android.app.action.CONFIRM_DEVICE_CREDENTIAL" }.toList()

    private val MainActivity.pager get() = findViewById<ViewPager2>(R.id.pager)

    @Before
    fun fresh() {
        ShadowChoreographer.setPaused(true)
        // MyApp's flags are static and outlive each test. Setting firstLaunch to true treats the
        // coming start as the process's first.
        MyApp.firstLaunch = true
        MyApp.skipNextScreen = false
        PrefsProvider.self().isSecurityPassCurrentEnabled = false
        // commit writes synchronously, so no earlier test's stored choices reach this one.
        PrefsProvider.self().preferences.edit().clear().commit()
    }

    @Test
    fun launcherSplashWaitsThenOpensMain() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        idle(500)
        // peek leaves the queue untouched; nothing has started after half a second.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(10_000)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun myAppCountsOpensAndAppliesDarkMode() {
        val prefs = PrefsProvider.self()
        prefs.preferences.edit().putBoolean("dark_mode", true).commit()
        val before = prefs.openTimes
        app.onCreate()
        // Each onCreate raises openTimes by exactly one and applies the stored dark mode.
        assertEquals(before + 1, prefs.openTimes)
        val uiMode = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(uiMode).applicationNightMode)
    }

    @Test
    fun mainShowsThreeTabsOn2faWithBannerPaywallAndLanguage() {
        val main = main().get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Passkey", "2FA", "Cloud"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Position 1 is the 2FA tab, selected both in the tab row and in the pager.
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(1, main.pager.currentItem)
        assertTrue(main.findViewById<FrameLayout>(R.id.ad_view_container).getChildAt(0) is AdView)
        val opened = started()
        // Either subscription screen counts as the paywall.
        assertTrue(opened.toString(), opened.any { it == SubscribeActivity::class.java.name || it == SubscribeActivityNew::class.java.name })
        assertTrue(opened.toString(), LanguageActivity::class.java.name in opened)
        // a later start of the process: no language screen again
        MyApp.firstLaunch = true
        main()
        assertFalse(LanguageActivity::class.java.name in started())
    }

    @Test
    fun recreationKeepsPageAndShowsNoPaywall() {
        val controller = main()
        // Drains the first start's paywall and language starts, so the check below sees only the
        // recreation's starts.
        started()
        controller.get().pager.currentItem = 2
        // saveInstanceState followed by setup(state) recreates the activity as a configuration
        // change would, with the pager on its third page.
        val state = Bundle().also { controller.saveInstanceState(it) }
        val again = Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(state).get()
        idle(500)
        assertEquals(2, again.pager.currentItem)
        val opened = started()
        // startsWith also covers SubscribeActivityNew, whose class name begins with
        // SubscribeActivity's.
        assertFalse(opened.toString(), opened.any { it.startsWith(SubscribeActivity::class.java.name) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedQrImageOpens2faTabAndAddsEntry() {
        val otp = "otpauth://totp/Shared:ann@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Shared"
        // The QR is generated in the test and painted pixel by pixel onto a 300 by 300 bitmap. It
        // is then compressed to PNG bytes that the content resolver serves for the shared URI.
        val matrix = QRCodeWriter().encode(otp, BarcodeFormat.QR_CODE, 300, 300)
        val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        // Setting the package limits resolution to this app, which must map the send action to
        // MainActivity.
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(send, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        // The resolved class is set on the send intent, so MainActivity receives it as its launch
        // intent.
        val main = main(send.setClassName(app, target.name)).get()
        assertEquals(1, main.pager.currentItem)
        var entries: List<AuthEntry> = emptyList()
        val deadline = System.currentTimeMillis() + 10_000
        // The entry appears asynchronously, so each round idles the looper, sleeps in real time
        // and queries again. This continues for up to 10 s, until some entry's text names the
        // account from the QR.
        while (entries.none { it.toString().contains("ann@example.com") } && System.currentTimeMillis() < deadline) {
            idle(200); Thread.sleep(50)
            AuthPref.queryList { entries = it }
        }
        assertTrue(entries.toString(), entries.any { it.toString().contains("ann@example.com") })
    }

    @Test
    fun lockAsksCredentialOncePerSessionAndCancelCloses() {
        PrefsProvider.self().preferences.edit().putBoolean("security_pass_enable", true).commit()
        val km = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(km).setIsDeviceSecure(true)
        shadowOf(km).setIsKeyguardSecure(true)
        val controller = main()
        val main = controller.get()
        // single() asserts there is exactly one ask at the first resume.
        val ask = credentialAsks(main).single()
        shadowOf(main).receiveResult(ask, android.app.Activity.RESULT_OK, null)
        // A full stop and restart within the same session asks nothing more.
        controller.pause().stop().restart().start().resume(); idle(200)
        assertEquals(0, credentialAsks(main).size)
        // a new session asks again; cancelling closes the app
        PrefsProvider.self().isSecurityPassCurrentEnabled = false
        controller.pause().resume(); idle(200)
        // Cancelling the prompt finishes MainActivity.
        shadowOf(main).receiveResult(credentialAsks(main).single(), android.app.Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun lockWithoutSecureScreenPromptsSetup() {
        PrefsProvider.self().preferences.edit().putBoolean("security_pass_enable", true).commit()
        // The lock is on but the device has no secure lock screen, so MainActivity shows an alert
        // instead of the credential prompt.
        main()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
        // The positive button sends the user to set a new device password.
        assertTrue(started().contains(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD))
    }

    @Test
    fun backShowsExitSheetWithNativeAd() {
        val main = main().get()
        // The first Back shows a bottom sheet instead of finishing MainActivity.
        main.onBackPressed()
        idle(200)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val frame = sheet.findViewById<FrameLayout>(R.id.ad_frame)!!
        // The ad frame holds a child once the sheet is showing.
        assertNotNull(frame.getChildAt(0))
        assertFalse(main.isFinishing)
        // other keys leave the sheet up; Back on it leaves the app (System.exit, not triggered here)
        assertFalse(sheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(sheet.isShowing)
    }
}
