/*
 * Declares the Room database that holds entries, passkeys, autofill data and app info, and hands
 * out one shared instance. getInstance builds the database lazily under double-checked locking and
 * attaches DatabaseSeedCallback. On first creation that callback calls the two save helpers here.
 * The helpers write the seed rows with raw INSERT statements on the SupportSQLiteDatabase they
 * receive, passing quoted text through escapeSql.
 */
package com.obtetro.zalnqw.db

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Room
import androidx.room.RoomDatabase
import autofill.AutofillDao
import com.obtetro.zalnqw.db.appinfo.AppInfo
import com.obtetro.zalnqw.db.appinfo.AppInfoSource
import com.obtetro.zalnqw.db.autofill.AHint
import com.obtetro.zalnqw.db.autofill.DefaultFieldTypeWithHints
import com.obtetro.zalnqw.db.autofill.FieldType
import com.beldazo.utils.AppUtils2
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.Firebase
import entry.EntryDao
import java.util.stream.Collectors
import app.db.PasskeyDao
import androidx.sqlite.db.SupportSQLiteDatabase

@Keep
abstract class EDatabase : RoomDatabase() {

    abstract val entryDao: EntryDao

    abstract fun passkeyDao(): PasskeyDao

    abstract val autofillDao: AutofillDao

    abstract val appInfoDao: AppInfoSource

    @Keep
    companion object {
        /**
         * Volatile, so a thread that skips the synchronized block still sees an instance that
         * another thread has fully built.
         */
        @Volatile
        private var INSTANCE: EDatabase? = null

        @JvmStatic
        fun getInstance(): EDatabase {
            // Uses the application object's context, so callers need not pass a Context.
            return getInstance(AppUtils2.myApp.applicationContext)
        }

        @JvmStatic
        fun getInstance(context: Context): EDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?:
            Room
                .databaseBuilder(
                    context.applicationContext,
                    EDatabase::class.java,
                    "entries_db",
                )
                .addCallback(DatabaseSeedCallback(context))
                .build()
                .also {
                    // Set inside the lock, so every later call returns this same object.
                    INSTANCE = it
                }
        }

        fun saveDefaultFieldTypes(
            defaultFieldTypesWithHints: List<DefaultFieldTypeWithHints>?,
            db: SupportSQLiteDatabase,
        ) {
            // A null list writes nothing, and an empty list also writes nothing.
            if (defaultFieldTypesWithHints == null) {
                return
            }
            val fieldTypes = ArrayList<FieldType>()
            val fieldTypeHints = ArrayList<AHint>()
            for (defaultFieldTypeWithHints in defaultFieldTypesWithHints) {
                val defaultFieldType = defaultFieldTypeWithHints.fieldType
                val autofillHints = defaultFieldTypeWithHints.autofillHints
                // Copies the four column values from the default type. Its typeName is also the
                // key that each hint row points back to.
                val storedFieldType = FieldType(
                    defaultFieldType.typeName,
                    defaultFieldType.autofillTypes,
                    defaultFieldType.saveInfo,
                    defaultFieldType.partition,
                )
                fieldTypes.add(storedFieldType)
                fieldTypeHints.addAll(
                    autofillHints.stream()
                        .map { autofillHint -> AHint(autofillHint, storedFieldType.typeName) }
                        .collect(Collectors.toList()),
                )
                // Each field type has its own try block. A failed insert skips only that type's
                // remaining rows, and the loop moves on to the next type.
                try {
                    // Autofill types are joined with a trailing comma. For example, types 1 and 2
                    // become "1,2,", and an empty collection gives an empty string.
                    var autofillTypesString = ""
                    for (autofillType in storedFieldType.autofillTypes) {
                        autofillTypesString += "$autofillType,"
                    }
                    // Text values are quoted and passed through escapeSql, so it's becomes
                    // 'it''s'. saveInfo and partition are inserted without quotes.
                    db.execSQL(
                        "INSERT INTO field_type (typeName, autofillTypes, saveInfo, partition) VALUES " +
                            "('${escapeSql(storedFieldType.typeName)}', '$autofillTypesString', " +
                            "${storedFieldType.saveInfo}, ${storedFieldType.partition})",
                    )
                    // Writes one hint row per raw hint string, linked to its field type by the
                    // type's name.
                    for (hint in autofillHints) {
                        db.execSQL(
                            "INSERT INTO autofill_hint (autofillHint, fieldTypeName) VALUES " +
                                "('${escapeSql(hint)}', '${escapeSql(storedFieldType.typeName)}')",
                        )
                    }
                } catch (e: Exception) {
                    // Failures here are only printed and, unlike in saveDefaultAppInfos, are not
                    // sent to Crashlytics.
                    e.printStackTrace()
                }
            }
        }

        fun saveDefaultAppInfos(
            applications: List<AppInfo>?,
            db: SupportSQLiteDatabase,
        ) {
            // Null means there are no bundled app infos, so nothing is written.
            if (applications == null) {
                return
            }
            // One try block wraps the whole loop, so the first failing insert stops every
            // remaining app info.
            try {
                for (appInfo in applications) {
                    db.execSQL(
                        "INSERT INTO app_info (appName, website, icon, packageId) VALUES " +
                            "('${escapeSql(appInfo.appName)}', '${escapeSql(appInfo.website)}', " +
                            "'${escapeSql(appInfo.icon)}', '${escapeSql(appInfo.packageId)}')",
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The error is also reported to Crashlytics after being printed.
                Firebase.crashlytics.recordException(e)
            }
        }

        // Doubles single quotes so the value can sit inside an SQL string literal
        private fun escapeSql(value: Any?): String = value.toString().replace("'", "''")
    }
}
