// Part of the ActiveAndroid stand-in (com.michaelpardo:activeandroid is not served by the registry):
// gives the query package access to the table helpers of ActiveAndroid and Model.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class QueryAccess {

    public static final String ID_COLUMN = ActiveAndroid.ID_COLUMN;

    private QueryAccess() {
    }

    public static SQLiteDatabase database(Class<? extends Model> type) {
        return ActiveAndroid.database(type);
    }

    public static String tableName(Class<? extends Model> type) {
        return ActiveAndroid.tableName(type);
    }

    /** A new instance of the model class (by its no-arg constructor) filled from the cursor's row. */
    public static Model newRow(Class<? extends Model> type, Cursor cursor) {
        try {
            Model row = type.getDeclaredConstructor().newInstance();
            row.loadFromCursor(cursor);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
