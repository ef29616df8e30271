// Stand-in for ActiveAndroid's Select query (com.michaelpardo:activeandroid is not served by the registry):
// new Select().from(Type.class)[.where(sql, args...)].execute() / .executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
