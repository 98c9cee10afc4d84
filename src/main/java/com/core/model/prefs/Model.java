/*
 * One hook per save part: reBalance takes no input and returns nothing.
 */
package com.core.model.prefs;

/** A part of the save: after a load, reBalance repairs missing or out-of-range values. */
public interface Model<T> {
    void reBalance();
}
