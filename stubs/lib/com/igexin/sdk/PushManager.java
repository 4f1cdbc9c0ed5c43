// A stand-in written for this project for the Getui push SDK: it receives no pushes; its client id is one kept for this install.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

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

	/** Whether the user lets this app show notifications. */
	public boolean areNotificationsEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** Opens the system page of this app's notifications. */
	public void openNotification(Context context) {
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Reports an action on a pushed message to the push servers; there are none here, so nothing is sent. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
