/*
 * Shows a device's six switchable outputs and its water temperature, and drives them over the
 * static TCP socket held in MainTabActivity. onCreateView inflates the layout, starts a 4-second
 * reply timeout and sends a Login command on a background thread. The onEventMainThread handlers
 * take the login result (Boolean), the device state (BackInfoModelSix_2A) and Wi-Fi changes; each
 * reply stops the timeout and re-enables clicks. Every command is built in the shared map/spmap
 * arrays and sent by a fresh TcpSendThread. While a request is pending, clickble blocks further
 * commands until resetView runs.
 */
package com.obtezo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingFour_2A;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelSix_2A;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.Socket;
import java.util.List;

public class Six_2A_Fragment extends BaseFragment{

	/**
	 * Root view from onCreateView; initView and initListener look up children through it, so they
	 * must run after inflation.
	 */
	private View v;
	private Dialog waterTempDialog;
	private ImageView iv_logo, iv_setting;
	/**
	 * iv_hot belongs to the water dialog layout, not to v, so it stays null until
	 * showHeatWenduDialog first runs.
	 */
	private SelectorImageView iv_hot, iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
	private TextView tv_water, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
	/**
	 * Created lazily once, then restarted for each request; it fires onFinish a single time after
	 * 4000 ms unless a reply cancels it.
	 */
	private CountDownTimer TcpTimer;
	private ProgressBar mypro;
	private SPUtil sp;
	/**
	 * Last state reply, null until one arrives; it preselects the dialog wheel and is passed to
	 * the settings screen.
	 */
	private BackInfoModelSix_2A backQueryObj;
	/**
	 * Command fields keyed by code: 1000 is the command name, 1001 the device MAC, 6 the water
	 * temperature. Every send method writes into this one array, and entries persist between
	 * commands; only initView clears it.
	 */
	private SparseArray<String> map = new SparseArray<>();
	/**
	 * Key 1 carries the channel number for the "1"/"0" on/off commands.
	 */
	private SparseArray<Integer> spmap = new SparseArray<>();
	/**
	 * False while a request waits for a reply: startTimer clears it and resetView sets it again.
	 */
	private boolean clickble = true;
	/**
	 * Set when a temperature is submitted, so the next state reply closes the dialog.
	 */
	private Boolean isWaterDialog = false;;
	
