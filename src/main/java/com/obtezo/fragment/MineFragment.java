/*
 * Shows the personal tab: nickname, avatar, gold, grade and the count of unfinished gold tasks,
 * and routes taps on its rows to other screens. onCreateView inflates the layout, binds the views
 * and click handling, and builds a camera permission helper that guards the scanner entry. A
 * version check runs from update() through a network callback into updateHandler, which may open
 * an upgrade dialog. That dialog downloads an APK to apkPath and passes it to the system installer
 * only when its package name and signatures match the running app. Fields such as appAddress,
 * versionCode, uploadContent, isMustUpdate, apkPath and apkFile carry state from one of these
 * steps to the next.
 */
package com.obtezo.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obtezo.activity.AboutActivity;
import com.obtezo.activity.CaptureActivity;
import com.obtezo.activity.DeviceInstructionActivity;
import com.obtezo.activity.LoadingActivity;
import com.obtezo.activity.LoginActivity;
import com.obtezo.activity.MineActivity;
import com.obtezo.activity.MyGoldActivity;
import com.obtezo.activity.MyGoldTasksActivity;
import com.obtezo.activity.MyLevelValueActivity;
import com.obtezo.activity.MyLookAtActivity;
import com.obtezo.activity.MyLookAtNullActivity;
import com.obtezo.activity.MySettingActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TellObtezoActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.FinishMainActivity;
import com.obtezo.basebean.LoadHeadImage;
import com.obtezo.basebean.MineNewInfo;
import com.obtezo.basebean.Version;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ImageKtUtil;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WeChatManager;
import com.obtezo.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class MineFragment extends BaseV4Fragment{
	private View v;
	private TextView title_text;
	private HttpManager hm = HttpManager.getInstance();
	private TextView tv_username;
	private CircleImageView iv_head;
	private CircleImageView iv_newInfo;
	private TextView tv_grade;
	private TextView tv_gold;
	private TextView tv_task;
	/**
	 * Filled by a successful update() response and read later by the download callbacks and the
	 * upgrade dialog; they start empty so string calls on them do not see null.
	 */
	private String appAddress = "";
	private String versionCode = "";
	private String uploadContent = "";
	private String isMustUpdate = "";
	NotificationManager mNotificationManager;
	private Dialog apkDownloadDialog;
	private HttpUtils http = new HttpUtils();
	private File apkFile;
	/**
	 * Starts as the external storage root and is replaced by update() with a per-version file
	 * path, so download, delete and install all work on the same path.
	 */
	private String apkPath = Environment.getExternalStorageDirectory()+"";
	private PermissionHelper permissionHelper;

	/**
	 * Kept as a field so the same array is used both to build permissionHelper and to check the
	 * grant in onClick.
	 */
	String[] permission;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		L.i(this.getClass().getName()+"----------------onCreateView");
		// The view is kept in the field v because initTitle, initView and initListener all look up
		// children through it, so it must be inflated before they run.
		v = inflater.inflate(R.layout.mine_fragment, null);
		initTitle("我的");
		initView();
		loadHeadImage();
		initListener();
		permission = new String[] {
				Manifest.permission.CAMERA
		};
		// The helper gets this fragment, the camera permission and request code 250; getPermission
		// later asks it to run the request and report back through callbacks.
		permissionHelper = new PermissionHelper(this, permission, 250);
		return v;
	}
	private void loadHeadImage() {
		// Any exception is swallowed, for example when Commons.USER is null while building the log
		// line, so a missing profile never breaks view creation.
		try {
			SPUtil sp = SPUtil.getInstance(getActivity());
			String imgName = sp.getString("WXIMAGE");//微信端头像
			AppUtil.setHeader(getActivity(), iv_head, imgName);
			L.d("用户头像="+HttpManager.HEAD_URL+Commons.USER.getUserImg());
		} catch (Exception e) {}
	}
	/**
	 * EventBus calls this on the main thread when a LoadHeadImage event is posted while the
	 * fragment is registered, so the avatar is reloaded from the stored value.
	 */
	public void onEventMainThread(LoadHeadImage image){
		loadHeadImage();
	}
	private void showDownloadApkDialog(){
		// The dialog cannot be cancelled, so it stays until installApk dismisses it or the retry
		// path downloads again.
		apkDownloadDialog = new Dialog(getActivity(), R.style.DefautDialogs);
		apkDownloadDialog.setCancelable(false);
		apkDownloadDialog.show();
		
		Window window = apkDownloadDialog.getWindow();
		window.setContentView(R.layout.dialog_downloadapk);
		
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		final TextView tv_current = (TextView) window.findViewById(R.id.tv_current);
		final ProgressBar progess_bar = (ProgressBar) window.findViewById(R.id.progess_bar);
		final Button bt_redownload = (Button) window.findViewById(R.id.bt_redownload);
		L.i("====================appAddress="+appAddress+"+path="+apkPath);
		// Downloads appAddress into apkPath. Both boolean flags are false, which in xUtils turns
		// off resume and auto-rename, so the file keeps the exact path that installApk and delApk
		// use.
		http.download(appAddress, apkPath, false, false
				, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				tv_title.setText("开始下载...");
				tv_current.setText(0	 + "%");
				bt_redownload.setVisibility(View.GONE);
				progess_bar.setProgress(0);
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Percent is current over total times 100; for example 5242880 of 20971520 bytes
				// gives 25, and the title shows 5.00MB/20.00MB.
				progess_bar.setProgress((int) ((double)current / total * 100));
				String currentSize = String.format("%.2f",current/1024.0/1024.0);
				String totalSize = String.format("%.2f",total/1024.0/1024.0);
				tv_title.setText("下载中    "+currentSize+"MB/"+totalSize+"MB");	
				// Here the percent uses long arithmetic before the cast, so 5242880 * 100 /
				// 20971520 is also 25; the fraction is cut off, not rounded.
				tv_current.setText((int) (current * 100 / total) + "%");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// xUtils reports this message when the target file is already complete, so it is
				// handled as a finished download and the existing file at apkPath is installed.
				if("maybe the file has downloaded completely".equals(msg)){
					progess_bar.setProgress(100);
					tv_title.setText("安装包已存在");
					apkFile = new File(apkPath);
					installApk();//安装
				}else{
					// Any other failure leaves the dialog open and shows the retry button, which
					// is the only way to try again because the dialog cannot be cancelled.
					ToastUtil.show(getActivity(), "请检查网络连接");
					bt_redownload.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<File> info) {
				bt_redownload.setVisibility(View.GONE);
				tv_title.setText("安装包下载成功");
				apkFile = info.result;
				installApk();//安装
			}
		});
		bt_redownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old file is removed first so the new download starts from an empty path and
				// does not meet the already-complete case from a partial or bad file.
				delApk();//先删除原有的的包
				bt_redownload.setVisibility(View.GONE);
				// Same callbacks as the first download, so the progress, failure and install
				// handling stay the same on a retry.
				http.download(appAddress, apkPath, false, false
						, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						tv_title.setText("开始下载...");
						tv_current.setText(0 + "%");
						bt_redownload.setVisibility(View.GONE);
						progess_bar.setProgress(0);
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						progess_bar.setProgress((int) ((double)current / total * 100));
						String currentSize = String.format("%.2f",current/1024.0/1024.0);
						String totalSize = String.format("%.2f",total/1024.0/1024.0);						
						tv_title.setText("下载中    "+currentSize+"MB/"+totalSize+"MB");						
						tv_current.setText((int) (current * 100 / total) + "%");
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if("maybe the file has downloaded completely".equals(msg)){
							progess_bar.setProgress(100);
							tv_title.setText("安装包已存在");
							apkFile = new File(apkPath);
							installApk();
						}else{
							ToastUtil.show(getActivity(), "请检查网络连接");
							bt_redownload.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<File> info) {
						bt_redownload.setVisibility(View.GONE);
						tv_title.setText("安装包下载成功");
						apkFile = info.result;
						installApk();//安装
					}
				});
			}
		});
	}
	private void delApk(){
		// Also points apkFile at apkPath, so after this call apkFile names the deleted path until
		// a download sets it again.
		apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		apkFile.delete();
	}
	private void installApk() {
		// The dialog is closed first so it goes away on every return path below, including the
		// failed checks.
		if(apkDownloadDialog != null)apkDownloadDialog.dismiss();
		//	目标文件为空不继续
		if (null == apkFile) {
			return;
		}
		//	目标文件不存在或被删除，安装失败
		if (!apkFile.exists()) {
			return;
		}
		//	安装包须与当前应用包名及签名一致
		if (!matchesAppSignature(apkFile)) {
			apkFile.delete();
			ToastUtil.show(getActivity(), "安装包校验失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data;
		//	判断版本是否在7.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			data = UriForFile.getUriForFile(getActivity(), apkFile);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			data = UriForFile.getUriForFile(getActivity(), apkFile);
		}
		//	安装APK 文件
		intent.setDataAndType(data,
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * Returns true only when the archive parses, has this app's package name, and carries the same
	 * number of signatures as the installed app, all contained in the installed set. Any
	 * exception, for example from an unreadable file, counts as no match.
	 */
	private boolean matchesAppSignature(File file) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			String self = getActivity().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !self.equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(self, PackageManager.GET_SIGNATURES);
			// With equal counts, containsAll over the archive list means each archive signature
			// appears among the installed ones, so a superset or a different set is rejected.
			if (installed.signatures == null || installed.signatures.length != archive.signatures.length) {
				return false;
			}
			List<android.content.pm.Signature> own = Arrays.asList(installed.signatures);
			return own.containsAll(Arrays.asList(archive.signatures));
		} catch (Exception e) {
			return false;
		}
	}
	private void initView(){
		tv_username = (TextView)v.findViewById(R.id.tv_username);
		iv_head = (CircleImageView)v.findViewById(R.id.iv_head);
		iv_newInfo = v.findViewById(R.id.iv_newInfo);
		
		// Kept for logout and the forced-update cancel, which both clear all shown notifications.
		mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		tv_grade = (TextView)v.findViewById(R.id.tv_grade);
		tv_gold = (TextView)v.findViewById(R.id.tv_gold);
		tv_task = (TextView)v.findViewById(R.id.tv_task);
	}
	private void initTitle(String title) {
		v.findViewById(R.id.title_img).setVisibility(View.GONE);
		title_text = (TextView)v.findViewById(R.id.title_text);
		v.findViewById(R.id.title_img_right).setVisibility(View.GONE);
		
		title_text.setText(title);
	}
	/**
	 * Each row sends its clicks to this fragment's onClick, which branches on the view id.
	 */
	private void initListener(){
		v.findViewById(R.id.rl_zxing).setOnClickListener(this);
		v.findViewById(R.id.rl_aboutus).setOnClickListener(this);
		v.findViewById(R.id.rl_tellus).setOnClickListener(this);
		v.findViewById(R.id.rl_explain).setOnClickListener(this);
		v.findViewById(R.id.rl_mylookat).setOnClickListener(this);
		v.findViewById(R.id.rl_left).setOnClickListener(this);
		v.findViewById(R.id.rl_center).setOnClickListener(this);
		v.findViewById(R.id.rl_right).setOnClickListener(this);
		v.findViewById(R.id.rl_shareObtezoApp).setOnClickListener(this);
		v.findViewById(R.id.rl_setting).setOnClickListener(this);
		tv_username.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so values changed on other screens show up when the user comes
			// back. Any exception, such as null Commons data, leaves the old text in place.
			tv_username.setText(Commons.USER.getNickName());
			tv_gold.setText(""+Commons.USERASSET.goldValue);
			tv_grade.setText(""+Commons.USERASSET.gradeNum);
			int num = 0;
			// Counts tasks whose isFinish is not "1"; for example isFinish values "1", "0" and
			// null give num = 2, because null also counts as unfinished.
			for (int i = 0;i < Commons.GOLDTASKS.size();i++) {
				if(!"1".equals(Commons.GOLDTASKS.get(i).isFinish)){//未完成
					num++;
				}
			}
			tv_task.setText(""+num);
			if(num == 0){
				iv_newInfo.setVisibility(View.GONE);
			}else{
				iv_newInfo.setVisibility(View.VISIBLE);
			}
			// Posts the same count so other listeners can show or hide their own new-info badge,
			// matching iv_newInfo here.
			EventBus.getDefault().post(new MineNewInfo(num));
		} catch (Exception e) {
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showPermissionHint(){
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setMessage("扫一扫，需要获取相机权限，才能使用扫描功能，是否允许申请？");
		// Refusing only closes the hint; the system permission request runs only through the allow
		// button.
		builder.setNegativeButton("拒绝", (dialog, which) -> dialog.dismiss());
		builder.setPositiveButton("允许", (dialog, which) -> {
            getPermission();
        });
		builder.show();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.rl_zxing://扫一扫
			// Without camera permission the scanner is not opened; the hint dialog leads to
			// getPermission, which opens it from onPermissionGranted.
			if(!permissionHelper.checkSelfPermission(permission)){
				showPermissionHint();
			}else{
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
				AnimationUtil.startAnimation(getActivity());
			}
			break;
		case R.id.rl_aboutus://关于我们
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_center:
			intent.setClass(getActivity(), MyGoldActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_explain://说明
			intent.setClass(getActivity(), DeviceInstructionActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_tellus://告诉我们
			intent.setClass(getActivity(), TellObtezoActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_left://我的等级
			intent.setClass(getActivity(), MyLevelValueActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_right:
			intent.setClass(getActivity(), MyGoldTasksActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_mylookat://看护用户
			// A shop with status 1 is stopped here with a toast and never opens either look-at
			// screen.
			if(Commons.SHOP != null && Commons.SHOP.status != null && 1 == Commons.SHOP.status){
				ToastUtil.show(getActivity(), "您是商家，请在「我是商家」中查看「看护管理」。");
				return;
			}
			// Defaults to the empty-state screen and switches to MyLookAtActivity only when SHOP2
			// has a non-empty shopsId.
			intent.setClass(getActivity(), MyLookAtNullActivity.class);
			if(Commons.SHOP2 != null && !TextUtils.isEmpty(Commons.SHOP2.shopsId))
				intent.setClass(getActivity(), MyLookAtActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.tv_username:
		case R.id.iv_head://查看个人信息
			intent.setClass(getActivity(), MineActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_setting://设置
			intent.setClass(getActivity(), MySettingActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_shareObtezoApp:
			// The toast does not end the case; the bitmap is still built and passed to
			// WeChatManager either way.
			if(!LoadingActivity.api.isWXAppInstalled()) {
				Toast.makeText(getActivity(),"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
			}
			Bitmap bitmap = ImageKtUtil.drawableToBitmap(getActivity(),getActivity().getResources().getDrawable(R.drawable.shareifishapp));
			WeChatManager.getInstance(getActivity()).shareFriendsImage(bitmap, true);
			break;
		}
	}
	private void logout(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("确认切换帐号并且重新登录？");  
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					// Notifications, stored preferences and Commons are cleared and P2P is
					// disconnected before the login screen opens, and FinishMainActivity is posted
					// so listeners close the main screen behind it.
					public void onClick(DialogInterface dialog, int whichButton) {
						//退出登录，回到登录页面
						mNotificationManager.cancelAll();
						SPUtil.getInstance(getActivity()).clear();
						Commons.clean();
						P2PHandler.getInstance().p2pDisconnect();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						AnimationUtil.startAnimation(getActivity());
						EventBus.getDefault().post(new FinishMainActivity());
					}
				});
		builder.setNegativeButton("取消",null);
		builder.show();
	}
	private void update() {
		// The progress dialog opened here is closed in updateHandler, which always runs from
		// finish.
		showProgressDialogCancelble();
		hm.getNewVersion(new HttpListener<BaseBean<Version>>() {
			// Stays 0 unless success or error sets it; finish sends whatever is stored, so a 0
			// reaches the handler's default branch.
			private int result;
			@Override
			public void success(BaseBean<Version> bean) {
				result = bean.result;
				if(result == 100){
					appAddress = bean.data.getAppAddress();
					versionCode = bean.data.getVersionCode();
					uploadContent = bean.data.getUploadContent();
					isMustUpdate = bean.data.getIsMustUpdate();
					// Each version code gives its own file name under the external storage
					// directory, so an older download is not taken as the new one.
					apkPath = "";
					// Example: versionCode "7.2" gives obteZo7/apk/obteZo77.2.apk under external
					// storage, so each version downloads to its own file.
					apkPath = Environment.getExternalStorageDirectory()+"/iFish7/apk/iFish7"+versionCode+".apk";
				}
			}
			@Override
			public void finish() {
				// Results are routed through the handler so the dialogs and toasts in
				// handleMessage run on the main thread.
				updateHandler.sendEmptyMessage(result);
			}
			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}
		});
	}
	private void checkVersion(){
		// Uppercasing the server value means, for example, "v2.1" becomes "V2.1" before it is
		// compared with the installed version name; only an exact match counts as up to date.
		versionCode = versionCode.toUpperCase();
    	if(versionCode.equals(HttpManager.getVersionName(getActivity()))){
    		ToastUtil.show(getActivity(), "您使用的是最新版本");
    	}else{
    		updateDialog();
    	}
	}
	/**
	 * Receives the result code from update(): 100 checks the version, 101, -101 and 302 each show
	 * their own toast, and any other value, including 0, shows a server error.
	 */
	public Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialogCancelble();
			switch (msg.what) {
			case 100://成功
				checkVersion();
				break;
			case 101:
				ToastUtil.show(getActivity(), "请求失败");
				break;
			case -101://网络异常
				ToastUtil.show(getActivity(), "请检查网络连接");
				break;
			case 302:
				ToastUtil.show(getActivity(), "未知操作");
				break;
			default:
				ToastUtil.show(getActivity(), "服务器异常");
				break;
			}
		}
	};
	public void updateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("发现新版本，是否升级？");
		builder.setCancelable(false);
		try {
			if(uploadContent == null || "".equals(uploadContent)){
				builder.setMessage("");
			}else{
				// The regex matches a backslash followed by n in the text, so a literal "a\nb"
				// from the server is shown as two lines.
				builder.setMessage(uploadContent.replaceAll("\\\\n", "\n"));
			}
		} catch (Exception e) {
		}
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//强制更新取消后退出程序
						if("1".equals(isMustUpdate)){
							dialog.dismiss();
							mNotificationManager.cancelAll();
							P2PHandler.getInstance().p2pDisconnect();
							ActivityManager.getInstance().exit();
						}
					}
				});
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if("1".equals(isMustUpdate)){
							try {//使用反射修改强制更新的弹窗窗口不关闭
								// Clearing the mShowing flag of the dialog's superclass makes the
								// dismiss calls that follow leave the window on screen, so a
								// forced update cannot be closed.
								Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								dialog.dismiss();
								
							} catch (Exception e) {
							}
						}
						showDownloadApkDialog();//下载apk
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/**
	 * Delivered by EventBus on the main thread; only HEADER events are handled, and their value is
	 * loaded into the avatar through Glide.
	 */
	public void onEventMainThread(EventBean event){
    	if(event == null)return;
    	if(EventBean.HEADER.equals(event.name)){//修改头像	
			Glide.with(getActivity()).load(event.value).into(iv_head);
    	}
    }
	private void getPermission() {
		// Each callback below reacts to one result of the request: a grant opens the scanner, a
		// denial offers a retry, and a system-level denial points to the settings screen.
		permissionHelper.request(new PermissionHelper.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				Intent intent = new Intent();
				intent.setClass(requireActivity(), CaptureActivity.class);
				startActivity(intent);
				AnimationUtil.startAnimation(requireActivity());
			}

			@Override
			public void onIndividualPermissionGranted(String[] grantedPermission) {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
				builder.setCancelable(false);
				builder.setMessage("请先同意app获取权限");

				builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> {
				});
				builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> {

				});
				builder.show();
			}

			@Override
			public void onPermissionDenied() {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
				builder.setCancelable(false);
				builder.setMessage("请先同意app获取权限");

				builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> {
					// Calls getPermission again, so the user can deny and retry any number of
					// times.
					getPermission();

				});
				builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> {

				});
				builder.show();
			}

			@Override
			public void onPermissionDeniedBySystem() {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
				builder.setCancelable(false);
				builder.setTitle("温馨提示");
				builder.setMessage("请到应用信息页面-权限管理-打开图片和相机权限");

				builder.setPositiveButton("去开启", (DialogInterface dialog, int which) -> {
					// AppUtil.toAuthority is used for the case where a normal request can no
					// longer show the system prompt, so the user has to grant the permission
					// there.
					AppUtil.toAuthority(requireActivity());

				});
				builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> {

				});
				builder.show();
			}
		});
	}
}
