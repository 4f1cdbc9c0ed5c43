/*
 * Drives a control screen for a device reached over one TCP socket shared through
 * MainTabActivity.socket: taps send commands, and replies arriving as BackInfoModelSeven_2F
 * objects repaint eight toggle icons plus a temperature and a power reading. Each command fills
 * the shared map (key 1000 the command, key 1001 the value of Commons.Device.getMacAddress()) and
 * starts a TcpSendThread on a new thread. A 4-second CountDownTimer guards requests: startTimer
 * locks clicks and shows the spinner, and a reply or the timeout calls resetView to unlock them.
 * The Boolean and WifiChangeObj handlers react to connection changes by querying or logging in
 * again.
 */
package com.obtezo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingFour_2F;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelSeven_2F;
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

public class Seven_2F_Fragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; initView and initListener look up every child through
	 * it, so both must run after the inflate.
	 */
	private View v;
	private ImageView iv_logo,iv_setting;

	private ProgressBar mypro;
	private SPUtil sp;
	private Dialog waterTempDialog;
	/**
	 * Built once in startTimer and reused; each start restarts the full 4-second window, and
	 * stopTimer only cancels it.
	 */
	private CountDownTimer TcpTimer;

	private SelectorImageView iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7,iv_8,iv_hot;

	private TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7,tv_8;

	private TextView tv_wendu,tv_typename,tv_dianliang;

	private LinearLayout ll_wendu,ll_dianliang;

	/**
	 * Command map shared by all send methods and handed to each TcpSendThread; it is cleared only
	 * in initView, and every send overwrites keys 1000 and 1001.
	 */
	private SparseArray<String> map = new SparseArray<>();
	private SparseArray<Integer> spmap = new SparseArray<>();

	/**
	 * Latest reply from the device; null until the first one arrives, and passed on to the
	 * settings screen and used to preset the heat dialog.
	 */
	private BackInfoModelSeven_2F backQueryObj;

	/**
	 * False while a request is pending (set by startTimer), true again after resetView, so toggle
	 * taps are ignored until a reply or timeout.
	 */
	private boolean clickble = true;
	/**
	 * Set when the heat temperature is submitted, so the next reply closes the heat dialog; the
	 * timeout clears it as well.
	 */
	private Boolean isWaterDialog = false;

	/**
	 * Set when the settings screen is opened, which keeps onDestroyView from closing the shared
	 * socket.
	 */
	private boolean isSetting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onCreateView");
		v = inflater.inflate(R.layout.seven_2f_fragment, null);
		// initView must run first: it assigns the views and sp that the next calls use, and
		// startTimer needs mypro.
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
		// Closes and drops the shared socket so the next LoginDevice opens a new one, unless the
		// settings screen still needs it.
		if(!isSetting&&MainTabActivity.socket != null){
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {

			}
			MainTabActivity.socket = null;
		}
	}
	public void getLocalIconName() {
		// Labels are stored as a JSON string list under the device address plus "ICONNAME".
		String LocalIconName = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");
		if (!TextUtils.isEmpty(LocalIconName)){
			try{
				Gson gson = new Gson();
				List<String> IconNameList = gson.fromJson(LocalIconName, new TypeToken<List<String>>() {{}}.getType());
				// Only a list of exactly eight names is applied; an empty entry keeps that label's
				// layout text, and any parse error leaves all labels unchanged.
				if (IconNameList != null && IconNameList.size() == 8) {
					if (!TextUtils.isEmpty(IconNameList.get(0))) {
						tv_1.setText(IconNameList.get(0));
					}
					if (!TextUtils.isEmpty(IconNameList.get(1))) {
						tv_2.setText(IconNameList.get(1));
					}
					if (!TextUtils.isEmpty(IconNameList.get(2))) {
						tv_3.setText(IconNameList.get(2));
					}
					if (!TextUtils.isEmpty(IconNameList.get(3))) {
						tv_4.setText(IconNameList.get(3));
					}
					if (!TextUtils.isEmpty(IconNameList.get(4))) {
						tv_5.setText(IconNameList.get(4));
					}
					if (!TextUtils.isEmpty(IconNameList.get(5))) {
						tv_6.setText(IconNameList.get(5));
					}
					if (!TextUtils.isEmpty(IconNameList.get(6))) {
						tv_7.setText(IconNameList.get(6));
					}
					if (!TextUtils.isEmpty(IconNameList.get(7))) {
						tv_8.setText(IconNameList.get(7));
					}
				}
			}catch (Exception e){

			}
		}
	}
	private void LoginDevice() {
		new Thread(){
			public void run() {
				super.run();
				try {
					// Reuses an open socket; a new one is created only when none exists. Any
					// failure is caught silently, so the running timer is what eventually unlocks
					// the view.
					if (MainTabActivity.socket == null) // 新连接
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
					map.put(1000, "Login");
					map.put(1001, Commons.Device.getMacAddress());

					// The receive thread is started on the same socket before the login command is
					// sent.
					TcpReceiveThread receiveThread = new TcpReceiveThread(MainTabActivity.socket);
					new Thread(receiveThread).start();

					TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
					new Thread(sendThread).start();
				} catch (Exception e) {

				}
			};
		}.start();
	}

	/**
	 * Sends "Query" on the existing socket without opening one, so it depends on a prior login.
	 */
	private void checkDevice() {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "Query");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(sendThread).start();
			};
		}.start();
	}

	/**
	 * After a network change the old socket is closed and nulled so that LoginDevice must connect
	 * again.
	 */
	public void onEventMainThread(WifiChangeObj wifiChange) {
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
	 * Cancels the pending timeout either way; when online, a new timed "Query" is sent to fetch
	 * the current state.
	 */
	public void onEventMainThread(Boolean online) {
		stopTimer();
		resetView();
		if (online) {
			startTimer();
			checkDevice();
		} else {
			ToastUtil.show(getActivity(), "设备已离线");
		}
	}
	public void onEventMainThread(BackInfoModelSeven_2F byteObject) {
		dismissProgressDialog();
		backQueryObj = byteObject;
		resetView();
		stopTimer();
		// Readings arrive scaled by ten: a raw 265 shows as "26.5".
		tv_wendu.setText(""+byteObject.getWendu()/10f);
		// A reply after the temperature submit closes the heat dialog, so the showing check below
		// then fails and iv_hot is not updated.
		if(isWaterDialog){//先记录当前点的是热水按钮
			if(waterTempDialog!=null)
				waterTempDialog.dismiss();
			isWaterDialog = false;
		}
		//执行到这里说明有返回Query命令，如果热水窗口已显示改变热水的按钮显示
		if(waterTempDialog!=null&&waterTempDialog.isShowing()&&iv_hot!=null){
			if (Byte.toString(byteObject.getOnoff7()).equals("1")) {
				iv_hot.toggle(true);
			}else{
				iv_hot.toggle(false);
			}
		}
		tv_dianliang.setText(""+byteObject.getDianliang()/10f);
		byte Onoff1 = byteObject.getOnoff1();
		byte Onoff2 = byteObject.getOnoff2();
		byte Onoff3 = byteObject.getOnoff3();
		byte Onoff4 = byteObject.getOnoff4();
		byte Onoff5 = byteObject.getOnoff5();
		byte Onoff6 = byteObject.getOnoff6();
		// The eighth and sixth icons take heat status and lamp state, not a plain switch flag.
		byte Onoff7 = byteObject.getHeatStatus();
		byte Onoff8 = byteObject.getSarkLamp();
		// Byte.toString(b).equals("1") holds only when the byte is 1. Flag n drives the icon whose
		// tap sends channel n: Onoff1 to iv_2, Onoff5 to iv_1, Onoff6 to iv_5.
		if (Byte.toString(Onoff1).equals("1")) {
			iv_2.toggle(true);
		}else{
			iv_2.toggle(false);
		}
		if (Byte.toString(Onoff2).equals("1")) {
			iv_3.toggle(true);
		}else{
			iv_3.toggle(false);
		}
		if (Byte.toString(Onoff3).equals("1")) {
			iv_4.toggle(true);
		}else{
			iv_4.toggle(false);
		}
		if (Byte.toString(Onoff4).equals("1")) {
			iv_7.toggle(true);
		}else{
			iv_7.toggle(false);
		}
		if (Byte.toString(Onoff5).equals("1")) {
			iv_1.toggle(true);
		}else{
			iv_1.toggle(false);
		}
		if (Byte.toString(Onoff6).equals("1")) {
			iv_5.toggle(true);
		}else{
			iv_5.toggle(false);
		}
		if (Byte.toString(Onoff7).equals("1")) {
			iv_8.toggle(true);
		}else{
			iv_8.toggle(false);
		}
		if (Byte.toString(Onoff8).equals("1")) {
			iv_6.toggle(true);
		}else{
			iv_6.toggle(false);
		}
	}

	/**
	 * Locks clicks and shows the spinner before the request goes out, so a second tap cannot start
	 * a parallel command.
	 */
	private void startTimer() {
		clickble = false;
		mypro.setVisibility(View.VISIBLE);
		if (TcpTimer == null) {
			// With interval equal to duration, onTick does no work and onFinish fires after 4 s
			// unless a reply cancels it.
			TcpTimer = new CountDownTimer(4000, 4000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					// A timeout unlocks the screen and drops any pending heat submit, so a late
					// reply will not close the dialog.
					resetView();
					isWaterDialog = false;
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

	private void initView() {
		mypro = (ProgressBar) v.findViewById(R.id.mypro);
		iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
		iv_setting = (ImageView)v.findViewById(R.id.iv_setting);
		iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
		iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
		iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
		iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
		iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
		iv_6 = (SelectorImageView) v.findViewById(R.id.iv_6);
		iv_7 = (SelectorImageView) v.findViewById(R.id.iv_7);
		iv_8 = (SelectorImageView) v.findViewById(R.id.iv_8);
		tv_1 = (TextView)v.findViewById(R.id.tv_1);
		tv_2 = (TextView)v.findViewById(R.id.tv_2);
		tv_3 = (TextView)v.findViewById(R.id.tv_3);
		tv_4 = (TextView)v.findViewById(R.id.tv_4);
		tv_5 = (TextView)v.findViewById(R.id.tv_5);
		tv_6 = (TextView)v.findViewById(R.id.tv_6);
		tv_7 = (TextView)v.findViewById(R.id.tv_7);
		tv_8 = (TextView)v.findViewById(R.id.tv_8);
		tv_wendu = (TextView)v.findViewById(R.id.tv_wendu);
		tv_typename = (TextView)v.findViewById(R.id.tv_typename);

		tv_dianliang = (TextView)v.findViewById(R.id.tv_dianliang);

		ll_dianliang = (LinearLayout)v.findViewById(R.id.ll_dianliang);
		ll_wendu = (LinearLayout)v.findViewById(R.id.ll_wendu);

		// Logo path is appended to HttpManager.Store_URL, or nothing when there is no vendor list;
		// a failed load shows the default logo.
		Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);
		map.clear();
		spmap.clear();
		sp = SPUtil.getInstance(getActivity());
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
		ll_wendu.setOnClickListener(this);
		ll_dianliang.setOnClickListener(this);
		tv_typename.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		// The label texts get the same listener, so tapping a name acts exactly like tapping its
		// icon.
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
		stopTimer();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		super.onClick(view);

		// Icons map to channel numbers: iv_1 sends 5, iv_2 sends 1, iv_3 sends 2, iv_4 sends 3,
		// iv_5 sends 6, iv_7 sends 4.
		switch (view.getId()){
			case R.id.tv_1:
			case R.id.iv_1:
				// While offline a tap only starts a login; the command itself is not sent, so the
				// user must tap again.
				if (clickble) {
					startTimer();
					if (!MainTabActivity.DeviceOnLine)
						LoginDevice();
					else
						if (!iv_1.isChecked()) {
							// The current checked state picks the command: unchecked sends on,
							// checked sends off, and the icon changes only when a reply arrives.
							OnDevice(5);
						}else{
							OFFDevice(5);
						}
				}
				break;
			case R.id.tv_2:
			case R.id.iv_2:
				if (clickble) {
					startTimer();
					if (!MainTabActivity.DeviceOnLine)
						LoginDevice();
					else
						if (!iv_2.isChecked()) {
							OnDevice(1);
						}else{
							OFFDevice(1);
						}
				}
				break;
			case R.id.tv_3:
			case R.id.iv_3:
				if (clickble) {
					startTimer();
					if (!MainTabActivity.DeviceOnLine)
						LoginDevice();
					else
						if (!iv_3.isChecked()) {
							OnDevice(2);
						}else{
							OFFDevice(2);
						}
				}
				break;
			case R.id.tv_4:
			case R.id.iv_4:
				if (clickble) {
					startTimer();
					if (!MainTabActivity.DeviceOnLine)
						LoginDevice();
					else
						if (!iv_4.isChecked()) {
							OnDevice(3);
						}else{
							OFFDevice(3);
						}
				}
				break;
			case R.id.tv_5:
			case R.id.iv_5:
				if (clickble) {
					// Unlike the first four, this path starts the timer only for the login, so an
					// on/off send here leaves clicks unlocked.
					if (!MainTabActivity.DeviceOnLine){
						startTimer();
						LoginDevice();
					}else
						if (!iv_5.isChecked()) {
							OnDevice(6);
						}else{
							OFFDevice(6);
						}
				}
				break;
			case R.id.tv_6:
			case R.id.iv_6:
				if (clickble) {
					if (!MainTabActivity.DeviceOnLine){
						startTimer();
						LoginDevice();
					}else if (!iv_6.isChecked()) {
						// The lamp uses its own named commands instead of a numbered channel.
						SarkLampOn();
					}else{
						SarkLampOff();
					}
				}
				break;
			case R.id.tv_7:
			case R.id.iv_7:
				if (clickble) {
					startTimer();
					if (!MainTabActivity.DeviceOnLine){
						LoginDevice();
					}else if (!iv_7.isChecked()) {
						OnDevice(4);
					}else{
						// Turning channel 4 off needs confirmation; the timer was already started,
						// so cancelling just waits out the timeout.
						showOffWaterDialog(4);
					}
				}
				break;
			case R.id.tv_8:
			case R.id.iv_8:
				if (clickble) {
					// Online, this opens the heat dialog with no timer; the dialog's submit starts
					// one.
					if (!MainTabActivity.DeviceOnLine){
						startTimer();
						LoginDevice();
					}
					else
						showHeatWenduDialog();
				}
				break;
			case R.id.iv_logo:
				String WebUrl = "";
				String Title = "";
				try {
					// A null vendor list throws here, which selects the default URL and fixed
					// title.
					WebUrl =  Commons.Device.getVenderList().getBrandIntroduce();
					Title = Commons.Device.getVenderList().getBrandName();
				}catch (Exception e){
					WebUrl = HttpManager.Vender_URL;
					Title = "样例公司";
				}
				// Only a brand link containing "http" is used; otherwise HttpManager.Vender_URL is
				// shown.
				if (WebUrl != null && WebUrl.contains("http")){
					intent.putExtra("webUrl", WebUrl);
				}else{
					intent.putExtra("webUrl", HttpManager.Vender_URL);
				}
				intent.putExtra("webviewtitle", Title);
				intent.putExtra("mMonitorActivity", true);
				intent.setClass(getActivity(), WebViewBrandActivity.class);
				startActivity(intent);
				AnimationUtil.startAnimation(getActivity());
				break;
			case R.id.tv_typename:
			case R.id.ll_wendu:
			case R.id.ll_dianliang:
				// Showing the power panel lasts 3 s, after which the temperature panel returns;
				// tapping while power shows switches back at once.
				if(ll_wendu.getVisibility() == View.VISIBLE){
					ll_dianliang.setVisibility(View.VISIBLE);
					ll_wendu.setVisibility(View.GONE);
					tv_typename.setText("当月电量");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_dianliang.setVisibility(View.GONE);
							ll_wendu.setVisibility(View.VISIBLE);
							tv_typename.setText("鱼缸温度");
						}
					}, 3000);
				}else{
					ll_dianliang.setVisibility(View.GONE);
					ll_wendu.setVisibility(View.VISIBLE);
					tv_typename.setText("鱼缸温度");
				}
				break;
			case R.id.iv_setting:
				if (clickble) {
					if(!MainTabActivity.DeviceOnLine){
						ToastUtil.show(getActivity(), "设备已离线");
					}else{
						// backQueryObj may still be null here if no reply has arrived yet.
						isSetting = true;
						intent.setClass(getActivity(), TimeSettingFour_2F.class);
						intent.putExtra("BYTEOBJECT", backQueryObj);
						intent.putExtra("MAC", Commons.Device.getMacAddress());
						intent.putExtra("mMonitorActivity", true);
						startActivity(intent);
						AnimationUtil.startAnimation(getActivity());
					}
				}
				break;
		}
	}
	private void showHeatWenduDialog() {
		// Wheel choices "1" to "51": index i holds i + 1, so "25" sits at index 24.
		final String[] Htemp = new String[51];//热水温度
		for(int i=0;i<51;++i){
			Htemp[i] = ""+(i+1);
		}
		waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
		waterTempDialog.setCancelable(true);
		Window window = waterTempDialog.getWindow();
		window.setContentView(R.layout.setwatertemp_dialog);

		WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
		Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
		iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
		// iv_hot is stored in a field so the reply handler can update it while the dialog is
		// showing.
		iv_hot.toggle(false);

		wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Htemp));

		waterTempDialog.show();
		if(backQueryObj!=null){
			if (Byte.toString(backQueryObj.getOnoff7()).equals("1")) {
				iv_hot.toggle(true);
			}else{
				iv_hot.toggle(false);
			}
			//显示判断是否有缓存，有缓存显示上次设置的缓存状态
			String heat_water_temp = backQueryObj.getHeatWendu()/10+"";//热水温度
			int HotItem = 0;//热水项
			for(int i=0;i<51;++i){
				String tempHtemp = Htemp[i];
				if(heat_water_temp.equals(tempHtemp)){
					HotItem = i;
					break;
				}
			}
			// Index 0 means either a match on "1" or no match; only a true "1" stays at 0, any
			// other value falls back to index 20, showing "21".
			if(HotItem==0){
				if("1".equals(heat_water_temp))
					wv_water.setCurrentItem(HotItem);
				else
					wv_water.setCurrentItem(20);
			}else{
				wv_water.setCurrentItem(HotItem);
			}
		}else{
			wv_water.setCurrentItem(20);
		}

		// The switch sends channel 7 off or on and shows a cancelable progress dialog but starts
		// no timer, so only a reply clears it.
		iv_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialogCancelble();
				if (iv_hot.isChecked()) {
					OFFDevice(7);
				}else{
					OnDevice(7);
				}
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag set before sending so the reply handler knows to close this dialog.
				isWaterDialog = true;
				showProgressDialog();
				startTimer();
				setHotWater(Htemp[wv_water.getCurrentItem()]);
			}
		});
	}

	private void OnDevice(final int timer_number) {
		new Thread() {
			public void run() {
				super.run();
				// Channel number goes in key 1 of MainTabActivity.spmap, and key 1000 carries "1"
				// to switch on.
				MainTabActivity.spmap.put(1, timer_number);
				map.put(1000, "1");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map, MainTabActivity.spmap);
				new Thread(sendThread).start();
			};
		}.start();
	}
	private void OFFDevice(final int timer_number) {
		new Thread() {
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);
				// Same layout as OnDevice, with "0" in key 1000 to switch off.
				map.put(1000, "0");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map, MainTabActivity.spmap);
				new Thread(sendThread).start();
			};
		}.start();
	}

	private void SarkLampOn() {
		new Thread(){
			public void run() {
				super.run();
				map.put(1000, "SarkLampOn");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(sendThread).start();
			};
		}.start();
	}
	private void SarkLampOff() {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "SarkLampOff");
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(sendThread).start();
			};
		}.start();
	}

	private void setHotWater(final String hot_water_temp) {
		new Thread() {
			public void run() {
				super.run();
				map.put(1000, "HotWaterTemp");	//设置热水温度
				// Chosen temperature is sent as the wheel's text under key 6, for example "21"
				// from the default position.
				map.put(6, hot_water_temp);
				map.put(1001, Commons.Device.getMacAddress());
				TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
				new Thread(sendThread).start();
			};
		}.start();
	}

	// 警告对话框
	private void showOffWaterDialog(final int num) {
		// Confirmation for turning off channel 4; cancel sends nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setCancelable(true);
		builder.setMessage("确认关闭循环泵");
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sends off, then restarts the already running timer so the 4-second wait counts
				// from the confirmation.
				OFFDevice(num);
				startTimer();
			}
		});
		builder.show();
	}
}
