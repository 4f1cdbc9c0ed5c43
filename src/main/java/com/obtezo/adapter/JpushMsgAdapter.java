/*
 * Lists push messages. Each row shows the message content plus an icon and a fixed title chosen by
 * the message type. getView recycles rows through a ViewHolder held in the view tag, then matches
 * the type against five known strings to pick the icon and title pair.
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
import com.obtezo.basebean.JpushBean;

import java.util.List;

public class JpushMsgAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<JpushBean> list;
	private Context context;

	public JpushMsgAdapter(Context context, List<JpushBean> list)
	{
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_jpushmsg, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.cv_cv = (ImageView) convertView.findViewById(R.id.cv_cv);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		JpushBean jm = list.get(position);

		if (jm != null)
		{
			viewHolder.tv_text.setText(jm.getMsg_content());
			
			// The constant is on the left so a null type simply matches nothing. remove_device and
			// qu_reply share ic_jpush_msg but get different titles. A type outside these five sets
			// neither icon nor title here.
			if ("remove_device".equals(jm.getMsg_type()))
			{
				viewHolder.cv_cv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jpush_msg));
				viewHolder.tv_title.setText("解除设备");
			} else if ("offline_push".equals(jm.getMsg_type()))
			{
				viewHolder.cv_cv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jpush_offline));
				viewHolder.tv_title.setText("设备离线");
			}else if ("remind_water".equals(jm.getMsg_type()))
			{
				viewHolder.cv_cv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jpush_changewater));
				viewHolder.tv_title.setText("换水提醒");
			}else if ("wendu_warn".equals(jm.getMsg_type()))
			{
				viewHolder.cv_cv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jpush_wendu));
				viewHolder.tv_title.setText("温度预警");
			}
			else if ("qu_reply".equals(jm.getMsg_type()))
			{
				viewHolder.cv_cv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jpush_msg));
				viewHolder.tv_title.setText("问题反馈");
			}
		}
		return convertView;
	}

	/**
	 * One row's text, title and icon views, found once at inflation.
	 */
	class ViewHolder
	{
		TextView tv_text;
		TextView tv_title;
		ImageView cv_cv;
	}
}
