package com.obtezo.utils;

import android.util.Log;

/**
 * The app's log: one tag for all of it.
 */
public class L {

	private static final String TAG = "obtezo";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
