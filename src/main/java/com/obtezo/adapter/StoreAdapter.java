/*
 * Shows each merchantList as a row with the shop name, the full address and the contact phone,
 * reusing row views through a ViewHolder in their tag. The context is used only to create the
 * inflater and is not kept.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.merchantList;

import java.util.List;

/**
 * One row per dealer shop: name, address and phone. The caller's list is held directly.
 */
public class StoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<merchantList> list;

	public StoreAdapter(Context context, List<merchantList> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// size is called directly, so the list must not be null.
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
			convertView = mInflater.inflate(R.layout.item_store, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
			viewHolder.tv_road = (TextView) convertView.findViewById(R.id.tv_road);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		merchantList ml = list.get(position);
		// A null entry skips binding, and a recycled row keeps its former texts.
		if (ml != null) {
			viewHolder.tv_shopName.setText(ml.getShopName());
			// Province, city, area and road are joined with no separator, and any null part
			// appears as "null" in the text.
			viewHolder.tv_road.setText(ml.getProvinceName() + ml.getCityName() + ml.getAreaName() + ml.getRoad());
			viewHolder.tv_phone.setText(ml.getContactPhone());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_shopName;
		TextView tv_road;
		TextView tv_phone;
	}
}
