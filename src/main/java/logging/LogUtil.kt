package logging

import android.provider.Settings
import android.util.Log
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.LogBean
import com.beldazo.utils.LogFileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's logger. Each call records one [LogBean] (time, level, android id, code position,
 * message) in [LogFileWriter.logBuffer], which the Logs screen lists and exports, and echoes it to
 * Logcat. The other logger names (LogUtilHolder, Logger, LogBuffer, log.*, u5.a) call into this.
 */
object LogUtil {
    private val nextTag = ThreadLocal<String?>()
    private var androidId: String? = null

    /** Tags the next entry recorded on this thread. */
    @JvmStatic
    fun tag(tag: String): LogUtil {
        nextTag.set(tag)
        return this
    }

    @JvmStatic
    fun log(vararg args: Any?) = record("D", args)

    @JvmStatic
    fun d(vararg args: Any?) = record("D", args)

    @JvmStatic
    fun debug(vararg args: Any?) = record("D", args)

    @JvmStatic
    fun info(vararg args: Any?) = record("I", args)

    @JvmStatic
    fun error(vararg args: Any?) = record("E", args)

    @JvmStatic
    fun report(vararg args: Any?) = record("E", args)

    private fun record(level: String, args: Array<out Any?>) {
        val tag = nextTag.get()
        nextTag.remove()
        val text = args.joinToString(" ") { if (it is Array<*>) it.joinToString(" ") else it.toString() }
        val message = if (tag == null) text else "[$tag] $text"
        val entry = LogBean(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()),
            level,
            androidId(),
            codePosition(),
            message
        )
        synchronized(LogFileWriter.logBuffer) { LogFileWriter.logBuffer.add(entry) }
        Log.println(if (level == "E") Log.ERROR else if (level == "I") Log.INFO else Log.DEBUG, tag ?: "App", "${entry.codePosition} $message")
    }

    private fun androidId(): String {
        androidId?.let { return it }
        val id = runCatching {
            Settings.Secure.getString(AppUtils2.myApp.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull() ?: return ""
        androidId = id
        return id
    }

    /** The first stack frame outside the logger classes, e.g. "MainActivity.onCreate(MainActivity.kt:42)". */
    private fun codePosition(): String {
        val frame = Throwable().stackTrace.firstOrNull {
            it.className.substringBeforeLast('.', "") !in LOGGER_PACKAGES && it.methodName != "logi"
        } ?: return ""
        return "${frame.className.substringAfterLast('.')}.${frame.methodName}(${frame.fileName}:${frame.lineNumber})"
    }

    private val LOGGER_PACKAGES = setOf("logging", "log", "u5")
}
