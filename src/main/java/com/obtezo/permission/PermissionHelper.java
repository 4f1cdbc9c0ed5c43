package com.obtezo.permission;

import android.Manifest;
import android.app.Activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions for an activity. The activity passes its
 * onRequestPermissionsResult on to this helper, which tells the callback the outcome.
 */
public class PermissionHelper {

	private Activity activity;
	/** Set when a fragment asks: the answer then comes to the fragment's onRequestPermissionsResult. */
	private Fragment fragment;
	private final String[] permissions;
	private final int requestCode;
	private PermissionCallback callback;

	public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
		this.activity = activity;
		this.permissions = permissions;
		this.requestCode = requestCode;
	}

	/** For a fragment (the home and mine tabs), which passes its onRequestPermissionsResult on. */
	public PermissionHelper(Fragment fragment, String[] permissions, int requestCode) {
		this(fragment.getActivity(), permissions, requestCode);
		this.fragment = fragment;
	}

	/** Calls onPermissionGranted at once if all are held; otherwise asks the user. */
	public void request(PermissionCallback callback) {
		this.callback = callback;
		if (fragment != null) {
			activity = fragment.requireActivity();
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				if (fragment != null) {
					fragment.requestPermissions(permissions, requestCode);
				} else {
					ActivityCompat.requestPermissions(activity, permissions, requestCode);
				}
				return;
			}
		}
		callback.onPermissionGranted();
	}

	/** Whether the activity holds all of these. */
	public boolean checkSelfPermission(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * All granted: onPermissionGranted. Some: onIndividualPermissionGranted with those. None, with
	 * a denied one that the system will no longer ask for: onPermissionDeniedBySystem. None
	 * otherwise: onPermissionDenied.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != this.requestCode || callback == null) {
			return;
		}
		List<String> granted = new ArrayList<>();
		boolean askAgain = true;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
				askAgain = false;
			}
		}
		if (grantResults.length > 0 && granted.size() == grantResults.length) {
			callback.onPermissionGranted();
		} else if (!granted.isEmpty()) {
			callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
		} else if (!askAgain) {
			callback.onPermissionDeniedBySystem();
		} else {
			callback.onPermissionDenied();
		}
	}

	public interface PermissionCallback {
		void onPermissionGranted();

		void onIndividualPermissionGranted(String[] grantedPermission);

		void onPermissionDenied();

		void onPermissionDeniedBySystem();
	}

	/**
	 * Whether the app may write the downloaded APK to shared storage: all-files access from API 30
	 * (Android 11) on, the write-storage permission before.
	 */
	public static boolean checkFilePermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return Environment.isExternalStorageManager();
		}
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
