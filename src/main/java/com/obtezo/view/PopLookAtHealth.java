/*
 * Shows a four-row health score picker placed above a given screen point and reports the chosen
 * row on the default EventBus. initView first measures the content to record popupHeight, which
 * showPopupWindow needs for placement. It then sizes the inner panel and highlights the row that
 * matches the PopHealth passed in. onClick posts a new PopHealth whose index is one of the codes
 * initView compares against, then closes the popup.
 */
package com.obtezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obtezo.activity.R;
import com.obtezo.basebean.PopHealth;

import de.greenrobot.event.EventBus;

public class PopLookAtHealth extends PopupWindow implements OnClickListener {
	private View conentView;
	private Activity activity;
	private LayoutInflater inflater;
	private int width;
	private PopHealth popHealth;

	private RelativeLayout rl_1, rl_2, rl_3, rl_4;
	private LinearLayout ll_pop;
	private int popupHeight;

	/**
	 * Row codes for rl_1 to rl_4, matching the first argument onClick posts; unlike the other
	 * score pickers they run 0, 15, 25, 40.
	 */
	private String index1 = "0";
	private String index2 = "15";
	private String index3 = "25";
	private String index4 = "40";

	public PopLookAtHealth(Activity activity, final int width, PopHealth popHealth) {
		this.activity = activity;
		this.width = width;
		this.popHealth = popHealth;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_lookathealth, null);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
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
		// 测量内容高度，用于计算显示位置
		conentView.measure(0, 0);
		// The preceding measure(0, 0) uses unspecified specs, so this is the content's natural
		// height before the window is ever shown; without that call the measured height would
		// still be 0.
		popupHeight = conentView.getMeasuredHeight();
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
		if (popHealth != null && !index1.equals(popHealth.index)) {
			// A null PopHealth or code "0" keeps the inflated backgrounds. "25" clears rl_1 and
			// marks rl_3, "40" marks rl_4 with the bottom shape, and an unknown code changes
			// nothing.
			if (index2.equals(popHealth.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_2.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index3.equals(popHealth.index)) {
				rl_1.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
				rl_3.setBackgroundResource(R.drawable.looke5_shape);
			} else if (index4.equals(popHealth.index)) {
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
	public void showPopupWindow(View parent,int v_H,int[] location) {
		// Toggle: calling again while open closes the popup. With NO_GRAVITY the x and y are
		// offsets from the top-left. Example: location {100, 800}, popupHeight 300 and v_H 60 give
		// y = 800 - 300 + 30 + 3 = 533, so the popup's bottom lands 3 pixels below location[1]
		// plus half of v_H. v_H/2 is integer division, so 61 also adds 30.
		if (!this.isShowing()) {
			// 显示在指定位置上方
			this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight + v_H/2 + 3);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_1:
			EventBus.getDefault().post(
					new PopHealth("0", "0分", "病怏怏的，快不行了"));
			break;
		case R.id.rl_2:
			EventBus.getDefault().post(
					new PopHealth("15", "15分", "需要赶紧上药了哦"));
			break;
		case R.id.rl_3:
			// Each tap posts a fresh PopHealth with the row code, a score label and a message.
			EventBus.getDefault().post(new PopHealth("25", "25分", "还好，多观察几天"));
			break;
		case R.id.rl_4:
			EventBus.getDefault().post(
					new PopHealth("40", "40分", "活蹦乱跳，好着呢"));
			break;
		}
		// Runs after every tap, so any choice also closes the popup.
		dismiss();
	}
}
