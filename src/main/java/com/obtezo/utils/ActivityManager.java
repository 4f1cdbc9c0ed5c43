package com.obtezo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created. The base activities add themselves in
 * onCreate and remove themselves in onDestroy.
 */
public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();
	private final List<Activity> activities = new ArrayList<>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The newest open activity, or null when none is open. */
	public Activity lastActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Finishes every open activity, which leaves the app. */
	public void exit() {
		// A copy, since each finished activity removes itself in its onDestroy.
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
