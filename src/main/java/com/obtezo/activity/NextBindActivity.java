/*
 * Binding step that shows an instruction with "接收状态" styled by GreenTextSpan, and on Next checks
 * that Wi-Fi is on and connected before it opens BindTankActivity and closes itself.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.view.GreenTextSpan;

public class NextBindActivity extends BaseActivity {

	private TextView tv_content;
	private String wifissid = "";
	private WifiAdmin wifiAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nextbind_activity);

		initTitle("连接设备");

		init();

		initView();

		initListener();
	}

	private void initView() {
		tv_content = (TextView) findMyViewById(R.id.tv_content);
		tv_content.setText("请参见产品说明书上所写的方式使设备处于");
		// The span covers the whole phrase, which is appended between the plain lead-in text and
		// the closing full stop.
		SpannableString content = new SpannableString("接收状态");
		content.setSpan(
				new GreenTextSpan(content.toString(), NextBindActivity.this),
				0, content.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_content.append(content);
		tv_content.append("。");
	}

	private void initListener() {
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			nextBind();
			break;
		}
	}

	private void nextBind() {
		wifiAdmin = new WifiAdmin(this);
		if (!wifiAdmin.checkWifi()) {
			ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
			return;
		}

		wifissid = "";

		wifissid = wifiAdmin.getSSID();
        // The SSID from WifiAdmin goes through updateSsid before the checks below.
        wifissid = wifiAdmin.updateSsid(wifissid);

		if (TextUtils.isEmpty(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		}
		// The value "0x" is treated the same as an empty SSID, as no connected network.
		if ("0x".equals(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		}
		Intent intent = new Intent(NextBindActivity.this,
				BindTankActivity.class);
		startActivity(intent);
		AnimationUtil.startAnimation(this);
		// Finishing here removes this step from the back stack once the next screen opens.
		finish();
	}

	private void init() {

	}

}
