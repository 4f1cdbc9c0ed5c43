/*
 * Fills the cells of a video grid. Each ObtezoVideo gets its cover loaded by Glide, its name, and
 * its play count followed by "次播放". Cells are reused through a ViewHolder in the tag, and getCount
 * calls size directly, so the list must not be null.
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

import java.util.List;

/**
 * The videos of a shop (ShopInfoActivity): each cell shows the cover, the name and how often it
 * was played.
 */
public class ShopsVideoListAdapter extends BaseAdapter {

	private Context context;
	private List<ObtezoVideo> list;
	private LayoutInflater mInflater;

	public ShopsVideoListAdapter(Context context, List<ObtezoVideo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shopsvideo, null);
			holder = new ViewHolder();
			// findViewById is generic here, so the holder's fields need no cast.
			holder.iv_cover = convertView.findViewById(R.id.iv_cover);
			holder.tv_commodityName = convertView.findViewById(R.id.tv_commodityName);
			holder.tv_click = convertView.findViewById(R.id.tv_click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// There is no null check, so every entry must be non-null; its fields are read on the next
		// lines.
		ObtezoVideo video = list.get(position);
		// The cover is VIDEO_IMG_URL + userId + "/" + commodityImg, as in PlayVideoActivity.
		Glide.with(context).load(HttpManager.VIDEO_IMG_URL + video.userId + "/" + video.commodityImg)
				.placeholder(R.drawable.error_banner).error(R.drawable.error_banner).into(holder.iv_cover);
		holder.tv_commodityName.setText(video.commodityName);
		// Concatenation makes the text, so click 12 shows "12次播放".
		holder.tv_click.setText(video.click + "次播放");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_cover;
		TextView tv_commodityName;
		TextView tv_click;
	}
}
