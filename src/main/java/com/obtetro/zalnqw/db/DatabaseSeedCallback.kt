/*
 * Seeds a newly created Room database. It reads the bundled default field types and app infos
 * through Gson-backed JSON sources, then writes them with the EDatabase companion helpers on the
 * raw database given to onCreate.
 */
package com.obtetro.zalnqw.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obtetro.zalnqw.db.appinfo.DefaultAppInfoLocalJsonSource
import com.obtetro.zalnqw.db.autofill.DefaultFieldTypesLocalJsonSource
import com.google.gson.GsonBuilder

/**
 * EDatabase.getInstance registers this on the builder; it keeps the context only to reach
 * resources.
 */
class DatabaseSeedCallback(@JvmField val context: Context) : RoomDatabase.Callback() {

    // Fills the database with the bundled default field types and app infos
    override fun onCreate(db: SupportSQLiteDatabase) {
        val resources = context.resources
        val defaultFieldTypeLocalJsonSource =
            DefaultFieldTypesLocalJsonSource.getInstance(
                resources,
                GsonBuilder().create()
            )
        // Room calls onCreate only when the database file is first created, so these defaults are
        // inserted once and not on every open. Field types are written before app infos.
        EDatabase.run {
            saveDefaultFieldTypes(defaultFieldTypeLocalJsonSource.defaultFieldTypes, db)
        }
        val resources2 = context.resources
        val defaultAppInfoLocalJsonSource =
            DefaultAppInfoLocalJsonSource.getInstance(
                resources2,
                GsonBuilder().create()
            )
        EDatabase.run {
            saveDefaultAppInfos(defaultAppInfoLocalJsonSource.buildDefaultAppInfos(), db)
        }
    }
}
