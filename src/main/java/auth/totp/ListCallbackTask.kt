package auth.totp

import com.zenlenex.db.auth.AuthEntry

/**
 * Invokes a list callback with the given list.
 */
internal class ListCallbackTask(
    private val callback: (List<AuthEntry>) -> Unit,
    private val list: List<AuthEntry>,
    private val mode: Int
) : Runnable {
    /**
     * Every mode invokes the callback with the list unchanged, on whichever thread runs this task.
     */
    override fun run() {
        when (mode) {
            else -> callback.invoke(list)
        }
    }
}
