/*
 * Shows each country code as one line of text, country name then " +" and the calling code. The
 * row layout's root is used directly as the TextView, so there is no holder. A null list counts as
 * zero rows.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.CountryCode;

import java.util.List;

/**
 * 国家和地区代码列表: one row per country, "中国 +86".
 */
public class CountryListAdapter extends BaseAdapter {

    private List<CountryCode> list;
    private LayoutInflater mInflater;

    public CountryListAdapter(Context context, List<CountryCode> list) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_countrylist, parent, false);
        }
        // A null entry at this position would throw when its fields are read below. The cast that
        // follows needs item_countrylist's root to be a TextView.
        CountryCode code = list.get(position);
        ((TextView) convertView).setText(code.country + " +" + code.countryCode);
        return convertView;
    }
}
