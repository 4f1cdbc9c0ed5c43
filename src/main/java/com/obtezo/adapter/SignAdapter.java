/*
 * Renders a row of sign-in days, each with a label, a selector image, and connecting lines to its
 * left and right neighbours. The flags of each Sign set colours and the image in steps that
 * overwrite one another. leftLine and rightLine pick the highlight or grey line colour, sign
 * toggles the selector, and signTextColor with signToday may then replace the image. The last day
 * finally shows a gift image. The first day hides its left line and the last day hides its right
 * line.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.Sign;
import com.obtezo.view.SelectorImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries are read by position, and the list size also decides which row is the last day.
     */
    private List<Sign> list;
    private LayoutInflater mInflater;

    public SignAdapter(Context context, List<Sign> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(R.layout.item_sign, null);
            // 获取布局中的各控件
            holder = new ViewHolder();
            holder.tv_sign = convertView.findViewById(R.id.tv_sign);
            holder.iv_sign = convertView.findViewById(R.id.iv_sign);
            holder.line_left = convertView.findViewById(R.id.line_left);
            holder.line_right = convertView.findViewById(R.id.line_right);
            // 用tag标志
            convertView.setTag(holder);
        } else {
            // 唯一不同的是这里，不必再通过inflate映射布局，findView查找控件, 直接取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        Sign sign = list.get(position);
        if (sign != null) {
            holder.tv_sign.setText(sign.signText);

            // A true flag colours the line color_FF735C and a false one color_DDDDDD; the right
            // line follows the same rule below.
            if (sign.leftLine) {
                holder.line_left.setBackgroundResource(R.color.color_FF735C);
            } else {
                holder.line_left.setBackgroundResource(R.color.color_DDDDDD);
            }

            if (sign.rightLine) {
                holder.line_right.setBackgroundResource(R.color.color_FF735C);
            } else {
                holder.line_right.setBackgroundResource(R.color.color_DDDDDD);
            }

            // The sign flag sets only the selector state, and the steps below may still replace
            // the image.
            if (sign.sign) {
                holder.iv_sign.toggle(true);
            } else {
                holder.iv_sign.toggle(false);
            }

            // When signTextColor is set the label turns color_FE9C8B. signToday then checks the
            // selector; otherwise the sign_circle_press drawable replaces whatever the toggle
            // above showed. Without signTextColor the label is grey.
            if (sign.signTextColor) {
                if (sign.signToday) {
                    holder.iv_sign.toggle(true);
                } else {
                    Picasso.with(context).load(R.drawable.sign_circle_press).into(holder.iv_sign);
                }
                holder.tv_sign.setTextColor(context.getResources().getColor(R.color.color_FE9C8B));
            } else {
                holder.tv_sign.setTextColor(context.getResources().getColor(R.color.color_DDDDDD));
            }

            // The ends of the row have no neighbour on one side, so that line is hidden.
            if (position == 0) {
                holder.line_left.setVisibility(View.GONE);
            }
            // The last day's image depends only on signTextColor and signToday and overrides any
            // image set earlier: sign_gift_finish when both are true, sign_gift_press for
            // signTextColor alone, and sign_gift otherwise. In a one-entry list, position 0 is
            // also the last, so both lines are hidden.
            if (position == list.size() - 1) {
                holder.line_right.setVisibility(View.GONE);
                if (sign.signTextColor) {
                    if (sign.signToday) {
                        Picasso.with(context).load(R.drawable.sign_gift_finish).into(holder.iv_sign);
                    } else {
                        Picasso.with(context).load(R.drawable.sign_gift_press).into(holder.iv_sign);
                    }
                } else {
                    Picasso.with(context).load(R.drawable.sign_gift).into(holder.iv_sign);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_sign;
        SelectorImageView iv_sign;
        View line_left;
        View line_right;
    }
}
