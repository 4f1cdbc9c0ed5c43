/*
 * Shows a four-row water quality score picker as a drop-down popup and publishes the chosen row on
 * the default EventBus. Construction sets up the window, then initView sizes the inner panel and
 * highlights the row for the PopWater passed in. initListener routes all four rows to onClick.
 * onClick posts a new PopWater whose index is one of the codes initView checks, then closes the
 * popup.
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
import com.obtezo.basebean.PopWater;

import de.greenrobot.event.EventBus;

public class PopLookAtWater extends PopupWindow implements OnClickListener {
	private View conentView;
	private Activity activity;
	private LayoutInflater inflater;
	private int width;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4;
	private LinearLayout ll_pop;

	/**
	 * Row codes for rl_1 to rl_4 in order. They match the first argument onClick posts, so passing
	 * back a PopWater from an earlier pick highlights the same row.
	 */
	private String index1 = "0";
	private String index2 = "10";
	private String index3 = "20";
	private String index4 = "30";

	private PopWater popWater;

	public PopLookAtWater(Activity activity, final int width, PopWater popWater) {
		this.activity = activity;
		this.width = width;
		this.popWater = popWater;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_lookatwater, null);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// With the non-null background set below, a touch outside the popup closes it.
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
		// The caller's width is applied to the inner panel; the window itself wraps content.
		linearParams.width = width;
		ll_pop.setLayoutParams(linearParams);

		// 判断是否显示是那个图标为对号
		if (popWater != null && !index1.equals(popWater.index)) {
			// A null PopWater or code "0" keeps the inflated backgrounds. For "10", rl_1 turns
			// transparent and rl_2 gets looke5_shape; "30" marks rl_4 with the bottom shape
			// instead. An unknown code leaves every row as it was.
			if (index2.equals(popWater.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_2.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index3.equals(popWater.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_3.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index4.equals(popWater.index)) {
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
		// Toggle: a second call while open closes the popup instead of showing it again.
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
			// Each tap posts a fresh PopWater with the row code, a score label and a message, for
			// subscribers on the default bus.
			EventBus.getDefault().post(
					new PopWater("0", "0分", "简直是鱼儿的地狱啊"));
			break;
		case R.id.rl_2:
			EventBus.getDefault().post(
					new PopWater("10", "10分", "鱼儿能继续活下去也是个奇迹"));
			break;
		case R.id.rl_3:
			EventBus.getDefault().post(
					new PopWater("20", "20分", "还凑合~"));
			break;
		case R.id.rl_4:
			EventBus.getDefault().post(
					new PopWater("30", "30分", "良好，棒棒哒"));
			break;
		}
		dismiss();
	}
}
