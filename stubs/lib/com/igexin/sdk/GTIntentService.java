// A stand-in written for this project for the Getui push SDK's GTIntentService. No push server reaches
// this machine: a pushed message arrives as an intent to the app's subclass (action ACTION_NOTIFICATION
// with the extras below, or ACTION_TRANSMIT, or ACTION_CLIENT_ID). As the SDK does, a notification
// message is shown in the status bar and onNotificationMessageArrived is called; tapping it brings
// the message back here and onNotificationMessageClicked is called.
package com.igexin.sdk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GTIntentService extends IntentService {

	public static final String ACTION_NOTIFICATION = "com.igexin.sdk.action.NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";
	public static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT";
	public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
	public static final String EXTRA_TASK_ID = "taskid";
	public static final String EXTRA_MESSAGE_ID = "messageid";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";

	private static final String CHANNEL = "getui";

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Context context = getApplicationContext();
		switch (intent.getAction()) {
			case ACTION_CLIENT_ID:
				onReceiveClientId(context, PushManager.getInstance().getClientid(context));
				break;
			case ACTION_TRANSMIT:
				onReceiveMessageData(context, new GTTransmitMessage());
				break;
			case ACTION_NOTIFICATION: {
				GTNotificationMessage msg = message(intent);
				notify(context, intent, msg);
				onNotificationMessageArrived(context, msg);
				break;
			}
			case ACTION_NOTIFICATION_CLICKED:
				onNotificationMessageClicked(context, message(intent));
				break;
			default:
				break;
		}
	}

	private static GTNotificationMessage message(Intent intent) {
		return new GTNotificationMessage(intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
				intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
	}

	/** Shows the message; its tap comes back to this service as ACTION_NOTIFICATION_CLICKED. */
	private void notify(Context context, Intent intent, GTNotificationMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Intent click = new Intent(intent).setClass(context, getClass()).setAction(ACTION_NOTIFICATION_CLICKED);
		int id = (msg.getTaskId() + "/" + msg.getMessageId()).hashCode();
		PendingIntent pi = PendingIntent.getService(context, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(id, b.build());
	}

	public void onReceiveClientId(Context context, String clientid) {
	}

	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
	}

	public void onReceiveOnlineState(Context context, boolean online) {
	}

	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
	}

	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
	}
}
