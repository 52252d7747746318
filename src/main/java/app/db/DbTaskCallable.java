/*
 * Puts three separate background jobs behind one Callable, chosen by kind: 0 inserts a passkey
 * inside a transaction, 1 reads every row of a prepared query into AppInfo objects, and any other
 * kind asks a BillingClient for its billing configuration. The owner and argument fields change
 * meaning with kind, so each constructor call must pair the right objects with the right kind, or
 * call fails with a ClassCastException.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obtetro.zalnqw.db.Passkey.Passkey;
import com.obtetro.zalnqw.db.appinfo.AppInfo;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;

import persistence.QueryHolder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs one of several tasks: inserting a passkey, reading the app info rows,
 * or requesting the billing configuration.
 */
public final class DbTaskCallable implements Callable {
    public final int kind;
    /**
     * Kind 0: the PasskeyRepository; kind 1: a QueryHolder; billing: the
     * BillingConfigResponseListener.
     */
    public final Object owner;
    /**
     * Kind 0: the Passkey to insert; kind 1: the RoomSQLiteQuery, released after the read;
     * billing: the BillingClient.
     */
    public final Object argument;

    public DbTaskCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Sets kind 2, which falls to the default branch; the client goes into argument and the
     * listener into owner.
     */
    public DbTaskCallable(BillingClient connection, BillingConfigResponseListener callback) {
        this.kind = 2;
        this.argument = connection;
        this.owner = callback;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                PasskeyRepository db = (PasskeyRepository) this.owner;
                db.database.beginTransaction();
                try {
                    db.dao.insert((Passkey) this.argument);
                    // Skipped when insert throws, so endTransaction in the finally block rolls the
                    // insert back instead of committing it.
                    db.database.setTransactionSuccessful();
                    // Returns Unit so a Kotlin suspend caller gets its Unit result.
                    return Unit.INSTANCE;
                } finally {
                    db.database.endTransaction();
                }
            }
            case 1: {
                Cursor _cursor = DBUtil.query(((QueryHolder) this.owner).database,(RoomSQLiteQuery) argument, false, null);
                try {
                    int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
                    int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
                    // Sized to the row count, so an empty result yields an empty list rather than
                    // null.
                    final ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item_1;
                        _item_1 = _cursor.getString(_cursorIndexOfAppName);
                        final String _item_2;
                        _item_2 = _cursor.getString(_cursorIndexOfWebsite);
                        final String _item_3;
                        _item_3 = _cursor.getString(_cursorIndexOfIcon);
                        final String _item_4;
                        _item_4 = _cursor.getString(_cursorIndexOfPackageId);
                        _result.add(new AppInfo(_item_1,_item_2,_item_3,_item_4));
                    }
                    return _result;
                } finally {
                    // Closes the cursor and then releases the query, whether the read succeeded or
                    // a column lookup threw.
                    _cursor.close();
                    ((RoomSQLiteQuery) this.argument).release();
                }
            }
            default: {
                BillingClient client = (BillingClient) this.argument;
                BillingConfigResponseListener listener = (BillingConfigResponseListener) this.owner;
                // The result, or the failure when the client is not connected, reaches the
                // listener. call itself returns null on the billing path.
                client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), listener);
                return null;
            }
        }
    }
}
