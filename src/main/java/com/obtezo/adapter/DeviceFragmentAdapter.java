package com.obtezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obtezo.activity.R;
import com.obtezo.basebean.Device;

import java.util.List;

/**
 * The sockets and tanks on the home page (DeviceFragment): icon, name and, for a pet device
 * ("3f"), the store it belongs to.
 */
public class DeviceFragmentAdapter extends DeviceRowAdapter<Device> {

    public DeviceFragmentAdapter(Context context, List<Device> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, Device device) {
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
}
