// A stand-in for xUtils 2's HttpRequest, written for this project: only its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
