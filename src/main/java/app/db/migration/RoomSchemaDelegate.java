/*
 * Describes two SQLite schemas for Room through one RoomOpenHelper.Delegate, picking between them
 * by the schemaId value fixed at construction. createAllTables issues the CREATE TABLE and CREATE
 * INDEX statements and stamps an identity hash into room_master_table. onValidateSchema builds the
 * expected TableInfo of each table, compares it with what TableInfo.read finds, and stops at the
 * first mismatch. dropAllTables removes the same tables by name, while onCreate and onOpen forward
 * to the held RoomDatabase only when it is an EDatabase_Impl. The table lists in dropAllTables,
 * createAllTables and onValidateSchema must stay in step within each branch.
 */
package app.db.migration;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.room.RoomOpenHelper.ValidationResult;

import com.obtetro.zalnqw.db.EDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds two schemas, selected by schemaId: the statements that build every table and index, and
 * the table shapes expected when the database is read back. Within each branch the two methods
 * must describe the same tables. A column, key or index added to a CREATE statement but not to the
 * matching TableInfo makes that table fail the check in onValidateSchema.
 */
public final class RoomSchemaDelegate extends RoomOpenHelper.Delegate {
    // 0 selects the WorkManager schema, any other value the app's own schema
    public final int schemaId;
    /**
     * Database that onCreate and onOpen forward to, stored as given; a null value, or any
     * RoomDatabase that is not an EDatabase_Impl, makes both hooks do nothing.
     */
    public final RoomDatabase callback;

    /**
     * schemaVersion goes to the Delegate superclass, while the third argument, not the second,
     * becomes schemaId, so values passed in the wrong slots select the wrong branch in all three
     * schema methods. For example, new RoomSchemaDelegate(db, 5, 0) builds and checks the
     * WorkManager tables, and new RoomSchemaDelegate(db, 5, 1) the app tables.
     */
    public RoomSchemaDelegate(RoomDatabase callback, int schemaVersion, int identityHashVersion) {
        super(schemaVersion);
        this.schemaId = identityHashVersion;
        this.callback = callback;
    }

