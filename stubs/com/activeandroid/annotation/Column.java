// Stand-in for ActiveAndroid's @Column (com.michaelpardo:activeandroid is not served by the registry):
// marks a public field of a Model as a column of its table, under the given name.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
