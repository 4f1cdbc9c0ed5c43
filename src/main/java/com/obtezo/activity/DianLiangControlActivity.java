/*
 * Shows power statistics for one device. It reads a serialized BackInfoModelSix_4F and the device
 * MAC from the launching intent, sends a QueryDianLiang request with that MAC over
 * MainTabActivity's socket, and fills three text views when a BackInfoModelSix_4F_DianLiang event
 * arrives on the main thread through EventBus. init and initView run before the request and before
 * registration, so mac and the views are set when it is sent or a reply comes.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackInfoModelSix_4F;
import com.obtezo.tcp.BackInfoModelSix_4F_DianLiang;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

/**
 * @ClassName: DianLiangControlActivity
 * @Description: 电量统计界面
 * 
 */
public class DianLiangControlActivity extends BaseActivity {

	private BackInfoModelSix_4F backQueryObj;
	private TextView tv_cur_day;
	private TextView cur_option_dianliang;
	private TextView tv_cur_month;
	/**
	 * Request parameters for TcpSendThread: key 1000 holds the command name and key 1001 the MAC.
	 */
	private SparseArray<String> map = new SparseArray<String>();
	public static final String BYTEOBJECT = "BYTEOBJECT";
	public static final String MAC = "MAC";
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianliang_control_activity);
		initTitle("电量统计");
		init();
		initView();
		reqDianLiangData();
		EventBus.getDefault().register(this);
	}

	/**
	 * 请求电量统计数据
	 */
	private void reqDianLiangData() {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "QueryDianLiang");
				map.put(1001, mac);
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, map);
				new Thread(sendThread).start();
			}

		}.start();
	}

	private void initView() {
		tv_cur_day = (TextView) findViewById(R.id.tv_cur_day);
		cur_option_dianliang = (TextView) findViewById(R.id.cur_option_dianliang);
		tv_cur_month = (TextView) findViewById(R.id.tv_cur_month);
	}

	private void init() {
		backQueryObj = (BackInfoModelSix_4F) getIntent().getSerializableExtra(
				BYTEOBJECT);

		mac = this.getIntent().getStringExtra(MAC);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before teardown so no more events reach the destroyed views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		AnimationUtil.finishAnimation(this);
	}

	public void onEventMainThread(BackInfoModelSix_4F backObj) {
		backQueryObj = backObj;
	}

	public void onEventMainThread(BackInfoModelSix_4F_DianLiang event) {
		// Values come in tenths and are shown as decimals, e.g. 123 becomes 12.3.
		tv_cur_day.setText(event.getCur_day_dianliang() / 10f + "");
		tv_cur_month.setText(event.getCur_month_dianliang() / 10f + "");
		cur_option_dianliang.setText(event.getCur_gonglv() / 10f + "");
	}
}
