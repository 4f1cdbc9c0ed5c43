/*
 * Asks the user to bind a phone number and opens BindPhoneActivity on submit, closing itself. When
 * the Intent carries a non-empty "login" extra the title has no skip button. Otherwise a skip
 * button just closes the screen, and the title's back image is hidden.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;

public class CheckBindPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkbindphone_activity);
		String login = getIntent().getStringExtra("login");
		if (!TextUtils.isEmpty(login)) {
			initTitle("手机绑定");
		}else {
			initTitle("手机绑定","跳过");
			findViewById(R.id.title_text_right).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.title_img).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(BindPhoneActivity.class);
				AnimationUtil.startAnimation(CheckBindPhoneActivity.this);
				finish();
			}
		});
	}
}
