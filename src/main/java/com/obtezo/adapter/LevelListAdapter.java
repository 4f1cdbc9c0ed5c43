/*
 * Lists level entries. For each Grades it shows "LV" followed by gradeNum, the name, the range
 * from minValue to maxValue and the remark. Rows are reused through a ViewHolder kept in each
 * row's tag, and a null list shows as empty.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.Grades;

import java.util.List;

/**
 * The levels (MyLevelValueActivity): LV number, name, the experience range and the remark.
 */
public class LevelListAdapter extends BaseAdapter {

    private Context context;
    private List<Grades> list;
    private LayoutInflater mInflater;

    public LevelListAdapter(Context context, List<Grades> list) {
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
        // A null convertView means the list has no row to reuse, so one is inflated and given its
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_levellist, null);
            holder = new ViewHolder();
            holder.tv_gradeNum = (TextView) convertView.findViewById(R.id.tv_gradeNum);
            holder.tv_gradeName = (TextView) convertView.findViewById(R.id.tv_gradeName);
            holder.tv_gradeValue = (TextView) convertView.findViewById(R.id.tv_gradeValue);
            holder.tv_gradeRemark = (TextView) convertView.findViewById(R.id.tv_gradeRemark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Grades grades = list.get(position);
        // A null entry is skipped, and the recycled row keeps its old texts.
        if (grades != null) {
            // Concatenation builds the label, so gradeNum 3 reads "LV3". It also keeps the number
            // from being taken as a resource id.
            holder.tv_gradeNum.setText("LV" + grades.gradeNum);
            holder.tv_gradeName.setText(grades.gradeName);
            // The two bounds are joined with a dash, so minValue 100 and maxValue 199 read
            // "100-199".
            holder.tv_gradeValue.setText(grades.minValue + "-" + grades.maxValue);
            holder.tv_gradeRemark.setText(grades.gradeRemark);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_gradeNum;
        TextView tv_gradeName;
        TextView tv_gradeValue;
        TextView tv_gradeRemark;
    }
}
