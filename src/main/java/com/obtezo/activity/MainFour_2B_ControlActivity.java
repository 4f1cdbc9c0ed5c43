/*
 * Screen for controlling one networked device, chosen from the shared Commons.DEVICE list by the
 * saved "position" preference. It shows a temperature reading, a heat setpoint and the on/off
 * states of four switched outputs plus a heater, and it sends commands over the static
 * MainTabActivity.socket. Every command is written into the shared MainTabActivity.map (key 1000
 * holds the command name, key 1001 the device mac) on a background thread and handed to a new
 * TcpSendThread. Status replies and failures come back only as EventBus events handled by the
 * onEventMainThread overloads. Countdown timers act as timeouts: a status reply cancels them all,
 * and an expired timer shows the offline panel or a retry toast, while the rl_setting_clickble
 * flag lets only one control action run at a time.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelFour_2B;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DateFormatUtils;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.MyAnimationDrawable;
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
import java.util.List;

/**
 * Implements the pull-to-refresh callback. Clicks on every view registered in initListener go
 * through the onClick override below, which calls the base class handler first.
 */
public class MainFour_2B_ControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView iv_img, title_img_right, iv_left, iv_dragonfish;
	private TextView tv_watertemp, tv_left;
	// 各路控制开关
	private SelectorImageView iv_control_1, iv_control_2, iv_control_3,
			iv_control_4, iv_control_5,iv_control_6;
	// 各路控制的加载提示及名称
	private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4,
			tv_control_5,tv_control_6, tv_iconName_1, tv_iconName_2,
			tv_iconName_3, tv_iconName_4, tv_iconName_5,tv_iconName_6;
	private SwipeRefreshLayout sw;
	private TextView tv_heatWendu, tv_heatWendu_text, tv_hot_temperature,
			tv_hot_colse;
	private RelativeLayout rl_watertemp, rl_offline;
	/**
	 * Mac address of the device shown here, looked up in init. It stays empty if Commons.DEVICE
	 * has no entries, and it is sent under key 1001 with every command.
	 */
	private String mac = "";
	private SPUtil sp;
	/**
	 * Lets only one control action run at a time. A click clears it; it is set again by
	 * resetIVFlag on a reply or timeout, by the refresh timer expiring, by OffLineDevice, and when
	 * the heat dialog opens.
	 */
	private boolean rl_setting_clickble = true;
	/**
	 * Latest status report from the device. It is null until the first reply, then it seeds the
	 * heat dialog and is passed to the timer settings screen.
	 */
	private BackInfoModelFour_2B backQueryObjFour_2B;
	private static final String wendu_text = "℃", cold_text = "- 室内温度 -",
			hot_text = "- 加热 -";
	/**
	 * False until the first onResume finishes, so the resume that follows onCreate does not repeat
	 * the login that onCreate has already started.
	 */
	private boolean isFirstAPP = false;
	/**
	 * Set by a status reply or a true Boolean event. It decides whether a click sends its command
	 * directly or logs in again first.
	 */
	private boolean DeviceOnLine = false;
	private Dialog waterTempDialog;
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Index in Commons.DEVICE of the device being deleted. delDevice finds it, and UIhandler reads
	 * it after the server answers.
	 */
	private int position = 0;
	/**
	 * Cleared in onDestroy so the refresh timer's retry toast is not shown once the screen is
	 * closing.
	 */
	private boolean isToast = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_four_2b_control_activity);
		initView();
		initListener();
		init();
		// LoginDevice must run after init, because the login thread sends the mac that init looks
		// up.
		LoginDevice();
		ReviewBrand();
		// 设置首部状态栏状态--显示设备名称
		try {
			// Commons.DevicePosition was just synced with the saved position by init. An
			// out-of-range index is caught and only printed.
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		iv_img = (ImageView) findMyViewById(R.id.iv_img);
		Picasso.with(this).load(R.drawable.main_bg).into(iv_img);
		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
		iv_left = (ImageView) findMyViewById(R.id.iv_left);
		tv_left = (TextView) findMyViewById(R.id.tv_left);
		rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);
		tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);
		iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish);
		rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline);
		iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
		iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
		iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
		iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
		iv_control_5 = (SelectorImageView) findMyViewById(R.id.iv_control_5);
		iv_control_6 = (SelectorImageView) findMyViewById(R.id.iv_control_6);
		tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
		tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
		tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
		tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
		tv_control_5 = (TextView) findMyViewById(R.id.tv_control_5);
		tv_control_6 = (TextView) findMyViewById(R.id.tv_control_6);
		tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
		tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
		tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
		tv_iconName_4 = (TextView) findMyViewById(R.id.tv_iconName_4);
		tv_iconName_5 = (TextView) findMyViewById(R.id.tv_iconName_5);
		tv_iconName_6 = (TextView) findMyViewById(R.id.tv_iconName_6);
		tv_heatWendu_text = (TextView) findMyViewById(R.id.tv_heatWendu_text);
		tv_heatWendu = (TextView) findMyViewById(R.id.tv_heatWendu);
		tv_hot_temperature = (TextView) findMyViewById(R.id.tv_hot_temperature);
		tv_hot_colse = (TextView) findMyViewById(R.id.tv_hot_colse);


	}

	private void initListener() {
		title_img_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		rl_offline.setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);

		iv_control_1.setOnClickListener(this);
		iv_control_2.setOnClickListener(this);
		iv_control_3.setOnClickListener(this);
		iv_control_4.setOnClickListener(this);
		iv_control_5.setOnClickListener(this);
		iv_control_6.setOnClickListener(this);
		sw.setOnRefreshListener(this);
	}

	// 龙鱼动画
	public void startDragonFish() {
		try {
			iv_dragonfish.setVisibility(View.VISIBLE);
			// Both completion callbacks are empty, so the animation runs with no follow-up. Any
			// exception while loading it is swallowed, and the fish view stays visible without
			// animating.
			MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish,
					iv_dragonfish, new Runnable() {
						@Override
						public void run() {
						}
					}, new Runnable() {
						@Override
						public void run() {
						}
					});
		} catch (Exception e) {
		}
	}

	private void init() {
		// Registering lets the onEventMainThread overloads receive status, error and menu events;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		sp = SPUtil.getInstance(this);
		isToast = true;
		isFirstAPP = false;
		// A saved position past the end of Commons.DEVICE throws. The fallback then switches to
		// the first device and saves 0. If the list is empty as well, mac stays empty and
		// DevicePosition is left unchanged.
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

	private void ReviewBrand() {
		try {
			// A device with no vendor entry gets the bundled default logo and the placeholder
			// brand name. Any exception, such as an out-of-range position, gives the same result.
			if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例公司");
			} else {
				// The logo URL is Store_URL plus the vendor's logo path, with
				// DateFormatUtils.getTime() appended as a query string. A load error falls back to
				// the default logo.
				Picasso.with(this)
						.load(HttpManager.Store_URL
								+ Commons.DEVICE.get(sp.getInt("position", 0))
										.getVenderList().getLogo() + "?"
								+ DateFormatUtils.getTime())
						.error(R.drawable.obtezo_logo_default).into(iv_left);
				tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getBrandName());

				L.i("厂家Logo="
						+ HttpManager.Store_URL
						+ Commons.DEVICE.get(sp.getInt("position", 0))
								.getVenderList().getLogo() + "?"
						+ DateFormatUtils.getTime());
			}

		} catch (Exception e) {
			iv_left.setImageResource(R.drawable.obtezo_logo_default);
			tv_left.setText("示例公司");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the current position no longer indexes Commons.DEVICE, it is reset to 0 and saved
		// before the title is tried again.
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			Commons.DevicePosition = 0;
			sp.putInt("position", Commons.DevicePosition);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition)
						.getShowName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		startDragonFish();
		Commons.IS_EventBus = true;
		// Skipped on the first resume. Later resumes send a Query when the device was online, or
		// start a new login when it was not.
		if (isFirstAPP) {
			if (DeviceOnLine) {
				checkDevice();
			} else {
				LoginDevice();
			}
		}
		isFirstAPP = true;
		// Custom names are reloaded on every resume, so a change to the stored names shows when
		// the screen is displayed again.
		getLocalIconName();
	}

	/** 得到本地缓存的iconName */
	public void getLocalIconName() {
		// Names are stored per device under the mac followed by ICONNAME, as a JSON array of
		// strings.
		String list_icon = sp.getString(mac + "ICONNAME");
		if (!TextUtils.isEmpty(list_icon)) {
			try {
				Gson gson = new Gson();
				List<String> list = gson.fromJson(list_icon,new TypeToken<List<String>>(){}.getType());
				// Only a list of exactly six entries is applied, one per name label in order. An
				// empty entry keeps that label's current text, and malformed JSON is ignored.
				if(list!=null && list.size() == 6){
					if (!TextUtils.isEmpty(list.get(0))) {
						tv_iconName_1.setText(list.get(0));
					}
					if (!TextUtils.isEmpty(list.get(1))) {
						tv_iconName_2.setText(list.get(1));
					}
					if (!TextUtils.isEmpty(list.get(2))) {
						tv_iconName_3.setText(list.get(2));
					}
					if (!TextUtils.isEmpty(list.get(3))) {
						tv_iconName_4.setText(list.get(3));
					}
					if (!TextUtils.isEmpty(list.get(4))) {
						tv_iconName_5.setText(list.get(4));
					}
					if (!TextUtils.isEmpty(list.get(5))) {
						tv_iconName_6.setText(list.get(5));
					}
				}
			} catch (Exception ignored) {
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The socket is a single static field shared through MainTabActivity, so closing and
		// nulling it here also drops the connection for any other screen using it.
		isToast = false;
		EventBus.getDefault().unregister(this);
		closeSoket();
		stopAllTimer();
		super.onDestroy();
	}

	private void stopAllTimer() {
		StopWifiChangeTimer();
		stopRefreshTimer();
		stopTimer();
	}

	/** 切换wifi 定时 */
	private CountDownTimer WifiChangeTimer;

	public void onEventMainThread(NetworkChangBean networkChang) {
		StartWifiChangeTimer();
	}

	/** 接到ShareDevice 再去分享 */
	public void onEventMainThread(ShareDevice device) {
		Intent intent = new Intent(this, ShareActivity.class);
		// The device id comes from the saved position, not from mac, so both must refer to the
		// same entry.
		intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0))
				.getDeviceId());
		startActivity(intent);
		AnimationUtil.startAnimation(MainFour_2B_ControlActivity.this);
	}

	/** 接到RenameDevice 再去重命名 */
	public void onEventMainThread(RenameDevice renameDevice) {
		Intent intent = new Intent(this, ChangeDeviceName_2B_Activity.class);
		intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
		intent.putExtra("position", sp.getInt("position", 0));
		startActivity(intent);
		AnimationUtil.startAnimation(MainFour_2B_ControlActivity.this);
	}

	/** 接到DeleteDevice 再去删除设备 */
	public void onEventMainThread(DeleteDevice deleteDevice) {
		delDevice();
	}

	private void delDevice() {
		// Finds the device by mac rather than by saved position. If no entry matches, position
		// keeps whatever value it held before.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage("确认删除设备？");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener stores the server result in success, or -101 in error, and
						// finish forwards whatever result holds as the message code to UIhandler,
						// which also dismisses this progress dialog. If finish runs before either,
						// result is still 0 and the generic server error is shown.
						showProgressDialog();
						hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
							private int result;

							@Override
							public void success(BaseBean<Device> data) {
								result = data.result;
							}

							@Override
							public void finish() {
								UIhandler.sendEmptyMessage(result);
							}

							@Override
							public void error(Exception e, String info) {
								result = -101;
							}
						}, Commons.DEVICE.get(position).getDeviceId(),
								Commons.USER.getUserId());
					}
				});
		alertDialog.setNegativeButton("取消", null);
		alertDialog.show();
	}

	private void StartWifiChangeTimer() {
		if (WifiChangeTimer == null) {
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

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper. Codes 100 and
	 * 207 mean the device was removed; 101, 302 and 301 are specific failures; -101 is the
	 * listener's network error; any other value shows a generic server error.
	 */
	public Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				// The camera entry is removed before the device itself, so that
				// Commons.DEVICE.get(position) still refers to the deleted device during the id
				// comparison.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(position).getDeviceId()
							.equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(position);
				// With no devices left, UnBindDevice is posted; otherwise the saved position
				// shifts to keep pointing at the same remaining device. Example: deleting index 1
				// while DevicePosition is 2 moves it to 1. Deleting index 0 while it is 0 leaves
				// 0, which now names the next device.
				if (Commons.DEVICE.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					if (position <= Commons.DevicePosition) {
						if (Commons.DevicePosition == 0) {
							sp.putInt("position", Commons.DevicePosition);
						} else {
							Commons.DevicePosition--;
							sp.putInt("position", Commons.DevicePosition);
						}
					}
					// IS_CAMERA is reset and saved whenever at least one device remains.
					Commons.IS_CAMERA = false;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				ToastUtil.show(MainFour_2B_ControlActivity.this, "删除成功");
				MainFour_2B_ControlActivity.this.finish();
				AnimationUtil
						.finishAnimation(MainFour_2B_ControlActivity.this);
				break;
			case 101:
				ToastUtil.show(MainFour_2B_ControlActivity.this, "删除失败");
				break;
			case 302:
				ToastUtil.show(MainFour_2B_ControlActivity.this, "未知操作");
				break;
			case 301:
				ToastUtil.show(MainFour_2B_ControlActivity.this, "请求验证失败 请重新登陆");
				// Clears the shared session state and opens LoadingActivity; this screen itself is
				// not finished here.
				Commons.clean();
				startActivity(new Intent(MainFour_2B_ControlActivity.this,
						LoadingActivity.class));
				break;
			case -101:
				ToastUtil.show(MainFour_2B_ControlActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(MainFour_2B_ControlActivity.this, "服务器异常");
				break;

			}
		}
	};

	/**
	 * Closes and then nulls the static socket, so the next LoginDevice opens a fresh connection.
	 * Errors from close are ignored.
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

	private void LoginDevice() {
		// The refresh timer starts before the connection attempt. Unless a status reply or a false
		// Boolean event cancels it within 3.5 seconds, it shows the offline panel and a retry
		// toast.
		startRefreshTimer();
		new Thread() {
			public void run() {
				super.run();
				try {
					// The socket is opened here, off the main thread, and only when none exists,
					// so consecutive logins reuse one connection until closeSoket nulls it.
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(
								HttpManager.FISH_URL,
								HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"
								+ MainTabActivity.socket.getLocalPort());
					}
					// The map is a static field that every command method here writes into, so
					// each one overwrites these keys before starting its sender.
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					// A new receive thread is started on every login, alongside a send thread for
					// the Login command. Any exception, such as a failed connect, is swallowed and
					// left to the refresh timer.
					TcpReceiveThread receive = new TcpReceiveThread(
							MainTabActivity.socket);
					new Thread(receive).start();
					TcpSendThread send = new TcpSendThread(
							MainTabActivity.socket, MainTabActivity.map);
					new Thread(send).start();
				} catch (Exception e) {
				}
			};
		}.start();
	}

	/**
	 * Sends a Query on the existing socket without opening one. It is called on resume while the
	 * device is marked online, and on a true Boolean event.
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
			};
		}.start();
	}

	/**
	 * Switches one output on: spmap key 1 holds the output number (1 to 4 from onClick), command
	 * "1" goes in key 1000, and this sender is also given spmap.
	 */
	private void OnDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "1");// --开
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * Same key layout as OnDevice, with command "0" for off.
	 */
	private void OFFDevice(final int timer_number) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "0");// --关
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				new Thread(send).start();
			};
		}.start();
	}

	/**
	 * Sends SarkLampOn with only the command and mac keys, and no spmap.
	 */
	private void SarkLampOn() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOn");// --开
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			};
		}.start();
	}

	private void SarkLampOff() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOff");// --关
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			};
		}.start();
	}

	/**
	 * The chosen setpoint text, for example "20", travels under key 6 beside the HotWaterTemp
	 * command.
	 */
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map
						.put(1000, "HotWaterTemp");// --指令
				MainTabActivity.map.put(6, hot_water_temp);// --值
				MainTabActivity.map.put(1001, mac);
				TcpSendThread send = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				new Thread(send).start();
			}
		}.start();
	}

	/**
	 * Set when the heat dialog's submit is pressed, so the next status reply closes the dialog. It
	 * is cleared on a reply, on the command timeout and on any Boolean event.
	 */
	private Boolean isWaterDialog = false;
	/**
	 * TcpTimer times out a control command after 4 seconds; RefreshTimer times out a login after
	 * 3.5 seconds.
	 */
	private CountDownTimer TcpTimer, RefreshTimer;

	/** 接到数据 */
	public void onEventMainThread(BackInfoModelFour_2B backQueryObjFour_2B) {
		dismissProgressDialog();
		dismissProgressDialogCancelble();
		// A reply marks the device online, hides the loading labels and cancels the wifi, refresh
		// and command timers, so none of their timeout handling runs after a successful reply.
		this.backQueryObjFour_2B = backQueryObjFour_2B;
		DeviceOnLine = true;
		resetIVFlag();
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		short Wendu = backQueryObjFour_2B.getRoomTemperature();
		rl_watertemp.setVisibility(View.VISIBLE);
		rl_offline.setVisibility(View.GONE);
		L.i("温度：" + Wendu);
		// getWendu is divided by 10f and keeps one decimal, so 253 shows as 25.3. The short room
		// temperature is divided by 10 in integer arithmetic, so 253 shows as 25℃.
		tv_watertemp.setText(backQueryObjFour_2B.getWendu() / 10f + "");
		tv_heatWendu.setText(this.backQueryObjFour_2B.getRoomTemperature() / 10
				+ wendu_text);
		tv_heatWendu_text.setText(cold_text);
		tv_heatWendu_text.setTextColor(getResources().getColor(
				R.color.color_cold));
		if (isWaterDialog) {
			if (waterTempDialog != null) {
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}

		/** 获取各路控制状态指示 */
		byte a_Status = backQueryObjFour_2B.getOnoff1();
		byte b_Status = backQueryObjFour_2B.getOnoff2();
		byte c_Status = backQueryObjFour_2B.getOnoff3();
		byte d_Status = backQueryObjFour_2B.getOnoff4();
		byte hotwater_flag = backQueryObjFour_2B.getHeatStatus();
		// Each output counts as on only when its status byte is exactly 1; any other value,
		// including 0 or an unknown code, shows it off.
		String E_Status = Byte.toString(a_Status);

		if (E_Status.equals("1")) {
			iv_control_1.toggle(true);
		} else {
			iv_control_1.toggle(false);
		}
		String F_Status = Byte.toString(b_Status);
		if (F_Status.equals("1")) {
			iv_control_2.toggle(true);

		} else {
			iv_control_2.toggle(false);
		}

		String G_Status = Byte.toString(c_Status);
		if (G_Status.equals("1")) {
			iv_control_3.toggle(true);

		} else {
			iv_control_3.toggle(false);

		}
		String H_Status = Byte.toString(d_Status);
		if (H_Status.equals("1")) {
			iv_control_4.toggle(true);
		} else {
			iv_control_4.toggle(false);
		}
		String hotwater = Byte.toString(hotwater_flag);
		// The heater status only decides which of the two setpoint labels is visible; both receive
		// the same setpoint text just below.
		if (hotwater.equals("1")) {
			iv_control_5.toggle(true);
			tv_hot_colse.setVisibility(View.GONE);
			tv_hot_temperature.setVisibility(View.VISIBLE);
		} else {
			iv_control_5.toggle(false);
			tv_hot_colse.setVisibility(View.VISIBLE);
			tv_hot_temperature.setVisibility(View.GONE);
		}
		tv_hot_temperature.setText(this.backQueryObjFour_2B.getHeatWendu() / 10
				+ wendu_text);
		tv_hot_colse.setText(this.backQueryObjFour_2B.getHeatWendu() / 10
				+ wendu_text);

	}

	/** 发送方，接收方异常 */
	public void onEventMainThread(ErrorSendObj errSendQuery) {
		L.i("===========发送方异常=============");
		// Sender and receiver failure events, including both toast variants, all end in
		// errorDevice.
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveObj errReceiveQuery) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorSendToast errorSendToast) {
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveToast errorReceiveToast) {
		errorDevice();
	}

	private void errorDevice() {
		// Nulling the socket forces the next LoginDevice to reconnect. Unlike OffLineDevice, this
		// path leaves rl_setting_clickble and the running timers unchanged, so a pending command
		// still ends through its own timeout.
		closeSoket();
		DeviceOnLine = false;
		tv_watertemp.setText("");
		tv_heatWendu.setText("");
		tv_heatWendu_text.setText("");
		rl_watertemp.setVisibility(View.GONE);
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		// ErrorSendTimeSetting is posted for other subscribers; this class has no handler for it.
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		rl_offline.setVisibility(View.VISIBLE);
		L.i("===========离线=============");
	}

	public void onEventMainThread(JpushDeleteDeviceMac jpushDeleteDeviceMac) {
		// Closes the screen only when the revoked mac is the one shown here.
		if (mac.equals(jpushDeleteDeviceMac.mac)) {
			ToastUtil.show(this, "您已失去设备的控制权");
			finish();
			AnimationUtil.finishAnimation(this);
		}
	}

	private void startRefreshTimer() {
		if (RefreshTimer == null) {
			// Created once and restarted by each LoginDevice. On finish it re-enables clicks,
			// clears the readings and shows the offline panel, without closing the socket.
			RefreshTimer = new CountDownTimer(3500, 2000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					rl_setting_clickble = true;
					tv_watertemp.setText("");
					tv_heatWendu.setText("");
					tv_heatWendu_text.setText("");
					rl_watertemp.setVisibility(View.GONE);
					sw.setRefreshing(false);
					rl_offline.setVisibility(View.VISIBLE);
					if (isToast) {
						ToastUtil.showSpecial(
								MainFour_2B_ControlActivity.this, "请重试");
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

	/**
	 * True sends a Query and marks the device online; false cancels the login timeout and shows
	 * the offline state. Either way, a pending heat dialog will no longer be closed by the next
	 * reply.
	 */
	public void onEventMainThread(Boolean bDevice) {
		if (bDevice) {
			checkDevice();
			DeviceOnLine = true;
		} else {
			stopRefreshTimer();
			OffLineDevice();
		}
		isWaterDialog = false;
		dismissProgressDialog();
	}

	/**
	 * Unlike errorDevice, this keeps the socket open and re-enables clicks.
	 */
	private void OffLineDevice() {
		DeviceOnLine = false;
		tv_watertemp.setText("");
		tv_heatWendu.setText("");
		tv_heatWendu_text.setText("");
		rl_watertemp.setVisibility(View.GONE);
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		rl_offline.setVisibility(View.VISIBLE);
		EventBus.getDefault().post(new ErrorSendTimeSetting());
	}

	@Override
	public void onRefresh() {
		RefreshDevice();
	}

	/**
	 * Blocks control clicks until a reply or timeout, and sets Commons.is_ShowSpecial before
	 * logging in again.
	 */
	private void RefreshDevice() {
		rl_setting_clickble = false;
		Commons.is_ShowSpecial = true;
		LoginDevice();
	}

	/**
	 * Resets the text step and starts the single 4 second command timeout. onTick runs about every
	 * 600 ms, cycling all six loading labels through four texts. onFinish hides them and shows a
	 * retry toast unless a reply cancelled the timer first.
	 */
	private void startTimer() {
		rl_setting_clickble = false;
		i = 0;
		if (TcpTimer == null) {
			TcpTimer = new CountDownTimer(4000, 600) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (i == 0) {
						tv_control_1.setText("Loading..");
						tv_control_2.setText("Loading..");
						tv_control_3.setText("Loading..");
						tv_control_4.setText("Loading..");
						tv_control_5.setText("Loading..");
						tv_control_6.setText("Loading..");
					} else if (i == 1) {
						tv_control_1.setText("Loading.");
						tv_control_2.setText("Loading.");
						tv_control_3.setText("Loading.");
						tv_control_4.setText("Loading.");
						tv_control_5.setText("Loading.");
						tv_control_6.setText("Loading.");
					} else if (i == 2) {
						tv_control_1.setText("Loading");
						tv_control_2.setText("Loading");
						tv_control_3.setText("Loading");
						tv_control_4.setText("Loading");
						tv_control_5.setText("Loading");
						tv_control_6.setText("Loading");
					} else if (i == 3) {
						tv_control_1.setText("Loading...");
						tv_control_2.setText("Loading...");
						tv_control_3.setText("Loading...");
						tv_control_4.setText("Loading...");
						tv_control_5.setText("Loading...");
						tv_control_6.setText("Loading...");
					}
					if (i == 3) {
						i = 0;
					} else {
						i++;
					}
				}

				@Override
				public void onFinish() {
					resetIVFlag();
					isWaterDialog = false;
					dismissProgressDialog();
					ToastUtil.showSpecial(MainFour_2B_ControlActivity.this,
							"请重试");
				}
			};
		}
		TcpTimer.start();
	}
	/**
	 * Text step shared by every command, since only one TcpTimer exists. It goes 0 to 3, then back
	 * to 0.
	 */
	int i = 0;

	private void stopTimer() {
		if (TcpTimer != null) {
			TcpTimer.cancel();
		}
	}

	/**
	 * Re-enables clicks and hides all six loading labels, whichever one was shown.
	 */
	private void resetIVFlag() {
		rl_setting_clickble = true;
		tv_control_1.setVisibility(View.GONE);
		tv_control_2.setVisibility(View.GONE);
		tv_control_3.setVisibility(View.GONE);
		tv_control_4.setVisibility(View.GONE);
		tv_control_5.setVisibility(View.GONE);
		tv_control_6.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Created up front, but only the brand and timer-setting branches use it.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		// 控制
		case R.id.iv_control_1:
			// Each output button blocks further clicks, shows its loading label and starts the
			// timeout. It then logs in if offline, or else sends on when the switch is unchecked
			// and off when it is checked. This handler does not toggle the switch; the reply
			// handler sets it.
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_1.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_1.isChecked()) {
						OnDevice(1);
					} else {
						OFFDevice(1);
					}
				}
			}
			break;
		case R.id.iv_control_2:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_2.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_2.isChecked()) {
						OnDevice(2);
					} else {
						OFFDevice(2);
					}
				}
			}
			break;
		case R.id.iv_control_3:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_3.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if(!iv_control_3.isChecked()){
						OnDevice(3);
					}else{
						OFFDevice(3);
					}
				}
			}
			break;
		case R.id.iv_control_4:
			if(rl_setting_clickble){
				rl_setting_clickble = false;
				tv_control_4.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if(!iv_control_4.isChecked()){
						OnDevice(4);
					}else{
						OFFDevice(4);
					}
				}
			}
			break;
		case R.id.iv_control_5:
			// When online, the heater button opens the setpoint dialog. When offline, it shows
			// tv_control_6 and starts the timeout before logging in.
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				if (!DeviceOnLine) {
					tv_control_6.setVisibility(View.VISIBLE);
					startTimer();
					LoginDevice();
				} else {
					showHeatWenduDialog();
				}
			}
			break;
		case R.id.iv_left:
		case R.id.tv_left:
			String webUrl,webViewTitle;
			// Missing or out-of-range vendor data falls back to Vender_URL and the placeholder
			// name. A brand introduction without "http" in it also falls back to Vender_URL, but
			// the brand name is kept as the title.
			try{
				 webUrl = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
				 webViewTitle = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
			}catch (Exception e){
				 webUrl = HttpManager.Vender_URL;
				webViewTitle= "示例公司";

			}
			if (webUrl == null || !webUrl.contains("http")) {
				webUrl = HttpManager.Vender_URL;
			}
			intent.putExtra("webUrl",webUrl );
			intent.putExtra("webviewtitle",webViewTitle );
			intent.setClass(this, WebViewBrandActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.rl_offline:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				Commons.is_ShowSpecial = true;
				LoginDevice();
			}
			break;
		case R.id.iv_right:
		case R.id.tv_right:
			// Opens only while online, because the settings screen is handed the last status
			// report together with the mac.
			if (rl_setting_clickble) {
				if (!DeviceOnLine) {
					ToastUtil.show(MainFour_2B_ControlActivity.this, "设备已离线");
				} else {
					intent.setClass(this, TimeSettingFour_2B.class);
					intent.putExtra("BYTEOBJECT", backQueryObjFour_2B);
					intent.putExtra("MAC", mac);
					startActivity(intent);
					AnimationUtil.startAnimation(this);
				}
			}
			break;
		case R.id.title_img_right:
			// Devices whose getIsMaster() equals "1" open the menu with true; all others open it
			// with false.
			if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0))
					.getIsMaster())) {
				new PopWindowDevice_EventBus(this,true).showPopupWindow(title_img_right);
			} else {
				new PopWindowDevice_EventBus(this,false).showPopupWindow(title_img_right);
			}
			break;
		}

	}

	/**
	 * Kept in a field, but hidden as soon as the dialog is built.
	 */
	private SelectorImageView iv_hot;

	// 加热温度选择框
	private void showHeatWenduDialog() {
		// Clicks are re-enabled at once because the dialog can be cancelled without sending
		// anything; submit starts its own timeout.
		rl_setting_clickble = true;
		// Setpoints are the strings "5" to "50", so index i holds 5 + i and index 15 is "20".
		final String temps[] = new String[46];
		int data_initial = 0;
		for (int i = 0; i < temps.length; i++) {
			temps[i] = (5 + i) + "";
		}

		waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);
		final WheelView wv_water = (WheelView) window
				.findViewById(R.id.wv_water);

		final Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
		iv_hot.setVisibility(View.GONE);
		wv_water
				.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));

		waterTempDialog.show();
		// 设置初始值
		if (backQueryObjFour_2B != null) {
			String data = (backQueryObjFour_2B.getHeatWendu() / 10) + "";
			for (int i = 0; i < temps.length; i++) {
				if (data.equals(temps[i])) {
					data_initial = i;
					break;
				}
			}

			// Index 0 means either a match on "5" or no match, hence the extra check. A setpoint
			// giving "30" selects index 25, while one giving "60" falls back to index 15, "20".
			if (data_initial == 0) {
				if ("5".equals(data)) {
					wv_water.setCurrentItem(data_initial);
				} else {
					wv_water.setCurrentItem(15);
				}
			} else {
				wv_water.setCurrentItem(data_initial);
			}

		} else {
			wv_water.setCurrentItem(15);
		}

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the dialog to be closed by the next status reply, starts the timeout,
				// sends the selected value and shows it at once in both setpoint labels. The reply
				// later overwrites them with the device's own value; this click does not dismiss
				// the dialog.
				isWaterDialog = true;
				showProgressDialog();
				startTimer();

				setHotWater(temps[wv_water.getCurrentItem()]);
				tv_hot_temperature.setText(temps[wv_water.getCurrentItem()]
						+ wendu_text);
				tv_hot_colse.setText(temps[wv_water.getCurrentItem()]
						+ wendu_text);
			}
		});

	}

}
