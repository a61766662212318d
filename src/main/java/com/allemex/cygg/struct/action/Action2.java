/*
 * A two-argument action with no result, also usable as a lambda target.
 */
package com.allemex.cygg.struct.action;

@FunctionalInterface
public interface Action2<T0, T1> extends IAction {
    void call(T0 value0, T1 value1);
}
