package util

import android.database.Cursor
import android.view.View
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow as roomColumnIndexOrThrow
import androidx.room.util.query as roomQuery
import androidx.viewbinding.ViewBindings

/** Child-view lookup taking (id, root): [ViewBindings.findChildViewById] with its arguments in this order. */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    /** Room's DBUtil.query for a DAO query, without copying the cursor. */
    @JvmStatic
    fun query(db: RoomDatabase, query: RoomSQLiteQuery): Cursor = roomQuery(db, query, false, null)

    /** Room's CursorUtil.getColumnIndexOrThrow. */
    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = roomColumnIndexOrThrow(cursor, name)
}
