/*
 * setList replaces the rows and redraws them; getView fills each row from its PetDevice, reusing
 * recycled rows through a ViewHolder stored as the row's tag. The selected flag lives in the
 * PetDevice objects and is read only when a row is drawn, so after changing it the caller must
 * call notifyDataSetChanged or setList for the mark to move.
 */
package com.obtezo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cage list: the cage's name, and a mark on the cage now shown.
 */
public class PetListAdapter extends BaseAdapter {
    private List<PetDevice> list = new ArrayList<>();
    private LayoutInflater mInflater;

    public PetListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<PetDevice> list) {
        // A null list becomes an empty one, so getCount and getView never see null; a given list
        // is kept, not copied.
        this.list = list == null ? new ArrayList<PetDevice>() : list;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pet_list_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its views in the tag, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        PetDevice petDevice = list.get(position);
        holder.tv_name.setText(petDevice.getDevice().getShowName());
        holder.iv_select.setImageResource(petDevice.isSelected() ? R.drawable.select_icon : R.drawable.unselect_icon);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;
    }
}
