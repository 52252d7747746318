/*
 * Two-way sync between the local auth entries and passkeys and one cloud backup, where each pair
 * of items matched by id is settled by its updatedAt. execute wraps sync and turns exceptions or
 * Error results into CloudSyncFailure. sync fetches the backup through getRemoteBackup, writes
 * newer or missing cloud items to the local DAOs, and calls updateRemote when local data is newer
 * or has extra items. The "data_update_at" preference is shared state. sync compares it with the
 * backup's updateAt to skip merging, and updateRemote skips uploading while it is 0.
 */
package com.obtetro.zalnqw.cloud.sync

import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.settings.UserPreferences
import logging.LogUtil

class CloudSync {

    suspend fun execute(trigger: CloudSyncTrigger): CloudTask {
        LogUtil.info("开始同步")
        val timestamp = System.currentTimeMillis()
        // Any exception thrown by sync is caught here and becomes SyncFailure, so callers always
        // get a CloudTask back instead of an exception. Any event that is neither a success nor an
        // Error also ends as CloudSyncFailure.
        return when (val syncEvent = try { sync(timestamp, trigger) } catch (e: Exception) { Error(CloudSyncError.SyncFailure) }) {
            is CloudSyncSuccess -> DefaultCloudTask(syncEvent.needUpdateUI)

            is Error -> {
                LogUtil.error("云同步异常：${syncEvent.error.name}")
                CloudSyncFailure(trigger)
            }

            else -> CloudSyncFailure(trigger)
        }
    }

    suspend fun getRemoteBackup(): CloudEvent {
        // needUpdateUI is false here because fetching the backup changes nothing locally; sync
        // decides that flag later.
        return when (val result = BackupRepository.INSTANCE.getCloudBackup()) {
            is Success -> {
                val backup = result.backupContent
                CloudSyncSuccess(
                    auth = backup.auths,
                    passkeys = backup.passkeys,
                    updateAt = backup.updatedAt,
                    schemaVersion = backup.schemaVersion,
                    appVersion = backup.appVersion,
                    needUpdateUI = false
                )
            }
            is Failure -> Error(result.error)
            else -> Error(CloudSyncError.SyncFailure)
        }
    }

