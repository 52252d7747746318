package com.app.passkey.passkey

import android.text.TextUtils
import com.obtetro.zalnqw.db.Passkey.Passkey
import model.ListResult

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
