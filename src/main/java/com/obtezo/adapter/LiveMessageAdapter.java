/*
 * Shows live-room chat messages. Each row has an avatar loaded from HEAD_URL plus the user's image
 * path, the sender name, the time and the message text. A message aimed at another user gets that
 * user's name prefixed with "@" and colored through a TextSpan; any other message shows its text
 * plain.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.LiveMessage;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.CircleImageView;
import com.obtezo.view.TextSpan;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LiveMessage> list;
	private Context context;

	public LiveMessageAdapter(Context context, List<LiveMessage> list) {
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
			convertView = mInflater.inflate(R.layout.item_livemessage, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.tv_createTime = (TextView) convertView
					.findViewById(R.id.tv_createTime);
			viewHolder.tv_messageContent = (TextView) convertView
					.findViewById(R.id.tv_messageContent);
			viewHolder.iv_userImg = (CircleImageView) convertView
					.findViewById(R.id.iv_userImg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LiveMessage data = list.get(position);

		if (data != null) {
			Picasso.with(context)
					.load(HttpManager.HEAD_URL + data.userImg)
					.placeholder(R.drawable.ic_error)
					.error(R.drawable.ic_error).into(viewHolder.iv_userImg);

			viewHolder.tv_userName.setText(data.userName);
			viewHolder.tv_createTime.setText(data.createTime);
			// A non-empty asUserId selects the reply form, while the prefix itself uses
			// asUserName. setText("") clears text left by a recycled row first, because append
			// would otherwise add to it.
			if (!TextUtils.isEmpty(data.asUserId)) {
				viewHolder.tv_messageContent.setText("");

				String asUserName = "@" + data.asUserName;
				SpannableString m_asUserName = new SpannableString(asUserName);
				// For asUserName "Tom" the text is "@Tom", so the span covers 0..4 in text_blue.
				// Appending " hi" for content "hi" then gives "@Tom hi". INCLUSIVE_EXCLUSIVE lets
				// text inserted at the start join the span but not text added after its end, so
				// the appended content stays uncolored.
				m_asUserName.setSpan(
						new TextSpan(context, R.color.text_blue), 0,
						asUserName.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.tv_messageContent.append(m_asUserName);
				viewHolder.tv_messageContent.append(" " + data.messageContent);
			} else {
				viewHolder.tv_messageContent.setText(data.messageContent);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_userName;
		TextView tv_createTime;
		TextView tv_messageContent;
		CircleImageView iv_userImg;
	}
}
