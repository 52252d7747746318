/*
 * CloudResult that getCloudBackup returns on Drive or JSON parsing errors.
 */
package com.obtetro.zalnqw.cloud.sync

data class Failure(val error: CloudSyncError) : CloudResult
