/*
 * Lets the signed-in user create or edit their live room: a cover image, a name, a description, a
 * camera and a live on/off toggle. On create, getMyLiveRoomInfo asks the server for any existing
 * room, and its listener hands the result code to myLiveRoomInfoHandler, which fills the form and
 * preselects the camera marked live in Commons.CAMERA. A cover comes from the gallery or the
 * camera, passes through a 16:9 crop and is written to the file held in saveFile. Submitting calls
 * addLiveRoom when no room was loaded and updateLiveRoom otherwise. Both report to
 * uploadFileHandler, which on code 100 marks the chosen camera live, posts the toggle state on
 * EventBus and closes the screen.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.adapter.CameraFragmentAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyLiveRoomInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.lidroid.xutils.http.HttpHandler;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LookFishMineActivity extends BaseActivity{

	private Button bt_submit;
	private ImageView iv_display;
	private EditText et_roomName,et_roomDesc;
	private TextView tv_camera;
	private Bitmap bitmap;
	private static final String PHOTO_FILE_NAME = "temp_photo.png";
	/**
	 * Camera capture file, set only when a camera result arrives and deleted once the crop has
	 * been saved.
	 */
	private File tempFile;
	/**
	 * Cropped cover written by saveFile(); null until a crop is saved, sent with add or update,
	 * and deleted after a successful submit.
	 */
	private File saveFile;
	/**
	 * Request codes that onActivityResult dispatches on; both camera and gallery results lead to
	 * crop(), which comes back with PHOTO_REQUEST_CUT.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;				//相机
	private static final int PHOTO_REQUEST_GALLERY = 2;				//照片
	private static final int PHOTO_REQUEST_CUT = 3;					//结果
	private Dialog cameraDialog;
	private CameraFragmentAdapter deviceAdapter;
	/**
	 * Active cameras shown in the picker dialog; rebuilt on each opening so list positions match
	 * indices here.
	 */
	private List<Camera> mCameraList=new ArrayList<Camera>();
	private HttpManager hm=HttpManager.getInstance();
	/**
	 * Read from the intent extra in init(); when true, abandoning the screen opens
	 * MonitorActivity.
	 */
	private boolean mMonitorActivity=false;
	/**
	 * Stays null unless the server answers 100; whether it is set decides between addLiveRoom and
	 * updateLiveRoom on submit.
	 */
	private MyLiveRoomInfo myLiveRoomInfo;
	/**
	 * The room-info request, kept so onDestroy can cancel it.
	 */
	private HttpHandler mttpHandler;
	/**
	 * Selected camera; submit requires it, and so does switching the toggle on.
	 */
	private Camera camera;
	private ProgressBar mypro;
	private SelectorImageView sb_sb;
 
	private String DISABLE="由于您分享的内容不符合规范，您的分享已经被关闭，如需重新开启请联系客服。";
	
	/**
	 * msg.what carries the server result code, or -101 when the request failed. The progress bar
	 * is hidden for any code, but the form is filled only if success stored myLiveRoomInfo.
	 */
	Handler myLiveRoomInfoHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (-101==msg.what) {
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
			}
			mypro.setVisibility(View.GONE);
			if (myLiveRoomInfo!=null) {
				// Commons.TIME is appended as a query value and is reset after each successful
				// submit, so the cover URL differs after every upload.
				Glide.with(getApplicationContext()).load(BaseApplication.BASE+HttpManager.Room_URL+myLiveRoomInfo.roomId+".png?time="+Commons.TIME).into(iv_display);
				et_roomName.setText(myLiveRoomInfo.roomName);
				et_roomDesc.setText(myLiveRoomInfo.roomDesc);
				// Status "1" turns the toggle on; any other value turns it off, and "2" also shows
				// the DISABLE notice.
				if ("1".equals( myLiveRoomInfo.roomStatus)) {
					sb_sb.toggle(true);
				}else{
					sb_sb.toggle(false);
				}
				bt_submit.setText("保存");
				if (myLiveRoomInfo.roomStatus.equals("2")) {
					ToastUtil.show(getApplicationContext(), DISABLE);
				}
			}else{
				bt_submit.setText("提交");
			}
			// Takes the first camera whose isLive is "1" and stops; if none matches, camera stays
			// null and the label is left as it was.
			if (Commons.CAMERA!=null&&Commons.CAMERA.size()>0) {
				for (int i = 0; i < Commons.CAMERA.size(); i++) {
					if ("1".equals(Commons.CAMERA.get(i).isLive)) {
						camera = Commons.CAMERA.get(i);
						tv_camera.setText(camera.showName); 
						return;
					}
				}
			} 
		};
	};
	
	/**
	 * msg.what is the server result or -101 on error: 100 is success, 206 means the image was too
	 * large, and 101 and any other code are generic failures. Every branch dismisses the progress
	 * dialog opened by add or update.
	 */
	Handler uploadFileHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ToastUtil.show(getApplicationContext(), "提交成功");
				// Marks only the submitted camera live and all others not live, so the next visit
				// preselects it. Example: A live and B not, submit with B, and A becomes "0" while
				// B becomes "1".
				if (camera!=null) {//自动切换当前摄像头
					for (int i = 0; i < Commons.CAMERA.size(); i++) {
						if (Commons.CAMERA.get(i).cameraId.equals(camera.cameraId)) {
							Commons.CAMERA.get(i).isLive="1";
						}else{
							Commons.CAMERA.get(i).isLive="0";//关闭旧点
						}
					}
				}
				if (saveFile!=null) {
					saveFile.delete();//删除本地文件
				}
				
				// Subscribers receive whether sharing is now switched on; TIME is then updated so
				// the next cover load uses a fresh URL.
				EventBus.getDefault().post(new MyLiveRoomInfo(sb_sb.isChecked()));
				Commons.TIME=System.currentTimeMillis();
				dismissProgressDialog();
				finish();
				AnimationUtil.finishAnimation(LookFishMineActivity.this);
				break;
			case 206:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "提交失败 上传图片过大");
				break;
			case 101:
	        	dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "提交失败 请重试");
				break;
			case -101:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "提交失败 请重试");
				break;
			} 
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookfishmine_activity);
		this.initTitle("我的看看");
		// Views must be bound before the request starts, because its handler writes into them.
		initView();
		initListener();
		init();
		getMyLiveRoomInfo();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mttpHandler!=null) {
			mttpHandler.cancel();
		}
	}
	
	/**
	 * 获取我的直播间信息
	 */
	private void getMyLiveRoomInfo(){
		try {
			// success stores the code and keeps data only on 100; error sets -101; finish forwards
			// whichever code was stored to the handler on the main thread.
			mttpHandler = hm.getLiveRoomInfo(new HttpListener<BaseBean<MyLiveRoomInfo>>() {
				private int result;

				@Override
				public void success(BaseBean<MyLiveRoomInfo> t) {
					result = t.result;
					if (100==t.result) {
						myLiveRoomInfo=t.data;
					}
				}
				
				@Override
				public void error(Exception ex, String strMsg) {
					result = -101;
				}

				@Override
				public void finish() {
					myLiveRoomInfoHandler.sendEmptyMessage(result);
				}
				
			}, Commons.USER.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	
  	@Override
  	public void onBackPressed() {
  		// Back goes through the confirmation dialog instead of closing directly.
  		exitDialog();
  	}

	/**
	 * Cancel only dismisses; abandon optionally opens MonitorActivity, then finishes with the exit
	 * animation.
	 */
	private void exitDialog() {
		hideKeyboard();
		android.app.AlertDialog.Builder customBuilder = new android.app.AlertDialog.Builder(LookFishMineActivity.this, AlertDialog.THEME_HOLO_LIGHT);
  		customBuilder.setCancelable(true);
  		customBuilder.setMessage("是否放弃当前操作");
  		customBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						dialog.dismiss();
  					}
  				});
  		customBuilder.setPositiveButton("放弃",new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						dialog.dismiss();
  						if (mMonitorActivity) {
  							startActivity(MonitorActivity.class);
						}
  						finish();
  						AnimationUtil.finishAnimation(LookFishMineActivity.this);
  					}
  				}).show();
	}

	private void initView() {
		iv_display=(ImageView) findMyViewById(R.id.iv_display);
		et_roomName=(EditText) findMyViewById(R.id.et_roomName);
		et_roomDesc=(EditText) findMyViewById(R.id.et_roomDesc);
		tv_camera=(TextView) findMyViewById(R.id.tv_camera);
		bt_submit=(Button) findMyViewById(R.id.bt_submit);
		mypro=(ProgressBar) findMyViewById(R.id.mypro);
		sb_sb=(SelectorImageView) findMyViewById(R.id.sb_sb);
	}

	private void  initListener() {
		findViewById(R.id.iv_add).setOnClickListener(this);			//增加img
		findViewById(R.id.tv_add).setOnClickListener(this);			//增加文字
		findViewById(R.id.rl_camera).setOnClickListener(this);		//选择摄像头
		findViewById(R.id.bt_submit).setOnClickListener(this);		//提交
		findViewById(R.id.rl_bg).setOnClickListener(this);			//bg
		sb_sb.setOnClickListener(this);								//sb
		iv_display.setOnClickListener(this);								//封面
	}
	
	private void init() {
		// Defaults to false when the extra is absent.
		mMonitorActivity=getIntent().getBooleanExtra("mMonitorActivity", false);
	}

	/**
	 * Lists the cameras in Commons.CAMERA whose isActive is "1"; tapping one closes the dialog and
	 * makes it the selected camera.
	 */
	private void cameraDialog() {
		cameraDialog=new Dialog(this, R.style.HOLOMyDialogs);
		cameraDialog.setCancelable(true);
		Window win = cameraDialog.getWindow();
		win.setContentView(R.layout.camera_dialog);
		cameraDialog.show();
		ListView lv_listview;
		lv_listview = (ListView) win.findViewById(R.id.lv_listview);
		// Cleared first so repeated openings do not duplicate entries.
		mCameraList.clear();
		for (int i = 0; i < Commons.CAMERA.size(); i++) {
			if (Commons.CAMERA.get(i).isActive.equals("1")) {
				mCameraList.add(Commons.CAMERA.get(i));
			}
		}
		deviceAdapter=new CameraFragmentAdapter(getApplicationContext(), mCameraList);
		lv_listview.setAdapter(deviceAdapter);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (cameraDialog!=null) {
					cameraDialog.dismiss();
				}
				camera=mCameraList.get(position);
				tv_camera.setText(camera.showName);
			}
		});
	}
	
	private void changeCover() {
		final Dialog dialogHead = new Dialog(this, R.style.HOLOMyDialogs);
		dialogHead.show();
		Window mWindow = dialogHead.getWindow();
		mWindow.setContentView(R.layout.dialog_cramer);

		RelativeLayout rl_man = (RelativeLayout) mWindow
				.findViewById(R.id.rl_man);
		RelativeLayout rl_woman = (RelativeLayout) mWindow
				.findViewById(R.id.rl_woman);
		// rl_man starts the gallery and rl_woman starts the camera; each closes the chooser.
		rl_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gallery();
				dialogHead.dismiss();
			}
		});
		rl_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
				dialogHead.dismiss();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			exitDialog();
			break;
		//视频开关
		case R.id.sb_sb:
			// Turning on needs a selected camera; turning off is always allowed. Example:
			// unchecked with camera null shows the toast and nothing changes.
			if (!sb_sb.isChecked()&&camera==null) {
				ToastUtil.show(getApplicationContext(), "暂无可用摄像头");
				return;
			}
			sb_sb.toggle(!sb_sb.isChecked());
			break;
		//切换摄像头
		case R.id.rl_camera:
			// Refuses when the list is empty or no camera is active; this is the same isActive
			// filter cameraDialog uses, so the picker never opens empty.
			if (Commons.CAMERA.size()<=0) {
				ToastUtil.show(getApplicationContext(), "暂无可用摄像头");
				return;
			}
			boolean isCamera=false;
			for (int i = 0; i < Commons.CAMERA.size(); i++) {
				if (Commons.CAMERA.get(i).isActive.equals("1")) {
					isCamera=true;
					break;
				}
			}
			if (!isCamera) {
				ToastUtil.show(getApplicationContext(), "暂无可用摄像头");
				return;
			}
			cameraDialog();
			break;
		//提交
		case R.id.bt_submit:
			if (camera==null) {
				ToastUtil.show(getApplicationContext(), "请至少选择一个摄像头");
				return;
			}
			// An existing room is updated; without one, a new room is added.
			if (myLiveRoomInfo==null) {
				addLiveRoom();
			}else{
				updateLiveRoom();
			}
			break;
		//设置背景
		case R.id.iv_display:
			changeCover();
			break;
		//隐藏键盘
		case R.id.rl_bg:
			hideKeyboard();
			break;
		}		
	}
	
	// 相册
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 相机
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With mounted storage the camera writes to temp_photo.png at the storage root, the same
		// path onActivityResult rebuilds; without it, no output location is given.
		if (hasSdcard()) {
			File file = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UriForFile.getUriForFile(this, file));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A null intent, such as after backing out of the picker, leaves everything unchanged.
			if (data != null) {
				Uri url = data.getData();
				crop(url);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				// Rebuilds the capture path and keeps it in tempFile so it can be deleted after
				// the crop is saved.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(UriForFile.getUriForFile(this, tempFile));
			} else {
				ToastUtil.show(this, "未找到存储卡 无法存储照片");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop returns the bitmap inside the intent because crop() asks for
				// return-data. If the data or bitmap is missing, the resulting exception is caught
				// and the retry toast is shown.
				bitmap = data.getParcelableExtra("data");
				iv_display.setImageBitmap(bitmap);
				// The preview is already shown, but without storage nothing is saved and saveFile
				// keeps its earlier value.
				if (!hasSdcard()) {
					ToastUtil.show(this, "未找到存储卡 无法存储照片");
					return;
				}
				// The crop is written to obtezo7/upload/temp_photo.png. This is a different
				// directory from the camera's temp_photo.png at the storage root, which is deleted
				// next.
				saveFile=saveFile(bitmap, PHOTO_FILE_NAME);
				// Set only after a camera capture; for gallery picks there is nothing to delete.
				if (tempFile!=null) {
					boolean isDelete=tempFile.delete();
					System.out.println("delete = "+isDelete);
				}
			} catch (Exception e) {
				System.out.println(e);
				ToastUtil.show(this, "未找到图片 请重试");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    public File saveFile(Bitmap bm, String fileName) throws IOException {
		// Creates obtezo7/upload under external storage if needed and overwrites fileName there;
		// PNG is lossless, so the quality value 100 has no effect on the output.
		String path = Environment.getExternalStorageDirectory() + "/obtezo7"+ "/upload/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
		return myCaptureFile;
    }

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 16:9 selection scaled to 320×180, and 320/180 = 16/9, so the output is not stretched.
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "PNG");// 返回格式
		intent.putExtra("noFaceDetection", true); // 去除人脸识别框
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; read-only mounted storage counts as absent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 修改直播间
	 */
	public void updateLiveRoom(){//校验
		// Blocks status "2" rooms. A new cover is optional here: a null saveFile is passed
		// through, but a present one must be under 1024*1024 = 1,048,576 bytes, so a file of
		// exactly 1 MiB is rejected.
		if (myLiveRoomInfo!=null&&myLiveRoomInfo.roomStatus.equals("2")) {
			ToastUtil.show(getApplicationContext(), DISABLE);
			return;
		}
		if (saveFile!=null&&saveFile.length()>=1024*1024) {
			ToastUtil.show(this, "文件太大 无法上传");
			return;
		}
		// Spaces are stripped before checking and sending, so "  " is rejected and "a b" is sent
		// as "ab".
		if (et_roomName.getText().toString().replaceAll(" ", "").length()<=0) {
			ToastUtil.show(this, "请填写直播房间名");
			return;
		}
		if (et_roomDesc.getText().toString().replaceAll(" ", "").length()<=0) {
			ToastUtil.show(this, "请填写爱鱼宣言");
			return;
		}
		showProgressDialog();
		String cameraId="";
		if (camera!=null) {
			cameraId = camera.cameraId;
		}
		// "1" when the toggle is checked, else "0".
		String liveStatus="0";
		if (sb_sb.isChecked()) {
			liveStatus="1";
		}
		
		// Same listener pattern as the room-info request, except finish reports to
		// uploadFileHandler.
		hm.updateLiveRoom(new HttpListener<BaseBean<List<MyLiveRoomInfo>>>() {
			private int result;

			@Override
			public void success(BaseBean<List<MyLiveRoomInfo>> t) {
				result=t.result;
			}

			@Override
			public void error(Exception ex, String strMsg) {
				result=-101;
			}

			@Override
			public void finish() {
				uploadFileHandler.sendEmptyMessage(result);
			}
		}, Commons.USER.getUserId(),myLiveRoomInfo.roomId,cameraId,et_roomName.getText().toString().replaceAll(" ", ""),
				et_roomDesc.getText().toString().replaceAll(" ", ""),liveStatus, saveFile);
	}
	
	
	
	/**
	 * 添加直播间
	 */
	public void addLiveRoom(){//校验
		if (myLiveRoomInfo!=null&&myLiveRoomInfo.roomStatus.equals("2")) {
			ToastUtil.show(getApplicationContext(), DISABLE);
			return;
		}
		// Unlike update, a new room needs a cover that exists, is non-empty and is under 1 MiB.
		if (saveFile==null) {
			ToastUtil.show(this, "请选择图片之后上传");
			return;
		}
		if (saveFile.length()==0) {
			ToastUtil.show(this, "请选择图片之后上传");
			return;
		}
		if (saveFile.length()>=1024*1024) {
			ToastUtil.show(this, "文件太大 无法上传");
			return;
		}
		if (et_roomName.getText().toString().replaceAll(" ", "").length()<=0) {
			ToastUtil.show(this, "请填写直播房间名");
			return;
		}
		if (et_roomDesc.getText().toString().replaceAll(" ", "").length()<=0) {
			ToastUtil.show(this, "请填写爱鱼宣言");
			return;
		}
		showProgressDialog();
		String cameraId="";
		if (camera!=null) {
			cameraId = camera.cameraId;
		}
		String liveStatus="0";
		if (sb_sb.isChecked()) {
			liveStatus="1";
		}
		// No roomId is sent because the room does not exist yet; the server result goes to
		// uploadFileHandler.
		hm.addLiveRoom(new HttpListener<BaseBean<MyLiveRoomInfo>>() {
			private int result;
			@Override
			public void success(BaseBean<MyLiveRoomInfo> t) {
				result=t.result;
			}
			@Override
			public void error(Exception ex, String strMsg) {
				result=-101;
			}

			@Override
			public void finish() {
				uploadFileHandler.sendEmptyMessage(result);
			}
		}, Commons.USER.getUserId(),cameraId,et_roomName.getText().toString().replaceAll(" ", ""),
				et_roomDesc.getText().toString().replaceAll(" ", ""),liveStatus, saveFile);
		
	}
}
