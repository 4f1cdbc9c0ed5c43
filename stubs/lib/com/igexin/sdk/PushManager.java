// A stand-in written for this project for the Getui push SDK: it receives no pushes; its client id is one kept for this install.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void preInit(Context context) {
	}

	public void initialize(Context context) {
	}

	/** The id this install registers with the app's server: made once, then kept in preferences. */
	public String getClientid(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE);
		String id = prefs.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", id).apply();
		}
		return id;
	}

	/** Reports an action on a pushed message to the push servers; there are none here, so nothing is sent. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
