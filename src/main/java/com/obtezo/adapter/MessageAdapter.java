/*
 * Lists stored push messages with their title, time, body and an icon for the type. getView reuses
 * rows through a ViewHolder kept in the view tag. It picks the icon by comparing pushType against
 * eight strings, with a fallback icon for anything else.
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
import com.obtezo.basebean.PushMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PushMessage> list;
	private Context context;

	public MessageAdapter(Context context, List<PushMessage> list) {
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
			convertView = mInflater.inflate(R.layout.item_messagefragment, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_text);
			viewHolder.iv_iv = (ImageView) convertView.findViewById(R.id.iv_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PushMessage m = list.get(position);

		if (m != null) {
			viewHolder.tv_title.setText(m.pushTitle);
			viewHolder.tv_time.setText(m.createTime);
			viewHolder.tv_text.setText(m.pushContext);
			// Constant-first equals lets a null pushType fall through to the final else. qu_reply,
			// review_push and any unmatched type share message_feedback, while all_push and
			// send_report share message_web. Each branch loads an icon, so a recycled row's old
			// icon is replaced.
			if ("remove_device".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_removedevice)
						.into(viewHolder.iv_iv);
			} else if ("offline_push".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_offline)
						.into(viewHolder.iv_iv);
			} else if ("remind_water".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_changewater)
						.into(viewHolder.iv_iv);
			} else if ("wendu_warn".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_watertemp)
						.into(viewHolder.iv_iv);
			} else if ("qu_reply".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_feedback)
						.into(viewHolder.iv_iv);
			} else if ("all_push".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_web)
						.into(viewHolder.iv_iv);
			} else if ("review_push".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_feedback)
						.into(viewHolder.iv_iv);
			} 
			else if ("send_report".equals(m.pushType)) {
				Picasso.with(context).load(R.drawable.message_web)
						.into(viewHolder.iv_iv);
			} else {
				Picasso.with(context).load(R.drawable.message_feedback)
						.into(viewHolder.iv_iv);
			}
		}
		return convertView;
	}

	/**
	 * One row's title, time, body and icon views, found once at inflation.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_text;
		ImageView iv_iv;
	}
}
