/*
 * Handles the four-slot variant of the aquarium rename screen. The typed name goes to the server,
 * while the four slot names go to a JSON list in SPUtil keyed by the device's MAC address. Slot
 * names are saved only if no two non-empty ones match, and that save runs before the network call.
 * The listener's result code is posted to UIHandler, which picks a message or, on 100, updates the
 * cached device and closes the screen.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ChangeDeviceName_Four_Activity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Written by success (server code) or error (-101) and posted by finish, so the handler sees
	 * the last value set.
	 */
	private int result;
	private EditText et_et;
	private Device device;
	private ProgressBar mypro;
	/**
	 * Position in Commons.DEVICE to rename on success; it defaults to 0.
	 */
	private int position;

	private ClearEditText et_1;
	private ClearEditText et_2;
	private ClearEditText et_3;
	private ClearEditText et_4;
	private SPUtil sp;
	private List<String> iconNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenickname_four_activity);
		initTitle("修改水族箱名称", "确定");
		initView();
		// Depends on initView having set device, sp and the four slot fields.
		getLocalIconName();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	private void initView() {
		mypro = (ProgressBar) findViewById(R.id.mypro);
		et_et = (EditText) findViewById(R.id.et_et);
		device = (Device) getIntent().getSerializableExtra("device");
		position = getIntent().getIntExtra("position", 0);

		findViewById(R.id.rl_bg).setOnClickListener(this);

		et_1 = (ClearEditText) findMyViewById(R.id.et_1);
		et_2 = (ClearEditText) findMyViewById(R.id.et_2);
		et_3 = (ClearEditText) findMyViewById(R.id.et_3);
		et_4 = (ClearEditText) findMyViewById(R.id.et_4);

		// A missing device extra makes getShowName throw, and the empty catch leaves the name
		// field as laid out.
		try {
			et_et.setText(device.getShowName());
		} catch (Exception e) {
		}
		sp = SPUtil.getInstance(this);
	}

	/**
	 * 获取此设备对于的各灯的名字
	 */
	@SuppressWarnings("unchecked")
	public void getLocalIconName() {
		if (device == null) {
			return;
		}
		// Each device's slot names sit under its MAC address followed by ICONNAME.
		String localIconNmae = sp.getString(device.getMacAddress() + "ICONNAME");
		if (!TextUtils.isEmpty(localIconNmae)) {
			try {
				Gson gson = new Gson();
				List<String> resultIconNameList = gson.fromJson(localIconNmae, new TypeToken<List<String>>() {
				}.getType());
				// A stored list is used only if it has exactly four entries; other sizes, and
				// parse errors caught below, leave the fields unchanged.
				if (resultIconNameList != null && resultIconNameList.size() == 4) {
					et_1.setText(resultIconNameList.get(0));
					et_2.setText(resultIconNameList.get(1));
					et_3.setText(resultIconNameList.get(2));
					et_4.setText(resultIconNameList.get(3));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 更新灯名,返回是否重名
	 */
	public boolean updateLocalIconName() {
		boolean isSameName = false;
		iconNameList.clear();
		// Only ASCII spaces are stripped, so "tank 1" becomes "tank1".
		iconNameList.add(et_1.getText().toString().replaceAll(" ", ""));
		iconNameList.add(et_2.getText().toString().replaceAll(" ", ""));
		iconNameList.add(et_3.getText().toString().replaceAll(" ", ""));
		iconNameList.add(et_4.getText().toString().replaceAll(" ", ""));

		// 判断有无重名
		for (int i = 0; i < iconNameList.size(); i++) {
			String iconName = iconNameList.get(i);
			for (int j = i + 1; j < iconNameList.size(); j++) {
				// 不能重名
				if (iconName.equals(iconNameList.get(j)) && !TextUtils.isEmpty(iconName)) {
					isSameName = true;
					return isSameName;
				}
			}
		}

		Gson gson = new Gson();
		// Saves all four names, blanks included, replacing this device's previous list.
		sp.putString(device.getMacAddress() + "ICONNAME", gson.toJson(iconNameList));
		return isSameName;
	}

	/**
	 * 修改水族箱名称
	 */
	public void updateUser() {
		mypro.setVisibility(View.VISIBLE);
		// Unlike the eight-slot screen, nothing catches an exception thrown while starting this
		// call.
		hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {

			@Override
			public void success(BaseBean<Device> t) {
				result = t.result;
			}

			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}
		}, Commons.USER.getUserId(), et_et.getText().toString().replaceAll(" ", ""), device.getDeviceId());

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_text_right:
				if (et_et.getText().toString().replaceAll(" ", "").length() == 0) {
					ToastUtil.show(this, "请输入水族箱名称");
					return;
				}
				hideKeyboard();

				if (device == null) {
					ToastUtil.show(getApplicationContext(), "请重试");
					finish();
					return;
				}

				// The local save happens here, before updateUser, so slot names persist even when
				// the rename later fails.
				boolean isSameName = updateLocalIconName();
				if (isSameName) {
					ToastUtil.show(this, "不允许重名！");
					return;
				}
				updateUser();
				break;
			case R.id.rl_bg:
				hideKeyboard();
				break;
		}
	}

	// 处理请求结果
	Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mypro.setVisibility(View.GONE);

			switch (msg.what) {
				case -101:
					ToastUtil.show(getApplicationContext(), "请检查网络连接");
					break;
				case 302:
					ToastUtil.show(getApplicationContext(), "未知操作");
					break;
				case 301:
					ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
					// Code 301 clears Commons, sends the close broadcast, opens LoadingActivity
					// and ends this screen.
					sendBroadcast(new Intent("CloseMenuBroadcast"));
					Commons.clean();
					startActivity(LoadingActivity.class);
					finish();
					break;
				case 100:
					hideKeyboard();
					// Code 100 writes the new name into the cached device at position, then closes
					// with the exit animation.
					Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
					finish();
					AnimationUtil.finishAnimation(ChangeDeviceName_Four_Activity.this);
					break;
				case 101:
					ToastUtil.show(getApplicationContext(), "修改失败");
					break;
				default:
					ToastUtil.show(getApplicationContext(), "服务器异常");
					break;
			}
		}
	};
}
