package com.app.passkey.passkey

import android.text.TextUtils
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

internal fun filterPasskeys(passkeys: List<Passkey>, query: String): ListResult<Passkey> {
    // An empty query returns the full list as given.
    return if (TextUtils.isEmpty(query)) {
        ListResult(passkeys, true)
    } else {
        val result: MutableList<Passkey> = mutableListOf()
        for (passkey in passkeys) {
            // Matches a case-insensitive substring in any of the three fields and keeps the input
            // order.
            if (passkey.serviceName.contains(query, ignoreCase = true)
                || passkey.displayName.contains(query, ignoreCase = true)
                || passkey.serviceId.contains(query, ignoreCase = true)
            ) {
                result.add(passkey)
            }
        }
        ListResult(result, true)
    }
}
