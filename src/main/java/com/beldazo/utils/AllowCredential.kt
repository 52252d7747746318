/*
 * Holds one entry of a passkey request's list of allowed credentials, in a form
 * kotlinx.serialization can read and write. Because Kotlin compares arrays by identity, equals and
 * hashCode are overridden so two entries with the same transports compare equal.
 */
package com.beldazo.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.obtetro.zalnqw.utils.GetPublicKeyCredentialRequestJson.AllowCredential")
data class AllowCredential(
    val id: String,
    val transports: Array<String>,
    val type: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AllowCredential

        if (id != other.id) return false
        // The transports are compared element by element and in order, so the same values in a
        // different order count as unequal.
        if (!transports.contentEquals(other.transports)) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + transports.contentHashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
