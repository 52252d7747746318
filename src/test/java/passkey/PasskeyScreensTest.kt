/*
 * Drives the Passkey tab fragment, the details screen, the scanner and the scan result screen
 * through Robolectric activities. They use the same EDatabase singleton the screens read. setUp
 * pauses the Choreographer, clears the database singleton and clears AppInfoMgr's cached
 * catalogue, so each test starts with a new database and a fresh catalogue load. Lists and saves
 * complete asynchronously, so the tests poll with waitUntil, which runs the main looper between
 * checks. closedBeforeTheWrite, at the end, is shared by both test classes in this package; it
 * holds the database's transaction executor busy so a screen is destroyed before its write can
 * run.
 */
package passkey

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import authenticator.passkey.two.factor.authentication.otp.R
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityScanResultBinding
import authenticator.passkey.two.factor.authentication.otp.databinding.PasskeyBinding
import com.app.passkey.passkey.PasskeyDetails
import com.app.passkey.passkey.PasskeyFragment
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.db.appinfo.AppInfoMgr
import com.obtetro.zalnqw.passkey.scan.ScanActivity
import com.obtetro.zalnqw.passkey.scan.ScanResult
import com.obtetro.zalnqw.web.WebActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The Passkey tab, passkey details, the scanner and its result screen. */
@RunWith(RobolectricTestRunner::class)
class PasskeyScreensTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val dao get() = EDatabase.getInstance().passkeyDao()

    @Before
    fun setUp() {
        // With the Choreographer paused, frame callbacks run only as idle() advances the looper
        // clock.
        ShadowChoreographer.setPaused(true)
        EDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Clearing the cached catalogue makes the tab load it again from the new database.
        AppInfoMgr.appInfos = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun waitUntil(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Returns as soon as the condition holds. Otherwise it fails after 10 seconds, sleeping 50
        // ms and running the looper between checks.
        while (!what()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(50); idle() }
    }

    /**
     * The credential id is one byte, the id's length, so ids "a" and "bb" get different
     * credentials. The display name is the service name plus " user", which the details test reads
     * back.
     */
    private fun passkey(id: String, name: String, site: String) =
        Passkey(id, site, name, site, "u", "$name user", byteArrayOf(id.length.toByte()), updatedAt = 1)

    private fun tab(): Pair<AppCompatActivity, PasskeyFragment> {
        val c = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so it is in place when the activity's content is created.
        c.get().setTheme(R.style.Theme_Otp)
        val host = c.setup().get()
        val frag = PasskeyFragment()
        // commitNow attaches the fragment synchronously, so requireView() works on return.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, frag).commitNow()
        idle()
        return host to frag
    }

    @Test
    fun tabShowsLiveFilteredListWithIconsEmptyViewAndTip() {
        // A catalogue row is inserted before the tab loads the catalogue, so the passkey for this
        // site later gets the catalogue icon.
        EDatabase.getInstance().openHelper.writableDatabase.execSQL(
            "INSERT INTO app_info (appName, website, icon, packageId) VALUES (?, ?, ?, ?)", arrayOf("Acme", "acme.test", "t_ic_key", "com.acme"))
        val (host, frag) = tab()
        val b = PasskeyBinding.bind(frag.requireView())
        // The new database has no passkeys, so the empty view must show.
        waitUntil { b.emptyView.visibility == View.VISIBLE }
        b.emptyView.performClick()
        val support = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, support.component!!.className)
        assertEquals("https://www.passkeys.io/who-supports-passkeys", support.getStringExtra("url"))
        // Clearing the recorded starts ensures the next nextStartedActivity is the settings link,
        // not the help page.
        shadowOf(host).clearNextStartedActivities()
        // tip banner and the credential-provider settings link (API 34+)
        assertTrue(b.serviceSettingsTipFrame.isShown)
        assertEquals(ctx.getString(R.string.empty_tip), b.tip.text.toString())
        b.serviceSettingsTipFrame.performClick()
        val link = shadowOf(host).nextStartedActivity
        assertEquals("android.settings.CREDENTIAL_PROVIDER", link.action)
        assertEquals("package:" + ctx.packageName, link.dataString)
        b.ivCloseTip.performClick()
        assertFalse(b.serviceSettingsTipFrame.isShown)
        // live list: stored passkeys appear, the known app with its catalogue icon, others a letter tile
        waitUntil { AppInfoMgr.appInfos != null }
        runBlocking { dao.insert(passkey("a", "Acme", "acme.test")); dao.insert(passkey("bb", "GitHub", "github.com")) }
        // Both the adapter count and the laid-out rows must reach 2 before the row views are
        // inspected.
        waitUntil { b.rvPasskeys.adapter?.itemCount == 2 && b.rvPasskeys.childCount == 2 }
        assertEquals(View.GONE, b.emptyView.visibility)
        // Finds the row by its title text and returns that row's icon drawable.
        fun icon(name: String) = (0 until b.rvPasskeys.childCount).map { b.rvPasskeys.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.pass_title).text == name }.findViewById<ImageView>(R.id.pass_icon).drawable
        // The catalogued site uses a resource icon; the uncatalogued one gets a generated letter
        // tile, which is a bitmap.
        assertFalse("catalogue icon", icon("Acme") is BitmapDrawable)
        assertTrue("letter tile", icon("GitHub") is BitmapDrawable)
        // search filter
        b.searchView.setQuery("git", false)
        waitUntil { b.rvPasskeys.adapter?.itemCount == 1 }
        b.searchView.setQuery("zzz", false)
        waitUntil { b.rvPasskeys.adapter?.itemCount == 0 }
        // the closed tip stays closed on the tab's next view
        assertFalse(PasskeyBinding.bind(tab().second.requireView()).serviceSettingsTipFrame.isShown)
    }

    @Test
    fun detailsShowEditSaveAndDelete() {
        runBlocking { dao.insert(passkey("d", "Acme", "acme.test")) }
        // Each open reads the passkey from the database, so the second screen sees the saved
        // rename.
        val open = { Robolectric.buildActivity(PasskeyDetails::class.java, Intent(ctx, PasskeyDetails::class.java)
            .putExtra("passkey", runBlocking { dao.getByRpId("acme.test") }.single())).setup() }
        val c = open()
        val d = c.get()
        assertEquals("Acme", d.binding.tvTitle.editText!!.text.toString())
        assertEquals("Acme user", d.binding.tvContent.editText!!.text.toString())
        assertEquals("acme.test", d.binding.tvServiceId.editText!!.text.toString())
        d.binding.tvTitle.editText!!.setText("Acme Corp")
        // The screen is destroyed while the writer is busy, so the rename awaited below must be
        // saved regardless of the screen.
        closedBeforeTheWrite(c) { d.binding.save.performClick() }
        assertTrue(d.isFinishing)
        waitUntil { runBlocking { dao.getByRpId("acme.test") }.single().serviceName == "Acme Corp" }
        val c2 = open()
        val d2 = c2.get()
        d2.binding.delete.performClick()
        // The delete is confirmed through the dialog's positive button, again with the screen
        // destroyed before the write.
        closedBeforeTheWrite(c2) { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        assertTrue(d2.isFinishing)
        // The row is gone once the delete runs.
        waitUntil { runBlocking { dao.getByRpId("acme.test") }.isEmpty() }
    }

    @Test
    fun scanFromTabShowsResultAndRescans() {
        // With the camera permission granted, the scan button starts the scanner instead of asking
        // for permission.
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA)
        val (host, frag) = tab()
        PasskeyBinding.bind(frag.requireView()).scan.performClick()
        val scan = shadowOf(host).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, scan.intent.component!!.className)
        // the scanner screen itself opens (journeyapps view, torch, back)
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, scan.intent).setup().get()
        scanner.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(scanner.isFinishing)
        // a scanned otpauth link opens ScanResult with the 2FA hint
        val link = "otpauth://totp/Acme:alice?secret=JBFHX9CSUMMI2IFV"
        // The scanner's answer goes back to the tab under the SCAN_RESULT extra.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link))
        idle()
        val shown = shadowOf(host).nextStartedActivityForResult
        assertEquals(ScanResult::class.java.name, shown.intent.component!!.className)
        val result = Robolectric.buildActivity(ScanResult::class.java, shown.intent).setup().get()
        val rb = result.binding as ActivityScanResultBinding
        assertEquals(link, rb.scanResult.text.toString())
        // An otpauth link shows the 2FA section; plain text hides it.
        assertEquals(View.VISIBLE, rb.auth2faContent.visibility)
        val plain = Robolectric.buildActivity(ScanResult::class.java, Intent(ctx, ScanResult::class.java).putExtra("param_key", "hello")).setup().get()
        assertEquals(View.GONE, (plain.binding as ActivityScanResultBinding).auth2faContent.visibility)
        // rescan: the result screen answers, and the tab opens the scanner again
        rb.btnRescan.performClick()
        assertTrue(result.isFinishing)
        // The result screen's code and intent are passed back to the tab the way the framework
        // would return them.
        shadowOf(host).receiveResult(shown.intent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        idle()
        assertEquals(ScanActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component!!.className)
    }
}

/** Runs [click] while the database's writer is busy, then closes the screen as finish() asks. */
internal fun closedBeforeTheWrite(screen: ActivityController<out Activity>, click: () -> Unit) {
    // Occupies the transaction executor with a task that waits on the latch, so the writer stays
    // busy through the click and the screen's teardown.
    val writerBusy = CountDownLatch(1)
    EDatabase.getInstance().transactionExecutor.execute { writerBusy.await() }
    click()
    // Pause, stop and destroy run in lifecycle order, as finishing the screen would.
    screen.pause().stop().destroy()
    // The latch is released only after destruction, so a write queued by the click cannot run
    // before then.
    writerBusy.countDown()
}
