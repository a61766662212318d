/*
 * An outcome callback that delivers one value on success, or an error message.
 */
package com.allemex.cygg.struct.callback;

/**
 * 回调
 */
public interface Callback1<T> {

    void success(T value);

    void failed(String errMsg);

}
