/*
 * Runs one of several unrelated jobs on whatever thread executes it, chosen by kind and applied to
 * target. Kind 8 is the heavy path: it reads the live rows of auth_entry through Room on the
 * calling thread and builds AuthEntry objects. It then posts the list to the main looper, so the
 * callback runs on the UI thread. The other kinds each make one or two calls on the cast target
 * and return.
 */
package androidx.activity

import android.os.Handler
import android.os.Looper
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import auth.totp.EntryDaoProvider
import auth.totp.ListCallbackTask
import entry.EntryDaoImpl
import com.zenlenex.db.auth.AuthEntry
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.SplashActivity
import com.obtetro.zalnqw.settings.LanguageActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import logging.LogBuffer
import logging.Logger
import java.io.BufferedReader
import java.util.ArrayList

/**
 * One Runnable for many unrelated tasks: kind picks the task and target must be the type that
 * branch casts to, or run throws ClassCastException. Values with no branch do nothing.
 */
class TargetRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ComponentActivity).invalidateMenu()
            8 -> {
                // Loads all entries not marked deleted and hands them to the callback on the main thread
                val callback = target as (List<AuthEntry>) -> Unit
                // A null DAO is not an error here: the list becomes null and the callback still
                // gets an empty list below.
                val dao = EntryDaoProvider.getDao()
                val list: List<AuthEntry>? = if (dao != null) {
                    val daoImpl = dao as EntryDaoImpl
                    // Zero bind arguments, since the query has no placeholders; the pooled query
                    // must be released, which the finally block does.
                    val query = RoomSQLiteQuery.acquire("SELECT * FROM auth_entry WHERE is_deleted = 0", 0)
                    val database = daoImpl.database
                    database.assertNotSuspendingTransaction()
                    // Runs the query with no cancellation signal and without copying the cursor.
                    val cursor = androidx.room.util.query(database, query, false, null)
                    try {
                        // Column indexes are looked up once before the loop; a missing column
                        // throws, and the finally block still closes the cursor.
                        val idIndex = getColumnIndexOrThrow(cursor, "id")
                        val typeIndex = getColumnIndexOrThrow(cursor, "type")
                        val secretIndex = getColumnIndexOrThrow(cursor, "secret")
                        val digitsIndex = getColumnIndexOrThrow(cursor, "digits")
                        val periodIndex = getColumnIndexOrThrow(cursor, "period")
                        val counterIndex = getColumnIndexOrThrow(cursor, "counter")
                        val issuerIndex = getColumnIndexOrThrow(cursor, "issuer")
                        val labelIndex = getColumnIndexOrThrow(cursor, "label")
                        val algorithmIndex = getColumnIndexOrThrow(cursor, "algorithm")
                        val tagsIndex = getColumnIndexOrThrow(cursor, "tags")
                        val groupIndex = getColumnIndexOrThrow(cursor, "group")
                        val updatedAtIndex = getColumnIndexOrThrow(cursor, "updated_at")
                        val isDeletedIndex = getColumnIndexOrThrow(cursor, "is_deleted")
                        // Sized to the row count so the list does not regrow while filling.
                        val entries = ArrayList<AuthEntry>(cursor.count)
                        while (cursor.moveToNext()) {
                            val id = cursor.getString(idIndex)
                            val type = cursor.getString(typeIndex)
                            val secret = cursor.getString(secretIndex)
                            val digits = cursor.getInt(digitsIndex)
                            val period = cursor.getInt(periodIndex)
                            val counter = cursor.getLong(counterIndex)
                            // Only issuer, label and algorithm are read as nullable; the other
                            // columns are read directly.
                            val issuer = if (cursor.isNull(issuerIndex)) null else cursor.getString(issuerIndex)
                            val label = if (cursor.isNull(labelIndex)) null else cursor.getString(labelIndex)
                            val algorithm = if (cursor.isNull(algorithmIndex)) null else cursor.getString(algorithmIndex)
                            val tags = cursor.getString(tagsIndex)
                            val group = cursor.getString(groupIndex)
                            val updatedAt = cursor.getLong(updatedAtIndex)
                            val isDeleted = cursor.getInt(isDeletedIndex)
                            entries.add(
                                AuthEntry(
                                    id, type, secret, digits, period, counter, issuer, label, algorithm, tags,
                                    group, updatedAt, isDeleted
                                )
                            )
                        }
                        // The list is the value of the try expression and so of the non-null
                        // branch.
                        entries
                    } finally {
                        // Runs on success and on exceptions, closing the cursor before handing the
                        // query back to the pool.
                        cursor.close()
                        query.release()
                    }
                } else {
                    null
                }
                // An empty table and a missing DAO look the same to the callback.
                val result = list ?: emptyList()
                // The callback never runs on this thread; it is queued on the main looper via
                // ListCallbackTask with its own kind 0.
                Handler(Looper.getMainLooper()).post(ListCallbackTask(callback, result, 0))
            }

            9 -> {
                // The cast only checks the target type; the activity itself is not used further.
                val context = target as MainActivity
                Logger.Forest.tag("MainActivity")
                LogBuffer.flush()
            }

            10 -> {
                val splashActivity = target as SplashActivity
                splashActivity.ready.set(java.lang.Boolean.TRUE)
            }

            11 -> {
                val languageActivity = target as LanguageActivity
                languageActivity.updateLanguageList()
                languageActivity.updateViews()
            }

            12 -> {
                val workInitializer = target as WorkInitializer
                workInitializer.ensureContextsScheduled()
            }

            13 -> {
                val layoutManager = target as CarouselLayoutManager
                // Passes the current alignment back to its own setter, so the setter's side
                // effects run again without changing the value.
                layoutManager.setCarouselAlignment(layoutManager.carouselAlignment)
            }

            15 -> {
                run {
                    (target as MaterialBackOrchestrator)
                        .startListeningForBackCallbacksWithPriorityOverlay()
                    // Since run is inline, this return leaves run() itself, not just the lambda.
                    return
                }
            }

            16 -> {
                run {
                    (target as BufferedReader).close()
                    return
                }
            }
        }
    }
}
