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
fun GoogleDriveError.toCloudSyncError(): CloudSyncError = when (this) {
    GoogleDriveError.NetworkUnavailable -> CloudSyncError.NetworkUnavailable
    GoogleDriveError.UserPermissionDenied -> CloudSyncError.UserPermissionDenied
    GoogleDriveError.PlayServicesUnavailable -> CloudSyncError.PlayServicesUnavailable
    GoogleDriveError.AuthFailure -> CloudSyncError.AuthFailure
    GoogleDriveError.HttpApiFailure -> CloudSyncError.HttpApiFailure
    GoogleDriveError.FileNotFound -> CloudSyncError.FileNotFound
    GoogleDriveError.CredentialsNotFound -> CloudSyncError.CredentialsNotFound
    GoogleDriveError.Unknown -> CloudSyncError.Unknown
}
