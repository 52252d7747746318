/*
 * Implements PasskeyDao on a Room database: insert runs DbTaskCallable kind 0, and the three reads
 * each acquire a RoomSQLiteQuery and hand it to a PasskeyQueryCallable whose kind decides when
 * that query is released. The suspend methods take a Kotlin Continuation and run through
 * CoroutinesRoom.execute, while fetchPasskey returns a Flow.
 */
package app.db;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.ads.provider.AppHelper;

import com.obtetro.zalnqw.db.Passkey.Passkey;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import persistence.PasskeyDaoImpl;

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
        // The true flag asks CoroutinesRoom to run the callable in a transaction context.
        return CoroutinesRoom.execute(this.database, true, new DbTaskCallable(0, this, passkey), continuation);
    }

    @Override
    public final Object getAll(Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Passkey", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new PasskeyQueryCallable(this, query, 0), continuation);
    }

    /**
     * Passkeys of one relying party that are not marked deleted.
     */
    @Override
    public final Object getByRpId(String rpId, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Passkey WHERE rpId = ? AND isDeleted = 0", 1);
        // Index 1 fills the single ? placeholder for rpId.
        query.bindString(1, rpId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new PasskeyQueryCallable(this, query, 2), continuation);
    }

    /**
     * The passkeys not marked deleted, emitted again whenever the Passkey table changes.
     */
    @Override
    public final Flow fetchPasskey() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Passkey WHERE isDeleted = 0", 0);
        // Kind 1 leaves the query unreleased between runs, because the flow reruns the same
        // callable each time the Passkey table is invalidated.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"Passkey"}, new PasskeyQueryCallable(this, query, 1));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
