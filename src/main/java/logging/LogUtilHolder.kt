package logging

/** Another name for [LogUtil], under the accessors its callers use. */
object LogUtilHolder {
    val logger = LogUtil
    val logUtil = LogUtil

    @JvmField
    val instance = LogUtil

    @JvmStatic
    fun getInstance() = LogUtil

    fun debug(vararg args: Any?) = LogUtil.debug(*args)

    fun error(vararg args: Any?) = LogUtil.error(*args)
}
