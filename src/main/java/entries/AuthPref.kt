package entries

import androidx.activity.TargetRunnable
import app.db.validation.TaskRunnable
import auth.totp.EntryDaoProvider
import auth.totp.SaveEntryTask
import com.beldazo.utils.ThreadPools
import com.zenlenex.db.auth.AuthEntry

/**
 * The 2FA entry store as the screens use it: reads and writes run on ThreadPools.executor, results
 * and change notices come back on the main thread.
 */
object AuthPref {
    /** The entries not marked deleted (TargetRunnable kind 8). */
    fun queryList(callback: (List<AuthEntry>) -> Unit) {
        ThreadPools.executor.execute(TargetRunnable(callback, 8))
    }

    /** The entries not marked deleted whose issuer or label contains [keywords] (TaskRunnable kind 11). */
    fun queryList(keywords: String, callback: (List<AuthEntry>) -> Unit) {
        ThreadPools.executor.execute(TaskRunnable(11, keywords, callback))
    }

    /** Saves the entry (new or changed), then tells the update listeners. */
    fun addAuth(entry: AuthEntry) {
        ThreadPools.executor.execute(SaveEntryTask(entry, null, true))
    }

    /** Called on the main thread only. */
    fun addUpdateListener(listener: () -> Unit) {
        EntryDaoProvider.ENTRY_CACHE.add(listener)
    }

    fun removeUpdateListener(listener: () -> Unit) {
        EntryDaoProvider.ENTRY_CACHE.remove(listener)
    }
}
