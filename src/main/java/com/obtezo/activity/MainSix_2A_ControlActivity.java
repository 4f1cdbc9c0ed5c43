/*
 * One screen that controls a single networked device: it shows the water temperature, six on/off
 * switches and a heat-or-cool target temperature. On create, it takes the selected device from
 * Commons.DEVICE using the saved "position" index. LoginDevice then opens or reuses the static
 * MainTabActivity.socket and starts a receive thread and a send thread over it. Replies come back
 * as EventBus events on the main thread: a BackInfoModelSix_2A redraws every switch, and error
 * events switch the screen to its offline view. Each command is written into the shared static
 * MainTabActivity.map and spmap before a send thread reads them. Taps are held off by
 * rl_setting_clickble until a reply arrives or one of the three CountDownTimers runs out.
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
import com.obtezo.R;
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
import com.obtezo.tcp.BackInfoModelSix_2A;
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
 * The refresh listener lets a pull-down re-run the login. The views register this activity as
 * their click listener, so onClick below receives all their taps after the base class has handled
 * them.
 */
public class MainSix_2A_ControlActivity extends BaseGradeActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ImageView title_img_right;// 右角按钮
	private ImageView iv_img;// 背景图片
	private SwipeRefreshLayout sw;// 刷新控件
	private RelativeLayout rl_watertemp;// 当前温度底部
	private TextView tv_watertemp;// 当前温度
	private ImageView iv_left; // 左边头像
	private ImageView iv_dragonfish;// 飞鱼
	private SelectorImageView iv_control_1;// 控制1
	private SelectorImageView iv_control_2;// 控制2
	private SelectorImageView iv_control_3;// 控制3
	private SelectorImageView iv_control_4;// 控制4
	private SelectorImageView iv_control_5;// 沙滩灯
	private SelectorImageView iv_control_6;// 加热棒
	private TextView tv_control_1;// 控制1文字
	private TextView tv_control_2;// 控制2文字
	private TextView tv_control_3;// 控制3文字
	private TextView tv_control_4;// 控制4文字
	private TextView tv_control_5;// 沙滩灯文字
	private TextView tv_control_6;// 加热棒文字
	private TextView tv_left; // 左边名字
	private RelativeLayout rl_offline;// 离线
	private TextView tv_heatWendu_text;// 加热与制冷提示
	private TextView tv_heatWendu;// 加热温度划过数据
	private SelectorImageView iv_hot;// 火
	private Dialog waterTempDialog;

	// 图标名字
	private TextView tv_iconName_1;
	private TextView tv_iconName_2;
	private TextView tv_iconName_3;
	private TextView tv_iconName_4;
	private TextView tv_iconName_5;
	private TextView tv_iconName_6;

	private String mac = "";// 当前设备mac
	/**
	 * One gate shared by all controls. A tap clears it, and it is set back by a device reply, by
	 * resetIVFlag when TcpTimer runs out, by RefreshTimer's timeout, by going offline through the
	 * test event, or by opening the temperature dialog.
	 */
	private boolean rl_setting_clickble = true;// 循环Click

	/**
	 * Stays false through the first onResume after onCreate, so a freshly created screen does not
	 * connect twice. Later resumes, such as coming back from the background, run a query or a
	 * login.
	 */
	private boolean isFirstAPP = false;// 是否从后台到反到前台
	private boolean DeviceOnLine = false;// 设备是否在线

	private CountDownTimer RefreshTimer;// Tcp初始化超时检测
	private CountDownTimer TcpTimer;// 发送指令后信息回读限时
	private CountDownTimer WifiChangeTimer;// 网络切换检测

	private SPUtil sp; // 保存对象的类
	private HttpManager hm = HttpManager.getInstance();// 网络对象

	// delete flag
	private int position = 0;// 待删除的item
	private boolean isToast = true;// 是否开启toast通知

	// 后台查询指令信息
	private BackInfoModelSix_2A backQueryObjSix_2A;
	private Boolean isWaterDialog = false;

	private static final String wendu_text = "℃";
	private static final String cold_text = "- 制冷 -";
	private static final String hot_text = "- 加热 -";

	/**
	 * Receives the result code of the delete request from its finish() callback and always
	 * dismisses the progress dialog first. Codes 100 and 207 both count as a successful delete.
	 */
	public Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				// This runs before Commons.DEVICE.remove because it reads the deviceId at
				// position; removing first would make it compare against the next device.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(position).getDeviceId()
							.equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(position);
				// When no devices are left, UnBindDevice is posted and the selected index is left
				// untouched.
				if (Commons.DEVICE.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// The selected index moves down one if the deleted item was at or before it,
					// unless it is already 0. Example: selected 3, delete 1, selected becomes 2;
					// delete 5 instead and selected stays 3.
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
				ToastUtil.show(MainSix_2A_ControlActivity.this, "删除成功");
				// Both branches close this screen, since the device it controlled is gone.
				finish();
				AnimationUtil.finishAnimation(MainSix_2A_ControlActivity.this);
				break;
			case 101:
				ToastUtil.show(MainSix_2A_ControlActivity.this, "删除失败");
				break;
			case -101:
				ToastUtil.show(MainSix_2A_ControlActivity.this, "请检查网络连接");
				break;
			case 301:
				ToastUtil.show(MainSix_2A_ControlActivity.this, "请求验证失败 请重新登陆");
				// An authentication failure clears the shared Commons state and sends the user to
				// LoadingActivity.
				Commons.clean();
				startActivity(new Intent(MainSix_2A_ControlActivity.this,
						LoadingActivity.class));
				break;
			case 302:
				ToastUtil.show(MainSix_2A_ControlActivity.this, "未知操作");
				break;
			// Any other code ends here. That includes 0, the listener's starting value, when
			// neither success nor error set a result.
			default:
				ToastUtil.show(MainSix_2A_ControlActivity.this, "服务器异常");
				break;
			}
		}
	};

	/**
	 * 生命周期
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_six_2a_control_activity);
		// Views must be bound before listeners are attached. init must run before LoginDevice and
		// ReviewBrand because it assigns sp and mac, which both read.
		initView();
		initListener();
		init();
		LoginDevice();
		ReviewBrand();
		// Wrapped because the saved index may not exist in Commons.DEVICE.
		try {
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the saved index no longer points at a device, for example after a delete elsewhere,
		// it falls back to device 0 and stores that.
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			Commons.DevicePosition = 0;
			sp.putInt("position", 0);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition)
						.getShowName());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		startDragonFish();
		Commons.IS_EventBus = true;
		// On returning to the screen, an online device only gets a Query on the existing socket;
		// an offline one gets a full login.
		if (isFirstAPP) {
			if (DeviceOnLine)
				checkDevice();
			else
				LoginDevice();
		}
		isFirstAPP = true;
		getLocalIconName();
	}

	public void getLocalIconName() {
		// Custom labels are stored as a JSON string list under the device mac plus "ICONNAME".
		// They are applied only when the list has exactly six entries. An empty entry keeps the
		// current label, and a parse failure changes nothing.
		String sy_controldev_icon = sp.getString(mac + "ICONNAME");
		if (!TextUtils.isEmpty(sy_controldev_icon)) {
			try {
				Gson gson = new Gson();
				List<String> tempList = gson.fromJson(sy_controldev_icon,
						new TypeToken<List<String>>() {
						}.getType());
				if (tempList != null && tempList.size() == 6) {
					if (!TextUtils.isEmpty(tempList.get(0))) {
						tv_iconName_1.setText(tempList.get(0));
					}
					if (!TextUtils.isEmpty(tempList.get(1))) {
						tv_iconName_2.setText(tempList.get(1));
					}
					if (!TextUtils.isEmpty(tempList.get(2))) {
						tv_iconName_3.setText(tempList.get(2));
					}
					if (!TextUtils.isEmpty(tempList.get(3))) {
						tv_iconName_4.setText(tempList.get(3));
					}
					if (!TextUtils.isEmpty(tempList.get(4)))
						tv_iconName_5.setText(tempList.get(4));
					if (!TextUtils.isEmpty(tempList.get(5)))
						tv_iconName_6.setText(tempList.get(5));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// isToast is cleared first so a timeout that fires during teardown shows no toast.
		// Unregistering stops further events, and closing the socket makes the next screen open a
		// fresh connection.
		isToast = false;
		EventBus.getDefault().unregister(this);
		closeSoket();
		stopAllTimer();
		super.onDestroy();
	}

	/**
	 * stopAllTimer
	 */
	private void stopAllTimer() {
		StopWifiChangeTimer();
		stopRefreshTimer();
		stopTimer();
	}

	/**
	 * initView
	 */
	private void initView() {
		iv_img = (ImageView) findMyViewById(R.id.iv_img);
		// Picasso loads the large background drawable off the main thread and sizes it into the
		// view.
		Picasso.with(this).load(R.drawable.main_bg).into(iv_img);
		title_img_right = (ImageView) findMyViewById(R.id.title_img_right); // 右角按钮
		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
		iv_left = (ImageView) findMyViewById(R.id.iv_left); // 左边头像
		tv_left = (TextView) findMyViewById(R.id.tv_left); // 左边头像文字
		rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);
		tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);
		iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish); // 飞鱼
		rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline); // 离线界面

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

	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		title_img_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		title_img_right.setOnClickListener(this);
		rl_offline.setOnClickListener(this);

		// These two views are only looked up to attach the click listener and are not kept in
		// fields.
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

	/**
	 * 开启飞鱼移动
	 */
	public void startDragonFish() {
		// Plays the frame animation from R.anim.dragonfish; both callbacks do nothing, and any
		// exception leaves the fish without animation.
		try {
			iv_dragonfish.setVisibility(View.VISIBLE);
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

	/**
	 * 初始化
	 */

	private void init() {
		// Registering here lets every onEventMainThread method below receive posts. sp must be set
		// before anything else in this class reads preferences.
		EventBus.getDefault().register(this);
		sp = SPUtil.getInstance(this);
		isToast = true;
		isFirstAPP = false;

		try {
			// If the saved index is out of range, the first device is used and index 0 is stored.
			// If the list is empty, mac stays "" and later commands carry an empty mac.
			mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition = sp.getInt("position", 0);
		} catch (Exception e) {
			try {
				mac = Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition = 0;
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * 获取品牌和图片
	 */
	private void ReviewBrand() {
		try {
			// A device without vendor data shows the default logo and the sample brand name; any
			// exception, such as a bad index, does the same.
			if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例品牌");
			} else {
				// The current time is appended as a query string, so each call asks for a distinct
				// URL rather than a cached one. The error image covers a failed download.
				Picasso.with(this)
						.load(HttpManager.Store_URL
								+ Commons
										.DEVICE.get(sp.getInt("position", 0))
										.getVenderList().getLogo()
								+ "?"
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
			tv_left.setText("示例品牌");

		}
	}

	/**
	 * 网络状态变换回信
	 */
	public void onEventMainThread(NetworkChangBean where) {
		// Each network change (re)starts a 2.5 s countdown that then logs in again.
		StartWifiChangeTimer();
	}

	/**
	 * 分享回调
	 * 
	 * @param shareDevice
	 */
	public void onEventMainThread(ShareDevice shareDevice) {
		Intent intent = new Intent(this, ShareActivity.class);
		// The device id is read at the saved index, not at the field position.
		intent.putExtra("deviceId", Commons.DEVICE
				.get(sp.getInt("position", 0)).getDeviceId());
		startActivity(intent);
		AnimationUtil.startAnimation(this);
	}

	/**
	 * 命名设备名称回调
	 */
	public void onEventMainThread(RenameDevice NameDevice) {
		Intent intent_rename_device = new Intent(this,
				ChangeDeviceName_2A_Activity.class);
		intent_rename_device.putExtra("device",
				Commons.DEVICE.get(sp.getInt("position", 0)));
		intent_rename_device.putExtra("position", sp.getInt("position", 0));
		startActivity(intent_rename_device);
		AnimationUtil.startAnimation(this);
	}

	/**
	 * 删除设备回调
	 */
	public void onEventMainThread(DeleteDevice deleteDevice) {
		delDevice();
	}

	/**
	 * 删除设备
	 */
	private void delDevice() {
		// Looks the device up by mac, because the saved index may differ from where this device
		// now sits in the list.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, 3);
		dialog.setMessage("确认删除设备？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				try {
					// success stores the server result, and error stores -101, which UIhandler
					// shows as a network problem. finish then hands whichever code was set to the
					// main thread through UIhandler.
					hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
						private int result;

						@Override
						public void success(BaseBean<Device> response) {
							result = response.result;
						}

						@Override
						public void finish() {
							UIhandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception e, String s) {
							result = -101; // 有错误
						}
					}, Commons.DEVICE.get(position).getDeviceId(),
							Commons.USER.getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * 初始化StartWifiChangeTimer
	 */
	private void StartWifiChangeTimer() {
		if (WifiChangeTimer == null) {
			// The countdown is built once and reused. Only onFinish matters; the 2000 ms tick does
			// nothing.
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

	/**
	 * StopWifiChangeTimer
	 */
	private void StopWifiChangeTimer() {
		if (WifiChangeTimer != null)
			WifiChangeTimer.cancel();
	}

	/**
	 * 关闭Soket
	 */
	public void closeSoket() {
		// Close failures are ignored, and the static reference is always cleared, so the next
		// LoginDevice opens a new socket.
		if (MainTabActivity.socket != null) {
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {
			}
		}
		MainTabActivity.socket = null;
	}

	/**
	 * Tcp初始化
	 */
	private void LoginDevice() {
		// The 3.5 s timeout starts before connecting, so a connect failure, which is swallowed
		// below, still ends in the offline view. The work runs on a new thread because Android
		// forbids network calls on the main thread.
		startRefreshTimer();
		new Thread() {
			public void run() {
				super.run();
				try {
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(
								HttpManager.FISH_URL,
								HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"
								+ MainTabActivity.socket.getLocalPort());
					}
					// Key 1000 carries the command name and key 1001 the device mac. This map is
					// static and shared by every command method, so the send thread reads whatever
					// command was written last.
					MainTabActivity.map.put(1000, "Login"); // 登录
					MainTabActivity.map.put(1001, mac); // 设备mac
					// 开启接收线程
					TcpReceiveThread receive = new TcpReceiveThread(
							MainTabActivity.socket);
					// The receive thread is started before the send thread, so it is already
					// listening when the login goes out.
					Thread thread_receive = new Thread(receive);
					thread_receive.start();
					// 发送map信息 返回map
					TcpSendThread sendThread = new TcpSendThread(
							MainTabActivity.socket, MainTabActivity.map);
					Thread threadsend = new Thread(sendThread);
					threadsend.start();
				} catch (Exception e) {

				}
			};
		}.start();
	}

	/**
	 * 检查设备信息
	 */
	private void checkDevice() {
		// Sends "Query" on the existing socket without starting RefreshTimer or a receive thread,
		// so it relies on an earlier login having set both up.
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "Query"); // 请求设备信息
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			};
		}.start();
	}

	/**
	 * 开启设备
	 * 
	 * @param timer_number
	 *            :第几号设备
	 */
	private void OnDevice(final int timer_number) {
		// Key 1 of spmap holds the switch number (1 to 4 from the main screen, 5 from the dialog's
		// mode button). Command "1" means on.
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "1"); // 开启
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map,
						MainTabActivity.spmap);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			};
		}.start();
	}

	/**
	 * 
	 * 关闭指定设备
	 * 
	 * @param timer_number
	 *            :第几号设备
	 */
	private void OFFDevice(final int timer_number) {
		// Same as OnDevice but with command "0" for off.
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "0"); // 关闭
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map,
						MainTabActivity.spmap);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			};
		}.start();
	}

	/**
	 * 开启沙滩灯
	 */
	private void SarkLampOn() {
		// The lamp has its own command names and needs no switch number, so spmap is not passed.
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOn"); // 开启
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			};
		}.start();
	}

	/**
	 * 关闭沙滩灯
	 */
	private void SarkLampOff() {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "SarkLampOff"); // 关闭
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			};
		}.start();
	}

	/**
	 * 设置热水温度
	 */
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			public void run() {
				super.run();
				// Key 6 carries the target temperature as chosen in the dialog, in whole degrees
				// as text, e.g. "26".
				MainTabActivity.map.put(1000, "HotWaterTemp");
				MainTabActivity.map.put(6, hot_water_temp);
				MainTabActivity.map.put(1001, mac);
				// 发送map信息 返回map
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				Thread threadsend = new Thread(sendThread);
				threadsend.start();
			}

		}.start();
	}

	/**
	 * 设备到数据事件响应
	 */
	public void onEventMainThread(BackInfoModelSix_2A BackQueryObj) {
		// A status reply is taken as proof the device is online. All timers are cancelled and taps
		// re-enabled, and the object is kept so the dialog and the timer-setting screen can use
		// it.
		dismissProgressDialog();
		dismissProgressDialogCancelble();
		backQueryObjSix_2A = BackQueryObj;
		DeviceOnLine = true;
		resetIVFlag(); // icon图标
		stopAllTimer(); // 关闭所有的定时器
		rl_setting_clickble = true; // 设为可点模式
		sw.setRefreshing(false); // 设置刷新关闭
		// 设备在线
		short wendu = BackQueryObj.getWendu();
		rl_watertemp.setVisibility(View.VISIBLE);
		rl_offline.setVisibility(View.GONE);

		L.i("温度：" + wendu);
		// The temperature arrives in tenths of a degree: 253 becomes 25.3 through float division.
		tv_watertemp.setText(BackQueryObj.getWendu() / 10f + "");
		// Integer division drops the tenths here: 265 becomes "26℃".
		tv_heatWendu.setText(backQueryObjSix_2A.getHeatWendu() / 10 + wendu_text);
		// Onoff5 为1时制冷，否则加热
		if ((Byte.toString(BackQueryObj.getOnoff5())).equals("1")) {
			tv_heatWendu_text.setText(cold_text);
			tv_heatWendu_text.setTextColor(getResources().getColor(
					R.color.color_cold));
		} else {
			tv_heatWendu_text.setText(hot_text);
			tv_heatWendu_text.setTextColor(getResources().getColor(
					R.color.color_hot));
		}
		// Set only when a temperature was submitted from the dialog, so this reply closes the
		// dialog that caused it.
		if (isWaterDialog) {
			if (waterTempDialog != null) {
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}
		byte o1 = BackQueryObj.getOnoff1();
		byte o2 = BackQueryObj.getOnoff2();
		byte o3 = BackQueryObj.getOnoff3();
		byte o4 = BackQueryObj.getOnoff4();
		byte sarkLamp_2A = BackQueryObj.getSarkLamp();
		// 加热棒状态
		byte heatStatus = BackQueryObj.getHeatStatus();

		// Keeps the mode button in the open dialog in step with the device, including after a
		// mode-button tap.
		if (waterTempDialog != null && waterTempDialog.isShowing()
				&& iv_hot != null) {
			if ((Byte.toString(BackQueryObj.getOnoff5())).equals("1")) {
				iv_hot.toggle(true);
			} else {
				iv_hot.toggle(false);
			}
		}
		// Each status byte of 1 checks the matching switch; every other value unchecks it.
		if ((Byte.toString(o1)).equals("1")) // 开
			iv_control_1.toggle(true);
		else
			iv_control_1.toggle(false);
		if ((Byte.toString(o2)).equals("1")) // 开
			iv_control_2.toggle(true);
		else
			iv_control_2.toggle(false);
		if ((Byte.toString(o3)).equals("1")) // 开
			iv_control_3.toggle(true);
		else
			iv_control_3.toggle(false);
		if ((Byte.toString(o4)).equals("1")) // 开
			iv_control_4.toggle(true);
		else
			iv_control_4.toggle(false);
		if ((Byte.toString(sarkLamp_2A)).equals("1")) // 开
			iv_control_5.toggle(true);
		else
			iv_control_5.toggle(false);
		if ((Byte.toString(heatStatus)).equals("1")) // 开
			iv_control_6.toggle(true);
		else
			iv_control_6.toggle(false);
	}

	/**
	 * 发送方异常
	 */
	public void onEventMainThread(ErrorSendObj ErrorResult) {
		L.i("===========发送方异常=============");
		errorDevice();
	}

	/**
	 * 收方异常
	 */

	public void onEventMainThread(ErrorReceiveObj ErrorResult) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	/**
	 * 发送时异常 Toast
	 */
	public void onEventMainThread(ErrorSendToast ErrorResult) {
		errorDevice();
	}

	/**
	 * 接收时异常 Toast
	 */
	public void onEventMainThread(ErrorReceiveToast ErrorResult) {
		errorDevice();
	}

	/**
	 * 发送方异常与接收方异常
	 */
	private void errorDevice() {
		// Shared by all four error events. It closes the socket so the next tap or refresh logs in
		// from scratch. It also posts ErrorSendTimeSetting so other subscribers learn the device
		// is offline.
		closeSoket();
		DeviceOnLine = false;
		tv_watertemp.setText("");
		tv_heatWendu.setText("");
		tv_heatWendu_text.setText("");
		rl_watertemp.setVisibility(View.GONE);
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		rl_offline.setVisibility(View.VISIBLE);
		L.i("===========离线=============");
	}

	/**
	 * 极光推送取消控制权回调
	 */
	public void onEventMainThread(JpushDeleteDeviceMac mac_bean) {
		// Only a revoke for this screen's mac closes it; revokes for other devices are ignored.
		if (mac.equals(mac_bean.mac)) {
			ToastUtil.show(this, "您已失去设备的控制权");
			finish();
			AnimationUtil.finishAnimation(this);
		}
	}

	/**
	 * startRefreshTimer
	 */
	private void startRefreshTimer() {
		if (RefreshTimer == null) {
			// 3.5 s after a login starts with no reply, the screen shows offline and re-enables
			// taps. The toast is skipped once onDestroy has cleared isToast.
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
					if (isToast)
						ToastUtil.showSpecial(
								MainSix_2A_ControlActivity.this, "请重试");
				}
			};
		}
		RefreshTimer.start();
	}

	/**
	 * stopRefreshTimer
	 */
	private void stopRefreshTimer() {
		if (RefreshTimer != null)
			RefreshTimer.cancel();
	}

	/**
	 * EventBus软件测试打开关闭的Bean
	 */
	public void onEventMainThread(Boolean TestConnection) {
		// A true value queries the device and marks it online; false cancels the login timeout and
		// shows offline. In both cases a pending temperature submit is forgotten.
		if (TestConnection) {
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
	 * off-line(软件离线测试)
	 */
	private void OffLineDevice() {
		// Unlike errorDevice, this leaves the socket open and also re-enables taps.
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

	/**
	 * onRefresh 刷新调用
	 */

	@Override
	public void onRefresh() {
		RefreshDevice();
	}

	/**
	 * 下拉刷新,全部重新发送指令
	 */
	private void RefreshDevice() {
		// Taps stay disabled until a reply or the login timeout re-enables them.
		rl_setting_clickble = false;
		Commons.is_ShowSpecial = true;
		LoginDevice();
	}

	private int i = 0;

	/**
	 * Gives a command 4 s to be answered. Every 600 ms it cycles i through 0 to 3, showing
	 * "Loading..", "Loading.", "Loading", then "Loading...". i is reset on each start so the cycle
	 * always begins from the same text.
	 */
	private void startTimer() {
		// 开启TCP指令倒计时器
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
					if (i == 3)
						i = 0;
					else
						i++;
				}

				@Override
				public void onFinish() {
					// On timeout the labels are hidden and taps re-enabled, and a pending
					// temperature submit is forgotten, so a late reply will not close the dialog.
					resetIVFlag(); // icon图标初始化
					isWaterDialog = false;
					dismissProgressDialog();
					ToastUtil.showSpecial(MainSix_2A_ControlActivity.this,
							"请重试");
				}
			};
		}
		TcpTimer.start();
	}

	/**
	 * stopTimer
	 */
	private void stopTimer() {
		if (TcpTimer != null)
			TcpTimer.cancel();
	}

	/**
	 * icon初始化
	 */
	private void resetIVFlag() {
		// Hides every loading label, not only the tapped one, and re-opens the tap gate.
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
		// Built before the switch because the brand and timer-setting cases fill it in.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_img_right:
			// Only when getIsMaster returns "1" is the popup built with true; any other value,
			// including null, gives false.
			if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0))
					.getIsMaster())) {
				PopWindowDevice_EventBus devicePopWindow = new PopWindowDevice_EventBus(
						this, true);
				devicePopWindow.showPopupWindow(title_img_right);
			} else {
				PopWindowDevice_EventBus devicePopWindow = new PopWindowDevice_EventBus(
						this, false);
				devicePopWindow.showPopupWindow(title_img_right);
			}
			break;
		case R.id.iv_left:
		case R.id.tv_left:
			String URL;
			String WEBVIEW_TITLE;
			try {
				URL = Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getBrandIntroduce();
				WEBVIEW_TITLE = Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getBrandName();
			} catch (Exception e2) {
				URL = HttpManager.Vender_URL;
				WEBVIEW_TITLE = "示例品牌";
			}

			// A missing address, or one without "http", falls back to Vender_URL, while the title
			// keeps the brand name.
			URL = URL != null && URL.contains("http") ? URL : HttpManager.Vender_URL;
			intent.putExtra("webUrl", URL);
			intent.putExtra("webviewtitle", WEBVIEW_TITLE);

			intent.setClass(this, WebViewBrandActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.iv_control_1:
			// All four switches follow the same pattern: close the gate, show the loading label
			// and start the 4 s timer. If the device is offline, only a login is sent, so the
			// first tap reconnects and does not switch anything. Otherwise the command is the
			// opposite of the switch's current checked state.
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_1.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_1.isChecked())
						OnDevice(1);
					else
						OFFDevice(1);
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
					if (!iv_control_2.isChecked())
						OnDevice(2);
					else
						OFFDevice(2);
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
					if (!iv_control_3.isChecked())
						OnDevice(3);
					else
						OFFDevice(3);
				}
			}
			break;
		case R.id.iv_control_4:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_4.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					if (!iv_control_4.isChecked())
						OnDevice(4);
					else
						OFFDevice(4);
				}
			}
			break;
		case R.id.iv_control_5:
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				tv_control_5.setVisibility(View.VISIBLE);
				startTimer();
				if (!DeviceOnLine) {
					LoginDevice();
				} else {
					// The same rule with the branches swapped: checked sends off, unchecked sends
					// on.
					if (iv_control_5.isChecked())
						SarkLampOff();// 沙滩灯
					else
						SarkLampOn();
				}
			}
			break;
		case R.id.iv_control_6:
			// When online, this switch opens the temperature dialog instead of sending a command,
			// so no timer is started here.
			if (rl_setting_clickble) {
				rl_setting_clickble = false;
				if (!DeviceOnLine) {
					tv_control_6.setVisibility(View.VISIBLE);
					startTimer();
					LoginDevice();
				} else
					showHeatWenduDialog();
			}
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

			// The timer-setting screen needs the last status reply, so it opens only while online.
			// The tap gate is checked here but not closed.
			if (rl_setting_clickble) {
				if (!DeviceOnLine) {
					ToastUtil.show(this, "设备已离线");
				} else {
					intent.setClass(this, TimeSettingFour_2A.class);
					intent.putExtra("BYTEOBJECT", backQueryObjSix_2A);
					intent.putExtra("MAC", mac);
					startActivity(intent);
					AnimationUtil.startAnimation(this);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置水温 Dialog
	 */
	private void showHeatWenduDialog() {
		// Re-opens the gate, since the dialog sends its own commands. The wheel offers "5" to
		// "50": 46 entries made of 5 plus each index from 0 to 45.
		rl_setting_clickble = true;
		final String temps[] = new String[46];
		// This local shadows the field of the same name used for deletion.
		int position = 0;
		for (int i = 0; i < temps.length; i++) {
			temps[i] = (5 + i) + "";
		}
		waterTempDialog = new Dialog(this,
				com.obtezo.R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);
		final WheelView wv_water = (WheelView) window
				.findViewById(R.id.wv_water);
		Button button = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
		wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));
		waterTempDialog.show();
		if (backQueryObjSix_2A != null) {
			if ((Byte.toString(backQueryObjSix_2A.getOnoff5())).equals("1")) {
				iv_hot.toggle(true);
			} else {
				iv_hot.toggle(false);
			}
			// The wheel starts at the device's target, found by its whole-degree text: 265 becomes
			// "26", which is index 21. A value not in the list leaves 0, which then becomes 15
			// ("20") unless the value really is "5". For example, 600 becomes "60", which is not
			// found, so the wheel shows 20. With no reply yet, it also starts at 15.
			String heatWendu = backQueryObjSix_2A.getHeatWendu() / 10 + "";
			for (int i = 0; i < temps.length; i++) {
				if (heatWendu.equals(temps[i])) {
					position = i;
					break;
				}
			}
			if (position == 0) {
				if ("5".equals(heatWendu))
					position = 0;
				else {
					position = 15;
				}
			}
			wv_water.setCurrentItem(position);
		} else
			wv_water.setCurrentItem(15);
		// Switches the heat/cool mode through switch number 5. It shows a cancelable progress
		// dialog instead of starting the command timer, and the reply's onoff5 updates this
		// button.
		iv_hot.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialogCancelble();
				if (iv_hot.isChecked()) { // 开
					OFFDevice(5);
				} else {
					OnDevice(5);
				}
			}
		});
		// Flags the submit so the matching reply closes the dialog. The 4 s timer covers a missing
		// reply, and the selected wheel text is sent as the target.
		button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWaterDialog = true;
				showProgressDialog();
				startTimer();
				setHotWater(temps[wv_water.getCurrentItem()]);
			}
		});
	}

}
