/*
 * List adapter for gold-coin exchange coupons. Each row shows the face value, how many times the
 * coupon has been exchanged (with the count coloured by a TextSpan), the gold needed, a numbered
 * tag line and a usage-threshold line. The face value also picks the colour of the left strip and
 * of the amount text: 1, 10, 20 and 50 each map to their own colour resource, and any other value
 * uses the one for 50.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.GoldCoupon;
import com.obtezo.view.TextSpan;

import java.util.List;

/**
 * Description: 金币兑换券列表
 */
public class GoldCouponListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoldCoupon> list;
    private Context context;

    /**
     * The list is kept by reference and read again on every getCount and getView call, so changes
     * appear after notifyDataSetChanged.
     */
    public GoldCouponListAdapter(Context context, List<GoldCoupon> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_goldcoupon, null);
            holder = new ViewHolder();
            // iv_color is held as a plain View because only its background colour is ever set.
            holder.iv_color = view.findViewById(R.id.iv_color);
            holder.tv_moneyValue = (TextView) view.findViewById(R.id.tv_moneyValue);
            holder.tv_exchangeCount = (TextView) view.findViewById(R.id.tv_exchangeCount);
            holder.tv_needGold = (TextView) view.findViewById(R.id.tv_needGold);
            holder.tv_tagText = (TextView) view.findViewById(R.id.tv_tagText);
            holder.tv_useNeedMoney = (TextView) view.findViewById(R.id.tv_useNeedMoney);
            holder.tv_color = (TextView) view.findViewById(R.id.tv_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GoldCoupon item = list.get(i);
        // Null items skip all binding below.
        if (null != item) {
            holder.tv_moneyValue.setText(item.moneyValue+"");
            // An empty or null count is written back into the item as "0", so the model itself
            // changes and the span below always has text.
            if(TextUtils.isEmpty(item.exchangeCount)){
                item.exchangeCount="0";
            }
            TextSpan textSpan1 = new TextSpan(context, R.color.color_FF735C);
            SpannableString sp1 = new SpannableString(item.exchangeCount);
            // The span covers the whole count. For "12" it spans 0 to 2, so the row reads 已兑换12次
            // with only 12 in the highlight colour.
            sp1.setSpan(textSpan1, 0, item.exchangeCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.tv_exchangeCount.setText("已兑换");
            holder.tv_exchangeCount.append(sp1);
            holder.tv_exchangeCount.append("次");

            holder.tv_needGold.setText(item.needGold+"");

            // tagText gets the prefix "1." and the threshold line gets "2.", making a two-line
            // numbered description. A null tagText prints as "1.null" by string concatenation.
            String tags = "1."+item.tagText;
            holder.tv_tagText.setText(tags);

            // An empty useNeedMoney means there is no minimum spend; for example, "100" gives
            // 2.满100元可用.
            if(TextUtils.isEmpty(item.useNeedMoney)){
                holder.tv_useNeedMoney.setText("2.无使用门槛");
            }else {
                holder.tv_useNeedMoney.setText("2.满"+item.useNeedMoney+"元可用");
            }

            // Colours are applied on every bind because rows are recycled; a row reused for
            // another face value must not keep the old colour.
            switch (item.moneyValue){
                case 1:
                    holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_0));
                    holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_0));
                    holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_0));

                    break;
                case 10:
                    holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_1));
                    holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_1));
                    holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_1));

                    break;
                case 20:
                    holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_2));
                    holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_2));
                    holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_2));

                    break;
                case 50:
                    holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_3));
                    holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
                    holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));

                    break;
                // Values not listed, such as 5 or 100, share the colour used for 50.
                default:
                    holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_3));
                    holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
                    holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));

                    break;
            }
        }
        return view;
    }
    class ViewHolder {
        TextView tv_moneyValue;//面额
        TextView tv_exchangeCount;//兑换数量
        TextView tv_needGold;//所需金币
        TextView tv_tagText;//优惠券描述
        TextView tv_useNeedMoney;//使用门槛
        TextView tv_color;//券的"金额"颜色
        View iv_color;//券的"左边欧边框"颜色
    }

}
