/*
 * Shows eight switchable channel icons and a water temperature for a device reached over a TCP
 * socket held in the static MainTabActivity.socket. On view creation it binds views, starts a
 * four-second reply timeout, logs in over the socket and restores saved channel labels. Each
 * command (login, query, channel on/off, hot water temperature) fills the shared SparseArrays map
 * and spmap on a background thread and hands them to a new TcpSendThread. Replies arrive through
 * the onEventMainThread overloads, which stop the timeout and update the icons. clickble blocks
 * clicks from startTimer until resetView runs, on a reply or on timeout.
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
import com.obtezo.activity.TimeSettingEight;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelEight;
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

import java.net.Socket;
import java.util.List;

public class SevenFragment extends BaseFragment {
	private View v;
	private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8;
	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8;
	private ImageView iv_logo, iv_setting;
	private TextView tv_water;// 水温
	private Dialog waterTempDialog;// 最高热水温度
	private ProgressBar mypro;

	/**
	 * Command fields keyed by protocol code: 1000 holds the command name, 1001 the device MAC and
	 * 6 the hot water temperature; it is shared by every sender and only cleared in initView, so a
	 * key written by one command is still present for later ones.
	 */
	private SparseArray<String> map = new SparseArray<String>();
	/**
	 * Key 1 holds the channel number used by OnDevice and OFFDevice.
	 */
	private SparseArray<Integer> spmap = new SparseArray<Integer>();

	/**
	 * Created once in startTimer and restarted for each command; if no reply arrives within 4 s
	 * its onFinish re-enables clicks.
	 */
	private CountDownTimer TcpTimer;// 联网超时
	/**
	 * False while a command awaits its reply; onClick ignores channel, heater and settings taps
	 * until resetView sets it back.
	 */
	private boolean clickble = true;
	/**
	 * Set when a temperature is submitted so the next state reply closes the temperature dialog.
	 */
	private Boolean isWaterDialog = false;
	/**
	 * Set when the settings screen is opened so onDestroyView leaves the shared socket open for
	 * it.
	 */
	private boolean isSetting = false;

	/**
	 * Latest state reply, passed to the settings screen and used to preselect the temperature
	 * wheel.
	 */
	private BackInfoModelEight backQueryObjSeven;
	private SPUtil sp;
	/**
	 * Tracked so LoginDevice starts a new receiver only when none is running.
	 */
	private Thread receiveThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onCreateView");
		v = inflater.inflate(R.layout.seven_fragment, null);

		// initView must come first: startTimer uses mypro and getLocalIconName uses sp, both
		// assigned there.
		initView();
		initListener();
		startTimer();
		LoginDevice();
		getLocalIconName();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaving for settings keeps the connection; any other teardown closes and clears the
		// static socket so the next LoginDevice opens a fresh one.
		if (!isSetting) {
			if (MainTabActivity.socket != null) {
				try {
					MainTabActivity.socket.close();
				} catch (Exception e) {
				}
				MainTabActivity.socket = null;
			}
		}
	}

	// 读取本地图标名称获取名称
	public void getLocalIconName() {
		// Labels are stored as a JSON string list under the device MAC followed by "ICONNAME".
		String client_query = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");// 获取本地名称
		if (!TextUtils.isEmpty(client_query)) {
			try {
				List<String> localName = new Gson().fromJson(client_query, new TypeToken<List<String>>() {
				}.getType());
				// Labels are applied only when exactly eight are stored; empty entries keep the
				// layout text, and malformed JSON is ignored by the catch below.
				if (null != localName && localName.size() == 8) {
					if (!TextUtils.isEmpty(localName.get(0))) {
						tv_1.setText(localName.get(0));
					}
					if (!TextUtils.isEmpty(localName.get(1))) {
						tv_2.setText(localName.get(1));
					}
					if (!TextUtils.isEmpty(localName.get(2))) {
						tv_3.setText(localName.get(2));
					}
					if (!TextUtils.isEmpty(localName.get(3))) {
						tv_4.setText(localName.get(3));
					}
					if (!TextUtils.isEmpty(localName.get(4))) {
						tv_5.setText(localName.get(4));
					}
					if (!TextUtils.isEmpty(localName.get(5))) {
						tv_6.setText(localName.get(5));
					}
					if (!TextUtils.isEmpty(localName.get(6))) {
						tv_7.setText(localName.get(6));
					}
					if (!TextUtils.isEmpty(localName.get(7))) {
						tv_8.setText(localName.get(7));
					}
				}
			} catch (Exception e) {

			}
		}
	}

	private void LoginDevice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// The socket is created only when none exists and is otherwise reused. A
					// receive thread is started only for a new socket or when none is running.
					boolean newSocket = false;
					if (null == MainTabActivity.socket) {
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
						newSocket = true;
					}
					// Overwrites whatever command the shared map held before.
					map.put(1000, "Login"); // 加入协议
					map.put(1001, Commons.Device.getMacAddress()); // 加入设备

					if (newSocket || null == receiveThread || !receiveThread.isAlive()) {
						TcpReceiveThread tcpt = new TcpReceiveThread(MainTabActivity.socket);
						receiveThread = new Thread(tcpt);
						receiveThread.start();
					}
					// Every send gets its own thread, so several sends may run at once against the
					// same map.
					TcpSendThread stt = new TcpSendThread(MainTabActivity.socket, map);
					new Thread(stt).start();
				} catch (Exception e) {
				}
			}
		}.start();

	}

	// 查询设备状态
	private void checkDevice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				map.put(1000, "Query"); // 加入协议
				map.put(1001, Commons.Device.getMacAddress()); // 加入设备
				TcpSendThread stt = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(stt).start();
			}
		}.start();
	}

	// 开启通道，传入参数通道号
	private void OnDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Channel 1 to 7; channel 8 is the heater and is driven through setHotWater
				// instead.
				spmap.put(1, timer_number);// 第几个通道
				// Command "1" switches the channel on; OFFDevice sends "0".
				map.put(1000, "1");
				map.put(1001, Commons.Device.getMacAddress()); // 加入设备
				TcpSendThread stt = new TcpSendThread(MainTabActivity.socket, map, spmap);
				new Thread(stt).start();
			}
		}.start();
	}

	// 关闭通道，传入参数通道号
	private void OFFDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				spmap.put(1, timer_number);
				map.put(1000, "0");
				map.put(1001, Commons.Device.getMacAddress()); // 加入设备
				TcpSendThread stt = new TcpSendThread(MainTabActivity.socket, map, spmap);
				new Thread(stt).start();
			}
		}.start();
	}

	// 热水温度设置
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				map.put(1000, "HotWaterTemp");
				// The temperature string comes straight from the wheel, e.g. "20".
				map.put(6, hot_water_temp);
				map.put(1001, Commons.Device.getMacAddress()); // 加入设备
				TcpSendThread stt = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(stt).start();
			}
		}.start();
	}

	/**
	 * After a network change the old socket is closed and cleared so LoginDevice creates a new
	 * socket and receive thread.
	 */
	public void onEventMainThread(WifiChangeObj obs) {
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

	// 原socket 状态返回在线或者离线
	public void onEventMainThread(Boolean status) {
		stopTimer();
		resetView();
		// An online status restarts the timeout and asks the device for its current state.
		if (status) {
			startTimer();
			checkDevice();// 重新发送查询指令
		} else {
			ToastUtil.show(getActivity(), "设备已离线");
		}
	}

	// 原socket 返回设备状态
	public void onEventMainThread(BackInfoModelEight obs) {
		dismissProgressDialog();
		backQueryObjSeven = obs;
		resetView();
		stopTimer();// 销毁定时器

		byte dingshi1 = obs.getOnoff1();
		byte dingshi2 = obs.getOnoff2();
		byte dingshi3 = obs.getOnoff3();
		byte dingshi4 = obs.getOnoff4();
		byte dingshi5 = obs.getOnoff5();
		byte dingshi6 = obs.getOnoff6();
		byte dingshi7 = obs.getOnoff7();
		// The eighth icon mirrors the heating status rather than a channel switch.
		byte dingshi8 = obs.getHeatStatus();

		// Byte.toString gives "1" only for the byte value 1, so any other value, including 2 or
		// -1, shows the icon as off.
		if (Byte.toString(dingshi1).equals("1")) {
			iv_1.toggle(true);
		} else {
			iv_1.toggle(false);
		}
		if (Byte.toString(dingshi2).equals("1")) {
			iv_2.toggle(true);
		} else {
			iv_2.toggle(false);
		}

		if (Byte.toString(dingshi3).equals("1")) {
			iv_3.toggle(true);
		} else {
			iv_3.toggle(false);
		}

		if (Byte.toString(dingshi4).equals("1")) {
			iv_4.toggle(true);
		} else {
			iv_4.toggle(false);
		}

		if (Byte.toString(dingshi5).equals("1")) {
			iv_5.toggle(true);

		} else {
			iv_5.toggle(false);

		}

		if (Byte.toString(dingshi6).equals("1")) {
			iv_6.toggle(true);
		} else {
			iv_6.toggle(false);
		}

		if (Byte.toString(dingshi7).equals("1")) {
			iv_7.toggle(true);

		} else {
			iv_7.toggle(false);
		}
		if (Byte.toString(dingshi8).equals("1")) {
			iv_8.toggle(true);
		} else {
			iv_8.toggle(false);
		}

		// The temperature arrives in tenths of a degree: 235 is shown as 23.5℃.
		tv_water.setText(obs.getWendu() / (float) 10 + "℃");

		// The dialog stays open until a state reply confirms the setting; on timeout only the flag
		// is cleared.
		if (isWaterDialog) {
			if (null != waterTempDialog) {
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}
	}

	/**
	 * 控制超时定时器
	 */
	private void startTimer() {
		// Clicks are blocked and the spinner shown until a reply or the timeout calls resetView.
		clickble = false;
		mypro.setVisibility(View.VISIBLE);
		if (null == TcpTimer) {
			// Interval equals duration, so onTick does nothing useful and only onFinish matters.
			TcpTimer = new CountDownTimer(4000, 4000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					resetView();
					isWaterDialog = false;
					ToastUtil.showSpecial(getActivity(), "请重试");
				}
			};
		}
		// Calling start on an already running timer restarts the 4 s countdown.
		TcpTimer.start();
	}

	/**
	 * 取消定时器
	 */
	private void stopTimer() {
		if (null != TcpTimer) {
			TcpTimer.cancel();
		}
	}

	/*
	 * 设置最高热水温度对话框
	 */
	private void showHeatWenduDialog() {
		// Wheel entries run from "5" to "50": entry i is i + 5.
		final String[] temps = new String[46];
		for (int i = 0; i < temps.length; i++) {
			temps[i] = "" + (i + 5);
		}
		waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window dialogWindow = waterTempDialog.getWindow();
		dialogWindow.setContentView(R.layout.sethotwatertemp_dialog);

		final WheelView wv_water = (WheelView) dialogWindow.findViewById(R.id.wv_water);
		Button bt_submit = (Button) dialogWindow.findViewById(R.id.bt_submit);

		wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), temps));
		waterTempDialog.show();
		// 获取当前热水温度
		if (null != backQueryObjSeven) {
			int index = 0;
			// Heat temperature is in tenths and integer division drops the fraction: 452 gives
			// "45", found at index 40.
			String temp = "" + (backQueryObjSeven.getHeatWendu() / 10);
			for (int i = 0; i < temps.length; i++) {
				if (temp.equals(temps[i])) {
					index = i;
					break;
				}
			}
			// Index 0 means either the value is 5 or no entry matched; an unmatched value falls
			// back to index 15, which is "20".
			if (index == 0) {// 热水温度为5 或者为获取到时
				if ("5".equals(temp)) {
					wv_water.setCurrentItem(index);
				} else {
					wv_water.setCurrentItem(15);
				}
			} else {
				wv_water.setCurrentItem(index);
			}
		} else {
			// With no state received yet the wheel also starts at "20".
			wv_water.setCurrentItem(15);
		}

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and timeout are set before sending so the reply can close the dialog.
				isWaterDialog = true;
				showProgressDialog();
				startTimer();
				setHotWater(temps[wv_water.getCurrentItem()]);
			}
		});
	}

	private void initView() {
		sp = SPUtil.getInstance(getActivity());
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
		iv_7 = (SelectorImageView) v.findViewById(R.id.iv_7);
		iv_8 = (SelectorImageView) v.findViewById(R.id.iv_8);

		// The vendor logo path is appended to the store URL, or nothing when the vendor list is
		// null; the default logo is shown if loading fails.
		Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo()))
				.error(R.drawable.obtezo_logo_default).into(iv_logo);

		tv_1 = (TextView) v.findViewById(R.id.tv_1);
		tv_2 = (TextView) v.findViewById(R.id.tv_2);
		tv_3 = (TextView) v.findViewById(R.id.tv_3);
		tv_4 = (TextView) v.findViewById(R.id.tv_4);
		tv_5 = (TextView) v.findViewById(R.id.tv_5);
		tv_6 = (TextView) v.findViewById(R.id.tv_6);
		tv_7 = (TextView) v.findViewById(R.id.tv_7);
		tv_8 = (TextView) v.findViewById(R.id.tv_8);
		// Clears commands left over from an earlier view of this fragment.
		map.clear();
		spmap.clear();
	}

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
		iv_7.setOnClickListener(this);
		iv_8.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_logo.setOnClickListener(this);

		// Labels share the handlers of their icons through the same onClick cases.
		v.findViewById(R.id.tv_1).setOnClickListener(this);
		v.findViewById(R.id.tv_2).setOnClickListener(this);
		v.findViewById(R.id.tv_3).setOnClickListener(this);
		v.findViewById(R.id.tv_4).setOnClickListener(this);
		v.findViewById(R.id.tv_5).setOnClickListener(this);
		v.findViewById(R.id.tv_6).setOnClickListener(this);
		v.findViewById(R.id.tv_7).setOnClickListener(this);
		v.findViewById(R.id.tv_8).setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling here keeps onFinish from touching views after the fragment is detached.
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		// Only the settings and logo cases use this intent.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_1:
		case R.id.tv_1:
			if (clickble) {
				startTimer();
				// When the device is offline a tap triggers a login instead of a toggle; the
				// timeout already started waits for that login's reply.
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				// The icon's current state picks the command: unchecked sends on, checked sends
				// off.
				if (!iv_1.isChecked()) {
					OnDevice(1);
				} else {
					OFFDevice(1);
				}
			}
			break;
		case R.id.iv_2:
		case R.id.tv_2:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_2.isChecked()) {
					OnDevice(2);
				} else {
					OFFDevice(2);
				}
			}
			break;
		case R.id.iv_3:
		case R.id.tv_3:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_3.isChecked()) {
					OnDevice(3);
				} else {
					OFFDevice(3);
				}
			}
			break;
		case R.id.iv_4:
		case R.id.tv_4:

			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_4.isChecked()) {
					OnDevice(4);
				} else {
					OFFDevice(4);
				}
			}
			break;
		case R.id.iv_5:
		case R.id.tv_5:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_5.isChecked()) {
					OnDevice(5);
				} else {
					OFFDevice(5);
				}
			}
			break;
		case R.id.iv_6:
		case R.id.tv_6:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_6.isChecked()) {
					OnDevice(6);
				} else {
					OFFDevice(6);
				}
			}

			break;
		case R.id.iv_7:
		case R.id.tv_7:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					break;
				}
				if (!iv_7.isChecked()) {
					OnDevice(7);
				} else {
					OFFDevice(7);
				}
			}

			break;
		case R.id.iv_8:
		case R.id.tv_8:
			if (clickble) {
				// Unlike the channels, an online tap starts no timeout here; it starts when the
				// dialog's submit is pressed.
				if (!MainTabActivity.DeviceOnLine) {
					startTimer();
					LoginDevice();
					break;
				}
				showHeatWenduDialog();
			}
			break;
		case R.id.iv_setting:
			if (clickble) {
				if (!MainTabActivity.DeviceOnLine) {
					ToastUtil.show(getActivity(), "设备已离线");
					break;
				}
				isSetting = true;
				// The settings screen receives the MAC and the last state reply, which is null if
				// none has arrived yet.
				intent.putExtra("mac", Commons.Device.getMacAddress());
				intent.putExtra("backQueryObjSeven", backQueryObjSeven);
				intent.putExtra("mMonitorActivity", true);
				intent.setClass(getActivity(), TimeSettingEight.class);
				startActivity(intent);
				AnimationUtil.startAnimation(getActivity());
			}
			break;
		case R.id.iv_logo:
			String webUrl;
			String webviewtitle;
			// Any exception, such as a missing vendor list, falls back to the default vendor URL
			// and a fixed title.
			try {
				webUrl = Commons.Device.getVenderList().getBrandIntroduce();
				webviewtitle = Commons.Device.getVenderList().getBrandName();
			} catch (Exception e) {
				webUrl = HttpManager.Vender_URL;
				webviewtitle = "示例公司";
			}
			// A brand URL that is null or lacks "http" is replaced by the default vendor URL,
			// while the title read above is kept.
			if (null == webUrl || !webUrl.contains("http")) {
				webUrl = HttpManager.Vender_URL;
			}
			intent.putExtra("webUrl", webUrl);
			intent.putExtra("webviewtitle", webviewtitle);
			intent.putExtra("mMonitorActivity", true);
			intent.setClass(getActivity(), WebViewBrandActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		default:
			break;
		}
	}
}
