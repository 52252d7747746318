package com.obtetro.zalnqw.cloud.sync

import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveFailure
import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveRepository
import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.LogUtil
import utils.CollectionUtils

class BackupRepository {
    /**
     * Unknown keys are ignored, so a backup file with fields BackupContent lacks still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val syncState = MutableStateFlow(Idle)

    fun encodeContent(content: BackupContent): String =
        json.encodeToString(content)

    suspend fun getCloudBackup(): CloudResult {
        return when (val res = GoogleDriveRepository.INSTANCE.getBackupFile()) {
            is GoogleDriveSuccess -> {
                // Blank content is a valid empty backup with updatedAt 0, not a parse failure.
                if (res.fileContent.isBlank()) {
                    // A blank backup file yields empty content
                    LogUtil.debug()
                    Success(
                        BackupContent(
                            updatedAt = 0,
                            passkeys = listOf<CloudPasskey>(),
                            auths = listOf<CloudAuth>(),
                            account = null
                        )
                    )
                } else {
                    // Any decode exception becomes JsonParsingFailure, so callers get a Failure
                    // instead of a thrown exception.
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

            is GoogleDriveFailure -> Failure(CollectionUtils.toCloudSyncError(res.error))
        }
    }

    companion object {
        /**
         * Created on first access and then shared by every caller.
         */
        val INSTANCE by lazy { BackupRepository() }
    }
}
