package com.obtezo.baseclass;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content Uri for a file of this app that another app (camera, crop, installer) may open: the
 * manifest's FileProvider, authority <package>.fileprovider, paths in res/xml/file_paths.xml.
 */
public class UriForFile {

	public static Uri getUriForFile(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
