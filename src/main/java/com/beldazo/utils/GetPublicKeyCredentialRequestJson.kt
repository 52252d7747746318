/*
 * Models the JSON options of a passkey sign-in request, with an optional list of allowed
 * credentials and an optional timeout. Because Kotlin compares arrays by identity, equals and
 * hashCode are overridden to compare the credential array by content.
 */
package com.beldazo.utils

import kotlinx.serialization.Serializable

@Serializable
data class GetPublicKeyCredentialRequestJson(
    val allowCredentials: Array<AllowCredential>? = null,
    val challenge: String,
    val rpId: String,
    val userVerification: String,
    val timeout: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetPublicKeyCredentialRequestJson

        // Two null lists are equal, a null list never equals a non-null one, and two non-null
        // lists are compared element by element.
        if (allowCredentials != null) {
            if (other.allowCredentials == null) return false
            if (!allowCredentials.contentEquals(other.allowCredentials)) return false
        } else if (other.allowCredentials != null) return false
        if (challenge != other.challenge) return false
        if (rpId != other.rpId) return false
        if (userVerification != other.userVerification) return false
        return timeout == other.timeout
    }

    override fun hashCode(): Int {
        // A null list or null timeout adds 0 to the hash, so hashing matches the null rules used
        // in equals.
        var result = allowCredentials?.contentHashCode() ?: 0
        result = 31 * result + challenge.hashCode()
        result = 31 * result + rpId.hashCode()
        result = 31 * result + userVerification.hashCode()
        result = 31 * result + (timeout ?: 0)
        return result
    }
}
