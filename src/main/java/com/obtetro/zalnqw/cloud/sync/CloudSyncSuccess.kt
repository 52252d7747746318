/*
 * Result of a sync step: fetched auth items and passkeys with backup metadata, and whether the UI
 * must refresh.
 */
package com.obtetro.zalnqw.cloud.sync

data class CloudSyncSuccess(
    val auth: List<AuthItem>,
    val passkeys: List<CloudPasskey>,
    val updateAt: Long,
    val schemaVersion: Int,
    val appVersion: Int,
    val needUpdateUI: Boolean
): CloudEvent {
    /**
     * Labels the output "Success" rather than using the class name.
     */
    override fun toString(): String =
        "Success(auth=$auth, passkeys=$passkeys, updateAt=$updateAt, schemaVersion=$schemaVersion, appVersion=$appVersion, needUpdateUI=$needUpdateUI)"
}
