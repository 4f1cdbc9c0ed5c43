/*
 * One row per ShopsUser, reused through a ViewHolder in the row's tag. The name falls back to the
 * nickname and the login time is shown as given. Picasso loads the head image from
 * HttpManager.HEAD_URL joined with userImg and shows ic_error if the load fails.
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

import com.obtezo.activity.R;
import com.obtezo.basebean.ShopsUser;
import com.obtezo.utils.HttpManager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per shop member: head image, name (the name the shop gave, else the nickname) and last
 * login time. The caller's list is held directly.
 */
public class ShopsUserListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopsUser> list;
	private Context context;

	public ShopsUserListAdapter(Context context, List<ShopsUser> list) {
		this.context = context;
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
			convertView = mInflater.inflate(R.layout.item_shopsuser, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_userImg = (ImageView) convertView.findViewById(R.id.iv_userImg);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_loginTime = (TextView) convertView.findViewById(R.id.tv_loginTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopsUser su = list.get(position);
		if (su != null) {
			// TextUtils.isEmpty is true for both null and "", so a user whose userName is missing
			// or empty shows nickName instead.
			viewHolder.tv_name.setText(TextUtils.isEmpty(su.userName) ? su.nickName : su.userName);
			viewHolder.tv_loginTime.setText(su.loginTime);
			// The URL is the fixed prefix plus the stored file name. A null userImg is
			// concatenated as the text "null" at the end of the URL, and the load then ends in the
			// error image.
			Picasso.with(context).load(HttpManager.HEAD_URL + su.userImg)
					.error(R.drawable.ic_error).into(viewHolder.iv_userImg);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_userImg;
		TextView tv_name;
		TextView tv_loginTime;
	}
}
