package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.obtezo.baseclass.BaseFragmentActivity;
import com.obtezo.utils.SPUtil;

import java.net.Socket;

/**
 * The main screen after login. It holds what the device screens share: the one socket to the
 * device gateway, the order maps handed to TcpSendThread (key 1000 the order, 1001 the mac) and
 * the saved settings (sp "position" is the selected device).
 */
public class MainTabActivity extends BaseFragmentActivity {

	public static Socket socket;
	public static SparseArray<String> map = new SparseArray<String>();
	public static SparseArray<Integer> spmap = new SparseArray<Integer>();
	public static boolean DeviceOnLine;
	public static SPUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = SPUtil.getInstance(getApplicationContext());
		setContentView(R.layout.maintab_activity);
		// A WeChat login without a phone number asks for one (LoginActivity, RegisteredActivity).
		if ("true".equals(getIntent().getStringExtra("jumpbindphone"))) {
			startActivity(new Intent(this, CheckBindPhoneActivity.class));
		}
	}
}
