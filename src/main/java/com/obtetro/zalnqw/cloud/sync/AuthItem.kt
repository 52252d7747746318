/*
 * Serializable record of one authenticator entry as carried in cloud sync data, mapped field for
 * field onto the database AuthEntry type; group, updatedAt and isDeleted have defaults, so
 * payloads without them still decode.
 */
package com.obtetro.zalnqw.cloud.sync

import com.zenlenex.db.auth.AuthEntry
import kotlinx.serialization.Serializable

@Serializable
data class AuthItem(
    val id: String,
    val type: String,
    val secret: String,
    val digits: Int,
    val period: Int,
    val counter: Long,
    val issuer: String?,
    val label: String?,
    val algorithm: String?,
    val tags: String,
    val group: String = "",
    val updatedAt: Long = 0,
    val isDeleted: Int = 0
) {

    /**
     * Copies every field by name with no checks or conversion, so omitted fields reach the
     * AuthEntry as an empty group, updatedAt 0 and isDeleted 0.
     */
    fun toAuthEntry(): AuthEntry {
        return AuthEntry(
            id = id,
            type = type,
            secret = secret,
            digits = digits,
            period = period,
            counter = counter,
            issuer = issuer,
            label = label,
            algorithm = algorithm,
            tags = tags,
            group = group,
            updatedAt = updatedAt,
            isDeleted = isDeleted
        )
    }
}
