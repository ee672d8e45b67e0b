// Stand-in for androidx.room.util.TableInfo with its Column, ForeignKey and Index: the shape of a
// table, as the generated schema check expects it or as read(db, table) reads it from the
// database. Two shapes are equal when name, columns and foreign keys match, and the indices too
// where both sides know them.
package androidx.room.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class TableInfo {
    private final String name;
    private final Map<String, Column> columns;
    private final Set<ForeignKey> foreignKeys;
    private final Set<Index> indices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** Reads the shape of tableName from the database. */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
        Map<String, Column> columns = new HashMap<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT name, type, \"notnull\", pk, dflt_value FROM pragma_table_info(?)", new String[] {tableName})) {
            while (cursor.moveToNext()) {
                String column = cursor.getString(0);
                columns.put(column, new Column(column, cursor.getString(1), cursor.getInt(2) != 0,
                        cursor.getInt(3), cursor.getString(4), 0));
            }
        }
        Map<Integer, List<String[]>> keyRows = new TreeMap<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT id, \"table\", \"from\", \"to\", on_update, on_delete FROM pragma_foreign_key_list(?) ORDER BY id, seq",
                new String[] {tableName})) {
            while (cursor.moveToNext()) {
                keyRows.computeIfAbsent(cursor.getInt(0), id -> new ArrayList<>()).add(new String[] {
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)});
            }
        }
        Set<ForeignKey> foreignKeys = new HashSet<>();
        for (List<String[]> rows : keyRows.values()) {
            List<String> from = new ArrayList<>();
            List<String> to = new ArrayList<>();
            for (String[] row : rows) {
                from.add(row[1]);
                to.add(row[2]);
            }
            String[] first = rows.get(0);
            foreignKeys.add(new ForeignKey(first[0], first[4], first[3], from, to));
        }
        List<String[]> indexRows = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT name, \"unique\" FROM pragma_index_list(?) WHERE origin = ?", new String[] {tableName, "c"})) {
            while (cursor.moveToNext()) {
                indexRows.add(new String[] {cursor.getString(0), cursor.getString(1)});
            }
        }
        Set<Index> indices = new HashSet<>();
        for (String[] row : indexRows) {
            List<String> indexColumns = new ArrayList<>();
            try (Cursor cursor = database.rawQuery(
                    "SELECT name FROM pragma_index_info(?) ORDER BY seqno", new String[] {row[0]})) {
                while (cursor.moveToNext()) {
                    indexColumns.add(cursor.getString(0));
                }
            }
            indices.add(new Index(row[0], "1".equals(row[1]), indexColumns));
        }
        return new TableInfo(tableName, columns, foreignKeys, indices);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableInfo)) return false;
        TableInfo that = (TableInfo) o;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(columns, that.columns)) return false;
        if (!Objects.equals(foreignKeys, that.foreignKeys)) return false;
        if (indices == null || that.indices == null) return true;
        return indices.equals(that.indices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys
                + ", indices=" + indices + "}";
    }

    /** A column: name, declared type, NOT NULL, position in the primary key (0 = none), default;
     * createdFrom is not used. */
    public static class Column {
        private final String name;
        private final String type;
        private final boolean notNull;
        private final int primaryKeyPosition;
        private final String defaultValue;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type == null ? null : type.toUpperCase(Locale.US);
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Column)) return false;
            Column that = (Column) o;
            // Declared type text and default values are always compared here; Room compares type
            // affinity, so INT matches INTEGER, and uses createdFrom to decide when defaults must
            // match.
            return notNull == that.notNull && primaryKeyPosition == that.primaryKeyPosition
                    && Objects.equals(name, that.name) && Objects.equals(type, that.type)
                    && Objects.equals(defaultValue, that.defaultValue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, type, notNull, primaryKeyPosition, defaultValue);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
        }
    }

    /** A foreign key: referenced table, ON DELETE, ON UPDATE, columns and referenced columns. */
    public static class ForeignKey {
        private final String referenceTable;
        private final String onDelete;
        private final String onUpdate;
        private final List<String> columnNames;
        private final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = columnNames;
            this.referenceColumnNames = referenceColumnNames;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ForeignKey)) return false;
            ForeignKey that = (ForeignKey) o;
            return Objects.equals(referenceTable, that.referenceTable) && Objects.equals(onDelete, that.onDelete)
                    && Objects.equals(onUpdate, that.onUpdate) && Objects.equals(columnNames, that.columnNames)
                    && Objects.equals(referenceColumnNames, that.referenceColumnNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
        }

        @Override
        public String toString() {
            return "ForeignKey{referenceTable='" + referenceTable + "', onDelete='" + onDelete + "', onUpdate='"
                    + onUpdate + "', columnNames=" + columnNames + ", referenceColumnNames=" + referenceColumnNames + "}";
        }
    }

    /** An index made by CREATE INDEX: name, UNIQUE, columns. */
    public static class Index {
        private final String name;
        private final boolean unique;
        private final List<String> columns;

        public Index(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Index)) return false;
            Index that = (Index) o;
            // Names must match exactly here, while Room treats any two index names that start with
            // index_ as equal.
            return unique == that.unique && Objects.equals(name, that.name) && Objects.equals(columns, that.columns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}
