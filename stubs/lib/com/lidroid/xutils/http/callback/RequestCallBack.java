// A stand-in for xUtils 2's RequestCallBack, written for this project: called on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** The request failed; msg says why. */
    public abstract void onFailure(HttpException error, String msg);
}
