/*
 * Renders each gold coupon record as a list row with its creation day and time, face value, gold
 * cost, two numbered rule lines, the activation code and a copy button. getView inflates the row
 * layout only when no recycled view is given, and caches the child views in a ViewHolder stored as
 * the view's tag. On each bind with a non-null record, it rewrites text, colours and the used
 * marker so a recycled row doesn't keep another record's look. Colours depend on whether isUsed is
 * "1" and on the face value: 1, 10, 20, or anything else. Tapping copy on a record whose isUsed is
 * "0" puts a text with the user's nickname, phone number and the code on the clipboard and shows a
 * toast.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.GoldCouponRecords;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SuperTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldCouponRecordsAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is kept, not a copy, so the caller can change it and then call
	 * notifyDataSetChanged. It must not be null, since getCount and getView read it directly.
	 */
	private List<GoldCouponRecords> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Text-only clipboard service, fetched once here and written only by the copy button's
	 * listener.
	 */
	private ClipboardManager clipBoard ;

	private String formatDateHour = "HH:mm";
	private String formatDateYear = "yyyy-MM-dd";
	/**
	 * Both formatters are built once per adapter with the default locale and time zone, then
	 * reused for every row: one gives hours and minutes, the other the calendar day.
	 */
	private SimpleDateFormat formatHour = new SimpleDateFormat(formatDateHour);
	private SimpleDateFormat formatYear = new SimpleDateFormat(formatDateYear);

	public GoldCouponRecordsAdapter(Context context, List<GoldCouponRecords> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		clipBoard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// record.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		final GoldCouponRecords bean = list.get(position);

			ViewHolder holder = null;
			if(convertView == null){
				// Only reached for a fresh row; every recycled view is already this layout,
				// because the adapter has a single view type.
				convertView = mInflater.inflate(R.layout.item_goldcoupon_records, null);
				holder = new ViewHolder();
				holder.iv_color = convertView.findViewById(R.id.iv_color);
				holder.iv_color_bottom = convertView.findViewById(R.id.iv_color_bottom);
				holder.tv_moneyValue = (TextView) convertView.findViewById(R.id.tv_moneyValue);
				holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
				holder.tv_needGold = (TextView) convertView.findViewById(R.id.tv_needGold);
				holder.tv_tagText = (TextView) convertView.findViewById(R.id.tv_tagText);
				holder.tv_createTime_hour = (TextView) convertView.findViewById(R.id.tv_createTime_hour);
				holder.tv_useNeedMoney = (TextView) convertView.findViewById(R.id.tv_useNeedMoney);

				holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
				holder.tv_activationCode = (TextView) convertView.findViewById(R.id.tv_activationCode);
				holder.iv_isUsed = (SelectorImageView) convertView.findViewById(R.id.iv_isUsed);
				holder.tv_copy = (SuperTextView) convertView.findViewById(R.id.tv_copy);
				// 绑定ViewHolder对象
				convertView.setTag(holder);
			} else {
				// A recycled view already carries its ViewHolder as tag, so no findViewById
				// lookups are repeated.
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置控件的数据
			if (bean != null) {

				// Any exception while building or formatting the date is swallowed, so both time
				// fields then keep whatever text the recycled row showed before.
				try {
					holder.tv_createTime_hour.setText(formatHour.format(new Date(bean.createTime)));
					holder.tv_createTime.setText(formatYear.format(new Date(bean.createTime)));
				}catch (Exception e){


				}

				// moneyValue is switched on as a number below. Appending "" makes a String here,
				// because setText with a bare int would be read as a string resource id.
				holder.tv_moneyValue.setText(bean.moneyValue+"");
				holder.tv_needGold.setText(bean.needGold+"");
				holder.tv_tagText.setText("1."+bean.tagText);
				holder.tv_activationCode.setText("激活码: "+bean.activationCode);

				// isEmpty is true for both null and "", and either one gives the "no minimum"
				// line. Otherwise the amount goes into the threshold sentence; for example, "50"
				// reads as usable after spending 50 yuan.
				if (TextUtils.isEmpty(bean.useNeedMoney)){
					holder.tv_useNeedMoney.setText("2.无使用门槛");
				}else {
					holder.tv_useNeedMoney.setText("2.满"+bean.useNeedMoney+"元可用");
				}


				// Only the exact string "1" counts as used. Null, "0" or any other value takes the
				// unused styling below.
				if ("1".equals(bean.isUsed)) {
					// 已使用
					holder.tv_copy.setSolid(context.getResources().getColor(R.color.dddddd));
					holder.iv_isUsed.toggle(true);
					holder.tv_activationCode.setTextColor(context.getResources().getColor(R.color.dddddd));

					holder.iv_color_bottom.setBackgroundColor(context.getResources().getColor(R.color.EAEAEA));
					holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.dddddd));

					// In the used branch the left block stays grey, and only the value text and
					// colour tag follow the face value. 1, 10 and 20 each get their own colour,
					// while 50 and every other value share item_goldCoupon_3, so a value of 100
					// looks like 50.
					switch (bean.moneyValue){

						case 1:
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_0));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_0));
							break;

						case 10:
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_1));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_1));
							break;

						case 20:
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_2));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_2));
							break;
						case 50:
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							break;
						default:
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							break;
					}


				} else {
					// 未使用
					holder.tv_copy.setSolid(context.getResources().getColor(R.color.FE793F));
					// Passing false clears the used marker that a recycled row may still show from
					// a used record.
					holder.iv_isUsed.toggle(false);
					holder.tv_activationCode.setTextColor(context.getResources().getColor(R.color.main_tab_darkgrey));
					holder.iv_color_bottom.setBackgroundColor(context.getResources().getColor(R.color.FE793F));

					// Same mapping as the used branch, but here the left block is coloured too; a
					// coupon of 10, for example, gets item_goldCoupon_1 on block, value and tag.
					switch (bean.moneyValue){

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

						default:
							holder.iv_color.setBackgroundColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							holder.tv_moneyValue.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							holder.tv_color.setTextColor(context.getResources().getColor(R.color.item_goldCoupon_3));
							break;

					}
				}


				// A new listener is set on every bind, replacing the one a recycled row had, so it
				// always captures this position's bean.
				holder.tv_copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // 点击复制激活码
                        // 未使用的点击进行复制
                        if ("0".equals(bean.isUsed)) {
							// The clipboard text joins the nickname and phone number held by
							// Commons.USER with this record's activation code.
							clipBoard.setText("我是爱鱼奇用户：" + Commons.USER.getNickName()+"，手机号：" + Commons.USER.getPhoneNumber()+"，" +
									"激活码：" + bean.activationCode);
							ToastUtil.show(context,"激活码已复制到剪贴板");
						}
					}
				});

			}
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept as its tag, so rebinding only touches
	 * these fields.
	 */
	class ViewHolder {
		View iv_color,iv_color_bottom; // 左边深色图标
		TextView tv_color;  // 中上左边颜色标识
		SelectorImageView iv_isUsed; // 左边使用后的icon
		SuperTextView tv_copy; //复制按钮

		TextView tv_activationCode;  // 激活码
		TextView tv_useNeedMoney;  // 满多少元可用
		/**
		 * Filled with the record's tag text behind a "1." prefix, as the first rule line.
		 */
		TextView tv_tagText;
		TextView tv_needGold; // 消耗几个奇币
		TextView tv_moneyValue; //多少元
		TextView tv_createTime;  //激活时间
		TextView tv_createTime_hour;  //激活时间

	}
}
