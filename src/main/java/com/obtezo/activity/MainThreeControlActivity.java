/*
 * Shows and controls one three-outlet device, the one at Commons.DevicePosition, over a TCP socket
 * kept in MainTabActivity.socket. Commands go out by putting values into MainTabActivity.map (and
 * spmap) and starting a TcpSendThread, and device state comes back as EventBus events handled on
 * the main thread. Three CountDownTimers act as timeouts. One re-logs in after a network change,
 * one marks the device offline when a login gets no reply, and one animates the loading labels
 * while a switch command is pending. The two clickable flags block new commands until a reply or a
 * timeout clears them, and deleting the device goes through HttpManager with its result code sent
 * to UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.BackInfoModelThree;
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

public class MainThreeControlActivity extends BaseGradeActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ImageView iv_img;
	private SwipeRefreshLayout sw;
	private ImageView title_img_right;
	private ImageView iv_left;
	private TextView tv_left;
	private RelativeLayout rl_watertemp;
	private TextView tv_watertemp;
	private ImageView iv_dragonfish;
	private RelativeLayout rl_offline,rl_alrm;
	private SPUtil sp;
	private String mac = "";//当前所用的设备mac地址
	private boolean rl_setting_clickble = true;//定时器点击事件
	private boolean rl_workMode_clickble = true;//工作模式时点击事件
	/**
	 * Stays false until the first onResume finishes, so that resume skips a second login after the
	 * one onCreate already started.
	 */
	private boolean isFirstAPP = false;
	/**
	 * Set true by a state reply or a true Boolean event and false by any error or offline path; it
	 * decides between Query and Login on resume and gates the timer screens.
	 */
	private boolean DeviceOnLine=false;
	private HttpManager hm = HttpManager.getInstance();

	private int position=0;//需要被删除掉的设备的位置
	/**
	 * Cleared in onDestroy so the refresh timer's retry toast is not shown for a destroyed screen.
	 */
	private boolean isToast=true;
	/**
	 * True only when the device's isWorkModel field is "1"; only then can a nonzero work mode from
	 * BackInfoModel lock the outlet buttons.
	 */
	private boolean isWorkModel=false;

	// 处理删除设备请求的结果
	public Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened in delDevice is dismissed whatever the result code is.
			dismissProgressDialog();
			switch (msg.what) {
			// -101 is the code the HTTP listener records in its error callback.
			case -101:
				ToastUtil.show(MainThreeControlActivity.this, "请检查网络连接");
				break;
			// Codes 100 and 207 are both handled as a successful deletion.
			case 100:
			case 207:
				// The camera entry is matched by device id and removed first, because the lookup
				// still needs the device at position before it is removed from Commons.DEVICE.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(position);
				// With no devices left, UnBindDevice is posted for other subscribers instead of
				// adjusting the selected index.
				if (Commons.DEVICE.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Keeps the saved index valid after removal: with DevicePosition 3 and
					// position 1 it becomes 2; an index already at 0 stays 0 and is only re-saved.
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
				ToastUtil.show(MainThreeControlActivity.this, "删除成功");
				finish();
				AnimationUtil.finishAnimation(MainThreeControlActivity.this);
				break;
			case 101:
				ToastUtil.show(MainThreeControlActivity.this, "删除失败");
				break;
			case 301:
				ToastUtil.show(MainThreeControlActivity.this, "请求验证失败 请重新登陆");
				// 301 clears the shared session state and opens LoadingActivity.
				Commons.clean();
				startActivity(new Intent(MainThreeControlActivity.this, LoadingActivity.class));
				break;
			case 302:
				ToastUtil.show(MainThreeControlActivity.this, "未知操作");
				break;
			default:
				ToastUtil.show(MainThreeControlActivity.this, "服务器异常");
				break;
			}
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_threecontrol_activity);	
		// initView must run before initListener, which attaches listeners to those views, and init
		// must run before LoginDevice and ReviewBrand, since it sets sp and mac.
		initView();
		initListener();
		init();
		LoginDevice();
		ReviewBrand();
		// The lookup is guarded because the saved index may not point at a device, or the list may
		// be empty.
		try {
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			// If the saved index no longer points at a device, it falls back to the first device
			// and saves that index.
			Commons.DevicePosition=0;
			sp.putInt("position", Commons.DevicePosition);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition)
						.getShowName());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		startDragonFish();
		Commons.IS_EventBus = true;
		// Later resumes send only a Query when the device is online, and do a full login
		// otherwise.
		if (isFirstAPP) {
			if(DeviceOnLine){
				checkDevice();
			}else{
				LoginDevice();
			}
		}
		isFirstAPP = true;
		// Re-read on every resume, so label names saved while another screen was in front are
		// shown.
		getLocalIconName();
	}

	public void getLocalIconName(){
		// Expects a JSON array of strings saved under the key mac + "ICONNAME". Only a list of
		// exactly three entries is applied, and an empty entry leaves its label as it was; for
		// example ["A","","C"] sets labels 1 and 3. Parse errors are ignored.
		String json = sp.getString(mac+"ICONNAME");
		if (!TextUtils.isEmpty(json)){
			try {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<List<String>>() {}.getType();
				List<String> mList= gson.fromJson(json, type);
				if (mList!=null&&mList.size()==3){
					if (!TextUtils.isEmpty(mList.get(0))){
						tv_iconName_1.setText(mList.get(0));
					}
					if (!TextUtils.isEmpty(mList.get(1))){
						tv_iconName_2.setText(mList.get(1));
					}
					if (!TextUtils.isEmpty(mList.get(2))){
						tv_iconName_3.setText(mList.get(2));
					}
				}
			}catch (Exception e){}
		}
	}

	@Override
    protected void onDestroy() {
		// Unregisters from EventBus, closes and nulls the shared socket so the next login opens a
		// new one, then cancels all three timers.
		isToast=false;
		EventBus.getDefault().unregister(this);
		closeSoket();
		stopAllTimer();
		super.onDestroy();
	}

	private void stopAllTimer(){
		StopWifiChangeTimer();
		stopRefreshTimer();
		stopTimer();
	}

	private void initView() {
		iv_img = (ImageView) findMyViewById(R.id.iv_img);
		// The background image is loaded through Picasso.
		Picasso.with(this).load(R.drawable.main_bg).into(iv_img);
		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
		sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
		iv_left = (ImageView) findMyViewById(R.id.iv_left);
		tv_left = (TextView) findMyViewById(R.id.tv_left);
		rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);
		tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);
		iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish);
		rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline);
		rl_alrm = (RelativeLayout) findMyViewById(R.id.rl_alrm);
		iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
		iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
		iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
		tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
		tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
		tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
		tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
		tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
		tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
	}

	private void initListener() {
		title_img_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		title_img_right.setOnClickListener(this);
		rl_offline.setOnClickListener(this);
		rl_alrm.setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		iv_control_1.setOnClickListener(this);
		iv_control_2.setOnClickListener(this);
		iv_control_3.setOnClickListener(this);
		sw.setOnRefreshListener(this);
	}

   /**
    * Plays the R.anim.dragonfish frame animation on iv_dragonfish; both completion callbacks do
    * nothing, and any failure is ignored.
    */
   public void startDragonFish() {
	  	   try {
	  		 iv_dragonfish.setVisibility(View.VISIBLE);
	  		 MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish,iv_dragonfish,new Runnable(){
				@Override
				public void run() {
				}
			},new Runnable(){
				@Override
				public void run() {
				}
			});
		} catch (Exception e) {}
   }

	private void init() {
		// Registering here, before LoginDevice starts the socket threads, makes sure replies to
		// the first login reach this screen.
		EventBus.getDefault().register(this);
		sp=SPUtil.getInstance(this);
		isToast=true;
		isFirstAPP = false;	
		try {
			// mac comes from the saved index. If that fails it falls back to the first device and
			// saves 0, and if the list is empty mac stays the empty initial value.
			mac=Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition=sp.getInt("position", 0);
		} catch (Exception e) {
			try {
				mac=Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition=0;
			} catch (Exception e2) {
			}
		}
		try {
			// Any value other than "1", including empty, leaves isWorkModel false.
			if(!TextUtils.isEmpty(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())){
				if("1".equals(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())){
					isWorkModel=true;
				}else{
					isWorkModel=false;
				}
			}else{
				isWorkModel=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ReviewBrand() {
		try {
			// Without vendor data the default logo and sample brand name are shown, and any
			// exception leads to the same defaults.
			if(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList()==null){
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例品牌");
			}else{
				// The logo URL is Store_URL plus the logo path plus "?" and the current time, so
				// each load requests a different URL.
				Picasso.with(this)
						.load(HttpManager.Store_URL
								+ Commons.DEVICE.get(sp.getInt("position", 0))
										.getVenderList().getLogo() + "?"+DateFormatUtils.getTime())
						.error(R.drawable.obtezo_logo_default)
						.into(iv_left);
				tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0))
						.getVenderList().getBrandName());	
				L.i("厂家Logo="+HttpManager.Store_URL
								+ Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo()+"?"+DateFormatUtils.getTime());
			}
		} catch (Exception e) {
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例品牌");
		}
	}

	public void onEventMainThread(NetworkChangBean bean) {
		// Each network change starts the 2.5 s timer, whose finish logs in again.
		StartWifiChangeTimer();
	}

	public void onEventMainThread(DeleteDevice bean) {
		delDevice();
	}

	private void delDevice() {
		// Finds the list index of this screen's mac so the confirm handler can delete that entry.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position=i;
				break;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setMessage("确认删除设备？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				showProgressDialog();
				try {
					// The listener keeps the result code in a field, and finish sends it to
					// UIhandler, so the list updates and toasts run on the main thread.
					hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
						private int result;

						@Override
						public void error(Exception e, String s) {
							result = -101;
						}

						@Override
						public void success(BaseBean<Device> user) {
							result = user.result;
						}

						@Override
						public void finish() {
							UIhandler.sendEmptyMessage(result);
						}
					}, Commons.DEVICE.get(position).getDeviceId(),Commons.USER.getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消",null);
		builder.show();
	}

	private  CountDownTimer WifiChangeTimer;
	private void StartWifiChangeTimer(){
		if(WifiChangeTimer==null){
			// onTick does nothing; only onFinish matters, after 2500 ms. The same timer object is
			// reused on later calls.
			WifiChangeTimer=new CountDownTimer(2500,2000) {
				
				@Override
    public void onTick(long millisUntilFinished) {}
				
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
	
	public void closeSoket() {
		// Setting the shared socket to null makes the next LoginDevice open a new connection.
		if(MainTabActivity.socket!=null){
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {}
		}
		MainTabActivity.socket = null;
	}

	private void LoginDevice() {
		// The 3.5 s refresh timer starts before the connection attempt, so a failed connect, whose
		// exception is swallowed, still ends in the offline view.
		startRefreshTimer();
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					if(MainTabActivity.socket==null){
						MainTabActivity.socket = new Socket(HttpManager.FISH_URL,HttpManager.FISH_URL_PORT);
						L.i("===============新建的soket"+MainTabActivity.socket.getLocalPort());
					}
					// Key 1000 holds the command word and key 1001 the target mac; the send thread
					// reads both from the shared map.
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					// A receive thread is started on the same socket so the device's replies come
					// back as EventBus events.
					TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
					new Thread(tcpReceiveThread).start();
					TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket,MainTabActivity.map);
					new Thread(tcpSendThread).start();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Sends a Query over the existing socket and starts no receive thread or refresh timer,
	 * relying on those started by LoginDevice.
	 */
	private void checkDevice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "Query");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket,MainTabActivity.map);
				new Thread(tcpSendThread).start();
			}
		}.start();
	}

	private void OnDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// spmap key 1 carries the outlet number (1 to 3 from onClick), and command "1"
				// switches that outlet on.
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "1");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread tcpSendThread = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map,
						MainTabActivity.spmap);
				new Thread(tcpSendThread).start();
			}
		}.start();
	}

	private void OFFDevice(final int timer_number) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Same message as OnDevice, but command "0" switches the outlet off.
				MainTabActivity.spmap.put(1, timer_number);
				MainTabActivity.map.put(1000, "0");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map,MainTabActivity.spmap);
				new Thread(tcpSendThread).start();
			}
		}.start();
	}

	public void onEventMainThread(BackInfoModel bean) {
		// Only one of the two reply objects is kept, and both are passed to TimeSettingThree,
		// which can then tell the reply types apart.
		backQueryObj = bean;
		backQueryObjThree=null;
		DeviceOnLine=true;
		resetIVFlag();
		// A reply ends every pending timeout, so none of them later flips the screen to offline.
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		short wendu = bean.getWendu();
		rl_watertemp.setVisibility(View.VISIBLE);
		rl_offline.setVisibility(View.GONE);
		run_model= bean.getWork_model();
		// With isWorkModel set, a nonzero run_model locks the outlet buttons and shows rl_alrm;
		// mode 0, or isWorkModel false, unlocks them and hides it.
		if(isWorkModel){
			if(run_model==0x00){
				rl_workMode_clickble=true;
				rl_alrm.setVisibility(View.GONE);
			}else{
				rl_workMode_clickble=false;
				rl_alrm.setVisibility(View.VISIBLE);
			}
		}else{
			rl_workMode_clickble=true;
			rl_alrm.setVisibility(View.GONE);
		}
		L.i("温度：" + wendu);
		// The temperature arrives in tenths of a degree: 253 is shown as "25.3".
		tv_watertemp.setText(bean.getWendu() / 10f + "");
		byte onoff1=bean.getOnoff1();
		byte onoff2=bean.getOnoff2();
		byte onoff3=bean.getOnoff3();
		// Comparing the decimal string with "1" is the same as onoff1 == 1; any other byte shows
		// the outlet as off.
		if(Byte.toString(onoff1).equals("1")){
			iv_control_1.toggle(true);
		}else
			{iv_control_1.toggle(false);}
		if(Byte.toString(onoff2).equals("1")){
			iv_control_2.toggle(true);
		}else
			{iv_control_2.toggle(false);}
		if(Byte.toString(onoff3).equals("1")){
			iv_control_3.toggle(true);
		}else
		{iv_control_3.toggle(false);}
	}

	/**
	 * Handled like BackInfoModel, except that run_model is not updated, the buttons are never
	 * locked by work mode, and rl_alrm is always hidden.
	 */
	public void onEventMainThread(BackInfoModelThree bean) {
		backQueryObj = null;
		backQueryObjThree = bean;
		DeviceOnLine=true;
		resetIVFlag();
		stopAllTimer();
		rl_setting_clickble = true;
		sw.setRefreshing(false);
		short wendu = bean.getWendu();
		rl_watertemp.setVisibility(View.VISIBLE);
		rl_offline.setVisibility(View.GONE);
		rl_alrm.setVisibility(View.GONE);
		L.i("温度：" + wendu);
		tv_watertemp.setText(bean.getWendu() / 10f + "");
		byte onoff1=bean.getOnoff1();
		byte onoff2=bean.getOnoff2();
		byte onoff3=bean.getOnoff3();
		if(Byte.toString(onoff1).equals("1")){
			iv_control_1.toggle(true);
		}else{iv_control_1.toggle(false);}
		if(Byte.toString(onoff2).equals("1")){
			iv_control_2.toggle(true);
		}else{iv_control_2.toggle(false);}
		if(Byte.toString(onoff3).equals("1")){
			iv_control_3.toggle(true);
		}else{iv_control_3.toggle(false);}
	}

	/**
	 * Each of the four error events leads to the same offline handling.
	 */
	public void onEventMainThread(ErrorSendObj bean) {
		L.i("===========发送方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveObj bean) {
		L.i("===========接收方异常=============");
		errorDevice();
	}

	public void onEventMainThread(ErrorSendToast toast) {
		errorDevice();
	}

	public void onEventMainThread(ErrorReceiveToast toast) {
		errorDevice();
	}

	/**
	 * Closing the socket here means the next login reconnects from scratch; ErrorSendTimeSetting
	 * tells other subscribers the device went offline.
	 */
	private void errorDevice() {
		closeSoket();
		DeviceOnLine=false;
		tv_watertemp.setText("");
		rl_watertemp.setVisibility(View.GONE);
		sw.setRefreshing(false);
		Commons.IS_EventBus = true;
		EventBus.getDefault().post(new ErrorSendTimeSetting());
		rl_offline.setVisibility(View.VISIBLE);
		L.i("===========离线=============");
	}

	/**
	 * A push saying this mac was removed from the user closes the screen; pushes for other devices
	 * are ignored.
	 */
	public void onEventMainThread(JpushDeleteDeviceMac mac) {
		if (this.mac.equals(mac.mac)) {
			ToastUtil.show(this, "您已失去设备的控制权");
			finish();
			AnimationUtil.finishAnimation(this);
		}
	}

	private CountDownTimer RefreshTimer;

	private void startRefreshTimer() {
		if (RefreshTimer == null) {
			// If no reply cancels it within 3500 ms, onFinish unlocks the buttons, switches to the
			// offline view and, unless the screen is being destroyed, shows a retry toast.
			RefreshTimer = new CountDownTimer(3500, 2000) {

				@Override
    public void onTick(long millisUntilFinished) {}

				@Override
				public void onFinish() {
					rl_setting_clickble = true;
					rl_workMode_clickble = true;
					tv_watertemp.setText("");
					rl_watertemp.setVisibility(View.GONE);
					sw.setRefreshing(false);
					rl_offline.setVisibility(View.VISIBLE);
					if (isToast)
						ToastUtil.showSpecial(MainThreeControlActivity.this, "请重试");
				}
			};
		}
		RefreshTimer.start();
	}

	private void stopRefreshTimer() {
		if (RefreshTimer != null)
			RefreshTimer.cancel();
	}

	/**
	 * true leads to a Query; false skips the refresh timeout and goes offline at once.
	 */
	public void onEventMainThread(Boolean isOnline) {
			if(isOnline){
				checkDevice();
				DeviceOnLine=true;
			}else{
				stopRefreshTimer();
				OffLineDevice();
			}
	}

	private void OffLineDevice() {
		DeviceOnLine=false;
		tv_watertemp.setText("");
		rl_watertemp.setVisibility(View.GONE);
		rl_setting_clickble = true;
		rl_workMode_clickble = true;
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
		// Blocks the timer and alarm entries until a reply or timeout clears the flag.
		rl_setting_clickble = false;
		Commons.is_ShowSpecial=true;
		LoginDevice();
	}
	
	private CountDownTimer TcpTimer;
	int i = 0;

	private void startTimer() {
		rl_setting_clickble = false;
		// The counter restarts each time, so every pending command begins its loading text at the
		// "Loading.." step.
		i = 0;
		if (TcpTimer == null) {
			// Over 4000 ms with a 600 ms interval, each tick moves i through 0,1,2,3 and back to
			// 0, and each step writes a different number of dots. If no reply arrives, onFinish
			// unlocks and hides the labels and shows a retry toast.
			TcpTimer = new CountDownTimer(4000, 600) {
				@Override
    public void onTick(long millisUntilFinished) {
					if (i == 0) {
						tv_control_1.setText("Loading..");
						tv_control_2.setText("Loading..");
						tv_control_3.setText("Loading..");
					} else if (i == 1) {
						tv_control_1.setText("Loading.");
						tv_control_2.setText("Loading.");
						tv_control_3.setText("Loading.");
					} else if (i == 2) {
						tv_control_1.setText("Loading");
						tv_control_2.setText("Loading");
						tv_control_3.setText("Loading");
					} else if (i == 3) {
						tv_control_1.setText("Loading...");
						tv_control_2.setText("Loading...");
						tv_control_3.setText("Loading...");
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
					ToastUtil.showSpecial(MainThreeControlActivity.this, "请重试");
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
	 * Unlocks both click flags and hides all three loading labels; it is called on every state
	 * reply and when the loading timer runs out.
	 */
	private void resetIVFlag() {
		rl_setting_clickble = true;
		rl_workMode_clickble = true;
		tv_control_1.setVisibility(View.GONE);
		tv_control_2.setVisibility(View.GONE);
		tv_control_3.setVisibility(View.GONE);
	}

	/**
	 * Most recent state replies; they are sent to TimeSettingThree, and at most one is non-null
	 * after a reply.
	 */
	private BackInfoModel backQueryObj;
	private BackInfoModelThree backQueryObjThree;
	public void onEventMainThread(ShareDevice bean) {
		Intent shareintent = new Intent(this,ShareActivity.class);
		// Uses the saved index rather than mac to pick the device to share.
		shareintent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
		startActivity(shareintent);
		AnimationUtil.startAnimation(this);
	}

	public void onEventMainThread(RenameDevice bean) {
		Intent renaintent = new Intent(this, ChangeDeviceName_Three_Activity.class);
		renaintent.putExtra("device",Commons.DEVICE.get(sp.getInt("position", 0)));
		renaintent.putExtra("position", sp.getInt("position", 0));
		startActivity(renaintent);
		AnimationUtil.startAnimation(this);
	}



	/**
	 * Work mode from the last BackInfoModel reply; it is passed to TimeSettingThree.
	 */
	private int run_model=0;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left:
		case R.id.iv_left:
			String brandIntroduceURL;
			String brandName;
			try {
				brandIntroduceURL = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
				brandName = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
			} catch (Exception e) {
				brandIntroduceURL = HttpManager.Vender_URL;
				brandName = "示例品牌";
			}
			// A missing brand link, or one without "http", is replaced by Vender_URL.
			if(brandIntroduceURL == null || !brandIntroduceURL.contains("http")){
				brandIntroduceURL=HttpManager.Vender_URL;
			}
			intent.putExtra("webUrl",brandIntroduceURL);
			intent.putExtra("webviewtitle", brandName);
			intent.setClass(this, WebViewBrandActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.iv_right://定时器
		case R.id.tv_right:
			// The timer screen opens only when no command is pending and the device is online.
			if(rl_setting_clickble){
				if(!DeviceOnLine){
					ToastUtil.show(MainThreeControlActivity.this,
							"设备已离线");
					return;
				}
				intent.setClass(this, TimeSettingThree.class);
				intent.putExtra("mac", mac);
				intent.putExtra("backQueryObj", backQueryObj);
				intent.putExtra("backQueryObjThree",backQueryObjThree);
				intent.putExtra("run_model",run_model);
				startActivity(intent);
				AnimationUtil.startAnimation(this);
			}
			break;
		case R.id.title_img_right:
			// The popup is built with true only when the device's isMaster field is "1".
			if("1".equals(Commons.DEVICE.get(sp.getInt("position",0)).getIsMaster()))
				new PopWindowDevice_EventBus(this,true).showPopupWindow(title_img_right);
			else
				new PopWindowDevice_EventBus(this,false).showPopupWindow(title_img_right);
			break;
		case R.id.iv_control_1:
			// Both flags must allow it: work mode must not lock the outlets, and no other command
			// may be pending.
			if(rl_workMode_clickble){
				if(rl_setting_clickble){
					rl_setting_clickble = false;
					tv_control_1.setVisibility(View.VISIBLE);
					startTimer();
					// When offline the tap only starts a login, with the loading timer already
					// running, and sends no command.
					if(!DeviceOnLine){
						LoginDevice();
						return;
					}
					// The button's current checked state picks the opposite command; the toggle
					// itself changes only when a reply arrives.
					if (!iv_control_1.isChecked()) {
						OnDevice(0x01);
					} else {
						OFFDevice(0x01);
					}

				}
			}
			break;
		case R.id.iv_control_2:
			if(rl_workMode_clickble){
				if(rl_setting_clickble){
					rl_setting_clickble = false;
					tv_control_2.setVisibility(View.VISIBLE);
					startTimer();
					if(!DeviceOnLine){
						LoginDevice();
						return;
					}
					if (!iv_control_2.isChecked()) {
						OnDevice(0x02);
					} else {
						OFFDevice(0x02);
					}
				}
			}
			break;
		case R.id.iv_control_3:
			if(rl_workMode_clickble){
				if(rl_setting_clickble){
					rl_setting_clickble = false;
					tv_control_3.setVisibility(View.VISIBLE);
					startTimer();
					if(!DeviceOnLine){
						LoginDevice();
						return;
					}
					if (!iv_control_3.isChecked()) {
						OnDevice(0x03);
					} else {
						OFFDevice(0x03);
					}
				}
			}
			break;
		case R.id.rl_offline:
		// Tapping the offline panel reconnects, and the flag stops repeated taps from starting
		// parallel logins.
		if(rl_setting_clickble){
			rl_setting_clickble=false;
			Commons.is_ShowSpecial = true;
			LoginDevice();
		}
			break;
			case R.id.rl_alrm:
		// Opens the same timer screen, with the same online and pending checks.
		if(rl_setting_clickble){
			if(!DeviceOnLine){
				ToastUtil.show(MainThreeControlActivity.this,
						"设备已离线");
				return;
			}
			intent.setClass(this, TimeSettingThree.class);
			intent.putExtra("mac", mac);
			intent.putExtra("backQueryObj", backQueryObj);
			intent.putExtra("backQueryObjThree",backQueryObjThree);
			intent.putExtra("run_model",run_model);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
		}
			break;

			default:break;
		}
	}

	/**
	 * View fields filled by initView and used by the state handlers, timers and onClick.
	 */
	private TextView tv_iconName_1,tv_iconName_2,tv_iconName_3;
	private TextView tv_control_1,tv_control_2,tv_control_3;
	private SelectorImageView iv_control_1,iv_control_2,iv_control_3;

}
