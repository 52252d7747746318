/*
 * Holds a WebAuthn relying party's display name and id as values.
 */
package webauthn.entity

data class PublicKeyCredentialRpEntity(
    val name: String,
    val id: String
)
