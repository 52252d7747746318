package auth.totp

import android.os.Handler
import android.os.Looper
import com.calvania.auth2fa.ui.ActionRunnable
import com.zenlenex.db.auth.AuthEntry

/**
 * Persists an [AuthEntry] in the database (and optionally notifies the UI) on a background thread.
 */
internal class SaveEntryTask(
    private val entry: AuthEntry,
    private val callback: Runnable?,
    private val notifyUi: Boolean
) : Runnable {
    override fun run() {
        // The timestamp is set before saving so the stored row carries it.
        entry.updatedAt = System.currentTimeMillis()
        EntryDaoProvider.getDao()?.saveEntry(entry)
        // Without notifyUi, the callback is dropped and never posted.
        if (notifyUi) {
            Handler(Looper.getMainLooper()).post(ActionRunnable(2))
            callback?.let { Handler(Looper.getMainLooper()).post(it) }
        }
    }
}
