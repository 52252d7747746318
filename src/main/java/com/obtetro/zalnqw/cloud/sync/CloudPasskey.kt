/*
 * Cloud form of a passkey, serialized to JSON inside BackupContent. Binary fields travel as
 * strings, and toPasskey turns this back into the database Passkey by decoding the base64
 * credential id and user handle and the key pair string. The defaults on updatedAt and isDeleted
 * let JSON without those keys still decode.
 */
package com.obtetro.zalnqw.cloud.sync

import com.obtetro.zalnqw.db.Passkey.Passkey
import com.beldazo.utils.decodeBase64
import app.ads.provider.AppHelper
import kotlinx.serialization.Serializable

@Serializable
data class CloudPasskey(
    val id: String,
    val rpId: String,
    val serviceName: String,
    val serviceId: String,
    val userName: String,
    val displayName: String,
    val credentialId: String,
    val userHandle: String,
    val keyPair: String,
    val updatedAt: Long = 0L,
    val isDeleted: Int = 0
) {
    fun toPasskey(): Passkey {
        // The non-null assertion throws when decodeBase64 returns null, so invalid base64 makes
        // toPasskey fail rather than build a passkey with a missing value.
        val decodedCredentialId = credentialId.decodeBase64()!!
        val decodedUserHandle = userHandle.decodeBase64()!!
        val decodedKeyPair = AppHelper.decodeKeyPair(this.keyPair)
        return Passkey(
            id = id,
            rpId = rpId,
            serviceName = serviceName,
            serviceId = serviceId,
            userName = userName,
            displayName = displayName,
            credentialId = decodedCredentialId,
            userHandle = decodedUserHandle,
            keyPair = decodedKeyPair,
            updatedAt = updatedAt,
            isDeleted = isDeleted
        )
    }

    companion object
}
