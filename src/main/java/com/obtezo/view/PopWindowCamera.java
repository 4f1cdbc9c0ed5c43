/*
 * Shows the camera action menu as an animated drop-down popup. initView hides the unbind row
 * unless isMonitor is true, and initListener routes the six rows to onClick. Rename opens the
 * rename screen with the camera selected in the shared Commons fields, and rotate calls straight
 * into the hosting activity. The delete, unbind, share and update rows only post events on the
 * default EventBus for subscribers to act on. Every tap ends by closing the popup.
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

import com.obtezo.activity.ChangeCameraNameActivity;
import com.obtezo.activity.MonitorActivity;
import com.obtezo.activity.R;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.geewe.DeleteCamera;
import com.obtezo.geewe.UnBindDeviceCamera;
import com.obtezo.geewe.UpdateCamera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.SPUtil;

import de.greenrobot.event.EventBus;

public class PopWindowCamera extends PopupWindow implements OnClickListener {
	private View conentView;
	private Activity activity;
	private boolean isMonitor;
	private LayoutInflater inflater;
	private SPUtil sp;
	private RelativeLayout rl_unbind, rl_rotate, rl_share;

	public PopWindowCamera(Activity activity, boolean isMonitor) {
		this.activity = activity;
		this.isMonitor = isMonitor;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_camera, null);
		sp = SPUtil.getInstance(this.activity);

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
		this.setAnimationStyle(R.style.AnimationPreview);
		
		initView();
		initListener();
	}

	private void initView() {
		rl_unbind = (RelativeLayout) conentView.findViewById(R.id.rl_unbind);
		// The unbind row is shown only when isMonitor is true; while hidden it cannot be tapped,
		// even though its listener is still set.
		if(isMonitor){
			rl_unbind.setVisibility(View.VISIBLE);
		}else{
			rl_unbind.setVisibility(View.GONE);
		}
		rl_share = (RelativeLayout) conentView.findViewById(R.id.rl_share);
		rl_rotate = (RelativeLayout) conentView.findViewById(R.id.rl_rotate);
	}

	private void initListener() {
		conentView.findViewById(R.id.rl_rename).setOnClickListener(this);
		conentView.findViewById(R.id.rl_update_camera).setOnClickListener(this);
		conentView.findViewById(R.id.rl_deldevice).setOnClickListener(this);
		rl_unbind.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_rotate.setOnClickListener(this);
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
			// camera 为全局 数据
			intent.setClass(activity, ChangeCameraNameActivity.class);
			// Reads the shared Commons.CAMERA entry at Commons.CameraPosition, so both must refer
			// to the selected camera before this tap. The same position is passed along as an
			// extra.
			intent.putExtra("camera", Commons.CAMERA.get(Commons.CameraPosition));
			intent.putExtra("position", Commons.CameraPosition);
			activity.startActivity(intent);
			AnimationUtil.startAnimation(activity);
			break;
		case R.id.rl_deldevice:
			// The popup changes no data itself; deletion is left to whichever subscriber handles
			// DeleteCamera.
			EventBus.getDefault().post(new DeleteCamera());
			break;
		case R.id.rl_unbind:
			EventBus.getDefault().post(new UnBindDeviceCamera());
			break;
		case R.id.rl_share:
			EventBus.getDefault().post(new ShareDevice());
			break;
		// The cast means this row may only be tapped while the hosting activity is a
		// MonitorActivity; any other activity type throws ClassCastException here.
		case R.id.rl_rotate:
			((MonitorActivity)activity).roateCameraView();
			break;
		case R.id.rl_update_camera:
			EventBus.getDefault().post(new UpdateCamera());
			break;
		default:
			dismiss();
			break;
		}
		dismiss();
	}
}
