/*
 * Feeds a grid view from a list of GridViewBean, one tile per entry, and reuses tiles the grid
 * hands back by keeping a ViewHolder in each tile's tag. getView reads the bean at the position
 * every time and sets colour, icon and text, so a reused tile keeps nothing from its earlier
 * entry.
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
import com.obtezo.basebean.GridViewBean;

import java.util.List;

/**
 * Tiles of the control grid: each shows its icon and label on its own background colour.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<GridViewBean> list;
	private LayoutInflater mInflater;
	private Context context;

	public GridViewAdapter(Context context, List<GridViewBean> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no tiles; getItem and getView still
		// index the list directly.
		return list == null ? 0 : list.size();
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
			// With a null parent, the layout params of the item's root view are not taken from the
			// grid.
			convertView = mInflater.inflate(R.layout.item_gridview, null);
			holder = new ViewHolder();
			holder.rl_gridview = convertView.findViewById(R.id.rl_gridview);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// Storing the holder in the tag lets a recycled tile skip the findViewById lookups,
			// and the else branch relies on every tile made here carrying it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridViewBean bean = list.get(position);
		// getColorRes is a colour resource id, turned into a colour through the context's
		// resources here.
		holder.rl_gridview.setBackgroundColor(context.getResources().getColor(bean.getColorRes()));
		holder.iv_icon.setImageResource(bean.getIconRes());
		holder.tv_name.setText(bean.getName());
		return convertView;
	}

	static class ViewHolder {
		View rl_gridview;
		ImageView iv_icon;
		TextView tv_name;
	}
}
