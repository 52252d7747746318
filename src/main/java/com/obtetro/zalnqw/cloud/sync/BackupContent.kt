/*
 * Top-level backup payload holding auth items, passkeys and an optional account; the passkeys list
 * is stored under the serialized name passkey.
 */
package com.obtetro.zalnqw.cloud.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BackupContent(
    val updatedAt: Long = 0,
    val schemaVersion: Int = 1,
    val appVersion: Int = 12,
    val auths: List<AuthItem> = emptyList(),
    @SerialName("passkey") val passkeys: List<CloudPasskey> = emptyList(),
    val account: String? = null
)
