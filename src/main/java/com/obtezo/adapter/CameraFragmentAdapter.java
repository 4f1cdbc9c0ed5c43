package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.geewe.Camera;

import java.util.List;

/**
 * The cameras on the home page (DeviceFragment) and in LookFishMineActivity: icon and name, in
 * the same row layout as the devices.
 */
public class CameraFragmentAdapter extends BaseAdapter {

    private Context context;
    private List<Camera> list;
    private LayoutInflater mInflater;

    public CameraFragmentAdapter(Context context, List<Camera> list) {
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
        Camera camera = list.get(position);
        if (camera != null) {
            holder.iv_icon.setImageResource(R.drawable.camera_1);
            holder.tv_name.setText(camera.showName);
            holder.tv_store.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_store;
    }
}
