/*
 * Screen that drives one four-channel device over a raw TCP socket shared through static fields of
 * MainTabActivity. onCreate builds the views, registers for EventBus, resolves the device mac from
 * the saved list position and calls LoginDevice, which opens the socket if needed and starts a
 * receive thread and a send thread. Every command writes its name under key 1000 and the mac under
 * key 1001 of the shared MainTabActivity.map, with the channel number under key 1 of spmap when
 * needed, and hands both maps to a new TcpSendThread. Replies and socket errors come back as
 * EventBus events on the main thread, where they update the toggles and temperature labels. Three
 * CountDownTimers bound the refresh, the command and the reconnect waits, and the
 * rl_setting_clickble flag keeps a second command from starting while one is pending.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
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
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.tcp.BackInfoModelFour_3F;
import com.obtezo.tcp.BackInfoModelFour_3F_XunGet;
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

public class MainFour_3F_ControlActivity extends BaseGradeActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ImageView title_img_right;
	private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4,
			tv_offline, tv_iconName_1, tv_iconName_2, tv_iconName_3,
			tv_iconName_4, tv_wendu3, tv_wendu4;
	private SelectorImageView iv_control_4, iv_control_2, iv_control_1,
			iv_control_3;
	private SPUtil sp;
	private SwipeRefreshLayout sw;
	private CountDownTimer WifiChangeTimer;
	/**
	 * Cleared in onDestroy so that a refresh timer that finishes late does not toast over another
	 * screen.
	 */
	private boolean isToast = true;
	/**
	 * Gate for the control buttons. It is false while a command or refresh is pending, and it is
	 * set back to true by a status reply, by either timer finishing, or by the offline path.
	 */
	private boolean rl_setting_clickble = true;
	/**
	 * Stays false until the end of the first onResume, so the resume right after onCreate (which
	 * already called LoginDevice) does not log in a second time.
	 */
	private boolean isFirstAPP = false;
	/**
	 * Set to true by a status reply or by a true online event, and set to false on socket errors
	 * or offline. It decides whether a tap sends a command or only tries to log in again.
	 */
	private boolean DeviceOnLine = false;
	private CountDownTimer RefreshTimer;
	private CountDownTimer TcpTimer;
	/**
	 * Mac of the device at the saved list position. It stays empty if the device list is empty,
	 * and it is the key for both the TCP commands and the locally stored icon names.
	 */
	private String mac = "";
	private HttpManager hm = HttpManager.getInstance();
	private Dialog waterTempDialog;

	private TextView tv_wendu;
	/**
	 * Last status received. It is passed to the time-setting screen and used to preselect the
	 * heating dialog, and it is null until the first reply.
	 */
	private BackInfoModelFour_3F backInfoModelFour_3F;
	private LinearLayout ll_gif;

	// 水温加热
	private SelectorImageView iv_hot;
	private Boolean isWaterDialog = false;
	private static final String cold_text = "- 室内温度 -";
	private static final String hot_text = "- 加热 -";
	private static final String wendu_text = "℃";
	/**
	 * Index of the device chosen for deletion. delDevice sets it, and UIhandler reads it later
	 * when the HTTP result arrives.
	 */
	private int position = 0;
	/**
	 * Zero means no loop query has been sent for channel 3 since it was last seen off. The first
	 * status showing channel 3 on sends the query and sets this to 1, later ones show the
	 * sterilization value from the status, and a status with channel 3 off resets it.
	 */
	private int showxuntiem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_four_3f_control_activity);
		// Order matters here: views must exist before listeners are attached, and init must set sp
		// and mac before LoginDevice sends the mac.
		initView();
		initListener();
		init();
		LoginDevice();
		try {
			// Commons.DevicePosition was just set by init. If the list is empty the exception is
			// only printed and the title stays unset.
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
		TextView tv_logo = (TextView) findViewById(R.id.tv_logo);
		try {
			// Vendor data is read from the position stored in sp, which init keeps equal to
			// Commons.DevicePosition.
			tv_logo.setText(Commons.DEVICE.get(sp.getInt("position", 0))
					.getVenderList().getBrandName());
			Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo()).error(R.drawable.obtezo_logo_default).into(iv_logo);
		} catch (Exception e) {
			// A device with no vendor keeps the default logo and text.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());

		} catch (Exception e) {
			// If the stored position no longer points into the device list (for example after a
			// deletion elsewhere), it falls back to the first device and persists that choice.
			Commons.DevicePosition = 0;
			sp.putInt("position", 0);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition)
						.getShowName());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		Commons.IS_EventBus = true;
		// Only later resumes reach this point. An online device is asked for a fresh status, and
		// an offline one goes through the full login again.
		if (isFirstAPP) {
			if (DeviceOnLine) {
				checkDevice();
			} else {
				LoginDevice();
			}
		}
		isFirstAPP = true;
		getLocalIconName();
	}

	@Override
	protected void onDestroy() {
		// Turned off first so that no timer callback toasts while the activity is going away.
		isToast = false;
		EventBus.getDefault().unregister(this);
		// The socket is shared, so closing it here also ends the connection that MainTabActivity
		// holds.
		closeSoket();
		stopAllTimer();
		super.onDestroy();

	}

	public void closeSoket() {
		// Any close failure is ignored, and the field is always nulled, so the next LoginDevice
		// opens a new connection.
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

	private void checkDevice() {
		// Sends a Query for this mac over the existing socket. Only a send thread is started here,
		// not a receive thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "Query");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(ts).start();

			}

		}.start();
	}

	public void getLocalIconName() {
		// Expects a JSON array of four strings saved under the mac plus ICONNAME. For example,
		// ["Pump","","Lamp","Heat"] relabels icons 1, 3 and 4, while icon 2 keeps its layout text.
		// Arrays of any other length and unparsable JSON are ignored.
		String name = sp.getString(mac + "ICONNAME");
		if (!TextUtils.isEmpty(name)) {
			List<String> xxMlist = new ArrayList<String>();
			Gson mGson = null;
			mGson = new Gson();
			try {
				xxMlist = mGson.fromJson(name,
						new TypeToken<List<String>>() {
						}.getType());
				if (xxMlist != null && xxMlist.size() == 4) {
					if (!TextUtils.isEmpty(xxMlist.get(0))) {
						tv_iconName_1.setText(xxMlist.get(0));
					}
					if (!TextUtils.isEmpty(xxMlist.get(1))) {
						tv_iconName_2.setText(xxMlist.get(1));
					}
					if (!TextUtils.isEmpty(xxMlist.get(2))) {
						tv_iconName_3.setText(xxMlist.get(2));
					}
					if (!TextUtils.isEmpty(xxMlist.get(3))) {
						tv_iconName_4.setText(xxMlist.get(3));
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/** 初始化view */
	private void initView() {
		// Loads the backgrounds and the loading animation with Glide, caches the views used later,
		// and wires the controller and camera buttons.
		ImageView iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
		ImageView iv_bg2 = (ImageView) findViewById(R.id.iv_bg2);
		Glide.with(this).load(R.drawable.petsbg1).into(iv_bg1);
		Glide.with(this).load(R.drawable.petsbg3).into(iv_bg2);

		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
		iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
		iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
		iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
		tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
		tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
		tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
		tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
		tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
		tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
		tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
		tv_iconName_4 = (TextView) findMyViewById(R.id.tv_iconName_4);
		tv_wendu3 = (TextView) findMyViewById(R.id.tv_wendu3);
		tv_wendu4 = (TextView) findMyViewById(R.id.tv_wendu4);

		tv_wendu = (TextView) findMyViewById(R.id.tv_wendu);
		ImageView iv_gif = (ImageView) findMyViewById(R.id.iv_gif);
		Glide.with(this).load(R.drawable.sevenloading).into(iv_gif);
		ll_gif = (LinearLayout) findMyViewById(R.id.ll_gif);

		findViewById(R.id.bt_controller).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the device-change screen for the device at the saved position and
						// finishes this one, so the socket and timers are released through
						// onDestroy.
						Intent i = new Intent(
								MainFour_3F_ControlActivity.this,
								PetDeviceChange_3F_Activity.class);
						i.putExtra("device",
								Commons.DEVICE
										.get(sp.getInt("position", 0)));
						startActivity(i);
						MainFour_3F_ControlActivity.this.finish();
						AnimationUtil
								.startAnimation(MainFour_3F_ControlActivity.this);

					}
				});

		findViewById(R.id.bt_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String cameraId = "";
						boolean isCamera = false;
						// Finds the camera bound to the current device by device id. Only the
						// first matching binding is used.
						for (DeviceCamera df : Commons.DeviceCamera) {
							if (df.deviceId.equals(Commons.DEVICE.get(sp
									.getInt("position", 0)).getDeviceId())) {
								cameraId = df.cameraId;
								isCamera = true;
								break;
							}
						}

						if (isCamera) {
							if (Commons.CAMERA == null) {
								return;
							}
							Intent i = new Intent(
									MainFour_3F_ControlActivity.this,
									MonitorActivity.class);
							int position = 0;

							// Looks up the index of that camera in Commons.CAMERA. If no entry
							// matches, the index stays 0, so the first camera is opened.
							for (int j = 0; j < Commons.CAMERA.size(); j++) {
								if (cameraId
										.equals(Commons.CAMERA.get(j).cameraId)) {
									position = j;
								}
							}
							Commons.CameraPosition = position;
							Commons.IS_CAMERA = true;
							// Position and flag are persisted as well as kept in Commons, so the
							// monitor screen can restore them.
							sp.putInt("Camera_Position", position);
							sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
							startActivity(i);
							AnimationUtil
									.startAnimation(MainFour_3F_ControlActivity.this);
						} else {
							ToastUtil.show(MainFour_3F_ControlActivity.this,
									"暂未绑定摄像头");
						}
					}
				});
	}

	private void showgif() {
		ll_gif.setVisibility(View.VISIBLE);
	}

	private void hidegif() {
		ll_gif.setVisibility(View.GONE);
	}

	private void initListener() {
		// All of these route to this activity's onClick, which dispatches by view id.
		title_img_right.setOnClickListener(this);
		iv_control_1.setOnClickListener(this);
		iv_control_2.setOnClickListener(this);
		iv_control_3.setOnClickListener(this);
		iv_control_4.setOnClickListener(this);
		sw.setOnRefreshListener(this);
	}

	private void init() {
		// Registered before any socket thread is started, so replies posted by those threads are
		// not missed.
		EventBus.getDefault().register(this);
		sp = SPUtil.getInstance(this);
		isToast = true;
		isFirstAPP = false;
		try {
			// An index out of range falls back to the first device and rewrites the stored
			// position. An empty list leaves mac empty and the position unchanged.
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

	/** 如果Socket为null则新建Socket */
	private void LoginDevice() {
		// The refresh timer starts on the main thread before the connection attempt, so a failed
		// or silent connection still ends the spinner after 3.5 seconds with a retry toast. The
		// socket itself is opened on a worker thread because Android does not allow network calls
		// on the main thread.
		startRefreshTimer();
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					// 在线线程有Socket则不新建
					if (MainTabActivity.socket == null) {
						// A new socket is created only when none is shared. Each call still sets
						// Login and starts a fresh receive thread and send thread on that socket.
						MainTabActivity.socket = new Socket(
								HttpManager.FISH_URL,
								HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"
								+ MainTabActivity.socket.getLocalPort());
					}
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					TcpReceiveThread tRT = new TcpReceiveThread(
							MainTabActivity.socket);
					new Thread(tRT).start();
					TcpSendThread ts = new TcpSendThread(
							MainTabActivity.socket, MainTabActivity.map);
					new Thread(ts).start();
				} catch (Exception e) {
					// Connection failures are only logged here. The refresh timer started above
					// produces the visible retry message.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void startRefreshTimer() {
		// 3.5秒后关闭下拉刷新框
		if (RefreshTimer == null) {
			// Created once and restarted on each login. The 2000 ms tick does nothing, and only
			// onFinish at 3500 ms matters. A status reply cancels it through stopAllTimer.
			RefreshTimer = new CountDownTimer(3500, 2000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					rl_setting_clickble = true;
					// Reaching this point means no status arrived in time, so the stale
					// temperature is cleared and the controls are unlocked.
					tv_wendu.setText("");
					sw.setRefreshing(false);
					if (isToast) {
						ToastUtil.showSpecial(MainFour_3F_ControlActivity.this,
								"请重试");
					}
				}
			};
		}
		RefreshTimer.start();
	}

	private void stopRefreshTimer() {
		if (RefreshTimer != null) {
			RefreshTimer.cancel();
		}
	}

	private void StartWifiChangeTimer() {
		// 2.5秒后重新登录设备
		if (WifiChangeTimer == null) {
			// Waits 2.5 seconds after a network change before logging in again. Each further
			// change restarts the same timer.
			WifiChangeTimer = new CountDownTimer(2500, 2000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					LoginDevice();
				}
			};
		}
		WifiChangeTimer.start();
	}

	private void StopWifiChangeTimer() {
		if (WifiChangeTimer != null) {
			WifiChangeTimer.cancel();
		}
	}

	private void startTimer() {
		// Locks the controls again even if the caller already did. The 4000 ms timeout is
		// cancelled by a status reply, and if it expires the loading state is undone and the user
		// is asked to retry.
		rl_setting_clickble = false;
		// 4秒后关闭进度条
		if (TcpTimer == null) {
			TcpTimer = new CountDownTimer(4000, 600) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					resetIVFlag();
					hidegif();
					isWaterDialog = false;
					dismissProgressDialog();
					ToastUtil.showSpecial(MainFour_3F_ControlActivity.this,
							"请重试");
				}
			};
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

	public void onEventMainThread(NetworkChangBean msg) {
		// Network changes do not close the socket here. They only schedule a delayed LoginDevice.
		StartWifiChangeTimer();
	}

	public void onEventMainThread(ShareDevice msg) {
		Intent i = new Intent(MainFour_3F_ControlActivity.this,
				ShareActivity.class);
		i.putExtra("petdeviceId",
				Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
		startActivity(i);
		AnimationUtil.startAnimation(MainFour_3F_ControlActivity.this);
	}

	public void onEventMainThread(SetDevice msg) {
		// The time-setting screen needs live device data, so it opens only while the device is
		// marked online, and it receives the last status object.
		if (!DeviceOnLine) {
			ToastUtil.show(MainFour_3F_ControlActivity.this, "设备已离线");
			return;
		}
		Intent i = new Intent();
		i.setClass(MainFour_3F_ControlActivity.this,
				TimeSettingFour_3F.class);
		i.putExtra("BYTEOBJECT", backInfoModelFour_3F);
		i.putExtra("MAC", mac);
		startActivity(i);
		AnimationUtil.startAnimation(MainFour_3F_ControlActivity.this);
	}

	public void onEventMainThread(RenameDevice msg) {
		Intent i = new Intent(MainFour_3F_ControlActivity.this,
				ChangePetName_3F_Activity.class);
		// Passes both the device and its index so the rename screen can update the same list
		// entry.
		i.putExtra("device",
				Commons.DEVICE.get(sp.getInt("position", 0)));
		i.putExtra("position", sp.getInt("position", 0));
		startActivity(i);
		AnimationUtil.startAnimation(MainFour_3F_ControlActivity.this);
	}

	public void onEventMainThread(DeleteDevice msg) {
		delDevice();
	}

	/** 收到设备新的消息 */
	public void onEventMainThread(BackInfoModelFour_3F model) {
		// Any status reply ends every pending wait: the loading indicators, all three timers and
		// the button lock. The device is then marked online.
		hidegif();
		dismissProgressDialog();
		dismissProgressDialogCancelble();
		tv_offline.setVisibility(View.GONE);
		backInfoModelFour_3F = model;
		DeviceOnLine = true;
		resetIVFlag();
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		// The temperature arrives in tenths of a degree, so 253 is shown as 25.3.
		tv_wendu.setText("" + model.getWendu() / 10.0f);
        byte control1= model.getOnoff1();
        byte control2 =model.getOnoff2();
        byte control3 =model.getOnoff3();
        byte control4 =model.getOnoff4();
		// Byte.toString(x).equals("1") holds only when the byte is exactly 1. A value such as 2
		// shows the channel as off.
		if (Byte.toString(control1).equals("1")) {
			iv_control_1.toggle(true);
		} else {
			iv_control_1.toggle(false);
		}
		if (Byte.toString(control2).equals("1")) {
			iv_control_2.toggle(true);
		} else {
			iv_control_2.toggle(false);
		}
		if (Byte.toString(control3).equals("1")) {
			iv_control_3.toggle(true);
			// The first status with channel 3 on asks for the loop data, whose reply fills
			// tv_wendu3. Later statuses show the sterilization value cast to int.
			if(showxuntiem==0){
				showxuntiem =showxuntiem+1;
				Water_XunQuery(3);
			}else{
				tv_wendu3.setText(""+(int)model.getSterilization());
			}
		}else{
			showxuntiem =0;
			iv_control_3.toggle(false);
			tv_wendu3.setText("");
		}
		if (Byte.toString(control4).equals("1")) {
			iv_control_4.toggle(true);
			// Heating temperature in tenths as well: 400 is shown as 40.0.
			tv_wendu4.setText(""+(model.getHeatWendu()/10.0f));
		} else {
			iv_control_4.toggle(false);
			tv_wendu4.setText("");
		}
	}

	// -----------------关于socket状态的EventBus---------------
	public void onEventMainThread(ErrorSendObj msg) {
		L.i("===========发送方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveObj msg) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorSendToast msg) {
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveToast msg) {
		errorDevice();
	}

	private void errorDevice() {
		// Drops the broken socket so the next login reconnects, and tells other screens through
		// ErrorSendTimeSetting. Unlike OffLineDevice, it neither shows the offline label nor
		// unlocks the buttons.
		closeSoket();
		DeviceOnLine = false;
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		L.i("===========离线=============");
	}

	// -----------------------------------------------------------------------
	// 别的用户删除了设备

	public void onEventMainThread(JpushDeleteDeviceMac msg) {
		// Sent when another user removes this device. Only the screen showing that same mac
		// closes.
		if (mac.equals(msg.mac)) {
			ToastUtil.show(this, "您已失去设备的控制权");
			this.finish();
			AnimationUtil.finishAnimation(MainFour_3F_ControlActivity.this);
		}
	}

	// 设备在线状态应答
	public void onEventMainThread(Boolean msg) {
		// True means the device is online, so a Query follows to fetch its full status. False
		// stops the refresh wait and switches the screen to the offline state.
		if (msg) {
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

		// Unlocks the controls so a later tap can retry, which goes through LoginDevice while
		// DeviceOnLine is false.
		DeviceOnLine = false;
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		tv_offline.setVisibility(View.VISIBLE);
	}

	private void delDevice() {
		// Finds the list index of the current mac. If nothing matches, position keeps its previous
		// value, which starts at 0.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		b.setMessage("确认删除设备？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				// The listener stores the result code in success or -101 in error. finish then
				// posts whatever code was stored to UIhandler, so the outcome is handled on the
				// main thread.
				hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
					private int result;

					@Override
					public void success(BaseBean<Device> t) {
						result = t.result;
					}

					@Override
					public void finish() {
						UIhandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String s) {
						result = -101;
					}
				}, Commons.DEVICE.get(position).getDeviceId(),
						Commons.USER.getUserId());
			}
		});
		b.setNegativeButton("取消", null);
		b.show();
	}

	public Handler UIhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what carries the server result code from the delete request, or -101 for a
			// network error.
			dismissProgressDialog();
			switch (msg.what) {
			// Code 100 falls through to 207, so both are handled as a successful deletion.
			case 100:
				// 删除成功
			case 207:
				// Removes the camera binding of the deleted device before the device itself, while
				// position still points at it.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(position).getDeviceId()
							.equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(position);
				if (Commons.DEVICE.size() == 0) {
					/***** 需要返回空页 ****/
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Keeps the selected index on the same device after removal. For example, with
					// devices A, B and C and C selected at index 2, deleting B (index 1) moves the
					// selection to 1, which is still C. At index 0 it stays 0, which is now the
					// next device.
					if (position <= Commons.DevicePosition) {
						if (Commons.DevicePosition == 0) {
							sp.putInt("position", Commons.DevicePosition);
						} else {
							Commons.DevicePosition = Commons.DevicePosition - 1;
							sp.putInt("position", Commons.DevicePosition);
						}
					}
					Commons.IS_CAMERA = false;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				ToastUtil.show(MainFour_3F_ControlActivity.this, "删除成功");
				MainFour_3F_ControlActivity.this.finish();
				AnimationUtil
						.finishAnimation(MainFour_3F_ControlActivity.this);
				break;
			case 101:
				ToastUtil.show(MainFour_3F_ControlActivity.this, "删除失败");
				break;
			case -101:
				ToastUtil.show(MainFour_3F_ControlActivity.this, "请检查网络连接");
				break;
			case 301:
				ToastUtil.show(MainFour_3F_ControlActivity.this, "请求验证失败 请重新登陆");
				// Code 301 clears the session data in Commons and returns to the loading screen.
				Commons.clean();
				startActivity(new Intent(MainFour_3F_ControlActivity.this,
						LoadingActivity.class));
				break;
			case 302:
				ToastUtil.show(MainFour_3F_ControlActivity.this, "未知操作");
				break;
			default:
				ToastUtil.show(MainFour_3F_ControlActivity.this, "服务器异常");
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		RefreshDevice();
	}

	private void RefreshDevice() {
		// Pull-to-refresh locks the controls and logs in again. The refresh timer or a status
		// reply ends the spinner.
		rl_setting_clickble = false;
		Commons.is_ShowSpecial = true;
		LoginDevice();
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_img_right:
			// getIsMaster of "1" opens the popup with the extra owner options. Any other value
			// opens the reduced one.
			if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0))
					.getIsMaster())) {
				PopWindowDevice_EventBus pwd11 = new PopWindowDevice_EventBus(
						this, true);
				pwd11.showPopupWindow(title_img_right);
				pwd11.showPetSet();
			} else {
				PopWindowDevice_EventBus pwd11 = new PopWindowDevice_EventBus(
						this, false);
				pwd11.showPopupWindow(title_img_right);
				pwd11.showPetSet();
			}
			break;
		case R.id.iv_control_1:
			// All four channels use the same flow: take the lock, start the 4-second timeout, and
			// show the loading animation. When offline, only a login is attempted and the tap
			// sends no command.
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (DeviceOnLine) {
					// The command requested is the opposite of the toggle's current state, and the
					// toggle itself changes only when a status reply arrives.
					if (!iv_control_1.isChecked()) {
						OnDevice(1);
					} else {
						OFFDevice(1);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_control_2:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (DeviceOnLine) {
					if (!iv_control_2.isChecked()) {
						OnDevice(2);
					} else {
						OFFDevice(2);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_control_3:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (DeviceOnLine) {
					if (!iv_control_3.isChecked()) {
						OnDevice(3);
					} else {
						OFFDevice(3);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_control_4:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				startTimer();
				showgif();
				if (DeviceOnLine) {
					if (!iv_control_4.isChecked()) {
						OnDevice(4);
					} else {
						OFFDevice(4);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showHeatWenduDialog() {
		rl_setting_clickble = true;
		// Wheel values are the strings "5" to "50", 46 in all, so index i shows i + 5 degrees.
		final String temps[] = new String[46];
		for (int i = 0; i < 46; i++) {
			temps[i] = i + 5 + "";
		}

		waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);
		final WheelView wv_water = (WheelView) window
				.findViewById(R.id.wv_water);
		Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
		iv_hot.toggle(false);
		wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));
		waterTempDialog.show();
		if (backInfoModelFour_3F != null) {
			if (Byte.toString(backInfoModelFour_3F.getWarn_onoff()).equals("1")) {
				iv_hot.toggle(true);
			} else {
				iv_hot.toggle(false);
			}

			// Integer division drops the tenths: a stored 385 becomes "38", found at index 33.
			String showwendu = "" + backInfoModelFour_3F.getHeatWendu() / 10;
			int j = 0;
			for (int i = 0; i < 46; i++) {
				if (showwendu.equals(temps[i])) {
					j = i;
					break;
				}
			}
			// Index 0 means either "5" or no match. Only an actual "5" keeps index 0, and an
			// unmatched value defaults to index 15, which is 20 degrees.
			if (j == 0) {
				if ("5".equals(showwendu)) {
					wv_water.setCurrentItem(j);
				} else {
					wv_water.setCurrentItem(15);
				}
			} else {
				wv_water.setCurrentItem(j);
			}
		} else {
			wv_water.setCurrentItem(15);
		}
		iv_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialogCancelble();
				// The heating switch is channel 7, and each tap requests the opposite of its
				// current state.
				if (iv_hot.isChecked()) {
					OFFDevice(7);
				} else {
					OnDevice(7);
				}
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting sends the selected temperature string and arms the same 4-second
				// timeout as the channel buttons.
				isWaterDialog = true;
				showgif();
				startTimer();
				setHotWater(temps[wv_water.getCurrentItem()]);

			}
		});

	}

	/**
	 * Key 1000 set to "1" means on, and the channel goes into spmap key 1. The shared maps
	 * themselves go to TcpSendThread, so it sends whatever these keys hold when it reads them.
	 */
	private void OnDevice(final int timer_number) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "1");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(ts).start();

			}

		}.start();
	}

	private void OFFDevice(final int timer_number) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				// Same as OnDevice except that the command value is "0".
				MainTabActivity.map.put(1000, "0");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(ts).start();

			}

		}.start();
	}

	private void SarkLampOn() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Sends only a command name and the mac, with no channel in spmap.
				MainTabActivity.map.put(1000, "SarkLampOn");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(ts).start();

			}

		}.start();
	}

	private void SarkLampOff() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOff");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(ts).start();

			}

		}.start();
	}

	private void setHotWater(final String hot_water_temp) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "HotWaterTemp");
				// The temperature goes under key 6 next to the command and mac keys, for example
				// "38" from the wheel.
				MainTabActivity.map.put(6, hot_water_temp);
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(ts).start();
			}
		}.start();
	}

	/**
	 * Asks for confirmation before turning channel num off. Cancelling sends nothing and starts no
	 * timer.
	 */
	private void showOffWaterDialog(final int num) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setCancelable(true);
		dialog.setMessage("确认关闭循环泵");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OFFDevice(num);
				startTimer();
			}
		});
		dialog.show();
	}

	public void Water_XunQuery(int i) {
			xunGet(i);
	}

	/**
	 * Only loop replies for channel 3 change the screen, and only while its toggle is still on.
	 * The duration is shown as a whole number.
	 */
	public void onEventMainThread(BackInfoModelFour_3F_XunGet msg) {
		if (msg.getNumber() == 1) {
		} else if (msg.getNumber() == 2) {
		} else if (msg.getNumber() == 3) {
			if (iv_control_3.isChecked()) {
				tv_wendu3.setText(""+(int)msg.getDuration());
			} 
		}
	}

	/**
	 * Sends PetQueryLoop with the channel number in spmap key 1, in the same form as the on and
	 * off commands.
	 */
	private void xunGet(final int number) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, number);
				MainTabActivity.map.put(1000, "PetQueryLoop");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(ts).start();

			}

		}.start();
	}
}
