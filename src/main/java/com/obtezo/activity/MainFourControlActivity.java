/*
 * Shows and controls a device with four switchable outputs and a water-temperature reading,
 * talking to it over a TCP socket shared through static fields of MainTabActivity. LoginDevice
 * opens or reuses that socket and sends a login for the current mac. The device's status reply
 * arrives as an EventBus BackInfoModelFour event, which updates the temperature and the four
 * switches. Clicks send on/off or query commands, while CountDownTimers turn a missing reply into
 * an offline or retry state. The rl_setting_clickble flag lets one command or refresh run at a
 * time, and UIhandler applies the result of a device deletion to the global device list.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CustomIcon;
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
import com.obtezo.tcp.BackInfoModelFour;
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
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * Screen for one four-output device, chosen by the "position" preference; also serves as the
 * pull-to-refresh listener for sw.
 */
public class MainFourControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ImageView title_img_right, iv_left, iv_dragonfish,iv_img;
	private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4;
	private TextView tv_watertemp, tv_control_1, tv_control_2, tv_control_3, tv_control_4,tv_control_text_1,tv_control_text_2,tv_control_text_3,tv_control_text_4;
	private RelativeLayout rl_offline,rl_watertemp;
	private SwipeRefreshLayout sw;
	/**
	 * Mac of the current device, sent with every command and used to match push deletions and the
	 * per-device key of the stored label names.
	 */
	private String mac = "";
	private TextView tv_left;

	/**
	 * rl_setting_clickble is cleared while a command or refresh is pending and set again when a
	 * reply, failure or timeout arrives; isFirstAPP is false until the first onResume has run.
	 */
	private boolean rl_setting_clickble = true, isFirstAPP = false;
	/**
	 * Set by a status reply or a true Boolean event and cleared on any socket error; it decides
	 * between sending a command and logging in again.
	 */
	private boolean DeviceOnLine = false;

	private SPUtil sp;

	private HttpManager hm = HttpManager.getInstance();

	/**
	 * Index in Commons.DEVICE of the device being deleted; delDevice sets it and UIhandler reads
	 * it when the server answers.
	 */
	private int position = 0;

	private CountDownTimer TcpTimer,WifiChangeTimer,RefreshTimer;

	private boolean isToast = true;//是否刷新界面

	/**
	 * Last status reply, handed to the time-setting screen.
	 */
	private BackInfoModelFour backQueryObjFour;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fourcontrol_activity);
		initView();
		initListener();
		init();
		LoginDevice();
		ReviewBrand();
		// The title lookup is wrapped because the stored position may be out of range for
		// Commons.DEVICE.
		try {
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		changeIcon();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			// When the stored position no longer exists, fall back to the first device and persist
			// that choice.
			Commons.DevicePosition = 0;
			sp.putInt("position", Commons.DevicePosition);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		startDragonFish();
		Commons.IS_EventBus = true;
		// The first onResume follows onCreate, which has already called LoginDevice, so it is
		// skipped; later resumes send a query when online and log in again otherwise.
		if (isFirstAPP) {
			if (DeviceOnLine) {
				checkDevice();
			} else {
				LoginDevice();
			}
		}
		isFirstAPP = true;

		// Runs after changeIcon, which onCreate calls, so labels stored on the phone override the
		// device's own names.
		getLocalIconName();
	}

	public void getLocalIconName(){
		// Labels are stored as a JSON string list under mac + "ICONNAME".
		String mIconName = sp.getString(mac+"ICONNAME");
		if(!TextUtils.isEmpty(mIconName)){
			try {
				Gson gson =new Gson();
				List<String> names = gson.fromJson(mIconName, new TypeToken<List<String>>() {}.getType());
				// Only a list of exactly four names is applied, and an empty entry keeps the
				// current label; for example ["Light","","Pump","Heater"] changes labels 1, 3 and
				// 4.
				if(names!=null&& names.size()==4) {
					if (!TextUtils.isEmpty(names.get(0)))
						tv_control_text_1.setText(names.get(0));
					if (!TextUtils.isEmpty(names.get(1)))
						tv_control_text_2.setText(names.get(1));
					if (!TextUtils.isEmpty(names.get(2)))
						tv_control_text_3.setText(names.get(2));
					if (!TextUtils.isEmpty(names.get(3)))
						tv_control_text_4.setText(names.get(3));
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first so that a refresh timeout that still finishes shows no toast.
		isToast = false;
		EventBus.getDefault().unregister(this);
		closeSoket();
		stopAllTimer();
		super.onDestroy();
	}

	/**
	 * Icon file names for the four outputs, set on the main thread and read by the loader thread
	 * in changeIcon.
	 */
	String iconName1="",iconName2="",iconName3="",iconName4="";
	public void changeIcon() {
		try {
			if (Commons.DEVICE != null) {
				// Uses the stored position rather than Commons.DevicePosition; the outer catch
				// swallows a bad index or a null field.
				final Device device = Commons.DEVICE.get(sp.getInt("position", 0));
				// Only devices flagged "1" for custom icons get names and images from the server.
				if( "1".equals(device.getIsCustomIcon())){
					// The icon string holds every file name and the default or custom string holds
					// four indexes into it; with "a.png,b.png,c.png" and "2,0,1,1", outputs 1 to 4
					// get c.png, a.png, b.png, b.png.
					String []arr = device.getAllIconName().split(",");
					if(TextUtils.isEmpty(device.getCustomIconName())){
						String []infoarr = device.getDefaultIconName().split(",");
						iconName1 = arr[Integer.parseInt(infoarr[0])];
						iconName2 = arr[Integer.parseInt(infoarr[1])];
						iconName3 = arr[Integer.parseInt(infoarr[2])];
						iconName4 = arr[Integer.parseInt(infoarr[3])];
					}else {
						String []infoarr = device.getCustomIconName().split(",");
						iconName1 = arr[Integer.parseInt(infoarr[0])];
						iconName2 = arr[Integer.parseInt(infoarr[1])];
						iconName3 = arr[Integer.parseInt(infoarr[2])];
						iconName4 = arr[Integer.parseInt(infoarr[3])];
					}


					// Show names are a comma list of four; custom names win over defaults when
					// present.
					if(TextUtils.isEmpty(device.getCustomShowName())) {
						String[] infoarr = device.getDefaultShowName().split(",");
						tv_control_text_1.setText(infoarr[0]);
						tv_control_text_2.setText(infoarr[1]);
						tv_control_text_3.setText(infoarr[2]);
						tv_control_text_4.setText(infoarr[3]);
					}else {
						String[] infoarr = device.getCustomShowName().split(",");
						tv_control_text_1.setText(infoarr[0]);
						tv_control_text_2.setText(infoarr[1]);
						tv_control_text_3.setText(infoarr[2]);
						tv_control_text_4.setText(infoarr[3]);
					}
					// Picasso's get() loads synchronously and can't run on the main thread, so the
					// eight images load here and the views are set later through UIHandler.
					new Thread() {
						@Override
						public void run() {
							super.run();
							try{
								mDrawables[0] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+iconName1).get());
								mDrawables[1] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+iconName2).get());
								mDrawables[2] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+iconName3).get());
								mDrawables[3] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+iconName4).get());

								// The "b_" prefixed files are the selected-state images, stored in
								// slots 4 to 7.
								mDrawables[4] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+"b_"+iconName1).get());
								mDrawables[5] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+"b_"+iconName2).get());
								mDrawables[6] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+"b_"+iconName3).get());
								mDrawables[7] = new BitmapDrawable(Picasso.with(MainFourControlActivity.this).load(device.getIconLink()+"b_"+iconName4).get());
								// Sent only when all eight loads succeed; any failure leaves the
								// views with their previous images.
								UIHandler.sendEmptyMessage(100);
							}catch (Exception e){

							}
						}
					}.start();

				}
			}
		}catch (Exception e){

		}
	}

	/**
	 * Posted when icon settings change, so the images and labels are built again.
	 */
	public void onEventMainThread(CustomIcon icon) {
		changeIcon();
	}

	/**
	 * Applies the images loaded in changeIcon on the main thread; it handles only message 100 and
	 * is separate from UIhandler, which handles deletion results.
	 */
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				try {
					iv_control_1.setSelectorDrawable(mDrawables[4]);
					iv_control_2.setSelectorDrawable(mDrawables[5]);
					iv_control_3.setSelectorDrawable(mDrawables[6]);
					iv_control_4.setSelectorDrawable(mDrawables[7]);

					iv_control_1.setDefaultDrawable(mDrawables[0]);
					iv_control_2.setDefaultDrawable(mDrawables[1]);
					iv_control_3.setDefaultDrawable(mDrawables[2]);
					iv_control_4.setDefaultDrawable(mDrawables[3]);

					// Toggling to the current state redraws each view with its new image without
					// changing on/off.
					iv_control_1.toggle(iv_control_1.isChecked());
					iv_control_2.toggle(iv_control_2.isChecked());
					iv_control_3.toggle(iv_control_3.isChecked());
					iv_control_4.toggle(iv_control_4.isChecked());
				} catch (Exception e) {

				}
			}
		}
	};
	/**
	 * Slots 0 to 3 hold the normal image of outputs 1 to 4, slots 4 to 7 the selected image.
	 */
	BitmapDrawable []mDrawables = new BitmapDrawable[8];

	private void stopAllTimer() {
		StopWifiChangeTimer();
		stopRefreshTimer();
		stopTimer();
	}

	private void initView() {

		iv_img = (ImageView) findMyViewById(R.id.iv_img);
		// Picasso loads the background image.
		Picasso.with(this).load(R.drawable.main_bg).into(iv_img);

		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);

		iv_left = (ImageView) findMyViewById(R.id.iv_left);
		tv_left = (TextView) findMyViewById(R.id.tv_left);

		rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);

		/* 实时水温 */
		tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);

		iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish);

		rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline);

		iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
		iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
		iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
		iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);

		/* 显示加载的状态 */
		tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
		tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
		tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
		tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);

		tv_control_text_1 = (TextView) findMyViewById(R.id.tv_control_text_1);
		tv_control_text_2 = (TextView) findMyViewById(R.id.tv_control_text_2);
		tv_control_text_3 = (TextView) findMyViewById(R.id.tv_control_text_3);
		tv_control_text_4 = (TextView) findMyViewById(R.id.tv_control_text_4);
	}


	private void initListener() {
		title_img_right.setOnClickListener(this);

		iv_left.setOnClickListener(this);
		tv_left.setOnClickListener(this);

		title_img_right.setOnClickListener(this);

		rl_offline.setOnClickListener(this);

		findViewById(R.id.iv_right).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		iv_control_1.setOnClickListener(this);
		iv_control_2.setOnClickListener(this);
		iv_control_3.setOnClickListener(this);
		iv_control_4.setOnClickListener(this);
		// A pull on sw calls onRefresh, which logs in again.
		sw.setOnRefreshListener(this);
	}

	// 加载动画
	public void startDragonFish() {
		// Both end callbacks are empty and any failure is ignored, so the animation is only
		// visual.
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
	 * Registers for EventBus events and sets sp, which every later lookup of the stored position
	 * needs, so it must run before LoginDevice and onResume.
	 */
	private void init() {
		// 注册
		EventBus.getDefault().register(this);

		sp = SPUtil.getInstance(this);
		isToast = true;

		isFirstAPP = false;
		try {
			mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition = sp.getInt("position", 0);
		} catch (Exception e) {
			// If the stored position is invalid, the first device is used and position 0 is saved.
			try {
				mac = Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition = 0;
			} catch (Exception e1) {

			}
		}

	}

	/** 加载logo和标记 */
	private void ReviewBrand() {

		try {
			// Without vendor data the default logo and sample brand name are shown.
			if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例品牌");
			} else {
				// The time appended after "?" makes each logo URL distinct, so a cached copy under
				// the same URL isn't reused.
				Picasso.with(MainFourControlActivity.this)
						.load(HttpManager.Store_URL
								+ Commons.DEVICE.get(sp.getInt("position", 0))
								.getVenderList().getLogo() +"?"+ DateFormatUtils.getTime())
						.error(R.drawable.obtezo_logo_default).into(iv_left);
				tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getBrandName());
				L.i("厂家Logo=" + HttpManager.Store_URL
						+ Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getLogo() +"?"+ DateFormatUtils.getTime());
			}
		} catch (Exception e) {
			// Any lookup failure, such as a bad position, falls back to the default brand.
			iv_left.setImageResource(R.drawable.obtezo_logo_default);
			tv_left.setText("示例品牌");
		}
	}

	/**
	 * A network change schedules a new login instead of logging in at once.
	 */
	public void onEventMainThread(NetworkChangBean mNetworkChangBean) {
		StartWifiChangeTimer();
	}

	public void onEventMainThread(DeleteDevice deleteDevice) {
		delDevice();
	}

	private void delDevice() {
		// Finds the current device by mac; if none matches, position keeps its previous value.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainFourControlActivity.this, 3);
		builder.setMessage("确认删除设备？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除设备
						MainFourControlActivity.this.showProgressDialog();
						try {
							// success stores the server result code and error stores -101; finish
							// then sends whatever result holds to UIhandler, starting from 0,
							// which falls to its default branch.
							hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
								private int result;

								@Override
								public void success(BaseBean<Device> data) {
									result = data.result;
								}

								@Override
								public void finish() {
									MainFourControlActivity.this.UIhandler.sendEmptyMessage(result);
								}

								@Override
								public void error(Exception exception, String msg) {
									result = -101;
								}
							}, Commons.DEVICE.get(position).getDeviceId(),
									Commons.USER.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		builder.setNegativeButton("取消", null);
		builder.show();

	}

	private void StartWifiChangeTimer() {
		if (WifiChangeTimer == null) {
			// One timer instance is reused; it finishes 2.5 seconds after start and then logs in,
			// and its ticks do nothing.
			WifiChangeTimer = new CountDownTimer(2500, 2000) {

				@Override
				public void onTick(long arg0) {// arg0 剩余的时间

				}

				@Override
				public void onFinish() {
					LoginDevice();//连接命令
				}
			};
		}
		WifiChangeTimer.start();
	}
	private void StopWifiChangeTimer(){
		if(WifiChangeTimer!=null){
			WifiChangeTimer.cancel();
		}
	}
	public void closeSoket() {
		// The shared socket is closed and always set to null, even if close throws, so the next
		// LoginDevice opens a new connection.
		if (MainTabActivity.socket != null) {
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {
			}
		}
		MainTabActivity.socket = null;
	}

	/** 登入设备 */
	private void LoginDevice() {
		// RefreshTimer starts first, so if no status reply cancels it within 3.5 seconds the
		// screen shows offline; connection failures below are swallowed and end the same way.
		startRefreshTimer();
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// An existing shared socket is reused; one is created only after closeSoket or
					// on first use.
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
								HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"
								+ MainTabActivity.socket.getLocalPort());
					}
					// The shared map gets the command name under key 1000 and the mac under 1001,
					// and the send thread is given that map.
					MainTabActivity.map.put(1000,
							"Login");
					MainTabActivity.map
							.put(1001, mac);
					// A receive thread is started on the socket, and its replies come back as the
					// EventBus events handled below.
					TcpReceiveThread mTcpReceiveThread = new TcpReceiveThread(
							MainTabActivity.socket);
					new Thread(mTcpReceiveThread).start();
					TcpSendThread mTcpSendThread = new TcpSendThread(
							MainTabActivity.socket, MainTabActivity.map);
					new Thread(mTcpSendThread).start();

				} catch (Exception e) {

				}

			}
		}.start();
	}

	/** 检查设备 */
	private void checkDevice() {
		// Sends "Query" on the current socket without starting a receive thread or a timer, so it
		// relies on a connection that LoginDevice has already set up.
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000,
						"Query");
				MainTabActivity.map
						.put(1001, mac);
				TcpSendThread mTcpSendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				new Thread(mTcpSendThread).start();
			}
		}.start();
	}

	/** 开启设备 */
	private void OnDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The output number, 1 to 4 from onClick, goes into spmap under key 1 and the
				// command "1" under key 1000.
				MainTabActivity.spmap.put(
						1, timer_number);// 哪一個設備ID
				MainTabActivity.map.put(1000,
						"1");
				MainTabActivity.map
						.put(1001, mac);
				TcpSendThread mTcpSendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map,
						MainTabActivity.spmap);
				new Thread(mTcpSendThread).start();
			}
		}.start();
	}

	private void OFFDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Same as OnDevice but sends command "0" for the chosen output.
				MainTabActivity.spmap.put(
						1, timer_number);// 哪一個設備ID
				MainTabActivity.map.put(1000,
						"0");
				MainTabActivity.map
						.put(1001, mac);
				TcpSendThread mTcpSendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map,
						MainTabActivity.spmap);
				new Thread(mTcpSendThread).start();
			}
		}.start();
	}

	/** 设备返回查询数据后刷新水温和开关状态 */
	public void onEventMainThread(BackInfoModelFour backInfo) {
		// A status reply means the device is online, so pending timers are cancelled, loading
		// labels hidden and clicks allowed again.
		this.backQueryObjFour = backInfo;
		DeviceOnLine = true;
		resetIVFlag();
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		short originalTemp = backInfo.getWendu();
		rl_watertemp.setVisibility(View.VISIBLE);
		rl_offline.setVisibility(View.GONE);
		L.i("温度：" + originalTemp);
		// The value is in tenths of a degree: a reading of 265 shows as 26.5.
		tv_watertemp.setText(backInfo.getWendu() / 10.0f + "");

		byte one = backInfo.getOnoff1();
		byte two = backInfo.getOnoff2();
		byte three = backInfo.getOnoff3();
		byte four = backInfo.getOnoff4();
		// Only a byte value of exactly 1 shows the output as on; 0 or any other value shows it
		// off.
		if (Byte.toString(one).equals("1")) {
			iv_control_1.toggle(true);
		} else {
			iv_control_1.toggle(false);
		}
		if (Byte.toString(two).equals("1")) {
			iv_control_2.toggle(true);
		} else {
			iv_control_2.toggle(false);
		}
		if (Byte.toString(three).equals("1")) {
			iv_control_3.toggle(true);
		} else {
			iv_control_3.toggle(false);
		}
		if (Byte.toString(four).equals("1")) {
			iv_control_4.toggle(true);
		} else {
			iv_control_4.toggle(false);
		}
	}

	/** 状态为离线 */
	public void onEventMainThread(ErrorSendObj ErrorObj) {
		// Every send or receive error, whether of the object or the toast kind, ends in
		// errorDevice.
		L.i("===========发送方异常=============");
		errorDevice();
	}

	/** 状态为离线 */
	public void onEventMainThread(ErrorReceiveObj ErrorObj) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	/** 状态为离线 */
	public void onEventMainThread(ErrorSendToast ErrorToast) {
		errorDevice();
	}

	/** 状态为离线 */
	public void onEventMainThread(ErrorReceiveToast ErrorToast) {
		errorDevice();
	}

	/**
	 * Drops the socket so the next login reconnects, marks the device offline and posts
	 * ErrorSendTimeSetting; unlike OffLineDevice it leaves rl_setting_clickble and the timers
	 * unchanged.
	 */
	private void errorDevice() {
		closeSoket();
		DeviceOnLine = false;
		tv_watertemp.setText("");
		rl_watertemp.setVisibility(View.GONE);
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		rl_offline.setVisibility(View.VISIBLE);
		L.i("===========离线=============");
	}

	public void onEventMainThread(JpushDeleteDeviceMac info) {
		// A push deleting this device's mac closes the screen; pushes for other devices are
		// ignored.
		if (mac.equals(info.mac)) {
			ToastUtil.show(this, "您已失去设备的控制权");
			finish();
			AnimationUtil.finishAnimation(this);
		}
	}

	/* 开始定时 */
	private void startRefreshTimer() {
		if (RefreshTimer == null) {
			// Finishes 3.5 seconds after start unless a status reply or a false Boolean event
			// cancels it, and then shows the offline state.
			RefreshTimer = new CountDownTimer(3500, 2000) {

				@Override
				public void onTick(long arg0) {// arg0 剩余的时间
				}

				@Override
				public void onFinish() {
					rl_setting_clickble = true;
					tv_watertemp.setText("");
					rl_watertemp.setVisibility(View.GONE);
					sw.setRefreshing(false);
					rl_offline.setVisibility(View.VISIBLE);
					// isToast is false once onDestroy has begun, so no toast appears for a closed
					// screen.
					if (isToast) {
						ToastUtil.showSpecial(MainFourControlActivity.this, "请重试");
					}
				}
			};
		}

		RefreshTimer.start();
	}

	private void stopRefreshTimer() {
		if (RefreshTimer != null)
			RefreshTimer.cancel();
	}


	public void onEventMainThread(Boolean flag) {
		// True sends a query and marks the device online; false cancels the refresh timeout and
		// shows offline at once.
		if (flag) {
			checkDevice();
			DeviceOnLine = true;
		} else {
			stopRefreshTimer();
			OffLineDevice();
		}
	}
	/**
	 * Like errorDevice but keeps the socket and allows clicks again.
	 */
	private void OffLineDevice() {
		DeviceOnLine = false;
		tv_watertemp.setText("");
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

	private void RefreshDevice() {
		// Clicks are locked until a reply or a timeout arrives.
		rl_setting_clickble = false;
		Commons.is_ShowSpecial = true;
		LoginDevice();
	}

	/**
	 * Phase counter of the loading text, cycling 0, 1, 2, 3 and back to 0.
	 */
	int i = 0;

	/* 开始定时 */
	private void startTimer() {
		rl_setting_clickble = false;
		// Resetting the phase makes every command start its animation at "Loading..".
		i = 0;
		if (TcpTimer == null) {
			// Runs 4 seconds with a tick about every 600 ms, so the four loading texts cycle until
			// a reply cancels the timer or onFinish reopens the controls and asks to retry.
			TcpTimer = new CountDownTimer(4000, 600) {

				@Override
				public void onTick(long arg0) {// arg0 剩余的时间

					if (i == 0) {
						tv_control_1.setText("Loading..");
						tv_control_2.setText("Loading..");
						tv_control_3.setText("Loading..");
						tv_control_4.setText("Loading..");
					} else if (i == 1) {
						tv_control_1.setText("Loading.");
						tv_control_2.setText("Loading.");
						tv_control_3.setText("Loading.");
						tv_control_4.setText("Loading.");
					} else if (i == 2) {
						tv_control_1.setText("Loading");
						tv_control_2.setText("Loading");
						tv_control_3.setText("Loading");
						tv_control_4.setText("Loading");

					} else if (i == 3) {
						tv_control_1.setText("Loading...");
						tv_control_2.setText("Loading...");
						tv_control_3.setText("Loading...");
						tv_control_4.setText("Loading...");
					}

					// After phase 3 the counter wraps to 0.
					if (i == 3) {
						i = 0;
					} else
						i++;
				}

				@Override
				public void onFinish() {
					resetIVFlag();
					ToastUtil.showSpecial(MainFourControlActivity.this, "请重试");
				}
			};
		}

		TcpTimer.start();
	}

	private void stopTimer() {
		if (TcpTimer != null)
			TcpTimer.cancel();
	}

	/**
	 * Hides the four loading labels and allows clicks again; used by a status reply and by the
	 * command timeout.
	 */
	private void resetIVFlag() {
		rl_setting_clickble = true;
		tv_control_1.setVisibility(View.GONE);
		tv_control_2.setVisibility(View.GONE);
		tv_control_3.setVisibility(View.GONE);
		tv_control_4.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_control_1:
				// Each output locks clicks, shows its loading label and starts TcpTimer; when
				// offline it logs in instead of switching, otherwise it sends the opposite of its
				// checked state, so an unchecked output 2 sends OnDevice(2).
				if (rl_setting_clickble) {
					rl_setting_clickble = false;
					tv_control_1.setVisibility(View.VISIBLE);
					startTimer();
					if (!DeviceOnLine) {
						LoginDevice();
					} else if (!iv_control_1.isChecked()) {// 現在關機
						OnDevice(1);
					} else {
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
					} else if (!iv_control_2.isChecked()) {// 現在關機
						OnDevice(2);
					} else {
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
					} else if (!iv_control_3.isChecked()) {// 現在關機
						OnDevice(3);
					} else {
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
					} else if (!iv_control_4.isChecked()) {// 現在關機
						OnDevice(4);
					} else {
						OFFDevice(4);
					}
				}
				break;

			case R.id.rl_offline:
				// Tapping the offline banner logs in again unless another request is pending.
				if (rl_setting_clickble) {
					rl_setting_clickble = false;
					Commons.is_ShowSpecial = true;
					LoginDevice();
				}
				break;
			case R.id.iv_left:
			case R.id.tv_left:
				String introduce, webviewtitle;
				// Brand page and title come from vendor data; any failure uses the default vendor
				// URL and sample brand name.
				try {
					introduce = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
					webviewtitle = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
				} catch (Exception e) {
					introduce = HttpManager.Vender_URL;
					webviewtitle = "示例品牌";
				}
				// An introduction that is null or contains no "http" is replaced by the default
				// vendor URL.
				if (introduce == null || !introduce.contains("http")) {
					introduce = HttpManager.Vender_URL;
				}
				intent.putExtra("webUrl", introduce);
				intent.putExtra("webviewtitle", webviewtitle);
				intent.setClass(MainFourControlActivity.this,
						WebViewBrandActivity.class);
				startActivity(intent);
				AnimationUtil.startAnimation(MainFourControlActivity.this);
				break;
			case R.id.iv_right:
			case R.id.tv_right:
				// Time settings open only when no request is pending and the device is online, and
				// they receive the last status reply.
				if (rl_setting_clickble) {
					if (!DeviceOnLine) {
						ToastUtil.show(this, "设备已离线");
						return;
					}
					String isCustom = "";
					try{
						isCustom = Commons.DEVICE.get(sp.getInt("position", 0)).getIsCustomIcon();
					}catch (Exception e){

					}
					intent.putExtra("backQueryObjFour", backQueryObjFour);
					// Devices flagged "1" for custom icons open the custom time-setting screen.
					if("1".equals(isCustom)){//自定义设置
						intent.setClass(this, TimeSettingFourCustom.class);
					}else {
						intent.setClass(this, TimeSettingFour.class);
					}
					intent.putExtra("mac", mac);
					startActivity(intent);
					AnimationUtil.startAnimation(MainFourControlActivity.this);
				}
				break;
			case R.id.title_img_right:// 标题的弹出窗口
				// The popup is built with true for devices marked master "1" and false for others.
				if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
					PopWindowDevice_EventBus popup = new PopWindowDevice_EventBus(
							MainFourControlActivity.this, true);
					popup.showPopupWindow(title_img_right);
				} else {
					PopWindowDevice_EventBus popup = new PopWindowDevice_EventBus(
							MainFourControlActivity.this, false);
					popup.showPopupWindow(title_img_right);
				}
				break;
		}
	}

	public void onEventMainThread(ShareDevice shareDevice) {
		Intent intent = new Intent(this, ShareActivity.class);
		// Share and rename both work on the device at the stored position.
		intent.putExtra("deviceId", Commons.DEVICE.get(
				sp.getInt("position", 0)).getDeviceId());
		startActivity(intent);
		AnimationUtil.startAnimation(MainFourControlActivity.this);
	}

	public void onEventMainThread(RenameDevice renameDevice) {
		Intent intent = new Intent(this, ChangeDeviceName_Four_Activity.class);
		intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
		intent.putExtra("position", sp.getInt("position", 0));
		startActivity(intent);
		AnimationUtil.startAnimation(MainFourControlActivity.this);
	}

	/**
	 * Handles the deletion result from delDevice; the progress dialog is dismissed first for every
	 * code.
	 */
	public Handler UIhandler = new Handler() {
		public void handleMessage(final Message msg) {
			MainFourControlActivity.this.dismissProgressDialog();
			switch (msg.what) {
				// Codes 207 and 100 both count as a successful deletion.
				case 207:
				case 100:// 删除成功
					// Removes at most one camera entry whose deviceId matches the deleted device.
					for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
						if (Commons.DEVICE.get(position).getDeviceId()
								.equals(
										Commons.DeviceCamera.get(i).deviceId)) {
							Commons.DeviceCamera.remove(i);
							break;
						}
					}
					Commons.DEVICE.remove(position);
					// With no devices left UnBindDevice is posted; otherwise the selected position
					// is kept valid.
					if (Commons.DEVICE.size() == 0) {
						EventBus.getDefault().post(new UnBindDevice());
					} else {
						// A deletion at or before the selected index moves the selection back:
						// deleting index 1 while index 2 is selected saves 1, and selection 0
						// stays 0.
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

					ToastUtil.show(MainFourControlActivity.this, "删除成功");
					finish();
					AnimationUtil.finishAnimation(MainFourControlActivity.this);
					break;
				case 101:
					ToastUtil.show(MainFourControlActivity.this, "删除失败");
					break;
				case -101:
					ToastUtil.show(MainFourControlActivity.this, "请检查网络连接");
					break;

				// 301 clears the global data and opens LoadingActivity.
				case 301:
					ToastUtil.show(MainFourControlActivity.this, "请求验证失败 请重新登陆");
					Commons.clean();
					startActivity(new Intent(MainFourControlActivity.this,
							LoadingActivity.class));
					break;
				case 302:
					ToastUtil.show(MainFourControlActivity.this, "未知操作");
					break;
				// Any other code, including the initial 0, shows a server error.
				default:
					ToastUtil.show(MainFourControlActivity.this, "服务器异常");
					break;
			}
		}
	};


}
