package data

import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsProvider
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.LogBean
import com.beldazo.utils.LogFileWriter
import com.minelix.log.LogViewHolder
import com.minelix.log.LogsActivity
import com.obtetro.zalnqw.settings.SettingUtils
import com.obtetro.zalnqw.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FoundationsTest {
    @Test
    fun base64WrittenIsRead() {
        // 31 and 32 bytes would end in padding, 33 would not
        for (size in listOf(31, 32, 33)) {
            val bytes = ByteArray(size) { (it * 37 - 5).toByte() }
            val text = AppUtils2.encodeBase64(bytes)
            assertFalse(text.contains('=') || text.contains('+') || text.contains('/'))
            assertArrayEquals(bytes, AppUtils2.decodeBase64(text))
        }
    }

    /** The store outlives each test's app, so the switches are put back off around every test. */
    @Before
    @After
    fun switchesOff() {
        SettingUtils.INSTANCE.saveBoolean("dark_mode", false)
        SettingUtils.INSTANCE.saveBoolean("security_pass_enable", false)
    }

    @Test
    fun settingsSwitchesAreReadThroughPrefsProvider() {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<SwitchCompat>(R.id.pass_lock)!!.performClick()
        activity.findViewById<SwitchCompat>(R.id.ms_dark_mode)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrefsProvider.self().isSecurityPassEnabled)
        assertTrue(PrefsProvider.self().isDarkMode)
    }

    @Test
    fun loggedEntryIsListedAndExported() {
        logging.LogUtil.tag("FD").info("entry-one")
        val activity = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.logList)!!
        val adapter = list.adapter!!
        val index = (0 until adapter.itemCount).last { (activity.logs[it] as LogBean).message.contains("entry-one") }
        val holder = adapter.createViewHolder(list, 0) as LogViewHolder
        adapter.bindViewHolder(holder, index)
        val row = holder.itemView
        assertEquals("[FD] entry-one", row.findViewById<android.widget.TextView>(R.id.messageTextView)!!.text)
        assertEquals("I", row.findViewById<android.widget.TextView>(R.id.levelTextView)!!.text)
        assertTrue(row.findViewById<android.widget.TextView>(R.id.codePositionTextView)!!.text.startsWith("FoundationsTest.loggedEntryIsListedAndExported"))

        val file = File.createTempFile("log", ".txt")
        runBlocking { LogFileWriter.writeLogToFile(file.path) }
        assertTrue(file.readLines().any { it.endsWith("[FD] entry-one") })
    }
}
