/*
 * Opens single screens of the app directly under Robolectric and checks what they show and start:
 * the language list, the web page with and without a WebView, the AI chat page with its paywall,
 * the QR guide, and the log list with its file export. start builds an activity and then idles the
 * paused main looper. opened uses a throwaway QRCodeGuideActivity as a host, so that an opener's
 * intent can be read back and passed to start. App locales and the export's /storage directory
 * outlive a single test, so reset clears both after each one.
 */
package settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.AndroidRuntimeException
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.LogFileWriter
import com.calvania.core.billing.ui.SubscribeActivity
import com.minelix.log.LogsActivity
import com.obtetro.zalnqw.aichat.AIChatActivity
import com.obtetro.zalnqw.aichat.AIChatWeb
import com.obtetro.zalnqw.other.QRCodeGuideActivity
import com.obtetro.zalnqw.settings.LanguageActivity
import com.obtetro.zalnqw.settings.SettingUtils
import com.obtetro.zalnqw.web.WebActivity
import logging.LogUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Read with plain File calls, so it resolves on the file system of the host running the tests.
     */
    private val logFile = File("/storage/self/primary/Download/log/log.txt")

    /**
     * Captured when the test instance is created, before any export runs, so reset only deletes
     * /storage when this test's export created it.
     */
    private val storageExisted = File("/storage").exists()

    @Before
    fun pace() = ShadowChoreographer.setPaused(true)

    @After
    fun reset() {
        // Application locales persist across tests in the process. The empty list returns later
        // tests to the system language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        // the export writes to the device path the code names; drop it again on this host
        if (!storageExisted) File("/storage").deleteRecursively()
    }

    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A null i gives the activity Robolectric's default intent.
     */
    private fun <T : AppCompatActivity> start(c: Class<T>, i: Intent? = null): T {
        val a = Robolectric.buildActivity(c, i).setup().get()
        idle()
        return a
    }

    /** The intent an opener started from a throwaway host activity. */
    private fun opened(open: (AppCompatActivity) -> Unit): Intent {
        // The guide needs no extras, so it can serve as a plain host.
        val host = start(QRCodeGuideActivity::class.java)
        open(host)
        return shadowOf(host).nextStartedActivity
    }

    /** The system's part (Robolectric only stores the app's locales): later screens take them on. */
    private fun hostAppliesAppLocale() =
        RuntimeEnvironment.setQualifiers("+" + (AppCompatDelegate.getApplicationLocales()[0]?.language ?: "en"))

    /**
     * Returns the checked boxes in a fixed order, so asserting a single id also proves the other
     * two are unchecked.
     */
    private fun checked(a: LanguageActivity) =
        listOf(R.id.chk_system, R.id.chk_english, R.id.chk_german).filter { a.findViewById<AppCompatCheckBox>(it).isChecked }

    @Test
    fun languageListMarksCurrentAndChoosingAppliesAndStoresIt() {
        val a = start(LanguageActivity::class.java)
        // With no stored choice, the system row is the checked one.
        assertEquals(listOf(R.id.chk_system), checked(a))
        a.findViewById<View>(R.id.german).performClick()
        idle()
        // Choosing a row applies the locale immediately and stores its code under "language", both
        // before OK is pressed.
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("de", SettingUtils.INSTANCE.prefs.getString("language", null))
        assertEquals(listOf(R.id.chk_german), checked(a))
        // confirmed, the reopened screen speaks German
        a.findViewById<View>(R.id.btn_ok).performClick()
        // OK alone does not change the host's resources, so the qualifier is set before the next
        // screen is built.
        hostAppliesAppLocale()
        val de = start(LanguageActivity::class.java)
        assertEquals(listOf("Systemstandard", "Englisch"), listOf(R.id.tv_system, R.id.tv_english).map { de.findViewById<TextView>(it).text.toString() })
        // back to the system language: the empty code is stored and no app locale is applied
        de.findViewById<View>(R.id.system).performClick()
        idle()
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        assertEquals("", SettingUtils.INSTANCE.prefs.getString("language", null))
        assertEquals(listOf(R.id.chk_system), checked(de))
        de.findViewById<View>(R.id.btn_ok).performClick()
        hostAppliesAppLocale()
        assertEquals("System default", start(LanguageActivity::class.java).findViewById<TextView>(R.id.tv_system).text.toString())
    }

    @Test
    fun webPageShowsTitleAndUrlAndGoesBack() {
        // The opener only builds and starts the intent; the page is then built from that intent by
        // hand.
        val i = opened { WebActivity.openWebPage(it, "https://example.org/terms", "Terms") }
        val a = start(WebActivity::class.java, i)
        assertEquals("Terms", a.findViewById<TextView>(R.id.title).text.toString())
        // lastLoadedUrl shows that the url extra reached loadUrl unchanged, and the title extra
        // fills the title view.
        assertEquals("https://example.org/terms", shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        a.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(a.isFinishing)
    }

    /** A device whose WebView provider does not load. */
    @Implements(WebView::class)
    class NoWebViewProvider {
        /**
         * Both the code constructor and the inflation constructor throw, so any WebView the
         * activity creates fails in the same way.
         */
        @Implementation
        fun __constructor__(context: Context): Unit = throw AndroidRuntimeException("No WebView installed")

        @Implementation
        fun __constructor__(context: Context, attrs: AttributeSet?): Unit = throw AndroidRuntimeException("No WebView installed")
    }

    @Test
    @Config(shadows = [NoWebViewProvider::class])
    fun webPageWithoutWebViewClosesWithANote() {
        // Built with the url extra only, because creating the WebView fails before anything else
        // is read.
        val a = start(WebActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", "https://example.org/terms"))
        assertTrue(a.isFinishing)
        assertEquals("WebView is not available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aiChatOpensPromptInAppLanguageWithPaywallOnFirstOpen() {
        // The app locale decides which language the prompt's last sentence names.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("de"))
        idle()
        val twoFa = opened { AIChatWeb.openAiChat(it) }.getStringExtra("url")!!
        // The prompt is URI-encoded into the q parameter, so the expected prefix is encoded in the
        // same way.
        assertTrue(twoFa.startsWith("https://chat.openai.com/?q=" + Uri.encode("You are a 2FA expert.")))
        assertTrue(twoFa.endsWith("Display to users in German."))
        val passkey = opened { AIChatWeb.openPasskeyChat(it) }
        assertTrue(passkey.getStringExtra("url")!!.contains(Uri.encode("You are a Passkey expert")))

        // Resetting the static counter makes the next creation count as the first, and that first
        // creation is the one that opens the paywall.
        AIChatActivity.createCount = 0
        val first = start(AIChatActivity::class.java, passkey)
        assertEquals(passkey.getStringExtra("url"), shadowOf(first.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        val second = start(AIChatActivity::class.java, passkey)
        // A second creation in the same process starts nothing.
        assertNull(shadowOf(second).nextStartedActivity)
        second.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(second.isFinishing)
    }

    @Test
    fun qrGuideShowsSixSteps() {
        val a = start(QRCodeGuideActivity::class.java)
        val ids = listOf(R.id.qrcode_guide1, R.id.qrcode_guide2, R.id.qrcode_guide3, R.id.qrcode_guide4, R.id.qrcode_guide5, R.id.qrcode_guide6)
        ids.forEachIndexed { n, id ->
            assertTrue(a.findViewById<TextView>(id).text.startsWith("${n + 1}."))
        }
    }

    /**
     * Real sleeps alternate with looper idling, so the file can appear whether the export finishes
     * on another thread or on the main looper. The loop gives up after 10 s of wall time, then
     * waits 200 ms more for writing to complete.
     */
    private fun export(a: LogsActivity) {
        a.findViewById<View>(R.id.exportBtn).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (!logFile.exists() && System.currentTimeMillis() < deadline) { Thread.sleep(50); idle(50) }
        Thread.sleep(200)
    }

    @Test
    fun logsListRecordedEntriesAndExportThem() {
        // The buffer outlives tests in the process. Clearing it under its own lock leaves exactly
        // the two entries logged below.
        synchronized(LogFileWriter.logBuffer) { LogFileWriter.logBuffer.clear() }
        LogUtil.log("first entry")
        LogUtil.error("second entry")
        val a = start(LogsActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.logList)
        // With frames paused, nothing lays out the list, so it is measured and laid out by hand to
        // bind its rows. 1000 by 2000 px leaves room for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.messageTextView).text.toString() }
        assertEquals(listOf("first entry", "second entry"), rows)
        // Entries logged through error show level E.
        assertEquals("E", list.getChildAt(1).findViewById<TextView>(R.id.levelTextView).text.toString())
        export(a)
        val lines = logFile.readLines()
        // The file holds one line per entry in logging order, each ending with the message after
        // the writer's prefix.
        assertEquals(2, lines.size)
        assertTrue(lines[0].endsWith("first entry") && lines[1].endsWith("second entry"))
    }

    @Test
    fun emptyLogExportsNothing() {
        synchronized(LogFileWriter.logBuffer) { LogFileWriter.logBuffer.clear() }
        val a = start(LogsActivity::class.java)
        assertEquals(0, a.findViewById<RecyclerView>(R.id.logList).adapter!!.itemCount)
        export(a)
        // File.length() is 0 both for an empty file and for a missing one, so either result
        // passes. If no file appears, export waits out its full 10 s.
        assertEquals(0L, logFile.length())
        assertFalse(a.isFinishing)
    }
}
