/*
 * Shows a static introduction to shop verification: two drawables loaded with Picasso, a fee line
 * whose value gets a coloured span, and a submit button that moves on to the upload screen.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.view.PaleGreenTextSpan;
import com.squareup.picasso.Picasso;

public class ShopsCheckIntroduceActivity extends BaseActivity {

	private ImageView iv_top, iv_bottom;
	private TextView tv_free;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopscheckintroduce_activity);
		initTitle("商户认证");
		initView();
		initListener();
	}

	private void initView() {
		iv_top = (ImageView) findMyViewById(R.id.iv_top);
		iv_bottom = (ImageView) findMyViewById(R.id.iv_bottom);
		tv_free = (TextView) findMyViewById(R.id.tv_free);
		
		Picasso.with(this)
				.load(R.drawable.shopscheckintroduce_banner).into(iv_top);
		Picasso.with(this)
				.load(R.drawable.shopscheckintroduce_idcard).into(iv_bottom);

		tv_free.setText("认证费用：");
		// The value is a separate SpannableString appended after the label, so only the value gets
		// the colour span.
		SpannableString ss = new SpannableString("免费");
		// 绿色
		PaleGreenTextSpan scaleSpan = new PaleGreenTextSpan("免费", this);
		// Span range 0 to 2 covers both characters of the two-character string.
		ss.setSpan(scaleSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_free.append(ss);
	}

	private void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			startActivity(ShopsCheckUploadActivity.class);
			AnimationUtil.startAnimation(this);
			// Finishing after starting the upload screen removes this page from the back stack, so
			// back does not return to it.
			finish();
			break;
		default:
			break;
		}
	}
}
