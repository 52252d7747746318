/*
 * Drives the app's 2FA screens end to end under Robolectric: each test opens the main activity or
 * a single screen, clicks real views, feeds results back for the activities it launched, and
 * checks both the UI and the rows persisted through the DAO. The helpers follow one pattern.
 * idle() advances main-looper time, waitFor() polls for state that background work writes, and
 * bg() runs DAO reads off the test thread. clean() runs before each test and empties the entry
 * cache and every stored row, so counts start at zero. QR inputs are real PNGs encoded with ZXing
 * and decoded by the app.
 */
package twofa

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import auth.totp.EntryDaoProvider
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.auth2fa.ui.AMFragment
import com.calvania.auth2fa.ui.EnterDetailsActivity
import com.calvania.auth2fa.ui.EntryDetailFragment
import com.calvania.auth2fa.ui.MyCCActivity
import com.calvania.auth2fa.ui.NewQRActivity
import com.calvania.auth2fa.ui.ResultContentFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.client.android.Intents
import com.google.zxing.qrcode.QRCodeWriter
import com.leinardi.android.speeddial.FabWithLabelView
import com.obtetro.zalnqw.aichat.AIChatActivity
import com.obtetro.zalnqw.main.MainActivity
import com.zenlenex.db.auth.AuthEntry
import entries.AuthPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * NATIVE graphics mode gives bitmaps real pixels, which the QR encoding, PNG compression and
 * decoding below depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TwoFaTest {
    /**
     * A getter, so each use asks Robolectric for the current application instead of holding one
     * reference.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A complete TOTP URI whose issuer and label the tests look for again in stored rows and on
     * the detail screen.
     */
    private val otpUri = "otpauth://totp/Acme:bob?secret=JBFHX9CSUMMI2IFV&issuer=Acme"

    /**
     * Advances the main looper's clock by ms, 50 by default, and runs the tasks that fall due in
     * that window; no real time passes.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls cond for up to 15 s of wall time. Each round moves the looper 50 ms and sleeps 20 ms,
     * so both posted UI work and background threads get to run. If cond is already true, it
     * returns without idling.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            // check throws IllegalStateException with "timed out: what", which fails the test with
            // the awaited step named.
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            idle(); Thread.sleep(20)
        }
    }

    /**
     * Runs block on a new thread and joins it. The join makes anything the block assigned visible
     * to the caller once this returns.
     */
    private fun bg(block: () -> Unit) = Thread(block).apply { start() }.join()

    private fun stored(): List<AuthEntry> {
        var list = emptyList<AuthEntry>()
        // Soft-deleted rows (isDeleted != 0) are left out, so a delete counts as soon as it is
        // flagged. The !! fails at once if the provider has no DAO.
        bg { list = EntryDaoProvider.getDao()!!.getAll().filter { it.isDeleted == 0 } }
        return list
    }

    /**
     * Gives each issuer its own secret by appending its upper-cased name, so "Bank" and "Mail"
     * never share one. The type picks the totp or hotp path, and group is set after parsing; the
     * default "" means no group.
     */
    private fun entry(issuer: String, type: String = "totp", group: String = "") = AuthEntry.fromUriString(
        "otpauth://$type/$issuer:me?secret=JBFHX9CSUMMI2IFV${issuer.uppercase()}&issuer=$issuer").apply { this.group = group }

    /**
     * Adds the entries, then waits until the stored count equals the number passed. This works
     * only because clean() emptied the table first; leftover rows would make it time out.
     */
    private fun seed(vararg entries: AuthEntry) {
        entries.forEach { AuthPref.addAuth(it) }
        waitFor("seeded") { stored().size == entries.size }
    }

    /**
     * Goes through getAll, not the filtered stored(), so soft-deleted rows are hard-deleted too,
     * each stamped with the current time.
     */
    private fun removeAll() =
        bg { EntryDaoProvider.getDao()!!.run { getAll().forEach { hardDeleteEntry(it.id, System.currentTimeMillis()) } } }

    @Before
    fun clean() {
        // Pauses Choreographer frames, so frame-driven work runs only as the tests advance the
        // looper.
        ShadowChoreographer.setPaused(true)
        // The cache is static and survives from one test to the next, so it is cleared along with
        // the rows to stop earlier entries from reappearing.
        EntryDaoProvider.ENTRY_CACHE.clear()
        removeAll()
    }

    /**
     * setup() takes the activity through create, start and resume. The tab counts as ready only
     * once its AMFragment has a view, and the extra 500 ms lets its first load finish. A null
     * intent gives a plain launch.
     */
    private fun openTab(intent: Intent? = null): Pair<MainActivity, AMFragment> {
        val act = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("2FA tab") { act.supportFragmentManager.fragments.any { it is AMFragment && it.view != null } }
        val tab = act.supportFragmentManager.fragments.first { it is AMFragment } as AMFragment
        idle(500)
        return act to tab
    }

    private fun rows(tab: AMFragment): RecyclerView {
        // Each call measures and lays out the list at a fixed 1080×2000. Without a layout pass the
        // RecyclerView has no child views, and calling this again after the data changes binds the
        // new items.
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.auth_item_list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        return rv
    }

    /** Intents the activity started (for result or not), newest last. */
    private fun started(act: Activity): List<Intent> =
        generateSequence { shadowOf(act).nextStartedActivity }.toList()

    /**
     * Drains the whole started queue through started() and keeps only the newest intent for cls.
     * Intents for other classes started earlier are discarded.
     */
    private fun startedFor(act: Activity, cls: Class<*>): Intent? =
        started(act).lastOrNull { it.component?.className == cls.name }

    private fun detail(act: MainActivity): EntryDetailFragment? {
        // The 200 ms idle lets a pending fragment transaction commit. Returns null once no detail
        // fragment has a view, for example after Back.
        idle(200)
        return act.supportFragmentManager.fragments.filterIsInstance<EntryDetailFragment>().firstOrNull { it.view != null }
    }

    private fun qrFile(text: String?): Uri {
        // A 400×400 white canvas. With null text it stays blank and serves as the image with no QR
        // code.
        val bm = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (text != null) {
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
            // Each true cell of the encoded BitMatrix becomes one black pixel at the same
            // coordinates.
            for (x in 0 until 400) for (y in 0 until 400) if (m[x, y]) bm.setPixel(x, y, Color.BLACK)
        }
        val f = File(ctx.cacheDir, "qr${System.nanoTime()}.png")
        f.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Answers the scanner launch the way journeyapps' capture activity does. */
    private fun answerScan(act: Activity, text: String) {
        // Because startedFor drains the queue, this must run right after the click that launched
        // the scanner.
        val scan = startedFor(act, MyCCActivity::class.java)
        assertNotNull("scanner not launched", scan)
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text))
    }

    @Test
    fun listShowsGroupsLiveCodesSearchAndEmptyView() {
        val (_, empty) = openTab()
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.emptyListView).visibility)
        assertEquals(View.GONE, empty.requireView().findViewById<View>(R.id.btnAdd).visibility)

        seed(entry("Bank", group = "Money"), entry("Mail", type = "hotp"))
        val (_, tab) = openTab()
        waitFor("list") { tab.itemCount == 4 } // "" header, Mail, "Money" header, Bank
        val rv = rows(tab)
        val texts = (0 until rv.childCount).map { rv.getChildAt(it) }
        val bank = texts.first { it.findViewById<TextView?>(R.id.issuer)?.text == "Bank" }
        val mail = texts.first { it.findViewById<TextView?>(R.id.issuer)?.text == "Mail" }
        // Group headers are bound as bare TextViews, which is why this looks at the row view
        // itself rather than a child.
        assertTrue(texts.any { (it as? TextView)?.text == "Money" })
        assertEquals(View.VISIBLE, bank.findViewById<View>(R.id.timer).visibility)
        // TOTP codes are filled in asynchronously, so the test polls until six digits appear.
        waitFor("totp code") { bank.findViewById<TextView>(R.id.entry_opt).text.matches(Regex("\\d{6}")) }
        assertEquals(View.VISIBLE, mail.findViewById<View>(R.id.refresh).visibility)
        val before = mail.findViewById<TextView>(R.id.entry_opt).text.toString()
        assertTrue(before.matches(Regex("\\d{6}")))
        // For HOTP, refresh changes the code synchronously. The assertion follows the click with
        // no idle in between.
        mail.findViewById<View>(R.id.refresh).performClick()
        assertTrue(before != mail.findViewById<TextView>(R.id.entry_opt).text.toString())

        // "mai" leaves only Mail, and no header row is counted. A single space then restores all
        // four items, so a blank query acts as no filter.
        tab.onQueryTextChange("mai")
        waitFor("filtered") { tab.itemCount == 1 }
        tab.onQueryTextChange(" ")
        waitFor("unfiltered") { tab.itemCount == 4 }
    }

    @Test
    fun scanAddsEntryAndOpensDetail() {
        val (act, tab) = openTab()
        tab.requireView().findViewById<View>(R.id.btnScanQRCode).performClick()
        // The scanner's answer is the full OTP URI. The app must parse issuer and label from it,
        // save the entry and open the detail for it.
        answerScan(act, otpUri)
        waitFor("saved") { stored().any { it.issuer == "Acme" && it.label == "bob" } }
        assertEquals("Acme", detail(act)?.requireView()?.findViewById<TextView>(R.id.activityName)?.text)
    }

    @Test
    fun nonOtpQrGoesToResultScreenWithRescan() {
        val (act, tab) = openTab()
        tab.requireView().findViewById<View>(R.id.btnScanQRCode).performClick()
        answerScan(act, "hello world")
        // Plain text is not saved. It is handed to ResultContentFragment, which is launched as an
        // activity with the text in its intent.
        val res = startedFor(act, ResultContentFragment::class.java)!!
        assertTrue(stored().isEmpty())
        // The screen is built from the intent the main activity sent, so it shows exactly the
        // scanned text.
        val screen = Robolectric.buildActivity(ResultContentFragment::class.java, res).setup().get()
        assertEquals("hello world", screen.findViewById<TextView>(R.id.scanResult).text.toString())
        screen.findViewById<View>(R.id.btnScanAgain).performClick()
        assertTrue(screen.isFinishing)
        // The finished screen's result code and intent are passed back to the main activity, which
        // must relaunch the scanner in response.
        shadowOf(act).receiveResult(res, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertNotNull(startedFor(act, MyCCActivity::class.java))
    }

    @Test
    fun sharedImageIsDecodedAndSaved() {
        // An ACTION_SEND share of a PNG whose EXTRA_STREAM points at a real QR file.
        val share = Intent(ctx, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, qrFile(otpUri))
        val screen = Robolectric.buildActivity(MainActivity::class.java, share).setup()
        waitFor("decoded and saved") { stored().any { it.issuer == "Acme" } }
        assertNotNull(detail(screen.get()))
        // the 2FA view built again from the saved screen (a rotation) does not open the image again
        val saved = Bundle().also { screen.saveInstanceState(it) }
        screen.pause().stop().destroy()
        // The same share intent plus the saved state. The 20 rounds give about 2 s of looper time
        // and 1 s of wall time. A back stack of 1 is only the restored detail; handling the share
        // again would add another entry.
        val again = Robolectric.buildActivity(MainActivity::class.java, share).setup(saved).get()
        waitFor("2FA tab again") { again.supportFragmentManager.fragments.any { it is AMFragment && it.view != null } }
        repeat(20) { idle(100); Thread.sleep(50) }
        assertEquals(1, again.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun pickedImageIsDecodedOrRefusedWithoutQr() {
        // Media read permission is granted so the scanner's picker path can open image files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val scanner = Robolectric.buildActivity(MyCCActivity::class.java).setup().get()
        // Clicks the pick button, takes the newest GET_CONTENT intent and answers it with uri, as
        // a gallery app would.
        fun pick(uri: Uri) {
            scanner.findViewById<View>(R.id.btnPickImage).performClick()
            val picker = started(scanner).last { it.action == Intent.ACTION_GET_CONTENT }
            shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        }
        pick(qrFile(null))
        // A blank image produces the no-QR toast and the scanner stays open.
        waitFor("no-QR toast") { ShadowToast.getTextOfLatestToast() == ctx.getString(R.string.t_no_qr_found) }
        assertTrue(!scanner.isFinishing)
        pick(qrFile(otpUri))
        // A readable QR finishes the scanner with RESULT_OK and the decoded text under
        // Scan.RESULT, the same contract as answerScan.
        waitFor("scan result") { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(otpUri, shadowOf(scanner).resultIntent.getStringExtra(Intents.Scan.RESULT))
    }

    @Test
    fun manualFormRefusesEmptyFieldsThenSaves() {
        val (act, tab) = openTab()
        tab.requireView().findViewById<View>(R.id.btnFirstManual).performClick()
        val launch = startedFor(act, EnterDetailsActivity::class.java)!!
        val form = Robolectric.buildActivity(EnterDetailsActivity::class.java, launch).setup().get()
        // OK with every field empty keeps the form open and sets an error on the secret field.
        form.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(!form.isFinishing)
        assertNotNull(form.findViewById<TextInputLayout>(R.id.secretLayout).error)
        // Fills type, issuer, label, secret and algorithm. After that, OK finishes the form.
        mapOf(R.id.typeInput to "TOTP", R.id.issuerInput to "Hand", R.id.labelInput to "me",
            R.id.secretInput to "JBFHX9CSUMMI2IFV", R.id.algorithmInput to "SHA1")
            .forEach { (id, v) -> form.findViewById<TextView>(id).text = v }
        form.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(form.isFinishing)
        // The form's result is passed back to the main activity, which saves the entry and opens
        // its detail.
        shadowOf(act).receiveResult(launch, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitFor("saved") { stored().any { it.issuer == "Hand" && it.label == "me" } }
        assertNotNull(detail(act))
    }

    @Test
    fun manualFormBackAsksOnlyAfterTyping() {
        // With nothing typed, the form's own back button closes it without asking.
        val untouched = Robolectric.buildActivity(EnterDetailsActivity::class.java).setup().get()
        untouched.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(untouched.isFinishing)
        val form = Robolectric.buildActivity(EnterDetailsActivity::class.java).setup().get()
        form.findViewById<TextView>(R.id.issuerInput).text = "Hand"
        // Once a field holds text, system Back shows a confirmation instead of finishing. The
        // negative button only dismisses that dialog.
        form.onBackPressed() // system Back
        assertTrue(!form.isFinishing)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(!ask.isShowing && !form.isFinishing)
        form.findViewById<View>(R.id.btnBack).performClick()
        // The positive button of the dialog raised by btnBack closes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(form.isFinishing)
    }

    /** The host's media store: one image, added at [addedAt] (seconds), with its thumbnail. */
    class MediaStoreHost : ContentProvider() {
        /**
         * Static so a test can set the image and its age before the app queries. image must be set
         * before any query, or the !! throws.
         */
        companion object { var image: File? = null; var addedAt = 0L }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf(image!!.path, addedAt, 1L)) }
        override fun getType(uri: Uri) = "image/png"
        /**
         * Serves the image file read-only for whatever Uri is opened.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun recentQrImageIsOfferedWhileNewAndATapAddsItOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreHost.image = File(qrFile(otpUri).path!!)
        // Marks the image as added 300 seconds ago, which the next assertion expects to be too old
        // to offer.
        MediaStoreHost.addedAt = System.currentTimeMillis() / 1000 - 300
        // Registered under the MediaStore authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreHost::class.java, MediaStore.AUTHORITY)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("2FA tab") { screen.get().supportFragmentManager.fragments.any { it is AMFragment && it.view != null } }
        idle(500)
        val photo = screen.get().findViewById<ImageView>(R.id.ivLastPhoto)
        assertEquals("older than 2 minutes", View.GONE, photo.visibility)
        // Updating the age and cycling pause/resume makes the app query again. A new image shows
        // as a thumbnail with its tip.
        MediaStoreHost.addedAt = System.currentTimeMillis() / 1000
        screen.pause().resume()
        assertEquals(View.VISIBLE, photo.visibility)
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.lastPhotoTips).visibility)
        assertNotNull(photo.drawable)
        photo.performClick()
        waitFor("decoded and saved") { stored().any { it.issuer == "Acme" } }
        // After the tap has saved the entry, a new resume hides the same image.
        screen.pause().resume()
        assertEquals("already analysed", View.GONE, photo.visibility)
    }

    @Test
    fun reusedRowKeepsItsOwnCode() {
        // period=1 makes the TOTP code change every second, so a stray timer on a reused row would
        // show up quickly.
        seed(AuthEntry.fromUriString("otpauth://totp/Fast:me?secret=JBFHX9CSUMMI2IFV&issuer=Fast&period=1"))
        val (_, tab) = openTab()
        waitFor("list") { tab.itemCount == 1 }
        val row = rows(tab).getChildAt(0)
        val code = row.findViewById<TextView>(R.id.entry_opt)
        waitFor("totp code") { code.text.isNotEmpty() }
        removeAll()
        // The store is emptied and an HOTP entry added. The list rebinds its only row to Mail, and
        // the next check confirms it is the same view object.
        AuthPref.addAuth(entry("Mail", type = "hotp"))
        waitFor("row reused for Mail") { rows(tab).getChildAt(0)?.findViewById<TextView>(R.id.issuer)?.text == "Mail" }
        assertTrue("same row view", rows(tab).getChildAt(0) === row)
        val hotp = code.text.toString()
        // Waits 2.5 s of both looper and wall time. The HOTP code must stay the same, so no timer
        // from the TOTP entry keeps writing into the reused row.
        repeat(25) { idle(100); Thread.sleep(100) } // past two steps of the old entry's 1 s period
        assertEquals(hotp, code.text.toString())
    }

    @Test
    fun detailShowsCodeRenamesCopiesAndGoesBack() {
        seed(entry("Bank"))
        val (act, tab) = openTab()
        waitFor("list") { tab.itemCount == 1 }
        rows(tab).getChildAt(0).performClick()
        val d = detail(act)!!.requireView()
        val otp = d.findViewById<TextInputLayout>(R.id.otp).editText!!
        waitFor("code") { otp.text.matches(Regex("\\d{6}")) }
        val code = otp.text.toString()
        // The copy icon must put exactly the code shown on screen on the clipboard.
        d.findViewById<View>(R.id.ivCopy).performClick()
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())
        d.findViewById<TextInputLayout>(R.id.label).editText!!.setText("renamed")
        // The rename is written only after a global layout is dispatched, so the test dispatches
        // one and then polls the store.
        d.viewTreeObserver.dispatchOnGlobalLayout()
        waitFor("renamed") { stored().single().label == "renamed" }
        // Chat opens AIChatActivity on top while the main activity stays open. btnBack then
        // removes the detail.
        d.findViewById<View>(R.id.btnChat).performClick()
        assertNotNull(startedFor(act, AIChatActivity::class.java))
        assertTrue(!act.isFinishing)
        d.findViewById<View>(R.id.btnBack).performClick()
        assertNull(detail(act))
    }

    @Test
    fun hotpCodeAdvancedInTheDetailIsTheListsAfterBack() {
        seed(entry("Mail", type = "hotp"))
        val (act, tab) = openTab()
        waitFor("list") { tab.itemCount == 1 }
        val listCode = { rows(tab).getChildAt(0).findViewById<TextView>(R.id.entry_opt).text.toString() }
        waitFor("list code") { listCode().isNotEmpty() }
        rows(tab).getChildAt(0).performClick()
        val d = detail(act)!!.requireView()
        // Refresh in the detail advances the HOTP code. After Back the list must show that same
        // code, not the one it had before.
        d.findViewById<View>(R.id.refresh).performClick()
        val next = d.findViewById<TextInputLayout>(R.id.otp).editText!!.text.toString()
        assertTrue(next != listCode())
        d.findViewById<View>(R.id.btnBack).performClick()
        waitFor("the list shows the detail's code") { listCode() == next }
    }

    @Test
    fun rowMenuCopiesEditsAndDeletesAfterConfirmation() {
        seed(entry("Bank", type = "hotp"))
        val (act, tab) = openTab()
        waitFor("list") { tab.itemCount == 1 }
        val row = rows(tab).getChildAt(0)
        // Opens the row's overflow popup and triggers the menu item with the given id, as a tap
        // would.
        fun menu(id: Int) {
            row.findViewById<View>(R.id.button_more).performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(id, 0)
        }
        menu(R.id.item_more_copy)
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(row.findViewById<TextView>(R.id.entry_opt).text.toString(), clip.getItemAt(0).text.toString())
        menu(R.id.item_more_edit)
        assertNotNull(detail(act))
        act.supportFragmentManager.popBackStackImmediate()
        repeat(4) { idle(100); Thread.sleep(50) } // the list's reload after Back settles first
        menu(R.id.item_more_delete)
        // Delete only asks at first; the row stays stored until the positive button is pressed.
        assertEquals(1, stored().size)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { stored().isEmpty() }
        waitFor("empty list") { tab.itemCount == 0 }
    }

    @Test
    fun exportShowsSavesAndSharesQr() {
        val qr = Robolectric.buildActivity(NewQRActivity::class.java,
            Intent(ctx, NewQRActivity::class.java).putExtra(NewQRActivity.ARG_QR_CONTENT, otpUri)).setup().get()
        // The QR bitmap is drawn asynchronously, so the test waits for it before reading pixels.
        waitFor("qr drawn") { qr.qrBitmap != null }
        assertNotNull(qr.findViewById<ImageView>(R.id.qrcode).drawable)
        val bm = qr.qrBitmap!!
        val px = IntArray(bm.width * bm.height).also { bm.getPixels(it, 0, bm.width, 0, 0, bm.width, bm.height) }
        // Decoding the bitmap's own pixels with ZXing must give back the exact URI passed in
        // ARG_QR_CONTENT.
        assertEquals(otpUri, MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bm.width, bm.height, px)))).text)
        qr.findViewById<View>(R.id.btnSave).performClick()
        waitFor("saved toast") {  ShadowToast.getTextOfLatestToast() == qr.getString(R.string.image_saved_successfully) }
        qr.findViewById<View>(R.id.btnShare).performClick()
        // Share starts a chooser, and the intent it wraps must carry a Uri in EXTRA_STREAM.
        val chooser = shadowOf(qr).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun toolbarItemsAndFreeLimit() {
        val (act, tab) = openTab()
        // Empties the started queue so the names read below come only from the toolbar clicks.
        started(act)
        val toolbar = tab.requireView().findViewById<Toolbar>(R.id.toolbar)
        fun click(id: Int) = tab.onMenuItemClick(toolbar.menu.findItem(id))
        click(R.id.action_settings)
        click(R.id.action_qrcode_helper)
        click(R.id.subscribe)
        val names = started(act).map { it.component?.className }
        // Class names are matched by suffix or substring, so the package of each target doesn't
        // matter.
        assertTrue(names.toString(), names.any { it!!.endsWith("SettingsActivity") })
        assertTrue(names.toString(), names.any { it!!.endsWith("QRCodeGuideActivity") })
        assertTrue(names.toString(), names.any { it!!.contains("Subscribe") })

        fun add(): List<String?> {
            tab.requireView().findViewById<FabWithLabelView>(R.id.fabScanQR).fab.performClick()
            return started(act).map { it.component?.className }
        }
        // With two entries stored, the scan FAB must lead to a Subscribe screen and must not open
        // the scanner.
        seed(entry("One"), entry("Two"))
        waitFor("two") { tab.itemCount == 2 }
        val third = add()
        assertTrue(third.toString(), third.any { it!!.contains("Subscribe") } && third.none { it == MyCCActivity::class.java.name })
    }
}
