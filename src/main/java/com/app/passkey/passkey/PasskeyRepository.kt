package com.app.passkey.passkey

import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import model.ListResult

/** The Passkey tab's view of the stored passkeys: the list filtered by the search text, and inserts. */
class PasskeyRepository {
    private val passkeyDao = EDatabase.getInstance().passkeyDao()

    /** The search text; getFilterPasskey follows every change. */
    val searchKey = MutableStateFlow("")

    /** The stored passkeys matching the search text, again on every list or text change. */
    fun getFilterPasskey(): Flow<ListResult<Passkey>> =
        combine(passkeyDao.fetchPasskey(), searchKey) { passkeys, query -> filterPasskeys(passkeys, query) }

    suspend fun insert(passkey: Passkey) = passkeyDao.insert(passkey)

    suspend fun add(passkey: Passkey) = insert(passkey)
}
