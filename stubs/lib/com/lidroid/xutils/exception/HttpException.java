// A stand-in for xUtils 2's HttpException, written for this project: a request that failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
