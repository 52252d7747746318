/*
 * Deletes an AuthEntry off the main thread, with mode choosing the kind of delete. Mode 0 stamps
 * updatedAt and soft-deletes the entry; any other mode hard-deletes it by id. Either way, an
 * ActionRunnable and then the optional callback are posted to the main looper, even when getDao
 * returns null and nothing is deleted.
 */
package auth.totp

import android.os.Handler
import android.os.Looper
import com.calvania.auth2fa.ui.ActionRunnable
import com.zenlenex.db.auth.AuthEntry

/**
 * Background operations for [AuthEntry].
 */
internal class AuthEntryTask(
    private val entry: AuthEntry,
    private val callback: Runnable?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                entry.updatedAt = System.currentTimeMillis()
                EntryDaoProvider.getDao()?.softDeleteEntry(entry)
                Handler(Looper.getMainLooper()).post(ActionRunnable(1))
                callback?.let { Handler(Looper.getMainLooper()).post(it) }
            }

            else -> {
                // Only the id and the current time go to the DAO here, and updatedAt stays
                // unchanged.
                EntryDaoProvider.getDao()
                    ?.hardDeleteEntry(entry.id, System.currentTimeMillis())
                Handler(Looper.getMainLooper()).post(ActionRunnable(3))
                callback?.let { Handler(Looper.getMainLooper()).post(it) }
            }
        }
    }
}
