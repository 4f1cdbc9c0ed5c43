/*
 * Binds live-room entries to grid cells. Each cell shows the room name, the host nickname, a
 * count, a cover image fetched from a URL built from the room id, and a badge for one user type.
 * Cells are recycled through a ViewHolder kept in the view tag. Each visibility setting therefore
 * covers both outcomes, so nothing a previous room turned on or off carries over.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.utils.HttpManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridViewLookFishAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LiveRoomInfo> list;
	private Context context;

	public GridViewLookFishAdapter(Context context, List<LiveRoomInfo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.item_gridview_lookfish,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_roomName = (TextView) convertView
					.findViewById(R.id.tv_roomName);
			viewHolder.view_magin = (View) convertView
					.findViewById(R.id.view_magin);
			viewHolder.tv_nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			viewHolder.tv_pinglunNum = (TextView) convertView
					.findViewById(R.id.tv_pinglunNum);
			viewHolder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The parity of the position decides the spacer: positions 0, 2 and 4 hide view_magin, and
		// 1, 3 and 5 show it.
		if (position % 2 == 0) {
			viewHolder.view_magin.setVisibility(View.GONE);
		} else {
			viewHolder.view_magin.setVisibility(View.VISIBLE);
		}

		LiveRoomInfo room = list.get(position);

		if (room != null) {
			viewHolder.tv_roomName.setText(room.roomName);
			viewHolder.tv_nickName.setText(room.nickName);
			// Concatenating with an empty string produces a String, so setText treats the count as
			// text. An int passed on its own would be read as a string resource id.
			viewHolder.tv_pinglunNum.setText(room.pinglunNum + "");

			// The cover URL is BASE + Room_URL + roomId + ".png", so room 42 loads
			// "<BASE><Room_URL>42.png". error_lookfishlist shows while loading and
			// geewe_camera_default shows if the load fails.
			Glide.with(context)
					.load(BaseApplication.BASE + HttpManager.Room_URL
							+ room.roomId + ".png")
					.placeholder(R.drawable.error_lookfishlist)
					.error(R.drawable.geewe_camera_default)
					.into(viewHolder.iv_cover);

			// Only userType "1" shows the badge; null, empty or any other value hides it. isEmpty
			// is checked first, so equals is not reached with a null value.
			if (!TextUtils.isEmpty(room.userType)) {
				if (room.userType.equals("1")) {
					viewHolder.iv_v.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.lookfishlist_item_v)
							.into(viewHolder.iv_v);
				} else {
					viewHolder.iv_v.setVisibility(View.GONE);
				}
			} else {
				viewHolder.iv_v.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	class ViewHolder {
		View view_magin;
		TextView tv_roomName;
		TextView tv_nickName;
		TextView tv_pinglunNum;
		ImageView iv_cover;
		ImageView iv_v;
	}
}
