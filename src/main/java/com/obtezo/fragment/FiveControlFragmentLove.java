/*
 * Fragment with five toggle icons that control one device: four switches and a heater whose target
 * temperature is picked from a wheel dialog. Each tap sends a command on a background thread over
 * the socket and maps held in static fields of MainTabActivity, or logs in first if the device is
 * offline. Replies arrive through the two onEventMainThread methods. The rl_center_clickble flag
 * allows only one pending request at a time, and a shared countdown timer animates the loading
 * label and gives up after four seconds.
 */
package com.obtezo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFiveLove;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import java.net.Socket;

public class FiveControlFragmentLove extends BaseFragment {
	private View v;
	private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5;
	private TextView tv_ld_1, tv_ld_2, tv_ld_3, tv_ld_4, tv_ld_5;
	/**
	 * Last status reply, kept so the temperature dialog can open on the device's current heat
	 * setting; null until the first reply.
	 */
	private BackInfoModelFiveLove backQueryObjFiveLove;
	private String mac;
	private SPUtil sp;
	private CountDownTimer TcpTimer;
	/**
	 * True when no request is pending; a tap sets it false, and a reply, a timeout or an opened
	 * dialog sets it back to true.
	 */
	private boolean rl_center_clickble = true;
	private Dialog waterTempDialog;
	/**
	 * Set when a temperature is submitted, so the next status reply closes the dialog.
	 */
	private Boolean isWaterDialog = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName() + "----------------onCreateView");
		v = inflater.inflate(R.layout.five_control_love_fragment, null);
		initView();
		initListener();
		init();
		return v;
	}

	/**
	 * Resolves the target MAC from the stored "position" index into Commons.DEVICE. If that lookup
	 * throws, it falls back to entry 0 and saves position 0. If that also throws, mac stays null.
	 */
	private void init() {
		sp = SPUtil.getInstance(getActivity());
		try {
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
	 * Closes the shared static socket and clears it, so the next LoginDevice call opens a new
	 * connection.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopTimer();
		if (MainTabActivity.socket != null) {
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {
			}
			MainTabActivity.socket = null;
		}
	}

	/**
	 * Handles a status reply: ends the pending state and timer, then sets each icon from its byte,
	 * where only the value 1 counts as on.
	 */
	public void onEventMainThread(BackInfoModelFiveLove backQueryObj) {
		dismissProgressDialog();
		backQueryObjFiveLove = backQueryObj;
		resetIVFlag();
		stopTimer();
		byte Switch_1 = backQueryObj.getOnoff1();
		byte Switch_2 = backQueryObj.getOnoff2();
		byte Switch_3 = backQueryObj.getOnoff3();
		byte Switch_4 = backQueryObj.getOnoff4();
		byte HeatStatus = backQueryObj.getHeatStatus();// 加热状态

		if (isWaterDialog) {
			if (waterTempDialog != null) {
				waterTempDialog.dismiss();
			}
			isWaterDialog = false;
		}

		if (Byte.toString(Switch_1).equals("1")) {
			iv_1.toggle(true);
		} else {
			iv_1.toggle(false);
		}
		if (Byte.toString(Switch_2).equals("1")) {
			iv_2.toggle(true);
		} else {
			iv_2.toggle(false);
		}
		if (Byte.toString(Switch_3).equals("1")) {
			iv_3.toggle(true);
		} else {
			iv_3.toggle(false);
		}
		if (Byte.toString(Switch_4).equals("1")) {
			iv_4.toggle(true);
		} else {
			iv_4.toggle(false);
		}
		if (Byte.toString(HeatStatus).equals("1")) {
			iv_5.toggle(true);
		} else {
			iv_5.toggle(false);
		}
	}

	/**
	 * Releases the single-request lock and hides all five loading labels.
	 */
	private void resetIVFlag() {
		rl_center_clickble = true;
		tv_ld_1.setVisibility(View.GONE);
		tv_ld_2.setVisibility(View.GONE);
		tv_ld_3.setVisibility(View.GONE);
		tv_ld_4.setVisibility(View.GONE);
		tv_ld_5.setVisibility(View.GONE);
	}

	/**
	 * Writes the switch number under spmap key 1, command "1" under key 1000 and the MAC under key
	 * 1001. It then starts a TcpSendThread on the shared socket from a background thread.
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
				Thread t = new Thread(ts);
				t.start();
			}
		}.start();
	}

	/**
	 * Same as OnDevice but with command "0" under key 1000.
	 */
	private void OFFDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "0");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map, MainTabActivity.spmap);
				Thread t = new Thread(ts);
				t.start();
			}
		}.start();
	}

	/**
	 * Sends the chosen temperature string under key 6, using the TcpSendThread constructor without
	 * spmap.
	 */
	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "HotWaterTemp");
				MainTabActivity.map.put(6, hot_water_temp);
				MainTabActivity.map.put(1001, mac);
				TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
						MainTabActivity.map);
				Thread t = new Thread(ts);
				t.start();
			}
		}.start();
	}

	/**
	 * Phase of the loading animation, from 0 to 3.
	 */
	int i = 0;

	/**
	 * The timer is built once and reused, and restarting it resets the phase. Ticks come about
	 * every 600 ms for 4000 ms. The phases cycle through "Loading..", "Loading.", "Loading" and
	 * "Loading...", so roughly six ticks pass before the timeout.
	 */
	private void startTimer() {
		i = 0;
		if (TcpTimer == null) {
			TcpTimer = new CountDownTimer(4000, 600) {
				@Override
				public void onTick(long l) {
					if (i == 0) {
						tv_ld_1.setText("Loading..");
						tv_ld_2.setText("Loading..");
						tv_ld_3.setText("Loading..");
						tv_ld_4.setText("Loading..");
						tv_ld_5.setText("Loading..");
					} else if (i == 1) {
						tv_ld_1.setText("Loading.");
						tv_ld_2.setText("Loading.");
						tv_ld_3.setText("Loading.");
						tv_ld_4.setText("Loading.");
						tv_ld_5.setText("Loading.");
					} else if (i == 2) {
						tv_ld_1.setText("Loading");
						tv_ld_2.setText("Loading");
						tv_ld_3.setText("Loading");
						tv_ld_4.setText("Loading");
						tv_ld_5.setText("Loading");
					} else if (i == 3) {
						tv_ld_1.setText("Loading...");
						tv_ld_2.setText("Loading...");
						tv_ld_3.setText("Loading...");
						tv_ld_4.setText("Loading...");
						tv_ld_5.setText("Loading...");
					}
					if (i == 3) {
						i = 0;
					} else {
						i++;
					}
				}

				// No reply in time: it unlocks taps, forgets a pending temperature submit and
				// shows a retry toast.
				@Override
				public void onFinish() {
					resetIVFlag();
					isWaterDialog = false;
					dismissProgressDialog();
					ToastUtil.showSpecial(getActivity(), "请重试");
				}
			};

		} 
		TcpTimer.start();
	}

	private void stopTimer() {
		if (TcpTimer != null) {
			TcpTimer.cancel();
		}
	}
	


	/**
	 * Opens the socket if there is none, then starts a receive thread before sending "Login", so
	 * the reply can be read. Exceptions are swallowed, so a failed connect ends only through the
	 * timer's onFinish.
	 */
	private void LoginDevice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket = new Socket(
								HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
					}
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					TcpReceiveThread tr = new TcpReceiveThread(
							MainTabActivity.socket);
					Thread t2 = new Thread(tr);
					t2.start();
					TcpSendThread ts = new TcpSendThread(MainTabActivity.socket,
							MainTabActivity.map);
					Thread t = new Thread(ts);
					t.start();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Connection-status event. An offline toast appears only when a request was pending
	 * (rl_center_clickble false); either way, all pending state is cleared.
	 */
	public void onEventMainThread(Boolean status) {
		stopTimer();
		if (!status) {
			if (!rl_center_clickble) {
				ToastUtil.show(getActivity(), "设备已离线");
			}
		}
		resetIVFlag();
		isWaterDialog = false;
		dismissProgressDialog();
	}

	private void initView() {
		iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
		iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
		iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
		iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
		iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
		tv_ld_1 = (TextView) v.findViewById(R.id.tv_ld_1);
		tv_ld_2 = (TextView) v.findViewById(R.id.tv_ld_2);
		tv_ld_3 = (TextView) v.findViewById(R.id.tv_ld_3);
		tv_ld_4 = (TextView) v.findViewById(R.id.tv_ld_4);
		tv_ld_5 = (TextView) v.findViewById(R.id.tv_ld_5);
	}

	private void initListener() {
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
	}

	/**
	 * Each switch icon locks further taps, shows its loading label and starts the timer. When
	 * offline it only logs in, so the user has to tap again after the login succeeds. Otherwise
	 * the command sent is the opposite of the icon's current checked state.
	 */
	@Override
	public void onClick(View v) {
		@SuppressWarnings("unused")
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_1:
			if (rl_center_clickble) {
				rl_center_clickble = false;
				tv_ld_1.setVisibility(View.VISIBLE);
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (!iv_1.isChecked()) {
					OnDevice(1);
				} else {
					OFFDevice(1);
				}
			}
			break;
		case R.id.iv_2:
			if (rl_center_clickble) {
				rl_center_clickble = false;
				tv_ld_2.setVisibility(View.VISIBLE);
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (!iv_2.isChecked()) {
					OnDevice(2);
				} else {
					OFFDevice(2);
				}
			}
			break;
		case R.id.iv_3:
			if (rl_center_clickble) {
				rl_center_clickble = false;
				tv_ld_3.setVisibility(View.VISIBLE);
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (!iv_3.isChecked()) {
					OnDevice(3);
				} else {
					OFFDevice(3);
				}
			}
			break;
		case R.id.iv_4:
			if (rl_center_clickble) {
				rl_center_clickble = false;
				tv_ld_4.setVisibility(View.VISIBLE);
				startTimer();
				if (!MainTabActivity.DeviceOnLine) {
					LoginDevice();
					return;
				}
				if (!iv_4.isChecked()) {
					OnDevice(4);
				} else {
					OFFDevice(4);
				}
			}
			break;
		// The heater icon shows its loading label only when it has to log in. When online it opens
		// the dialog without starting the timer.
		case R.id.iv_5:
			if (rl_center_clickble) {
				rl_center_clickble = false;
				if (!MainTabActivity.DeviceOnLine) {
					tv_ld_5.setVisibility(View.VISIBLE);
					startTimer();
					LoginDevice();
					return;
				}
				showHeatWenduDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Unlocks taps at once, because nothing is sent until submit. The wheel lists "5" to "50" (46
	 * entries, index = value − 5).
	 */
	private void showHeatWenduDialog() {
		rl_center_clickble = true;
		final String[] temps = new String[46];
		for (int i = 0; i < temps.length; i++) {
			temps[i] = (i + 5) + "";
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
		// The stored heat value is divided by 10 before matching. For example, 385 gives "38",
		// which is index 33. A result with no match leaves i at 0, so an exact "5" is needed to
		// select index 0. Any other unmatched value, like no reply at all, selects index 15, which
		// is "20".
		if (backQueryObjFiveLove != null) {
			int i = 0;
			String targetProvName = ""
					+ (backQueryObjFiveLove.getHeatWendu() / 10);
			for (int j = 0; j < temps.length; j++) {
				if (targetProvName.equals(temps[j])) {
					i = j;
					break;
				}
			}
			if (i == 0) {
				if ("5".equals(targetProvName)) {
					wv_water.setCurrentItem(i);
				} else {
					wv_water.setCurrentItem(15);
				}
			} else {
				wv_water.setCurrentItem(i);
			}
		} else {
			wv_water.setCurrentItem(15);
		}
		// Submit marks the dialog for closing on the next reply and starts the wait and timeout
		// before sending the selected value.
		bt_submit.setOnClickListener(new View.OnClickListener() {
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
