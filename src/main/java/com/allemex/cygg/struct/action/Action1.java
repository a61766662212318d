/*
 * A one-argument action with no result; as a functional interface it accepts lambdas.
 */
package com.allemex.cygg.struct.action;

@FunctionalInterface
public interface Action1<T> extends IAction {
    void call(T value);
}