	/**
	 * Set before opening the settings screen, so onDestroyView leaves the shared socket open for
	 * it.
	 */
	private boolean isSetting = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName() + "----------------onCreateView");

		v = inflater.inflate(R.layout.six_2a_fragment, null);
		// initView must come before startTimer, because startTimer uses mypro and getLocalIconName
		// uses sp, both assigned there.
		initView();
		initListener();

		startTimer();
		LoginDevice();
		
		//加载本地名称
		getLocalIconName();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closing and nulling the static socket makes the next LoginDevice open a new connection.
		if(!isSetting){
			if (MainTabActivity.socket != null) {
				try {
					MainTabActivity.socket.close();
				} catch (Exception e) {
				}
				MainTabActivity.socket = null;
			}
		}
	}
	
	/**
	 * 获取本地多功能灯名称
	 */
	public void getLocalIconName(){
		// The stored value is a JSON array of strings under the device MAC plus "ICONNAME".
		String nameJson = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");
		if(!TextUtils.isEmpty(nameJson)){
			try{
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>() {}.getType();
				List<String> nameList = gson.fromJson(nameJson, type);
				// Names apply only when there are exactly six. An empty entry keeps the layout's
				// label, and a parse failure leaves all labels unchanged.
				if(nameList != null && nameList.size() == 6){
					if(!TextUtils.isEmpty(nameList.get(0))){
						tv_1.setText(nameList.get(0));
					}
					if(!TextUtils.isEmpty(nameList.get(1))){
						tv_2.setText(nameList.get(1));
					}
					if(!TextUtils.isEmpty(nameList.get(2))){
						tv_3.setText(nameList.get(2));
					}
					if(!TextUtils.isEmpty(nameList.get(3))){
						tv_4.setText(nameList.get(3));
					}
					if(!TextUtils.isEmpty(nameList.get(4))){
						tv_5.setText(nameList.get(4));
					}
					if(!TextUtils.isEmpty(nameList.get(5))){
						tv_6.setText(nameList.get(5));
					}
				}
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	// 登录设备
	private void LoginDevice() {
		new Thread() {
			public void run() {
				super.run();
				try {
					// The socket is opened on this background thread because Android forbids
					// network access on the main thread; an existing socket is reused.
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL,HttpManager.FISH_URL_PORT);
					}
					map.put(1000, "Login");
					map.put(1001, Commons.Device.getMacAddress());
					// A receive thread is started on every login call alongside the send thread.
					TcpReceiveThread m = new TcpReceiveThread(MainTabActivity.socket);
					new Thread(m).start();
					TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map);
					new Thread(mm).start();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void checkDevice() {
		new Thread() {
			public void run() {
				super.run();
				// Asks for current state over the already open socket; it is called after a
				// successful login.
				map.put(1000, "Query");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(mm).start();
			}
		}.start();
	}

	//打开相应通道
	private void OnDevice(final int timerNumber) {
		new Thread() {
			public void run() {
				super.run();
				// Channel 1–4 are the outputs and 5 is the heater toggled from the water dialog;
				// command "1" switches on, OFFDevice sends "0".
				spmap.put(1, timerNumber);
				map.put(1000, "1");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map,spmap);
				new Thread(mm).start();
			}
		}.start();
	}

	private void OFFDevice(final int timerNumber) {
		new Thread() {
			public void run() {
				super.run();
				spmap.put(1, timerNumber);
				map.put(1000, "0");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map,spmap);
				new Thread(mm).start();
			}
		}.start();
	}

	// 打开照明系统
	private void SarkLampOn() {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "SarkLampOn");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(mm).start();
			}
		}.start();
	}

	// 关闭照明系统
	private void SarkLampOff() {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "SarkLampOff");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(mm).start();
			}
		}.start();
	}

	// 设置水温
	private void setHotWater(final String hotWaterTemp) {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "HotWaterTemp");
				// The temperature goes as the wheel's text, for example "20".
				map.put(6, hotWaterTemp);
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread mm = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(mm).start();
			}
		}.start();
	}

	/**
	 * After a Wi-Fi change the old connection is dropped and a fresh login is made.
	 */
	public void onEventMainThread(WifiChangeObj result) {
		if (MainTabActivity.socket != null) {
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {
			}
			MainTabActivity.socket = null;
		}
		startTimer();
		LoginDevice();
	}

	public void onEventMainThread(Boolean isFlag) {
		stopTimer();
		resetView();
		// true means the device is online, so the timer restarts and a Query fetches its state;
		// false only shows an offline notice.
		if (isFlag) {
			startTimer();
			checkDevice();
		} else {
			ToastUtil.show(getActivity(), "设备已离线");
		}
	}

	public void onEventMainThread(BackInfoModelSix_2A result) {
		dismissProgressDialog();
		backQueryObj = result;
		resetView();
		stopTimer();
		// Each byte maps to one icon: onoff1–4 to iv_1–iv_4, the lamp to iv_5 and the heat status
		// to iv_6. Byte.toString(x).equals("1") holds only for x == 1.
		byte one = result.getOnoff1();
		byte twe = result.getOnoff2();
		byte thr = result.getOnoff3();
		byte fou = result.getOnoff4();
		byte fiv = result.getSarkLamp();
		byte six = result.getHeatStatus();
		// 判断是否是开启状态 1 开启
		if (Byte.toString(one).equals("1")) {
			iv_1.toggle(true);
		} else {
			iv_1.toggle(false);
		}

		if (Byte.toString(twe).equals("1")) {
			iv_2.toggle(true);
		} else {
			iv_2.toggle(false);
		}
		if (Byte.toString(thr).equals("1")) {
			iv_3.toggle(true);
		} else {
			iv_3.toggle(false);
		}

		if (Byte.toString(fou).equals("1")) {
			iv_4.toggle(true);
		} else {
			iv_4.toggle(false);
		}

		if (Byte.toString(fiv).equals("1")) {
			iv_5.toggle(true);
		} else {
			iv_5.toggle(false);
		}

		if (Byte.toString(six).equals("1")) {
			iv_6.toggle(true);
		} else {
			iv_6.toggle(false);
		}

		// The value is in tenths of a degree: 253 is shown as 25.3℃.
		tv_water.setText(((float) result.getWendu() / 10) + "℃");

		// A reply that follows a submitted temperature closes the dialog. The iv_hot update below
		// therefore applies only when the dialog stays open, as after a heater toggle.
		if (isWaterDialog) {
			if(waterTempDialog!=null){
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}

		if (waterTempDialog != null && waterTempDialog.isShowing()) {
			if (iv_hot != null) {
				// 1 开启
				if (Byte.toString(result.getOnoff5()).equals("1")) {
					iv_hot.toggle(true);
				} else {
					iv_hot.toggle(false);
				}
			}
		}

	}

	private void startTimer() {
		clickble = false;
		mypro.setVisibility(View.VISIBLE);
		// 启动定时器

		if (TcpTimer == null) {
			// Interval equals duration, so onFinish is what matters: no reply within 4 s
			// re-enables clicks and asks the user to retry.
			TcpTimer = new CountDownTimer(4000, 4000) {

				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					resetView();
					isWaterDialog = false;
					ToastUtil.showSpecial(getActivity(), "请重试");
				}
			};
		}
		TcpTimer.start();
	}

	// 停止定时器
	private void stopTimer() {
		if (TcpTimer != null) {
			TcpTimer.cancel();
		}
	}

	// 设置水温
	private void showHeatWenduDialog() {
		// Wheel values run from 5 to 50, so index i shows i + 5.
		final String tempArr[] = new String[46];
		for (int i = 0; i < 46; i++) {
			tempArr[i] = i + 5 + "";
		}

		waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);
		final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
		Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);

		wv_water.setViewAdapter(new ArrayWheelAdapter<Object>(getActivity(), tempArr));

		waterTempDialog.show();

		if (backQueryObj != null) {
			// Integer division drops the tenths: 285 becomes "28", which matches index 23.
			String prevSetWater = backQueryObj.getHeatWendu() / 10 + "";
			int counts = 0;
			for (int i = 0; i < 46; i++) {
				if (prevSetWater.equals(tempArr[i])) {
					counts = i;
					break;
				}
			}

			if (Byte.toString(backQueryObj.getOnoff5()).equals("1")) {
				iv_hot.toggle(true);
			} else {
				iv_hot.toggle(false);
			}
			// Index 0 is a real match only for "5"; any value outside 5..50 falls back to index
			// 15, which is 20.
			if (counts == 0) {
				if ("5".equals(prevSetWater)) {
					wv_water.setCurrentItem(counts);
				} else {
					wv_water.setCurrentItem(15);
				}
			} else {
				wv_water.setCurrentItem(counts);
			}
		} else {
			wv_water.setCurrentItem(15);
		}

		iv_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialogCancelble();
				// A checked icon means the heater is on, so a click sends off. A cancellable
				// progress dialog replaces the timeout here.
				if (iv_hot.isChecked()) {
					OFFDevice(5);
				} else {
					OnDevice(5);
				}
			}

		});

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isWaterDialog = true;
				showProgressDialog();
				startTimer();
				// For example, wheel index 15 sends "20".
				setHotWater(tempArr[wv_water.getCurrentItem()]);
			}
		});

	}

	private void initView() {
		mypro = (ProgressBar) v.findViewById(R.id.mypro);
		tv_water = (TextView) v.findViewById(R.id.tv_water);
		iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
		iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
		iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
		iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
		iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
		iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
		iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
		iv_6 = (SelectorImageView) v.findViewById(R.id.iv_6);

		tv_1 = (TextView) v.findViewById(R.id.tv_1);
		tv_2 = (TextView) v.findViewById(R.id.tv_2);
		tv_3 = (TextView) v.findViewById(R.id.tv_3);
		tv_4 = (TextView) v.findViewById(R.id.tv_4);
		tv_5 = (TextView) v.findViewById(R.id.tv_5);
		tv_6 = (TextView) v.findViewById(R.id.tv_6);

		// The logo URL is the store base plus the vendor's logo path, or the base alone without
		// vendor data; loading errors show the default logo.
		Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);
		map.clear();
		spmap.clear();
		sp = SPUtil.getInstance(getActivity());
	}

	/**
	 * Runs on every reply and on timeout, reopening the controls to clicks.
	 */
	private void resetView() {
		clickble = true;
		dismissProgressDialog();
		mypro.setVisibility(View.GONE);
	}

	private void initListener() {
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_logo.setOnClickListener(this);

		v.findViewById(R.id.tv_1).setOnClickListener(this);
		v.findViewById(R.id.tv_2).setOnClickListener(this);
		v.findViewById(R.id.tv_3).setOnClickListener(this);
		v.findViewById(R.id.tv_4).setOnClickListener(this);
		v.findViewById(R.id.tv_5).setOnClickListener(this);
		v.findViewById(R.id.tv_6).setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling here keeps onFinish from showing its toast after the fragment has left its
		// activity.
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_1:
		case R.id.tv_1:
			// The icon's current checked state decides the command. When offline, the click only
			// logs in again, and the timer covers either path.
			if (clickble) {
				startTimer();
				if (MainTabActivity.DeviceOnLine) {
					if (iv_1.isChecked()) {
						OFFDevice(1);
					} else {
						OnDevice(1);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_2:
		case R.id.tv_2:
			if (clickble) {
				startTimer();
				if (MainTabActivity.DeviceOnLine) {
					if (iv_2.isChecked()) {
						OFFDevice(2);
					} else {
						OnDevice(2);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_3:
		case R.id.tv_3:
			if (clickble) {
				startTimer();
				if (MainTabActivity.DeviceOnLine) {
					if (iv_3.isChecked()) {
						OFFDevice(3);
					} else {
						OnDevice(3);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_4:
		case R.id.tv_4:
			if (clickble) {
				startTimer();
				if (MainTabActivity.DeviceOnLine) {
					if (iv_4.isChecked()) {
						OFFDevice(4);
					} else {
						OnDevice(4);
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_5:
		case R.id.tv_5:
			if (clickble) {
				startTimer();
				if (MainTabActivity.DeviceOnLine) {
					if (iv_5.isChecked()) {
						SarkLampOff();
					} else {
						SarkLampOn();
					}
				} else {
					LoginDevice();
				}
			}
			break;
		case R.id.iv_6:
		case R.id.tv_6:// 水温设置
			if (clickble) {
				// No timer starts when online, because opening the dialog sends nothing; the timer
				// starts with each submit.
				if (MainTabActivity.DeviceOnLine) {
					showHeatWenduDialog();
				} else {
					startTimer();
					LoginDevice();
				}
			}
			break;
		case R.id.iv_setting:
			if (clickble) {
				if (MainTabActivity.DeviceOnLine) {
					// This also requires a reply to have arrived first, since clickble is false
					// while one is pending.
					isSetting = true;
					intent.setClass(getActivity(), TimeSettingFour_2A.class);
					intent.putExtra("BYTEOBJECT", backQueryObj);
					intent.putExtra("MAC", Commons.Device.getMacAddress());
					intent.putExtra("mMonitorActivity", true);
					startActivity(intent);
					AnimationUtil.startAnimation(getActivity());

				} else {
					ToastUtil.show(getActivity(), "设备已离线");
				}
			}
			break;
		case R.id.iv_logo:
			String webUrl = null;
			String title = null;
			// If vendor data is missing, the exception path uses the default vendor page and a
			// sample brand title.
			try {
				webUrl = Commons.Device.getVenderList().getBrandIntroduce();
				title = Commons.Device.getVenderList().getBrandName();
			} catch (Exception e) {
				webUrl = HttpManager.Vender_URL;
				title = "示例品牌";
			}
			// A URL without "http" in it is replaced by the default vendor page.
			if (webUrl == null || !webUrl.contains("http")) {
				webUrl = HttpManager.Vender_URL;
			}
			intent.putExtra("webUrl", webUrl);
			intent.putExtra("webviewtitle", title);
			intent.putExtra("mMonitorActivity", true);
			intent.setClass(getActivity(), WebViewBrandActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		}
	}

}
