/*
 * Runtime-retained storage marker for domain classes and their fields, read by reflection to
 * decide table and column handling.
 */
package com.cd.GovermentApp.support.core.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface NeedStore {
    /**
     * name of tableName column
     */
    String name() default "";


    /**
     * the suggest inner index for this field
     */
    boolean index() default false;


    boolean unique_index() default false;

    boolean drawable() default false;

    // On a registered class, makes DatabaseHelper.onUpgrade delete every row of its table before
    // the schema update.
    boolean reset() default false;
}
