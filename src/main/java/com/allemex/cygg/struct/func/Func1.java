/*
 * A function from a T1 input to a T0 result; the result type parameter comes first.
 */
package com.allemex.cygg.struct.func;

public interface Func1<T0, T1> extends IFunc {
    T0 call(T1 value);
}
