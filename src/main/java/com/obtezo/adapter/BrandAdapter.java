/*
 * Binds vendor entries to brand rows: each new row inflates item_brand once and keeps its logo and
 * name views in a ViewHolder stored as the view's tag, so a recycled row skips the lookups.
 * getView takes the entry at the position, sets its brand name and has Picasso load the logo into
 * the row. The logo address is the store base URL with the entry's logo path appended, and the
 * error drawable shows if the load fails.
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
import com.obtezo.basebean.venderList;
import com.obtezo.utils.HttpManager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per brand: its logo and name. The caller's list is held directly.
 */
public class BrandAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<venderList> list;
	private Context context;

	public BrandAdapter(Context context, List<venderList> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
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
			convertView = mInflater.inflate(R.layout.item_brand, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tv_brandName = (TextView) convertView.findViewById(R.id.tv_brandName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		venderList vl = list.get(position);
		// A null entry leaves a recycled row showing the previous entry's name and logo.
		if (vl != null) {
			viewHolder.tv_brandName.setText(vl.getBrandName());
			Picasso.with(context).load(HttpManager.Store_URL + vl.getLogo())
					.error(R.drawable.ic_error).into(viewHolder.iv_logo);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_brandName;
	}
}
