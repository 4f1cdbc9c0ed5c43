/*
 * Shows a web page whose address and title come as intent extras, loading it through the base
 * class's initWebViewNoHttp.
 */
package com.obtezo.activity;

import android.os.Bundle;

import com.obtezo.baseclass.BaseWebViewActivity;

public class WebViewActivity extends BaseWebViewActivity {
	/**
	 * Intent extra keys: callers put the page address under URL and the title under WEBVIEWTITLE.
	 */
	public static final String URL = "webview";
	public static final String WEBVIEWTITLE = "webviewtitle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		String url = getIntent().getStringExtra(URL);
		String title = getIntent().getStringExtra(WEBVIEWTITLE);
		initTitle(title);
		initWebViewNoHttp(url);
	}
}
