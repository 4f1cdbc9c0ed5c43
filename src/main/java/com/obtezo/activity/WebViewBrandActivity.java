package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;

import com.obtezo.baseclass.BaseWebViewActivity;
import com.obtezo.utils.AnimationUtil;

/**
 * The brand page of a device's vendor: loads the "webUrl" extra under the title "webviewtitle".
 * Opened from the camera screen ("mMonitorActivity" true), which closes itself when left, going back
 * opens the camera screen again.
 */
public class WebViewBrandActivity extends BaseWebViewActivity {

	private boolean mMonitorActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
		initTitle(getIntent().getStringExtra("webviewtitle"));
		initWebViewNoHttp(getIntent().getStringExtra("webUrl"));
	}

	private void back() {
		finish();
		AnimationUtil.finishAnimation(this);
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_img) {
			back();
		}
	}
}
