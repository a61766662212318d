/*
 * A bare notification callback with no argument, result or failure path.
 */
package com.allemex.cygg.struct.callback;

/**
 * <p>简版回调</p>
 */
public interface SimpleCallback {
    void call();
}
