/*
 * Lets the user rename one device: the current display name is loaded into an edit box from a
 * Device passed in the launching Intent, and the confirm button sends the new name to the server
 * through HttpManager.updateDeviceUser. The HTTP callbacks store the outcome code in the shared
 * result field, and finish posts it to UIHandler as the message code. UIHandler runs on the main
 * thread, hides the progress bar, and then either writes the name into the matching entry of
 * Commons.DEVICE and closes, or shows a message. A code of 301 clears the session and reopens
 * LoadingActivity.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

public class changeDeviceNameActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();
	
	/**
	 * Read from the "device" extra and may be null; onClick checks for null before any request,
	 * since the request needs its device id.
	 */
	private Device device;
	/**
	 * Index of the Commons.DEVICE entry renamed on success; it is 0 when the launcher passed no
	 * "position" extra.
	 */
	private int position;

	private TextView title_text_right;
	private EditText et_et;
	private ProgressBar mypro;
	/**
	 * Set by success or error and read by finish, so it must hold the outcome before finish runs;
	 * -101 marks a failed request.
	 */
	private int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenickname_activity);
		initTitle("修改水族箱名称");
		initTitleView("确定");
		initView();
	};

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}
	private void initView() {
		mypro = (ProgressBar) findViewById(R.id.mypro);
		et_et = (EditText) findViewById(R.id.et_et);
		device = (Device)getIntent().getSerializableExtra("device");
		position = getIntent().getIntExtra("position", 0);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		// With a null device, getShowName throws; the exception is swallowed and the box stays
		// empty.
		try {
			et_et.setText(device.getShowName());
		} catch (Exception e) {
		}
	}

	private void initTitleView(String title) {
		title_text_right = (TextView) findViewById(R.id.title_text_right);
		title_text_right.setText(title);
		title_text_right.setOnClickListener(this);
	}
	
	// 更新水族箱名称
		public void updateUser() {
			// The progress bar stays visible until UIHandler handles the result code.
			mypro.setVisibility(View.VISIBLE);
			try {
				// replaceAll removes every space, not just those at the ends, so "my tank" is sent
				// as "mytank".
				hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {
					@Override
					public void success(BaseBean<Device> bean) {
						result = bean.result;
					}
					@Override
					public void finish() {
						UIHandler.sendEmptyMessage(result);
					}
					@Override
					public void error(Exception e, String strInfo) {
						result = -101;
					}
				},Commons.USER.getUserId(), et_et.getText().toString().replaceAll(" ", ""),device.getDeviceId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			switch (msg.what) {
			case 100:
				hideKeyboard();
				// Strips spaces the same way as the request did, so the local list holds the value
				// the server received, without a refetch.
				Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
				finish();
				AnimationUtil.finishAnimation(changeDeviceNameActivity.this);
				break;
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "修改失败");
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			case -101:// 无网络连接
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_text_right:// 确定
			// Text that is empty or only spaces is ignored without any message.
			if (et_et.getText().toString().length() == 0||et_et.getText().toString().replaceAll(" ", "").length() == 0) {
				return;
			}
			if(device == null){
				hideKeyboard();
				ToastUtil.show(getApplicationContext(), "请重试");
				finish();
				return;
			}
			try {
				// A name that is unchanged after stripping sends no request and leaves the screen
				// open.
				if(TextUtils.equals(et_et.getText().toString().replaceAll(" ", ""), device.getShowName())){
					return;
				}
			} catch (Exception e) {
			}
			
			updateUser();
			
			break;
		case R.id.rl_bg:
			hideKeyboard();
			break;
		}
	}
}
