/*
 * Binds a pet-cage device to the user's account. connection() checks the phone's current Wi-Fi and
 * password, then EsptouchAsyncTask2 sends the credentials to the device on a background thread
 * while a 60-second CountDownTimer can interrupt it. When the device answers, its BSSID is used as
 * the device MAC: the user picks a store name, and doPostBindDevice posts the binding, with the
 * result code routed to doPostBindDeviceHandler. If the returned device lacks control or timer
 * amounts, startDeviceIsNullTimer re-fetches it and deviceIsNullHandler finishes the job. On
 * success the device is located in or added to Commons.DEVICE, and a control screen is opened
 * based on the device's type or amounts.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.esptouch.EsptouchTask;
import com.obtezo.esptouch.IEsptouchResult;
import com.obtezo.esptouch.IEsptouchTask;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.GreenTextSpan;
import com.obtezo.view.MarqueeView;
import com.obtezo.view.PetPopupChoice;
import com.obtezo.view.WifiDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BindTankPetActivity extends BaseActivity {

	/**
	 * Created on the AsyncTask's background thread and interrupted from the timer's onFinish on
	 * the UI thread; set to null after a timeout.
	 */
	private IEsptouchTask mEsptouchTask;
	private HttpManager hm = HttpManager.getInstance();
	private String wifissid = "";
	private String bssid = "";// 手机所连接的路由器的BSSID
	private String wifiname = "";
	/**
	 * True while the timeout timer has not fired. connection() sets it back to true on each
	 * attempt, and the timer's onFinish clears it, so onPostExecute then only resets the layout.
	 */
	private boolean isTimeout = true;
	private CountDownTimer wifiTimer;
	private String isSsidHiddenStr = "YES";// 判断wifi是否隐藏
	/**
	 * Timer length in seconds; startTimer multiplies it by 1000, giving 60000 ms.
	 */
	private int timeOutSeconds = 60;
	private ImageView iv_bg;
	// 设备mac
	private String device_mac;
	private SPUtil sp;
	private RelativeLayout rl_wifi, rl_text;
	private EditText et_wifipsw;
	private WifiAdmin wifiAdmin;
	private TextView tv_center, tv_mac;
	private Device deviceObj;
	/**
	 * Set when the bind reply lacks control or timer amounts. It makes doPostBindDeviceHandler's
	 * success case return early, so that deviceIsNullHandler finishes the bind instead.
	 */
	private boolean deviceIsNull = false;
	private CountDownTimer deviceIsNullTimer;
	/**
	 * Counts incomplete re-fetch replies. It is reset to 0 before the first retry, then reaches 1
	 * and 2 (each restarts the timer) and 3 (gives up), so at most three re-fetches are made.
	 */
	private int deviceIsNullNum = 0;
	private String macString = "Mac地址：";
	/**
	 * Placeholder SSID text. When the current network name equals it, the permission hint dialog
	 * is shown instead of binding.
	 */
	private String unknow_ssid = "<unknown ssid>";
	private String unknow_ssid_str = "您可能禁止了水族宝相关定位权限，导致无法获取到WiFi网络名称，请在应用管理-水族宝-手机权限管理中授权。";
	/**
	 * Rotating progress messages, filled in initView and played by the marquee in setTextVisible.
	 */
	private List<String> info = new ArrayList<String>();
	private MarqueeView marqueeView;
	/**
	 * True while the progress panel is shown; back, the title button and the manual link are
	 * ignored while it is set.
	 */
	private boolean isFinish = false;
	private String FinishTips = "绑定中，请稍候操作...";
	/**
	 * MAC strings that testBindDevice binds one by one.
	 */
	private String[] test = new String[] { "6001940ed7cd" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindtank_activity_pet);
		initTitle("连接宠物笼");
		// initView must run before init, which writes into et_wifipsw and tv_center. init must run
		// before checkNewBindType, because connection() there uses sp.
		initView();
		initListener();
		init();
		checkNewBindType();
	}

	/**
	 * Swaps the Wi-Fi form for the progress panel and locks navigation through isFinish.
	 */
	private void setTextVisible() {
		isFinish = true;
		rl_wifi.setVisibility(View.GONE);
		rl_text.setVisibility(View.VISIBLE);
		marqueeView.startWithList(info);
	}

	/**
	 * Restores the Wi-Fi form and unlocks navigation; every failure path calls this so the user
	 * can try again.
	 */
	private void setTextGone() {
		isFinish = false;
		rl_wifi.setVisibility(View.VISIBLE);
		rl_text.setVisibility(View.GONE);
	}

	/**
	 * The timer is built only once and restarted on each attempt. Its 3000 ms ticks do nothing;
	 * only onFinish matters.
	 */
	public void startTimer() {
		if (wifiTimer == null) {
			wifiTimer = new CountDownTimer(timeOutSeconds * 1000, 3000) {

				public void onTick(long millisUntilFinished) {

				}

				// Timeout path: it resets the UI, marks the attempt as timed out and interrupts
				// the running Esptouch task so that executeForResult can return.
				public void onFinish() {
					setTextGone();
					isTimeout = false;
					ToastUtil.show(BindTankPetActivity.this,"绑定设备超时 请重试");
					if (mEsptouchTask != null) {
						mEsptouchTask.interrupt();
						L.i("cancelled=超时");
					}
					mEsptouchTask = null;
				}
			};
		}
		wifiTimer.start();
	}

	/**
	 * Cancelling leaves isTimeout unchanged, so onPostExecute still reads it as not timed out.
	 */
	public void stopTimer() {
		if (wifiTimer != null) {
			wifiTimer.cancel();
		}
	}

	/**
	 * Handles result codes from the re-fetch in startDeviceIsNullTimer: -101 is a network error,
	 * 101 is a failure and 100 is a reply. Any other code, including the default 0 when no
	 * callback set it, shows a server error.
	 */
	Handler deviceIsNullHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			L.i("请求结束");
			switch (msg.what) {
			// 网络异常
			case -101:
				setTextGone();
				ToastUtil.show(BindTankPetActivity.this,"请检查网络连接");
				break;
			case 101:
				setTextGone();
				ToastUtil.show(BindTankPetActivity.this,"操作失败 请重试");
				break;
			case 100:

				// Only a device with both amounts present completes the bind; otherwise another
				// re-fetch is scheduled until deviceIsNullNum reaches 3.
				if (deviceObj.getControlAmount() != null && deviceObj.getTimerAmount() != null) {
					// 比对本地是否有设备
					boolean found = false;
					// Looks up the bound MAC in the shared device list; a match reuses that index.
					// Exceptions are swallowed, which leaves found false, so the device is
					// appended instead.
					try {
						if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
							for (int i = 0; i < Commons.DEVICE.size(); i++) {
								if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
									sp.putInt("position", i);
									Commons.DevicePosition = i;
									found = true;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					// A new device is appended, and its index (size minus 1, so 0 for a first
					// device) is saved both in preferences and in Commons.DevicePosition.
					if (!found) {
						Commons.DEVICE.add(deviceObj);
						try {
							sp.putInt("position", Commons.DEVICE.size() - 1);
							Commons.DevicePosition = Commons.DEVICE.size() - 1;
						} catch (Exception e) {
						}
					}
					Commons.IS_EventBus = true;

					Commons.HAVE_DEVICE = true;
					// 绑定设备成功
					Commons.IS_CAMERA = false;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);

					Intent intent = new Intent();
					
					// The control screen is chosen by checking the blacklist flag first, then the
					// type code, then the control amount. For example, an unlisted type with
					// amount 4 and timerAmount 6 opens MainFiveControlActivity, and with
					// timerAmount 3 opens MainFourControlActivity. Any exception falls back to
					// MainThreeControlActivity.
					try {
						Integer amount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
						Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
						String type = Commons.DEVICE.get(Commons.DevicePosition).type;
						if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
							intent.setClass(BindTankPetActivity.this, BlackListActivity.class);
						} else if ("1c".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainThree1CControlActivity.class);
						} else if ("aa".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainFiveControlActivity.class);
						} else if ("bd".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainFiveBDControlActivity.class);
						} else if ("2a".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainSix_2A_ControlActivity.class);
						} else if ("2b".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainFour_2B_ControlActivity.class);
						} else if ("3a".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainHot_3A_ControlActivity.class);
						} else if ("2f".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainSeven_2F_ControlActivity.class);
						} else if ("3f".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainFour_3F_ControlActivity.class);
						} else if ("4f".equals(type) || "5f".equals(type)) {
							intent.setClass(BindTankPetActivity.this, MainSix_4F_ControlActivity.class);
						} else {
							// A null amount, or an amount not listed below, opens
							// MainThreeControlActivity.
							if (amount == null) {
								intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
							} else {
								intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
								switch (amount) {
								case 0:
									intent.setClass(BindTankPetActivity.this, MainZeroControlActivity.class);
									break;
								case 8:
									intent.setClass(BindTankPetActivity.this, MainEightControlActivity.class);
									break;
								case 2:
									intent.setClass(BindTankPetActivity.this, MainTwoControlActivity.class);
									break;
								case 3:
									intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
									break;
								case 4:
									// Comparing the Integer timerAmount with 6 unboxes it, so a
									// null value throws here and is sent to
									// MainThreeControlActivity by the catch.
									if (timerAmount == 6) {
										intent.setClass(BindTankPetActivity.this, MainFiveControlActivity.class);
									} else {
										intent.setClass(BindTankPetActivity.this, MainFourControlActivity.class);
									}
									break;
								case 5:
									if (6 == timerAmount) {
										intent.setClass(BindTankPetActivity.this, MainSixControlActivity.class);
									} else {
										intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
									}
									break;
								default:
									intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
									break;
								}
							}
						}
					} catch (Exception e) {
						intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
					}

					// Tells the opened screen that it was reached right after a bind.
					intent.putExtra("bindDevice", true);
					ToastUtil.show(BindTankPetActivity.this, "绑定设备成功");
					startActivity(intent);
					AnimationUtil.startAnimation(BindTankPetActivity.this);
					finish();
					L.i("===================绑定设备成功=" + device_mac);
				} else {
					// Incomplete reply: retry while fewer than three have arrived, otherwise reset
					// the UI and report failure.
					deviceIsNullNum++;
					if (deviceIsNullNum < 3) {
						startDeviceIsNullTimer();
					} else {
						setTextGone();
						ToastUtil.show(BindTankPetActivity.this, "绑定设备失败 请重试");
					}
				}
				break;

			default:
				setTextGone();
				ToastUtil.show(BindTankPetActivity.this, "服务器异常");
				break;
			}
		}

	};

	public void startDeviceIsNullTimer() {
		if (deviceIsNullTimer == null) {
			// Waits 2000 ms, then re-requests the device by deviceObj's id and the user id; the
			// 1000 ms ticks do nothing.
			deviceIsNullTimer = new CountDownTimer(2000, 1000) {

				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					L.i("重新请求");
					try {
						// success replaces deviceObj with the fresh data, so the handler's null
						// check reads the new object; error stores -101.
						hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
							private int result;

							@Override
							public void success(BaseBean<Device> baseBean) {
								result = baseBean.result;
								deviceObj = baseBean.data;
							}

							@Override
							public void finish() {
								// finish forwards whatever result code was recorded; if neither
								// success nor error ran, it sends 0.
								deviceIsNullHandler.sendEmptyMessage(result);
							}

							@Override
							public void error(Exception e, String err) {
								result = -101;
							}
						}, deviceObj.getDeviceId(), Commons.USER.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}
		deviceIsNullTimer.start();
	}
  //绑定设备处理
	Handler doPostBindDeviceHandler = new Handler() {

		// Handles the bind request's result code. 301 clears the session and returns to
		// LoadingActivity, 108 means the wrong entry type was used, and 101 or -101 reset the
		// form.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 网络异常
			case -101:
				setTextGone();
				ToastUtil.show(getApplicationContext(),"请检查网络连接");
				break;
				// 请求验证失败
			case 301:
				setTextGone();
				ToastUtil.show(getApplicationContext(),"请求验证失败 请重新登陆");
				Commons.clean();
				startActivity(new Intent(BindTankPetActivity.this, LoadingActivity.class));
				finish();
				break;
			// 未知操作
			case 302:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			case 108:
				setTextGone();
				ToastUtil.show(BindTankPetActivity.this, "设备类型不匹配,请重新选择入口绑定");
				break;
			case 101:// 绑定设备失败
				setTextGone();
				ToastUtil.show(BindTankPetActivity.this, "绑定设备失败 请重试");
				break;
			case 100:// 绑定设备成功
				// When the reply was incomplete, the re-fetch path owns navigation, so this case
				// stops here.
				if(deviceIsNull) return;
				// 比对本地是否有设备
				boolean found = false;
				// Same MAC lookup as deviceIsNullHandler: reuse the existing index, or append
				// deviceObj and save its index.
				try {
					if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
						for (int i = 0; i < Commons.DEVICE.size(); i++) {
							if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
								sp.putInt("position", i);
								Commons.DevicePosition = i;
								found = true;
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				if (!found) {
					Commons.DEVICE.add(deviceObj);
					try {
						sp.putInt("position", Commons.DEVICE.size() - 1);
						Commons.DevicePosition = Commons.DEVICE.size() - 1;
					} catch (Exception e) {
					}
				}

				Commons.IS_EventBus = true;
				Commons.HAVE_DEVICE = true;
				// 绑定设备成功
				Commons.IS_CAMERA = false;
				sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);

				Intent intent = new Intent();
				
				// Same screen choice as deviceIsNullHandler: blacklist flag, then type code, then
				// control amount, with MainThreeControlActivity as the fallback on any exception.
				try {
					Integer amount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
					Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
					String type = Commons.DEVICE.get(Commons.DevicePosition).type;
					if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
						intent.setClass(BindTankPetActivity.this, BlackListActivity.class);
					} else if ("1c".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainThree1CControlActivity.class);
					} else if ("aa".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainFiveControlActivity.class);
					} else if ("bd".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainFiveBDControlActivity.class);
					} else if ("2a".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainSix_2A_ControlActivity.class);
					} else if ("2b".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainFour_2B_ControlActivity.class);
					} else if ("3a".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainHot_3A_ControlActivity.class);
					} else if ("2f".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainSeven_2F_ControlActivity.class);
					} else if ("3f".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainFour_3F_ControlActivity.class);
					} else if ("4f".equals(type) || "5f".equals(type)) {
						intent.setClass(BindTankPetActivity.this, MainSix_4F_ControlActivity.class);
					} else {
						if (amount == null) {
							intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
						} else {
							intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
							switch (amount) {
							case 0:
								intent.setClass(BindTankPetActivity.this, MainZeroControlActivity.class);
								break;
							case 8:
								intent.setClass(BindTankPetActivity.this, MainEightControlActivity.class);
								break;
							case 2:
								intent.setClass(BindTankPetActivity.this, MainTwoControlActivity.class);
								break;
							case 3:
								intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
								break;
							case 4:
								if (timerAmount == 6) {
									intent.setClass(BindTankPetActivity.this, MainFiveControlActivity.class);
								} else {
									intent.setClass(BindTankPetActivity.this, MainFourControlActivity.class);
								}
								break;
							case 5:
								if (6 == timerAmount) {
									intent.setClass(BindTankPetActivity.this, MainSixControlActivity.class);
								} else {
									intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
								}
								break;
							default:
								intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
								break;
							}
						}
					}
				} catch (Exception e) {
					intent.setClass(BindTankPetActivity.this, MainThreeControlActivity.class);
				}

				// Marks the opened screen as reached right after a bind.
				intent.putExtra("bindDevice", true);

				ToastUtil.show(BindTankPetActivity.this, "绑定设备成功");

				startActivity(intent);

				AnimationUtil.startAnimation(BindTankPetActivity.this);
				finish();
				L.i("===================绑定设备成功=" + device_mac);

				break;
			default:
				setTextGone();
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};

	// 初始化wifi信息
	private void init() {
		// Pre-fills the last saved password and reads the current SSID to build the prompt label.
		wifiAdmin = new WifiAdmin(BindTankPetActivity.this);
		sp = SPUtil.getInstance(BindTankPetActivity.this);
		et_wifipsw.setText(sp.getString("WIFIpsw", ""));
		wifissid = wifiAdmin.getSSID();
		wifissid = wifiAdmin.updateSsid(wifissid);
		wifiname = wifissid;
		// An empty SSID or "0x" counts as no network, so the label reads just "请输入的密码". An SSID of
		// Home reads "请输入Home的密码" with the name in a green span.
		if (TextUtils.isEmpty(wifissid)) {
			wifiname = "";
		} else if ("0x".equals(wifissid)) {
			wifiname = "";
		}
		tv_center.setText("请输入");
		if (!TextUtils.isEmpty(wifiname)) {
			SpannableString sString = new SpannableString(wifiname);
			sString.setSpan(new GreenTextSpan(wifiname, BindTankPetActivity.this), 0, wifiname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_center.append(sString);
		}
		tv_center.append("的密码");
		
		// The placeholder SSID means the network name could not be read, so the permission hint is
		// shown at start-up.
		if(unknow_ssid.equals(wifiname)){
			unKnowSsidDialog();
		}
	}
	//获取不到ssid,授权提示
	private void unKnowSsidDialog(){
		// The dialog cannot be cancelled. Its button opens the system application settings in a
		// new task; any exception from starting that screen is ignored.
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(unknow_ssid_str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				try {
			       // 打开应用管理设置页
			       Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");   
			       // The new-task flag is set on the settings intent before it is started.
			       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			       startActivity(intent);
			       AnimationUtil.startAnimation(BindTankPetActivity.this);
				} catch (Exception e) {
				}
			}
		});
		builder.show();
	}

	private void initView() {
		rl_wifi = (RelativeLayout) findMyViewById(R.id.rl_wifi);
		rl_text = (RelativeLayout) findMyViewById(R.id.rl_text);
		tv_center = (TextView) findMyViewById(R.id.tv_center);
		tv_mac = (TextView) findMyViewById(R.id.tv_mac);
		et_wifipsw = (EditText) findMyViewById(R.id.et_wifipsw);
		iv_bg = (ImageView) findMyViewById(R.id.iv_bg);
		// The background image is loaded from a drawable resource through Picasso.
		Picasso.with(BindTankPetActivity.this).load(R.drawable.bindcamera_bg_image).into(iv_bg);
		marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
		// These four lines are the messages the marquee cycles through while binding.
		info.add("正在拼命连接中...");
		info.add("请将水族箱放在wifi信号良好的位置");
		info.add("连接成功后过几秒才能看到温度哟");
		info.add("连接不上，请点击下方说明书");
	}

	private void initListener() {
		// The connect button, the background, the manual link and the hotspot link all route to
		// onClick.
		findViewById(R.id.bt_connetdevice).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.view_explain).setOnClickListener(this);
		findViewById(R.id.tv_thiswifi).setOnClickListener(this);
	}

	private void testBindDevice() {
		// Sends one bind request per entry in test and shows a toast for each reply that arrives.
		for (int i = 0; i < test.length; i++) {
			try {
				hm.bindDevice(new HttpListener<BaseBean<Device>>() {
					@Override
					public void success(BaseBean<Device> baseBean) {
						if (baseBean.result == 100) {
							ToastUtil.show(getApplicationContext(),"测试绑定成功");
						}else{
							ToastUtil.show(getApplicationContext(),"测试绑定失败");
						}
					}

					@Override
					public void error(Exception e, String err) {
						
					}

					@Override
					public void finish() {

					}

				}, Commons.USER.getUserId(), test[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches clicks registered in initListener, plus the title button.
		switch (v.getId()) {
		case R.id.bt_connetdevice:
			connection();
			break;

		case R.id.rl_bg:
			hideKeyboard();
			break;
		case R.id.title_img:
			// While binding is running, the title button only shows the wait message instead of
			// leaving.
			if(isFinish){
				ToastUtil.show(BindTankPetActivity.this, FinishTips);
				return;
			}
			hideKeyboard();
			finish();
			AnimationUtil.finishAnimation(BindTankPetActivity.this);
			break;
		case R.id.tv_thiswifi:
			// Switches to the hotspot connection flow and closes this screen.
			startActivity(new Intent(BindTankPetActivity.this,HotSpotConnentActivity.class));
			AnimationUtil.startAnimation(BindTankPetActivity.this);
			finish();
			break;
		case R.id.view_explain:
			// The manual is not opened while binding; otherwise it opens in WebViewActivity with
			// Explain_URL.
			if(isFinish) return;
			Intent intent = new Intent();
			intent.setClass(BindTankPetActivity.this, WebViewActivity.class);
			intent.putExtra("webview", HttpManager.Explain_URL);
			intent.putExtra("webviewtitle", "产品说明书");
			startActivity(intent);
			AnimationUtil.startAnimation(BindTankPetActivity.this);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while binding, and the wait message is shown instead.
		if(isFinish){
			ToastUtil.show(BindTankPetActivity.this, FinishTips);
			return;
		}
		super.onBackPressed();
	}

	private void connection() {
		// The SSID is read again on every tap, so the label and the values sent follow whatever
		// network the phone is on now.
		wifiAdmin = new WifiAdmin(BindTankPetActivity.this);
		// 检测wifi
		if (!wifiAdmin.checkWifi()) {
			// Wi-Fi must be enabled before anything else is read.
			ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
			return;
		}
		
		wifissid = wifiAdmin.getSSID();
		wifissid = wifiAdmin.updateSsid(wifissid);
		wifiname = wifissid;
		if ("0x".equals(wifissid)) {
			wifiname = "";
		}
		tv_center.setText("请输入");
		if (!TextUtils.isEmpty(wifiname)) {
			SpannableString sString = new SpannableString(wifiname);
			sString.setSpan(new GreenTextSpan(wifiname, BindTankPetActivity.this), 0, wifiname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_center.append(sString);
		}
		tv_center.append("的密码");
		
		// The router's BSSID is passed to Esptouch along with the SSID.
		bssid = wifiAdmin.getBSSID();

		// Checks run in order: no network or "0x" shows a toast, the placeholder SSID shows the
		// permission dialog, and otherwise the band is checked.
		if (TextUtils.isEmpty(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		} else if ("0x".equals(wifissid)) {
			ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
			return;
		} else if(unknow_ssid.equals(wifiname)){
			unKnowSsidDialog();
			return;
		}else{//WiFi频率检测
			// Uses the last Wi-Fi scan results. Any entry whose SSID matches and whose frequency
			// is 5 GHz aborts with the 2.4G-only dialog; if no entry matches, the check passes.
			List<ScanResult> list = ((WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE)).getScanResults();
			for (ScanResult scanResult : list) {
				if(wifiname.equals(scanResult.SSID)){
					int frequency = scanResult.frequency;
					WifiUtil wifiUtil = new WifiUtil(this);
					if(wifiUtil.is5GHzWifi(frequency)){
						WifiDialog wifiDialog = new WifiDialog(this);
						wifiDialog.show("仅支持2.4G Wi-Fi网络，请重新选择", "去更改", et_wifipsw);
						dismissProgressDialog();
						return;
					}
				}
			}
		}
		// The password must contain at least one non-space character. For example, "   " is
		// rejected, while " a " is accepted and sent as typed, spaces included.
		if (et_wifipsw.getText().toString().replaceAll(" ", "").length() == 0) {
			ToastUtil.show(getApplicationContext(), "请输入WiFi密码");
			return;
		}

		hideKeyboard();

		// The saved password is what init pre-fills next time.
		sp.putString("WIFIpsw", et_wifipsw.getText().toString());
		// The timer starts before the task, and isTimeout is set back to true, so a flag left
		// false by an earlier timeout does not block this attempt.
		startTimer();
		isTimeout = true;

		setTextVisible();
		// The parameters are ssid, bssid, password and hidden flag; doInBackground reads them by
		// index in that order.
		new EsptouchAsyncTask2().execute(wifissid, bssid, et_wifipsw.getText().toString(), isSsidHiddenStr);
	}

	/**
	 * Runs Esptouch off the UI thread and handles its result on the UI thread.
	 */
	private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected IEsptouchResult doInBackground(String... params) {
			// Indexes 0 to 3 match the order of the execute call in connection().
			String apSsid = params[0];
			String apBssid = params[1];
			String apPassword = params[2];
			String ssidhiddenString = params[3];

			boolean isSsidHidden = false;
			if (ssidhiddenString.equals("YES")) {
				isSsidHidden = true;
			}
			L.i(apSsid + apBssid + apPassword + ssidhiddenString);

			// The task is kept in a field so that the timer's onFinish can interrupt it;
			// executeForResult blocks this background thread until it returns.
			mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, BindTankPetActivity.this);
			IEsptouchResult result = mEsptouchTask.executeForResult();
			return result;
		}

		@Override
		protected void onPostExecute(IEsptouchResult result) {
			// The timer is cancelled first, so it cannot fire after a result has already arrived.
			stopTimer();
			// If isTimeout is false, onFinish has already shown the timeout toast, so only the
			// layout is reset here.
			if (isTimeout) {
				try {
					// A cancelled or unsuccessful result shows the failure toast. A null result
					// throws at isCancelled and reaches the same toast through the catch.
					if (!result.isCancelled()) {
						if (result.isSuc()) {
							device_mac = "";
							// The device's BSSID from the result serves as its MAC, both for the
							// bind request and for the local lookup.
							device_mac = result.getBssid();
							if (tv_mac != null) {
								tv_mac.setText(macString + device_mac);
								tv_mac.setVisibility(View.VISIBLE);
							}
							
							L.i("绑定的Mac地址" + device_mac);
							// Fetches the user's store names. On success the choice popup is shown
							// on the UI thread, and picking a name triggers doPostBindDevice. On
							// error the form is restored and the message is shown.
							hm.queryStoreName(new HttpListener<BaseBean<List<String>>>() {
								@Override
								public void success(BaseBean<List<String>> baseBean) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											new PetPopupChoice(BindTankPetActivity.this, new PetPopupChoice.OnChoiceListener() {
												@Override
												public void onChoice(String name) {
													doPostBindDevice(name);
												}
											}, baseBean.data).showDialog();
										}
									});
								}

								@Override
								public void error(Exception e, String err) {
									setTextGone();
									ToastUtil.show(BindTankPetActivity.this, err);
								}

								@Override
								public void finish() {
								}

							}, Commons.USER.getUserId());
						}else{
							setTextGone();
							ToastUtil.show(BindTankPetActivity.this, "绑定设备失败 请重试");
						}
					} else {
						setTextGone();
						ToastUtil.show(BindTankPetActivity.this, "绑定设备失败 请重试");
					}
				} catch (Exception e) {
					setTextGone();
					ToastUtil.show(BindTankPetActivity.this, "绑定设备失败 请重试");
				}
			} else {
				setTextGone();// 超时
			}
		}
	}

	/**
	 * Posts the user id, MAC and chosen store name. success records the code and device, and
	 * finish forwards the code to doPostBindDeviceHandler, defaulting to 0, which is treated as a
	 * server error.
	 */
	private void doPostBindDevice(final String storeName) {
		try {
			hm.bindPetDevice(new HttpListener<BaseBean<Device>>() {
				private int result;

				@Override
				public void success(BaseBean<Device> baseBean) {
					// Only code 100 stores the returned device; any other code just passes through
					// to the handler.
					this.result = baseBean.result;
					if (this.result == 100) {
						deviceIsNull = false;
						deviceObj = baseBean.data;
						// The MAC is copied onto the device object so that later lookups by
						// getMacAddress match it.
						deviceObj.setMacAddress(device_mac);
						// 设备信息不完整时稍后重新获取
						if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
							// The reply is incomplete: flag it so the handler defers, reset the
							// retry count and start the first re-fetch.
							L.i("第一次获取空");
							deviceIsNull = true;
							deviceIsNullNum = 0;
							startDeviceIsNullTimer();
						}
					}
				}

				@Override
				public void finish() {
					doPostBindDeviceHandler.sendEmptyMessage(this.result);
				}

				@Override
				public void error(Exception e, String err) {
					// An error maps to -101, which the handler reports as a network problem.
					result = -101;
				}
			}, Commons.USER.getUserId(), device_mac, storeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkNewBindType() {
		// When started with a wifiPassword extra, the password is filled in and connection() runs
		// immediately, without waiting for a button tap.
		String password = getIntent().getStringExtra("wifiPassword");
		if (!TextUtils.isEmpty(password)) {
			et_wifipsw.setText(password);
			connection();
		}
	}
}
