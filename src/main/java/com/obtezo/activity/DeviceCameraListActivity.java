/*
 * Shows the user's bound devices and cameras from the shared Commons.DEVICE and Commons.CAMERA
 * lists in two grids, and sends a tap to the matching control or monitor screen. A tap saves the
 * chosen index and the IS_CAMERA flag both in Commons and in SPUtil preferences, then starts the
 * next activity and finishes this one. A long press asks for confirmation and sends a delete
 * request through HttpManager. The request's finish callback posts the result code to a Handler,
 * which on success removes the entry from the shared lists, shifts the saved selection index and
 * refreshes the grid. textHint picks the visible sections from the adapter counts, so it can only
 * run once onResume has built both adapters.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.obtezo.R;
import com.obtezo.adapter.GridViewCameraBaseAdapter;
import com.obtezo.adapter.GridViewDeviceBaseAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.GreenTextSpan;
import com.obtezo.view.GridViewFooter;

import de.greenrobot.event.EventBus;

public class DeviceCameraListActivity extends BaseActivity {

	private GridViewFooter gd_device, gd_camera;
	private TextView tv_hint;
	private RelativeLayout rl_top, rl_camera;
	private GridViewDeviceBaseAdapter deviceAdapter;
	private GridViewCameraBaseAdapter cameraAdapter;
	private SPUtil sp;
	/**
	 * Index of the entry awaiting deletion, kept in a field because the delete handler runs after
	 * the network reply and must know which element to remove.
	 */
	private int devicePosition = 0;
	private int cameraPosition = 0;
	private HttpManager hm = HttpManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicecameralist_activity);
		initTitle("设备列表");
		initView();
		initListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapters are rebuilt on every resume so the grids reflect the shared lists as they
		// stand after returning from other screens; textHint reads their counts, so it runs last.
		deviceAdapter = new GridViewDeviceBaseAdapter(this, Commons.DEVICE);
		gd_device.setAdapter(deviceAdapter);
		cameraAdapter = new GridViewCameraBaseAdapter(this, Commons.CAMERA);
		gd_camera.setAdapter(cameraAdapter);
		textHint();
	}

	/**
	 * Chooses the visible sections from the two adapter counts: only cameras, only devices, or
	 * neither. When both lists have entries no branch matches, and the views keep whatever
	 * visibility they already had.
	 */
	private void textHint() {
		if (deviceAdapter.getCount() <= 0 && cameraAdapter.getCount() > 0) {
			tv_hint.setVisibility(View.GONE);
			rl_top.setVisibility(View.GONE);
			gd_device.setVisibility(View.GONE);
			rl_camera.setVisibility(View.VISIBLE);
			gd_camera.setVisibility(View.VISIBLE);
		} else if (cameraAdapter.getCount() <= 0 && deviceAdapter.getCount() > 0) {
			tv_hint.setVisibility(View.GONE);
			rl_top.setVisibility(View.VISIBLE);
			gd_device.setVisibility(View.VISIBLE);
			rl_camera.setVisibility(View.GONE);
			gd_camera.setVisibility(View.GONE);
		} else if (deviceAdapter.getCount() <= 0 && cameraAdapter.getCount() <= 0) {
			rl_top.setVisibility(View.GONE);
			gd_device.setVisibility(View.GONE);
			rl_camera.setVisibility(View.GONE);
			gd_camera.setVisibility(View.GONE);
			tv_hint.setText("您当前没有任何设备，");
			SpannableString span = new SpannableString("前往绑定");
			// The span covers characters 0 to 4, the whole four-character link text; the click
			// itself is handled by the tv_hint case in onClick.
			span.setSpan(new GreenTextSpan("前往绑定", this), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_hint.append(span);
			tv_hint.append("。");
			tv_hint.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// sp must be set before any click listener or delete handler runs, since all of them write
		// preferences through it.
		sp = SPUtil.getInstance(this);
	}

	private void initView() {
		rl_top = (RelativeLayout) findMyViewById(R.id.rl_top);
		rl_camera = (RelativeLayout) findMyViewById(R.id.rl_camera);
		gd_device = (GridViewFooter) findMyViewById(R.id.gd_device);
		gd_camera = (GridViewFooter) findMyViewById(R.id.gd_camera);
		tv_hint = (TextView) findMyViewById(R.id.tv_hint);
		// Makes the device header focusable in touch mode and gives it the initial focus.
		rl_top.setFocusable(true);
		rl_top.setFocusableInTouchMode(true);
		rl_top.requestFocus();
	}

	private void initListener() {
		rl_top.setOnClickListener(this);
		rl_camera.setOnClickListener(this);
		tv_hint.setOnClickListener(this);
		gd_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The selection is stored both in Commons for the next screen and in preferences,
				// under "position" and "IS_CAMERA", so it survives a restart.
				Commons.DevicePosition = position;
				Commons.IS_CAMERA = false;
				sp.putInt("position", position);
				sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);

				try {
					Integer controlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
					Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();

					String type = Commons.DEVICE.get(Commons.DevicePosition).type;

					// A blacklisted device always opens BlackListActivity, whatever its type;
					// after that the type string is checked, then the control and timer counts.
					if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
						intent.setClass(DeviceCameraListActivity.this, BlackListActivity.class);
					} else if ("1c".equals(type)) {
						intent.setClass(DeviceCameraListActivity.this, MainThree1CControlActivity.class);
					}else {
						if ("aa".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainFiveControlActivity.class);
						} else if ("bd".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainFiveBDControlActivity.class);
						} else if ("2a".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainSix_2A_ControlActivity.class);
						} else if ("2b".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainFour_2B_ControlActivity.class);
						} else if ("2f".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainSeven_2F_ControlActivity.class);
						}else if ("3f".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainFour_3F_ControlActivity.class);
						}else if ("4f".equals(type) || "5f".equals(type)) {
							intent.setClass(DeviceCameraListActivity.this, MainSix_4F_ControlActivity.class);
						} else if (controlAmount == null) {
							intent.setClass(DeviceCameraListActivity.this, MainThreeControlActivity.class);
						} else {
							// 设备控制路数
							intent.setClass(DeviceCameraListActivity.this, MainThreeControlActivity.class);
							switch (controlAmount) {
							case 0:
								intent.setClass(DeviceCameraListActivity.this, MainZeroControlActivity.class);
								break;
							case 2:
								intent.setClass(DeviceCameraListActivity.this, MainTwoControlActivity.class);
								break;
							case 3:
								intent.setClass(DeviceCameraListActivity.this, MainThreeControlActivity.class);
								break;
							case 4:
								// If timerAmount is null, this comparison unboxes it and throws
								// NullPointerException, which the catch below turns into
								// MainThreeControlActivity.
								if (timerAmount == 6) {
									intent.setClass(DeviceCameraListActivity.this, MainFiveControlActivity.class);
								} else {
									intent.setClass(DeviceCameraListActivity.this, MainFourControlActivity.class);
								}
								break;
							case 5:
								if (6 == timerAmount) {
									intent.setClass(DeviceCameraListActivity.this, MainSixControlActivity.class);
								}
								break;
							case 8:
								intent.setClass(DeviceCameraListActivity.this, MainEightControlActivity.class);
								break;
							default:
								intent.setClass(DeviceCameraListActivity.this, MainThreeControlActivity.class);
								break;
							}
						}
					}

				} catch (Exception e) {
					// Any failure while choosing, such as an out-of-range position or a null
					// count, falls back to MainThreeControlActivity, so startActivity always gets
					// a target class.
					intent.setClass(DeviceCameraListActivity.this, MainThreeControlActivity.class);
				}
				startActivity(intent);
				AnimationUtil.startAnimation(DeviceCameraListActivity.this);
				// This list closes once a device or camera is opened; onResume rebuilds it when
				// the user comes back.
				finish();
			}
		});
		gd_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Commons.CameraPosition = position;
				Commons.IS_CAMERA = true;
				sp.putInt("Camera_Position", position);
				sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				startActivity(MonitorActivity.class);
				AnimationUtil.startAnimation(DeviceCameraListActivity.this);
				finish();
			}
		});
		gd_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				delDevice(position);
				return true;
			}
		});
		gd_camera.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				delCamera(position);
				return true;
			}
		});
	}

	private void delCamera(final int position) {
		// Stored before the dialog opens, because deletion completes later in delCameraHandler,
		// which reads this index.
		cameraPosition = position;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		builder.setMessage("确认删除" + Commons.CAMERA.get(position).showName + "？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				try {
					hm.deleteCameraUser(new HttpListener<BaseBean<Device>>() {
						// Starts at 0 and is set to the server's result code on success or to -101
						// on error; finish sends whatever it holds. If neither callback ran, 0
						// reaches the handler's default branch.
						private int result;

						@Override
						public void success(BaseBean<Device> b) {
							result = b.result;
						}

						@Override
						public void finish() {
							// Posting through the Handler moves the list changes and toasts onto
							// the thread that created delCameraHandler.
							delCameraHandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception e, String msg) {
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

	private void delDevice(final int position) {
		devicePosition = position;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		builder.setMessage("确认删除" + Commons.DEVICE.get(position).getShowName() + "？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				try {
					hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
						private int result;

						@Override
						public void success(BaseBean<Device> b) {
							result = b.result;
							// After a successful device delete, every Bluetooth LE connection held
							// by BleManager is dropped.
							BleManager.getInstance().disconnectAllDevice();
						}

						@Override
						public void finish() {
							deviceHandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception e, String msg) {
							result = -101;
						}
					}, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_top:
			// Toggles the device grid. Hiding plays the slide-out animation and sets GONE only
			// when it ends, so the grid stays visible while it animates; showing sets VISIBLE at
			// once so the slide-in is seen.
			if (gd_device.getVisibility() == View.VISIBLE) {
				Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out_rightmenu);
				gd_device.startAnimation(startAnimation);
				startAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						gd_device.setVisibility(View.GONE);
					}
				});
			} else {
				Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in_rightmenu);
				gd_device.startAnimation(startAnimation);
				gd_device.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.rl_camera:
			if (gd_camera.getVisibility() == View.VISIBLE) {
				Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out_rightmenu);
				gd_camera.startAnimation(startAnimation);
				startAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						gd_camera.setVisibility(View.GONE);
					}
				});
			} else {
				Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in_rightmenu);
				gd_camera.startAnimation(startAnimation);
				gd_camera.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_hint:
			startActivity(BindTwoDeviceActivity.class);
			AnimationUtil.startAnimation(DeviceCameraListActivity.this);
			finish();
			break;
		}
	}

	/**
	 * 删除摄像头handler
	 * 
	 */
	public Handler delCameraHandler = new Handler() {
		// Created at field initialisation, this Handler is tied to the activity's main thread.
		// Codes 100 and 207 both count as success, and -101 is the local network-error code set in
		// error().
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				ToastUtil.show(DeviceCameraListActivity.this, "删除成功");
				// The matching DeviceCamera entry is removed first, while CAMERA still holds the
				// deleted camera at cameraPosition; only the first match is removed.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.CAMERA.get(cameraPosition).cameraId.equals(Commons.DeviceCamera.get(i).cameraId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.CAMERA.remove(cameraPosition);
				// If no cameras remain, an UnBindDevice event is posted instead of adjusting the
				// saved selection.
				if (Commons.CAMERA.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Keeps the saved selection on the same camera. Example: selection 3 and
					// deleting index 1 moves the selection to 2; deleting index 5 leaves it at 3;
					// deleting the selected index 0 keeps it at 0.
					if (cameraPosition <= Commons.CameraPosition) {
						if (Commons.CameraPosition == 0) {
							sp.putInt("Camera_Position", Commons.CameraPosition);
						} else {
							Commons.CameraPosition--;
							sp.putInt("Camera_Position", Commons.CameraPosition);
						}
					}
					Commons.IS_CAMERA = true;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				cameraAdapter.notifyDataSetChanged();
				textHint();
				break;
			case 302:
				ToastUtil.show(DeviceCameraListActivity.this, "未知操作");
				break;
			case 400:
				ToastUtil.show(DeviceCameraListActivity.this, "安全验证失败");
				break;
			case 101:
				ToastUtil.show(DeviceCameraListActivity.this, "删除失败");
				break;
			case -101:
				ToastUtil.show(DeviceCameraListActivity.this, "请检查网络连接");
				break;
			// Any other code, including 0 when neither success nor error set the result, is
			// reported as a server error.
			default:
				ToastUtil.show(DeviceCameraListActivity.this, "服务器异常");
				break;
			}
		}
	};
	/**
	 * 删除设备handler
	 * 
	 */
	public Handler deviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
			case 207:
				ToastUtil.show(DeviceCameraListActivity.this, "删除成功");
				// Same order as the camera handler: the linked DeviceCamera entry is matched by
				// deviceId while DEVICE still holds the device at devicePosition.
				for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
					if (Commons.DEVICE.get(devicePosition).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
						Commons.DeviceCamera.remove(i);
						break;
					}
				}
				Commons.DEVICE.remove(devicePosition);
				if (Commons.DEVICE.size() == 0) {
					EventBus.getDefault().post(new UnBindDevice());
				} else {
					// Same index shift as for cameras. Example: selection 2 and deleting index 2
					// moves the selection to 1, while deleting index 4 leaves it at 2.
					if (devicePosition <= Commons.DevicePosition) {
						if (Commons.DevicePosition == 0) {
							sp.putInt("position", Commons.DevicePosition);
						} else {
							Commons.DevicePosition--;
							sp.putInt("position", Commons.DevicePosition);
						}
					}
					// With devices remaining, the saved mode is set back to device.
					Commons.IS_CAMERA = false;
					sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
				}
				deviceAdapter.notifyDataSetChanged();
				textHint();
				break;
			case 302:
				ToastUtil.show(DeviceCameraListActivity.this, "未知操作");
				break;
			case 400:
				ToastUtil.show(DeviceCameraListActivity.this, "安全验证失败");
				break;
			case 101:
				ToastUtil.show(DeviceCameraListActivity.this, "删除失败");
				break;
			case -101:
				ToastUtil.show(DeviceCameraListActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(DeviceCameraListActivity.this, "服务器异常");
				break;
			}
		}
	};

}
