/*
 * CloudEvent that carries the CloudSyncError a sync step reported.
 */
package com.obtetro.zalnqw.cloud.sync

data class Error(
    val error: CloudSyncError
) : CloudEvent
