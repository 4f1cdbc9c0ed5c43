/*
 * Shows one cell per Camera, with its showName and the same camera drawable for every entry, and
 * recycles cells through a ViewHolder kept in the tag. The green marker depends on two static
 * fields of Commons that are read on each getView, so a cell's marker reflects their values as of
 * that cell's last bind.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;
import com.obtezo.view.CircleImageView;

import java.util.List;

/**
 * Camera grid without the add entry, delete button or click handlers, the camera twin of
 * GridViewDeviceBaseAdapter. It keeps the caller's list itself.
 */
public class GridViewCameraBaseAdapter extends BaseAdapter {
	private List<Camera> list;
	private LayoutInflater mInflater;
	private Context context;

	public GridViewCameraBaseAdapter(Context context, List<Camera> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list must not be null; the adapters that guard
		// getCount treat null as empty instead.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Camera camera = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_device, null);
			holder = new ViewHolder();
			holder.cv_green = (CircleImageView) convertView.findViewById(R.id.cv_green);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled cell keeps the name, marker and icon it
		// showed before.
		if (camera != null) {
			// The green marker shows only in camera mode, on the cell at Commons.CameraPosition.
			if (Commons.IS_CAMERA && Commons.CameraPosition == position) {
				holder.cv_green.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the hidden marker takes no space in the cell's
				// layout.
				holder.cv_green.setVisibility(View.GONE);
			}
			holder.tv_name.setText(camera.showName);
			holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_1));
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView cv_green;
		TextView tv_name;
		ImageView iv_icon;
	}
}
