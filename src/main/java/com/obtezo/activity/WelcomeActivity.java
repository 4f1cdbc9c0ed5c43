package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtezo.baseclass.BaseActivityNotAnim;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;

/**
 * Shown by LoadingActivity on the first open. Its button marks the first open as done, so later
 * starts go on to login or registration, and opens LoginActivity.
 */
public class WelcomeActivity extends BaseActivityNotAnim {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		findViewById(R.id.tv_welcome_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_welcome_start) {
			ConfigUtil.getInstance(getApplicationContext()).putBoolean(Commons.LoginSPKey.IS_FirstOpen, true);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/** Back does nothing here, as on the loading screen. */
	@Override
	public void onBackPressed() {
	}
}
