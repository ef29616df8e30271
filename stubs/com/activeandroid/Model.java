// Stand-in for ActiveAndroid's Model (com.michaelpardo:activeandroid is not served by the registry):
// a row of the table named by the subclass's @Table, with an automatic "Id" primary key and one
// column per public @Column field. save() inserts a new row or updates the saved one.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnFields(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            // insertOrThrow throws when the insert fails, while ActiveAndroid's save calls insert
            // and keeps -1 as the id.
            mId = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, ActiveAndroid.ID_COLUMN + " = ?", new String[]{String.valueOf(mId)});
        }
        // ActiveAndroid also sends a content-change notification for the saved row at this point,
        // and this stub does not.
        return mId;
    }

    /** Fills this model from the current row of a cursor over its table. */
    final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(ActiveAndroid.ID_COLUMN));
        try {
            for (Field field : ActiveAndroid.columnFields(getClass())) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == short.class || type == Short.class) {
                    // In this stub, byte and char fields keep their old value, while ActiveAndroid
                    // reads them from the row.
                    field.set(this, cursor.getShort(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
