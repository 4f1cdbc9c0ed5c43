/*
 * Runs a QR-code scanning screen: it opens the camera once the preview surface exists, computes
 * the crop rectangle the decoder reads, and receives decoded text through handleDecode. Depending
 * on the active extra and the text's prefix, a scan activates the selected camera, shares a
 * device, pet device or camera to the current user, joins a shop, or is opened in
 * WebViewZxingActivity. Each server request reports through an HttpListener whose finish callback
 * posts the stored result code to a Handler, which dismisses the progress dialog and reacts to
 * that code. The shared lists and positions in Commons, mirrored into SPUtil, are updated before
 * the next screen opens.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.RefreshCamera;
import com.obtezo.basebean.ShopsUserInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.zxing.BeepManager;
import com.obtezo.zxing.CameraManager;
import com.obtezo.zxing.CaptureActivityHandler;
import com.obtezo.zxing.InactivityTimer;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;

public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Decode-loop handler; null while paused, rebuilt by initCamera after onResume clears it, and
	 * checked by restartPreviewAfterDelay.
	 */
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	/**
	 * Read from the launching Intent's "active" extra, false if absent; when true, handleDecode
	 * checks only for activation codes and skips the sharing prefixes.
	 */
	private boolean active; // 是否有激活功能
	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private ImageView scanLine;

	private SurfaceView scanPreview = null;
	private HttpManager hm = HttpManager.getInstance();

	/**
	 * Scan region in camera-resolution coordinates, null until initCrop runs after the driver
	 * opens; handed out by getCropRect.
	 */
	private Rect mCropRect = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
	 * camera at once or must wait for the callback.
	 */
	private boolean isHasSurface = false;
	private static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * Device from the last device or pet-device share, read by UIhandler on code 100.
	 */
	private Device dataDevice;
	private SPUtil sp;
	/**
	 * Camera from the last camera share, read by CameraUIhandler on code 100.
	 */
	private Camera dataCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);
		initTitle("扫描二维码");
		sp = SPUtil.getInstance(this);
		scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// The scan line slides from the top of its parent to 90% of the parent's height over 4.5
		// seconds, then restarts from the top without end.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
		active=getIntent().getBooleanExtra("active",false);//是否有激活功能
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new CameraManager is built on every resume, because onPause closed the driver of the
		// previous one.
		cameraManager = new CameraManager(getApplication());

		// Cleared so that initCamera creates a new decode handler bound to the new CameraManager.
		handler = null;

		// If the surface survived the pause, surfaceCreated will not fire again, so the camera is
		// opened here; otherwise opening waits for the callback.
		if (isHasSurface) {
			initCamera(scanPreview.getHolder());
		} else {
			scanPreview.getHolder().addCallback(this);
		}

		inactivityTimer.onResume();
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped and dropped before the driver is closed, the reverse of
		// initCamera, which opens the driver before creating the handler.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();

		// With a live surface the callback stays registered so surfaceDestroyed can still clear
		// isHasSurface; without one it is removed, and onResume adds it again.
		if (!isHasSurface) {
			scanPreview.getHolder().removeCallback(this);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();

		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!isHasSurface) {
			isHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isHasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * 扫描二维码返回的数据
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * 
	 * @param bundle
	 *            The extras
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		// Each decode resets the inactivity timer and beeps before the text is routed.
		inactivityTimer.onActivity();

		beepManager.playBeepSoundAndVibrate();
		L.i("=========" + rawResult.getText());
		// Recognised texts start a server request and return; any other non-empty text, and any
		// text whose branch throws, drops through to the web view below. Example: "cameraId=ab12"
		// calls shareCameraDevice, which sends "ab12". In active mode, text without the activation
		// marker also drops through.
		try {
			if(active){//激活功能
				if(rawResult.getText().contains(HttpManager.Camera_Active)) {
					ActiveCamera(rawResult.getText());
					return;
				}
			}else {//扫描功能
				if(rawResult.getText().startsWith("deviceId=")){//分享设备的二维码
					shareDevice(rawResult.getText());
					return;
				}else if(rawResult.getText().startsWith("petdeviceId=")){//分享宠物设备的二维码
					sharePetDevice(rawResult.getText());
					return;
				}else if(rawResult.getText().startsWith("cameraId=")){//分享摄像头的二维码
					shareCameraDevice(rawResult.getText());
					return;
				}else if(rawResult.getText().contains("ObtezoShopId:")){//成为商家的二维码
					shareShops(rawResult.getText());
					return;
				}else if(rawResult.getText().length()>0){//这是扫描更多功能，可以识别任何二维码。
				}else{
					ToastUtil.show(this, "扫描的网址不正确");
					finish();
					AnimationUtil.finishAnimation(this);
					return;
				}
			}
		}catch(Exception e){
			// An exception from a branch, such as a substring or list lookup failure, hides the
			// dialog that branch may have shown, and execution continues to the web view.
			dismissProgressDialog();
		}

		// The raw scanned text is passed unchanged as the url extra.
		Intent intent = new Intent(CaptureActivity.this, WebViewZxingActivity.class);
		intent.putExtra("url", rawResult.getText());
		L.i("=========扫描的结果=" + rawResult.getText());
		startActivity(intent);
		AnimationUtil.startAnimation(this);
	}

	/**
	 * Handles the activation result code; every code hides the dialog, and every code but 100
	 * shows a toast and closes the scanner.
	 */
	Handler activeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case -101:
					ToastUtil.show(CaptureActivity.this,  "请检查网络连接");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 100://操作成功
					// Marks the selected camera active in the shared list before MonitorActivity
					// opens.
					Commons.CAMERA.get(Commons.CameraPosition).isActive="1";
					ToastUtil.show(CaptureActivity.this, "摄像头激活成功");
					startActivity(MonitorActivity.class);
					AnimationUtil.startAnimation(CaptureActivity.this);
					finish();
					break;
				case 101:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 208:
					ToastUtil.show(CaptureActivity.this, "激活码已被使用");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 209:
					ToastUtil.show(CaptureActivity.this, "无效的激活码");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 210:
					ToastUtil.show(CaptureActivity.this, "摄像头不存在");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				default:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
			}
		}
	};

	private void ActiveCamera(String text) {
		// The first 12 characters of the scanned text are skipped and the rest is sent as the
		// activation code; text shorter than 12 characters throws here, before any dialog is
		// shown.
		String activeCode =text.substring(12,text.length());
		showProgressDialog();
		String cameraId;
		// If CameraPosition is out of range, the selection is reset to 0 and persisted, then read
		// again; with an empty CAMERA list the second read throws to the catch in handleDecode.
		try{
			cameraId=Commons.CAMERA.get(Commons.CameraPosition).cameraId;
		}catch(Exception e){
			Commons.CameraPosition=0;
			sp.putInt("Camera_Position",Commons.CameraPosition);
			cameraId=Commons.CAMERA.get(Commons.CameraPosition).cameraId;
		}
		// The listener stores data.result in success or -101 in error, and finish posts whatever
		// it holds to activeHandler; if neither ran first, code 0 reaches the default branch.
		hm.activeCamera(new HttpListener<BaseBean<Device>>() {

			private int result;

			@Override
			public void success(BaseBean<Device> data) {
				result = data.result;
			}

			@Override
			public void finish() {
				activeHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String message) {
				result = -101;
			}
		}, cameraId,activeCode );

	}
	/**
	 * 成为商家
	 */
	Handler becomingShopsUserhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Only 100 closes the scanner; every other code shows a toast and leaves the screen
			// open.
			switch (msg.what) {
				case 100:
					ToastUtil.show(CaptureActivity.this, "恭喜已成为该商家会员");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 400:
					ToastUtil.show(getApplicationContext(), "安全验证失败");
					break;
				case 401:
					ToastUtil.show(getApplicationContext(), "参数校验失败");
					break;
				case 402:
					ToastUtil.show(getApplicationContext(), "参数不存在");
					break;
				case -101:
					ToastUtil.show(getApplicationContext(), "请检查网络连接");
					break;
				case 101:
					ToastUtil.show(getApplicationContext(), "操作失败 请重试");
					break;
				default:
					ToastUtil.show(getApplicationContext(), "服务器异常");
					break;
			}
		}
	};

	private void shareShops(String s) {
		// The shop id is the text after the first 13 characters, the length of "ObtezoShopId:".
		String shopId = s.substring("ObtezoShopId:".length(),s.length());
		showProgressDialog();
		hm.becomingShopsUser(new HttpListener<BaseBean<ShopsUserInfo>>() {
									private int result;

									@Override
									public void success(BaseBean<ShopsUserInfo> data) {
										// A null response leaves result at 0, which the handler
										// shows as a server error.
										if (data != null) {
											result = data.result;
										}
									}

									@Override
									public void error(Exception e, String message) {
										result = -101;
									}

									@Override
									public void finish() {
										becomingShopsUserhandler.sendEmptyMessage(result);
									}
								},
				Commons.USER.getUserId(), shopId);
	}

	/**
	 * Handles results of both device and pet-device shares, which share dataDevice and this
	 * handler.
	 */
	Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// have stays true unless the shared device is already in the list.
			boolean have = true;
			dismissProgressDialog();
			switch (msg.what) {
				case -101:
					ToastUtil.show(CaptureActivity.this, "请检查网络连接");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 100:
					// Example: if DEVICE holds ids A and B and B is shared, index 1 is selected;
					// if C is shared it is appended and index 2 is selected. The index is stored
					// both in Commons.DevicePosition and as "position".
					for (int i = 0; i < Commons.DEVICE.size(); i++) {
						if (dataDevice.getDeviceId().equals(Commons.DEVICE.get(i).getDeviceId())) {
							have = false;
							sp.putInt("position", i);
							Commons.DevicePosition=i;
							break;
						}
					}
					if (have) {
						Commons.DEVICE.add(dataDevice);
						sp.putInt("position", Commons.DEVICE.size() - 1);
						Commons.DevicePosition=Commons.DEVICE.size() - 1;
					}
					// Device-mode flags are set in Commons; only IS_CAMERA is persisted.
					Commons.HAVE_DEVICE=true;
					Commons.IS_CAMERA=false;
					Commons.IS_EventBus=true;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
					Intent intent = new Intent();
					try{
						Integer controlAmount=Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
						Integer timerAmount=Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
						String type=Commons.DEVICE.get(Commons.DevicePosition).type;
						// Blacklist wins first, then the type code, then controlAmount; a null
						// controlAmount, or any exception such as unboxing a null timerAmount in
						// case 4, falls back to MainThreeControlActivity.
						if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)){
							intent.setClass(CaptureActivity.this,BlackListActivity.class);
						}else if("1c".equals(type)) {
							intent.setClass(CaptureActivity.this,MainThree1CControlActivity.class);
						}else if("aa".equals(type)){
							intent.setClass(CaptureActivity.this,MainFiveControlActivity.class);
						}else if("bd".equals(type)){
							intent.setClass(CaptureActivity.this,MainFiveBDControlActivity.class);
						} else if("2a".equals(type)) {
							intent.setClass(CaptureActivity.this,MainSix_2A_ControlActivity.class);
						} else if("2b".equals(type)){
							intent.setClass(CaptureActivity.this,MainFour_2B_ControlActivity.class);
						} else if("3a".equals(type)){
							intent.setClass(CaptureActivity.this,MainHot_3A_ControlActivity.class);
						} else if("2f".equals(type)) {
							intent.setClass(CaptureActivity.this,MainSeven_2F_ControlActivity.class);
						} else if("3f".equals(type)) {
							intent.setClass(CaptureActivity.this,MainFour_3F_ControlActivity.class);
						} else if("4f".equals(type) || "5f".equals(type)) {
							intent.setClass(CaptureActivity.this,MainSix_4F_ControlActivity.class);
						} else if (controlAmount==null){
								intent.setClass(CaptureActivity.this,MainThreeControlActivity.class);
						}else{
							intent.setClass(CaptureActivity.this,MainThreeControlActivity.class);
							// Example: controlAmount 4 with timerAmount 6 opens
							// MainFiveControlActivity, and with any other timerAmount
							// MainFourControlActivity; controlAmount 5 without timerAmount 6 keeps
							// the MainThree target set just above.
							switch (controlAmount){
								case 0:intent.setClass(CaptureActivity.this,MainZeroControlActivity.class);
									break;
								case 2:intent.setClass(CaptureActivity.this,MainTwoControlActivity.class);
									break;
								case 3:intent.setClass(CaptureActivity.this,MainThreeControlActivity.class);
									break;
								case 4:
									if (timerAmount==6){
										intent.setClass(CaptureActivity.this,MainFiveControlActivity.class);
									}else{
										intent.setClass(CaptureActivity.this,MainFourControlActivity.class);
									}
									break;
								case 5:
									if (6==timerAmount){
										intent.setClass(CaptureActivity.this,MainSixControlActivity.class);
									}
									break;
								case 8:
										intent.setClass(CaptureActivity.this,MainEightControlActivity.class);
									break;

								default:
										intent.setClass(CaptureActivity.this,MainThreeControlActivity.class);

									break;
							}
						}
					}catch (Exception e){
						intent.setClass(CaptureActivity.this,MainThreeControlActivity.class);
					}
					startActivity(intent);
					AnimationUtil.startAnimation(CaptureActivity.this);
					finish();
					break;
				case 101:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				default:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
			}
		}
	};

	private void shareDevice(String s) {
		// The device id is the text after "deviceId=".
		String deviceId=s.substring("deviceId=".length(),s.length());
		showProgressDialog();
		// Same listener pattern as ActiveCamera; success also stores data.data in dataDevice for
		// UIhandler.
		hm.shareDeviceByQrCode(new HttpListener<BaseBean<Device>>() {
					private int result;

					@Override
					public void success(BaseBean<Device> data) {
						result = data.result;
						dataDevice = data.data;
					}

					@Override
					public void finish() {
						UIhandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String message) {
						result = -101;
					}
				},
				Commons.USER.getUserId(), deviceId);
	}
	private void sharePetDevice(String s) {
		// Matches shareDevice except for the "petdeviceId=" prefix and the endpoint; results also
		// go through UIhandler.
		String deviceId=s.substring("petdeviceId=".length(),s.length());
		showProgressDialog();
		hm.sharePetDeviceByQrCode(new HttpListener<BaseBean<Device>>() {
					private int result;

					@Override
					public void success(BaseBean<Device> data) {
						result = data.result;
						dataDevice = data.data;
					}

					@Override
					public void finish() {
						UIhandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String message) {
						result = -101;
					}
				},
				Commons.USER.getUserId(), deviceId);
	}

	/**
	 * Handles camera-share results with the same code meanings as UIhandler.
	 */
	Handler CameraUIhandler = new Handler() {
		// 一旦找到同名摄像头，此标记在之后的消息中保持为 true
		private boolean isSameName = false;

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case -101:
					ToastUtil.show(CaptureActivity.this, "请检查网络连接");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				case 100:
						// If dataCamera's id is already listed, that index is selected; otherwise
						// the camera is appended and the last index selected, persisted as
						// Camera_Position.
						if(Commons.CAMERA.size()!=0){
						for (int i = 0; i < Commons.CAMERA.size(); i++) {
							if (dataCamera.cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
								isSameName = true;
								Commons.CameraPosition = i;
								sp.putInt("Camera_Position",i);
								break;
							}
						}}
					if (!isSameName) {
						Commons.CAMERA.add(dataCamera);
						Commons.CameraPosition = Commons.CAMERA.size() - 1;
						sp.putInt("Camera_Position",Commons.CAMERA.size() - 1);
					}
					Commons.HAVE_CAMERA = true;
					Commons.IS_CAMERA = true;
					// The ids of every listed camera, in list order, go to getFriendStatus after a
					// RefreshCamera event is posted.
					String[] cameraIds = new String[Commons.CAMERA.size()];
					for (int i = 0; i < Commons.CAMERA.size(); i++) {
						cameraIds[i] = Commons.CAMERA.get(i).cameraId;
					}
					EventBus.getDefault().post(new RefreshCamera());//刷新视频列表
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
					P2PHandler.getInstance().getFriendStatus(cameraIds, 2);
					// MonitorActivity opens 5000 ms later with bindCamera set to true; the
					// progress dialog is already dismissed during that wait.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent=new Intent(CaptureActivity.this,MonitorActivity.class);
							intent.putExtra("bindCamera",true);
							startActivity(intent);
							finish();
							AnimationUtil.finishAnimation(CaptureActivity.this);
						}
					}, 5 * 1000L);
					break;
				case 101:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
				default:
					ToastUtil.show(CaptureActivity.this, "操作失败 请重试");
					finish();
					AnimationUtil.finishAnimation(CaptureActivity.this);
					break;
			}
		}
	};

	private void shareCameraDevice(String s) {
		// The camera id is the text after "cameraId=".
		String cameraId=s.substring("cameraId=".length(),s.length());
		showProgressDialog();
		// Same listener pattern as ActiveCamera; success also stores data.data in dataCamera for
		// CameraUIhandler.
		hm.shareCameraByQrCode(new HttpListener<BaseBean<Camera>>() {
					private int result;

					@Override
					public void success(BaseBean<Camera> data) {
						result = data.result;
						dataCamera = data.data;
					}

					@Override
					public void finish() {
						CameraUIhandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String message) {
						result = -101;
					}
				},
				Commons.USER.getUserId(), cameraId);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// A null holder throws instead of reaching the error dialog, because it is checked outside
		// the try below.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Returns early when the driver is already open, so a second call before onPause does
		// nothing.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// The decode handler is created only after openDriver succeeds, and initCrop runs last
			// because it needs the camera resolution.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager, 768);
			}

			initCrop();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			displayFrameworkBugMessageAndExit();
		}
	}

	/**
	 * Both confirming and cancelling the dialog close the scanner.
	 */
	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("相机打开出错，请稍后重试");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				AnimationUtil.finishAnimation(CaptureActivity.this);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				AnimationUtil.finishAnimation(CaptureActivity.this);
			}
		});
		builder.show();
	}

	/**
	 * Posts restart_preview to the decode handler after delayMS; does nothing while paused, when
	 * handler is null.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		return mCropRect;
	}

	private void initCrop() {
		// Resolution axes are used swapped: cameraHeight scales horizontal layout positions and
		// cameraWidth scales vertical ones, treating the frame as rotated relative to the layout.
		int cameraHeight = cameraManager.getCameraResolution().y;
		int cameraWidth = cameraManager.getCameraResolution().x;

		/** 获取布局中二维码中间扫描框的位置信息 */
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);
		int cropLeft = location[0];
		// The status bar height is subtracted from the window y; because getStatusBarHeight
		// returns 0 on failure, the raw window y is used then.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		/** 获取布局容器的宽高 */
		int containerWidth = scanContainer.getWidth();
		// Worked example: container 720x1280, resolution 1920x1080 and a 400x400 crop view at
		// (160, 300) give x = 160*1080/720 = 240, y = 300*1920/1280 = 450, and width and height of
		// 600, so Rect(240, 450, 840, 1050). Multiplying before dividing keeps precision until the
		// final integer division; a container of zero width or height throws.
		int containerHeight = scanContainer.getHeight();

		/** 计算最终截取的矩形的左上角顶点x坐标 */
		int x = cropLeft * cameraHeight / containerWidth;
		/** 计算最终截取的矩形的左上角顶点y坐标 */
		int y = cropTop * cameraWidth / containerHeight;

		/** 计算最终截取的矩形的宽度 */
		int width = cropWidth * cameraHeight / containerWidth;
		/** 计算最终截取的矩形的高度 */
		int height = cropHeight * cameraWidth / containerHeight;

		/** 生成最终的截取的矩形 */
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	private int getStatusBarHeight() {
		try {
			// Reads the platform's internal status_bar_height resource id by reflection and
			// converts it to pixels; any failure prints the stack trace and returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
