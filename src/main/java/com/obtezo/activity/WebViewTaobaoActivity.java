package com.obtezo.activity;

import android.os.Bundle;

import com.obtezo.baseclass.BaseWebViewActivity;

/**
 * A goods or shop page (extra "url"): the camera shop, the goods of the fish doctor and the
 * goods lists. Links to the shop's own app leave the WebView.
 */
public class WebViewTaobaoActivity extends BaseWebViewActivity {

	public final static String URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		initTitle("详情");
		initWebViewTaobao(getIntent().getStringExtra(URL));
	}
}
