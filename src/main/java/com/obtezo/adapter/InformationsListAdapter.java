/*
 * Binds each Information to a reused row. Glide loads bean.image into the image view, and the
 * title, text, read count and comment count go into the text views. Rows come back from the list
 * as convertView with their ViewHolder in the tag, so the view lookups run once per row that is
 * created. getCount treats a null list as empty.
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
import com.obtezo.basebean.Information;

import java.util.List;

/**
 * The news list (InformationListActivity): image, title, text, reads and comments, in the same
 * row layout as the news on the home page.
 */
public class InformationsListAdapter extends BaseAdapter {

    private Context context;
    private List<Information> list;
    private LayoutInflater mInflater;

    public InformationsListAdapter(Context context, List<Information> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
            convertView = mInflater.inflate(R.layout.item_informations, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_contents = (TextView) convertView.findViewById(R.id.tv_contents);
            holder.tv_clickNum = (TextView) convertView.findViewById(R.id.tv_clickNum);
            holder.tv_pinglunNum = (TextView) convertView.findViewById(R.id.tv_pinglunNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Information bean = list.get(position);
        // A null entry skips binding, so a recycled row keeps what it showed for its earlier
        // position.
        if (bean != null) {
            // The Glide request is tied to this context. Loading into a recycled ImageView
            // replaces the request that view held for its earlier row, so a slow image for an old
            // position does not land in the new row.
            Glide.with(context).load(bean.image).into(holder.iv_image);
            holder.tv_title.setText(bean.title);
            holder.tv_contents.setText(bean.contents);
            // Appending "" turns the count into text. Passing the int itself to setText would make
            // it be read as a string resource id.
            holder.tv_clickNum.setText(bean.clickNum + "");
            holder.tv_pinglunNum.setText(bean.pinglunNum + "");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_contents;
        TextView tv_clickNum;
        TextView tv_pinglunNum;
    }
}
