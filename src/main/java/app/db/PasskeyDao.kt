package app.db

import com.obtetro.zalnqw.db.Passkey.Passkey
import kotlinx.coroutines.flow.Flow

/**
 * Access to the Passkey table; [PasskeyRepository] implements it.
 */
interface PasskeyDao {
    /** Inserts the passkey, replacing a stored one with the same id. */
    suspend fun insert(passkey: Passkey)

    /** Every stored passkey, including those marked deleted. */
    suspend fun getAll(): List<Passkey>

    /** The passkeys of one relying party that are not marked deleted. */
    suspend fun getByRpId(rpId: String): List<Passkey>

    /** The passkeys not marked deleted, emitted again on every change. */
    fun fetchPasskey(): Flow<List<Passkey>>
}
