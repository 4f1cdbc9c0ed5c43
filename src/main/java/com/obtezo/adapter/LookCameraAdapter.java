/*
 * Builds camera preview rows. Each row shows the owner's nickname, a rounded avatar, and a locally
 * stored screenshot of the camera in a 16:9 area sized from the screen width passed in. Taps are
 * posted to the default EventBus rather than handled here: the camera item itself for the preview,
 * and a Chat holding the owner id for the chat area. The last row also shows a bottom spacer.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.Chat;
import com.obtezo.basebean.LookCamera;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class LookCameraAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LookCamera> list;
	private Context context;
	/**
	 * Used only to size the preview height of each newly inflated row.
	 */
	private int screenWidth;
	/**
	 * Preference store read on every bind for the GeeWeUserId key used to locate screenshots.
	 */
	private SPUtil sp;

	public LookCameraAdapter(Context context, List<LookCamera> list,
			int screenWidth) {
		this.context = context;
		this.list = list;
		this.screenWidth = screenWidth;
		this.mInflater = LayoutInflater.from(context);
		this.sp = SPUtil.getInstance(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lookat_camera, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.view_bottom = (View) convertView
					.findViewById(R.id.view_bottom);
			viewHolder.rl_chat = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat);
			viewHolder.iv_camera = (ImageView) convertView
					.findViewById(R.id.iv_camera);
			viewHolder.iv_headimg = (ImageView) convertView
					.findViewById(R.id.iv_headimg);
			viewHolder.rl_img = (LinearLayout) convertView
					.findViewById(R.id.rl_img);

			// 16:9 preview area
			int ivHeight = screenWidth * 9 / 16;

			// Integer math truncates, so a width of 1080 gives 9720 / 16 = 607. The height is set
			// only when a row is inflated, and recycled rows keep that size.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = ivHeight;
			viewHolder.rl_img.setLayoutParams(params);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final LookCamera data = list.get(position);

		if (data != null) {

			// Only the final position shows view_bottom. Every other row hides it, which also
			// resets recycled rows.
			if (position == list.size() - 1) {
				viewHolder.view_bottom.setVisibility(View.VISIBLE);
			} else {
				viewHolder.view_bottom.setVisibility(View.GONE);
			}

			viewHolder.tv_name.setText(data.nickName);

			// RoundedCornersTransformation(15, 0, ALL) rounds all four corners with radius 15 and
			// no margin.
			Picasso.with(context)
					.load(HttpManager.HEAD_URL + data.userImg)
					.error(R.drawable.ic_error)
					.transform(
							new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
					.into(viewHolder.iv_headimg);

			// The screenshot path comes from the stored GeeWeUserId (empty if unset) and the
			// camera id. If building the File throws, the catch falls back to
			// geewe_camera_default, the same drawable Picasso shows while the file loads or if it
			// fails.
			try {
				File file = new File(ImgScreenshotUtil.getScreenshotImage(
						sp.getString("GeeWeUserId", ""), data.cameraId));
				Picasso.with(context).load(file)
						.error(R.drawable.geewe_camera_default)
						.placeholder(R.drawable.geewe_camera_default)
						.into(viewHolder.iv_camera);
			} catch (Exception e) {

				Picasso.with(context).load(R.drawable.geewe_camera_default)
						.placeholder(R.drawable.geewe_camera_default)
						.into(viewHolder.iv_camera);

			}

			// Listeners are replaced on each bind so a recycled row posts the item now at its
			// position. data is final so the anonymous classes can capture it.
			viewHolder.iv_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(data);
				}
			});

			viewHolder.rl_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new Chat(data.userId));
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		View view_bottom;
		TextView tv_name;
		RelativeLayout rl_chat;
		LinearLayout rl_img;
		ImageView iv_camera;
		ImageView iv_headimg;
	}
}
