/*
 * Runs the control screen for one device, picked from Commons.DEVICE by the position saved in
 * SPUtil, over the TCP socket held in MainTabActivity.socket. LoginDevice opens that socket if
 * needed and starts a receive thread and a send thread. Every command is written into the static
 * MainTabActivity.map (key 1000 holds the command, key 1001 the mac) and, for a numbered channel,
 * into spmap. Status replies come back as BackInfoModelSeven_2F EventBus events that redraw the
 * eight toggles and the temperature. Three CountDownTimers act as reply timeouts or delayed
 * reconnects, and rl_setting_clickble blocks new taps until a reply or a timeout arrives.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.SetDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelSeven_2F;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice_EventBus;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MainSeven_2F_ControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Cleared in onDestroy so that a RefreshTimer finishing after the screen is gone shows no
	 * retry toast.
	 */
	private boolean isToast = true;
	/**
	 * Set false when a command or login is sent. It is set true again by a status reply, by any of
	 * the timers' onFinish, by OffLineDevice, or when the heat dialog opens.
	 */
	private boolean rl_setting_clickble = true; // 点击控制
	/**
	 * False during the onResume that follows onCreate, because onCreate has already called
	 * LoginDevice. The end of onResume sets it true so that later resumes reconnect or query.
	 */
	private boolean isFirstAPP = false;
	/**
	 * Set true by a status reply or a true network event, and false by socket errors or going
	 * offline. Taps and onResume use it to choose between sending a command and logging in again.
	 */
	private boolean DeviceOnLine = false;
	/**
	 * Each timer is created lazily on first start and reused after that; the matching stop method
	 * only cancels it.
	 */
	private TcpTimer TcpTimer;
	private RefreshTimer RefreshTimer;
	private WifiChangeTimer WifiChangeTimer;
	/**
	 * Goes into key 1001 of every TCP message and forms the prefix of the saved icon-name key. It
	 * stays empty if Commons.DEVICE has no entries.
	 */
	private String mac = "";
	private TextView tv_iconName_1, tv_iconName_2, tv_iconName_3,
			tv_iconName_4, tv_iconName_5, tv_iconName_6, tv_iconName_7,
			tv_iconName_8, tv_wendu, tv_control_1, tv_control_2, tv_control_3,
			tv_control_4, tv_control_5, tv_control_6, tv_control_7,
			tv_control_8, tv_offline, tv_typename, tv_dianliang,tv_humidity;
	private ImageView title_img_right;

	private SelectorImageView iv_control_1, iv_control_2, iv_control_3,
			iv_control_4, iv_control_5, iv_control_6, iv_control_7,
			iv_control_8;
	private SwipeRefreshLayout sw;
	private HttpManager hm = HttpManager.getInstance();
	private Dialog waterTempDialog;
	private SelectorImageView iv_hot;
	/**
	 * Set when a heat temperature is submitted, so that the next status reply closes the heat
	 * dialog.
	 */
	private Boolean isWaterDialog = false;
	private static final String wendu_text = "℃";
	private static final String hot_text = "- 加热 -";
	private static final String cold_text = "- 室内温度 -";
	/**
	 * Index in Commons.DEVICE of the device being deleted. delDevice sets it by matching the mac,
	 * and UIhandler uses it to remove the entry.
	 */
	private int position = 0;
	private SPUtil sp;
	/**
	 * Last status reply received. It presets the heat dialog and is handed to the time-setting
	 * screen.
	 */
	private BackInfoModelSeven_2F backInfoModelSeven_2F;
	private LinearLayout ll_dianliang, ll_wendu,ll_gif;

	/**
	 * Receives the result code of the delete request that delDevice posts from its HTTP listener.
	 * Codes 100 and 207 both count as success, and -101 is the listener's own code for a
	 * connection error.
	 */
	public Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown by delDevice is closed first, whatever the code.
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				// Drops the camera entry that has the same deviceId before the device itself is
				// removed, because the lookup needs the device still at index position.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(position).getDeviceId()
							.equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(position);
				if (Commons.DEVICE.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Keeps the saved selection pointing at the same device after removal. For
					// example, selection 3 and deleted index 1 gives selection 2. Deleted index 4
					// leaves 3 unchanged, and a selection of 0 stays 0.
					if (position <= Commons.DevicePosition) {
						if (Commons.DevicePosition == 0) {
							sp.putInt("position", Commons.DevicePosition);
						} else {
							Commons.DevicePosition--;
							sp.putInt("position", Commons.DevicePosition);
						}
					}
					Commons.IS_CAMERA = false;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				ToastUtil.show(MainSeven_2F_ControlActivity.this, "删除成功");
				MainSeven_2F_ControlActivity.this.finish();
				AnimationUtil
						.finishAnimation(MainSeven_2F_ControlActivity.this);
				break;
			case -101:
				ToastUtil
						.show(MainSeven_2F_ControlActivity.this, "请检查网络连接");
				break;
			case 101:
				ToastUtil.show(MainSeven_2F_ControlActivity.this, "删除失败");
				break;
			case 301:
				ToastUtil.show(MainSeven_2F_ControlActivity.this, "请求验证失败 请重新登陆");
				Commons.clean();
				startActivity(new Intent(MainSeven_2F_ControlActivity.this,
						LoadingActivity.class));
				break;
			case 302:
				ToastUtil.show(MainSeven_2F_ControlActivity.this, "未知操作");
				break;

			// Also covers 0, the listener's initial value when neither success nor error recorded
			// a code.
			default:
				ToastUtil.show(MainSeven_2F_ControlActivity.this, "服务器异常");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener, which attaches listeners to those views. init
		// must run before LoginDevice, because init sets sp and mac.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_seven_2f_control_activity);
		initView();
		initListener();
		init();
		LoginDevice();
		// A bad saved index only leaves the title unset instead of stopping the screen.
		try {
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView iv_logo=(ImageView) findViewById(R.id.iv_logo);
		TextView tv_logo = (TextView) findViewById(R.id.tv_logo);
		// Brand name and logo come from the vendor of the saved device. If the image fails to
		// load, Picasso shows the default logo.
		try {
			tv_logo.setText(Commons.DEVICE.get(sp.getInt("position", 0))
					.getVenderList().getBrandName());
			Picasso.with(MainSeven_2F_ControlActivity.this)
					.load(HttpManager.Store_URL
							+ Commons.DEVICE.get(sp.getInt("position", 0))
									.getVenderList().getLogo())
					.error(R.drawable.obtezo_logo_default).into(iv_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// If the saved position no longer exists, for example after a device was removed
		// elsewhere, the selection falls back to the first device.
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			Commons.DevicePosition = 0;
			sp.putInt("position", 0);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition)
						.getShowName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		Commons.IS_EventBus = true;
		// On later resumes an online device is only queried over the open socket; an offline one
		// goes through a full login.
		if (isFirstAPP) {
			if (DeviceOnLine) {
				checkDevice();
			} else {
				LoginDevice();
			}

		}

		isFirstAPP = true;
		// Reloaded on every resume so that icon names changed on another screen show up here.
		getLocalIconName();

	}

	@Override
	protected void onDestroy() {
		// Timers are cancelled so that their onFinish callbacks no longer touch this screen's
		// views. Closing the socket sets the shared field to null.
		isToast = false;
		EventBus.getDefault().unregister(this);
		closeSoket();
		stopAllTimer();
		super.onDestroy();
	}

	/**
	 * Errors while closing are ignored. The shared field is set to null either way, so the next
	 * LoginDevice opens a new socket.
	 */
	public void closeSoket() {
		if (MainTabActivity.socket != null) {
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {

			}
		}
		MainTabActivity.socket = null;
	}

	private void stopAllTimer() {
		StopWifiChangeTimer();
		stopRefreshTimer();
		stopTimer();
	}

	/**
	 * Sends a Query over the existing socket from a background thread. No receive thread is
	 * started here, unlike in LoginDevice.
	 */
	private void checkDevice() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "Query");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * The saved value is a JSON list of strings. It is used only when it holds exactly eight
	 * entries, and an empty entry keeps that label's current text. For example, an eight-item list
	 * with an empty second item leaves label 2 unchanged. A parse failure leaves all labels as
	 * they are.
	 */
	public void getLocalIconName() {
		String iconName = sp.getString(mac + "ICONNAME");
		if (!TextUtils.isEmpty(iconName)) {
			List<String> list = new ArrayList<String>();
			try {
				list = new Gson().fromJson(iconName,
						new TypeToken<List<String>>() {
						}.getType());
				if (list != null && list.size() == 8) {
					if (!TextUtils.isEmpty(list.get(0)))
						tv_iconName_1.setText(list.get(0));
					if (!TextUtils.isEmpty(list.get(1)))
						tv_iconName_2.setText(list.get(1));
					if (!TextUtils.isEmpty(list.get(2)))
						tv_iconName_3.setText(list.get(2));
					if (!TextUtils.isEmpty(list.get(3)))
						tv_iconName_4.setText(list.get(3));
					if (!TextUtils.isEmpty(list.get(4)))
						tv_iconName_5.setText(list.get(4));
					if (!TextUtils.isEmpty(list.get(5)))
						tv_iconName_6.setText(list.get(5));
					if (!TextUtils.isEmpty(list.get(6)))
						tv_iconName_7.setText(list.get(6));
					if (!TextUtils.isEmpty(list.get(7)))
						tv_iconName_8.setText(list.get(7));
				}
			} catch (Exception e) {
			}

		}
	}

	private void initView() {
		ImageView iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
		ImageView iv_bg2 = (ImageView) findViewById(R.id.iv_bg2);
		// Both backgrounds and the loading animation are loaded through Glide rather than set
		// directly.
		Glide.with(this).load(R.drawable.sevenbg1).into(iv_bg1);
		Glide.with(this).load(R.drawable.sevenbg2).into(iv_bg2);

		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);

		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		
		tv_humidity=(TextView) findMyViewById(R.id.tv_humidity);

		iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
		iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
		iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
		iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
		iv_control_5 = (SelectorImageView) findMyViewById(R.id.iv_control_5);
		iv_control_6 = (SelectorImageView) findMyViewById(R.id.iv_control_6);
		iv_control_7 = (SelectorImageView) findMyViewById(R.id.iv_control_7);
		iv_control_8 = (SelectorImageView) findMyViewById(R.id.iv_control_8);

		tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
		tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
		tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
		tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
		tv_control_5 = (TextView) findMyViewById(R.id.tv_control_5);
		tv_control_6 = (TextView) findMyViewById(R.id.tv_control_6);
		tv_control_7 = (TextView) findMyViewById(R.id.tv_control_7);
		tv_control_8 = (TextView) findMyViewById(R.id.tv_control_8);

		tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
		tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
		tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
		tv_iconName_4 = (TextView) findMyViewById(R.id.tv_iconName_4);
		tv_iconName_5 = (TextView) findMyViewById(R.id.tv_iconName_5);
		tv_iconName_6 = (TextView) findMyViewById(R.id.tv_iconName_6);
		tv_iconName_7 = (TextView) findMyViewById(R.id.tv_iconName_7);
		tv_iconName_8 = (TextView) findMyViewById(R.id.tv_iconName_8);

		tv_wendu = (TextView) findMyViewById(R.id.tv_wendu);
		tv_typename = (TextView) findMyViewById(R.id.tv_typename);
		tv_dianliang = (TextView) findMyViewById(R.id.tv_dianliang);
		ll_dianliang = (LinearLayout) findMyViewById(R.id.ll_dianliang);
		ll_wendu = (LinearLayout) findMyViewById(R.id.ll_wendu);
		ImageView iv_gif = (ImageView) findMyViewById(R.id.iv_gif);
		Glide.with(this).load(R.drawable.sevenloading).into(iv_gif);
		ll_gif = (LinearLayout) findMyViewById(R.id.ll_gif);
	}
	/**
	 * The overlay marks a command that is waiting for a reply. It is hidden by a status reply or
	 * by the TcpTimer timeout.
	 */
	private void showgif(){
		ll_gif.setVisibility(View.VISIBLE);
	}
	private void hidegif(){
		ll_gif.setVisibility(View.GONE);
	}
	private void initListener() {
		title_img_right.setOnClickListener(this);
		iv_control_1.setOnClickListener(this);
		iv_control_2.setOnClickListener(this);
		iv_control_3.setOnClickListener(this);
		iv_control_4.setOnClickListener(this);
		iv_control_5.setOnClickListener(this);
		iv_control_6.setOnClickListener(this);
		iv_control_7.setOnClickListener(this);
		iv_control_8.setOnClickListener(this);

		sw.setOnRefreshListener(this);

	}

	/**
	 * Registers with EventBus before the first login, so replies to that login can reach this
	 * screen. If the saved position is invalid it falls back to device 0 and saves 0. If the list
	 * is empty, mac stays empty.
	 */
	private void init() {
		EventBus.getDefault().register(this);
		sp = SPUtil.getInstance(this);
		isToast = true;
		isFirstAPP = false;
		try {
			mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition = sp.getInt("position", 0);
		} catch (Exception e) {
			try {
				mac = Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition = 0;
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Starts the 3.5 s reply timeout on the calling thread, then connects on a background thread,
	 * since Android forbids network I/O on the main thread. The receive and send threads share one
	 * socket. Any failure is only printed, and the RefreshTimer then reports a retry.
	 */
	private void LoginDevice() {
		startRefreshTimer();
		new Thread() {
			public void run() {
				super.run();
				try {
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
								HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"
								+ MainTabActivity.socket.getLocalPort());
					}
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					TcpReceiveThread receive = new TcpReceiveThread(
							MainTabActivity.socket);
					new Thread(receive).start();

					TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
							MainTabActivity.map);
					new Thread(send).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * A 3500 ms timeout. The 2000 ms tick does nothing, because onTick is empty.
	 */
	private void startRefreshTimer() {
		int x = 3500;
		int y = 2000;
		if (RefreshTimer == null) {
			RefreshTimer = new RefreshTimer(x, y);
		}
		RefreshTimer.start();
	}

	private void stopRefreshTimer() {
		if (RefreshTimer != null) {
			RefreshTimer.cancel();
		}
	}

	/**
	 * Fires when no status reply cancels it in time. It re-enables taps, blanks the temperature
	 * and stops the pull-to-refresh spinner.
	 */
	private class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {

			rl_setting_clickble = true;
			tv_wendu.setText("");
			sw.setRefreshing(false);
			if (isToast) {
				ToastUtil.showSpecial(MainSeven_2F_ControlActivity.this, "请重试");
			}
		}
	}

	/**
	 * Waits 2500 ms after a network change before logging in again.
	 */
	private void StartWifiChangeTimer() {
		int x = 2500;
		int y = 2000;
		if (WifiChangeTimer == null) {
			WifiChangeTimer = new WifiChangeTimer(x, y);
		}
		WifiChangeTimer.start();
	}

	private void StopWifiChangeTimer() {
		if (WifiChangeTimer != null) {
			WifiChangeTimer.cancel();
		}
	}

	private class WifiChangeTimer extends CountDownTimer {

		public WifiChangeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			LoginDevice();
		}
	}

	/**
	 * A 4000 ms timeout for one command. The 600 ms tick interval is unused.
	 */
	private void startTimer() {
		rl_setting_clickble = false;
		if (TcpTimer == null) {
			TcpTimer = new TcpTimer(4000, 600);
		}
		TcpTimer.start();
	}

	private void resetIVFlag() {
		rl_setting_clickble = true;
	}

	private void stopTimer() {
		if (TcpTimer != null) {
			TcpTimer.cancel();
		}
	}

	private class TcpTimer extends CountDownTimer {

		public TcpTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Clears every waiting state set by a tap or a heat submit, so the user can try again.
		 */
		@Override
		public void onFinish() {
			resetIVFlag();
			isWaterDialog = false;
			dismissProgressDialog();
			hidegif();
			ToastUtil.showSpecial(MainSeven_2F_ControlActivity.this, "请重试");
		}
	}

	/**
	 * A network change triggers a delayed login through WifiChangeTimer rather than an immediate
	 * one.
	 */
	public void onEventMainThread(NetworkChangBean event) {
		StartWifiChangeTimer();
	}

	public void onEventMainThread(ShareDevice event) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("deviceId",
				Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
		startActivity(intent);
		AnimationUtil.startAnimation(this);
	}

	/**
	 * Needs the device online, because the time-setting screen receives the last status reply.
	 */
	public void onEventMainThread(SetDevice event) {
		if (!DeviceOnLine) {
			ToastUtil.show(this, "设备已离线");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, TimeSettingFour_2F.class);
		intent.putExtra("BYTEOBJECT", backInfoModelSeven_2F);
		intent.putExtra("MAC", mac);
		startActivity(intent);
		AnimationUtil.startAnimation(this);
	}

	public void onEventMainThread(RenameDevice event) {
		Intent intent = new Intent(this, ChangeDeviceName_2F_Activity.class);
		intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
		intent.putExtra("position", sp.getInt("position", 0));
		startActivity(intent);
		AnimationUtil.startAnimation(this);

	}

	public void onEventMainThread(DeleteDevice event) {
		delDevice();

	}

	/**
	 * Any status reply ends all waiting. It hides the overlays, marks the device online and
	 * cancels the three timers. The temperature is sent in tenths of a degree, so 253 is shown as
	 * 25.3.
	 */
	public void onEventMainThread(BackInfoModelSeven_2F event) {
		hidegif();
		dismissProgressDialog();
		dismissProgressDialogCancelble();
		tv_offline.setVisibility(View.GONE);
		backInfoModelSeven_2F = event;
		DeviceOnLine = true;
		resetIVFlag();
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		tv_wendu.setText("" + event.getWendu() / 10.0f);

		// After a submit the heat dialog is closed. If it is still open after an iv_hot tap,
		// iv_hot is synced to onoff7 instead.
		if (isWaterDialog) {
			if (waterTempDialog != null) {
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}
		if (waterTempDialog != null) {
			if (waterTempDialog.isShowing()) {
				if (iv_hot != null) {
					if (Byte.toString(event.getOnoff7()).equals("1")) {
						iv_hot.toggle(true);
					} else {
						iv_hot.toggle(false);

					}
				}
			}

		}
		byte onoff1 = event.getOnoff1();
		byte onoff2 = event.getOnoff2();
		byte onoff3 = event.getOnoff3();
		byte onoff4 = event.getOnoff4();
		byte onoff5 = event.getOnoff5();
		byte onoff6 = event.getOnoff6();
		byte heatStatus = event.getHeatStatus();
		byte sarkLamp = event.getSarkLamp();
		// Status fields map to views as follows: onoff1 to control 2, onoff2 to 3, onoff3 to 4,
		// onoff4 to 7, onoff5 to 1, onoff6 to 5, heatStatus to 8 and sarkLamp to 6. These match
		// the channel numbers that onClick sends. Only the value 1 shows as on.
		if (Byte.toString(onoff1).equals("1")) {
			iv_control_2.toggle(true);

		} else {
			iv_control_2.toggle(false);

		}
		if (Byte.toString(onoff2).equals("1")) {
			iv_control_3.toggle(true);

		} else {
			iv_control_3.toggle(false);

		}
		if (Byte.toString(onoff3).equals("1")) {
			iv_control_4.toggle(true);

		} else {
			iv_control_4.toggle(false);

		}
		if (Byte.toString(onoff4).equals("1")) {
			iv_control_7.toggle(true);

		} else {
			iv_control_7.toggle(false);

		}
		if (Byte.toString(onoff5).equals("1")) {
			iv_control_1.toggle(true);

		} else {
			iv_control_1.toggle(false);

		}
		if (Byte.toString(onoff6).equals("1")) {
			iv_control_5.toggle(true);

		} else {
			iv_control_5.toggle(false);

		}
		if (Byte.toString(heatStatus).equals("1")) {
			iv_control_8.toggle(true);

		} else {
			iv_control_8.toggle(false);

		}
		if (Byte.toString(sarkLamp).equals("1")) {
			iv_control_6.toggle(true);

		} else {
			iv_control_6.toggle(false);

		}
		
		String str=Byte.toString(event.getHumidity());
		Log.i("sssssr", str);
		// A humidity of 0 hides the humidity label.
		if("0".equals(str)){
			tv_humidity.setVisibility(View.GONE);
		}else{
			tv_humidity.setVisibility(View.VISIBLE);
		}

	}

	public void onEventMainThread(ErrorSendObj Event) {
		L.i("===========发送方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveObj Event) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorSendToast Event) {
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveToast Event) {
		errorDevice();
	}

	/**
	 * All four socket error events end here. The socket is closed so that the next LoginDevice
	 * reconnects. Unlike OffLineDevice, the offline banner is not shown.
	 */
	private void errorDevice() {
		closeSoket();
		DeviceOnLine = false;
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		L.i("===========离线=============");
	}

	public void onEventMainThread(JpushDeleteDeviceMac Event) {
		// Only the device open on this screen causes it to close.
		if (mac.equals(Event.mac)) {
			ToastUtil.show(MainSeven_2F_ControlActivity.this, "您已失去设备的控制权");
			MainSeven_2F_ControlActivity.this.finish();
			AnimationUtil.finishAnimation(MainSeven_2F_ControlActivity.this);
		}
	}

	/**
	 * True marks the device online as soon as the Query is sent, before any reply. False cancels
	 * the login timeout and shows the offline state.
	 */
	public void onEventMainThread(Boolean isNetworkCanUse) {
		if (isNetworkCanUse) {
			checkDevice();
			DeviceOnLine = true;
		} else {
			stopRefreshTimer();
			OffLineDevice();
		}
		isWaterDialog = false;
		dismissProgressDialog();
	}

	private void OffLineDevice() {
		DeviceOnLine = false;
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		tv_offline.setVisibility(View.VISIBLE);
	}

	/** 删除设备 */
	private void delDevice() {
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alert.setMessage("确认删除设备？");
		alert.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int whichButton) {
						showProgressDialog();
						// success records the server's result code, and error records -101. finish
						// posts whichever code was recorded to UIhandler, which runs on the main
						// thread where it was created.
						hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
							private int result;

							@Override
							public void success(BaseBean<Device> baseBean) {
								result = baseBean.result;
							}

							@Override
							public void finish() {
								UIhandler.sendEmptyMessage(result);
							}

							@Override
							public void error(Exception e, String msg) {
								result = -101;// 无法连接到服务器
							}
						}, Commons.DEVICE.get(position).getDeviceId(),
								Commons.USER.getUserId());
					}
				});
		alert.setNegativeButton("取消", null);
		alert.show();
	}

	@Override
	public void onRefresh() {
		RefreshDevice();
	}

	/**
	 * Pull-to-refresh blocks taps and logs in again. The reply or RefreshTimer then stops the
	 * spinner.
	 */
	private void RefreshDevice() {
		rl_setting_clickble = false;
		Commons.is_ShowSpecial = true;
		LoginDevice();
	}

	/**
	 * Each control tap follows the same pattern. It blocks further taps, starts the 4 s timeout
	 * and shows the overlay. While offline the tap only logs in again. Otherwise a checked (on)
	 * view sends off for its channel, and an unchecked one sends on.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_typegone:
			// Shows the electricity panel, and a delayed task switches back to temperature after 3
			// s. Tapping again while the electricity panel shows returns to temperature at once.
			if (ll_wendu.getVisibility() == View.VISIBLE) {
				ll_dianliang.setVisibility(View.VISIBLE);
				ll_wendu.setVisibility(View.GONE);
				tv_typename.setText("当月电量");
				// 3秒后切回温度显示
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll_dianliang.setVisibility(View.GONE);
						ll_wendu.setVisibility(View.VISIBLE);
						tv_typename.setText("鱼缸温度");
					}
				}, 3000);

			} else {
				ll_dianliang.setVisibility(View.GONE);
				ll_wendu.setVisibility(View.VISIBLE);
				tv_typename.setText("鱼缸温度");

			}
			break;

		case R.id.iv_control_1:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_1.isChecked()) {
						OnDevice(5);
					} else {
						OFFDevice(5);
					}
				}

			}
			break;
		case R.id.iv_control_2:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_2.isChecked()) {
						OnDevice(1);
					} else {
						OFFDevice(1);
					}
				}

			}
			break;

		case R.id.iv_control_3:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_3.isChecked()) {
						OnDevice(2);
					} else {
						OFFDevice(2);
					}
				}

			}
			break;
		case R.id.iv_control_4:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_4.isChecked()) {
						OnDevice(3);
					} else {
						OFFDevice(3);
					}
				}
			}
			break;

		case R.id.iv_control_5:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_5.isChecked()) {
						OnDevice(6);
					} else {
						OFFDevice(6);
					}
				}
			}
			break;
		case R.id.iv_control_6:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_6.isChecked()) {
						SarkLampOn();
					} else {
						SarkLampOff();
					}

				}

			}
			break;
		// Turning channel 4 off asks for confirmation first, and no overlay is shown for that
		// path. Confirming starts the 4 s timeout again.
		case R.id.iv_control_7:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();

				if (!DeviceOnLine) {showgif();
					LoginDevice();
				} else {
					if (!iv_control_7.isChecked()) {showgif();
						OnDevice(4);
					} else {
						showOffWaterDialog(4);

					}
				}
			}
			break;
			
		// While online no timeout starts here, because showHeatWenduDialog re-enables taps itself.
		case R.id.iv_control_8:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				if (!DeviceOnLine) {showgif();
					startTimer();
					LoginDevice();
				} else {
					showHeatWenduDialog();
				}

			}
			break;
		case R.id.title_img_right:
			if (Commons.DEVICE != null
					&& "1".equals(Commons.DEVICE
							.get(sp.getInt("position", 0)).getIsMaster())) {
				// Couser==1 显示编辑和删除
				PopWindowDevice_EventBus popWindow = new PopWindowDevice_EventBus(
						this, true);
				popWindow.showPopupWindow(title_img_right);
				popWindow.showSet();
			} else {
				// Couser!=1显示删除
				PopWindowDevice_EventBus popWindow = new PopWindowDevice_EventBus(
						this, false);
				popWindow.showPopupWindow(title_img_right);
				popWindow.showSet();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wheel item i shows the text i+1, giving "1" to "51". The preset uses heatWendu/10 with
	 * integer division. For example, 280 gives "28", which is index 27. A value with no matching
	 * text, such as 5 giving "0", leaves index 0. Because "1" is checked separately, it then falls
	 * back to index 20, which shows "21".
	 */
	private void showHeatWenduDialog() {
		rl_setting_clickble = true;

		final String watertext[] = new String[51];
		for (int i = 0; i < watertext.length; i++) {
			watertext[i] = "" + (i + 1);
		}
		waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);
		final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
		Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
		iv_hot.toggle(false);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(
				this, watertext);
		wv_water.setViewAdapter(adapter2);
		waterTempDialog.show();

		if (backInfoModelSeven_2F != null) {
			if (Byte.toString(backInfoModelSeven_2F.getOnoff7()).equals("1")) {
				iv_hot.toggle(true);
			} else {
				iv_hot.toggle(false);
			}
			int tempcurrent = 0;
			String heatWenduStr = "" + backInfoModelSeven_2F.getHeatWendu() / 10;
			for (int i = 0; i < watertext.length; i++) {
				if (heatWenduStr.equals(watertext[i])) {
					tempcurrent = i;
					break;
				}
			}
			if (tempcurrent == 0) {
				if ("1".equals(heatWenduStr)) {
					wv_water.setCurrentItem(tempcurrent);
				} else {
					wv_water.setCurrentItem(20);
				}
			} else {
				wv_water.setCurrentItem(tempcurrent);
			}
		} else {
			wv_water.setCurrentItem(20);
		}

		// Switches channel 7 directly from the dialog. The status reply updates iv_hot and closes
		// the cancellable progress dialog.
		iv_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showProgressDialogCancelble();
				if (iv_hot.isChecked()) {
					// 关闭
					OFFDevice(7);
				} else {
					OnDevice(7);
				}

			}
		});
		// Sends the selected text, so item 27 sends "28". isWaterDialog makes the next reply close
		// this dialog.
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isWaterDialog = true;
				showgif();
				startTimer();
				setHotWater(watertext[wv_water.getCurrentItem()]);
			}
		});
	}

	/**
	 * spmap key 1 carries the channel number, and key 1000 carries "1" for on. Both maps are
	 * static and shared, so each command overwrites the previous command's entries before its send
	 * thread reads them.
	 */
	private void OnDevice(final int timer_number) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "1");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * Same as OnDevice, but key 1000 carries "0" for off.
	 */
	private void OFFDevice(final int timer_number) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "0");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * The lamp uses a named command with no channel number, so spmap is not written.
	 */
	private void SarkLampOn() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOn");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			}
		}.start();
	}

	private void SarkLampOff() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOff");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * Key 6 carries the chosen temperature as the wheel's text, for example "28".
	 */
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map
						.put(1000, "HotWaterTemp");
				MainTabActivity.map.put(6, hot_water_temp);
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * Cancel only closes the dialog. Confirm sends off for the given channel and starts the reply
	 * timeout.
	 */
	private void showOffWaterDialog(final int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setCancelable(true);
		builder.setMessage("确认关闭循环泵");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				OFFDevice(num);
				startTimer();
			}
		});
		builder.show();
	}
}
