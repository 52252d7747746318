package u5

/** Another name for [logging.LogUtil]: trace() records a debug entry. */
object LogUtil {
    fun trace() = logging.LogUtil.debug()
}
