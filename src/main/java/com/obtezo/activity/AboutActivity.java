/*
 * Shows the About screen, filling its version line with "V" and the version name HttpManager
 * reports for this app.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.HttpManager;

/**
 * 关于我们: the app's name and the version installed.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initTitle("关于我们");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The "V" prefix is added here, so a version name of 1.2.0 shows as V1.2.0.
		tv_version.setText("V" + HttpManager.getVersionName(this));
	}
}
