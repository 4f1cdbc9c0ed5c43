/*
 * Shows the vendor logo and brand of the selected device in Commons.DEVICE and handles deleting
 * that device. init registers with EventBus and resolves the device's MAC and
 * Commons.DevicePosition from the saved "position" preference. A DeleteDevice event runs
 * delDevice, which locates the device by MAC, asks for confirmation and calls hm.deleteDeviceUser.
 * The listener's result code reaches UIhandler, which on success prunes the shared Commons lists,
 * shifts the saved position and closes the screen.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DateFormatUtils;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class BlackListActivity extends BaseGradeActivity {

	private ImageView iv_left, iv_img, title_img_right;
	private TextView tv_left;
	private HttpManager hm = HttpManager.getInstance();
	private SPUtil sp;


	/**
	 * Index into Commons.DEVICE of the device being deleted; set by delDevice and read by
	 * UIhandler once the server answers.
	 */
	private int position = 0;
	/**
	 * Identifies the device by MAC so it can be found again after the list changes; stays empty if
	 * no device could be resolved.
	 */
	private String mac = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_activity);
		// Must run before ReviewBrand, which reads sp; ReviewBrand catches any exception and shows
		// the default logo and brand instead.
		init();

		initView();
		initListener();
		try {
			initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ReviewBrand();

	}

	private void initView() {
		iv_left = (ImageView) findMyViewById(R.id.iv_left);
		tv_left = (TextView) findMyViewById(R.id.tv_left);
		iv_img = (ImageView) findMyViewById(R.id.iv_img);
		title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
		Picasso.with(this).load(R.drawable.main_bg).into(iv_img);
	}

	private void initListener() {
		title_img_right.setOnClickListener(this);

	}

	private void ReviewBrand() {
		try {
			// A null vendor list, or any exception such as a stale index, leads to the default
			// logo and placeholder brand.
			if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
				iv_left.setImageResource(R.drawable.obtezo_logo_default);
				tv_left.setText("示例品牌");
			} else {
				Picasso.with(BlackListActivity.this)
						.load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + com.obtezo.utils.DateFormatUtils.getTime())
						.error(R.drawable.obtezo_logo_default).into(iv_left);
				tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList()
						.getBrandName());
				L.i("厂家Logo="+HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + com.obtezo.utils.DateFormatUtils.getTime());
			}
		} catch (Exception e) {
			iv_left.setImageResource(R.drawable.obtezo_logo_default);
			tv_left.setText("示例品牌");
		}
	}

	private void init() {
		EventBus.getDefault().register(this);
		sp = SPUtil.getInstance(this);

		try {
			// The stored index may point past the list end; on failure fall back to the first
			// device and store 0. If the list is empty, mac stays "".
			mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition = sp.getInt("position", 0);

		} catch (Exception e) {
			try {
				mac = Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition = 0;
			} catch (Exception e1) {

			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the list shrank while this screen was hidden, reset the selection to 0 and retry.
		try {
			setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
		} catch (Exception e) {
			Commons.DevicePosition = 0;
			sp.putInt("position", 0);
			try {
				setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}


		}
	}

	public Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every reply closes the progress dialog opened in delDevice.
			dismissProgressDialog();

			switch (msg.what) {
				// request verification rejected, user has to log in again
				case 301:
					ToastUtil.show(BlackListActivity.this, "请求验证失败 请重新登陆");
					Commons.clean();
					startActivity(new Intent(BlackListActivity.this, LoadingActivity.class));
					break;
				// set by the listener when the request itself failed
				case -101:
					ToastUtil.show(BlackListActivity.this, "请检查网络连接");
					break;
				case 302:
					ToastUtil.show(BlackListActivity.this, "未知操作");
					break;
				case 101:
					ToastUtil.show(BlackListActivity.this, "删除失败");

					break;
				case 100:
				case 207:
					// The camera entry is matched while position still names the deleted device;
					// after DEVICE.remove that index refers to another device.
					for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
						if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
							Commons.DeviceCamera.remove(i);
							break;
						}
					}
					Commons.DEVICE.remove(position);
					if (Commons.DEVICE.size() == 0) {
						// With no devices left, other components are told via an UnBindDevice
						// event.
						EventBus.getDefault().post(new UnBindDevice());
					} else {
						// Keeps the selection on the same device: with A,B,C selected at 2 and
						// index 0 deleted, DevicePosition becomes 1, still C. Deleting an index
						// above the selection changes nothing; at 0 the selection stays 0, which
						// is now the next device.
						if (position <= Commons.DevicePosition) {
							if (Commons.DevicePosition == 0) {
								sp.putInt("position", Commons.DevicePosition);
							} else {
								Commons.DevicePosition = Commons.DevicePosition - 1;
								sp.putInt("position", Commons.DevicePosition);
							}
						}
						Commons.IS_CAMERA = false;
						sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
					}
					ToastUtil.show(BlackListActivity.this, "删除成功");
					finish();
					AnimationUtil.finishAnimation(BlackListActivity.this);
					break;
				default:
					ToastUtil.show(BlackListActivity.this, "服务器异常");
					break;
			}
		}
	};

	public void onEventMainThread(DeleteDevice device) {
		delDevice();
	}

	private void delDevice() {
		// Re-finds the index by MAC because the list may have changed since init; if no match,
		// position keeps its earlier value.
		for (int i = 0; i < Commons.DEVICE.size(); i++) {
			if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
				position = i;
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("确认删除设备？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();

				hm.deleteDeviceUser(new HttpListener<BaseBean<com.obtezo.basebean.Device>>() {
					// Starts at 0; if neither success nor error sets it, 0 reaches UIhandler's
					// default branch.
					private int result;
					@Override
					public void success(BaseBean<com.obtezo.basebean.Device> request) {
						result = request.result;
					}

					@Override
					public void finish() {
						// Forwards whichever code success or error stored as msg.what, so
						// UIhandler handles the reply on the main thread.
						UIhandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception ex, String cause) {
						result = -101;
					}
				}, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());

			}
		});

		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

			case R.id.title_img_right:

				// The popup's boolean flag is true only when the selected device's master field is
				// "1".
				if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
					new PopWindowDevice(BlackListActivity.this, true).showPopupWindow(title_img_right);
				} else {
					new PopWindowDevice(BlackListActivity.this, false).showPopupWindow(title_img_right);
				}

				break;

		}

	}

}
