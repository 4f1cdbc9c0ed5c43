// A stand-in for xUtils 2's ResponseInfo, written for this project: what a request got back.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
