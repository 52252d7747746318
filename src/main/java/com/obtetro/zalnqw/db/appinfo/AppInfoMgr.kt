/*
 * Loads every app info row from the database on a background IO coroutine and keeps the rows in a
 * shared property.
 */
package com.obtetro.zalnqw.db.appinfo

import com.obtetro.zalnqw.db.EDatabase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppInfoMgr {
    /**
     * Stays null until the query in start finishes, and stays null if it fails, so readers must
     * handle null.
     */
    var appInfos: List<AppInfo>? = null

    fun start() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val mDb = EDatabase.getInstance()
                appInfos = mDb.appInfoDao.getAll()
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
