package com.obtezo.view.picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Opens the picture picker for one image. The choice comes back to the activity of context in
 * onActivityResult, request code PictureConfig.CHOOSE_REQUEST (188), and is read with
 * PictureSelector.obtainSelectorList. The picker crops only with a crop engine, which needs the
 * uCrop library; without it the picture comes back whole (LocalMedia.isCut() is false), and the
 * bean's crop settings are not applied.
 */
public class PictureSelectorUtil {

	public static void selectPic(Context context, PictureSelectBean bean) {
		PictureSelector.create(context)
				.openGallery(SelectMimeType.ofImage())
				.setImageEngine(GLIDE)
				.setSelectionMode(SelectModeConfig.SINGLE)
				.setMaxSelectNum(1)
				.isDisplayCamera(true)
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}

	/** The picker draws its thumbnails with Glide. */
	private static final ImageEngine GLIDE = new ImageEngine() {
		@Override
		public void loadImage(Context context, String url, ImageView imageView) {
			Glide.with(context).load(url).into(imageView);
		}

		@Override
		public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
			Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
		}

		@Override
		public void loadAlbumCover(Context context, String url, ImageView imageView) {
			Glide.with(context).load(url).centerCrop().into(imageView);
		}

		@Override
		public void loadGridImage(Context context, String url, ImageView imageView) {
			Glide.with(context).load(url).centerCrop().into(imageView);
		}

		@Override
		public void pauseRequests(Context context) {
			Glide.with(context).pauseRequests();
		}

		@Override
		public void resumeRequests(Context context) {
			Glide.with(context).resumeRequests();
		}
	};
}
