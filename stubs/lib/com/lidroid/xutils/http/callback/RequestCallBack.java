// A stand-in for xUtils 2's RequestCallBack, written for this project: called on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** The request is about to start. */
    public void onStart() {
    }

    /** current of total bytes have come (or gone, when isUploading). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** The request failed; msg says why. */
    public abstract void onFailure(HttpException error, String msg);
}
