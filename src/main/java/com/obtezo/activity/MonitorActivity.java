/*
 * Runs the live-view screen for one camera. It takes the current camera from Commons.CAMERA and
 * starts a P2P video call to it. Below the video it swaps between a gallery fragment and a control
 * fragment that depends on the bound device's type. Shared state lives in the static Commons lists
 * and in the SPUtil preferences, and the delete, bind and unbind flows edit both. EventBus events
 * and broadcast receivers drive screenshots, playback, sharing, firmware updates and network
 * handling, the calls in onCreate must run in their order, and onPause ends the call and finishes
 * the activity.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.FinishMonitorActivity;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.PlayBackList;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseGradeMonitorActivity;
import com.obtezo.baseclass.PetDeviceGetDistinguish;
import com.obtezo.fragment.CameraBindTankFragment;
import com.obtezo.fragment.CameraGalleryFragment;
import com.obtezo.fragment.FiveBDFragment;
import com.obtezo.fragment.FiveFragment;
import com.obtezo.fragment.FourFragment;
import com.obtezo.fragment.Four_2B_Fragment;
import com.obtezo.fragment.Four_3F_Fragment;
import com.obtezo.fragment.SevenFragment;
import com.obtezo.fragment.Seven_2F_Fragment;
import com.obtezo.fragment.SixFragment;
import com.obtezo.fragment.Six_2A_Fragment;
import com.obtezo.fragment.Three1CFragment;
import com.obtezo.fragment.ThreeFragment;
import com.obtezo.fragment.TwoFragment;
import com.obtezo.geewe.BindDevice;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.CameraScreenShot;
import com.obtezo.geewe.DeleteCamera;
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.geewe.GeeWeReady;
import com.obtezo.geewe.GeeWeReject;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.geewe.UnBindDeviceCamera;
import com.obtezo.geewe.UpdateCamera;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowCamera;
import com.kongqw.rockerlibrary.view.RockerView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

/**
 * Three flags decide the playback controls. isConnect is set by GeeWeReady and cleared by
 * GeeWeReject, isPlay follows the play and stop buttons, and isFullScreen follows the orientation
 * seen in onConfigurationChanged. The portrait play/stop icons are derived from all three, and the
 * screenshot, playback, update and play handlers check isConnect before touching the stream.
 */
public class MonitorActivity extends BaseGradeMonitorActivity implements View.OnClickListener{
	private boolean isFullScreen = false;
	private boolean isConnect = false;	//手机是否与摄像头连接
	private boolean isPlay = true; //true 正常播放，false 暂停

	private RockerView rotateView;
	/**
	 * Static, so the value survives this activity being finished and recreated within the same
	 * process. roateCameraView sends the current value to the camera and then flips it through
	 * setRotateDirection, so successive rotations send 1, 0, 1 and so on, starting from the
	 * default.
	 */
	private static int RotateDirection = 1;// 指定视频是正方向旋转还是平方向旋转，0正方向，1反方向
	private CountDownTimer barTimer;
	private SPUtil sp;
	private ImageView iv_fullscreen, iv_halfscreen, iv_play, iv_stop,
			title_img_right,iv_camera;
	private TextView title_text, tv_network;
	private RelativeLayout rl_p2p, rl_bottom_bar,rl_network,in_daohang;
	private View view_tab_left, view_tab_right;
	private FrameLayout frame_container;
	private FragmentManager fm;
	private CameraBindTankFragment cameraBindTankFragment;
	private CameraGalleryFragment cameraFragment;
	private FiveFragment fiveFragment;
	private FiveBDFragment fiveBDFragment;
	private TwoFragment twoFragment;
	private ThreeFragment threeFragment;
	private SixFragment sixFragment;
	private FourFragment fourFragment;
	private SevenFragment sevenFragment;
	private Six_2A_Fragment six_2A_Fragment;
	private Four_3F_Fragment four_3F_fragment;
	private Seven_2F_Fragment seven_2F_fragment;
	private Four_2B_Fragment four_2B_fragment;
	private Three1CFragment three1CFragment;
	private RadioGroup radiogroup_monitor;// 主界面底部导航
	private Camera mCamera;
	private CountDownTimer HD_timer;
	/**
	 * Stays false for the first second after the network receiver is registered, until the
	 * CountDownTimer in initListener sets it. Until then a connectivity broadcast only updates the
	 * text and shows a toast, so the broadcast delivered on registration does not start a second
	 * P2P call on top of initCall.
	 */
	private boolean isReceiver = false; 	//网络状态变化是否可用
	/**
	 * True only between onResume and onPause, so GeeWeReject shows its reason toast only while the
	 * screen is in the foreground; the state changes in that handler happen either way.
	 */
	private boolean isToast = true; 
	private int screenWidth;
	private String cameraId = "";
	private String deviceId = "";
	private String cameraIp = "";
	private boolean isBindDevice = false; 	//摄像头是否关联设备
	private ProgressDialog myProgressDialog;
	private HttpManager hm = HttpManager.getInstance();
	private LinearLayout video_mode_layout;// 视频模式布局
	private Button bt_video_format;// 视频模式文字
	private TextView video_mode_hd, video_mode_sd, video_mode_ld;// 高清、标清、流畅
	private String active_str = "请扫描产品外包装上的激活码来激活摄像头。";
	/**
	 * Index of this camera in Commons.CAMERA. delCamera finds it before the delete request, and
	 * delCameraHandler uses it to remove the same entry and to shift Commons.CameraPosition.
	 */
	private int position = 0;
	/**
	 * Starts at 7, the mode startHDTimer applies once the stream is ready, so tapping the first
	 * quality option right after connecting sends nothing. The three option buttons set 7, 5 and
	 * 6, and updateVideoModeText maps those values to the labels 高清, 标清 and 流畅.
	 */
	private int current_video_mode = 7;
	private ProgressBar mypro;

