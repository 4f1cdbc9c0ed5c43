/*
 * Binds each camera to a list row showing its name, a selector that is on when the camera's isLook
 * flag is "1", and a locally stored screenshot as its preview. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag, so every bind resets the toggle, the image and the click
 * listener. Tapping the selector does not change the list itself; it posts a LookAtCamera event to
 * the default EventBus with the row position and the opposite of the selector's current state.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.LookAtCamera;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.utils.SPUtil;
import com.obtezo.view.SelectorImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class MyLookAtAdapter extends BaseAdapter {

	private Context context;
	private List<Camera> list;
	private LayoutInflater mInflater;

	/**
	 * Width in pixels that the preview height is derived from; it is read only when a row is first
	 * inflated.
	 */
	private int screenWidth;
	/**
	 * Preferences helper read on every bind for the saved user id that locates the screenshot
	 * files.
	 */
	private SPUtil sp;

	public MyLookAtAdapter(Context context, List<Camera> list, int screenWidth) {
		this.context = context;
		this.list = list;
		this.screenWidth = screenWidth;
		mInflater = LayoutInflater.from(context);
		sp = SPUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mylookat, null);
			holder = new ViewHolder();

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sb_view = (SelectorImageView) convertView.findViewById(R.id.sb_view);
			holder.iv_camera = (ImageView) convertView.findViewById(R.id.iv_camera);
			holder.rl_img = (LinearLayout) convertView.findViewById(R.id.rl_img);

			// 16:9 preview area
			int height = screenWidth * 9 / 16;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.height = height;
			// The params are applied only when a row is inflated, so a reused row keeps the height
			// it got then.
			holder.rl_img.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			// Get holder
			holder = (ViewHolder) convertView.getTag();
		}

		Camera camera = list.get(position);

		if (camera != null) {

			holder.tv_name.setText(camera.showName);

			if ("1".equals(camera.isLook)) {
				holder.sb_view.toggle(true);
			} else {
				holder.sb_view.toggle(false);
			}

			// The screenshot path is built from the saved "GeeWeUserId" (an empty string when
			// unset) and the camera id. Picasso shows the default drawable if the file fails to
			// load, and the catch loads the same drawable if building the path throws.
			try {
				File imgfile = new File(
						ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), camera.cameraId));

				Picasso.with(context).load(imgfile).error(R.drawable.geewe_camera_default)
						.placeholder(R.drawable.geewe_camera_default).into(holder.iv_camera);
			} catch (Exception e) {
				Picasso.with(context).load(R.drawable.geewe_camera_default)
						.placeholder(R.drawable.geewe_camera_default).into(holder.iv_camera);
			}

			// The listener is set again on each bind so it captures this row's position and
			// holder, not those of the row the view was first made for.
			holder.sb_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A checked selector means isLook was "1", so the event asks for "0"; an
					// unchecked one asks for "1".
					if (holder.sb_view.isChecked()) {
						EventBus.getDefault().post(new LookAtCamera(position, "0"));
					} else {
						EventBus.getDefault().post(new LookAtCamera(position, "1"));
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_camera;
		LinearLayout rl_img;
		TextView tv_name;
		SelectorImageView sb_view;
	}
}
