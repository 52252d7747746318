/*
 * Binds one Passkey's eleven fields to an INSERT OR REPLACE on the Passkey table, so storing a
 * passkey whose id already exists overwrites that row; owner keeps a reference to the repository
 * passed in.
 */
package persistence;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PasskeyRepository;

import com.obtetro.zalnqw.db.Passkey.Passkey;

/**
 * Writes a Passkey row, replacing one with the same id. The key pair is stored encoded as for the
 * cloud copy, which AppHelper.decodeKeyPair reads back.
 */
public final class PasskeyDaoImpl extends EntityInsertionAdapter<Passkey> {
    public final PasskeyRepository owner;

    public PasskeyDaoImpl(PasskeyRepository owner, RoomDatabase db, int kind) {
        super(db);
        this.owner = owner;
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `Passkey` (`id`,`rpId`,`serviceName`,`serviceId`,`userName`,`displayName`,`credentialId`,`userHandle`,`keyPair`,`updatedAt`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Passkey entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getRpId());
        statement.bindString(3, entity.getServiceName());
        statement.bindString(4, entity.getServiceId());
        statement.bindString(5, entity.getUserName());
        statement.bindString(6, entity.getDisplayName());
        // Credential id and user handle go in as raw byte blobs, not encoded text.
        statement.bindBlob(7, entity.getCredentialId());
        statement.bindBlob(8, entity.getUserHandle());
        // A missing key pair is stored as NULL instead of being encoded.
        if (entity.getKeyPair() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.toCloudPasskey().getKeyPair());
        }
        statement.bindLong(10, entity.getUpdatedAt());
        // isDeleted is bound as a number in the eleventh and last placeholder.
        statement.bindLong(11, entity.isDeleted());
    }
}