	/**
	 * Receives the server result code from delCamera's HTTP listener as msg.what on the main
	 * thread, and closes the progress dialog first for every code. Codes 100 and 207 take the
	 * success path: the local lists and the saved camera index are updated, then the activity
	 * closes. For 301 it calls Commons.clean and opens LoadingActivity, -101 is the code the
	 * listener sets on a transport error, and any unlisted code gets the server-error toast.
	 */
	public Handler delCameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				// The local list is edited only after the server accepted the delete, at the index
				// delCamera recorded. When this was the last camera, an UnBindDevice event is
				// posted instead of adjusting the index.
				Commons.CAMERA.remove(position);
				if (Commons.CAMERA.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Keeps Commons.CameraPosition pointing at the same camera after the removal.
					// Example: with cameras [A, B, C], CameraPosition 2 and B deleted (position
					// 1), 1 <= 2, so CameraPosition becomes 1, which is still C. Deleting C itself
					// also gives 1. A deletion after the current index leaves the index alone, and
					// 0 is never decremented; in each handled case the value is written back under
					// Camera_Position.
					if (position <= Commons.CameraPosition) {
						if (Commons.CameraPosition==0) {
							sp.putInt("Camera_Position", Commons.CameraPosition);
						} else {
							Commons.CameraPosition--;
							sp.putInt("Camera_Position", Commons.CameraPosition);
						}						
					}
					Commons.IS_CAMERA = true;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				// A bound camera also has an entry in Commons.DeviceCamera; only the first entry
				// with this cameraId is removed.
				if (isBindDevice) {
					for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
						if (cameraId.equals(Commons.DeviceCamera.get(i).cameraId)) {
							Commons.DeviceCamera.remove(i);
							break;
						}
					}
				}
				ToastUtil.show(MonitorActivity.this, "删除成功");
				finish();
				AnimationUtil.finishAnimation(MonitorActivity.this);
				break;
			case 301:
				ToastUtil.show(MonitorActivity.this, "请求验证失败 请重新登陆");
				Commons.clean();
				startActivity(new Intent(MonitorActivity.this,
						LoadingActivity.class));
				break;
			case 101:
				ToastUtil.show(MonitorActivity.this, "删除失败");
				break;
			case 302:
				ToastUtil.show(MonitorActivity.this, "未知操作");
				break;
			case -101:
				ToastUtil.show(MonitorActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(MonitorActivity.this, "服务器异常");
			}
		};
	};

	/**
	 * The call order matters. init sets sp and pView, which initTitle needs. initTitle sets
	 * mCamera and cameraId, which deviceCamera and every later step read. getScreenWithHeigh must
	 * set screenWidth before initView sizes the video area, and initView creates the views and
	 * fragments used by loadGeeWeImage, initListener and initCall. EventBus is registered before
	 * initCall, so the event handlers are in place before the call starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_activity);
		init();
		initTitle();
		deviceCamera();
		// 获取屏幕宽高
		getScreenWithHeigh();
		initView();
		loadGeeWeImage();
		initListener();
		setAudio();
		regFilter();
		EventBus.getDefault().register(this);
		initCall();
	}

	/**
	 * Starts the P2P call only when the camera's isActive field is the string "1"; for any other
	 * value, including null, nothing is called here and onResume shows the activation dialog
	 * instead. The password is HttpManager.Camera_psw passed through EntryPassword, and the user
	 * id comes from the GeeWeUserId preference, defaulting to an empty string.
	 */
	private void initCall() {
		if ("1".equals(mCamera.isActive)) {
			mypro.setVisibility(View.VISIBLE);
			final String psw = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);
			String id = sp.getString("GeeWeUserId", "");
			P2PHandler.getInstance().call(id, psw, true, 1, cameraId, "", "", 2, cameraId, 0);
			Log.i("ifishcamaer", cameraId);
		}
	}

	/**
	 * Shows the last saved screenshot for this user and camera as a placeholder under the video.
	 * If the path lookup throws, or Picasso cannot load the file, the bundled default image is
	 * shown instead.
	 */
	private void loadGeeWeImage() {
		try {
			File img_file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId));
			Picasso.with(this).load(img_file)
					.error(R.drawable.geewe_camera_default).into(iv_camera);
		} catch (Exception e) {
			Picasso.with(this).load(R.drawable.geewe_camera_default).into(iv_camera);
		}
	}

	/**
	 * 关闭摄像头监控界面
	 */
	public void onEventMainThread(FinishMonitorActivity e) {
		finish();
		AnimationUtil.finishAnimation(MonitorActivity.this);
	}

	/**
	 * A firmware check needs a live connection; when offline only a toast is shown. The reply
	 * comes back as the ACK_RET_CHECK_DEVICE_UPDATE and RET_CHECK_DEVICE_UPDATE broadcasts handled
	 * by updateReceiver.
	 */
	public void onEventMainThread(UpdateCamera e) {
		if (!isConnect) {
			ToastUtil.show(getApplicationContext(), "摄像头离线");
			return;
		}
		P2PHandler.getInstance().checkDeviceUpdate(cameraId, HttpManager.Camera_psw, 0);
	}

	public void onEventMainThread(DeleteCamera e) {
		// 删除摄像头信息
		delCamera();
	}

	public void onEventMainThread(UnBindDeviceCamera e) {
		deleteDeviceCamera();
	}

	/**
	 * Asks for confirmation and, on confirm, sends the delete request for this camera and the
	 * logged-in user; delCameraHandler handles the outcome. The index search runs before the
	 * dialog so the handler can later remove the right entry. If cameraId is not found, position
	 * keeps its earlier value.
	 */
	private void delCamera() {
		// 位置
		for (int i = 0; i < Commons.CAMERA.size(); i++) {
			if (cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		builder.setMessage("确认删除摄像头？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				try {
					// The listener collects the outcome in result: success stores the server's
					// code and error stores -101. finish then forwards whatever result holds to
					// delCameraHandler. If neither callback set it, the int field is still 0, and
					// the handler shows its default server-error toast.
					hm.deleteCameraUser(new HttpListener<BaseBean<Device>>() {
						private int result;

						@Override
						public void success(BaseBean<Device> obj) {
							result = obj.result;
						}

						@Override
						public void finish() {
							delCameraHandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception e, String desc) {
							result = -101;	
						}
					}, Commons.CAMERA.get(position).cameraId, Commons.USER.getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	// 判断此摄像头是否关联设备
	private void deviceCamera() {
		// Decides isBindDevice in two stages. First it searches Commons.DeviceCamera for an entry
		// with this cameraId and takes its deviceId; a null or empty list leaves the flag false.
		// Then the device must also be found in Commons.DEVICE. If it is, it becomes
		// Commons.Device, and its index is saved as Commons.DevicePosition and under the position
		// preference; if not, the camera is treated as unbound. Commons.Device is reset to null
		// first, so a device chosen on an earlier screen is never reused.
		if (Commons.DeviceCamera != null) {
			for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
				if (cameraId.equals(Commons.DeviceCamera.get(i).cameraId)) {
					deviceId = Commons.DeviceCamera.get(i).deviceId;
					isBindDevice = true;
					break;
				} else {
					isBindDevice = false;
				}
			}
		} else {
			isBindDevice = false;
		}
		Commons.Device = null;
		if (isBindDevice) {
			// 判断是否有此设备的权限
			for (int i = 0; i < Commons.DEVICE.size(); i++) {
				if (deviceId.equals(Commons.DEVICE.get(i).getDeviceId())) {
					Commons.Device = Commons.DEVICE.get(i);
					break;
				}
			}
			if (Commons.Device == null) {
				// 没有权限
				isBindDevice = false;
			} else {
				for (int i = 0; i < Commons.DEVICE.size(); i++) {
					if (Commons.Device.getDeviceId().equals(Commons.DEVICE.get(i).getDeviceId())) {
						Commons.DevicePosition = i;// 位置保存
						sp.putInt("position", i);
						break;
					}
				}
			}
		}
		// Relabels the device tab as 宠物笼 when any entry of Commons.DeviceCamera points at a device
		// that PetDeviceGetDistinguish.getPetDevices returns from Commons.DEVICE. The method
		// returns after the first match.
		if (isBindDevice) {
			for (DeviceCamera camera : Commons.DeviceCamera) {
				List<Device> list = PetDeviceGetDistinguish.getPetDevices(Commons.DEVICE);
				for (Device device : list) {
					if (camera.deviceId.equals(device.getDeviceId())) {
						((RadioButton) findViewById(R.id.tab_tank)).setText("宠物笼");
						return;
					}
				}
			}
		}
	}

	/**
	 * p2p连接
	 */
	private void callP2P() {
		// Reconnects from the play button or after a network change. It shows the progress spinner
		// and issues the same call as initCall, without checking isActive.
		mypro.setVisibility(View.VISIBLE);
		final String psw = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);
		String id = sp.getString("GeeWeUserId", "");
		P2PHandler.getInstance().call(id, psw, true, 1,
				cameraId, "", "", 2, cameraId,
				0);
	}

	/**
	 * 将InetAddress转换成整数形式
	 */
	public static int ipToIntValue(InetAddress netAddress) {
		if (null == netAddress) {
			return 0;
		}
		byte[] addr = netAddress.getAddress();
		return addr[3] << 24 & 0xff000000 | addr[2] << 16 & 0xff0000 | addr[1]
				<< 8 & 0xff00 | addr[0] & 0xff;
	}

	/**
	 * When the launching intent carries mMonitorActivity=true, the screen opens on the device
	 * side: the right tab indicator is shown and the control fragment replaces the gallery. The
	 * fragment comes from the same table used by the BindDevice handler, the tab listener,
	 * UIHandler and the JpushDeleteDeviceMac handler. The type strings 1c, aa, bd, 2a, 3f, 2b and
	 * 2f each have their own fragment; otherwise the control and timer amounts choose one, and
	 * threeFragment is the fallback. A change to that table must be made in all five places.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		boolean mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
		if (mMonitorActivity) {
			FragmentTransaction ft = fm.beginTransaction();
			view_tab_left.setVisibility(View.GONE);
			view_tab_right.setVisibility(View.VISIBLE);
			// An unbound camera shows cameraBindTankFragment instead. Each branch shows a fragment
			// that is already added and adds it otherwise, because adding the same instance twice
			// to the FragmentManager throws.
			if (isBindDevice) {
				if (Commons.Device.type.equals("1c")) {
					if (three1CFragment.isAdded()) {
						ft.hide(cameraFragment).show(three1CFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, three1CFragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("aa")) {
					if (fiveFragment.isAdded()) {
						ft.hide(cameraFragment).show(fiveFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("bd")) {
					if (fiveBDFragment.isAdded()) {
						ft.hide(cameraFragment).show(fiveBDFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, fiveBDFragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("2a")) {
					if (six_2A_Fragment.isAdded()) {
						ft.hide(cameraFragment).show(six_2A_Fragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, six_2A_Fragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("3f")) {
					if (four_3F_fragment.isAdded()) {
						ft.hide(cameraFragment).show(four_3F_fragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, four_3F_fragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("2b")) {
					if (four_2B_fragment.isAdded()) {
						ft.hide(cameraFragment).show(four_2B_fragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, four_2B_fragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.type.equals("2f")) {
					if (seven_2F_fragment.isAdded()) {
						ft.hide(cameraFragment).show(seven_2F_fragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, seven_2F_fragment).commitAllowingStateLoss();
					}
				} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
					// Reached only for other type strings, and only when both amounts are
					// non-null. Example: control amount 4 with timer amount 8 picks fourFragment,
					// and 4 with 6 picks fiveFragment. Amount 4 with any other timer amount, or 5
					// with a timer amount other than 6, matches no branch, so no transaction is
					// committed.
					int DEVICE_TYPE = Commons.Device.getControlAmount();
					switch (DEVICE_TYPE) {
					case 2:
						if (twoFragment.isAdded()) {
							ft.hide(cameraFragment).show(twoFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).add(R.id.frame_container, twoFragment).commitAllowingStateLoss();
						}
						break;
					case 3:
						if (threeFragment.isAdded()) {
							ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
						}
						break;
					case 4:
						if (Commons.Device.getTimerAmount().intValue() == 6) {
							if (fiveFragment.isAdded()) {
								ft.hide(cameraFragment).show(fiveFragment).commitAllowingStateLoss();
							} else {
								ft.hide(cameraFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
							}
						} else if (Commons.Device.getTimerAmount()
								.intValue() == 8) {
							if (fourFragment.isAdded()) {
								ft.hide(cameraFragment).show(fourFragment).commitAllowingStateLoss();
							} else {
								ft.hide(cameraFragment).add(R.id.frame_container, fourFragment).commitAllowingStateLoss();
							}
						}
						break;
					case 5:
						if (Commons.Device.getTimerAmount().intValue() == 6) {
							if (sixFragment.isAdded()) {
								ft.hide(cameraFragment).show(sixFragment).commitAllowingStateLoss();
							} else {
								ft.hide(cameraFragment).add(R.id.frame_container, sixFragment).commitAllowingStateLoss();
							}
						}
						break;
					case 8:
						if (sevenFragment.isAdded()) {
							ft.hide(cameraFragment).show(sevenFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).add(R.id.frame_container, sevenFragment).commitAllowingStateLoss();
						}
						break;
					default:
						if (threeFragment.isAdded()) {
							ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
						}
						break;
					}
				} else {
					if (threeFragment.isAdded()) {
						ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
					}
				}
			} else {
				if (cameraBindTankFragment.isAdded()) {
					ft.hide(cameraFragment).show(cameraBindTankFragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).add(R.id.frame_container, cameraBindTankFragment) 
							.commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		isToast = true;
		super.onResume();
		// Shows the activation dialog on every resume while the camera's isActive is not "1",
		// including the first launch, since onResume follows onCreate.
		if (!"1".equals(mCamera.isActive)) {
			activeDialog();
		}
	}

	/**
	 * The dialog can't be cancelled, so the user must pick a button. 取消 just closes this screen,
	 * while 前往扫描 opens CaptureActivity with active=true and then finishes this one.
	 */
	private void activeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		builder.setMessage(active_str);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				AnimationUtil.finishAnimation(MonitorActivity.this);
			}
		});
		builder.setPositiveButton("前往扫描", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MonitorActivity.this, CaptureActivity.class);
				intent.putExtra("active", true);
				startActivity(intent);
				AnimationUtil.startAnimation(MonitorActivity.this);
				finish();
			}
		});
		builder.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// Leaving the foreground rejects the P2P call and finishes the activity, so the monitor
		// does not stay in the back stack. Activities started from here, such as the playback
		// list, the share screen or the scanner, therefore replace it. isToast is cleared first so
		// rejection toasts stay silent from then on.
		isToast = false;
		super.onPause();
		P2PHandler.getInstance().reject();
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the bottom-bar timer and closes the update dialogs before the window goes away. It
		// then unregisters both receivers registered during onCreate (mReceiver in initListener,
		// updateReceiver in regFilter), ends the P2P session, and leaves EventBus and the
		// ActivityManager list. unregisterReceiver throws for a receiver that is not registered,
		// so each must have been registered exactly once.
		stopBottomBarTimer();
		dismissDialog();
		unregisterReceiver(mReceiver);
		unregisterReceiver(updateReceiver);
		P2PHandler.getInstance().finish();
		EventBus.getDefault().unregister(this);
		ActivityManager.getInstance().delActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onGoFront() {

	}

	@Override
	protected void onGoBack() {

	}

	@Override
	protected void onExit() {

	}

	// 截图结果回调
	@Override
	protected void onCaptureScreenResult(boolean success, int result) {
		// Reports the outcome of captureScreen, which the CameraScreenShot handler starts with -1;
		// the result code itself is not used.
		if (success) {
			ToastUtil.show(MonitorActivity.this, "截图成功，请在图库中查看");
		} else {
			ToastUtil.show(MonitorActivity.this, "截图失败，请检查手机存储空间");
		}

	}

	// 返回键
	@Override
	public void onBackPressed() {
		// While in landscape, back only requests portrait. onConfigurationChanged then restores
		// the half-screen layout, and a second back press leaves the screen.
		if (isFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 竖屏
		} else {
			super.onBackPressed();
			AnimationUtil.finishAnimation(MonitorActivity.this);
		}
	}

	public void initTitle() {
		String showName;
		// Picks the camera at Commons.CameraPosition. If that lookup throws, for example because
		// the list shrank after the index was saved, the index is reset to 0, saved under
		// Camera_Position, and the first camera is used. The method also asks the camera for its
		// settings over P2P using the shared camera password.
		try {
			mCamera = Commons.CAMERA.get(Commons.CameraPosition);
			cameraId = mCamera.cameraId;
			cameraIp = mCamera.ip;
			showName = mCamera.showName;
		} catch (Exception e) {
			Commons.CameraPosition = 0;
			sp.putInt("Camera_Position", Commons.CameraPosition);
			mCamera = Commons.CAMERA.get(Commons.CameraPosition);
			cameraId = mCamera.cameraId;
			cameraIp = mCamera.ip;
			showName = mCamera.showName;
		}
		findViewById(R.id.title_img).setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(showName);

		// 摄像机参数信息
		P2PHandler.getInstance().getNpcSettings(cameraId, HttpManager.Camera_psw, 0);
	}

	/**
	 * 获取屏幕宽高
	 * 
	 */
	public void getScreenWithHeigh() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only the width is kept. It is the base for the 16:9 video height in initView and in the
		// portrait branch of onConfigurationChanged.
		screenWidth = metrics.widthPixels;
	}

	/**
	 * 摄像头重力感应旋转界面
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Switches the layout between full screen in landscape and half screen in portrait.
		// Landscape hides the title bar, the network strip, the fragment area and the play
		// buttons, sets the fullscreen window flags, and lets the video area fill its parent.
		// Portrait undoes each of these, hides the quality menu, and picks play or stop from
		// isConnect and isPlay: only a connected, playing stream shows the stop button.
		super.onConfigurationChanged(newConfig);
		// 检查屏幕的方向：纵向或横向
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
			isFullScreen = true;
			// 显示PView全屏
			in_daohang.setVisibility(View.GONE);
			rl_network.setVisibility(View.GONE);
			frame_container.setVisibility(View.GONE);
			iv_fullscreen.setVisibility(View.GONE);
			iv_halfscreen.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			iv_stop.setVisibility(View.GONE);
			bt_video_format.setVisibility(View.VISIBLE);
			// 设置全屏
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// 设置画布y-x
			pView.fullScreen();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rl_p2p.setLayoutParams(params);
		} else { // 竖向

			isFullScreen = false;
			in_daohang.setVisibility(View.VISIBLE);
			rl_network.setVisibility(View.VISIBLE);
			frame_container.setVisibility(View.VISIBLE);
			iv_fullscreen.setVisibility(View.VISIBLE);
			iv_halfscreen.setVisibility(View.GONE);
			bt_video_format.setVisibility(View.GONE);
			video_mode_layout.setVisibility(View.GONE);

			// 判断是否已显示
			if (isConnect) {
				if (isPlay) {
					iv_play.setVisibility(View.GONE);
					iv_stop.setVisibility(View.VISIBLE);
				} else {
					iv_play.setVisibility(View.VISIBLE);
					iv_stop.setVisibility(View.GONE);
				}
			} else {
				iv_play.setVisibility(View.VISIBLE);
				iv_stop.setVisibility(View.GONE);
			}

			// 取消全屏
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// 16:9
			int height = screenWidth * 9 / 16;
			// Recomputes the 16:9 height from the stored width. Example: a width of 1080 pixels
			// gives 1080 * 9 / 16 = 607 after integer division.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = height;
			rl_p2p.setLayoutParams(params);
			pView.halfScreen();
		}
	}

	/**
	 * 1.5 seconds after the stream becomes ready, the spinner and the placeholder screenshot are
	 * hidden and video mode 7 is requested, the mode current_video_mode starts with. The timer is
	 * created once, and start is called again on each GeeWeReady.
	 */
	private void startHDTimer() {
		if (HD_timer == null) {
			HD_timer = new CountDownTimer(1500, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mypro.setVisibility(View.GONE);
					P2PHandler.getInstance().setVideoMode(7);
					iv_camera.setVisibility(View.GONE);
				}
			};
		}
		HD_timer.start();
	}

	public int getRotateDirection() {
		return RotateDirection;
	}

	/**
	 * Stores the opposite of the given value: 1 becomes 0, and 0 or any other value becomes 1.
	 */
	public static void setRotateDirection(int direction) {
		// 指定视频是正方向旋转还是平方向旋转，0正方向，1反方向
		if (direction == 1) {
			RotateDirection = 0;
		} else {
			RotateDirection = 1;
		}
	}

	/**
	 * 旋转摄像头画面
	 */
	public void roateCameraView() {
		// Plays a 3-second 180-degree rotation of the video view around its centre and keeps the
		// end state. It then sends RotateDirection to the camera through setImageReverse and flips
		// the stored direction for the next call.
		float centerX = pView.getWidth() / 2.0F;
		float centerY = pView.getHeight() / 2.0F;
		// 旋转摄像头预览图像
		RotateAnimation ra = new RotateAnimation(0, 180, centerX, centerY);
		ra.setDuration(3000);
		ra.setFillAfter(true);
		pView.startAnimation(ra);
		// 通知摄像头旋转
		P2PHandler.getInstance().setImageReverse(cameraId,
				HttpManager.Camera_psw, RotateDirection, 0);

		setRotateDirection(RotateDirection);

	}

	/**
	 * 摄像头连接成功
	 */
	public void onEventMainThread(GeeWeReady event) {
		// 半屏全屏
		if (isFullScreen) {
			pView.fullScreen();
			iv_fullscreen.setVisibility(View.GONE);
			iv_halfscreen.setVisibility(View.VISIBLE);

		} else {
			pView.halfScreen();
			iv_halfscreen.setVisibility(View.GONE);
			iv_fullscreen.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			iv_stop.setVisibility(View.VISIBLE);
		}
		// 链接成功
		isConnect = true;
		// Marks the call live and playing; the play, screenshot, playback and firmware-update
		// handlers all check isConnect.
		isPlay = true;

		// The cached image for this file is invalidated before reloading, so Picasso reads the
		// current file instead of reusing the image loaded in loadGeeWeImage. Any failure falls
		// back to the bundled default image.
		try {
			// 加载截屏
			File img_file = new File(ImgScreenshotUtil.getScreenshotImage(
					sp.getString("GeeWeUserId", ""), cameraId));
			Picasso.with(this).invalidate(img_file);
			Picasso.with(this).load(img_file)
					.error(R.drawable.geewe_camera_default).into(iv_camera);
		} catch (Exception e) {
			Picasso.with(this).load(R.drawable.geewe_camera_default).into(iv_camera);
		}
		startHDTimer();

	}

	private void setAudio() {
		// Sets the device's music-stream volume to 0; together with setMute(true) in init, the
		// monitor starts silent.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

	}

	/**
	 * 摄像头关联设备
	 */
	public void onEventMainThread(BindDevice event) {
		// Handles a camera being bound to a device. The device is looked up in Commons.DEVICE by
		// the event's deviceId; if found it becomes Commons.Device, its index is saved, and the
		// camera-device pair is appended to Commons.DeviceCamera. The fragment area then removes
		// cameraBindTankFragment and shows the control fragment from the same type table as
		// onStart. If the device is not in the list, cameraBindTankFragment is shown again.
		Commons.Device = null;
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (event.deviceId.equals(Commons.DEVICE.get(i).getDeviceId())) {
				Commons.Device = Commons.DEVICE.get(i);
				Commons.DevicePosition = i;
				sp.putInt("position", i);
				break;
			}
		}
		if (Commons.Device == null) {
			isBindDevice = false;
		} else {
			isBindDevice = true;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (isBindDevice) {
			Commons.DeviceCamera.add(new DeviceCamera(cameraId, Commons.Device.getDeviceId()));
			if (Commons.Device.type.equals("1c")) {
				if (three1CFragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(three1CFragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, three1CFragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("aa")) {
				if (fiveFragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(fiveFragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("bd")) {
				if (fiveBDFragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(fiveBDFragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, fiveBDFragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("2a")) {
				if (six_2A_Fragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(six_2A_Fragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, six_2A_Fragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("3f")) {
				if (four_3F_fragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(four_3F_fragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, four_3F_fragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("2b")) {
				if (four_2B_fragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(four_2B_fragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, four_2B_fragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.type.equals("2f")) {
				if (seven_2F_fragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(seven_2F_fragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, seven_2F_fragment).commitAllowingStateLoss();
				}
			} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
				int DEVICE_TYPE = Commons.Device.getControlAmount();
				switch (DEVICE_TYPE) {
				case 2:
					if (twoFragment.isAdded()) {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).show(twoFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, twoFragment).commitAllowingStateLoss();
					}
					break;
				case 3:
					if (threeFragment.isAdded()) {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).show(threeFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
					}
					break;
				case 4:
					if (Commons.Device.getTimerAmount().intValue() == 6) {
						if (fiveFragment.isAdded()) {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).show(fiveFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
						}
					} else if (Commons.Device.getTimerAmount().intValue() == 8) {
						if (fourFragment.isAdded()) {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).show(fourFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, fourFragment).commitAllowingStateLoss();
						}
					}
					break;
				case 5:
					if (Commons.Device.getTimerAmount().intValue() == 6) {
						if (sixFragment.isAdded()) {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).show(sixFragment).commitAllowingStateLoss();
						} else {
							ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, sixFragment).commitAllowingStateLoss();
						}
					}
					break;
				case 8:
					if (sevenFragment.isAdded()) {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).show(sevenFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, sevenFragment).commitAllowingStateLoss();
					}
					break;
				default:
					if (threeFragment.isAdded()) {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).show(threeFragment).commitAllowingStateLoss();
					} else {
						ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
					}
					break;
				}
			} else {
				if (threeFragment.isAdded()) {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).show(threeFragment).commitAllowingStateLoss();
				} else {
					ft.hide(cameraFragment).remove(cameraBindTankFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
				}
			}
		} else {
			if (cameraBindTankFragment.isAdded()) {
				ft.hide(cameraFragment).show(cameraBindTankFragment).commitAllowingStateLoss();
			} else {
				ft.hide(cameraFragment).add(R.id.frame_container, cameraBindTankFragment)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 通话被取消
	 */
	public void onEventMainThread(GeeWeReject event) {
		// Handles the call ending or failing. The reason text is shown only in the foreground,
		// both state flags reset and the spinner hides. The play icon is restored only in
		// portrait, because landscape hides both icons. The bottom bar is made visible either way.
		if (isToast) {
			ToastUtil.show(this, event.reason_string);
		}

		isConnect = false;
		isPlay = false;
		mypro.setVisibility(View.GONE);
		if (!isFullScreen) {
			iv_play.setVisibility(View.VISIBLE);
			iv_stop.setVisibility(View.GONE);
		}
		rl_bottom_bar.setVisibility(View.VISIBLE);
	}

	/**
	 * 截图
	 */
	public void onEventMainThread(CameraScreenShot event) {
		// captureScreen comes from the base class; -1 is passed as is, and the outcome arrives in
		// onCaptureScreenResult.
		if (!isConnect) {
			ToastUtil.show(getApplicationContext(), "摄像头离线");
			return;
		}
		captureScreen(-1);

	}

	/**
	 * 录像回放列表
	 */
	public void onEventMainThread(PlayBackList event) {
		// Opens the playback list for this camera only while connected. Starting it sends this
		// activity through onPause, which finishes it.
		if (!isConnect) {
			ToastUtil.show(getApplicationContext(), "摄像头离线");
			return;
		}
		Intent intent = new Intent(getApplicationContext(), PlayBackListActivity.class);
		intent.putExtra("cameraId", cameraId);
		startActivity(intent);
		AnimationUtil.startAnimation(MonitorActivity.this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Binds the views and creates every control fragment once; later code only shows, hides,
		// adds or removes these same instances. The rocker starts hidden and reports continuously
		// while it is moved.
		rotateView = (RockerView) findViewById(R.id.rotateView);
		rotateView.setVisibility(View.GONE);
		rotateView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
		mypro = (ProgressBar) findViewById(R.id.mypro);
		tv_network = (TextView) findViewById(R.id.tv_network);
		title_img_right = (ImageView) findViewById(R.id.title_img_right);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_halfscreen = (ImageView) findViewById(R.id.iv_halfscreen);
		iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		view_tab_left = findViewById(R.id.view_tab_left);
		view_tab_right = findViewById(R.id.view_tab_right);
		frame_container = (FrameLayout) findViewById(R.id.frame_container);
		rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		rl_p2p = (RelativeLayout) findViewById(R.id.rl_p2p);
		rl_network = (RelativeLayout) findViewById(R.id.rl_network);
		in_daohang = (RelativeLayout) findViewById(R.id.in_daohang);
		radiogroup_monitor = (RadioGroup) findViewById(R.id.radiogroup_monitor);
		fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		cameraBindTankFragment = new CameraBindTankFragment();
		cameraFragment = new CameraGalleryFragment();
		twoFragment = new TwoFragment();
		threeFragment = new ThreeFragment();
		fourFragment = new FourFragment();
		fiveFragment = new FiveFragment();
		sixFragment = new SixFragment();
		fiveBDFragment = new FiveBDFragment();
		six_2A_Fragment = new Six_2A_Fragment();
		four_3F_fragment = new Four_3F_Fragment();
		four_2B_fragment = new Four_2B_Fragment();
		seven_2F_fragment = new Seven_2F_Fragment();
		sevenFragment = new SevenFragment();
		three1CFragment = new Three1CFragment();
		// Only the gallery fragment is placed in the container at start. All other fragments are
		// added on demand, which is why the switching code checks isAdded first.
		ft.replace(R.id.frame_container, cameraFragment);
		ft.commitAllowingStateLoss();
		int fullWidth = screenWidth;// 获得屏幕宽度

		// 16:9
		int height = fullWidth * 9 / 16;
		// Sizes the video area to 16:9 of the screen width measured in getScreenWithHeigh.
		// Example: a width of 720 gives 720 * 9 / 16 = 405 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = height;
		rl_p2p.setLayoutParams(params);
		Commons.IS_EventBus = true;
		// video_mode_layout
		video_mode_layout = (LinearLayout) findViewById(R.id.video_mode_layout);
		bt_video_format = (Button) findViewById(R.id.bt_video_format);
		video_mode_hd = (TextView) findViewById(R.id.video_mode_hd);
		video_mode_sd = (TextView) findViewById(R.id.video_mode_sd);
		video_mode_ld = (TextView) findViewById(R.id.video_mode_ld);
	}

	public void setRotateViewShow() {
		// Shows the direction rocker. Each setRotateView method does nothing if called before
		// initView has bound the rocker.
		if (rotateView != null) {
			rotateView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Toggles the rocker between visible and gone. INVISIBLE counts as shown and is turned to
	 * GONE.
	 */
	public void setRotateViewVisiableOrGone() {
		if (rotateView != null) {
			if (rotateView.getVisibility() == View.GONE) {
				rotateView.setVisibility(View.VISIBLE);
			} else {
				rotateView.setVisibility(View.GONE);
			}

		}
	}

	public void setRotateViewHiden() {
		if (rotateView != null) {
			rotateView.setVisibility(View.GONE);
		}

	}

	/**
	 * Wires the rocker, the buttons, the tab group and the network receiver. The rocker listens in
	 * eight-direction mode, but only the four straight directions send a pan command, and
	 * diagonals are ignored. Down, left, right and up send 3, 1, 0 and 2 to native_p2p_control.
	 */
	private void initListener() {
		rotateView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8,
				new RockerView.OnShakeListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void direction(RockerView.Direction direction) {
						if (direction == RockerView.Direction.DIRECTION_DOWN) {
							MediaPlayer.getInstance().native_p2p_control(3);
						} else if (direction == RockerView.Direction.DIRECTION_LEFT) {
							MediaPlayer.getInstance().native_p2p_control(1);
						} else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
							MediaPlayer.getInstance().native_p2p_control(0);
						} else if (direction == RockerView.Direction.DIRECTION_UP) {
							MediaPlayer.getInstance().native_p2p_control(2);
						}
					}

					@Override
					public void onFinish() {
					}
				});
		iv_play.setOnClickListener(this);
		iv_stop.setOnClickListener(this);
		title_img_right.setOnClickListener(this);
		iv_fullscreen.setOnClickListener(this);
		iv_halfscreen.setOnClickListener(this);
		bt_video_format.setOnClickListener(this);
		video_mode_hd.setOnClickListener(this);
		video_mode_sd.setOnClickListener(this);
		video_mode_ld.setOnClickListener(this);
		findViewById(R.id.rl_click).setOnClickListener(this);
		// The tab listener switches the lower area. The camera tab hides whichever control
		// fragment the bound device uses, or cameraBindTankFragment when unbound, and shows the
		// gallery. The device tab hides the rocker, then shows or adds the control fragment using
		// the same type table as onStart.
		radiogroup_monitor
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						FragmentTransaction ft = fm.beginTransaction();
						switch (i) {
						case R.id.tab_camera: // 摄像头
							view_tab_left.setVisibility(View.VISIBLE);
							view_tab_right.setVisibility(View.GONE);
							// The hide here uses the same table as the device tab's add, so it
							// hides exactly the fragment the device tab would have shown; a change
							// to one must be matched in the other.
							if (isBindDevice) {
								if (Commons.Device.type.equals("1c")) {
									ft.hide(three1CFragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("aa")) {
									ft.hide(fiveFragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("bd")) {
									ft.hide(fiveBDFragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("2a")) {
									ft.hide(six_2A_Fragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("3f")) {
									ft.hide(four_3F_fragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("2b")) {
									ft.hide(four_2B_fragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.type.equals("2f")) {
									ft.hide(seven_2F_fragment).show(cameraFragment).commitAllowingStateLoss();
								} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
									int DEVICE_TYPE = Commons.Device.getControlAmount();
									switch (DEVICE_TYPE) {
									case 2:
										ft.hide(twoFragment).show(cameraFragment).commitAllowingStateLoss();
										break;
									case 3:
										ft.hide(threeFragment).show(cameraFragment).commitAllowingStateLoss();
										break;
									case 4:
										if (Commons.Device.getTimerAmount().intValue() == 6) {
											ft.hide(fiveFragment).show(cameraFragment).commitAllowingStateLoss();
										} else if (Commons.Device.getTimerAmount().intValue() == 8) {
											ft.hide(fourFragment).show(cameraFragment).commitAllowingStateLoss();
										}
										break;
									case 5:
										if (Commons.Device.getTimerAmount().intValue() == 6) {
											ft.hide(sixFragment).show(cameraFragment).commitAllowingStateLoss();
										}
										break;
									case 8:
										ft.hide(sevenFragment).show(cameraFragment).commitAllowingStateLoss();
										break;
									default:
										ft.hide(threeFragment).show(cameraFragment).commitAllowingStateLoss();
										break;
									}
								} else {
									ft.hide(threeFragment).show(cameraFragment).commitAllowingStateLoss();
								}
							} else {
								ft.hide(cameraBindTankFragment).show(cameraFragment).commitAllowingStateLoss();
							}
							break;
						case R.id.tab_tank: // 设备
							// The rocker is hidden whenever the device tab is chosen.
							setRotateViewHiden();
							view_tab_left.setVisibility(View.GONE);
							view_tab_right.setVisibility(View.VISIBLE);
							if (isBindDevice) {
								if (Commons.Device.type.equals("1c")) {
									if (three1CFragment.isAdded()) {
										ft.hide(cameraFragment).show(three1CFragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, three1CFragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("aa")) {
									if (fiveFragment.isAdded()) {
										ft.hide(cameraFragment).show(fiveFragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("bd")) {
									if (fiveBDFragment.isAdded()) {
										ft.hide(cameraFragment).show(fiveBDFragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, fiveBDFragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("2a")) {
									if (six_2A_Fragment.isAdded()) {
										ft.hide(cameraFragment).show(six_2A_Fragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, six_2A_Fragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("3f")) {
									if (four_3F_fragment.isAdded()) {
										ft.hide(cameraFragment).show(four_3F_fragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, four_3F_fragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("2b")) {
									if (four_2B_fragment.isAdded()) {
										ft.hide(cameraFragment).show(four_2B_fragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, four_2B_fragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.type.equals("2f")) {
									if (seven_2F_fragment.isAdded()) {
										ft.hide(cameraFragment).show(seven_2F_fragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, seven_2F_fragment).commitAllowingStateLoss();
									}
								} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
									int DEVICE_TYPE = Commons.Device.getControlAmount();
									switch (DEVICE_TYPE) {
									case 2:
										if (twoFragment.isAdded()) {
											ft.hide(cameraFragment).show(twoFragment).commitAllowingStateLoss();
										} else {
											ft.hide(cameraFragment).add(R.id.frame_container, twoFragment).commitAllowingStateLoss();
										}
										break;
									case 3:
										if (threeFragment.isAdded()) {
											ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
										} else {
											ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
										}
										break;
									case 4:
										if (Commons.Device.getTimerAmount().intValue() == 6) {
											if (fiveFragment.isAdded()) {
												ft.hide(cameraFragment).show(fiveFragment).commitAllowingStateLoss();
											} else {
												ft.hide(cameraFragment).add(R.id.frame_container, fiveFragment).commitAllowingStateLoss();
											}
										} else if (Commons.Device.getTimerAmount().intValue() == 8) {
											if (fourFragment.isAdded()) {
												ft.hide(cameraFragment).show(fourFragment).commitAllowingStateLoss();
											} else {
												ft.hide(cameraFragment).add(R.id.frame_container, fourFragment).commitAllowingStateLoss();
											}
										}
										break;
									case 5:
										if (Commons.Device.getTimerAmount().intValue() == 6) {
											if (sixFragment.isAdded()) {
												ft.hide(cameraFragment).show(sixFragment).commitAllowingStateLoss();
											} else {
												ft.hide(cameraFragment).add(R.id.frame_container, sixFragment).commitAllowingStateLoss();
											}
										}
										break;
									case 8:
										if (sevenFragment.isAdded()) {
											ft.hide(cameraFragment).show(sevenFragment).commitAllowingStateLoss();
										} else {
											ft.hide(cameraFragment).add(R.id.frame_container, sevenFragment).commitAllowingStateLoss();
										}
										break;
									default:
										if (threeFragment.isAdded()) {
											ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
										} else {
											ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
										}
										break;
									}
								} else {
									if (threeFragment.isAdded()) {
										ft.hide(cameraFragment).show(threeFragment).commitAllowingStateLoss();
									} else {
										ft.hide(cameraFragment).add(R.id.frame_container, threeFragment).commitAllowingStateLoss();
									}
								}
							} else {
								if (cameraBindTankFragment.isAdded()) {
									ft.hide(cameraFragment).show(cameraBindTankFragment).commitAllowingStateLoss();
								} else {
									ft.hide(cameraFragment).add(R.id.frame_container, cameraBindTankFragment) 
											.commitAllowingStateLoss();
								}
							}
							break;
						}
					}
				});
		// 手机网络监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The timer below sets isReceiver after one second, so only network changes after that
		// start a new call.
		registerReceiver(mReceiver, intentFilter);
		// 1秒后才响应网络变化
		new CountDownTimer(1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				isReceiver = true;
			}
		}.start();
	}

	private void init() {
		// Must run first in onCreate. It creates the shared preferences helper and binds the
		// inherited pView video view, then initialises and mutes it.
		sp = SPUtil.getInstance(this);
		pView = (P2PView) findViewById(R.id.pview);
		initP2PView(7, 1);
		setMute(true);
	}

	/**
	 * 监听网络状态广播
	 * 
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// The receiver keeps the last ConnectivityManager and NetworkInfo in fields, so each
		// broadcast overwrites them.
		private NetworkInfo info;
		private ConnectivityManager connectivityManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the active network on every connectivity broadcast. With no network, or one
			// that is unavailable, the spinner is shown along with a no-network message. On WIFI
			// or MOBILE the message names the network type, and once isReceiver is set the call is
			// redialled and a WifiChangeObj event is posted; other type names change nothing.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获取系统服务
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// 判断连接 返回 true false
				if (info == null || !info.isAvailable()) {
					mypro.setVisibility(View.VISIBLE);
					tv_network.setText("当前无网络连接，请检查网络设置。");
					ToastUtil.show(getApplicationContext(), "当前无网络连接，请检查网络设置。");
				} else {
					String name = info.getTypeName();
					//显示当前的网络连接 WIFI 或手机数据
					if ("WIFI".equals(name)) {
						tv_network.setText("当前网络环境：WIFI，请放心观看。");
						ToastUtil.show(getApplicationContext(), "当前网络环境：WIFI，请放心观看。");
						if (isReceiver) {
							callP2P();
							EventBus.getDefault().post(new WifiChangeObj());
						}
					} else if ("MOBILE".equals(name)) {
						tv_network.setText("当前网络环境：手机流量，建议切换至WIFI。");
						ToastUtil.show(getApplicationContext(), "当前网络环境：手机流量，建议切换至WIFI。");
						if (isReceiver) {
							callP2P();
							EventBus.getDefault().post(new WifiChangeObj());
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every playback-control tap restarts the 3-second bottom-bar timer, so the bar stays up
		// while the user keeps tapping.
		int id = v.getId();
		switch (id) {

		case R.id.iv_play:
			// 点击播放
			if (isConnect) {
				isPlay = true;
				MediaPlayer.getInstance().SetSupperDrop(false);
				iv_play.setVisibility(View.GONE);
				iv_stop.setVisibility(View.VISIBLE);
			} else {
				// 继续链接p2p
				callP2P();
			}
			startBottomBarTimer();
			break;
		case R.id.iv_stop:
			// 点击停止
			isPlay = false;
			MediaPlayer.getInstance().SetSupperDrop(true);
			iv_play.setVisibility(View.VISIBLE);
			iv_stop.setVisibility(View.GONE);
			startBottomBarTimer();
			break;
		case R.id.iv_halfscreen:
			// Only the requested orientation changes here; the layout follows in
			// onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			startBottomBarTimer();
			break;
		case R.id.iv_fullscreen:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			startBottomBarTimer();
			break;
		case R.id.title_img:
			finish();
			AnimationUtil.finishAnimation(MonitorActivity.this);
			break;
		case R.id.title_img_right:
			// The menu popup gets true only on the device tab with a bound device; the camera tab
			// and an unbound device tab both get false.
			if (radiogroup_monitor.getCheckedRadioButtonId() == R.id.tab_camera) {
				new PopWindowCamera(MonitorActivity.this, false).showPopupWindow(title_img_right);
			} else if (radiogroup_monitor.getCheckedRadioButtonId() == R.id.tab_tank) {
				if (isBindDevice) {
					new PopWindowCamera(MonitorActivity.this, true).showPopupWindow(title_img_right);
				} else {
					new PopWindowCamera(MonitorActivity.this, false).showPopupWindow(title_img_right);
				}
			}
			break;
		case R.id.rl_click:
			// Tapping the video toggles the bottom bar. Hiding plays the slide-out first and sets
			// GONE in onAnimationEnd, so the bar stays visible while it slides; an open quality
			// menu slides out with it, and the auto-hide timer is cancelled. Showing slides the
			// bar in and starts the timer.
			if (rl_bottom_bar.getVisibility() == View.VISIBLE) {
				Animation disAnim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_out);
				rl_bottom_bar.startAnimation(disAnim);
				disAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rl_bottom_bar.setVisibility(View.GONE);
					}
				});
				if (video_mode_layout.getVisibility() == View.VISIBLE) {
					Animation disAnimvideo_mode = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_out);
					video_mode_layout.startAnimation(disAnimvideo_mode);
					disAnimvideo_mode.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							video_mode_layout.setVisibility(View.GONE);
						}
					});
				}
				stopBottomBarTimer();
			} else {
				Animation appanim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_in);
				rl_bottom_bar.startAnimation(appanim);
				rl_bottom_bar.setVisibility(View.VISIBLE);
				startBottomBarTimer();
			}
			break;
		case R.id.bt_video_format:
			// 点击视频模式
			if (video_mode_layout.getVisibility() == View.VISIBLE) {
				Animation disanim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_out);
				video_mode_layout.startAnimation(disanim);
				disanim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						video_mode_layout.setVisibility(View.GONE);
					}
				});
			} else {
				if (bt_video_format.getVisibility() == View.VISIBLE) {
					Animation appanim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_in);
					video_mode_layout.startAnimation(appanim);
					video_mode_layout.setVisibility(View.VISIBLE);
				}
			}
			startBottomBarTimer();
			break;
		case R.id.video_mode_hd:
			// Each quality option sends its mode only when it differs from current_video_mode,
			// then updates the highlighted label; the menu closes in either case.
			if (current_video_mode != 7) {
				current_video_mode = 7;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		case R.id.video_mode_sd:
			if (current_video_mode != 5) {
				current_video_mode = 5;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		case R.id.video_mode_ld:
			if (current_video_mode != 6) {
				current_video_mode = 6;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		default:
			break;
		}
	}

	private void hidevideo_mode() {
		// Slides the quality menu out and restarts the bar timer; GONE is set after the animation
		// ends, so the slide stays visible.
		startBottomBarTimer();
		Animation disanim = AnimationUtils.loadAnimation(MonitorActivity.this,
				R.anim.push_bottom_out);
		video_mode_layout.startAnimation(disanim);
		disanim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				video_mode_layout.setVisibility(View.GONE);
			}
		});
	}

	public void updateVideoModeText(int vMode) {
		// Highlights the option matching the mode in blue, turns the others white and sets the
		// button text. A value other than 7, 5 or 6 leaves everything unchanged.
		if (vMode == 7) {
			video_mode_hd.setTextColor(getResources().getColor(
					R.color.text_color_blue));
			video_mode_sd
					.setTextColor(getResources().getColor(R.color.white));
			video_mode_ld
					.setTextColor(getResources().getColor(R.color.white));
			bt_video_format.setText("高清");
		} else if (vMode == 5) {
			video_mode_hd.setTextColor(getResources().getColor(R.color.white));
			video_mode_sd
					.setTextColor(getResources().getColor(R.color.text_color_blue));
			video_mode_ld.setTextColor(getResources().getColor(R.color.white));
			bt_video_format.setText("标清");
		} else if (vMode == 6) {
			video_mode_hd.setTextColor(getResources().getColor(R.color.white));
			video_mode_sd.setTextColor(getResources().getColor(R.color.white));
			video_mode_ld
					.setTextColor(getResources().getColor(R.color.text_color_blue));
			bt_video_format.setText("流畅");
		}
	}

	private void startBottomBarTimer() {
		// Auto-hides the bottom bar, and the quality menu if it is open, 3000 ms after the timer
		// is started. The timer is built once and reused; each call to start counts from that
		// call.
		if (barTimer == null) {
			barTimer = new CountDownTimer(3000, 3000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					Animation disAnim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_out);
					// A second Animation instance is loaded for the menu, so each view runs its
					// own animation with its own listener.
					Animation disanim = AnimationUtils.loadAnimation(MonitorActivity.this, R.anim.push_bottom_out);
					rl_bottom_bar.startAnimation(disAnim);
					disAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rl_bottom_bar.setVisibility(View.GONE);
						}
					});
					if (video_mode_layout.getVisibility() == View.VISIBLE) {
						video_mode_layout.startAnimation(disanim);
						disanim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								video_mode_layout.setVisibility(View.GONE);
							}
						});
					}
				}
			};
		}
		barTimer.start();
	}

	private void stopBottomBarTimer() {
		// Does nothing when the bar timer was never created.
		if (barTimer != null) {
			barTimer.cancel();
		}
	}

	// 解除摄像头与设备的关联
	private void deleteDeviceCamera() {
		// Asks for confirmation and sends the unbind request for this camera and Commons.Device.
		// The result code reaches UIHandler through the same result-collecting listener as
		// delCamera, with -101 on a transport error.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(true);
		dialog.setMessage("确认解除与摄像头的关联吗？");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
				hm.deleteDeviceCamera(new HttpListener<BaseBean<Device>>() {
					private int result;

					@Override
					public void success(BaseBean<Device> obj) {
						result = obj.result;
					}

					@Override
					public void finish() {
						UIHandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String desc) {
						result = -101;
					}
				}, cameraId, Commons.Device.getDeviceId());
			}
		});
		dialog.show();
	}

	/**
	 * On code 100 the control fragment is removed and cameraBindTankFragment is added; the
	 * fragment is chosen by the same type table, so the removed instance is the one the device tab
	 * shows. This camera's pair is then removed from Commons.DeviceCamera and Commons.Device is
	 * cleared, which has to come after the table lookup because the lookup reads its type. Other
	 * codes only show a toast.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				ToastUtil.show(MonitorActivity.this, "解绑成功");
				isBindDevice = false;
				// 更新关联的设备标识
				FragmentTransaction ft = fm.beginTransaction();
				if (Commons.Device.type.equals("1c")) {
					ft.hide(cameraFragment).remove(three1CFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("aa")) {
					ft.hide(cameraFragment).remove(fiveFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("bd")) {
					ft.hide(cameraFragment).remove(fiveBDFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("2a")) {
					ft.hide(cameraFragment).remove(six_2A_Fragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("3f")) {
					ft.hide(cameraFragment).remove(four_3F_fragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("2b")) {
					ft.hide(cameraFragment).remove(four_2B_fragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.type.equals("2f")) {
					ft.hide(cameraFragment).remove(seven_2F_fragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
					int DEVICE_TYPE = Commons.Device.getControlAmount();
					switch (DEVICE_TYPE) {
					case 2:
						ft.hide(cameraFragment).remove(twoFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						break;
					case 3:
						ft.hide(cameraFragment).remove(threeFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						break;
					case 4:
						if (Commons.Device.getTimerAmount().intValue() == 6) {
							ft.hide(cameraFragment).remove(fiveFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						} else if (Commons.Device.getTimerAmount().intValue() == 8) {
							ft.hide(cameraFragment).remove(fourFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						}
						break;
					case 5:
						if (Commons.Device.getTimerAmount().intValue() == 6) {
							ft.hide(cameraFragment).remove(sixFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						}
						break;
					case 8:
						ft.hide(cameraFragment).remove(sevenFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						break;
					default:
						ft.hide(cameraFragment).remove(threeFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
						break;
					}
				} else {
					ft.hide(cameraFragment).remove(threeFragment).add(R.id.frame_container, cameraBindTankFragment).commitAllowingStateLoss();
				}
				// 更新Commons.DeviceCamera集合
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (cameraId.equals(Commons.DeviceCamera.get(i).cameraId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.Device = null;
				break;
			case 101:
				ToastUtil.show(MonitorActivity.this, "操作失败 请重试");
				break;
			case -101:
				ToastUtil.show(MonitorActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(MonitorActivity.this, "操作失败 请重试");
			}
		};
	};

	public void onEventMainThread(JpushDeleteDeviceMac event) {
		// Runs when a push event names a device whose control was lost, matched by MAC address
		// against the bound device. On the camera tab the screen simply closes. On the device tab
		// the control fragment is swapped for cameraBindTankFragment using the same removal table
		// as UIHandler, and Commons.Device is cleared.
		if (isBindDevice) {
			if (event.mac.equals(Commons.Device.getMacAddress())) {
				ToastUtil.show(MonitorActivity.this, "您已失去设备的控制权");
				if (radiogroup_monitor.getCheckedRadioButtonId() == R.id.tab_camera) {
					// 摄像头界面关闭当前Activity
					finish();
					AnimationUtil.finishAnimation(MonitorActivity.this);
				} else if (radiogroup_monitor.getCheckedRadioButtonId() == R.id.tab_tank) {
					isBindDevice = false;
					// 更新关联的设备标识
					FragmentTransaction ft = fm.beginTransaction();
					if (Commons.Device.type.equals("1c")) {
						ft.hide(cameraFragment).remove(three1CFragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("aa")) {
						ft.hide(cameraFragment).remove(fiveFragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("bd")) {
						ft.hide(cameraFragment).remove(fiveBDFragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("2a")) {
						ft.hide(cameraFragment).remove(six_2A_Fragment).add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("3f")) {
						ft.hide(cameraFragment).remove(four_3F_fragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("2b")) {
						ft.hide(cameraFragment).remove(four_2B_fragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.type.equals("2f")) {
						ft.hide(cameraFragment).remove(seven_2F_fragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					} else if (Commons.Device.getControlAmount() != null && Commons.Device.getTimerAmount() != null) {
						int DEVICE_TYPE = Commons.Device.getControlAmount();
						switch (DEVICE_TYPE) {
						case 2:
							ft.hide(cameraFragment).remove(twoFragment)
									.add(R.id.frame_container, cameraBindTankFragment)
									.commitAllowingStateLoss();
							break;
						case 3:
							ft.hide(cameraFragment).remove(threeFragment)
									.add(R.id.frame_container, cameraBindTankFragment)
									.commitAllowingStateLoss();
							break;
						case 4:
							if (Commons.Device.getTimerAmount().intValue() == 6) {
								ft.hide(cameraFragment).remove(fiveFragment)
										.add(R.id.frame_container, cameraBindTankFragment)
										.commitAllowingStateLoss();
							} else if (Commons.Device.getTimerAmount().intValue() == 8) {
								ft.hide(cameraFragment).remove(fourFragment)
										.add(R.id.frame_container, cameraBindTankFragment)
										.commitAllowingStateLoss();
							}
							break;
						case 5:
							if (Commons.Device.getTimerAmount().intValue() == 6) {
								ft.hide(cameraFragment).remove(sixFragment)
										.add(R.id.frame_container, cameraBindTankFragment)
										.commitAllowingStateLoss();
							}
							break;
						case 8:
							ft.hide(cameraFragment).remove(sevenFragment)
									.add(R.id.frame_container, cameraBindTankFragment)
									.commitAllowingStateLoss();
							break;
						default:
							ft.hide(cameraFragment).remove(threeFragment)
									.add(R.id.frame_container, cameraBindTankFragment)
									.commitAllowingStateLoss();
							break;
						}
					} else {
						ft.hide(cameraFragment).remove(threeFragment)
								.add(R.id.frame_container, cameraBindTankFragment)
								.commitAllowingStateLoss();
					}
					Commons.Device = null;
				}
			}
		}
	}

	protected void showProgressDialog() {
		// Created on first use and reused while open. dismissProgressDialog drops the instance, so
		// the next call builds a new one. The user can't cancel it, so every path that shows it
		// must reach a handler that dismisses it.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage("加载中...");
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();

	}

	protected void dismissProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	public void regFilter() {
		// Listens for the firmware update replies and the P2P accept and ready notices;
		// updateReceiver handles each action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obtezo7.ACK_RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.ACK_RET_DO_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.RET_DO_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.ACK_RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.obtezo7.RET_DEVICE_NOT_SUPPORT");
		filter.addAction("com.obtezo7.P2P_ACCEPT");
		filter.addAction("com.obtezo7.P2P_READY");
		registerReceiver(updateReceiver, filter);
	}

	/**
	 * Drives the firmware flow: checkDeviceUpdate leads to RET_CHECK_DEVICE_UPDATE, which may open
	 * the update dialog. Confirming sends doDeviceUpdate, whose progress arrives as
	 * RET_DO_DEVICE_UPDATE. For both ACK actions, 9999 shows a password error and 9998 sends the
	 * same request again.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obtezo7.ACK_RET_CHECK_DEVICE_UPDATE")) {
				isUpdate = false;
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					ToastUtil.show(getApplicationContext(), "更新失败 密码错误");
				} else if (result == 9998) {
					P2PHandler.getInstance().checkDeviceUpdate(cameraId, HttpManager.Camera_psw, 0);
				}
			} else if (intent.getAction().equals("com.obtezo7.RET_CHECK_DEVICE_UPDATE")) {
				int result = intent.getIntExtra("result", -1);
				// isUpdate is set before the result is checked, and cleared again when the device
				// already runs the latest version; the update dialog only sends doDeviceUpdate
				// while it is true. Codes 1 and 72 both open the dialog with the current and
				// target versions, 54 shows the current version, 58 says the network is busy, and
				// any other code shows a generic failure.
				isUpdate = true;
				String cur_version = intent.getStringExtra("cur_version");// 当前版本
				String upg_version = intent.getStringExtra("upg_version");// 升级版本
				String msg = null;
				if (result == 1) {// 可更新
					msg = "当前版本：" + cur_version + "\n" + "可更新至：" + upg_version;
					showUpdateDialog(msg);
				} else if (result == 72) {
					msg = "当前版本：" + cur_version + "\n" + "可更新至：" + upg_version;
					showUpdateDialog(msg);
				} else if (result == 54) {
					msg = "当前设备为最新版本：" + cur_version;
					ToastUtil.show(getApplicationContext(), msg);
					isUpdate = false;
				} else if (result == 58) {
					ToastUtil.show(getApplicationContext(), "网络繁忙，请稍后再试。");
				} else {
					ToastUtil.show(getApplicationContext(), "操作失败");
				}
			} else if (intent.getAction().equals("com.obtezo7.ACK_RET_DO_DEVICE_UPDATE")) {
				isUpdate = false;
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					ToastUtil.show(getApplicationContext(), "密码错误");
				} else if (result == 9998) {
					P2PHandler.getInstance().doDeviceUpdate(cameraId, HttpManager.Camera_psw, 0);
				}
			} else if (intent.getAction().equals("com.obtezo7.RET_DO_DEVICE_UPDATE")) {
				int result = intent.getIntExtra("result", -1);// 返回状态码
				int value = intent.getIntExtra("value", -1);// 升级进度
				// Result 1 shows the download progress from value; 65 shows nothing, and every
				// other code shows an update failure.
				if (result == 1) {
					ToastUtil.show(getApplicationContext(), "正在下载固件\n" + value + "%");
				} else if (result != 65) {
					ToastUtil.show(getApplicationContext(), "更新失败");
				}
			} else if (intent.getAction().equals("com.obtezo7.P2P_ACCEPT")) {
				// The accept notice may carry an int array whose first two entries set P2PView's
				// static type and scale. A missing array, or one with fewer entries, leaves them
				// unchanged, and audio and playback start either way.
				int[] param = intent.getIntArrayExtra("type");
				if (param != null && param.length >= 2) {
					P2PView.type = param[0];
					P2PView.scale = param[1];
				}
				P2PHandler.getInstance().openAudioAndStartPlaying(1);
			} else if (intent.getAction().equals("com.obtezo7.P2P_READY")) {
				pView.sendStartBrod();
			}
		}
	};

	/**
	 * Set when a check result arrives, and cleared by the ACK replies, an up-to-date result and
	 * the update button. The update button sends doDeviceUpdate only while it is set.
	 */
	private boolean isUpdate = false;

	/**
	 * 关闭升级提示框
	 */
	private void dismissDialog() {
		// Closes either dialog if it was ever created; onDestroy calls this before the window goes
		// away.
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		if (tipsDialog != null) {
			tipsDialog.dismiss();
		}
	}

	private Dialog updateDialog;
	private AlertDialog.Builder updateDialogBuilder;
	private Dialog tipsDialog;
	private AlertDialog.Builder tipsDialogBuilder;
	private String tips = "正在升级中，升级过程中摄像头会离线，两分钟后摄像头会自动重连，再次点击播放按钮即可。";

	private void showUpdateDialog(String msg) {
		// The builder and its buttons are set up once. Later calls close the open dialog, replace
		// the message and show a new dialog, so at most one update dialog is open. Confirming
		// shows the upgrade tips, then sends doDeviceUpdate only while isUpdate is still true and
		// clears it, so a second confirm cannot send it again.
		if (updateDialog == null) {
			updateDialogBuilder = new AlertDialog.Builder(MonitorActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			updateDialogBuilder.setCancelable(false);
			updateDialogBuilder.setTitle("提示");
			updateDialogBuilder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			updateDialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showTipsDialog();
					if (isUpdate) {
						P2PHandler.getInstance().doDeviceUpdate(cameraId, HttpManager.Camera_psw, 0);
						isUpdate = false;
					}

				}
			});
		} else {
			updateDialog.dismiss();
		}
		updateDialogBuilder.setMessage(msg);
		updateDialog = updateDialogBuilder.show();
	}

	private void showTipsDialog() {
		// Follows the same reuse pattern as showUpdateDialog, always with the fixed tips text: the
		// camera goes offline while upgrading and reconnects by itself after about two minutes.
		if (tipsDialog == null) {
			tipsDialogBuilder = new AlertDialog.Builder(MonitorActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			tipsDialogBuilder.setCancelable(false);
			tipsDialogBuilder.setTitle("提示");
			tipsDialogBuilder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			tipsDialog.dismiss();
		}
		tipsDialogBuilder.setMessage(tips);
		tipsDialog = tipsDialogBuilder.show();
	}

	@Override
	protected void onP2PViewSingleTap() {
	}

	@Override
	public int getActivityInfo_2() {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 打开摄像头分享权限界面
	 */
	public void onEventMainThread(ShareDevice event) {
		// Opens sharing for this camera by its id, then closes the monitor.
		Intent intent = new Intent(MonitorActivity.this, ShareActivity.class);
		intent.putExtra("cameraId", cameraId);
		startActivity(intent);
		finish();
		AnimationUtil.startAnimation(MonitorActivity.this);
	}
}
