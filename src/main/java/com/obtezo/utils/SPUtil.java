package com.obtezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login and device settings, kept in the preferences file Commons.LoginSPKey.LOGIN_SP.
 */
public class SPUtil {

	private final SharedPreferences sp;

	protected SPUtil(Context context, String file) {
		sp = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Android keeps one preferences object per file, so every instance reads and writes the same
	 * values.
	 */
	public static SPUtil getInstance(Context context) {
		return new SPUtil(context, Commons.LoginSPKey.LOGIN_SP);
	}

	/** An unset key reads as "". */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** An unset key reads as 0. */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/** Removes every value of the file, as on logout. */
	public void clear() {
		sp.edit().clear().apply();
	}

	/** The camera password as the camera SDK takes it at entry. */
	public static String getP2pEntryPassword(String password) {
		return com.p2p.core.P2PHandler.getInstance().EntryPassword(password);
	}
}
