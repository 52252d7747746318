package logging

/** Records the pending entry (with the tag set just before) in [LogUtil]. */
object LogBuffer {
    fun flush() = LogUtil.log()
}
