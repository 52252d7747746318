/*
 * Builds an argument-free Room query over app_info and hands it, with this holder, to a
 * DbTaskCallable. The callable's call() runs on the calling thread, and its result is cast to the
 * list getAll returns.
 */
package persistence;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.db.DbTaskCallable;

import com.obtetro.zalnqw.db.appinfo.AppInfo;
import com.obtetro.zalnqw.db.appinfo.AppInfoSource;

import java.util.Collections;
import java.util.List;

/**
 * Reads the app_info table; the row mapping is DbTaskCallable kind 1.
 */
public final class QueryHolder implements AppInfoSource {
    public final RoomDatabase database;

    public QueryHolder(RoomDatabase db, int kind) {
        this.database = db;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<AppInfo> getAll() {
        // The second argument of acquire is the number of bound arguments, 0 because the SQL has
        // no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_info", 0);
        return (List<AppInfo>) new DbTaskCallable(1, this, query).call();
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
