package entry

import com.zenlenex.db.auth.AuthEntry

/**
 * Access to the auth_entry table. A delete only marks the row (is_deleted = 1 with the time of the
 * delete), so cloud sync can carry the deletion instead of restoring the entry.
 */
interface EntryDao {
    /** Every entry, including those marked deleted. */
    fun getAll(): List<AuthEntry>

    /** Inserts the entries, replacing stored ones with the same id. */
    fun insert(entries: Array<AuthEntry>)

    /** Updates the stored entries with the same ids. */
    fun update(entries: Array<AuthEntry>)

    /** Inserts the entry or replaces the stored one with the same id. */
    fun saveEntry(entry: AuthEntry)

    /** Marks the entry deleted as of its own updatedAt. */
    fun softDeleteEntry(entry: AuthEntry)

    /** Marks the entry with this id deleted as of [updatedAt]. */
    fun hardDeleteEntry(id: String, updatedAt: Long)

    /** Entries not marked deleted whose issuer or label contains [text] (any case). */
    fun searchEntries(text: String): List<AuthEntry>
}
