package com.obtetro.zalnqw.cloud.googledrive

/**
 * Why a Drive backup call failed.
 */
enum class GoogleDriveError {
    NetworkUnavailable,
    UserPermissionDenied,
    PlayServicesUnavailable,
    AuthFailure,
    HttpApiFailure,
    FileNotFound,
    CredentialsNotFound,
    Unknown,
}
