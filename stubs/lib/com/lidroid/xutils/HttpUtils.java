// A stand-in for xUtils 2's HttpUtils, written for this project: send() runs one request on its own thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.DownloadHandler;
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
     * Fetches url (GET) into the file target; the callback hears onStart, onLoading as bytes
     * arrive, then onSuccess with the file or onFailure. autoResume and autoRename are not used:
     * each download starts the file anew under its own name.
     */
    public DownloadHandler download(String url, String target, boolean autoResume, boolean autoRename,
                                    RequestCallBack<File> callBack) {
        DownloadHandler handler = new DownloadHandler(url, target, callBack);
        new Thread(handler, "HttpUtils download " + url).start();
        return handler;
    }
}
