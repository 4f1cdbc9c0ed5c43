package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.obtezo.baseclass.BaseWebViewActivity;

/**
 * A shop's online store (ShopInfoActivity's shop link): loads the "url" extra under the title
 * from "webviewtitle", the shop's name.
 */
public class WebViewShopActivity extends BaseWebViewActivity {

	public final static String URL = "url";
	public final static String WEBVIEWTITLE = "webviewtitle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		String url = getIntent().getStringExtra(URL);
		String title = getIntent().getStringExtra(WEBVIEWTITLE);
		initTitle(TextUtils.isEmpty(title) ? "网店" : title);
		initWebViewNoHttp(url);
	}
}
