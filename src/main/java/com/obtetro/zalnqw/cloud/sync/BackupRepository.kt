/*
 * Reads and writes one cloud backup kept on Google Drive as JSON. getCloudBackup fetches the file
 * through GoogleDrive.INSTANCE and turns it into a CloudResult: Success with the decoded
 * BackupContent, or Failure with a CloudSyncError. updateCloudBackup builds a snapshot from the
 * local database entries and passkeys plus the sync account in UserPreferences, encodes it with
 * encodeContent and uploads it, giving back a CloudOutcome. Both paths share one Json instance, so
 * what is uploaded is decoded the same way on download.
 */
package com.obtetro.zalnqw.cloud.sync

import com.obtetro.zalnqw.cloud.googledrive.GoogleDrive
import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveFailure
import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveSuccess
import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveUpdateFailure
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.settings.UserPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.LogUtil

class BackupRepository {
    /**
     * Ignoring unknown keys lets a backup that carries fields BackupContent lacks still decode
     * instead of failing with JsonParsingFailure.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val syncState = MutableStateFlow(DefaultState.INSTANCE)

    fun encodeContent(content: BackupContent): String =
        json.encodeToString(content)

    suspend fun getCloudBackup(): CloudResult {
        return when (val res = GoogleDrive.INSTANCE.getBackupFile()) {
            is GoogleDriveSuccess -> {
                if (res.fileContent.isBlank()) {
                    // A blank backup file yields empty content
                    LogUtil.debug()
                    // An empty file gives Success, not Failure, so callers treat it as a backup
                    // with a zero timestamp and no passkeys, auths or account.
                    Success(
                        BackupContent(
                            updatedAt = 0,
                            passkeys = listOf<CloudPasskey>(),
                            auths = listOf<AuthItem>(),
                            account = null
                        )
                    )
                } else {
                    // Any exception from decoding, such as malformed JSON or a missing required
                    // field, is caught here and only reported as JsonParsingFailure; the exception
                    // is not passed on.
                    try {
                        val decoded =
                            json.decodeFromString<BackupContent>(res.fileContent)
                        Success(decoded)
                    } catch (e: Exception) {
                        LogUtil.error()
                        Failure(CloudSyncError.JsonParsingFailure)
                    }
                }
            }

            is GoogleDriveFailure -> Failure(res.error.toCloudSyncError())
        }
    }

    /**
     * Uploads all local 2FA entries and passkeys (key pairs encrypted by toCloudPasskey), stamped
     * with [localUpdateAt].
     */
    suspend fun updateCloudBackup(localUpdateAt: Long): CloudOutcome {
        // The snapshot reads entries, passkeys and the account at the time of the call, stamped
        // with the caller's timestamp rather than the current time.
        val db = EDatabase.getInstance()
        val content = BackupContent(
            updatedAt = localUpdateAt,
            auths = db.entryDao.getAll().map { it.toAuthItem() },
            passkeys = db.passkeyDao().getAll().map { it.toCloudPasskey() },
            account = UserPreferences.instance.syncAccount
        )
        // Only GoogleDriveUpdateFailure counts as a failure; every other result of
        // updateBackupFile gives SuccessState.
        return when (val res = GoogleDrive.INSTANCE.updateBackupFile(encodeContent(content))) {
            is GoogleDriveUpdateFailure -> FailureState(res.error.toCloudSyncError())
            else -> SuccessState.INSTANCE
        }
    }

    companion object {
        /**
         * Created once on first access, and Kotlin's lazy synchronizes that first creation across
         * threads.
         */
        val INSTANCE by lazy { BackupRepository() }
    }
}
