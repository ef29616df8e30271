// Stand-in for ActiveAndroid's Delete query (com.michaelpardo:activeandroid is not served by the registry):
// new Delete().from(Type.class)[.where(sql, args...)].execute() deletes the matching rows (all without where).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
