package com.obtezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings that outlive a logout (first open, last phone number, ...), kept in the
 * preferences file Commons.LoginSPKey.Config_SP, apart from SPUtil's file that logout clears.
 */
public class ConfigUtil {

	private final SharedPreferences sp;

	private ConfigUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(Commons.LoginSPKey.Config_SP, Context.MODE_PRIVATE);
	}

	public static ConfigUtil getInstance(Context context) {
		return new ConfigUtil(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
