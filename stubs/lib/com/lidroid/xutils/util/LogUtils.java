// A stand-in for xUtils 2's LogUtils, written for this project: writes to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}
