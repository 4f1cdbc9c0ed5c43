/*
 * Settings screen that shows the app version and a masked phone number, opens the phone, password
 * and about screens, logs out, and checks for, downloads and installs app updates. An update check
 * runs update(), whose server callback fills appAddress, versionCode, uploadContent, isMustUpdate
 * and apkPath and then posts the result code to updateHandler. On code 100 the handler runs
 * checkVersion(), which can open updateDialog(), then showDownloadApkDialog(), then installApk().
 * The download and install steps read those shared fields, so they work only after a check has
 * returned 100. A receiver registered in init() and unregistered in onDestroy() redraws the masked
 * phone number when its broadcast arrives.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Version;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

public class SettingActivity extends BaseActivity {
	private SPUtil sp;
	private TextView tv_version,tv_phonenum;
	// 接收广播
	private PhonenumBroadcast phonenumBroadcast;
	NotificationManager mNotificationManager;
	// 联网请求接口
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Last result code from the version request, or -101 after a request error; the request's
	 * finish() callback hands this value to updateHandler as the message code.
	 */
	private int result;
	// 版本更新
	private String appAddress;
	private File apkFile;
	private String versionCode;
	private String uploadContent = "";
	private String isMustUpdate = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String intentValue = getIntent().getStringExtra("value");
		// The screen opens only when the launching intent carries the extra "value" equal to
		// "value"; otherwise it finishes before the layout is set or the receiver is registered,
		// which is why onDestroy wraps unregisterReceiver in a try.
		if (!"value".equals(intentValue)) {
			finish();
			return;
		}
		setContentView(R.layout.setting_activity);
		initTitle("设置");
		initView();
		initListener();
		init();
	}
	
	/**
	 * Starts as the external storage root; update() replaces it with a file path for each version
	 * once the server answers 100. delApk and the "already downloaded" branches both treat apkPath
	 * as the apk file itself.
	 */
	private String apkPath =  Environment.getExternalStorageDirectory()+"";
	private HttpUtils http = new HttpUtils();
	/** 弹出对话框提示用户下载最新版本 */
	private Dialog apkDownloadDialog;
	/** apk下载Dialog */
	private void showDownloadApkDialog() {
		// Not cancelable, so the user cannot leave mid-download; installApk is what closes it.
		apkDownloadDialog = new Dialog(this, R.style.DefautDialogs);
		apkDownloadDialog.setCancelable(false);
		apkDownloadDialog.show();
		Window window = apkDownloadDialog.getWindow();
		window.setContentView(R.layout.dialog_downloadapk);
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		final TextView tv_current = (TextView) window.findViewById(R.id.tv_current);
		final ProgressBar progess_bar = (ProgressBar) window.findViewById(R.id.progess_bar);
		final Button bt_redownload = (Button) window.findViewById(R.id.bt_redownload);
		L.i("====================appAddress="+appAddress+"+path="+apkPath);
		http.download(appAddress, apkPath, false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				tv_title.setText("开始下载...");
				tv_current.setText("0%");
				bt_redownload.setVisibility(View.GONE);
				progess_bar.setProgress(0);
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress example: current 5,242,880 of total 10,485,760 bytes gives bar 50,
				// title "5.00MB/10.00MB", and the integer division in the percent text also gives
				// 50%.
				progess_bar.setProgress((int)((double)current/(double)total*100));
				tv_title.setText("下载中    "+String.format("%.2f", (double)current/(1024*1024))+"MB/"+String.format("%.2f", (double)total/(1024*1024))+"MB");
				tv_current.setText((int)(current * 100 / total)+"%");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				L.i(arg1);
				// A failure with this exact message is treated as a finished download, so the file
				// already at apkPath is passed to installApk instead of showing the retry button.
				if("maybe the file has downloaded completely".equals(arg1)){
					progess_bar.setProgress(100);
					tv_title.setText("安装包已存在");
					apkFile = new File(apkPath);
					installApk();
				}else{
					ToastUtil.show(SettingActivity.this, "请检查网络连接");
					bt_redownload.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<File> response) {
				bt_redownload.setVisibility(View.GONE);
				tv_title.setText("安装包下载成功");
				apkFile = response.result;
				installApk();
			}
		});
		// Retry deletes the file at apkPath first, so the new download cannot stop at the "already
		// downloaded" case, then repeats the same callbacks as the first download.
		bt_redownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delApk();
				bt_redownload.setVisibility(View.GONE);
				http.download(appAddress, apkPath, false, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						tv_title.setText("开始下载...");
						tv_current.setText("0%");
						bt_redownload.setVisibility(View.GONE);
						progess_bar.setProgress(0);
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						progess_bar.setProgress((int)((double)current/(double)total*100));
						tv_title.setText("下载中    "+String.format("%.2f", (double)current/(1024*1024))+"MB/"+String.format("%.2f", (double)total/(1024*1024))+"MB");
						tv_current.setText((int)(current * 100 / total) + "%");
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if("maybe the file has downloaded completely".equals(arg1)){
							progess_bar.setProgress(100);
							tv_title.setText("安装包已存在");
							apkFile = new File(apkPath);
							installApk();
						}else{
							ToastUtil.show(SettingActivity.this, "请检查网络连接");
							bt_redownload.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<File> response) {
						bt_redownload.setVisibility(View.GONE);
						tv_title.setText("安装包下载成功");
						apkFile = response.result;
						installApk();
					}
				});
			}
		});
	}

	private void delApk(){
		// Also points apkFile at apkPath as a side effect, even when nothing gets deleted.
		apkFile = new File(apkPath);
		if(!apkFile.exists()){
			return;
		}
		apkFile.delete();
	}
	/** 安装apk */
	private void installApk() {
		// The dialog is dismissed first so it closes even when the install is refused below.
		if(apkDownloadDialog!=null){
			apkDownloadDialog.dismiss();
		}
		
		if(apkFile==null){
			return;
		}
		if (!apkFile.exists()) {
			return;
		}
		// A file whose package or signature does not match is deleted, so a later check downloads
		// it again instead of reusing it.
		if (!isSignedLikeInstalledApp(apkFile)) {
			ToastUtil.show(SettingActivity.this, "安装包校验失败");
			apkFile.delete();
			return;
		}
		
		/* 调用系统自带的安装工具，并且为单一任务 */
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri data;
		// Both branches get the URI from UriForFile; on Android 7.0 and later the installer is
		// granted read access to it, and on older versions it starts in a new task.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android7.0
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			data = UriForFile.getUriForFile(SettingActivity.this, apkFile);
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			data = UriForFile.getUriForFile(SettingActivity.this, apkFile);
		}
		i.setDataAndType(data,"application/vnd.android.package-archive");
		startActivity(i);
	}

	/** 校验安装包与当前应用的包名及签名一致 */
	private boolean isSignedLikeInstalledApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo parses the apk on disk; an unparseable file, missing
			// signatures or a different package name all count as a failed check.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order; any
			// exception above also counts as a mismatch.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	private void init() {
		phonenumBroadcast = new PhonenumBroadcast();
		// Listens for the custom "PhonenumBroadcast" action; the receiver re-reads the phone
		// number from Commons, not from the intent.
		registerReceiver(phonenumBroadcast, new IntentFilter("PhonenumBroadcast"));
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private void initView() {
		sp = SPUtil.getInstance(getApplicationContext());
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(HttpManager.getVersionName(this));
		
		// 手机号
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		String phoneNum = Commons.PHONE_NUM;
		// Only an 11-character number is masked, keeping the first 3 and last 4 characters:
		// "13812345678" shows as "138****5678". Any other length leaves the field unchanged.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
			String startPhone = phoneNum.substring(0, 3);
			String endPhone = phoneNum.substring(7, 11);
			tv_phonenum.setText(startPhone + "****" + endPhone);
		}
		
	}

	private void initListener() {
		findViewById(R.id.rl_phonenum).setOnClickListener(this);
		findViewById(R.id.rl_changepsw).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		findViewById(R.id.bt_test).setOnClickListener(this);
	}
	
	public class PhonenumBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				String phoneNum = Commons.PHONE_NUM;
				if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
					return;
				}
				String startPhone = phoneNum.substring(0, 3);
				String endPhone = phoneNum.substring(7, 11);
				tv_phonenum.setText(startPhone + "****" + endPhone);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(phonenumBroadcast);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_phonenum:
			// 手机号
			startActivity(ChangePhoneNumActivity.class);
			AnimationUtil.startAnimation(SettingActivity.this);
			break;
		case R.id.rl_changepsw:
			// 修改密码
			startActivity(ChangePSWActivity.class);
			AnimationUtil.startAnimation(SettingActivity.this);
			break;
		case R.id.rl_about:
			// 关于
			startActivity(AboutActivity.class);
			AnimationUtil.startAnimation(SettingActivity.this);
			break;
		case R.id.rl_update:
			// 检查应用更新
			update();
			break;
		case R.id.rl_logout:
			// 退出登陆
			logout();
			break;
		case R.id.bt_test:
			// 返回
			startActivity(MainTabActivity.class);
			break;
		}
	}

	// 设备更新
	private String mac;

	private void deviceUpdate() {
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
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				MainTabActivity.map.put(1000, "Update");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread tcpSendT = new TcpSendThread(
						MainTabActivity.socket, MainTabActivity.map);
				new Thread(tcpSendT).start();
			}
		};
		thread.start();
	}
	
	private void checkVersion() {
		// The server version is upper-cased and must equal the local version name exactly; any
		// difference, older or newer, opens the update dialog.
		versionCode = versionCode.toUpperCase();
		// 比较服务器版本和当前版本
		if (versionCode.equals(HttpManager.getVersionName(this))) {
			ToastUtil.show(getApplicationContext(), "您使用的是最新版本");
		}else {
			updateDialog();
		}
	}

	// 升级APP
	public void updateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级");
		builder.setCancelable(false);
		try {
			if (uploadContent == null || "".equals(uploadContent)) {
				builder.setMessage("发现新版本，是否升级？");
			} else {
				// The regex "\\\\n" matches a backslash followed by n, so escaped line breaks in
				// the server's text become real line breaks.
				builder.setMessage("发现新版本，是否升级？" + "\n"
						+ uploadContent.replaceAll("\\\\n", "\n"));
			}
		} catch (Exception e) {

		}
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭dialog
				if ("1".equals(isMustUpdate)) {
					dialog.dismiss();
					sendBroadcast(new Intent("ResetSButtonReciver"));
					ActivityManager.getInstance().exit();
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//"1"为强制更新 "0"为普通更新
				if ("1".equals(isMustUpdate)) {
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing置为false，使得Dialog认为自己已经Dismiss，这样才能强制不能关闭Dialog
						field.set(dialog, false);
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
				// Forced and normal updates both start the download here.
				showDownloadApkDialog();
				dialog.dismiss();// 关闭dialog
			}
		});
		builder.show();
	}
	
	private void update() {
		showProgressDialogCancelble();
		hm.getNewVersion(new HttpListener<BaseBean<Version>>() {
			@Override
			public void success(BaseBean<Version> bean) {
				// result is stored before the check so that non-100 codes still reach the handler;
				// the update fields are filled only on 100.
				result = bean.result;
				if (bean.result == 100) {
					appAddress = bean.data.getAppAddress();
					versionCode = bean.data.getVersionCode();
					uploadContent = bean.data.getUploadContent();
					isMustUpdate = bean.data.getIsMustUpdate();
					// Each version gets its own file name, so an apk from an older version is not
					// taken for the new one.
					apkPath = "";
					// Each version gets its own file name. For example, versionCode "2.1" gives
					// .../obteZo7/apk/obteZo72.1.apk.
					apkPath = Environment.getExternalStorageDirectory()+"/iFish7/apk/iFish7"+versionCode+".apk";
				}
			}
			@Override
			public void finish() {
				// Posts whatever result holds at that point, so the handler always runs and closes
				// the progress dialog.
				updateHandler.sendEmptyMessage(result);
			}
			@Override
			public void error(Exception e, String msg) {
				// -101 makes the handler show the network error toast.
				result = -101;
			}
		});
	}
	
	
	
	
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened in update() is closed first, whatever the code.
			dismissProgressDialogCancelble();
			switch (msg.what) {
			case 100:
				// 版本号比较
				checkVersion();
				break;
			case 101:
				// 失败
				ToastUtil.show(getApplicationContext(), "请求失败");
				break;
			case 302:
				// 未知操作
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			// On 301 the shared login state in Commons is cleared and the app returns to the
			// loading screen, and this screen is finished.
			case 301:
				// 请求验证失败 重新登陆
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				// 关闭菜单
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case -101:
				// 网络连接失败
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			// Any code not listed above, 0 included, is reported as a server error.
			default:
				// 服务器异常
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};
	
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setTitle("提示");
		builder.setMessage("确认退出登录？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 通知栏全部消失
				mNotificationManager.cancelAll();
				// 清空本地登录数据
				sp.clear();
				Commons.clean();
				sendBroadcast(new Intent("ResetSButtonReciver"));
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				P2PHandler.getInstance().p2pDisconnect();
				startActivity(LoginActivity.class);
				AnimationUtil.startAnimation(SettingActivity.this);
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
