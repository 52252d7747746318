package schema;

import androidx.room.util.TableInfo;

import java.util.List;

/**
 * A foreign key of an expected table shape; it stands for Room's TableInfo.ForeignKey.
 */
public final class ForeignKey {
    final TableInfo.ForeignKey foreignKey;

    public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
        foreignKey = new TableInfo.ForeignKey(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
    }
}
