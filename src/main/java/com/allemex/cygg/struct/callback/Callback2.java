/*
 * An outcome callback that delivers two values on success, or an error message.
 */
package com.allemex.cygg.struct.callback;

/**
 * 回调
 */
public interface Callback2<T, T1> {

    void success(T value, T1 value1);

    void failed(String errMsg);

}
