package cloud

import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager2.widget.ViewPager2
import app.ads.provider.AppHelper
import authenticator.passkey.two.factor.authentication.otp.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.calvania.auth2fa.ui.AMFragment
import com.calvania.core.billing.BillingClientWrapper
import com.fentelio.cloud.ui.CloudFragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.SignInStandInActivity
import com.google.android.gms.auth.api.signin.internal.Storage
import com.obtetro.zalnqw.cloud.sync.BackupContent
import com.obtetro.zalnqw.cloud.sync.BackupRepository
import com.obtetro.zalnqw.cloud.sync.CloudSync
import com.obtetro.zalnqw.cloud.sync.CloudSyncFailure
import com.obtetro.zalnqw.cloud.sync.CloudSyncTrigger
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.obtetro.zalnqw.settings.UserPreferences
import com.zenlenex.db.auth.AuthEntry
import driveserver.LoopbackDriveServer
import entries.AuthPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.security.KeyPairGenerator
import java.time.Duration

/** Names sorted: the unpaid test runs first, since a purchase lives on in the app's singletons. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CloudTest {
    private val acc = "c2@example.com"
    /**
     * The name of the backup file the sync reads and writes for the account.
     */
    private val file = "user-data-backup.json"
    private lateinit var server: LoopbackDriveServer
    private val db get() = EDatabase.getInstance()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        // Each test gets a new server, and drive.root.url sends the app's Drive requests to it.
        server = LoopbackDriveServer.start()
        System.setProperty("drive.root.url", server.rootUrl())
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, acc)
        System.clearProperty(GoogleSignIn.SCOPES_PROPERTY)
        // Clears a sign-in stored by an earlier test, so no account is present until a test signs
        // in.
        Storage.getInstance(MyApp.instance).clear()
        // An empty sync account means "not connected"; both timestamps are reset to 0 so each test
        // sets local recency itself.
        UserPreferences.instance.syncAccount = ""
        UserPreferences.instance.putLong("last_sync_time", 0L)
        UserPreferences.instance.putLong("data_update_at", 0L)
    }

    @After
    fun tearDown() { runCatching { server.stop() } }

    /**
     * Defaults to 100 ms of looper time, unlike the billing package's second-based idle.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Polls for up to 20 s (20_000_000_000 ns) and fails with the label on timeout. Each round
        // runs looper time, then sleeps 30 ms so background threads can progress.
        val end = System.nanoTime() + 20_000_000_000
        while (!cond()) {
            assertTrue("timed out: $what", System.nanoTime() < end)
            idle(); Thread.sleep(30)
        }
    }

    private fun premium() {
        // The JSON lists the product under productIds, and the purchase is already acknowledged.
        val json = """{"productIds":["sub_plan"],"purchaseState":0,"purchaseToken":"c2","acknowledged":true}"""
        BillingClientWrapper.getInstance().onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(Purchase(json, "sig"))
        )
        // Purchase handling crosses threads, so this waits until the helper reports a purchase and
        // has switched ads off.
        waitFor("premium") { AppHelper.provide3rd().purchasesFlow.value && !AppHelper.provide3rd().showAds.value }
    }

    private fun main(page: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, page)
        return main
    }

    private fun tab(main: MainActivity, page: Int) {
        // A jump without smooth scrolling, followed by 500 ms of looper time, so the page's
        // fragment is created before it is used.
        main.findViewById<ViewPager2>(R.id.pager).setCurrentItem(page, false)
        idle(500)
    }

    private fun cloudTab(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<CloudFragment>().first()

    private fun switch(main: MainActivity) = main.findViewById<SwitchCompat>(R.id.enable_cloud)

    private fun text(main: MainActivity, id: Int) = main.findViewById<android.widget.TextView>(id)

    /** Turns the switch on and answers the sign-in screen with the stand-in's own result. */
    private fun connect(main: MainActivity) {
        // Old starts are cleared so the wait below sees only the request made by this switch.
        shadowOf(main).clearNextStartedActivities()
        switch(main).isChecked = true
        waitFor("sign-in screen") { shadowOf(main).peekNextStartedActivityForResult() != null }
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val standIn = Robolectric.buildActivity(SignInStandInActivity::class.java, request).create().get()
        shadowOf(main).receiveResult(request, shadowOf(standIn).resultCode, shadowOf(standIn).resultIntent)
        idle()
    }

    private fun signInQuietly() {
        Robolectric.buildActivity(SignInStandInActivity::class.java,
            GoogleSignIn.getClient(MyApp.instance, com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder()
                .requestScopes(com.google.android.gms.common.api.Scope("https://www.googleapis.com/auth/drive.appdata")).build()).signInIntent
        ).create()
    }

    private fun entry(id: String, at: Long = 10) =
        AuthEntry(id, "TOTP", "JBSWY3DPEHPK3PXP", 6, 30, 0, "Iss", id, "SHA1", "", updatedAt = at)

    private fun passkey(id: String) = Passkey(id, "rp.example", "Rp", "rp", "u", "U",
        byteArrayOf(1, 2, 3), byteArrayOf(4, 5), KeyPairGenerator.getInstance("EC").generateKeyPair(), 10)

    /** Tolerates a read racing the server's own write of the file. */
    private fun serverText() = runCatching { server.readFile(acc, file)?.let { String(it) } }.getOrNull() ?: ""

    /**
     * Server files are made with the app's own encoder, so they match what the sync uploads.
     */
    private fun backup(content: BackupContent) = BackupRepository.INSTANCE.encodeContent(content).toByteArray()

    /**
     * Runs DAO suspend calls on the IO dispatcher and blocks until they finish.
     */
    private fun local(block: suspend () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    /**
     * Calls the sync directly with the app-start trigger, without any UI, and returns its result
     * for the failure checks.
     */
    private fun sync() = runBlocking(Dispatchers.IO) { CloudSync.instance.execute(CloudSyncTrigger.AppStart) }

    @Test
    fun a_unpaidUserIsSentToPaywall() {
        val main = main(2)
        switch(main).isChecked = true
        idle()
        // An unpaid user turning the switch on must be sent to one of the two subscription
        // screens, the switch must fall back off, and no account may be saved.
        val next = shadowOf(main).nextStartedActivityForResult?.intent?.component?.className ?: ""
        assertTrue(next, next.endsWith("SubscribeActivity") || next.endsWith("SubscribeActivityNew"))
        assertFalse(switch(main).isChecked)
        assertEquals("", UserPreferences.instance.syncAccount)
    }

    @Test
    fun b_connectShowsAccountAndLastSyncThenSignsOut() {
        premium()
        val main = main(2)
        connect(main)
        // After connecting, the cloud tab must show the last-sync time, the account and the
        // success toast; switching off must sign out, hide the account and clear it.
        waitFor("last sync shown") { text(main, R.id.last_sync_time).visibility == android.view.View.VISIBLE }
        assertTrue(text(main, R.id.sync_account).text.contains(acc))
        assertEquals(main.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast())
        switch(main).isChecked = false
        waitFor("signed out") { GoogleSignIn.getLastSignedInAccount(main) == null }
        assertEquals(android.view.View.GONE, text(main, R.id.sync_account).visibility)
        assertEquals("", UserPreferences.instance.syncAccount)
    }

    @Test
    fun c_firstConnectMergesBothWaysThroughTheEncryptedBackup() {
        premium()
        val cloudKey = passkey("c2-pk-cloud")
        // The cloud holds one entry and one passkey at updatedAt 5, while local data holds others
        // and is marked 20, so a first connect must merge both ways.
        server.putFile(acc, file, backup(BackupContent(updatedAt = 5,
            auths = listOf(entry("c2-cloud").toAuthItem()), passkeys = listOf(cloudKey.toCloudPasskey()))))
        local {
            db.entryDao.insert(arrayOf(entry("c2-local")))
            db.passkeyDao().insert(passkey("c2-pk-local"))
        }
        UserPreferences.instance.putLong("data_update_at", 20)
        val main = main(1)
        val twoFa = main.supportFragmentManager.fragments.filterIsInstance<AMFragment>().single()
        // Waiting for the one local entry first means the later count of 2 shows the restored
        // entry reached the visible 2FA list.
        waitFor("2FA list") { twoFa.itemCount == 1 }
        tab(main, 2)
        connect(main)
        waitFor("first sync") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.sync_success) }
        waitFor("restored entry on the 2FA tab") { twoFa.itemCount == 2 }
        local {
            assertTrue(db.entryDao.getAll().any { it.id == "c2-cloud" })
            // The restored passkey must carry the same public key as the one uploaded into the
            // backup.
            assertEquals(cloudKey.keyPair!!.public, db.passkeyDao().getAll().first { it.id == "c2-pk-cloud" }.keyPair!!.public)
        }
        val up = Json { ignoreUnknownKeys = true }.decodeFromString(BackupContent.serializer(), serverText())
        // The uploaded file must hold both sides' entries and passkeys.
        assertTrue(up.auths.map { it.id }.containsAll(listOf("c2-local", "c2-cloud")))
        val pk = up.passkeys.first { it.id == "c2-pk-local" }
        // The local passkey's key pair text must not start with "rO0" and must still turn back
        // into a key pair through toPasskey.
        assertFalse(pk.keyPair.startsWith("rO0"))
        assertTrue(pk.toPasskey().keyPair != null && up.passkeys.any { it.id == "c2-pk-cloud" })
    }

    @Test
    fun d_autoSyncOnStartEntryAndPasskeyChangeUntilSwitchedOff() {
        premium()
        signInQuietly()
        // A quiet sign-in plus a stored account stands for a user already connected, so no switch
        // is needed.
        UserPreferences.instance.syncAccount = acc
        local { db.entryDao.insert(arrayOf(entry("c3-start"))) }
        UserPreferences.instance.putLong("data_update_at", 30)
        // The start sync runs on the passkey list's first load (the app opens on the 2FA tab).
        val main = main(0)
        // Opening MainActivity must upload the local entry on its own.
        waitFor("app start sync") { serverText().contains("c3-start") }
        tab(main, 1)
        // Adding an entry through AuthPref, and then inserting a passkey straight into the DAO,
        // must each trigger an upload.
        AuthPref.addAuth(entry("c3-entry", 40))
        waitFor("entry change sync") { serverText().contains("c3-entry") }
        local { db.passkeyDao().insert(passkey("c3-pk")) }
        waitFor("passkey change sync") { serverText().contains("c3-pk") }
        tab(main, 2)
        assertTrue(switch(main).isChecked)
        // showing the stored account starts no sign-in
        assertTrue(generateSequence { shadowOf(main).nextStartedActivityForResult }.none { it.intent.component?.className == SignInStandInActivity::class.java.name })
        switch(main).isChecked = false
        waitFor("account cleared") { UserPreferences.instance.syncAccount.isEmpty() }
        tab(main, 1)
        AuthPref.addAuth(entry("c3-off", 50))
        waitFor("saved locally") { runBlocking(Dispatchers.IO) { db.entryDao.getAll().any { it.id == "c3-off" } } }
        // After switching off, the new entry is saved locally; 2 s of looper time plus 1 s of real
        // time gives any sync time to run before checking that nothing was uploaded.
        idle(2000); Thread.sleep(1000); idle()
        assertFalse(serverText().contains("c3-off"))
    }

    @Test
    fun e_signInCancelledPermissionMissingAndNoNetworkReachTheUser() {
        premium()
        val main = main(2)
        val failed = main.getString(R.string.sign_in_failed)
        System.clearProperty(GoogleSignIn.ACCOUNT_PROPERTY)
        connect(main)
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertFalse(switch(main).isChecked)
        // The toast count is taken now because the next failure shows the same text, so only a new
        // toast proves it appeared.
        val shown = ShadowToast.shownToastCount()
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, acc)
        // An empty scopes property grants no Drive permission, which must also end in
        // sign_in_failed.
        System.setProperty(GoogleSignIn.SCOPES_PROPERTY, "")
        connect(main)
        waitFor("permission toast") { ShadowToast.shownToastCount() > shown && ShadowToast.getTextOfLatestToast() == failed }
        assertFalse(switch(main).isChecked)
        System.clearProperty(GoogleSignIn.SCOPES_PROPERTY)
        // With the server stopped the sync must report sync_failed and leave last_sync_time at 0.
        server.stop()
        connect(main)
        waitFor("network toast") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.sync_failed) }
        assertEquals(0L, UserPreferences.instance.getLong("last_sync_time", 0L))
    }

    @Test
    fun f_noAccountAndDriveErrorFailTheSync() {
        // Before any sign-in the sync must fail and write no file.
        assertTrue(sync() is CloudSyncFailure)
        assertEquals(0, server.fileCount(acc))
        signInQuietly()
        // A 500 status on every request must fail the sync; 0 then clears that failure.
        server.setFailureStatus(500)
        assertTrue(sync() is CloudSyncFailure)
        // local data newer than the cloud's, and the upload refused
        server.setFailureStatus(0)
        server.putFile(acc, file, backup(BackupContent(updatedAt = 5)))
        local { db.entryDao.insert(arrayOf(entry("f-local"))) }
        UserPreferences.instance.putLong("data_update_at", 20)
        // Local data (20) is newer than the cloud's (5), so an upload is attempted, and refusing
        // writes with 403 must fail the sync.
        server.setWriteFailureStatus(403)
        assertTrue(sync() is CloudSyncFailure)
    }

    @Test
    fun g_corruptBackupFailsTheSyncAndKeepsItsFile() {
        signInQuietly()
        UserPreferences.instance.putLong("data_update_at", 60)
        server.putFile(acc, file, "{not json".toByteArray())
        // A file that is not JSON must fail the sync and stay on the server unchanged.
        assertTrue(sync() is CloudSyncFailure)
        assertEquals("{not json", serverText())
        val bad = passkey("c2-pk-bad").toCloudPasskey().copy(keyPair = "not-a-key")
        // A backup that parses but whose passkey key pair text cannot be read must fail the sync
        // too.
        server.putFile(acc, file, backup(BackupContent(updatedAt = 7, passkeys = listOf(bad))))
        assertTrue(sync() is CloudSyncFailure)
    }

    @Test
    fun h_theNewestOfTwoBackupsIsRestored() {
        signInQuietly()
        UserPreferences.instance.putLong("data_update_at", 80)
        server.putFile(acc, file, backup(BackupContent(updatedAt = 5, auths = listOf(entry("h-old").toAuthItem()))))
        // The server keeps both files under the same name; the sync must restore the entry of the
        // one with updatedAt 6 and drop the older one's.
        server.putFile(acc, file, backup(BackupContent(updatedAt = 6, auths = listOf(entry("h-new").toAuthItem()))))
        assertFalse(sync() is CloudSyncFailure)
        local { db.entryDao.getAll().map { it.id }.let { assertTrue("h-new" in it && "h-old" !in it) } }
    }
}
