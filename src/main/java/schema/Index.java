package schema;

import androidx.room.util.TableInfo;

import java.util.List;

/**
 * An index of an expected table shape; it stands for Room's TableInfo.Index. The two-argument
 * form is a non-unique index in ascending order.
 */
public final class Index {
    final TableInfo.Index index;

    public Index(String name, boolean unique, List<String> columns, List<String> orders) {
        index = new TableInfo.Index(name, unique, columns, orders);
    }

    @SuppressWarnings("deprecation")
    public Index(List<String> columns, String name) {
        index = new TableInfo.Index(name, false, columns);
    }
}
