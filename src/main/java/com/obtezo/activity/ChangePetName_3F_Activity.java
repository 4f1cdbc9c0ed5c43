/*
 * Lets the user rename a device and set its pet-store name, then saves both to the server.
 * onCreate reads the device and its list position from the Intent, fills the two fields, and asks
 * the server for store-name suggestions for the dropdown. The right title button checks the input
 * and calls updateUser. Its listener keeps the server's code in result and posts it from finish to
 * UIHandler, which on success updates the cached Commons.DEVICE entry and closes the screen.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改用户资料
 * 
 */

public class ChangePetName_3F_Activity extends BaseActivity {
	private HttpManager hm = HttpManager.getInstance();
	private EditText et_et;
	private Device device;
	private ProgressBar mypro;
	/**
	 * Index into Commons.DEVICE of the device being edited; it defaults to 0 when the Intent has
	 * no "position" extra.
	 */
	private int position;
	/**
	 * Code shared by the updateUser callbacks: success or error sets it and finish sends it to
	 * UIHandler. Before any request it holds 0, which UIHandler treats as a server error.
	 */
	private int result;
	private String petname;
	private AutoCompleteTextView et_1;
	private List<String> iconNameList = new ArrayList<>();
	/**
	 * Suggestions for et_1, replaced as a whole by getStoreName's success callback; the list stays
	 * empty if that request fails.
	 */
	private List<String> petStoreName = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepetname_3f_activity);
		initTitle("修改资料", "确定");
		initView();
		getStoreName();
	}

	private void getStoreName(){
		// Only success is handled, so on failure the dropdown opens with no entries.
		hm.queryStoreName(new HttpListener<BaseBean<List<String>>>() {
			@Override
			public void success(BaseBean<List<String>> baseBean) {
				ChangePetName_3F_Activity.this.petStoreName = baseBean.data;
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void error(Exception error, String msg) {
				
			}
		},Commons.USER.getUserId());
	}


	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The spinner shown by updateUser is hidden whatever code arrives, then the code is
			// mapped to a message.
			mypro.setVisibility(View.GONE);
			switch (msg.what) {
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 100:
				hideKeyboard();
				// Stores the same space-stripped values that were sent, so the cached device list
				// matches the server without a reload.
				Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
				Commons.DEVICE.get(position).setStoreName(et_1.getText().toString().replaceAll(" ", ""));
				finish();
				AnimationUtil.finishAnimation(ChangePetName_3F_Activity.this);
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "修改失败");
				break;
			// 登录信息过期
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				// A 301 means the login has expired: a broadcast named CloseMenuBroadcast is sent,
				// cached login data is cleared, and the app returns to LoadingActivity.
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}

		};
	};

	private void initView() {
		mypro = (ProgressBar) findViewById(R.id.mypro);
		et_et = (EditText) findViewById(R.id.et_et);
		device = (Device) getIntent().getSerializableExtra("device");
		position = getIntent().getIntExtra("position", 0);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		et_1 = (AutoCompleteTextView) findMyViewById(R.id.et_1);
		// device is null when the extra is missing; the exception is swallowed and the fields stay
		// empty, and onClick later stops before updateUser in that case.
		try {
			et_et.setText(device.getShowName());
			et_1.setText(device.getStoreName());
		} catch (Exception e) {

		}
		((ImageView) findMyViewById(R.id.iv_petstore)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter is rebuilt on each tap from the current petStoreName, so suggestions
				// that arrived after the screen opened are shown.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChangePetName_3F_Activity.this,R.layout.my_drop_down_item,petStoreName);
				et_1.setAdapter(adapter);
				et_1.showDropDown();
			}
		});
	}

	public void updateUser() {
		mypro.setVisibility(View.VISIBLE);
		// Arguments are the user id, the device's current show name, then the new name and the
		// store name with all spaces removed, e.g. "Cage 1" is sent as "Cage1".
		hm.updateStoreName(new HttpListener<BaseBean<Device>>() {

			@Override
			public void success(BaseBean<Device> baseBean) {
				result = baseBean.result;
			}

			@Override
			public void error(Exception error, String msg) {
				result = -101;
			}

			@Override
			public void finish() {
				// finish is expected to run after success or error, so result already holds the
				// code to dispatch.
				UIHandler.sendEmptyMessage(result);
			}

		}, Commons.USER.getUserId(),device.getShowName(), et_et.getText().toString().replaceAll(" ", ""),et_1.getText().toString().replaceAll(" ", ""));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 提交数据
		case R.id.title_text_right:
			// Both checks strip spaces first, so input made only of spaces counts as empty.
			if (et_et.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(this, "请输入宠物笼名称");
				return;
			}
			if (et_1.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(this, "请输入宠物店名称");
				return;
			}
			hideKeyboard();
			if (device == null) {
				ToastUtil.show(getApplicationContext(), "请重试");
				finish();
				return;
			}
			updateUser();
			break;
		case R.id.rl_bg:
			hideKeyboard();
			break;
		}
	}
}
