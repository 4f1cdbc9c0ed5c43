/*
 * Shows shops as list rows with a round avatar, a name, a location and an optional remark, reusing
 * row views through a ViewHolder kept in the view's tag. The avatar URL is HttpManager.HEAD_URL
 * with the shop's userImg appended, and Picasso loads it with ic_error as both placeholder and
 * fallback.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.ShopInfo;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopInfoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries are read by position on each bind, and a null entry is skipped.
	 */
	private List<ShopInfo> list;
	private LayoutInflater mInflater;

	public ShopInfoListAdapter(Context context, List<ShopInfo> list) {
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
		// Row ids are plain positions, so an id names whatever entry currently sits at that index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// No parent is passed, so the root layout parameters of item_shopinfo are not applied.
			convertView = mInflater.inflate(R.layout.item_shopinfo, null);
			// 获取布局中的各控件
			holder = new ViewHolder();
			holder.tv_shopsName = convertView.findViewById(R.id.tv_shopsName);
			holder.tv_Address = convertView.findViewById(R.id.tv_Address);
			holder.tv_remark = convertView.findViewById(R.id.tv_remark);
			holder.iv_userImg = convertView.findViewById(R.id.iv_userImg);
			// 用tag标志
			convertView.setTag(holder);
		} else {
			// 唯一不同的是这里，不必再通过inflate映射布局，findView查找控件, 直接取得holder
			holder = (ViewHolder) convertView.getTag();
		}
		ShopInfo shopInfo = list.get(position);
		if (shopInfo != null) {

			Picasso.with(context).load(HttpManager.HEAD_URL + shopInfo.userImg)
					.placeholder(R.drawable.ic_error).error(R.drawable.ic_error).into(holder.iv_userImg);

			holder.tv_shopsName.setText(shopInfo.shopsName);

			// Province and city are joined with no separator, so a province "A" and a city "B"
			// read "AB".
			holder.tv_Address.setText(shopInfo.shopsProvince + shopInfo.shopsCity);

			// isEmpty is true for null as well as for "". Visibility is set in both branches
			// because a reused row may have been hidden for an earlier shop.
			if (TextUtils.isEmpty(shopInfo.remark)) {
				holder.tv_remark.setVisibility(View.GONE);
			} else {
				holder.tv_remark.setVisibility(View.VISIBLE);
				holder.tv_remark.setText(shopInfo.remark);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder {
		CircleImageView iv_userImg;
		TextView tv_shopsName;
		TextView tv_Address;
		TextView tv_remark;
	}
}
