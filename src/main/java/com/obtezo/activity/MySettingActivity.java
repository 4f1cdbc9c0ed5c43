/*
 * Settings screen that sends row taps to other screens, deletes or switches the account, and runs
 * an in-app update. The update starts in update(), whose server result code goes through
 * updateHandler; code 100 leads to checkVersion, then updateDialog, then showDownloadApkDialog,
 * which downloads to apkPath and hands off to installApk. Permission detours leave this flow and
 * come back through onActivityResult (requests 300 and 301) or onRequestPermissionsResult (302).
 * The fields appAddress, versionCode, uploadContent, isMustUpdate and apkPath are set by update's
 * success callback and read by every later step, so those steps rely on a successful query first.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.FinishMainActivity;
import com.obtezo.basebean.Version;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;

public class MySettingActivity extends BaseActivity {
	/**
	 * Number of taps on the title that opens the phone info screen; the counter then goes back to
	 * zero.
	 */
	private static final int MAX_CLICKS = 10;
	NotificationManager mNotificationManager;
	private Dialog apkDownloadDialog;
	private SPUtil sp;
	private TextView tvDebug;
	private HttpManager hm = HttpManager.getInstance();
	private String appAddress = "";// apk下载地址
	/**
	 * Stays empty until a version query returns 100; checkVersion later stores an upper-cased copy
	 * back here.
	 */
	private String versionCode = "";// 服务器版本号
	private String uploadContent = "";// 升级提示内容
	/**
	 * Only the exact string "1" counts as a forced update, in both buttons of updateDialog.
	 */
	private String isMustUpdate = "";// 是否必须升级
	private HttpUtils http = new HttpUtils();
	private File apkFile;
	/**
	 * Starts as the external storage root; update() replaces it with a file path for the server
	 * version, and delApk and the "already exists" branches read it.
	 */
	private String apkPath = "" + Environment.getExternalStorageDirectory();

	private int clickCount = 0; // 当前点击次数
	/**
	 * Built with the no-argument constructor on the activity's thread, so result codes posted from
	 * network callbacks are handled on that thread.
	 */
	public Handler updateHandler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every code, failures included, ends the spinner that
			// update() shows.
			dismissProgressDialogCancelble();

			switch (msg.what)

			{
			// -101 is what the listeners' error callbacks store.
			case -101:
				ToastUtil.show(MySettingActivity.this, "请检查网络连接");
				break;

			case 101:
				ToastUtil.show(MySettingActivity.this, "请求失败");
				break;

			// Only the version query posts 100 here, because exitAccount handles 100 itself in
			// finish().
			case 100:
				checkVersion();
				break;

			case 302:
				ToastUtil.show(MySettingActivity.this, "未知操作");
				break;

			// Any other code ends here, including 0, the listener's initial result if neither
			// success nor error set it.
			default:
				ToastUtil.show(MySettingActivity.this, "服务器异常");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mysetting_activity);

		initTitle("设置");

		sp = SPUtil.getInstance(getApplicationContext());

		initListener();

		init();
		initDebug();
	}

	private void openPhoneInfo(View view) {
		// 直接进入详细调试界面
		Intent intent = new Intent(MySettingActivity .this, PhoneInfoActivity.class);
		startActivity(intent);
	}

	private void initDebug() {
		// The title text set by initTitle doubles as the hidden entry to the debug screen.
		tvDebug = findViewById(R.id.title_text);

		tvDebug.setOnClickListener(v -> {

			clickCount++; // 增加点击次数

			// Taps are not time-limited: tap 10 opens the screen and resets, so tap 20 opens it
			// again.
			if (clickCount == MAX_CLICKS) {
				startNewActivity();
				// 重置点击次数
				clickCount = 0;
			}
		});
	}

	private void startNewActivity() {
		Intent intent = new Intent(this, PhoneInfoActivity.class);

		startActivity(intent);

	}

	private void init() {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The installed version name is shown with the "当前版本: " prefix, for example "当前版本: 1.0.3".
		String versionName = HttpManager.getVersionName(this);
		TextView tv = (TextView) findMyViewById(R.id.tv_current_version);
		String tmp = String.format("当前版本: %s", versionName);
		tv.setText(tmp);
	}

	private void initListener() {

		// These rows are handled by this activity's onClick; the account-deletion text below uses
		// its own lambda instead.
		findViewById(R.id.rl_changenum).setOnClickListener(this);
		findViewById(R.id.rl_changepsw).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		findViewById(R.id.rl_devicerestart).setOnClickListener(this);
		findViewById(R.id.rl_devicereset).setOnClickListener(this);
		findViewById(R.id.rl_bindphone).setOnClickListener(this);
		// 注销账号
		findViewById(R.id.tv_exit).setOnClickListener(view -> {
			exitAccount();
		});
		// 显示cid
		TextView cid = (TextView) findViewById(R.id.cid);
		// Shows the push client id that PushManager returns for this context.
		cid.setText(PushManager.getInstance().getClientid(this));
	}

	private void exitAccount() {

		// Confirms first, then sends the unregister request with the current user id; the result
		// either wipes local state or goes to updateHandler as a toast.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		dialog.setCancelable(true);
		dialog.setTitle("提示");
		dialog.setMessage("执行注销账号，您账号下的所有信息将从该平台彻底删除，且无法恢复，是否继续注销账户？");
		dialog.setNegativeButton("取消", (dialog12, which) -> {
		    dialog12.dismiss();
		});
		dialog.setPositiveButton("继续注销", (dialog1, which) -> {
            dialog1.dismiss();
			hm.unregister(new HttpListener<BaseBean<Object>>() {

				// Each request gets a fresh listener, so result starts at 0 and only reflects this
				// call.
				private int result;

				@Override
				public void success(BaseBean<Object> tBean) {
					result = tBean.result;

				}

				@Override
				public void finish() {

					// Local preferences and Commons state are cleared only after the server
					// returns 100; any other code leaves the user signed in and shows a toast.
					if (100 == result) {
						SPUtil.getInstance(MySettingActivity.this).clear();
						Commons.clean();
						exitAccountSuccess();// 退出APP

					} else
						updateHandler.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception e, String content) {
					result = -101;
				}
			}, Commons.USER.getUserId());
		});
        // Commons.USER is read here and in the request, so a user must be set before this dialog
        // is built.
        L.i("jjia-------userId----" +Commons.USER.getUserId());
        dialog.show();

	}

	private void exitAccountSuccess() {
		// Because this dialog is cancelable, closing it without tapping the button leaves the app
		// running with its data already cleared.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		dialog.setCancelable(true);
		dialog.setTitle("提示");
		dialog.setMessage("账户注销成功，退出APP");
		dialog.setPositiveButton("退出", (dialog13, which) -> {
			dialog13.dismiss();
			// The P2P session is dropped before ActivityManager exits the app.
			P2PHandler.getInstance().p2pDisconnect();
			ActivityManager.getInstance().exit();
		});
		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty ISWXLOGINPHONENO hides the bind-phone row; rechecking on every resume
		// applies a value written while another screen was in front.
		String ISWXLOGINPHONENO = sp.getString("ISWXLOGINPHONENO", "");
		if (!TextUtils.isEmpty(ISWXLOGINPHONENO)) {
			findViewById(R.id.rl_bindphone).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_bindphone).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 检查版本号
	 */
	private void update() {
		// The spinner shown here is dismissed by updateHandler once finish() posts the result.
		showProgressDialogCancelble();
		hm.getNewVersion(new HttpListener<BaseBean<Version>>() {

			private int result;

			@Override
			public void success(BaseBean<Version> tBean) {
				result = tBean.result;
				// Version fields change only on 100; any other code keeps the earlier values.
				if (result == 100) {
					appAddress = tBean.data.getAppAddress();

					versionCode = tBean.data.getVersionCode();
					uploadContent = tBean.data.getUploadContent();
					isMustUpdate = tBean.data.getIsMustUpdate();
					apkPath = "";
					// For example, versionCode "2.1.0" gives <external
					// storage>/obteZo7/apk/obteZo72.1.0.apk.
					apkPath = Environment.getExternalStorageDirectory() + "/"
                            + "obteZo7"
							+ "/apk/"
							+"obteZo7"
							+ versionCode + ".apk";
				}
			}

			@Override
			public void finish() {
				// Posts whatever result holds: the server code, or -101 after an error.
				updateHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String content) {
				result = -101;
			}
		});
	}

	private void checkVersion() {

		// The upper-cased value is written back to the field; apkPath was already built from the
		// original text.
		versionCode = versionCode.toUpperCase();

		int servercode = AppUtil.getVersionValue(versionCode);
		String version = HttpManager.getVersionName(this);

		int appCode = AppUtil.getVersionValue(version);
		L.i("jia---------servercode--" + servercode);
		L.i("jia---------appCode--" + appCode);
		// Both versions are turned into ints by AppUtil.getVersionValue; an installed value equal
		// to or above the server value counts as current.
		if (appCode >= servercode) {
			ToastUtil.show(this, "您使用的是最新版本");
		} else {
			updateDialog();
		}
	}

	public void updateDialog() {
		// Not cancelable, so the back key cannot close it; one of the two buttons has to be
		// chosen.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本，是否升级？");
		builder.setCancelable(false);

		try {
			if (uploadContent != null && !"".equals(uploadContent)) {
				// The server text holds the literal two characters backslash and n; the regex
				// matches that pair and replaces it with a real line break, so typed "Fix\nNew"
				// becomes two lines.
				builder.setMessage(uploadContent.replaceAll("\\\\n", "\n"));
			} else {
				builder.setMessage("");
			}
		} catch (Exception e) {
			// 字符串处理异常
		}

		builder.setNegativeButton("取消", (dialog, which) -> {

			// For a forced update, Cancel clears notifications, drops the P2P link and exits the
			// app; for an optional one the button only closes the dialog.
			if ("1".equals(isMustUpdate)) {
				dialog.dismiss();
				mNotificationManager.cancelAll();
				P2PHandler.getInstance().p2pDisconnect();
				ActivityManager.getInstance().exit();
			}

		});
		builder.setPositiveButton("确定",
				(dialog, which) -> {

					//点击确定
					if ("1".equals(isMustUpdate)) {
						// For forced updates the dialog superclass's private mShowing field is set
						// to false by reflection before dismiss; any exception here is ignored and
						// the download still starts.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
							dialog.dismiss();
						} catch (Exception e) {
						}
					}

					// Forced and optional updates both reach the download from here.
					showDownloadApkDialog();
					dialog.dismiss();
				});
		builder.show();
	}

	/**
	 * 展示下载框
	 */
	private void showDownloadApkDialog() {

		// Also re-entered from permission results (301 and 302), so permission is checked on each
		// call and the method returns with no dialog while it is missing.
		LogUtils.d("LHD 展示下载框");

		boolean checkFilePermission = PermissionHelper.checkFilePermission(this);// 文件管理

		LogUtils.d("LHD 是否具有文件管理权限：" + checkFilePermission);

		if (!checkFilePermission) {
			// On Android 11 and later the all-files access settings page for this package opens;
			// older versions request WRITE_EXTERNAL_STORAGE at runtime.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

				// 请求MANAGE_EXTERNAL_STORAGE 权限

				LogUtils.d("LHD 请求MANAGE_EXTERNAL_STORAGE权限");

				Intent intent = new Intent(
						"android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");

				intent.addCategory("android.intent.category.DEFAULT");

				intent.setData(Uri.parse(String.format("package:%s",
						getApplicationContext().getPackageName())));
				startActivityForResult(intent, 301);

			} else {
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						302);
			}
			return;
		}

		// Held in a field so installApk can dismiss it; not cancelable while downloading.
		apkDownloadDialog = new Dialog(this, R.style.DefautDialogs);
		apkDownloadDialog.setCancelable(false);
		apkDownloadDialog.show();
		Window downDialog = apkDownloadDialog.getWindow();
		downDialog.setContentView(R.layout.dialog_downloadapk);
		final TextView tv_title = (TextView) downDialog
				.findViewById(R.id.tv_title);
		final TextView tv_current = (TextView) downDialog
				.findViewById(R.id.tv_current);
		final ProgressBar progess_bar = (ProgressBar) downDialog
				.findViewById(R.id.progess_bar);
		final Button bt_redownload = (Button) downDialog
				.findViewById(R.id.bt_redownload);
		L.i("====================appAddress=" + appAddress
				+ "+path=" + apkPath);
		// Downloads appAddress into apkPath; the callbacks drive the title, percent text, progress
		// bar and retry button.
		http.download(appAddress, apkPath, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						tv_title.setText("开始下载...");
						tv_current.setText("0%");
						bt_redownload.setVisibility(View.GONE);
						progess_bar.setProgress(0);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Progress is the fraction times 100; for example 3 MB of 12 MB gives 25.
						progess_bar
								.setProgress((int) (((double) current / (double) total) * 100));

						// Bytes become megabytes with two decimals; for example 5,242,880 bytes
						// gives "5.00".
						String cu = String.format("%.2f", current / (1024.0 * 1024.0));
						String to = String.format("%.2f", total / (1024.0 * 1024.0));
						tv_title.setText("下载中    " + cu + "MB" + "/" + to + "MB");
						// Multiplying before the long division keeps small fractions: 1 byte of 3
						// gives 33, not 0.
						tv_current.setText((int) (current * 100 / total) + "%");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						L.i(arg1);
						// This message is taken as a file already fully present, so the file at
						// apkPath is installed instead of showing an error.
						if ("maybe the file has downloaded completely"
								.equals(arg1)) {
							progess_bar.setProgress(100);
							tv_title.setText("安装包已存在");
							apkFile = new File(apkPath);
							installApk();
						} else {
							ToastUtil.show(MySettingActivity.this, "请检查网络连接");
							bt_redownload.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<File> result) {
						bt_redownload.setVisibility(View.GONE);
						tv_title.setText("安装包下载成功");
						// The library's result object holds the downloaded file, which installApk
						// reads.
						apkFile = result.result;
						installApk();
					}
				});

		bt_redownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes any file at apkPath first, then restarts the download with callbacks
				// that match the first attempt.
				delApk();
				bt_redownload.setVisibility(View.GONE);
				http.download(appAddress, apkPath, false, false,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								super.onStart();
								tv_title.setText("开始下载...");
								tv_current.setText("0%");
								bt_redownload.setVisibility(View.GONE);
								progess_bar.setProgress(0);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								progess_bar
										.setProgress((int) (((double) current / (double) total) * 100));

                                String cu = String.format("%.2f", current / (1024.0 * 1024.0));
                                String to = String.format("%.2f", total / (1024.0 * 1024.0));
								tv_title.setText("下载中    " + cu + "MB" + "/" + to
										+ "MB");
								tv_current.setText((int) (current * 100 / total)
										+ "%");
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								if ("maybe the file has downloaded completely"
										.equals(arg1)) {
									progess_bar.setProgress(100);
									tv_title.setText("安装包已存在");
									apkFile = new File(apkPath);
									installApk();
								} else {
									ToastUtil.show(MySettingActivity.this,
											"请检查网络连接");
									bt_redownload.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<File> result) {
								bt_redownload.setVisibility(View.GONE);
								tv_title.setText("安装包下载成功");
								apkFile = result.result;
								installApk();
							}
						});
			}
		});

	}

	private void delApk() {
		// Also points apkFile at apkPath, even when no file exists there.
		apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		apkFile.delete();
	}

	private void installApk() {
		// The download dialog closes first; with no file or a missing file the method then returns
		// without a message.
		if (apkDownloadDialog != null) {
			apkDownloadDialog.dismiss();
		}
		if (null == apkFile) {
			return;
		}
		if (!apkFile.exists()) {
			return;
		}

		// On Android 8 and later, without install permission, the unknown-sources settings page
		// opens with request 300, and onActivityResult calls installApk again on RESULT_OK.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !getPackageManager().canRequestPackageInstalls()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setCancelable(true);
			builder.setMessage("需要打开允许来自此来源，请去设置中开启此权限");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri packageUri = Uri.parse("package:" + getPackageName());
					// 注意这个是8.0新API
					Intent intent = new Intent(
							Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
							packageUri);
					startActivityForResult(intent, 300);
				}
			});
			builder.show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;

			// Both branches get the Uri from UriForFile; Android 7 and later add the read-grant
			// flag, older versions add the new-task flag.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = UriForFile.getUriForFile(this, apkFile);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				uri = UriForFile.getUriForFile(this, apkFile);
			}

			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 300 needs RESULT_OK, while 301 is judged by checking the file permission again,
		// not by resultCode.
		if (resultCode == RESULT_OK && requestCode == 300) {

			installApk();

		} else if (requestCode == 301) {

			boolean isHas = PermissionHelper.checkFilePermission(this);

			if (isHas) {
				showDownloadApkDialog();
			} else {
				if (apkDownloadDialog != null) {
					apkDownloadDialog.dismiss();
				}

				ToastUtil.show(this,
						"必须允许文件管理权限才能下载更新APP，请前往APP管理界面手动授权");
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant leads back into the download; a denial does nothing more here.
		if (requestCode == 302 && PermissionHelper.checkFilePermission(this)) {
			showDownloadApkDialog();
		}
	}

	private void logout() {

		// On confirm, clears notifications, stored preferences and Commons state, drops the P2P
		// link, opens login, and posts FinishMainActivity on EventBus for any subscriber to act
		// on.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MySettingActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确认切换帐号并且重新登录？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mNotificationManager.cancelAll();// 清楚通知
						SPUtil.getInstance(MySettingActivity.this).clear();
						Commons.clean();
						P2PHandler.getInstance().p2pDisconnect();
						startActivity(new Intent(MySettingActivity.this,
                                LoginActivity.class));
						AnimationUtil.startAnimation(MySettingActivity.this);
						finish();
						EventBus.getDefault().post(new FinishMainActivity());

					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The base class handles the view first; ids with no case here do nothing more.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_bindphone:// 绑定手机号
			intent.setClass(MySettingActivity.this,
                    BindPhoneActivity.class);
			// BindPhoneActivity receives the extra "login" with the value "login".
			intent.putExtra("login", "login");
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.rl_changenum:// 切换手机号
			intent.setClass(MySettingActivity.this,
                    ChangePhoneNumActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;

		case R.id.rl_changepsw:// 切换登录密码
			intent.setClass(MySettingActivity.this,
                    ChangePSWActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;

		// 删除
		case R.id.rl_devicereset:
			intent.setClass(MySettingActivity.this,
                    DeviceReSetActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		// 重启
		case R.id.rl_devicerestart:
			intent.setClass(MySettingActivity.this,
                    DeviceRestartActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.rl_logout:// 切换帐号
			logout();
			break;
		case R.id.rl_update:// 版本更新
			update();
			break;
		}
	}

}
