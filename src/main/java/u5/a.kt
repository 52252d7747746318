package u5

import logging.LogUtil

/** Another name for [LogUtil]: b() records a debug entry, d() an error entry. */
object a {
    fun b() = LogUtil.debug()

    fun d() = LogUtil.error()
}
