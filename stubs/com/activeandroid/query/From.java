// Stand-in for ActiveAndroid's From clause (com.michaelpardo:activeandroid is not served by the registry).
// The where text is SQL with "?" placeholders; its values are always bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.QueryAccess;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Adds a condition; several where calls are joined with AND. */
    public From where(String clause, Object... values) {
        where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
        for (Object value : values) {
            args.add(value == null ? null : value.toString());
        }
        return this;
    }

    /** Select: every matching row in Id order. Delete: removes the matching rows and returns null. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /** Select: the first matching row, or null. Delete: removes the matching rows and returns null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        SQLiteDatabase db = QueryAccess.database(type);
        String table = QueryAccess.tableName(type);
        String[] bound = args.toArray(new String[0]);
        if (delete) {
            db.delete(table, where, bound);
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, where, bound, null, null, QueryAccess.ID_COLUMN, limit);
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T row = (T) QueryAccess.newRow(type, cursor);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
