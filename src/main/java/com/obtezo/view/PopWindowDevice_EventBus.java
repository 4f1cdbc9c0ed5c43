/*
 * Event-only version of the device action menu. It inflates the same pop_device layout, but every
 * row, including the settings row, just posts an event on the default EventBus and then closes the
 * popup. No screen is started from here, so a Context is enough instead of an Activity. showSet
 * and showPetSet reveal the settings row, and the latter also relabels it. Both can be called any
 * time after construction because the content view is built in the constructor.
 */
package com.obtezo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.SetDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.utils.SPUtil;

import de.greenrobot.event.EventBus;

public class PopWindowDevice_EventBus extends PopupWindow implements OnClickListener {
	private View conentView;
	private Context activity;
	private boolean isShare;
	private LayoutInflater inflater;
	private SPUtil sp;
	private RelativeLayout rl_share;



	public PopWindowDevice_EventBus(Context activity, boolean isShare) {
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
		// The share row is shown only when isShare is true; while hidden, its ShareDevice event
		// cannot be posted.
		if(isShare){
			rl_share.setVisibility(View.VISIBLE);
		}else{
			rl_share.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		conentView.findViewById(R.id.rl_rename).setOnClickListener(this);
		conentView.findViewById(R.id.rl_deldevice).setOnClickListener(this);
		// The settings row gets a listener here, but only showSet or showPetSet set it visible;
		// otherwise its visibility is whatever the layout declares.
		conentView.findViewById(R.id.rl_set).setOnClickListener(this);
		rl_share.setOnClickListener(this);
	}
	
	public void showSet(){
		conentView.findViewById(R.id.rl_set).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Relabels the settings row and shows it. The posted event is still SetDevice, so subscribers
	 * get the same event as after showSet.
	 */
	public void showPetSet(){
		((TextView)conentView.findViewById(R.id.tv_setname)).setText("宠物设置");
		conentView.findViewById(R.id.rl_set).setVisibility(View.VISIBLE);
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
			EventBus.getDefault().post(new RenameDevice());
			break;
		case R.id.rl_deldevice:
			EventBus.getDefault().post(new DeleteDevice());
			break;
		case R.id.rl_share:
			EventBus.getDefault().post(new ShareDevice());
			break;
		case R.id.rl_set:
			EventBus.getDefault().post(new SetDevice());
			break;
		default:
			break;
		}
		dismiss();
	}
}
