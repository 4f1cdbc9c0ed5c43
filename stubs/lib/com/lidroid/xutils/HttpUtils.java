// A stand-in for xUtils 2's HttpUtils, written for this project: send() runs one request on its own thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Sends requests over java.net; the callback runs on the main looper.
 */
public class HttpUtils {

    /** Sends the params as a form to url; the callback gets the reply's body. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        HttpHandler<String> handler = new HttpHandler<>(method.name(), url, params, callBack);
        new Thread(handler, "HttpUtils " + url).start();
        return handler;
    }

    /**
     * Downloads url into the file target (autoResume and autoRename are not supported: the file is
     * written anew). onStart, then onLoading as bytes come, then onSuccess with the file, or
     * onFailure.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, target, callBack);
        new Thread(handler, "HttpUtils " + url).start();
        return handler;
    }
}
