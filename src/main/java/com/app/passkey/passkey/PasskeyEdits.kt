package com.app.passkey.passkey

import com.obtetro.zalnqw.db.Passkey.Passkey

// The setter calls the details listeners make on a passkey (its Kotlin properties).

fun Passkey.setDeleted(deleted: Int) {
    isDeleted = deleted
}

fun Passkey.setUpdatedAt(time: Long) {
    updatedAt = time
}

fun Passkey.setServiceName(name: String) {
    serviceName = name
}

fun Passkey.setDisplayName(name: String) {
    displayName = name
}
