/*
 * Lists GradeRules as rows of rule name, remark and the experience the rule adds, written with a
 * leading plus sign. Each row view is inflated once and then reused with the ViewHolder taken from
 * its tag. A null list shows as empty.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.GradeRules;

import java.util.List;

/**
 * The ways to earn experience (MyLevelValueActivity): rule name, remark and the value it adds.
 */
public class LevelRuleAdapter extends BaseAdapter {

    private Context context;
    private List<GradeRules> list;
    private LayoutInflater mInflater;

    public LevelRuleAdapter(Context context, List<GradeRules> list) {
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
            convertView = mInflater.inflate(R.layout.item_levelrule, null);
            holder = new ViewHolder();
            holder.tv_ruleName = (TextView) convertView.findViewById(R.id.tv_ruleName);
            holder.tv_ruleRemark = (TextView) convertView.findViewById(R.id.tv_ruleRemark);
            holder.tv_addValue = (TextView) convertView.findViewById(R.id.tv_addValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GradeRules rules = list.get(position);
        // Null entries are skipped, and the reused row keeps its earlier texts.
        if (rules != null) {
            holder.tv_ruleName.setText(rules.ruleName);
            holder.tv_ruleRemark.setText(rules.ruleRemark);
            // The plus sign is prepended by concatenation, so addValue 5 shows "+5", while a
            // negative value shows both signs, as in "+-5".
            holder.tv_addValue.setText("+" + rules.addValue);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_ruleName;
        TextView tv_ruleRemark;
        TextView tv_addValue;
    }
}
