/*
 * Shows a shared care report in the same layout, with the camera picture and the avatar loaded
 * from server URLs, and turns the submit button into a WeChat share. onCreate follows the same
 * order as in LookAtReportActivity, but init reads only lookReport. Clicking tv_submit calls
 * share, which sends the report's suggestion and share-image URL through WeChatManager.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.basebean.LookReport;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.WeChatManager;
import com.squareup.picasso.Picasso;

public class LookAtReportShareActivity extends BaseActivity {
	private ImageView iv_camera;
	private ImageView iv_head;
	private TextView tv_time;
	private TextView tv_water;
	private TextView tv_water_right;
	private TextView tv_food;
	private TextView tv_food_right;
	private TextView tv_health;
	private TextView tv_health_right;
	private TextView tv_suggest;
	private TextView tv_score;
	private TextView tv_score_bottom;
	private TextView tv_name;
	private TextView tv_sign;
	private int screenWidth;
	private LookReport lookReport;
	/**
	 * Kept as a field because initView relabels it and initListener attaches the click handler to
	 * it.
	 */
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookatreport_activity);
		initTitle("看护报告");
		init();
		initView();
		getScreenWithHeigh();
		initListener();
		initData();
	}

	/**
	 * Failures are swallowed as in LookAtReportActivity; here the name comes from Commons.SHOP2
	 * and the signature from the report itself, not from the current user.
	 */
	private void initData() {
		try {
			tv_name.setText(Commons.SHOP2.shopsName);
			tv_sign.setText(lookReport.signature);
			tv_time.setText(lookReport.timestamp);
			tv_score_bottom.setText("您的得分已逆天，击败了全国" + lookReport.baifenbi + "%的鱼友！");
			tv_score.setText("得分：" + lookReport.totalIndex + "分");
			tv_water.setText(lookReport.index1Text);
			tv_food.setText(lookReport.index2Text);
			tv_health.setText(lookReport.index3Text);
			tv_water_right.setText("+" + lookReport.index1);
			tv_food_right.setText("+" + lookReport.index2);
			tv_health_right.setText("+" + lookReport.index3);
			tv_suggest.setText(lookReport.suggestion);
		} catch (Exception e) {
		}
	}

	private void initListener() {
		// tv_submit is assigned in initView, so this must run after it, as onCreate does.
		tv_submit.setOnClickListener(this);
	}

	private void initView() {
		iv_camera = (ImageView) findMyViewById(R.id.iv_camera);
		iv_head = (ImageView) findMyViewById(R.id.iv_head);
		// The avatar URL is HEAD_URL followed by userImg, with ic_error shown if loading fails.
		Picasso.with(this).load(HttpManager.HEAD_URL + Commons.SHOP2.userImg)
				.error(R.drawable.ic_error).into(iv_head);
		// The catch block handles a null lookReport; a URL that fails to load falls back through
		// error().
		try {
			Picasso.with(this)
					.load(HttpManager.LOOK_IMG_URL + lookReport.shareImg)
					.error(R.drawable.geewe_camera_default).into(iv_camera);
		} catch (Exception e) {
			Picasso.with(this).load(R.drawable.geewe_camera_default)
					.into(iv_camera);
		}

		tv_time = (TextView) findMyViewById(R.id.tv_time);
		tv_water = (TextView) findMyViewById(R.id.tv_water);
		tv_water_right = (TextView) findMyViewById(R.id.tv_water_right);
		tv_food = (TextView) findMyViewById(R.id.tv_food);
		tv_food_right = (TextView) findMyViewById(R.id.tv_food_right);
		tv_health = (TextView) findMyViewById(R.id.tv_health);
		tv_health_right = (TextView) findMyViewById(R.id.tv_health_right);
		tv_suggest = (TextView) findMyViewById(R.id.tv_suggest);
		tv_score = (TextView) findMyViewById(R.id.tv_score);
		tv_score_bottom = (TextView) findMyViewById(R.id.tv_score_bottom);
		tv_name = (TextView) findMyViewById(R.id.tv_name);
		tv_sign = (TextView) findMyViewById(R.id.tv_sign);
		tv_submit = (TextView) findMyViewById(R.id.tv_submit);
		// Reuses the submit button of the shared layout as the share trigger.
		tv_submit.setText("分享给朋友");
	}

	private void init() {
		lookReport = (LookReport) getIntent().getSerializableExtra(
				"lookReport");
	}

	/**
	 * 按屏幕宽度以16:9设置摄像头图片的高度
	 */
	public void getScreenWithHeigh() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// This is the same 16:9 sizing, so a width of 720 gives a height of 405.
		screenWidth = displayMetrics.widthPixels;
		int screenHigh = (screenWidth * 9 / 16);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.height = screenHigh;
		iv_camera.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件iv_camera
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, and only tv_submit is handled below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			share();
			break;
		default:
			break;
		}

	}

	/**
	 * The title is fixed, the description is the suggestion, and the image URL is LOOK_IMG_URL
	 * followed by shareImg; the last two arguments are passed as literals.
	 */
	private void share() {
		WeChatManager
				.getInstance(this)
				.shareFriends(
						this,
						"爱鱼奇看护报告",
						lookReport.suggestion,
						HttpManager.LOOK_IMG_URL
								+ lookReport.shareImg,
						"", true);
	}
}