    /**
     * Drops every table of the selected schema; Room calls it only for a destructive migration.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Each list must name the same tables as the matching branch of createAllTables. A table
        // left out here survives the drop, and because createAllTables uses CREATE TABLE IF NOT
        // EXISTS it then keeps its old shape, which onValidateSchema rejects. room_master_table is
        // in neither list, so its row stays until createAllTables replaces it.
        String[] tables = schemaId == 0
                ? new String[]{"Dependency", "WorkSpec", "WorkTag", "SystemIdInfo", "WorkName", "WorkProgress", "Preference"}
                : new String[]{"auth_entry", "Passkey", "filled_autofill_field", "autofill_dataset", "field_type", "autofill_hint", "resource_id_heuristic", "app_info"};
        for (String table : tables) {
            // IF EXISTS lets the drop run on a database where some of these tables were never
            // created. The backticks quote each name the same way the CREATE statements do.
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    /**
     * After the tables are first created, the app database runs its builder callbacks (the seed).
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        // instanceof is false for null as well as for any other RoomDatabase, so only the app
        // database reaches onSchemaCreate, and the WorkManager branch has no step after its tables
        // are built.
        if (callback instanceof EDatabase_Impl) {
            ((EDatabase_Impl) callback).onSchemaCreate(db);
        }
    }

    /**
     * On every open the app database turns on foreign keys and starts its invalidation tracker.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // Same guard as in onCreate, so a null callback or a database of another type skips
        // onSchemaOpen without error.
        if (callback instanceof EDatabase_Impl) {
            ((EDatabase_Impl) callback).onSchemaOpen(db);
        }
    }

    /**
     * Builds every table and index of the selected schema, then records that schema's identity
     * hash. Every statement uses IF NOT EXISTS, so running it over tables that already exist
     * raises no error and changes nothing in them. An existing table with an older shape is left
     * as it is and is caught only by onValidateSchema. Backtick quoting lets SQL keywords such as
     * key in Preference and group in auth_entry serve as column names.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // default catches every non-zero schemaId, so no value of schemaId leaves the database
        // without tables.
        switch (schemaId) {
            case 0:
                // Dependency declares foreign keys into WorkSpec before WorkSpec exists. SQLite
                // checks foreign keys when rows change, not when a table is created, so this order
                // is accepted. Both keys cascade on update and on delete, matching the two
                // ForeignKey entries in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Each index created here has a matching Index entry, with the same column and
                // uniqueness, in the case 0 branch of onValidateSchema; an index present on only
                // one side fails the Dependency check.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
                // WorkSpec has 25 columns, matching HashMap(25) in onValidateSchema. Only
                // input_merger_class_name, required_network_type and content_uri_triggers lack NOT
                // NULL, and those three are the ones validated with notNull false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // long_value has no NOT NULL, so a row may store a key with no number; the
                // validation marks it nullable for that reason.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
                // room_master_table is created in both branches but is left out of dropAllTables
                // and onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps one row however often this runs. The two
                // branches store different hash values, so each schema records its own.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
                break;
            default:
                // The 13 columns here must match the 13 Column entries in the default branch of
                // onValidateSchema. issuer, label and algorithm are the only nullable ones, and
                // `group` needs its backticks because it is a keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `auth_entry` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `secret` TEXT NOT NULL, `digits` INTEGER NOT NULL, `period` INTEGER NOT NULL, `counter` INTEGER NOT NULL, `issuer` TEXT, `label` TEXT, `algorithm` TEXT, `tags` TEXT NOT NULL, `group` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // credentialId and userHandle are BLOB NOT NULL and keyPair is the only nullable
                // column. The two indexes that follow let lookups by rpId or by credential bytes
                // use an index.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Passkey` (`id` TEXT NOT NULL, `rpId` TEXT NOT NULL, `serviceName` TEXT NOT NULL, `serviceId` TEXT NOT NULL, `userName` TEXT NOT NULL, `displayName` TEXT NOT NULL, `credentialId` BLOB NOT NULL, `userHandle` BLOB NOT NULL, `keyPair` TEXT, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Passkey_rpId` ON `Passkey` (`rpId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Passkey_credentialId` ON `Passkey` (`credentialId`)");
                // The composite key puts datasetId at position 1 and fieldTypeName at position 2,
                // even though fieldTypeName is the last column. Both foreign keys delete child
                // rows along with their parent but take NO ACTION on update.
                db.execSQL("CREATE TABLE IF NOT EXISTS `filled_autofill_field` (`datasetId` TEXT NOT NULL, `textValue` TEXT, `dateValue` INTEGER, `toggleValue` INTEGER, `fieldTypeName` TEXT NOT NULL, PRIMARY KEY(`datasetId`, `fieldTypeName`), FOREIGN KEY(`datasetId`) REFERENCES `autofill_dataset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`fieldTypeName`) REFERENCES `field_type`(`typeName`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_filled_autofill_field_fieldTypeName` ON `filled_autofill_field` (`fieldTypeName`)");
                // autofill_dataset is the parent of filled_autofill_field, so deleting a dataset
                // row removes its filled fields when SQLite foreign key enforcement is on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `autofill_dataset` (`id` TEXT NOT NULL, `datasetName` TEXT NOT NULL, `packageName` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // field_type is the parent referenced by filled_autofill_field, autofill_hint and
                // resource_id_heuristic, all with ON DELETE CASCADE. Removing one type removes its
                // dependent rows in all three when enforcement is on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `field_type` (`typeName` TEXT NOT NULL, `autofillTypes` TEXT NOT NULL, `saveInfo` INTEGER NOT NULL, `partition` INTEGER NOT NULL, PRIMARY KEY(`typeName`))");
                // autofillHint alone is the primary key, so each hint maps to one fieldTypeName,
                // and inserting a second row with the same hint conflicts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `autofill_hint` (`autofillHint` TEXT NOT NULL, `fieldTypeName` TEXT NOT NULL, PRIMARY KEY(`autofillHint`), FOREIGN KEY(`fieldTypeName`) REFERENCES `field_type`(`typeName`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_autofill_hint_fieldTypeName` ON `autofill_hint` (`fieldTypeName`)");
                // The key pairs resourceIdHeuristic with packageName, so the same heuristic may
                // appear once per package. fieldTypeName sits between them in the column list but
                // is not part of the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `resource_id_heuristic` (`resourceIdHeuristic` TEXT NOT NULL, `fieldTypeName` TEXT NOT NULL, `packageName` TEXT NOT NULL, PRIMARY KEY(`resourceIdHeuristic`, `packageName`), FOREIGN KEY(`fieldTypeName`) REFERENCES `field_type`(`typeName`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_id_heuristic_fieldTypeName` ON `resource_id_heuristic` (`fieldTypeName`)");
                // appName is the primary key, and the unique index below also forbids two rows
                // sharing a packageId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_info` (`appName` TEXT NOT NULL, `website` TEXT NOT NULL, `icon` TEXT NOT NULL, `packageId` TEXT NOT NULL, PRIMARY KEY(`appName`))");
                // UNIQUE here corresponds to the true uniqueness flag on index_app_info_packageId
                // in onValidateSchema; the website index is plain on both sides.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_info_packageId` ON `app_info` (`packageId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_app_info_website` ON `app_info` (`website`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Same stamp as in the WorkManager branch, with this schema's own hash value
                // replacing any earlier row for that id.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7677049a4a951b29ea5883c7a884a488')");
                break;
        }
    }

    /**
     * Checks the live database table by table against the shape createAllTables builds. For each
     * table it fills a column map, a foreign-key set and an index set, wraps them in a TableInfo
     * and compares that with TableInfo.read on the same name. A mismatch returns a failed
     * ValidationResult whose message names the table, then the entity class in parentheses, then
     * the expected and found descriptions; no later table is checked. Only when every table
     * matches does it return true with a null message.
     */
    @Override
    public final ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Tables are checked in the order createAllTables creates them, so a reported failure is
        // the earliest mismatching table in that order.
        switch (schemaId) {
            case 0:
                // Every HashMap and HashSet capacity given in this method equals the number of
                // entries then added. The capacities only size the collections and put no limit on
                // them.
                HashMap columnsDependency = new HashMap(2);
                // The fourth Column argument matches the column's position in the PRIMARY KEY
                // clause, with 0 for a column outside the key. For Dependency, PRIMARY
                // KEY(work_spec_id, prerequisite_id) gives 1 and 2. The boolean matches NOT NULL,
                // and the last argument is 1 for every column.
                columnsDependency.put("work_spec_id", new Column("work_spec_id", "TEXT", true, 1, null, 1));
                columnsDependency.put("prerequisite_id", new Column("prerequisite_id", "TEXT", true, 2, null, 1));
                HashSet fkDependency = new HashSet(2);
                // Both entries point at WorkSpec.id from different child columns. They stay
                // distinct in the HashSet because their column lists differ. The second and third
                // arguments are the delete and update actions, both CASCADE as in the CREATE
                // statement.
                fkDependency.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"work_spec_id"}), Arrays.asList(new String[]{"id"})));
                fkDependency.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"prerequisite_id"}), Arrays.asList(new String[]{"id"})));
                HashSet indexesDependency = new HashSet(2);
                // This three-argument Index form gives no sort orders, so every column counts as
                // ASC. The app branch uses the four-argument form, which lists them.
                indexesDependency.add(new Index("index_Dependency_work_spec_id", false, Arrays.asList(new String[]{"work_spec_id"})));
                indexesDependency.add(new Index("index_Dependency_prerequisite_id", false, Arrays.asList(new String[]{"prerequisite_id"})));
                TableInfo infoDependency = new TableInfo("Dependency", columnsDependency, fkDependency, indexesDependency);
                // TableInfo.read inspects the table as SQLite holds it now. An absent table reads
                // back with no columns, so it fails the equals check like any other difference.
                TableInfo existingDependency = TableInfo.read(db, "Dependency");
                // A single extra column, a changed nullability, a different foreign-key action or
                // a missing index is enough to make this comparison fail.
                if (!infoDependency.equals(existingDependency)) {
                    // The Expected and Found dumps side by side let the differing column, key or
                    // index be found from the error text alone.
                    return new ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + infoDependency + "\n Found:\n" + existingDependency);
                }
                HashMap columnsWorkSpec = new HashMap(25);
                // Only id carries a primary-key position (1). The other 24 columns use 0 because
                // PRIMARY KEY(id) names id alone.
                columnsWorkSpec.put("id", new Column("id", "TEXT", true, 1, null, 1));
                columnsWorkSpec.put("state", new Column("state", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("worker_class_name", new Column("worker_class_name", "TEXT", true, 0, null, 1));
                columnsWorkSpec.put("input_merger_class_name", new Column("input_merger_class_name", "TEXT", false, 0, null, 1));
                columnsWorkSpec.put("input", new Column("input", "BLOB", true, 0, null, 1));
                columnsWorkSpec.put("output", new Column("output", "BLOB", true, 0, null, 1));
                columnsWorkSpec.put("initial_delay", new Column("initial_delay", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("interval_duration", new Column("interval_duration", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("flex_duration", new Column("flex_duration", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("run_attempt_count", new Column("run_attempt_count", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("backoff_policy", new Column("backoff_policy", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("backoff_delay_duration", new Column("backoff_delay_duration", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("period_start_time", new Column("period_start_time", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("minimum_retention_duration", new Column("minimum_retention_duration", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("schedule_requested_at", new Column("schedule_requested_at", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("run_in_foreground", new Column("run_in_foreground", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("out_of_quota_policy", new Column("out_of_quota_policy", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("required_network_type", new Column("required_network_type", "INTEGER", false, 0, null, 1));
                columnsWorkSpec.put("requires_charging", new Column("requires_charging", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("requires_device_idle", new Column("requires_device_idle", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("requires_battery_not_low", new Column("requires_battery_not_low", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("requires_storage_not_low", new Column("requires_storage_not_low", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("trigger_content_update_delay", new Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("trigger_max_content_delay", new Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
                columnsWorkSpec.put("content_uri_triggers", new Column("content_uri_triggers", "BLOB", false, 0, null, 1));
                // WorkSpec is the parent in the other tables' foreign keys but declares none
                // itself, so its set is empty. The empty set still takes part in the comparison.
                HashSet fkWorkSpec = new HashSet(0);
                HashSet indexesWorkSpec = new HashSet(2);
                indexesWorkSpec.add(new Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList(new String[]{"schedule_requested_at"})));
                indexesWorkSpec.add(new Index("index_WorkSpec_period_start_time", false, Arrays.asList(new String[]{"period_start_time"})));
                TableInfo infoWorkSpec = new TableInfo("WorkSpec", columnsWorkSpec, fkWorkSpec, indexesWorkSpec);
                TableInfo existingWorkSpec = TableInfo.read(db, "WorkSpec");
                if (!infoWorkSpec.equals(existingWorkSpec)) {
                    return new ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + infoWorkSpec + "\n Found:\n" + existingWorkSpec);
                }
                HashMap columnsWorkTag = new HashMap(2);
                // PRIMARY KEY(tag, work_spec_id) gives tag position 1 and work_spec_id position 2.
                // Swapping the two numbers would fail the check even though the columns are the
                // same.
                columnsWorkTag.put("tag", new Column("tag", "TEXT", true, 1, null, 1));
                columnsWorkTag.put("work_spec_id", new Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet fkWorkTag = new HashSet(1);
                fkWorkTag.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"work_spec_id"}), Arrays.asList(new String[]{"id"})));
                HashSet indexesWorkTag = new HashSet(1);
                indexesWorkTag.add(new Index("index_WorkTag_work_spec_id", false, Arrays.asList(new String[]{"work_spec_id"})));
                TableInfo infoWorkTag = new TableInfo("WorkTag", columnsWorkTag, fkWorkTag, indexesWorkTag);
                TableInfo existingWorkTag = TableInfo.read(db, "WorkTag");
                if (!infoWorkTag.equals(existingWorkTag)) {
                    return new ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + infoWorkTag + "\n Found:\n" + existingWorkTag);
                }
                HashMap columnsSystemIdInfo = new HashMap(2);
                columnsSystemIdInfo.put("work_spec_id", new Column("work_spec_id", "TEXT", true, 1, null, 1));
                // system_id is position 0 because SystemIdInfo's key is work_spec_id alone. The
                // table has no index, so its index set stays empty.
                columnsSystemIdInfo.put("system_id", new Column("system_id", "INTEGER", true, 0, null, 1));
                HashSet fkSystemIdInfo = new HashSet(1);
                fkSystemIdInfo.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"work_spec_id"}), Arrays.asList(new String[]{"id"})));
                HashSet indexesSystemIdInfo = new HashSet(0);
                TableInfo infoSystemIdInfo = new TableInfo("SystemIdInfo", columnsSystemIdInfo, fkSystemIdInfo, indexesSystemIdInfo);
                TableInfo existingSystemIdInfo = TableInfo.read(db, "SystemIdInfo");
                if (!infoSystemIdInfo.equals(existingSystemIdInfo)) {
                    return new ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + infoSystemIdInfo + "\n Found:\n" + existingSystemIdInfo);
                }
                HashMap columnsWorkName = new HashMap(2);
                columnsWorkName.put("name", new Column("name", "TEXT", true, 1, null, 1));
                columnsWorkName.put("work_spec_id", new Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet fkWorkName = new HashSet(1);
                fkWorkName.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"work_spec_id"}), Arrays.asList(new String[]{"id"})));
                HashSet indexesWorkName = new HashSet(1);
                indexesWorkName.add(new Index("index_WorkName_work_spec_id", false, Arrays.asList(new String[]{"work_spec_id"})));
                TableInfo infoWorkName = new TableInfo("WorkName", columnsWorkName, fkWorkName, indexesWorkName);
                TableInfo existingWorkName = TableInfo.read(db, "WorkName");
                if (!infoWorkName.equals(existingWorkName)) {
                    return new ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + infoWorkName + "\n Found:\n" + existingWorkName);
                }
                HashMap columnsWorkProgress = new HashMap(2);
                columnsWorkProgress.put("work_spec_id", new Column("work_spec_id", "TEXT", true, 1, null, 1));
                // progress is BLOB with notNull true, matching BLOB NOT NULL in the CREATE.
                // work_spec_id alone is the key, so WorkProgress holds one row per work spec.
                columnsWorkProgress.put("progress", new Column("progress", "BLOB", true, 0, null, 1));
                HashSet fkWorkProgress = new HashSet(1);
                fkWorkProgress.add(new ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList(new String[]{"work_spec_id"}), Arrays.asList(new String[]{"id"})));
                HashSet indexesWorkProgress = new HashSet(0);
                TableInfo infoWorkProgress = new TableInfo("WorkProgress", columnsWorkProgress, fkWorkProgress, indexesWorkProgress);
                TableInfo existingWorkProgress = TableInfo.read(db, "WorkProgress");
                if (!infoWorkProgress.equals(existingWorkProgress)) {
                    return new ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + infoWorkProgress + "\n Found:\n" + existingWorkProgress);
                }
                HashMap columnsPreference = new HashMap(2);
                columnsPreference.put("key", new Column("key", "TEXT", true, 1, null, 1));
                // long_value is the only nullable column in Preference, so its flag is false,
                // while key, the primary key, is true.
                columnsPreference.put("long_value", new Column("long_value", "INTEGER", false, 0, null, 1));
                HashSet fkPreference = new HashSet(0);
                HashSet indexesPreference = new HashSet(0);
                TableInfo infoPreference = new TableInfo("Preference", columnsPreference, fkPreference, indexesPreference);
                TableInfo existingPreference = TableInfo.read(db, "Preference");
                if (!infoPreference.equals(existingPreference)) {
                    return new ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + infoPreference + "\n Found:\n" + existingPreference);
                }
                // Reached only after all seven WorkManager tables matched; room_master_table is
                // not checked.
                return new ValidationResult(true, null);
            default:
                // The same rules apply as in case 0, with the app's tables in the order the
                // default branch of createAllTables creates them.
                HashMap columnsAuth = new HashMap(13);
                columnsAuth.put("id", new Column("id", "TEXT", true, 1, null, 1));
                columnsAuth.put("type", new Column("type", "TEXT", true, 0, null, 1));
                columnsAuth.put("secret", new Column("secret", "TEXT", true, 0, null, 1));
                columnsAuth.put("digits", new Column("digits", "INTEGER", true, 0, null, 1));
                columnsAuth.put("period", new Column("period", "INTEGER", true, 0, null, 1));
                columnsAuth.put("counter", new Column("counter", "INTEGER", true, 0, null, 1));
                columnsAuth.put("issuer", new Column("issuer", "TEXT", false, 0, null, 1));
                columnsAuth.put("label", new Column("label", "TEXT", false, 0, null, 1));
                columnsAuth.put("algorithm", new Column("algorithm", "TEXT", false, 0, null, 1));
                columnsAuth.put("tags", new Column("tags", "TEXT", true, 0, null, 1));
                columnsAuth.put("group", new Column("group", "TEXT", true, 0, null, 1));
                columnsAuth.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
                columnsAuth.put("is_deleted", new Column("is_deleted", "INTEGER", true, 0, null, 1));
                // auth_entry has a single-column key on id and declares no foreign keys or
                // indexes, so both sets stay empty.
                HashSet fkAuth = new HashSet(0);
                HashSet indexesAuth = new HashSet(0);
                TableInfo infoAuth = new TableInfo("auth_entry", columnsAuth, fkAuth, indexesAuth);
                TableInfo existingAuth = TableInfo.read(db, "auth_entry");
                if (!infoAuth.equals(existingAuth)) {
                    return new ValidationResult(false, "auth_entry(com.obtetro.zalnqw.db.auth.AuthEntry).\n Expected:\n" + infoAuth + "\n Found:\n" + existingAuth);
                }
                HashMap columnsPasskey = new HashMap(11);
                columnsPasskey.put("id", new Column("id", "TEXT", true, 1, null, 1));
                columnsPasskey.put("rpId", new Column("rpId", "TEXT", true, 0, null, 1));
                columnsPasskey.put("serviceName", new Column("serviceName", "TEXT", true, 0, null, 1));
                columnsPasskey.put("serviceId", new Column("serviceId", "TEXT", true, 0, null, 1));
                columnsPasskey.put("userName", new Column("userName", "TEXT", true, 0, null, 1));
                columnsPasskey.put("displayName", new Column("displayName", "TEXT", true, 0, null, 1));
                columnsPasskey.put("credentialId", new Column("credentialId", "BLOB", true, 0, null, 1));
                columnsPasskey.put("userHandle", new Column("userHandle", "BLOB", true, 0, null, 1));
                columnsPasskey.put("keyPair", new Column("keyPair", "TEXT", false, 0, null, 1));
                columnsPasskey.put("updatedAt", new Column("updatedAt", "INTEGER", true, 0, null, 1));
                columnsPasskey.put("isDeleted", new Column("isDeleted", "INTEGER", true, 0, null, 1));
                HashSet fkPasskey = new HashSet(0);
                HashSet indexesPasskey = new HashSet(2);
                // The CREATE INDEX statements give no order, and SQLite treats a column without
                // one as ascending, so ASC here describes the same index.
                indexesPasskey.add(new Index("index_Passkey_rpId", false, Arrays.asList(new String[]{"rpId"}), Arrays.asList(new String[]{"ASC"})));
                indexesPasskey.add(new Index("index_Passkey_credentialId", false, Arrays.asList(new String[]{"credentialId"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo infoPasskey = new TableInfo("Passkey", columnsPasskey, fkPasskey, indexesPasskey);
                TableInfo existingPasskey = TableInfo.read(db, "Passkey");
                if (!infoPasskey.equals(existingPasskey)) {
                    return new ValidationResult(false, "Passkey(com.obtetro.zalnqw.db.Passkey.Passkey).\n Expected:\n" + infoPasskey + "\n Found:\n" + existingPasskey);
                }
                HashMap columnsFilledAf = new HashMap(5);
                // PRIMARY KEY(datasetId, fieldTypeName) gives datasetId 1 and fieldTypeName 2.
                // textValue, dateValue and toggleValue are nullable and outside the key, so they
                // are false and 0.
                columnsFilledAf.put("datasetId", new Column("datasetId", "TEXT", true, 1, null, 1));
                columnsFilledAf.put("textValue", new Column("textValue", "TEXT", false, 0, null, 1));
                columnsFilledAf.put("dateValue", new Column("dateValue", "INTEGER", false, 0, null, 1));
                columnsFilledAf.put("toggleValue", new Column("toggleValue", "INTEGER", false, 0, null, 1));
                columnsFilledAf.put("fieldTypeName", new Column("fieldTypeName", "TEXT", true, 2, null, 1));
                HashSet fkFilledAf = new HashSet(2);
                // Worked case: the CREATE says ON UPDATE NO ACTION ON DELETE CASCADE, and
                // ForeignKey takes the delete action before the update action, giving "CASCADE"
                // then "NO ACTION". Writing them in CREATE order would fail the check.
                fkFilledAf.add(new ForeignKey("autofill_dataset", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"datasetId"}), Arrays.asList(new String[]{"id"})));
                fkFilledAf.add(new ForeignKey("field_type", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"typeName"})));
                HashSet indexesFilledAf = new HashSet(1);
                indexesFilledAf.add(new Index("index_filled_autofill_field_fieldTypeName", false, Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo infoFilledAf = new TableInfo("filled_autofill_field", columnsFilledAf, fkFilledAf, indexesFilledAf);
                TableInfo existingFilledAf = TableInfo.read(db, "filled_autofill_field");
                if (!infoFilledAf.equals(existingFilledAf)) {
                    return new ValidationResult(false, "filled_autofill_field(com.obtetro.zalnqw.db.autofill.FilledAutofillField).\n Expected:\n" + infoFilledAf + "\n Found:\n" + existingFilledAf);
                }
                // autofill_dataset declares no foreign keys. Its link from filled_autofill_field
                // is checked on that child table instead.
                HashMap columnsDataset = new HashMap(5);
                columnsDataset.put("id", new Column("id", "TEXT", true, 1, null, 1));
                columnsDataset.put("datasetName", new Column("datasetName", "TEXT", true, 0, null, 1));
                columnsDataset.put("packageName", new Column("packageName", "TEXT", true, 0, null, 1));
                columnsDataset.put("is_deleted", new Column("is_deleted", "INTEGER", true, 0, null, 1));
                columnsDataset.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
                HashSet fkDataset = new HashSet(0);
                HashSet indexesDataset = new HashSet(0);
                TableInfo infoDataset = new TableInfo("autofill_dataset", columnsDataset, fkDataset, indexesDataset);
                TableInfo existingDataset = TableInfo.read(db, "autofill_dataset");
                if (!infoDataset.equals(existingDataset)) {
                    return new ValidationResult(false, "autofill_dataset(com.obtetro.zalnqw.db.autofill.ADataset).\n Expected:\n" + infoDataset + "\n Found:\n" + existingDataset);
                }
                HashMap columnsFieldType = new HashMap(4);
                // field_type has no foreign keys or indexes of its own. Its three incoming links
                // are declared and checked on the child tables.
                columnsFieldType.put("typeName", new Column("typeName", "TEXT", true, 1, null, 1));
                columnsFieldType.put("autofillTypes", new Column("autofillTypes", "TEXT", true, 0, null, 1));
                columnsFieldType.put("saveInfo", new Column("saveInfo", "INTEGER", true, 0, null, 1));
                columnsFieldType.put("partition", new Column("partition", "INTEGER", true, 0, null, 1));
                HashSet fkFieldType = new HashSet(0);
                HashSet indexesFieldType = new HashSet(0);
                TableInfo infoFieldType = new TableInfo("field_type", columnsFieldType, fkFieldType, indexesFieldType);
                TableInfo existingFieldType = TableInfo.read(db, "field_type");
                if (!infoFieldType.equals(existingFieldType)) {
                    return new ValidationResult(false, "field_type(com.obtetro.zalnqw.db.autofill.FieldType).\n Expected:\n" + infoFieldType + "\n Found:\n" + existingFieldType);
                }
                HashMap columnsHint = new HashMap(2);
                columnsHint.put("autofillHint", new Column("autofillHint", "TEXT", true, 1, null, 1));
                // fieldTypeName is NOT NULL but outside the key, so it gets position 0 while
                // autofillHint alone holds 1.
                columnsHint.put("fieldTypeName", new Column("fieldTypeName", "TEXT", true, 0, null, 1));
                HashSet fkHint = new HashSet(1);
                fkHint.add(new ForeignKey("field_type", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"typeName"})));
                HashSet indexesHint = new HashSet(1);
                indexesHint.add(new Index("index_autofill_hint_fieldTypeName", false, Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo infoHint = new TableInfo("autofill_hint", columnsHint, fkHint, indexesHint);
                TableInfo existingHint = TableInfo.read(db, "autofill_hint");
                if (!infoHint.equals(existingHint)) {
                    return new ValidationResult(false, "autofill_hint(com.obtetro.zalnqw.db.autofill.AHint).\n Expected:\n" + infoHint + "\n Found:\n" + existingHint);
                }
                HashMap columnsRidh = new HashMap(3);
                // Worked case: PRIMARY KEY(resourceIdHeuristic, packageName) gives
                // resourceIdHeuristic 1 and packageName 2. fieldTypeName, listed between them in
                // the CREATE, gets 0 because the position follows the key clause, not the column
                // order.
                columnsRidh.put("resourceIdHeuristic", new Column("resourceIdHeuristic", "TEXT", true, 1, null, 1));
                columnsRidh.put("fieldTypeName", new Column("fieldTypeName", "TEXT", true, 0, null, 1));
                columnsRidh.put("packageName", new Column("packageName", "TEXT", true, 2, null, 1));
                HashSet fkRidh = new HashSet(1);
                fkRidh.add(new ForeignKey("field_type", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"typeName"})));
                HashSet indexesRidh = new HashSet(1);
                indexesRidh.add(new Index("index_resource_id_heuristic_fieldTypeName", false, Arrays.asList(new String[]{"fieldTypeName"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo infoRidh = new TableInfo("resource_id_heuristic", columnsRidh, fkRidh, indexesRidh);
                TableInfo existingRidh = TableInfo.read(db, "resource_id_heuristic");
                if (!infoRidh.equals(existingRidh)) {
                    return new ValidationResult(false, "resource_id_heuristic(com.obtetro.zalnqw.db.autofill.ResourceIdHeuristic).\n Expected:\n" + infoRidh + "\n Found:\n" + existingRidh);
                }
                HashMap columnsAppInfo = new HashMap(4);
                columnsAppInfo.put("appName", new Column("appName", "TEXT", true, 1, null, 1));
                columnsAppInfo.put("website", new Column("website", "TEXT", true, 0, null, 1));
                columnsAppInfo.put("icon", new Column("icon", "TEXT", true, 0, null, 1));
                columnsAppInfo.put("packageId", new Column("packageId", "TEXT", true, 0, null, 1));
                HashSet fkAppInfo = new HashSet(0);
                HashSet indexesAppInfo = new HashSet(2);
                // true is the uniqueness flag, matching CREATE UNIQUE INDEX on packageId, while
                // the website index is false. Changing either flag on only one side makes app_info
                // fail.
                indexesAppInfo.add(new Index("index_app_info_packageId", true, Arrays.asList(new String[]{"packageId"}), Arrays.asList(new String[]{"ASC"})));
                indexesAppInfo.add(new Index("index_app_info_website", false, Arrays.asList(new String[]{"website"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo infoAppInfo = new TableInfo("app_info", columnsAppInfo, fkAppInfo, indexesAppInfo);
                TableInfo existingAppInfo = TableInfo.read(db, "app_info");
                if (!infoAppInfo.equals(existingAppInfo)) {
                    return new ValidationResult(false, "app_info(com.obtetro.zalnqw.db.appinfo.AppInfo).\n Expected:\n" + infoAppInfo + "\n Found:\n" + existingAppInfo);
                }
                // Reached only when all eight app tables matched.
                return new ValidationResult(true, null);
        }
    }
}
