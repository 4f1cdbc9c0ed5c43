/*
 * Shows a four-row feeding score picker as a drop-down popup and reports the chosen row on the
 * default EventBus. The constructor configures the window. initView then sizes the inner panel and
 * highlights the row that matches the PopFood passed in, and initListener sends all four row taps
 * to onClick. onClick posts a new PopFood whose index is one of the codes initView compares
 * against, then closes the popup.
 */
package com.obtezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obtezo.activity.R;
import com.obtezo.basebean.PopFood;

import de.greenrobot.event.EventBus;

public class PopLookAtFood extends PopupWindow implements OnClickListener {
	private View conentView;
	private Activity activity;
	private LayoutInflater inflater;
	private int width;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4;
	private LinearLayout ll_pop;

	/**
	 * Row codes for rl_1 to rl_4 in order. They equal the first argument onClick posts, so a
	 * PopFood from an earlier pick highlights its own row when passed back in.
	 */
	private String index1 = "0";
	private String index2 = "10";
	private String index3 = "20";
	private String index4 = "30";

	private PopFood popFood;

	public PopLookAtFood(Activity activity, final int width, PopFood popFood) {
		this.activity = activity;
		this.width = width;
		this.popFood = popFood;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_lookatfood, null);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the non-null background set below, this lets a touch outside the popup
		// close it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		initView();
		initListener();
	}

	private void initView() {
		rl_1 = (RelativeLayout) conentView.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) conentView.findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) conentView.findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) conentView.findViewById(R.id.rl_4);

		// 重新设置窗口大小
		ll_pop = (LinearLayout) conentView.findViewById(R.id.ll_pop);
		LayoutParams linearParams = ll_pop.getLayoutParams();
		// The caller's width goes to the inner panel, not to the window, which wraps its content.
		linearParams.width = width;
		ll_pop.setLayoutParams(linearParams);

		// 判断是否显示是那个图标为对号
		if (popFood != null && !index1.equals(popFood.index)) {
			// A null PopFood or code "0" keeps the backgrounds as inflated. For "20", rl_1 is
			// cleared to transparent and rl_3 gets looke5_shape; rl_4 takes the bottom variant of
			// the shape instead. A code matching none of the four changes nothing.
			if (index2.equals(popFood.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_2.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index3.equals(popFood.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_3.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index4.equals(popFood.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_4.setBackgroundResource(R.drawable.looke5_bottom_shape);
			}
		}

	}

	private void initListener() {
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Toggle: calling again while open closes the popup. Otherwise it drops below parent's
		// lower-left corner with no offset.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);

		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_1:
			// Each tap posts a fresh PopFood carrying the row code, a score label and a message,
			// for subscribers on the default bus.
			EventBus.getDefault().post(
					new PopFood("0", "0分", "这是有多久没喂了"));
			break;
		case R.id.rl_2:
			EventBus.getDefault().post(
					new PopFood("10", "10分", "喂太少了，鱼儿快饿死啦"));
			break;
		case R.id.rl_3:
			EventBus.getDefault().post(new PopFood("20", "20分", "喂太多了，以后少喂点"));
			break;
		case R.id.rl_4:
			EventBus.getDefault().post(
					new PopFood("30", "30分", "饱食度刚好，赞一个"));
			break;
		}
		// Runs after every tap, so choosing any row also closes the popup.
		dismiss();
	}
}
