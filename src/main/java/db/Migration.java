/*
 * Holds a start and end version pair; subclasses implement migrate to act on the given
 * SupportSQLiteDatabase.
 */
package db;

import androidx.sqlite.db.SupportSQLiteDatabase;

abstract public class Migration {
    public final int startVersion;

    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    abstract public void migrate(SupportSQLiteDatabase database);
}
