package com.obtetro.zalnqw.cloud.sync

import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveError

/**
 * Why a cloud sync failed: the Drive errors plus the sync's own.
 */
enum class CloudSyncError {
    NetworkUnavailable,
    UserPermissionDenied,
    PlayServicesUnavailable,
    AuthFailure,
    HttpApiFailure,
    FileNotFound,
    CredentialsNotFound,
    Unknown,
    JsonParsingFailure,
    SyncFailure,
}

/**
 * Each Drive error keeps its name as a sync error.
 */
fun GoogleDriveError.toCloudSyncError(): CloudSyncError = CloudSyncError.valueOf(name)
