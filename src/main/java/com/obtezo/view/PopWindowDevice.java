/*
 * Shows the device action menu as an animated drop-down popup, with the share row present only
 * when isShare is true. Rename and share read the selected device's slot from the "position"
 * preference and open their screens directly. Delete only posts a DeleteDevice event on the
 * default EventBus. Every tap closes the popup afterwards.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obtezo.activity.R;
import com.obtezo.activity.ShareActivity;
import com.obtezo.activity.changeDeviceNameActivity;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.SPUtil;

import de.greenrobot.event.EventBus;

public class PopWindowDevice extends PopupWindow implements OnClickListener {
	private View conentView;
	private Activity activity;
	private boolean isShare;
	private LayoutInflater inflater;
	private SPUtil sp;
	private RelativeLayout rl_share;



	public PopWindowDevice(Activity activity, boolean isShare) {
		this.activity = activity;
		this.isShare = isShare;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_device, null);
		sp = SPUtil.getInstance(this.activity);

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
		this.setAnimationStyle(R.style.AnimationPreview);
		
		initView();
		initListener();
	}

	private void initView() {
		rl_share = (RelativeLayout) conentView.findViewById(R.id.rl_share);
		// A hidden share row cannot be tapped, so the share case in onClick is reachable only when
		// isShare was true.
		if(isShare){
			rl_share.setVisibility(View.VISIBLE);
		}else{
			rl_share.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		conentView.findViewById(R.id.rl_rename).setOnClickListener(this);
		conentView.findViewById(R.id.rl_deldevice).setOnClickListener(this);
		rl_share.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Toggle: calling again while open closes the popup instead of showing it again.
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
		case R.id.rl_rename:
			try{
				intent.setClass(activity, changeDeviceNameActivity.class);
				// The stored "position" defaults to 0 when absent and picks the Commons.DEVICE
				// entry; the same index is passed as the "position" extra.
				intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
				intent.putExtra("position", sp.getInt("position", 0));
				activity.startActivity(intent);
				AnimationUtil.startAnimation(activity);
			}catch(Exception e){
				// Any failure while building or starting the intent is only printed, and the popup
				// still closes below.
				e.printStackTrace();
			}
			
			break;
		case R.id.rl_deldevice:
			// Deletion itself is left to whichever subscriber handles DeleteDevice.
			EventBus.getDefault().post(new DeleteDevice());
			break;
		case R.id.rl_share:
			try{
				intent.setClass(activity, ShareActivity.class);
				// Only the device's id is handed to the share screen, not the whole device entry.
				intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
				activity.startActivity(intent);
				AnimationUtil.startAnimation(activity);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		dismiss();
	}
}
