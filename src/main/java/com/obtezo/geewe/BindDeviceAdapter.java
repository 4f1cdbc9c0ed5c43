/*
 * Shows each linkable device as one single-choice row and reflects its isCheck flag. The adapter
 * keeps the caller's list by reference. Changes to that list or to isCheck show up only after the
 * adapter redraws, for example after notifyDataSetChanged.
 */
package com.obtezo.geewe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The devices a camera can be linked to, one checkable row each (name, or MAC when unnamed); a
 * row is checked when its BindDevice.isCheck is set.
 */
public class BindDeviceAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's own list, which the adapter neither copies nor changes.
     */
    private final List<BindDevice> list;

    public BindDeviceAdapter(Context context, List<BindDevice> list) {
        this.context = context;
        this.list = list;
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
        // The id is the row position, so it does not stay stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false takes its layout params without attaching, since the
            // list view attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        BindDevice d = list.get(position);
        // This cast holds because the root of the platform single-choice layout is a
        // CheckedTextView.
        CheckedTextView tv = (CheckedTextView) convertView;
        // Both null and "" count as unnamed, so that row shows the MAC instead.
        tv.setText(TextUtils.isEmpty(d.showName) ? d.macAddress : d.showName);
        tv.setChecked(d.isCheck);
        return convertView;
    }
}
