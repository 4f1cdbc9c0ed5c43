/*
 * Runs the Wi-Fi provisioning and server binding of an aquarium device. The user enters the
 * password for the phone's current Wi-Fi network, and connection() starts an ESPTouch task on a
 * background AsyncTask while a 60-second CountDownTimer stands ready to interrupt it. On success
 * the device's BSSID becomes its MAC, doPostBindDevice() sends it to the server, and the reply
 * reaches doPostBindDeviceHandler on the UI thread. If the returned device has no control or timer
 * values, a 2-second timer re-fetches it up to three times before giving up. Either success path
 * records the device in Commons.DEVICE, stores its index and finishes the activity.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.GradeValue;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.esptouch.EsptouchTask;
import com.obtezo.esptouch.IEsptouchResult;
import com.obtezo.esptouch.IEsptouchTask;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.view.GreenTextSpan;
import com.obtezo.view.MarqueeView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CameraBindTankActivity extends BaseActivity 
{
	private RelativeLayout rl_wifi, rl_text;
	private TextView tv_center, tv_mac;
	private EditText et_wifipsw;
	private ImageView iv_bg;
	private Device deviceObj;
	private HttpManager hm = HttpManager.getInstance();
	private String device_mac;
	private MarqueeView marqueeView;
	private String wifissid = "", bssid = "", wifiname = "";
	private IEsptouchTask mEsptouchTask;
	private CountDownTimer wifiTimer;
	/**
	 * Stays true while a provisioning attempt is still live; the timeout timer clears it so that
	 * onPostExecute only hides the progress view instead of reporting a result.
	 */
	private boolean isTimeout = true;
	private WifiAdmin wifiAdmin;// 定义wifiAdmin对象
	private String isSsidHiddenStr = "YES";
	private int timeOutSeconds = 60;
	/**
	 * Set when the bind reply lacks control or timer values, so that doPostBindDeviceHandler
	 * leaves completion to the retry path.
	 */
	private boolean deviceIsNull = false;
	/**
	 * Counts the follow-up fetches made after a bind reply with missing values; it is reset to 0
	 * for each bind.
	 */
	private int deviceIsNullNum = 0;
	private String macString = "Mac地址：";
	private String unknow_ssid = "<unknown ssid>";
	private String unknow_ssid_str = "您可能禁止了爱鱼奇相关定位权限，导致无法获取到WiFi网络名称，请在应用管理-爱鱼奇-手机权限管理中授权。";
	private SPUtil sp;
	private List<String> info = new ArrayList<String>();
	/**
	 * True while binding is in progress; back, title and manual clicks are then refused with
	 * FinishTips.
	 */
	private boolean isFinish = false;
	private String FinishTips = "绑定中，请稍候操作...";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindtank_activity);
		initTitle("连接水族箱");
		
		initView();
		initListener();
		init();
	}

	/**
	 * Swaps the Wi-Fi form for the scrolling progress messages and locks navigation until
	 * setTextGone() runs.
	 */
	private void setTextVisible() {
		isFinish = true;
		rl_wifi.setVisibility(View.GONE);
		rl_text.setVisibility(View.VISIBLE);
		marqueeView.startWithList(info);
	}

	private void setTextGone() {
		isFinish = false;
		rl_wifi.setVisibility(View.VISIBLE);
		rl_text.setVisibility(View.GONE);
	}

	// 连接wifi超时倒计时
	public void startTimer() 
	{
		// The timer is built once and reused, and start() restarts it from the full 60000 ms (60 ×
		// 1000) on each attempt; onTick does nothing, so the 3000 ms interval has no effect.
		if (wifiTimer == null) {
			wifiTimer = new CountDownTimer(timeOutSeconds * 1000, 3000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					setTextGone();
					// Clearing the flag before interrupting makes onPostExecute, which still runs
					// when the blocked executeForResult returns, skip its success and failure
					// handling.
					isTimeout = false;
					ToastUtil.show(CameraBindTankActivity.this,
							"绑定设备超时 请重试");
					// mEsptouchTask is assigned in doInBackground, so a timeout that comes before
					// the task object exists finds it null and only nulls the field.
					if (mEsptouchTask != null) {
						mEsptouchTask.interrupt();
						L.i("cancelled=超时");
					}
					mEsptouchTask = null;
				}
			};
		}
		wifiTimer.start();
	}

	public void stopTimer() {
		if (wifiTimer != null) {
			wifiTimer.cancel();
		}
	}

	// 绑定水族箱以后，返回的设备控制值或定时值如若为空就每2秒（共请求3次）请求一次服务器端
	private CountDownTimer deviceIsNullTimer;

	/**
	 * Each call waits 2 seconds and then asks the server for this device again; the reply is
	 * passed to deviceIsNullHandler by its result code.
	 */
	public void startDeviceIsNullTimer() 
	{
		if (deviceIsNullTimer == null) {
			deviceIsNullTimer = new CountDownTimer(2000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					L.i("重新请求");
					// A successful reply replaces deviceObj with the server's copy, so the MAC set
					// in doPostBindDevice is not carried over.
					hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {

						private int result;

						@Override
						public void success(BaseBean<Device> bodyBean) {
							result = bodyBean.result;
							deviceObj = bodyBean.data;
						}

						@Override
						public void finish() {
							// result starts at 0 and is set only by success or error, so a
							// completion with neither one posts 0 and ends in the handler's
							// default branch.
							deviceIsNullHandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception error, String msg) {
							result = -101;
						}
					}, deviceObj.getDeviceId(), Commons.USER.getUserId());
				}
			};
		}
		deviceIsNullTimer.start();
	}

	/**
	 * Built during activity construction, so handleMessage runs on the main looper and may touch
	 * views.
	 */
	Handler deviceIsNullHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			L.i("请求结束");
			switch (msg.what) 
			{
			case 100:
				if (deviceObj.getControlAmount() == null
						|| deviceObj.getTimerAmount() == null) 
				{
					deviceIsNullNum++;
					// Worked example: the bind reply lacks values, so the count is 0 and fetch 1
					// runs; if it is still empty the count becomes 1 and fetch 2 runs, then 2 and
					// fetch 3 runs, and if fetch 3 is still empty the count becomes 3 and binding
					// fails after three fetches.
					if (deviceIsNullNum < 3) 
					{
						startDeviceIsNullTimer();
					} 
					else 
					{
						setTextGone();
						ToastUtil.show(CameraBindTankActivity.this, "绑定设备失败 请重试");
					}
				} 
				else 
				{
					// If the MAC is already in the shared device list, its index is reused;
					// otherwise the device is appended at the end. Any exception thrown during the
					// search, such as a null device_mac, counts as not found.
					boolean isHaveDevice = false;
					try {
						if (Commons.DEVICE != null
								&& Commons.DEVICE.size() != 0) {
							for (int i = 0; i < Commons.DEVICE.size(); i++) {
								if (device_mac.equals(Commons.DEVICE.get(i)
										.getMacAddress())) {
									sp.putInt("position", i);
									Commons.DevicePosition = i;
									isHaveDevice = true;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					if (!isHaveDevice) {
						Commons.DEVICE.add(deviceObj);
						try {
							// Example: with two devices listed and no match, the new device goes
							// to index 2, and both the saved "position" and Commons.DevicePosition
							// become 2.
							sp.putInt("position", Commons.DEVICE.size() - 1);
							Commons.DevicePosition = Commons.DEVICE.size() - 1;
						} catch (Exception e) {
						}
					}
					Commons.HAVE_DEVICE = true;
					ToastUtil.show(CameraBindTankActivity.this, "绑定设备成功");
					// Tells EventBus subscribers that a device was bound before this screen
					// closes.
					EventBus.getDefault().post(new GradeValue());
					finish();
					AnimationUtil.finishAnimation(CameraBindTankActivity.this);
					L.i("===================绑定设备成功="
							+ device_mac);
				}
				break;
			case 101:
				setTextGone();
				ToastUtil.show(CameraBindTankActivity.this, "操作失败 请重试");
				break;
			case -101:
				setTextGone();
				ToastUtil.show(CameraBindTankActivity.this, "请检查网络连接");
				break;
			default:
				setTextGone();
				ToastUtil.show(CameraBindTankActivity.this, "服务器异常");
				break;
			}
		}
	};

	/**
	 * Fills the password field with the last saved password and shows the current SSID in green
	 * inside the prompt. An empty name or "0x" leaves the name out.
	 */
	private void init() {
		wifiAdmin = new WifiAdmin(this);
		sp = SPUtil.getInstance(this);
		et_wifipsw.setText(sp.getString("WIFIpsw", ""));
		wifissid = wifiAdmin.getSSID();
		wifissid = wifiAdmin.updateSsid(wifissid);
		wifiname = wifissid;
		if (TextUtils.isEmpty(wifiname)) {
			wifiname = "";
		} else if ("0x".equals(wifissid)) {
			wifiname = "";
		}
		tv_center.setText("请输入");
		{
			if (!TextUtils.isEmpty(wifiname)) {
				SpannableString span = new SpannableString(wifiname);
				span.setSpan(new GreenTextSpan(wifiname, this), 0, wifiname
						.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_center.append(span);
			}
			tv_center.append("的密码");
		}

		// This SSID string is what the activity receives when it cannot read the network name, so
		// the user is sent toward the app permission settings.
		if (unknow_ssid.equals(wifiname)) {
			unKnowSsidDialog();
		}
	}

	private void unKnowSsidDialog() 
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the only way out is the button that opens the system
		// application settings.
		dialog.setCancelable(false);
		dialog.setMessage(unknow_ssid_str);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						try {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_SETTINGS);
							// NEW_TASK is set for the settings screen; any failure to start it is
							// swallowed, and the dialog is already dismissed by then.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							AnimationUtil
									.startAnimation(CameraBindTankActivity.this);
						} catch (Exception e) {
						}
					}
				});
		dialog.show();
	}

	private void initView() 
	{
		rl_wifi = (RelativeLayout) findMyViewById(R.id.rl_wifi);
		rl_text = (RelativeLayout) findMyViewById(R.id.rl_text);
		tv_center = (TextView) findMyViewById(R.id.tv_center);
		tv_mac = (TextView) findMyViewById(R.id.tv_mac);
		et_wifipsw = (EditText) findMyViewById(R.id.et_wifipsw);
		iv_bg = (ImageView) findMyViewById(R.id.iv_bg);
		Picasso.with(this).load(R.drawable.bindcamera_bg_image).into(iv_bg);
		marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
		// These four messages scroll in the marquee while provisioning runs.
		info.add("正在拼命连接中...");
		info.add("请将水族箱放在wifi信号良好的位置");
		info.add("连接成功后过几秒才能看到温度哟");
		info.add("连接不上，请点击下方说明书");
	}

	private void initListener() 
	{
		findViewById(R.id.bt_connetdevice).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.view_explain).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.bt_connetdevice:
			connection();
			break;
			case R.id.rl_bg:
				hideKeyboard();
				break;
			case R.id.title_img:
				// Title, back and manual actions are all blocked while isFinish is true, so the
				// running attempt cannot be left half-done.
				if (isFinish) {
					ToastUtil.show(this, FinishTips);
					return;
				}
				hideKeyboard();
				finish();
				AnimationUtil.finishAnimation(this);
				startActivity(MonitorActivity.class);
				break;
			case R.id.view_explain:
				if (isFinish) {
					ToastUtil.show(this, FinishTips);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("webview", HttpManager.Explain_URL);
				intent.putExtra("webviewtitle", "产品说明书");
				startActivity(intent);
				AnimationUtil.startAnimation(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (isFinish) {
			ToastUtil.show(this, FinishTips);
			return;
		}
		finish();
		AnimationUtil.finishAnimation(this);
		startActivity(MonitorActivity.class);
	}

	/**
	 * Re-reads the network on every click because the phone may have switched Wi-Fi since init().
	 * It rebuilds the prompt, then checks Wi-Fi state, SSID, the unknown-SSID case and the
	 * password, in that order, before starting provisioning.
	 */
	private void connection() 
	{
		wifiAdmin = new WifiAdmin(this);
		if (!wifiAdmin.checkWifi()) {
			ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
			return;
		}
		wifissid = wifiAdmin.getSSID();
		wifissid = wifiAdmin.updateSsid(wifissid);
		wifiname = wifissid;
		if ("0x".equals(wifissid)) {
			wifiname = "";
		}
		tv_center.setText("请输入");
		{
			if (!TextUtils.isEmpty(wifiname)) {
				SpannableString span = new SpannableString(wifiname);
				span.setSpan(new GreenTextSpan(wifiname, this), 0, wifiname
						.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_center.append(span);
			}
			tv_center.append("的密码");
		}

		bssid = wifiAdmin.getBSSID();
		// An empty SSID and "0x" both mean no connected network.
		if (TextUtils.isEmpty(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		} else if ("0x".equals(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		} else if (unknow_ssid.equals(wifiname)) {
			unKnowSsidDialog();
			return;
		}

		// Spaces are stripped only to reject blank input; the password is saved and sent exactly
		// as typed, spaces included.
		String pswString = et_wifipsw.getText().toString()
				.replaceAll(" ", "");
		if (pswString.length() == 0) {
			ToastUtil.show(getApplicationContext(), "请输入WiFi密码");
			return;
		}
		hideKeyboard();
		sp.putString("WIFIpsw", et_wifipsw.getText().toString());
		// The timer starts before the task, so a hang in executeForResult is still cut off after
		// 60 seconds.
		startTimer();
		isTimeout = true;
		setTextVisible();
		new EsptouchAsyncTask2()
				.execute(wifissid, bssid, et_wifipsw.getText()
						.toString(), isSsidHiddenStr);
	}
	
	/**
	 * Takes four strings in the order SSID, BSSID, password and hidden flag, as passed by
	 * connection().
	 */
	private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> 
	{
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected IEsptouchResult doInBackground(String... params) 
		{
			String apSsid = params[0];
			String apBssid = params[1];
			String apPassword = params[2];
			String isSsidHidden = params[3];
			boolean isSsidHiddenBoolean = false;
			if (isSsidHidden.equals("YES")) 
			{
				isSsidHiddenBoolean = false;
			}
			
			L.i(apSsid + apBssid + isSsidHidden);
			mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
					CameraBindTankActivity.this);
			// Blocks the background thread until the device answers, the attempt fails, or
			// interrupt() is called from the timeout.
			IEsptouchResult result = mEsptouchTask.executeForResult();
			return result;
		}

		@Override
		protected void onPostExecute(IEsptouchResult result) 
		{
			// Stops the timer before checking the outcome, so a late timeout cannot fire after a
			// result has been handled.
			stopTimer();
			if (isTimeout) 
			{
				try 
				{
					if (!result.isCancelled()) 
					{
						if (result.isSuc()) 
						{
							// 绑定设备
							device_mac = "";
							// The BSSID reported by the device is used as its MAC for the bind
							// request and for matching in Commons.DEVICE.
							device_mac = result.getBssid();
							if (tv_mac != null) 
							{
								tv_mac.setText(macString + device_mac);
								tv_mac.setVisibility(View.VISIBLE);
							}
							L.i("绑定的Mac地址" + device_mac);
							doPostBindDevice();
						} 
						else 
						{
							setTextGone();
							ToastUtil.show(CameraBindTankActivity.this,
									"绑定设备失败 请重试");
						}
					} 
					else 
					{
						setTextGone();
						ToastUtil.show(CameraBindTankActivity.this,
								"绑定设备失败 请重试");
					}
				} 
				catch (Exception e) 
				{
					// A null result or any other exception while reading it is treated as a normal
					// failed attempt.
					setTextGone();
					ToastUtil.show(CameraBindTankActivity.this,
							"绑定设备失败 请重试");
				}
			}
			else
			{
				setTextGone();
			}
		}
	}
	
	/**
	 * Sends the user id and the provisioned MAC to the server and reports the outcome through
	 * doPostBindDeviceHandler.
	 */
	private void doPostBindDevice()
	{
		hm.bindDevice(new HttpListener<BaseBean<Device>>()
		{
			private int result;
			@Override
			public void success(BaseBean<Device> bodyBean) 
			{
				result = bodyBean.result;
				if (result == 100) 
				{
					// The MAC is copied onto the device object because the list search in both
					// handlers matches on it.
					deviceObj = bodyBean.data;
					deviceObj.setMacAddress(device_mac);
					deviceIsNull = false;
					if (deviceObj.getControlAmount() == null
							|| deviceObj.getTimerAmount() == null) 
					{
						L.i("第一次获取空");
						// The retry timer is started here, before finish() posts code 100, so the
						// handler's early return on deviceIsNull leaves completion to
						// deviceIsNullHandler.
						deviceIsNull = true;
						deviceIsNullNum = 0;
						startDeviceIsNullTimer();
					}
				}
			}

			@Override
			public void finish() 
			{
				doPostBindDeviceHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception error, String msg) {
				result = -101;
			}
		}, Commons.USER.getUserId(), device_mac);
	}
	
	Handler doPostBindDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Completion is left to deviceIsNullHandler, which finishes or fails the binding
				// after its fetches.
				if (deviceIsNull)
					return;

				boolean isHaveDevice = false;
				try {
					if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
						for (int i = 0; i < Commons.DEVICE.size(); i++) {
							if (device_mac.equals(Commons.DEVICE.get(i)
									.getMacAddress())) {
								sp.putInt("position", i);
								Commons.DevicePosition = i;
								isHaveDevice = true;
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				if (!isHaveDevice) {
					Commons.DEVICE.add(deviceObj);
					try {
						sp.putInt("position", Commons.DEVICE.size() - 1);
						Commons.DevicePosition = Commons.DEVICE.size() - 1;
					} catch (Exception e) {
					}
				}
				Commons.HAVE_DEVICE = true;
				ToastUtil.show(CameraBindTankActivity.this, "绑定设备成功");
				EventBus.getDefault().post(new GradeValue());
				finish();
				AnimationUtil.finishAnimation(CameraBindTankActivity.this);
				L.i("===================绑定设备成功="
						+ device_mac);
				break;
			case 101:
				// Codes 101, 108 and 302 and the default branch all restore the form and show a
				// message; -101 is set locally when the request itself fails.
				setTextGone();
				ToastUtil.show(CameraBindTankActivity.this, "绑定设备失败 请重试");
				break;
			case -101:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 108:
				setTextGone();
				ToastUtil.show(CameraBindTankActivity.this,
						"设备类型不匹配,请重新选择入口绑定");
				break;
			case 301:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				// An authentication failure clears the shared session state and sends the user
				// back to LoadingActivity before this screen closes.
				Commons.clean();
				startActivity(new Intent(CameraBindTankActivity.this,
						LoadingActivity.class));
				finish();
				break;
			case 302:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			default:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};
}
