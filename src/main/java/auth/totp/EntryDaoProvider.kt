package auth.totp

import com.obtetro.zalnqw.db.EDatabase
import com.zenlenex.db.auth.AuthEntry
import com.calvania.vault.utils.AppContext

object EntryDaoProvider {


    @JvmField
    @Volatile
    var dao: EntryDao? = null
    val entryCache = ArrayList<AuthEntry>()

    /**
     * Fetched from the database on first use, then reused from the volatile field.
     */
    fun getDao(): EntryDao? {
        if (dao == null) {
            dao = EDatabase.getInstance(AppContext.myApp).entryDao
        }
        return dao
    }
}
