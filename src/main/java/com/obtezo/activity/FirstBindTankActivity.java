/*
 * First-time device binding screen. A java.util.Timer loops a four-frame fish animation by posting
 * frame numbers to mHandler on the UI thread. At creation it also requests the latest app version
 * and may show an upgrade dialog. The connect button reads the current WiFi SSID and BSSID, asks
 * for the WiFi password, and runs an Esptouch smart-config task in the background while a
 * 25-second countdown watches it. On success it sends the user id and the device's BSSID to the
 * server, and doPostBindDeviceHandler turns the server's result code into a toast or a navigation
 * step.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ProgessObj;
import com.obtezo.basebean.Version;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.esptouch.EsptouchTask;
import com.obtezo.esptouch.IEsptouchResult;
import com.obtezo.esptouch.IEsptouchTask;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首次绑定进入
 */
public class FirstBindTankActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();
	
	/**
	 * waitTime and touchTime drive the double back press: a second press within 2000 ms of the
	 * first exits the app.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	private EditText et_wifi_psw;
	private View viewConnection;
	private WifiAdmin wifiAdmin; // WIFI管理类
	private Device deviceObj;
	private String wifissid = "";
	private String bssid = "";
	private String et_wifi_psw_string;
	private String progressTitle;
	private CountDownTimer wifiTimer;
	private SPUtil sp;
	/**
	 * The four frames shown in turn on cv_connection by mHandler, indexed by message codes 0 to 3.
	 */
	private int png0 = R.drawable.fish_png_0;
	private int png1 = R.drawable.fish_png_1;
	private int png2 = R.drawable.fish_png_2;
	private int png3 = R.drawable.fish_png_3;
	private ImageView cv_connection;
	TimerTask task;
	Timer timer = new Timer();
	private String device_mac;
	/**
	 * True while a smart-config attempt is still within its time limit; the countdown's onFinish
	 * sets it false so a result arriving later only closes the progress dialog.
	 */
	private boolean isTimeout = true;
	private IEsptouchTask mEsptouchTask;
	/**
	 * Never changed in the shown code, so every smart-config run is started with the hidden-SSID
	 * flag set to true.
	 */
	private String isSsidHiddenStr = "YES";
	private int timeOutSeconds = 25;
	private String appAddress = "";//升级新版本的时候，调用的地址；
	private String versionCode = "";
	private String uploadContent = "";//升级描述
	private String isMustUpdate = "";//是否强制升级，1 为强制升级
	/**
	 * The value of isMustUpdate that marks a forced upgrade, which changes how both upgrade dialog
	 * buttons behave.
	 */
	private String MustUpdate = "1";
	private Intent browserintent = new Intent();
	
	/**
	 * Only result code 100 from update() leads to a version check; -101, or 0 when neither success
	 * nor error set the result, is ignored.
	 */
	public Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				checkVersion();
				break;
			}
		};
	};
	/**
	 * The HTTP callbacks store the version fields on this activity, then finish() hands the final
	 * result code to updateHandler, which reads those fields in checkVersion.
	 */
	private void update() {
		try {
			hm.getNewVersion(new HttpListener<BaseBean<Version>>() {

				private int result;

				@Override
				public void success(BaseBean<Version> baseBean) {
					result = baseBean.result;

					if (result == 100) {
						appAddress = baseBean.data.getAppAddress();
						versionCode = baseBean.data.getVersionCode();
						uploadContent = baseBean.data.getUploadContent();
						isMustUpdate = baseBean.data.getIsMustUpdate();
					}
				}

				@Override
				public void finish() {
					updateHandler.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception e, String msg) {
					result = -101;
				}
			});
		} catch (Exception e1) {
		}
	}
	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// The check is plain string inequality, not an ordering: any server version string that
		// differs from the installed version name, ignoring the server value's case, shows the
		// dialog.
		versionCode = versionCode.toUpperCase();
		if (!HttpManager.getVersionName(this).equals(versionCode)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("升级");
			//点击窗口外 不能关闭窗口
			dialog.setCancelable(false);
			try {
				if (uploadContent == null || "".equals(uploadContent)) {
					dialog.setMessage("发现新版本，是否升级？");
				} else {
					// The regex matches a literal backslash followed by n, so server text such as
					// "fixes\nspeed" is split onto two lines.
					dialog.setMessage("发现新版本，是否升级？\n" + uploadContent.replaceAll("\\\\n", "\n"));
				}
			} catch (Exception e1) {
			}
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

					// For a non-forced upgrade, cancel does nothing extra, and the dialog closes
					// through AlertDialog's own button handling; a forced upgrade quits the whole
					// app instead.
					if (MustUpdate.equals(isMustUpdate)) {
						arg0.dismiss();
						sendBroadcast(new Intent("ResetSButtonReciver"));
						JPushInterface.clearAllNotifications(FirstBindTankActivity.this);
						ActivityManager.getInstance().exit();
					}
				}
			});
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog ,int which) {

					if(MustUpdate.equals(isMustUpdate)){
						try {
							 // Setting the framework's hidden mShowing field to false makes later
							 // dismiss calls return early, so a forced upgrade dialog stays on
							 // screen while the browser opens.
							 Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							    field.setAccessible(true);
							    field.set(dialog, false);
							dialog.dismiss();
							} 
							catch (Exception e) 

							{
							}
					}
					browserintent= new Intent("android.intent.action.VIEW", Uri.parse(appAddress));
					startActivity(browserintent); // 启动浏览器
					dialog.dismiss();
				}

			});
			dialog.show();
		}

	}
	public void startTimer() {
		if (wifiTimer == null) {
			// Built once and reused: 25 s total with a 3 s tick that does nothing, so only
			// onFinish matters. stopTimer cancels it so a fresh start() can restart it.
			wifiTimer = new CountDownTimer(timeOutSeconds * 1000, 3000) {

				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					dismissProgressDialog();
					isTimeout = false;
					ToastUtil.show(FirstBindTankActivity.this, "绑定设备超时 请重试");
					
					// mEsptouchTask is set on the background thread in doInBackground, so it can
					// still be null here; interrupting it aborts the blocking executeForResult.
					if (mEsptouchTask != null) {
						mEsptouchTask.interrupt();
						System.out.println("cancelled=超时");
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstbindtank_activity);
		initView();
		initListener();
		// init must run before the connect dialog can open, because showWIFIdialog reads saved
		// preferences through sp.
		init();
		update();
	}

	private void init() {
		wifiAdmin = new WifiAdmin(this);
		sp = SPUtil.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the animation thread and drops queued frame messages so they are not delivered to
		// a destroyed view.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		cv_connection = (ImageView) findViewById(R.id.cv_connection);
		task = new TimerTask() {
			int i = 0;

			@Override
			public void run() {
				// Counter i cycles 0 to 4 every 500 ms and sends nothing at 4. Frames 0, 1, 2, 3
				// appear at 0, 500, 1000 and 1500 ms, frame 3 stays until frame 0 returns at 2500
				// ms, and so frame 3 is shown twice as long.
				if (i >= 5) {
					i = 0;
				}
				switch (i) {
				case 0:
					mHandler.sendEmptyMessage(0);
					break;
				case 1:
					mHandler.sendEmptyMessage(1);
					break;
				case 2:
					mHandler.sendEmptyMessage(2);
					break;
				case 3:
					mHandler.sendEmptyMessage(3);
					break;
				}
				i++;
			}
		};
		timer.schedule(task, 0, 500);

	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * the Timer thread update the ImageView on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				cv_connection.setImageResource(png0);

				break;

			case 1:
				cv_connection.setImageResource(png1);

				break;

			case 2:
				cv_connection.setImageResource(png2);

				break;

			case 3:
				cv_connection.setImageResource(png3);

				break;

			}
		}
	};

	private void initListener() {
		findViewById(R.id.bt_feedback).setOnClickListener(this);
		findViewById(R.id.cv_connection).setOnClickListener(this);
		findViewById(R.id.tv_jump).setOnClickListener(this);
		findViewById(R.id.bt_service).setOnClickListener(this);
		findViewById(R.id.bt_connetdevice).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at t=0 and t=1500 exit; presses at t=0 and t=2500 both only show the
		// toast, and the second becomes the new reference time.
		if ((currentTime - touchTime) >= waitTime) {
			showToast("再按一次退出程序");
			touchTime = currentTime;
		} else {
			ActivityManager.getInstance().exit();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_connetdevice:
			connection();
			break;
		case R.id.tv_jump:
			// Skipping the binding still passes on any "jpush" extra this activity received, so
			// MainActivity can handle the pending push.
			String string = getIntent().getStringExtra("jpush");
			Intent i = new Intent(this, MainActivity.class);
			if (!TextUtils.isEmpty(string)) {
				i.putExtra("jpush", string);
			}
			startActivity(i);
			finish();
			break;
		case R.id.bt_feedback:
			startActivity(TellUSActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.bt_service:
			service();
			break;
		default:

			break;
		}
	}

	private void service() {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("webview", "wifierror");
		i.putExtra("webviewtitle", "问题自查");
		startActivity(i);
		AnimationUtil.startAnimation(this);
	}

	
	/***
	 * 添加新的设备
	 */
	private void connection() {
		// A new WifiAdmin is created on each click so the SSID and BSSID reflect the network
		// connected at that moment.
		wifiAdmin = new WifiAdmin(this);
		if (!wifiAdmin.checkWifi()) {
			ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
		} else {
			wifissid = wifiAdmin.getSSID();
			wifissid = wifiAdmin.updateSsid(wifissid);
			bssid = wifiAdmin.getBSSID();
			if (TextUtils.isEmpty(wifissid)) {
				ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			} else {
				showWIFIdialog();
			}
		}
	}

	private void showWIFIdialog() {
		viewConnection = LayoutInflater.from(this).inflate(R.layout.dialog_submit_psw, null);
		et_wifi_psw = (EditText) viewConnection.findViewById(R.id.et_wifi_psw);

		// Prefills the last password entered, which is saved each time a connection attempt
		// starts.
		et_wifi_psw.setText(sp.getString("WIFIpsw", ""));

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请输入" + wifissid + "的密码");
		dialog.setView(viewConnection);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					// Sets mShowing back to true so dismiss really closes the dialog, undoing the
					// false value the connect button may have left.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setPositiveButton("连接", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog ,int which) {
				
				// Spaces are removed only for the emptiness check, so "  " counts as empty; the
				// untrimmed text is what gets saved and sent.
				et_wifi_psw_string = et_wifi_psw.getText().toString().replaceAll(" ", "");
				if (et_wifi_psw_string.length() == 0) {
					ToastUtil.show(getApplicationContext(), "请输入密码");
						
						try {
							 // With mShowing set to false, the dismissal that follows this click
							 // is skipped and the dialog stays open for the user to type a
							 // password.
							 Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							    field.setAccessible(true);
							    field.set(dialog, false);
							dialog.dismiss();
							} 
							catch (Exception e) 
							{
							e.printStackTrace();
							}
					
				} else {
					
					hideKeyboard();
					sp.putString("WIFIpsw", et_wifi_psw.getText().toString());
					showProgressDialog();
					setProgressDialogTitle("绑定过程可能需要10-30秒 请稍候...");
					// isTimeout is reset after the countdown starts and before the task runs, so a
					// previous expired attempt cannot block this one's result.
					startTimer();
					isTimeout = true;
					
					// Parameter order is SSID, BSSID, password, hidden flag, matching the indexes
					// read in doInBackground.
					new EsptouchAsyncTask2()
							.execute(	new String[] { wifissid, bssid, et_wifi_psw.getText().toString(),isSsidHiddenStr });
				}
			}
		});
		dialog.show();
	}

	Handler doPostBindDeviceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is closed for every result code, not only on success.
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				sp.putInt("position", 0);

				Commons.HAVE_DEVICE = true;
				Commons.IS_EventBus = true;
				ToastUtil.show(FirstBindTankActivity.this, "绑定设备成功");
				String string = getIntent().getStringExtra("jpush");
				Intent i = new Intent(FirstBindTankActivity.this, MainActivity.class);
				if (!TextUtils.isEmpty(string)) {
					i.putExtra("jpush", string);
				}
				startActivity(i);
				// Posted after MainActivity is started, with Commons.IS_EventBus set to true just
				// above.
				EventBus.getDefault().post(new ProgessObj());
				finish();
				break;
			case 101:
				ToastUtil.show(FirstBindTankActivity.this, "绑定设备失败 请重试");
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络链接");
				break;
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				// An authentication failure clears the shared session state in Commons and
				// restarts from the loading screen.
				Commons.clean();
				startActivity(new Intent(FirstBindTankActivity.this,LoadingActivity.class));
				finish();
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};
	/**
	 * Runs only after a successful smart-config, when device_mac holds the BSSID Esptouch
	 * reported. The progress dialog stays open and only its title changes.
	 */
	private void doPostBindDevice() {
		setProgressDialogTitle("正在上传设备信息至服务器 请稍候...");
		hm.bindDevice(new HttpListener<BaseBean<Device>>() {

			private int result;

			@Override
			public void success(BaseBean<Device> baseBean) {
				result = baseBean.result;
				if (result == 100) {
					deviceObj = baseBean.data;
					// The MAC is copied into the server's device object before it is added to the
					// shared Commons.DEVICE list.
					deviceObj.setMacAddress(device_mac);// 将mac地址添加至设备参数中
					Commons.DEVICE.add(deviceObj);
				}
			}

			@Override
			public void finish() {
				// Forwards the last result code: 100 on success, the server's code on other
				// responses, -101 after error, or 0 if neither callback set it.
				doPostBindDeviceHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}
		}, Commons.USER.getUserId(), device_mac);
	}

	private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected IEsptouchResult doInBackground(String... params) {

			String apSsid = params[0];

			String apBssid = params[1];

			String apPassword = params[2];

			String isSsidHiddenStr = params[3];

			boolean isSsidHidden = false;

			// Only the exact string "YES" makes the SSID hidden; any other value leaves it false.
			if (isSsidHiddenStr.equals("YES")) {

				isSsidHidden = true;

			}

			System.out.println(apSsid + apBssid + isSsidHiddenStr);

			mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, FirstBindTankActivity.this);
			// Blocks this background thread until the smart-config attempt ends or interrupt() is
			// called from the countdown.
			IEsptouchResult result = mEsptouchTask.executeForResult();
			return result;
		}

		@Override
		protected void onPostExecute(IEsptouchResult result) {
			stopTimer();
			
			// A false isTimeout means the countdown already closed the progress dialog and showed
			// the timeout toast, so only the dialog is closed again here.
			if (isTimeout) {

				if (!result.isCancelled()) {
					if (result.isSuc()) {

						device_mac = "";

						// The BSSID reported by the configured device is used as its MAC address
						// for the bind request.
						device_mac = result.getBssid();

						doPostBindDevice();
					} else {
						dismissProgressDialog();
						ToastUtil.show(FirstBindTankActivity.this, "绑定设备失败 请重试");
					}
				} else {
					dismissProgressDialog();
					ToastUtil.show(FirstBindTankActivity.this, "绑定设备失败 请重试");
				}
			} else {
				dismissProgressDialog();
			}
		}
	}
}
