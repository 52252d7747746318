package log

/** Holds the [LogUtil] instance Java callers reach as a static field. */
object LogUtilHolder {
    @JvmField
    val instance = LogUtil
}
