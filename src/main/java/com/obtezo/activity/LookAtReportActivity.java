/*
 * Shows a care report, passed in through the launching Intent together with a camera, and lets the
 * user send that report to the server. onCreate calls init, initView, getScreenWithHeigh,
 * initListener and initData in that order. init reads the extras that the later steps use, and
 * iv_camera must be found before it is resized. The send goes through HttpManager.sendReport: the
 * listener stores a result code, and finish passes it to UIHandler, which dismisses the progress
 * dialog and shows a toast for that code. Back and the title image both return to
 * LookAtMonitorActivity.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.LookCamera;
import com.obtezo.basebean.LookReport;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class LookAtReportActivity extends BaseActivity {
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
	/**
	 * Copied from lookCamera in initView and used to find the locally saved screenshot.
	 */
	private String cameraId;
	private int screenWidth;
	private SPUtil sp;
	private LookCamera lookCamera;
	private LookReport lookReport;
	private HttpManager hm = HttpManager.getInstance();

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
	 * Any exception, such as a null lookReport, is swallowed and leaves the remaining fields
	 * unset; the shop name and signature come from the global Commons state, not from the report.
	 */
	private void initData() {
		try {
			tv_name.setText(Commons.SHOP.shopsName);
			tv_sign.setText(Commons.USER.getSignature());
			tv_time.setText(lookReport.timestamp);
			// baifenbi is concatenated as it is, so 85 gives "...击败了全国85%的鱼友！".
			tv_score_bottom.setText("您的得分已逆天，击败了全国" + lookReport.baifenbi + "%的鱼友！");
			tv_score.setText("得分：" + lookReport.totalIndex + "分");
			tv_water.setText(lookReport.index1Text);
			tv_food.setText(lookReport.index2Text);
			tv_health.setText(lookReport.index3Text);
			// Each index is shown with a leading plus, so 20 becomes "+20".
			tv_water_right.setText("+" + lookReport.index1);
			tv_food_right.setText("+" + lookReport.index2);
			tv_health_right.setText("+" + lookReport.index3);
			tv_suggest.setText(lookReport.suggestion);
		} catch (Exception e) {
		}
	}

	private void initListener() {
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	private void initView() {
		iv_camera = (ImageView) findMyViewById(R.id.iv_camera);
		iv_head = (ImageView) findMyViewById(R.id.iv_head);
		// The avatar source is the value stored under the "WXIMAGE" preference key.
		String headerImg = SPUtil.getInstance(this).getString("WXIMAGE");
		AppUtil.setHeader(this, iv_head, headerImg);
		// A null lookCamera or a failing screenshot lookup lands in the catch block, which shows
		// the default drawable; a path that resolves but cannot be loaded falls back through
		// error().
		try {
			cameraId = lookCamera.cameraId;
			String ImagePath = ImgScreenshotUtil.getScreenshotImage(
					sp.getString("GeeWeUserId", ""), cameraId);
			File file = new File(ImagePath);
			Picasso.with(this).load(file).error(R.drawable.geewe_camera_default)
					.into(iv_camera);
		} catch (Exception e) {
			Picasso.with(this).load(R.drawable.geewe_camera_default)
					.into(iv_camera);
		}

		// The text views are looked up here, so initData must run after initView.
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
	}

	private void init() {
		// Either extra is null if absent; initView and initData absorb that through their catch
		// blocks.
		lookCamera = (LookCamera) getIntent().getSerializableExtra("lookCamera");
		lookReport = (LookReport) getIntent().getSerializableExtra("lookReport");
		sp = SPUtil.getInstance(this);
	}

	/**
	 * 按屏幕宽度以16:9设置摄像头图片的高度
	 */
	public void getScreenWithHeigh() {

		// The height is width*9/16 in integer arithmetic, so a width of 1080 gives 607, with the
		// half-pixel truncated.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		int screenHigh = (screenWidth * 9 / 16);
		// These new params replace the view's existing ones; the WRAP_CONTENT height is
		// overwritten just below.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.height = screenHigh;
		iv_camera.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件iv_camera
	}
	/**
	 * Passes lookCamera on so the monitor screen opens the same camera, and finishes this screen
	 * so it leaves the back stack.
	 */
	private void jumpToMonitor(){
		Intent intent = new Intent(LookAtReportActivity.this, LookAtMonitorActivity.class);
		intent.putExtra("lookCamera", lookCamera);
		startActivity(intent);
		finish();
		
	}
	@Override
	public void onBackPressed() {
		// Back returns to the monitor instead of simply closing this screen.
		jumpToMonitor();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			jumpToMonitor();
			break;
		case R.id.tv_submit:
			// The dialog shown here is dismissed only in UIHandler.handleMessage.
			showProgressDialog();
			hm.sendReport(new HttpListener<BaseBean<LookCamera>>() {
				// Starts at 0, so if neither success nor error runs, finish sends 0 and the
				// default toast is shown.
				private int result;

				@Override
				public void success(BaseBean<LookCamera> data) {
					result = data.result;
				}

				@Override
				public void finish() {
					// The code travels to the handler as msg.what.
					UIHandler.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception e, String errorInfoStr) {
					// -101 is a local code for network failure, matching the handler's case.
					result = -101;
				}
			}, lookCamera.userId, lookReport.reportId, lookReport.fileName);
			break;
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so the toast
	 * and dialog calls run on the UI thread.
	 */
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				ToastUtil.show(LookAtReportActivity.this, "发送成功");
				// On success the screen closes with an exit animation, not through jumpToMonitor.
				finish();
	            AnimationUtil.finishAnimation(LookAtReportActivity.this);
				break;
			case -101:
				ToastUtil.show(LookAtReportActivity.this, "请检查网络连接");
				break;
			// 101 and every other unmatched code show the same retry message.
			case 101:
				ToastUtil.show(LookAtReportActivity.this, "操作失败 请重试");
				break;

			default:
				ToastUtil.show(LookAtReportActivity.this, "操作失败 请重试");
			}

		}

	};
}
