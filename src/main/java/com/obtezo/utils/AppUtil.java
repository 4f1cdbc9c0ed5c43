package com.obtezo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obtezo.activity.R;
import com.squareup.picasso.Picasso;

public class AppUtil {

	private AppUtil() {
	}

	/**
	 * The permissions a Bluetooth scan needs: from API 31 the Bluetooth ones and location, before
	 * that location alone.
	 */
	public static String[] getBluePermissionList() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
					Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION};
		}
		return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	}

	/**
	 * A version name as a number that grows with it, padded to four parts of two digits each so that
	 * names of different lengths compare rightly: "1.2.10" → 1021000, "1.0" → 1000000, "0.9.8" → 90800.
	 */
	public static int getVersionValue(String versionName) {
		int value = 0;
		int parts = 0;
		for (String part : versionName.replaceAll("[^0-9.]", "").split("\\.")) {
			if (!part.isEmpty()) {
				value = value * 100 + Integer.parseInt(part);
				parts++;
			}
		}
		for (; parts < 4; parts++) {
			value *= 100;
		}
		return value;
	}

	/** The permissions picking or taking a picture needs: from API 33 the media one and the camera, before that storage and the camera. */
	public static String[] getImagePermissionList() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
		}
		return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA};
	}

	/** True when every one of the permissions is granted. */
	public static boolean checkSelfPermission(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Opens the system page of this app, where the user grants the permissions refused for good. */
	public static void toAuthority(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	/**
	 * Shows the user's head in iv: the WeChat picture (wxImage, the stored "WXIMAGE") while there is
	 * one, else the head on the API host (HEAD_URL + the user's userImg); ic_error while loading and
	 * when there is none.
	 */
	public static void setHeader(Context context, ImageView iv, String wxImage) {
		String url = null;
		if (!TextUtils.isEmpty(wxImage)) {
			url = wxImage;
		} else if (Commons.USER != null && !TextUtils.isEmpty(Commons.USER.getUserImg())) {
			url = HttpManager.HEAD_URL + Commons.USER.getUserImg();
		}
		if (url == null) {
			iv.setImageResource(R.drawable.ic_error);
			return;
		}
		Picasso.with(context).load(url).placeholder(R.drawable.ic_error)
				.error(R.drawable.ic_error).into(iv);
	}
}
