package com.obtezo.utils;

import android.content.Context;

/**
 * The app's settings that outlive a logout (first open, last phone number, ...), kept in the
 * preferences file Commons.LoginSPKey.Config_SP, apart from SPUtil's file that logout clears.
 */
public class ConfigUtil extends SPUtil {

	private ConfigUtil(Context context) {
		super(context, Commons.LoginSPKey.Config_SP);
	}

	public static ConfigUtil getInstance(Context context) {
		return new ConfigUtil(context);
	}
}
