/*
 * Turns a Room query over the Passkey table into a list of Passkey objects, one per row, for
 * PasskeyRepository. call sends every kind to queryPasskeys, which runs the query, looks up the
 * eleven column indexes, reads each row in column order and decodes the keyPair text through
 * AppHelper.decodeKeyPair. The kinds differ only in when the query is released: kinds 0 and 2, and
 * any other value, release it after one run, while kind 1, used for the repeating flow, releases
 * it in finalize.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.ads.provider.AppHelper;

import com.obtetro.zalnqw.db.Passkey.Passkey;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs a passkey query and maps the cursor rows to {@link Passkey} entries.
 */
public final class PasskeyQueryCallable implements Callable {
    /**
     * 0 for getAll, 1 for the fetchPasskey flow and 2 for getByRpId, as PasskeyRepository
     * constructs them; the value also picks the release rule.
     */
    public final int kind;
    public final PasskeyRepository database;
    /**
     * Owned by this callable once constructed: PasskeyRepository acquires it and does not release
     * it itself.
     */
    public final RoomSQLiteQuery query;

    public PasskeyQueryCallable(PasskeyRepository db, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.database = db;
        this.query = query;
    }


    /**
     * Runs when the garbage collector reclaims the callable, so the kind 1 query stays usable for
     * every flow emission until nothing refers to the callable.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.kind) {
            case 1: {
                // This kind keeps its query open across runs, so it is released here
                this.query.release();
                return;
            }
            default: {
                // Other kinds have already released their query in queryPasskeys, so only the
                // superclass finalization remains.
                super.finalize();
            }
        }
    }

    /**
     * Every branch calls queryPasskeys, which does its own switch on kind, so adding a kind needs
     * no change here.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                return this.queryPasskeys();
            }
            // Kind 1 is the only one whose query outlives this call.
            case 1: {
                return this.queryPasskeys();
            }
            case 2: {
                return this.queryPasskeys();
            }
            default: {
                return this.queryPasskeys();
            }
        }
    }

    /**
     * Builds a new list on each call; for kind 1 this runs again each time the flow re-queries,
     * against the same bound query.
     */
    public final ArrayList queryPasskeys() {
        int kind = this.kind;
        RoomSQLiteQuery query = this.query;
        PasskeyRepository dbHelper = this.database;
        switch (kind) {
            case 0: {
                // The false flag asks for no cursor copy and the null passes no cancellation
                // signal.
                Cursor _cursor = DBUtil.query(dbHelper.database, query, false, null);
                try {
                    // Each lookup throws if its column is absent from the result, before any row
                    // is read, so a schema that drops or renames a column fails here rather than
                    // producing partial Passkeys.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpId");
                    int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
                    int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    int _cursorIndexOfCredentialId = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialId");
                    int _cursorIndexOfUserHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "userHandle");
                    int _cursorIndexOfKeyPair = CursorUtil.getColumnIndexOrThrow(_cursor, "keyPair");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");

                    // Capacity equals the row count: three matching rows give capacity 3 and no
                    // resizing, and zero rows give an empty list, never null.
                    final ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item_1;
                        // The id column is read as text, so Passkey ids are strings here rather
                        // than row numbers.
                        _item_1 = _cursor.getString(_cursorIndexOfId);
                        final String _item_2;
                        _item_2 = _cursor.getString(_cursorIndexOfRpId);
                        final String _item_3;
                        _item_3 = _cursor.getString(_cursorIndexOfServiceName);
                        final String _item_4;
                        _item_4 = _cursor.getString(_cursorIndexOfServiceId);
                        final String _item_5;
                        _item_5 = _cursor.getString(_cursorIndexOfUserName);
                        final String _item_6;
                        _item_6 = _cursor.getString(_cursorIndexOfDisplayName);
                        final byte[] _item_7;
                        // credentialId and userHandle are read as BLOBs and come back as byte
                        // arrays.
                        _item_7 = _cursor.getBlob(_cursorIndexOfCredentialId);
                        final byte[] _item_8;
                        _item_8 = _cursor.getBlob(_cursorIndexOfUserHandle);
                        final String _tmp;
                        // A NULL keyPair column is passed on as a null string instead of calling
                        // getString on it; what decodeKeyPair returns for null is left to
                        // AppHelper.
                        if (_cursor.isNull(_cursorIndexOfKeyPair)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfKeyPair);
                        }
                        final KeyPair _item_9;
                        _item_9 = AppHelper.decodeKeyPair(_tmp);
                        final long _item_10;
                        // updatedAt is read as a long and isDeleted as an int, matching the
                        // Passkey constructor's parameter types.
                        _item_10 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final int _item_11;
                        _item_11 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        // Arguments follow the column order id, rpId, serviceName, serviceId,
                        // userName, displayName, credentialId, userHandle, keyPair, updatedAt,
                        // isDeleted; swapping two strings would still compile and mix up fields.
                        _result.add(new Passkey(_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11));
                    }
                    return _result;
                } finally {
                    // The cursor is closed and then the query released, even when a column lookup
                    // or decodeKeyPair throws.
                    _cursor.close();
                    // Release hands the query back to Room's shared pool, so a kind 0 callable is
                    // good for one run only.
                    query.release();
                }
            }
            case 1: {
                // Same mapping as kind 0, run by the fetchPasskey flow against its isDeleted = 0
                // query.
                Cursor _cursor = DBUtil.query(dbHelper.database,query, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpId");
                    int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
                    int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    int _cursorIndexOfCredentialId = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialId");
                    int _cursorIndexOfUserHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "userHandle");
                    int _cursorIndexOfKeyPair = CursorUtil.getColumnIndexOrThrow(_cursor, "keyPair");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
                    final ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;

                        _item = _cursor.getString(_cursorIndexOfId);
                        final String _item_1;
                        _item_1 = _cursor.getString(_cursorIndexOfRpId);
                        final String _item_2;
                        _item_2 = _cursor.getString(_cursorIndexOfServiceName);
                        final String _item_3;
                        _item_3 = _cursor.getString(_cursorIndexOfServiceId);
                        final String _item_4;
                        _item_4 = _cursor.getString(_cursorIndexOfUserName);
                        final String _item_5;
                        _item_5 = _cursor.getString(_cursorIndexOfDisplayName);
                        final byte[] _item_6;
                        _item_6 = _cursor.getBlob(_cursorIndexOfCredentialId);
                        final byte[] _item_7;
                        _item_7 = _cursor.getBlob(_cursorIndexOfUserHandle);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfKeyPair)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfKeyPair);
                        }
                        final KeyPair _item_8;
                        _item_8 = AppHelper.decodeKeyPair(_tmp_1);
                        final long _item_9;
                        _item_9 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final int _item_10;
                        _item_10 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        // Local names start at _item here, but the positions passed to Passkey are
                        // the same eleven columns as in kind 0.
                        _result.add(new Passkey(_item,_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10));
                    }
                    return _result;
                } finally {
                    // No release here, unlike the other kinds; a released query could be handed
                    // out by the pool before the flow's next run.
                    _cursor.close();
                }
            }
            case 2: {
                // Kind 2 runs the getByRpId query, whose rpId was bound at index 1 before this
                // callable was built, so the mapping needs no rpId of its own.
                final Cursor _cursor_1 = DBUtil.query(dbHelper.database,query, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "id");
                    int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "rpId");
                    int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor_1, "serviceName");
                    int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "serviceId");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor_1, "userName");
                    int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor_1, "displayName");
                    int _cursorIndexOfCredentialId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "credentialId");
                    int _cursorIndexOfUserHandle = CursorUtil.getColumnIndexOrThrow(_cursor_1, "userHandle");
                    int _cursorIndexOfKeyPair = CursorUtil.getColumnIndexOrThrow(_cursor_1, "keyPair");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor_1, "updatedAt");
                    int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor_1, "isDeleted");
                    // With the isDeleted = 0 filter, every row read here has isDeleted 0; an rpId
                    // with no live passkeys yields an empty list.
                    final ArrayList _result = new ArrayList(_cursor_1.getCount());
                    while (_cursor_1.moveToNext()) {
                        final String _item_1;
                        _item_1 = _cursor_1.getString(_cursorIndexOfId);
                        final String _item_2;
                        _item_2 = _cursor_1.getString(_cursorIndexOfRpId);
                        final String _item_3;
                        _item_3 = _cursor_1.getString(_cursorIndexOfServiceName);
                        final String _item_4;
                        _item_4 = _cursor_1.getString(_cursorIndexOfServiceId);
                        final String _item_5;
                        _item_5 = _cursor_1.getString(_cursorIndexOfUserName);
                        final String _item_6;
                        _item_6 = _cursor_1.getString(_cursorIndexOfDisplayName);
                        final byte[] _item_7;
                        _item_7 = _cursor_1.getBlob(_cursorIndexOfCredentialId);
                        final byte[] _item_8;
                        _item_8 = _cursor_1.getBlob(_cursorIndexOfUserHandle);
                        final String _tmp_1;
                        if (_cursor_1.isNull(_cursorIndexOfKeyPair)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor_1.getString(_cursorIndexOfKeyPair);
                        }
                        final KeyPair _item_9;
                        // If decodeKeyPair throws for any row, no list is returned and the finally
                        // block still closes the cursor and releases the query.
                        _item_9 = AppHelper.decodeKeyPair(_tmp_1);
                        final long _item_10;
                        _item_10 = _cursor_1.getLong(_cursorIndexOfUpdatedAt);
                        final int _item_11;
                        // isDeleted stays an int as read rather than becoming a boolean.
                        _item_11 = _cursor_1.getInt(_cursorIndexOfIsDeleted);
                        _result.add(new Passkey(_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11));
                    }
                    return _result;
                } finally {
                    _cursor_1.close();
                    // Released after the single run, matching the one-shot suspend call in
                    // getByRpId.
                    query.release();
                }
            }
            default: {
                // Any kind other than 0, 1 or 2 maps rows exactly like kind 0 and releases the
                // query after one run.
                Cursor _cursor_2 = DBUtil.query(dbHelper.database,query, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor_2, "id");
                    int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor_2, "rpId");
                    int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor_2, "serviceName");
                    int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor_2, "serviceId");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor_2, "userName");
                    int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor_2, "displayName");
                    int _cursorIndexOfCredentialId = CursorUtil.getColumnIndexOrThrow(_cursor_2, "credentialId");
                    int _cursorIndexOfUserHandle = CursorUtil.getColumnIndexOrThrow(_cursor_2, "userHandle");
                    int _cursorIndexOfKeyPair = CursorUtil.getColumnIndexOrThrow(_cursor_2, "keyPair");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor_2, "updatedAt");
                    int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor_2, "isDeleted");
                    final ArrayList _result = new ArrayList(_cursor_2.getCount());
                    while (_cursor_2.moveToNext()) {
                        final String _item;
                        _item = _cursor_2.getString(_cursorIndexOfId);
                        final String _item_1;
                        _item_1 = _cursor_2.getString(_cursorIndexOfRpId);
                        final String _item_2;
                        _item_2 = _cursor_2.getString(_cursorIndexOfServiceName);
                        final String _item_3;
                        _item_3 = _cursor_2.getString(_cursorIndexOfServiceId);
                        final String _item_4;
                        _item_4 = _cursor_2.getString(_cursorIndexOfUserName);
                        final String _item_5;
                        _item_5 = _cursor_2.getString(_cursorIndexOfDisplayName);
                        final byte[] _item_6;
                        _item_6 = _cursor_2.getBlob(_cursorIndexOfCredentialId);
                        final byte[] _item_7;
                        _item_7 = _cursor_2.getBlob(_cursorIndexOfUserHandle);
                        final String _tmp_2;
                        if (_cursor_2.isNull(_cursorIndexOfKeyPair)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor_2.getString(_cursorIndexOfKeyPair);
                        }
                        final KeyPair _item_8;
                        // Same null-to-null handoff for a missing keyPair as in the other
                        // branches.
                        _item_8 = AppHelper.decodeKeyPair(_tmp_2);
                        final long _item_9;
                        _item_9 = _cursor_2.getLong(_cursorIndexOfUpdatedAt);
                        final int _item_10;
                        _item_10 = _cursor_2.getInt(_cursorIndexOfIsDeleted);
                        _result.add(new Passkey(_item,_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10));
                    }

                    // The caller receives a raw ArrayList; that its elements are Passkey objects
                    // rests only on the add calls above.
                    return _result;
                } finally {
                    _cursor_2.close();
                    // Runs after close, on success or failure, so this kind holds no pooled query
                    // afterwards.
                    query.release();
                }
            }
        }
    }
}
