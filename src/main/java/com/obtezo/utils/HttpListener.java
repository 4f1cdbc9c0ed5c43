package com.obtezo.utils;

/**
 * The answer to one HttpManager call, delivered on the main thread: success or error, then
 * finish, once each.
 */
public interface HttpListener<T> {

    /** The reply, parsed; whatever its result code. */
    void success(T t);

    /** The request failed or its reply could not be read; msg says why. */
    void error(Exception e, String msg);

    void finish();
}
