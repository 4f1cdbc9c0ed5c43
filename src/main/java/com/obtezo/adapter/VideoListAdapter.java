/*
 * Binds each ObtezoVideo to a reused row. Glide loads the cover from HttpManager.VIDEO_IMG_URL,
 * the user id and the image name, and the name, play count and upload date fill the text views.
 * The date comes from createTime through one SimpleDateFormat that all rows share. The formatter
 * is private and used only in getView, which the list calls on its UI thread.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.utils.HttpManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row per goods video of the shop: cover, name, plays and upload date. The caller's list is
 * held directly.
 */
public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ObtezoVideo> list;
	private Context context;
	/**
	 * Formats a four-digit year, month and day joined by dashes, in the device's default time
	 * zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public VideoListAdapter(Context context, List<ObtezoVideo> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_videolist, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObtezoVideo video = list.get(position);
		// A null entry skips binding, so a recycled row keeps the cover and texts of its earlier
		// video.
		if (video != null) {
			// The same drawable shows while the cover loads and if it fails. Loading into a reused
			// view replaces the request that view held before.
			Glide.with(context)
					.load(HttpManager.VIDEO_IMG_URL + video.userId + "/" + video.commodityImg)
					.placeholder(R.drawable.fishgoods_error)
					.error(R.drawable.fishgoods_error)
					.into(viewHolder.iv_img);
			viewHolder.tv_name.setText(video.commodityName);
			// The count follows the label and a space, so click 8 gives "播放 8".
			viewHolder.tv_click.setText("播放 " + video.click);
			// createTime is taken as milliseconds since the epoch, as Date(long) expects; a value
			// given in seconds would show a date near 1970.
			viewHolder.tv_time.setText(format.format(new Date(video.createTime)));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_name;
		TextView tv_click;
		TextView tv_time;
	}
}
