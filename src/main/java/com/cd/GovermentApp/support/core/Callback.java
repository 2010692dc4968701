/*
 * Generic callback that takes any number of values of one type.
 */
package com.cd.GovermentApp.support.core;

public interface Callback<T> {

    void call(T... t);

}
