package com.obtetro.zalnqw.cloud.googledrive

/**
 * Result of reading the backup file: [GoogleDriveSuccess] or [GoogleDriveFailure].
 */
sealed interface GoogleDriveState
