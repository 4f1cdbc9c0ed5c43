/*
 * Shows and controls a remote device with three switches and a water heater over one TCP socket
 * kept in the static MainTabActivity.socket. On creation it starts a 4-second timeout, logs in by
 * opening that socket and starting receive and send threads, and restores cached labels. Each
 * command is written into the shared map and spmap SparseArrays and handed to a new TcpSendThread.
 * Replies come back through the onEventMainThread handlers, which cancel the timeout and redraw
 * the switches and temperature. clickble blocks new commands from startTimer until resetView runs
 * on a reply or a timeout.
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
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelThree1C;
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

public class Three1CFragment extends BaseFragment {

	private View rootView;
	private SelectorImageView iv_1, iv_2, iv_3, iv_4;
	private ProgressBar mypro;
	private CountDownTimer TcpTimer;

	private ImageView iv_logo, iv_setting;
	private TextView tv_water, tv_1, tv_2, tv_3, tv_4;
	private SPUtil sp;

	/**
	 * Latest device reply; it is passed to the settings screen and used to preselect the heater
	 * temperature in the dialog.
	 */
	private BackInfoModelThree1C backQueryObjthree1C;
	/**
	 * Outgoing fields keyed by number: 1000 holds the command name, 1001 the MAC and 6 the heater
	 * temperature; entries persist across commands because only initView clears the map.
	 */
	private SparseArray<String> map = new SparseArray<String>();
	/**
	 * Key 1 holds the switch number (1 to 3) for on/off commands.
	 */
	private SparseArray<Integer> spmap = new SparseArray<Integer>();
	private boolean clickble = true;
	/**
	 * Set when the settings screen is opened, so onDestroyView leaves the shared socket open for
	 * it.
	 */
	private boolean isSetting = false;

	/**
	 * True while a temperature submit awaits its reply, so that the reply closes the dialog.
	 */
	private Boolean isWaterDialog = false;
	private Dialog waterTempDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		L.i(this.getClass().getName() + "----------------onCreateView");
		// initView must run before initListener, which uses the view fields it fills; startTimer
		// runs before LoginDevice so the timeout also covers the login.
		rootView = inflater.inflate(R.layout.three1c_fragment, null);
		initView();
		initListener();
		startTimer();
		LoginDevice();
		getLocalIconName();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unless settings is being opened, the socket is closed and nulled so the next LoginDevice
		// opens a new one.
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

	/**
	 * 从缓存中获取 名称
	 */
	public void getLocalIconName() {
		// The cache key is the MAC followed by "ICONNAME" and holds a JSON list of four labels;
		// lists of any other size are ignored, empty entries keep the layout text and parse errors
		// are swallowed.
		String json = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");
		if (!TextUtils.isEmpty(json)) {
			try {
				List<String> iconlist = new Gson().fromJson(json,
						new TypeToken<List<String>>() {
						}.getType());
				if (iconlist != null && iconlist.size() == 4) {
					if (!TextUtils.isEmpty(iconlist.get(0)))
						tv_1.setText(iconlist.get(0));
					if (!TextUtils.isEmpty(iconlist.get(1)))
						tv_2.setText(iconlist.get(1));
					if (!TextUtils.isEmpty(iconlist.get(2)))
						tv_3.setText(iconlist.get(2));
					if (!TextUtils.isEmpty(iconlist.get(3)))
						tv_4.setText(iconlist.get(3));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 
	 * TCP 模块------start-----------------
	 * 
	 */
	private void LoginDevice() {
		// Runs on a worker thread because creating the Socket does network I/O; an existing socket
		// is reused.
		new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
					}
					map.put(1000, "Login");
					map.put(1001, Commons.Device.getMacAddress());
					TcpReceiveThread receiveThread = new TcpReceiveThread(
							MainTabActivity.socket);
					new Thread(receiveThread).start();
					TcpSendThread sendThread = new TcpSendThread(
							MainTabActivity.socket, map);
					new Thread(sendThread).start();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void checkDevice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Asks the device for its current state over the existing socket.
				map.put(1000, "Query");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, map);
				new Thread(sendThread).start();
			}
		}.start();
	}

	/**
	 * 设置设备打开
	 */
	private void OnDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// For example, OnDevice(2) sends command "1" with spmap key 1 set to 2; OFFDevice
				// sends "0" in the same way.
				spmap.put(1, timer_number);
				map.put(1000, "1");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, map, spmap);
				new Thread(sendThread).start();
			}
		}.start();
	}

	/**
	 * 设置热水器温度
	 * 
	 * @param hot_water_temp
	 */
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				map.put(1000, "HotWaterTemp");
				// The temperature is the wheel text, for example "20".
				map.put(6, hot_water_temp);
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, map);
				new Thread(sendThread).start();
			}
		}.start();
	}

	/**
	 * 设置设备关闭
	 */
	private void OFFDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				spmap.put(1, timer_number);
				map.put(1000, "0");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(
						MainTabActivity.socket, map, spmap);
				new Thread(sendThread).start();
			}
		}.start();
	}
	/**
	 * 
	 * TCP 模块------end-----------------
	 * 
	 */

	/**
	 * EventBus
	 * 
	 * @param obj
	 */
	public void onEventMainThread(WifiChangeObj obj) {
		// After a Wi-Fi change the old socket is dropped and a fresh login starts under a new
		// timeout.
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

	/**
	 * EventBus
	 * 
	 * @param bl
	 */
	public void onEventMainThread(Boolean bl) {
		// A Boolean event reports the online state: true queries the device under a new timeout,
		// false shows an offline toast.
		stopTimer();
		resetView();
		if (bl) {
			startTimer();
			checkDevice();
		} else {
			ToastUtil.show(getActivity(), "设备已离线");
		}
	}

	/**
	 * EventBus 接收TCP数据
	 * 
	 * @param obj
	 */
	public void onEventMainThread(BackInfoModelThree1C obj) {
		dismissProgressDialog();
		backQueryObjthree1C = obj;
		resetView();
		// Cancelling the timer stops the "retry" toast from appearing after a reply has arrived.
		stopTimer();
		byte b1 = obj.getOnoff1();
		byte b2 = obj.getOnoff2();
		byte b3 = obj.getOnoff3();
		byte b4 = obj.getHeatStatus();

		// Only a byte value of 1 counts as on; any other value, such as 0 or 2, shows the switch
		// as off.
		if (Byte.toString(b1).equals("1"))
			iv_1.toggle(true);
		else
			iv_1.toggle(false);
		if (Byte.toString(b2).equals("1"))
			iv_2.toggle(true);
		else
			iv_2.toggle(false);
		if (Byte.toString(b3).equals("1"))
			iv_3.toggle(true);
		else
			iv_3.toggle(false);
		if (Byte.toString(b4).equals("1"))
			iv_4.toggle(true);
		else
			iv_4.toggle(false);
		// The temperature comes in tenths of a degree, for example 253 shows as 25.3℃.
		float temp = obj.getWendu() / 10f;
		tv_water.setText(temp + "℃");
		if (isWaterDialog) {
			if (waterTempDialog != null)
				waterTempDialog.dismiss();
			isWaterDialog = false;
		}
	}

	private void startTimer() {
		clickble = false;
		mypro.setVisibility(View.VISIBLE);
		if (TcpTimer == null) {
			// One timer is reused; start() restarts it, and since the tick interval equals the
			// 4000 ms total, only onFinish does work: it re-enables clicks and asks the user to
			// retry.
			TcpTimer = new CountDownTimer(4000, 4000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					resetView();
					dismissProgressDialog();
					isWaterDialog = false;
					ToastUtil.showSpecial(getActivity(), "请重试");
				}
			};
		}
		TcpTimer.start();
	}

	private void stopTimer() {
		if (TcpTimer != null)
			TcpTimer.cancel();
	}

	private void initView() {
		sp = SPUtil.getInstance(getActivity());
		mypro = (ProgressBar) rootView.findViewById(R.id.mypro);
		tv_water = (TextView) rootView.findViewById(R.id.tv_water);
		iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
		iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
		iv_1 = (SelectorImageView) rootView.findViewById(R.id.iv_1);
		iv_2 = (SelectorImageView) rootView.findViewById(R.id.iv_2);
		iv_3 = (SelectorImageView) rootView.findViewById(R.id.iv_3);
		iv_4 = (SelectorImageView) rootView.findViewById(R.id.iv_4);
		// The logo URL is Store_URL plus the vendor logo path, or Store_URL alone when there is no
		// vendor list; the default drawable is shown on failure.
		Picasso.with(getActivity())
				.load(HttpManager.Store_URL
						+ (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo()))
				.error(R.drawable.obtezo_logo_default).into(iv_logo);

		tv_1 = (TextView) rootView.findViewById(R.id.tv_1);
		tv_2 = (TextView) rootView.findViewById(R.id.tv_2);
		tv_3 = (TextView) rootView.findViewById(R.id.tv_3);
		tv_4 = (TextView) rootView.findViewById(R.id.tv_4);

		// The maps live as long as the fragment instance, so clearing them drops keys left from an
		// earlier view.
		map.clear();
		spmap.clear();
	}

	private void resetView() {
		clickble = true;
		mypro.setVisibility(View.GONE);
	}

	private void initListener() {
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_logo.setOnClickListener(this);

		// Each label is wired to the same handler as its icon through the shared ids in onClick.
		rootView.findViewById(R.id.tv_1).setOnClickListener(this);
		rootView.findViewById(R.id.tv_2).setOnClickListener(this);
		rootView.findViewById(R.id.tv_3).setOnClickListener(this);
		rootView.findViewById(R.id.tv_4).setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stopping the timer on detach keeps onFinish from calling getActivity without an
		// activity.
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.iv_1:
		case R.id.tv_1:
			// clickble allows one pending command; when the device is offline, a login is
			// attempted instead, under the same timeout.
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				// The shown state decides the command: unchecked sends on, checked sends off; the
				// icon changes only when a reply arrives.
				if (iv_1.isChecked() == false)
					OnDevice(1);
				else
					OFFDevice(1);
			}
			break;
		case R.id.iv_2:
		case R.id.tv_2:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (iv_2.isChecked() == false)
					OnDevice(2);
				else
					OFFDevice(2);
			}
			break;
		case R.id.iv_3:
		case R.id.tv_3:
			if (clickble) {
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (iv_3.isChecked() == false)
					OnDevice(3);
				else
					OFFDevice(3);
			}
			break;
		case R.id.iv_4:
		case R.id.tv_4:
			// Switch 4 opens the heater dialog instead of toggling; the timeout starts here only
			// on the offline path, otherwise on submit.
			if (clickble) {
				if (!MainTabActivity.DeviceOnLine) {
					startTimer();
					LoginDevice();
					return;
				}
				showHeatWenduDialog();

			}
			break;
		case R.id.iv_setting:
			if (clickble) {
				if (!MainTabActivity.DeviceOnLine) {
					ToastUtil.show(getActivity(), "设备已离线");
					return;
				}
				isSetting = true;
				i.putExtra("mac", Commons.Device.getMacAddress());
				i.putExtra("BackInfoModelThree1C", backQueryObjthree1C);
				i.putExtra("mMonitorActivity", true);
				i.setClass(getActivity(), TimeSettingThree.class);
				startActivity(i);
				AnimationUtil.startAnimation(getActivity());
			}
			break;
		case R.id.iv_logo:
			String url;
			String title;
			// If getVenderList() returns null, the exception is caught and the fallback URL and
			// title are used; any URL without "http" is also replaced.
			try {
				url = Commons.Device.getVenderList().getBrandIntroduce();
				title = Commons.Device.getVenderList().getBrandName();
			} catch (Exception e) {
				url = HttpManager.Vender_URL;
				title = "示例品牌";
			}
			if (url == null || !url.contains("http"))
				url = HttpManager.Vender_URL;
			i.putExtra("webUrl", url);
			i.putExtra("webviewtitle", title);
			i.putExtra("mMonitorActivity", true);
			i.setClass(getActivity(), WebViewBrandActivity.class);
			startActivity(i);
			AnimationUtil.startAnimation(getActivity());
			break;
		default:
			break;
		}
	}

	private void showHeatWenduDialog() {
		// Builds 46 choices, "5" to "50", so index n stands for n + 5 degrees.
		final String temps[] = new String[46];
		for (int j = 0; j < 46; j++) {
			temps[j] = (j + 5) + "";
		}
		waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.sethotwatertemp_dialog);
		final WheelView wv_water = (WheelView) window
				.findViewById(R.id.wv_water);
		Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

		wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				temps));
		waterTempDialog.show();

		if (backQueryObjthree1C != null) {
			// heatWendu is in tenths and is truncated, for example 455 gives 45 and index 40;
			// values outside 5 to 50 are not found and fall back to index 15, which is "20".
			int localtemp = backQueryObjthree1C.getHeatWendu() / 10;
			String temp = localtemp + "";
			int itemCount = 0;
			for (int i = 0; i < 46; i++) {
				if (temp.equals(temps[i])) {
					itemCount = i;
					break;
				}
			}
			// Index 0 is both "not found" and the valid entry "5", so the text is compared to tell
			// them apart.
			if (itemCount == 0) {
				if ("5".equals(temp))
					wv_water.setCurrentItem(itemCount);
				else
					wv_water.setCurrentItem(15);
			} else {
				wv_water.setCurrentItem(itemCount);
			}
		} else {
			wv_water.setCurrentItem(15);
		}

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending flag is set before sending so the reply closes the dialog; a timeout
				// clears it instead.
				isWaterDialog = true;
				showProgressDialog();
				startTimer();
				String temp = temps[wv_water.getCurrentItem()];
				setHotWater(temp);
			}
		});

	}

}
