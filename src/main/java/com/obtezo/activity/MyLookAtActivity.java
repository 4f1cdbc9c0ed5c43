/*
 * Shows the user's caretaking shop, read from Commons.SHOP2, above a list of cameras backed by the
 * shared Commons.CAMERA list, and lets the user switch a camera's caretaking on or off or end the
 * caretaking relation. LookAtCamera, RefreshCamera and DeleteMyLookAt events arrive over EventBus
 * in the onEventMainThread overloads. Each request goes through HttpManager with a listener that
 * stores the server result code (or -101 on error), then on finish posts that code to a Handler.
 * The Handler dismisses the progress dialog and either updates the list or shows a toast. The
 * position field carries the chosen camera index from the event to its Handler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.adapter.MyLookAtAdapter;
import com.obtezo.basebean.BannerBean;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteMyLookAt;
import com.obtezo.basebean.LookAtCamera;
import com.obtezo.basebean.RefreshCamera;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.MyListView;
import com.obtezo.view.PopWindowMyLookAt;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class MyLookAtActivity extends BaseActivity {

	private ImageView iv_head;
	private TextView tv_name, tv_address, title_text_right;
	private MyListView lv_listview;
	private MyLookAtAdapter myLookAtAdapter;
	private HttpManager hm = HttpManager.getInstance();
	private Dialog lookDialog;
	private RelativeLayout rl_hint;
	// 是否从监控页进入
	private boolean mMonitorActivity = false;
	/**
	 * Index into Commons.CAMERA of the camera being switched; each LookAtCamera event overwrites
	 * it, and onHandler, offHandler and the off dialog all use whatever index was set last.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylookat_activity);
		initTitle("我的看护");
		// initView must run before initListener and initData, because they use title_text_right
		// and lv_listview, which are found there.
		initView();
		initListener();
		initData();

		// 注册EventBus
		EventBus.getDefault().register(this);
		// 是否从监控页进入
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity",
				false);

	}

	/**
	 * Status "1" asks to switch caretaking on and sends the request at once; any other status
	 * opens a confirmation dialog before switching off.
	 */
	public void onEventMainThread(LookAtCamera lookAt) {
		if ("1".equals(lookAt.status)) {
			// A camera whose isActive is not "1" is rejected locally with a toast and no request
			// is sent.
			if (!"1".equals(Commons.CAMERA.get(lookAt.position).isActive)) {
				ToastUtil.show(this, "请先激活摄像头");
				return;
			}
			showProgressDialog();
			position = lookAt.position;
			try {
				hm.onoffLook(new HttpListener<BaseBean<ShopsInfo>>() {
					// Starts at 0, so if neither success nor error runs before finish, the handler
					// falls to the default failure toast.
					private int result;

					@Override
					public void success(BaseBean<ShopsInfo> results) {
						result = results.result;
					}

					@Override
					public void finish() {
						onHandler.sendEmptyMessage(result);
					}

					@Override
					public void error(Exception e, String data) {
						// -101 is a local marker for a failed request, which the handler matches
						// with the network-check toast.
						result = -101;
					}

				}, Commons.USER.getUserId(),
						Commons.CAMERA.get(lookAt.position).cameraId, "1");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			position = lookAt.position;
			showOffLookDialog();
		}
	}

	/**
	 * Handles the reply to switching on: code 100 sets the camera at position to isLook "1" and
	 * redraws the list; 101, 210 and -101 get their own toasts, and any other code gets the
	 * generic failure toast.
	 */
	Handler onHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				Commons.CAMERA.get(position).isLook = "1";
				myLookAtAdapter.notifyDataSetChanged();
				break;
			case 101:
				ToastUtil.show(MyLookAtActivity.this, "操作失败 请重试");
				break;
			case 210:
				ToastUtil.show(MyLookAtActivity.this, "摄像头不存在");
				break;
			case -101:
				ToastUtil.show(MyLookAtActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(MyLookAtActivity.this, "操作失败 请重试");
				break;
			}
		}
	};

	/**
	 * Uses the same codes as onHandler, but on 100 it also closes the confirmation dialog and sets
	 * isLook to "0"; on any failure the dialog stays open for another try.
	 */
	Handler offHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				lookDialog.dismiss();
				Commons.CAMERA.get(position).isLook = "0";
				myLookAtAdapter.notifyDataSetChanged();
				break;
			case 101:
				ToastUtil.show(MyLookAtActivity.this, "操作失败 请重试");
				break;
			case 210:
				ToastUtil.show(MyLookAtActivity.this, "摄像头不存在");
				break;
			case -101:
				ToastUtil.show(MyLookAtActivity.this, "请检查网络连接");
				break;
			default:
				ToastUtil.show(MyLookAtActivity.this, "操作失败 请重试");
				break;
			}
		}
	};

	private void showOffLookDialog() {
		// A new dialog is built on every call and kept in lookDialog so offHandler can dismiss it
		// after success.
		lookDialog = new Dialog(this, R.style.HOLOMyDialogs);
		lookDialog.setContentView(R.layout.dialog_look);
		lookDialog.show();
		Button bt_submit = (Button) lookDialog.findViewById(R.id.bt_submit);
		Button bt_cancel = (Button) lookDialog.findViewById(R.id.bt_cancel);

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookDialog.dismiss();
			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				try {
					// Sends "0" to switch off the camera at the stored position, where the on path
					// sends "1".
					hm.onoffLook(new HttpListener<BaseBean<ShopsInfo>>() {
						private int result;

						@Override
						public void success(BaseBean<ShopsInfo> results) {
							result = results.result;
						}

						@Override
						public void finish() {
							offHandler.sendEmptyMessage(result);
						}

						@Override
						public void error(Exception e, String data) {
							result = -101;
						}

					}, Commons.USER.getUserId(), Commons.CAMERA.get(position).cameraId,
							"0");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 刷新摄像头列表EventBus
	public void onEventMainThread(RefreshCamera lookAt) {
		// The adapter holds Commons.CAMERA itself, so a redraw picks up changes made to that list;
		// the empty hint is then re-evaluated because the row count may have changed.
		if (myLookAtAdapter != null) {
			myLookAtAdapter.notifyDataSetChanged();
		}
		Hint();
	}

	private void initData() {
		// Screen width in pixels is passed to the adapter together with the shared camera list.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScrennWidth = dm.widthPixels;
		myLookAtAdapter = new MyLookAtAdapter(this, Commons.CAMERA,
				mScrennWidth);
		lv_listview.setAdapter(myLookAtAdapter);
		Hint();
	}

	// 没有数据
	private void Hint() {
		// For example, a count of 0 shows the empty-state layout and a count of 3 hides it.
		if (lv_listview.getCount() <= 0) {
			rl_hint.setVisibility(View.VISIBLE);
		} else {
			rl_hint.setVisibility(View.GONE);
		}
	}

	private void initView() {
		iv_head = (ImageView) findMyViewById(R.id.iv_head);
		tv_name = (TextView) findMyViewById(R.id.tv_name);
		tv_address = (TextView) findMyViewById(R.id.tv_address);
		lv_listview = (MyListView) findMyViewById(R.id.lv_listview);
		rl_hint = (RelativeLayout) findMyViewById(R.id.rl_hint);
		title_text_right = (TextView) findMyViewById(R.id.title_text_right);
		title_text_right.setText("管理");

		// The avatar URL is HttpManager.HEAD_URL plus the shop's userImg, and a failed load shows
		// ic_error.
		Picasso.with(this).load(HttpManager.HEAD_URL + Commons.SHOP2.userImg)
				.error(R.drawable.ic_error).into(iv_head);
		tv_name.setText(Commons.SHOP2.shopsName);
		// Province, city, area and street are joined with no separators.
		tv_address.setText(Commons.SHOP2.shopsProvince + Commons.SHOP2.shopsCity
				+ Commons.SHOP2.shopsArea + Commons.SHOP2.shopsAddress);
	}

	private void initListener() {
		// All these clicks go to this activity's onClick, which switches on the view id.
		findViewById(R.id.iv_call).setOnClickListener(this);
		findViewById(R.id.iv_chat).setOnClickListener(this);
		findViewById(R.id.rl_buy).setOnClickListener(this);
		findViewById(R.id.rl_bind).setOnClickListener(this);

		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.rl_right).setOnClickListener(this);
		title_text_right.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register in onCreate, so events stop reaching a
		// finished activity.
		super.onDestroy();
		// 解除EventBus
		EventBus.getDefault().unregister(this);
	}

	/** 购买摄像头 */
	private void buyCamera() {
		// Opens the in-app web view activity with HttpManager's camera purchase URL.
		Intent intent = new Intent(this, WebViewTaobaoActivity.class);
		intent.putExtra("url", HttpManager.BuyCameraTaobao_URL);
		startActivity(intent);
		AnimationUtil.startAnimation(this);
	}

	/**
	 * 实体物理返回键
	 */
	@Override
	public void onBackPressed() {
		// When entered from the monitor page, that page is started again before this one finishes,
		// so back leads there.
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
		finish();
		AnimationUtil.finishAnimation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击拨打电话
		case R.id.rl_left:
			// ACTION_DIAL only fills the dialer with the shop phone number; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + Commons.SHOP2.shopsPhone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		// 点击绑定摄像头
		case R.id.rl_bind:
			startActivity(NextBindCameraActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		// 点击购买摄像头
		case R.id.rl_buy:
			buyCamera();
			break;

		// 点击返回键
		case R.id.title_img:
			// Same path as onBackPressed.
			if (mMonitorActivity) {
				startActivity(MonitorActivity.class);
			}
			finish();
			AnimationUtil.finishAnimation(this);
			break;
		// 点击管理
		case R.id.title_text_right:
			new PopWindowMyLookAt(this).showPopupWindow(title_text_right);
			break;
		}
	}

	// 删除看护
	public void onEventMainThread(DeleteMyLookAt delete) {
		// Each DeleteMyLookAt event asks for confirmation; only the positive button calls
		// removeLook, and cancel just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setTitle("提示");
		alertDialog.setCancelable(true);
		alertDialog
				.setMessage("解除看护后，该商家将不再为您看护，您可以在看护列表中重新选择一个商家。确定解除吗？");
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						removeLook();

						dialog.dismiss();

					}
				});
		alertDialog.show();
	}

	//取消绑定
	public Handler UIHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				Commons.SHOP2 = null;
				ToastUtil.show(getApplicationContext(), "解除看护成功");
				finish();
				AnimationUtil.finishAnimation(MyLookAtActivity.this);

				if (mMonitorActivity) {
					startActivity(MonitorActivity.class);
				}
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			case 400:
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			}
		}

	};

	private void removeLook() {
		showProgressDialog();
		try {
			// Sends only the user id and follows the same success, error and finish pattern as the
			// camera switches; since UIHander has no -101 case, a network error ends in the
			// generic failure toast.
			hm.removeLook(new HttpListener<BaseBean<BannerBean>>() {
				private int result;

				@Override
				public void success(BaseBean<BannerBean> results) {
					this.result = results.result;
				}

				@Override
				public void error(Exception e, String data) {
					result = -101;
				}

				@Override
				public void finish() {
					UIHander.sendEmptyMessage(result);
				}

			}, Commons.USER.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
