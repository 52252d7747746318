/*
 * CloudResult with decoded backup content, or empty content for a blank file.
 */
package com.obtetro.zalnqw.cloud.sync

data class Success(val backupContent: BackupContent) : CloudResult
