package auth.totp

import com.obtetro.zalnqw.db.EDatabase
import com.beldazo.utils.AppUtils2
import entry.EntryDao

object EntryDaoProvider {


    @JvmField
    @Volatile
    var dao: EntryDao? = null

    /**
     * Listeners that ActionRunnable calls on the main thread after an entry is saved or deleted.
     */
    @JvmField
    val ENTRY_CACHE: ArrayList<in () -> Unit> = ArrayList()

    /**
     * Fetched from the database on first use, then reused from the volatile field.
     */
    fun getDao(): EntryDao? {
        if (dao == null) {
            dao = EDatabase.getInstance(AppUtils2.myApp).entryDao
        }
        return dao
    }
}
