/*
 * Holds the Room database for AutofillDao and declares no type converters.
 */
package autofill

import androidx.room.RoomDatabase

class AutofillDaoImpl(@JvmField val database: RoomDatabase) : AutofillDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
