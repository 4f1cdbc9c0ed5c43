/*
 * Fills item_goldrecord rows with a record's remark, creation time and value. The public
 * constructor passes "+" and one color resource to the protected one, and a subclass passes its
 * own sign and color. The sign is added only in front of a value that carries none, and every
 * value is drawn in the adapter's single color.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.GradeRecord;

import java.util.List;

/**
 * 金币获取记录 (MyGoldActivity's first page): one row per record, its remark, time and value (+ in front of an unsigned value).
 */
public class GoldRecordAdapter extends BaseAdapter {

    private Context context;
    private List<GradeRecord> list;
    private LayoutInflater mInflater;
    private final String sign;
    private final int color;

    public GoldRecordAdapter(Context context, List<GradeRecord> list) {
        this(context, list, "+", R.color.color_FF9C01);
    }

    /** sign: put in front of an unsigned value; color: the value's. */
    protected GoldRecordAdapter(Context context, List<GradeRecord> list, String sign, int color) {
        this.context = context;
        this.list = list;
        this.sign = sign;
        // color is a resource id, not a color value; it is resolved through the context's
        // resources each time a row is bound.
        this.color = color;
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
            convertView = mInflater.inflate(R.layout.item_goldrecord, null);
            holder = new ViewHolder();
            holder.tv_ramark = (TextView) convertView.findViewById(R.id.tv_ramark);
            holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GradeRecord record = list.get(position);
        if (record != null) {
            holder.tv_ramark.setText(record.ramark);
            holder.tv_createTime.setText(record.createTime);
            // Examples with sign "+": "20" is shown as "+20" and "-5" stays "-5". A null value
            // becomes "" and is left empty, so a sign the server sent wins over the adapter's own.
            String value = record.value == null ? "" : record.value;
            if (!TextUtils.isEmpty(value) && !value.startsWith("+") && !value.startsWith("-")) {
                value = sign + value;
            }
            holder.tv_value.setText(value);
            holder.tv_value.setTextColor(context.getResources().getColor(color));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_ramark;
        TextView tv_createTime;
        TextView tv_value;
    }
}
