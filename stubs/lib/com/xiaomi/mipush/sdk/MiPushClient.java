// A stand-in written for this project for the Xiaomi push SDK: it receives no pushes and keeps the aliases set in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

	private static final Set<String> aliases = new LinkedHashSet<>();

	private MiPushClient() {
	}

	public static void setAlias(Context context, String alias, String category) {
		synchronized (aliases) {
			aliases.add(alias);
		}
	}

	public static List<String> getAllAlias(Context context) {
		synchronized (aliases) {
			return new ArrayList<>(aliases);
		}
	}

	/** Null: this stand-in never registers with a push service. */
	public static String getRegId(Context context) {
		return null;
	}
}
