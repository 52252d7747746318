/*
 * Forwards each call unchanged to logging.LogUtil: log and d record debug entries, e errors.
 */
package log

/** Another name for [logging.LogUtil]. */
object LogUtil {
    @JvmStatic
    fun log(vararg args: Any?) = logging.LogUtil.log(*args)

    fun d(vararg args: Any?) = logging.LogUtil.debug(*args)

    fun e(vararg args: Any?) = logging.LogUtil.error(*args)
}
