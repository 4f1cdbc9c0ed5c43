// A plain stand-in written for this project for the Rong IM kit's PhotoFragment: shows one photo full
// size. A local photo (file or content) is shown as it is; a web photo is downloaded to the cache first,
// and the listener gets the local copy (or hears that the download failed).
package io.rong.imkit.tools;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PhotoFragment extends Fragment {

	public interface PhotoDownloadListener {
		void onDownloaded(Uri uri);

		void onDownloadError();
	}

	private ImageView image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		image = new ImageView(inflater.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return image;
	}

	/** Shows thumb until photo is at hand, then photo. */
	public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
		if (thumb != null && image != null) {
			image.setImageURI(thumb);
		}
		String scheme = photo.getScheme();
		if (scheme == null || !scheme.startsWith("http")) {
			show(photo);
			listener.onDownloaded(photo);
			return;
		}
		final File cache = requireContext().getCacheDir();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(cache, "photo_" + Integer.toHexString(photo.toString().hashCode()));
					try (InputStream in = new URL(photo.toString()).openStream();
						 OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					}
					final Uri local = Uri.fromFile(file);
					main.post(new Runnable() {
						@Override
						public void run() {
							show(local);
							listener.onDownloaded(local);
						}
					});
				} catch (Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadError();
						}
					});
				}
			}
		}.start();
	}

	private void show(Uri uri) {
		if (image != null) {
			image.setImageURI(uri);
		}
	}
}
