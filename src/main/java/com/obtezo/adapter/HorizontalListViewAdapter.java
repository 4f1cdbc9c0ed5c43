/*
 * Adapts a list of CustomIcon entries to a horizontal strip. Each cell loads an icon from a URL,
 * shows the entry's display name, and marks the selected entry with a line view. The mark follows
 * each item's isClick flag, so a changed flag shows up on the next getView, for example after
 * notifyDataSetChanged.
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
import com.obtezo.basebean.CustomIcon;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<CustomIcon> list;
	private Context context;

	public HorizontalListViewAdapter(Context context, List<CustomIcon> list) {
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
			convertView = mInflater.inflate(R.layout.item_timetwocustom, null);
			viewHolder = new ViewHolder();
			viewHolder.view_line = (View) convertView.findViewById(R.id.view_line);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.iv_iv = (ImageView) convertView.findViewById(R.id.iv_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CustomIcon data = list.get(position);

		if (data != null) {

			// The URL is the icon link, then the file name, then a time query. Link ".../icons/",
			// name "a.png" and updateTime 5 give ".../icons/a.png?time=5". A new update time
			// changes the URL, so Picasso's cache, keyed by URL, does not return the old picture.
			Picasso.with(context).load(data.getIconLink() + data.getAllIconName()+"?time="+data.getUpdateTime())
					.into(viewHolder.iv_iv);
			
			viewHolder.tv_content.setText(data.getAllShowName());

			// INVISIBLE rather than GONE keeps the line's space, so selected and unselected cells
			// stay the same height.
			if(data.isClick()){
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else{
				viewHolder.view_line.setVisibility(View.INVISIBLE);
			}
			
		}

		return convertView;
	}

	class ViewHolder {
		View view_line;
		TextView tv_content;
		ImageView iv_iv;
	}
	
}
