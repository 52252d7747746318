package app.db.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The open database as RoomSchemaDelegate's schema code uses it: d runs one SQL statement.
 */
public final class FrameworkSQLiteDatabase {
    public final SupportSQLiteDatabase db;

    public FrameworkSQLiteDatabase(SupportSQLiteDatabase db) {
        this.db = db;
    }

    public void d(String sql) {
        db.execSQL(sql);
    }
}
