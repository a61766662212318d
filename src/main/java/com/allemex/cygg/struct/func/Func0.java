/*
 * A function taking no input and returning a T0, tagged by the empty IFunc interface.
 */
package com.allemex.cygg.struct.func;

public interface Func0<T0> extends IFunc {
    T0 call();
}