    suspend fun sync(timestamp: Long, trigger: CloudSyncTrigger): CloudEvent {
        LogUtil.info("开始同步，timestamp: $timestamp, trigger: ${trigger.name}")

        val userDao = EDatabase.getInstance().entryDao
        userDao.getAll()

        val authItemsLocal = userDao.getAll().map { it.toAuthItem() }
        val authItemsCloud = ArrayList<AuthItem>()
        val passkeyDao = EDatabase.getInstance().passkeyDao()
        val passkeysLocal = passkeyDao.getAll().map { it.toCloudPasskey() }
        val passkeysCloud = ArrayList<CloudPasskey>()

        // A FileNotFound error means no backup exists yet, so the local data is uploaded as the
        // first one. Any other error is returned unchanged and leaves local data untouched.
        val result = getRemoteBackup()
        when (result) {
            is CloudSyncSuccess -> {
                authItemsCloud.addAll(result.auth)
                passkeysCloud.addAll(result.passkeys)
            }
            is Error -> {
                if (result.error == CloudSyncError.FileNotFound) {
                    return updateRemote(timestamp, trigger)
                } else {
                    return result
                }
            }
        }

        val localUpdateAt = UserPreferences.instance.getLong("data_update_at", 0L)
        // Both Error branches above return, so at this point the result is expected to be the
        // fetched CloudSyncSuccess.
        val cloudUpdateAt = (result as CloudSyncSuccess).updateAt
        // Equal timestamps mean the backup matches the last recorded sync state. For example,
        // local 500 and cloud 500 skip the whole merge and report needUpdateUI false.
        if (localUpdateAt == cloudUpdateAt) {
            return CloudSyncSuccess(
                auth = emptyList(),
                passkeys = emptyList(),
                updateAt = timestamp,
                schemaVersion = 1,
                appVersion = 12,
                needUpdateUI = false
            )
        }

        // remoteNeedUpdate marks local data that is newer or missing in the cloud. localNeedUpdate
        // marks cloud data that was written into the local database.
        var remoteNeedUpdate = false
        var localNeedUpdate = false

        // ===== 处理 AuthItem 同步 =====
        // 1. 本地有云端没有：以本地为准 => 需要更新云端
        val localOnly = authItemsLocal.filter { localItem -> authItemsCloud.none { it.id == localItem.id } }
        // 2. 本地和云端都有：
        //   云端更新时间更晚：使用云端覆盖本地
        //   本地更新时间更晚：以本地为准，更新云端
        val localAndCloud = authItemsCloud.filter { cloudItem -> authItemsLocal.any { it.id == cloudItem.id } }
        // 3. 本地没有，云端有，添加到本地
        val cloudOnly = authItemsCloud.filter { cloudItem -> authItemsLocal.none { it.id == cloudItem.id } }

        // For an id on both sides, the strictly newer side wins. Cloud 200 against local 150
        // overwrites the local row. Local 300 against cloud 250 only flags an upload. Equal times
        // change nothing.
        for (cloudItem in localAndCloud) {
            val authItem = authItemsLocal.find { it.id == cloudItem.id }
            if (authItem != null) {
                if (cloudItem.updatedAt > authItem.updatedAt) {
                    localNeedUpdate = true
                    userDao.update(arrayOf(cloudItem.toAuthEntry()))
                }
                if (authItem.updatedAt > cloudItem.updatedAt) {
                    remoteNeedUpdate = true
                }
            }
        }
        // Items found only in the cloud are inserted locally.
        for (item in cloudOnly) {
            localNeedUpdate = true
            userDao.insert(arrayOf(item.toAuthEntry()))
        }
        if (localOnly.isNotEmpty()) {
            remoteNeedUpdate = true
        }

        // ===== 处理 Passkey 同步 =====
        val passkeysLocalOnly = passkeysLocal.filter { localPasskey -> passkeysCloud.none { it.id == localPasskey.id } }
        val passkeysLocalAndCloud = passkeysCloud.filter { cloudPasskey -> passkeysLocal.any { it.id == cloudPasskey.id } }
        val passkeysCloudOnly = passkeysCloud.filter { cloudPasskey -> passkeysLocal.none { it.id == cloudPasskey.id } }

        // Passkeys follow the same rules, but a newer cloud passkey is written with insert, not
        // update.
        for (cloudPasskey in passkeysLocalAndCloud) {
            val localPasskey = passkeysLocal.find { it.id == cloudPasskey.id }
            if (localPasskey != null) {
                if (cloudPasskey.updatedAt > localPasskey.updatedAt) {
                    localNeedUpdate = true
                    passkeyDao.insert(cloudPasskey.toPasskey())
                }
                if (localPasskey.updatedAt > cloudPasskey.updatedAt) {
                    remoteNeedUpdate = true
                }
            }
        }
        for (cloudPasskey in passkeysCloudOnly) {
            localNeedUpdate = true
            passkeyDao.insert(cloudPasskey.toPasskey())
        }
        if (passkeysLocalOnly.isNotEmpty()) {
            remoteNeedUpdate = true
        }

        // ===== 根据标志执行云端更新或设置更新时间 =====
        if (remoteNeedUpdate) {
            UserPreferences.instance.saveLong("data_update_at", timestamp)
            val uploaded = updateRemote(timestamp, trigger)
            if (uploaded is Error) {
                return uploaded
            }
        } else if (localNeedUpdate) {
            // When only local data changed, this adopts the cloud's updateAt, so the next sync
            // finds equal timestamps and skips the merge.
            UserPreferences.instance.saveLong("data_update_at", cloudUpdateAt)
        }

        // The lists are empty on purpose. needUpdateUI tells the caller whether local rows were
        // changed.
        return CloudSyncSuccess(
            auth = emptyList(),
            passkeys = emptyList(),
            updateAt = timestamp,
            schemaVersion = 1,
            appVersion = 12,
            needUpdateUI = localNeedUpdate
        )
    }

    suspend fun updateRemote(timestamp: Long, trigger: CloudSyncTrigger): CloudEvent {
        LogUtil.info("Update remote backup with $trigger at $timestamp")
        return try {
            val localUpdateAt = UserPreferences.instance.getLong("data_update_at", 0L)
            // A value of 0 means no local update time has been recorded, so nothing is uploaded
            // and a success is reported. This can happen on the FileNotFound path, which calls
            // this without saving a timestamp.
            if (localUpdateAt == 0L) {
                return CloudSyncSuccess(
                    auth = emptyList(),
                    passkeys = emptyList(),
                    updateAt = timestamp,
                    schemaVersion = 1,
                    appVersion = 12,
                    needUpdateUI = false
                )
            }

            val result = BackupRepository.INSTANCE.updateCloudBackup(localUpdateAt)
            when (result) {
                is SuccessState -> {
                    CloudSyncSuccess(
                        auth = emptyList(),
                        passkeys = emptyList(),
                        updateAt = timestamp,
                        appVersion = 12,
                        schemaVersion = 1,
                        needUpdateUI = false
                    )
                }
                is FailureState -> Error(result.error)
                else -> Error(CloudSyncError.SyncFailure)
            }
        } catch (_: Exception) {
            // Exceptions from reading preferences or uploading become SyncFailure instead of
            // propagating.
            Error(CloudSyncError.SyncFailure)
        }
    }

    /**
     * INSTANCE is created lazily on first access. instanceLazy and instance both resolve to that
     * same object.
     */
    companion object {
        val INSTANCE: CloudSync by lazy { CloudSync() }

        val instanceLazy: Lazy<CloudSync> = lazy { INSTANCE }

        val instance: CloudSync
            get() = INSTANCE
    }
}
