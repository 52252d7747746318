/*
 * Implements EntryDao over Room by hand: the insert, update and mark-deleted statements share
 * bindEntry's thirteen columns, and every read goes through readEntries. Every method first
 * asserts it is not inside a suspending transaction, and each write runs inside runInTransaction.
 * No method removes a row; both deletes share the UPDATE that sets is_deleted and updated_at.
 */
package entry

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.zenlenex.db.auth.AuthEntry

class EntryDaoImpl(@JvmField val database: RoomDatabase) : EntryDao {

    /**
     * OR REPLACE lets saveEntry serve new and edited entries alike, since an existing id is
     * overwritten; the 13 placeholders follow bindEntry's indices 1 to 13.
     */
    private val insertAdapter = object : EntityInsertionAdapter<AuthEntry>(database) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `auth_entry` (`id`,`type`,`secret`,`digits`,`period`,`counter`,`issuer`,`label`,`algorithm`,`tags`,`group`,`updated_at`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: AuthEntry) = bindEntry(statement, entity)
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<AuthEntry>(database) {
        override fun createQuery() =
            "UPDATE OR ABORT `auth_entry` SET `id` = ?,`type` = ?,`secret` = ?,`digits` = ?,`period` = ?,`counter` = ?,`issuer` = ?,`label` = ?,`algorithm` = ?,`tags` = ?,`group` = ?,`updated_at` = ?,`is_deleted` = ? WHERE `id` = ?"

        // Placeholders 1 to 13 are the SET values and 14 is the WHERE id, so the id is bound twice
        // and the row keeps its key.
        override fun bind(statement: SupportSQLiteStatement, entity: AuthEntry) {
            bindEntry(statement, entity)
            statement.bindString(14, entity.id)
        }
    }

    private val markDeleted = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE auth_entry SET is_deleted = 1, updated_at = ? WHERE id = ?"
    }

    override fun getAll(): List<AuthEntry> = readEntries(RoomSQLiteQuery.acquire("SELECT * FROM auth_entry", 0))

    override fun insert(entries: Array<AuthEntry>) {
        database.assertNotSuspendingTransaction()
        // One transaction covers the whole batch, so either all entries are written or none are.
        database.runInTransaction(Runnable { insertAdapter.insert(entries) })
    }

    override fun update(entries: Array<AuthEntry>) {
        database.assertNotSuspendingTransaction()
        // Entries whose id is not stored update zero rows without an error.
        database.runInTransaction(Runnable { updateAdapter.handleMultiple(entries) })
    }

    override fun saveEntry(entry: AuthEntry) = insert(arrayOf(entry))

    /**
     * The deletion time is whatever updatedAt the entry already holds, not the current time.
     */
    override fun softDeleteEntry(entry: AuthEntry) = hardDeleteEntry(entry.id, entry.updatedAt)

    override fun hardDeleteEntry(id: String, updatedAt: Long) {
        database.assertNotSuspendingTransaction()
        val statement = markDeleted.acquire()
        statement.bindLong(1, updatedAt)
        statement.bindString(2, id)
        try {
            // An unknown id changes zero rows and raises nothing.
            database.runInTransaction(Runnable { statement.executeUpdateDelete() })
        } finally {
            // Released in finally so the shared statement returns for reuse even when the update
            // throws.
            markDeleted.release(statement)
        }
    }

    override fun searchEntries(text: String): List<AuthEntry> {
        // The text is bound as a parameter and wrapped in % inside SQL, so e.g. "goo" matches
        // issuer "Google"; SQLite's LIKE ignores case only for ASCII letters, and a % or _ in the
        // text acts as a wildcard.
        val sql = "SELECT * FROM auth_entry WHERE is_deleted = 0 AND " +
            "(issuer LIKE '%' || ? || '%' OR label LIKE '%' || ? || '%')"
        val query = RoomSQLiteQuery.acquire(sql, 2)
        query.bindString(1, text)
        query.bindString(2, text)
        return readEntries(query)
    }

    private fun bindEntry(statement: SupportSQLiteStatement, entity: AuthEntry) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.type)
        statement.bindString(3, entity.secret)
        statement.bindLong(4, entity.digits.toLong())
        statement.bindLong(5, entity.period.toLong())
        statement.bindLong(6, entity.counter)
        // Only issuer, label and algorithm may be NULL; readEntries checks exactly these three
        // with isNull.
        entity.issuer?.let { statement.bindString(7, it) } ?: statement.bindNull(7)
        entity.label?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
        entity.algorithm?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
        statement.bindString(10, entity.tags)
        statement.bindString(11, entity.group)
        statement.bindLong(12, entity.updatedAt)
        // is_deleted is stored as an integer; searchEntries keeps only rows equal to 0 and
        // markDeleted sets 1.
        statement.bindLong(13, entity.isDeleted.toLong())
    }

    /** Maps every row of the query to an AuthEntry, then releases the query. */
    private fun readEntries(query: RoomSQLiteQuery): List<AuthEntry> {
        database.assertNotSuspendingTransaction()
        val cursor = dbQuery(database, query, false, null)
        try {
            // Indices are looked up by name once per query, so column order in the table does not
            // matter; a missing column throws.
            val id = getColumnIndexOrThrow(cursor, "id")
            val type = getColumnIndexOrThrow(cursor, "type")
            val secret = getColumnIndexOrThrow(cursor, "secret")
            val digits = getColumnIndexOrThrow(cursor, "digits")
            val period = getColumnIndexOrThrow(cursor, "period")
            val counter = getColumnIndexOrThrow(cursor, "counter")
            val issuer = getColumnIndexOrThrow(cursor, "issuer")
            val label = getColumnIndexOrThrow(cursor, "label")
            val algorithm = getColumnIndexOrThrow(cursor, "algorithm")
            val tags = getColumnIndexOrThrow(cursor, "tags")
            val group = getColumnIndexOrThrow(cursor, "group")
            val updatedAt = getColumnIndexOrThrow(cursor, "updated_at")
            val isDeleted = getColumnIndexOrThrow(cursor, "is_deleted")
            val result = ArrayList<AuthEntry>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(
                    AuthEntry(
                        cursor.getString(id), cursor.getString(type), cursor.getString(secret),
                        cursor.getInt(digits), cursor.getInt(period), cursor.getLong(counter),
                        if (cursor.isNull(issuer)) null else cursor.getString(issuer),
                        if (cursor.isNull(label)) null else cursor.getString(label),
                        if (cursor.isNull(algorithm)) null else cursor.getString(algorithm),
                        cursor.getString(tags), cursor.getString(group),
                        cursor.getLong(updatedAt), cursor.getInt(isDeleted),
                    ),
                )
            }
            return result
        } finally {
            // Closing the cursor and releasing the pooled query happen even when mapping throws.
            cursor.close()
            query.release()
        }
    }

    companion object {
        /**
         * No type converters are needed because every field maps to a plain SQLite column type.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
