package app.db;

import androidx.room.RoomDatabase;

import app.ads.provider.AppHelper;

import com.obtetro.zalnqw.db.Passkey.Passkey;

import kotlin.coroutines.Continuation;

import persistence.PasskeyDaoImpl;

/**
 * Passkey access through the given Room database. Inserts go through DbTaskCallable kind 0.
 */
public final class PasskeyRepository implements PasskeyDao {
    public final AppHelper transactionHelper = new AppHelper();
    public final RoomDatabase database;
    public final PasskeyDaoImpl dao;

    public PasskeyRepository(RoomDatabase db) {
        database = db;
        dao = new PasskeyDaoImpl(this, db, 7);
    }

    @Override
    public final Object insert(Passkey passkey, Continuation continuation) {
        // The callable opens its own transaction around the insert and returns Unit once it has
        // committed.
        return androidx.room.d_2.d(this.database, new DbTaskCallable(0, this, passkey), continuation);
    }
}
