package support

import androidx.appcompat.app.AppCompatActivity
import logging.LogUtil

/** Base of the app's activities (BaseMviActivity and its screens). */
open class AppContext : AppCompatActivity() {
    /** Records an info entry at the caller's code position. */
    fun logi(vararg args: Any?) = LogUtil.info(*args)
}
