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
import com.obtezo.basebean.Device;

import java.util.List;

/**
 * The sockets and tanks on the home page (DeviceFragment): icon, name and, for a pet device
 * ("3f"), the store it belongs to.
 */
public class DeviceFragmentAdapter extends BaseAdapter {

    private Context context;
    private List<Device> list;
    private LayoutInflater mInflater;

    public DeviceFragmentAdapter(Context context, List<Device> list) {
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
            convertView = mInflater.inflate(R.layout.item_devicefragment, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = list.get(position);
        if (device != null) {
            holder.tv_name.setText(device.getShowName());
            if ("3f".equals(device.type)) {
                holder.iv_icon.setImageResource(R.drawable.device_3);
            } else {
                holder.iv_icon.setImageResource(R.drawable.device_1);
            }
            if ("3f".equals(device.type) && !TextUtils.isEmpty(device.getStoreName())) {
                holder.tv_store.setVisibility(View.VISIBLE);
                holder.tv_store.setText(device.getStoreName());
            } else {
                holder.tv_store.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_store;
    }
}
