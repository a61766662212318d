/*
 * Wraps an IabResult in a checked exception; every constructor builds or takes one result.
 */
package com.allemex.cygg.mod.pay.google.helper;

/**
 * IAB操作失败时抛出的异常
 */
public class IabException extends Exception {
    /**
     * Result behind the failure, returned by getResult.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // The exception message is taken from the result's message.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * 返回响应的错误
     */
    public IabResult getResult() {
        return mResult;
    }
}
