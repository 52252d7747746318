package schema;

import androidx.room.util.TableInfo;

/**
 * A column of an expected table shape, in RoomSchemaDelegate's argument order (primary-key
 * position first); it stands for Room's TableInfo.Column.
 */
public final class Column {
    final TableInfo.Column column;

    public Column(int primaryKeyPosition, String name, String type, String defaultValue, boolean notNull, int createdFrom) {
        column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom);
    }
}
