/*
 * Pairs a built backup payload with optional encoded key and salt strings.
 */
package com.obtetro.zalnqw.cloud.sync

data class BackupContentCreateResult(
    val backupContent: BackupContent,
    val keyEncoded: String? = null,
    val saltEncoded: String? = null
)
