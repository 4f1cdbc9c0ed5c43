/*
 * Provides the shared parts of the home page list adapters: it holds the list, counts a null list
 * as empty, and inflates item_devicefragment. Each row's icon, name and store views are kept in a
 * ViewHolder stored as the view's tag. getView then hands each non-null item to the subclass's
 * bind, which alone decides what the three views show.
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

import java.util.List;

/**
 * The rows of the home page's lists (item_devicefragment: icon, name, store); each adapter shows
 * its own kind of item in them.
 */
public abstract class DeviceRowAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater mInflater;

    public DeviceRowAdapter(Context context, List<T> list) {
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
            convertView = mInflater.inflate(R.layout.item_devicefragment, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        // A null item skips bind, so a recycled row keeps the previous item's icon and texts.
        if (item != null) {
            bind(holder, item);
        }
        return convertView;
    }

    /** Shows one item in its row. */
    protected abstract void bind(ViewHolder holder, T item);

    /**
     * Holders are reused across positions, so bind should set each view's state for every item,
     * including visibility, as both subclasses do with the store view.
     */
    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_store;
    }
}
