package logging

/** Another name for [LogUtil]; `Forest` is the logger itself. */
object Logger {
    val Forest = LogUtil

    fun log(vararg args: Any?) = LogUtil.log(*args)
}
