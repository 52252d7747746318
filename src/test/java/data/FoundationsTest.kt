/*
 * Robolectric tests of shared utilities: the base64 helpers, the log path from LogUtil to
 * LogsActivity and the file export, and BaseMviViewModel's handling of failed requests. Each test
 * stands alone and drives the main looper by hand where work is posted.
 */
package data

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.app.base.mvi.BaseMviViewModel
import com.app.base.mvi.ErrorState
import com.app.base.mvi.FlagMviIntent
import com.app.base.mvi.MviEvent
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.LogBean
import com.beldazo.utils.LogFileWriter
import com.minelix.log.LogViewHolder
import com.minelix.log.LogsActivity
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import u2.ApiResult

@RunWith(RobolectricTestRunner::class)
class FoundationsTest {
    @Test
    fun base64WrittenIsRead() {
        // 31 and 32 bytes would end in padding, 33 would not
        for (size in listOf(31, 32, 33)) {
            // A byte pattern that covers a spread of values, including negative bytes.
            val bytes = ByteArray(size) { (it * 37 - 5).toByte() }
            val text = AppUtils2.encodeBase64(bytes)
            // The text must contain none of '=', '+' or '/', so the encoding is URL-safe and
            // unpadded yet still decodes to the same bytes.
            assertFalse(text.contains('=') || text.contains('+') || text.contains('/'))
            assertArrayEquals(bytes, AppUtils2.decodeBase64(text))
        }
    }

    @Test
    fun loggedEntryIsListedAndExported() {
        logging.LogUtil.tag("FD").info("entry-one")
        val activity = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.logList)!!
        val adapter = list.adapter!!
        // Logs build up across tests, so the last row whose message contains the text is the one
        // this test wrote.
        val index = (0 until adapter.itemCount).last { (activity.logs[it] as LogBean).message.contains("entry-one") }
        // The holder is created and bound by hand because the list is never laid out.
        val holder = adapter.createViewHolder(list, 0) as LogViewHolder
        adapter.bindViewHolder(holder, index)
        val row = holder.itemView
        assertEquals("[FD] entry-one", row.findViewById<android.widget.TextView>(R.id.messageTextView)!!.text)
        assertEquals("I", row.findViewById<android.widget.TextView>(R.id.levelTextView)!!.text)
        // The row shows the tagged message, level I, and a code position that begins with this
        // test method, the caller of info().
        assertTrue(row.findViewById<android.widget.TextView>(R.id.codePositionTextView)!!.text.startsWith("FoundationsTest.loggedEntryIsListedAndExported"))

        val file = File.createTempFile("log", ".txt")
        // writeLogToFile is a suspend call and is awaited before the file is read.
        runBlocking { LogFileWriter.writeLogToFile(file.path) }
        assertTrue(file.readLines().any { it.endsWith("[FD] entry-one") })
    }

    /** A request that throws, or that answers with an error, leaves the error state for the screen. */
    @Test
    fun failedRequestEndsInErrorState() {
        // One request throws an IOException and the other answers with success false and the
        // message "denied"; both must end in ErrorState.
        for (request in listOf(flow<ApiResult<String>> { throw IOException("offline") }, flowOf(ApiResult("", false, "denied")))) {
            // A bare view model whose handleIntent does nothing, since only requestData is tested.
            val vm = object : BaseMviViewModel() { override fun handleIntent(intent: MviEvent) {} }
            vm.requestData(request) {}
            val end = System.currentTimeMillis() + 5_000
            // Waits up to 5 s for the loading flag to turn false or for an ErrorState to appear.
            while ((vm.uiState.value as? FlagMviIntent)?.flag != false && vm.uiState.value !is ErrorState && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            }
            // One more idle lets an error state posted after the flag change arrive before the
            // check.
            shadowOf(Looper.getMainLooper()).idle()
            // On failure the message shows the state actually reached.
            assertTrue(vm.uiState.value.toString(), vm.uiState.value is ErrorState)
        }
    }
}
