/*
 * Holds a WebAuthn user's name, byte-array id and display name.
 */
package webauthn.entity

data class PublicKeyCredentialUserEntity(
    val name: String,
    val id: ByteArray,
    val displayName: String
)
