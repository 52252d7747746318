/*
 * Concrete Room database. It creates each DAO object lazily on first access, builds the SQLite
 * open helper around a RoomSchemaDelegate, and names the tables the invalidation tracker watches.
 * The delegate calls back into onSchemaCreate and onSchemaOpen, which pass the open database to
 * the builder's callbacks, so DatabaseSeedCallback's onCreate runs from here. clearAllTables
 * empties the same eight tables in one transaction.
 */
package com.obtetro.zalnqw.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import autofill.AutofillDao
import autofill.AutofillDaoImpl
import com.obtetro.zalnqw.db.appinfo.AppInfoSource
import persistence.QueryHolder
import entry.EntryDao
import entry.EntryDaoImpl
import app.db.PasskeyDao
import app.db.PasskeyRepository
import app.db.migration.RoomSchemaDelegate
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

public class EDatabase_Impl : EDatabase() {
  /**
   * The lazy delegate's default synchronized mode builds each DAO at most once, even under
   * concurrent access, and reuses it afterward.
   */
  private val _entryDaoInstance by lazy {
      EntryDaoImpl(this)
  }

  private val _passkeyDaoInstance by lazy {
      PasskeyRepository(this)
  }

  private val _autofillDaoInstance by lazy {
      AutofillDaoImpl(this)
  }
  private val _appInfoDaoInstance by lazy {
      QueryHolder(this, 4)
  }


  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The two hex strings are Room's identity hash and legacy hash for the schema. When an
    // existing file is opened, Room checks its stored hash against them.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, RoomSchemaDelegate(this,
        1, 1), "7677049a4a951b29ea5883c7a884a488",
        "c7b1eea784a6bafee3020089b2c4f558")
    // The two false arguments are useNoBackupDirectory and allowDataLossOnRecovery.
    val _helperConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
        config.context,
        config.name,
        _openCallback,
        false,
        false,
    )
    return config.sqliteOpenHelperFactory.create(_helperConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // No FTS shadow tables or views are declared, so both maps stay empty.
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // A write to any of these eight tables notifies observers of queries that read that table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "auth_entry", "Passkey",
        "filled_autofill_field",
        "autofill_dataset",
        "field_type",
        "autofill_hint",
        "resource_id_heuristic",
        "app_info")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread, because deleting every row blocks.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Defers foreign key checks until commit, so parent and child tables can be emptied in any
      // order without failing partway through.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `auth_entry`")
      _db.execSQL("DELETE FROM `Passkey`")
      _db.execSQL("DELETE FROM `filled_autofill_field`")
      _db.execSQL("DELETE FROM `autofill_dataset`")
      _db.execSQL("DELETE FROM `field_type`")
      _db.execSQL("DELETE FROM `autofill_hint`")
      _db.execSQL("DELETE FROM `resource_id_heuristic`")
      _db.execSQL("DELETE FROM `app_info`")
      // Without this call, endTransaction rolls back every delete.
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // A full WAL checkpoint writes the deletions back into the main database file. The query's
      // cursor is closed right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot VACUUM inside a transaction, so this comes after endTransaction, and only
      // when _db.inTransaction() is false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the type converters its implementation says it needs.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(EntryDao::class.java, EntryDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(PasskeyDao::class.java,
        PasskeyRepository.getRequiredConverters())
    _typeConvertersMap.put(AutofillDao::class.java,
        AutofillDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AppInfoSource::class.java,
        QueryHolder.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so this set and the migration list below are both empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Called by RoomSchemaDelegate once the tables are created: runs the builder's callbacks.
   */
  public fun onSchemaCreate(db: SupportSQLiteDatabase) {
    // mCallbacks can be null when the builder has no callbacks. getInstance adds
    // DatabaseSeedCallback, whose onCreate seeds the defaults at this point.
    mCallbacks?.forEach { it.onCreate(db) }
  }

  /**
   * Called by RoomSchemaDelegate on every open: keeps the database, turns on foreign keys and
   * starts the invalidation tracker, then runs the builder's callbacks.
   */
  public fun onSchemaOpen(db: SupportSQLiteDatabase) {
    mDatabase = db
    // Foreign keys are switched on before any callback's onOpen runs, so writes made in those
    // callbacks are checked.
    db.execSQL("PRAGMA foreign_keys = ON")
    internalInitInvalidationTracker(db)
    mCallbacks?.forEach { it.onOpen(db) }
  }

  public override val entryDao: EntryDao
    get() = _entryDaoInstance

  public override fun passkeyDao(): PasskeyDao = _passkeyDaoInstance

  public override val autofillDao: AutofillDao
    get() = _autofillDaoInstance

  public override val appInfoDao: AppInfoSource
    get() = _appInfoDaoInstance
}
