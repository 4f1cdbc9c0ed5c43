/*
 * Replaces the logged-in user's avatar through a chain of activity results. The gallery or camera
 * button starts a picker. onActivityResult passes the chosen image to a system crop screen, which
 * returns a 250×250 bitmap. That bitmap is shown, saved as a JPEG under obtezo7/headimg, and
 * uploaded by upload() through HttpManager.uploadFile. The HTTP callbacks record the outcome in
 * uploadFileResult and the new image name in userImg, and finish hands the code to
 * uploadFileHandler. That handler deletes the saved file and then either updates Commons.USER and
 * broadcasts the change, or shows an error.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class changeHeadImgActivity extends BaseActivity {
	/**
	 * Used both for the camera capture in the storage root and for the saved crop under
	 * obtezo7/headimg, so the two files differ.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * The three request codes only route results in onActivityResult, so they just need to differ
	 * from each other.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private User loginUser;
	private HttpManager hm = HttpManager.getInstance();
	private int result;
	private Bitmap bitmap;
	private CircleImageView mFace;
	private Button bt_gallery;
	private Button bt_camera;
	/**
	 * Set only on the camera path, so the capture file is deleted after cropping; the gallery path
	 * never assigns it.
	 */
	private File tempFile;
	/**
	 * Stays null until a crop has been saved; upload refuses to send while it is null or empty.
	 */
	private File saveFile;
	private String userImg;
	private int reresult;
	/**
	 * Set by success or error and posted by finish; -101 marks a failed request, and on 100
	 * userImg also holds the server's new image name.
	 */
	private int uploadFileResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeheadimg_activity);
		initTitle("修改头像");
		init();
		initListener();
		getData();
	}

	private void getData() {
		// The ic_error drawable is used both while loading and when the load fails.
		Picasso.with(this)
		.load(HttpManager.HEAD_URL + Commons.USER.getUserImg())
		.placeholder(R.drawable.ic_error)
		.error(R.drawable.ic_error)
		.into(mFace);

		System.out.println("头像="+HttpManager.HEAD_URL + Commons.USER.getUserImg());
	}

	private void initListener() {
		bt_gallery.setOnClickListener(this);
		bt_camera.setOnClickListener(this);
	}

	private void init() {
		mFace = (CircleImageView) findViewById(R.id.iv_image);
		bt_gallery = (Button) findViewById(R.id.bt_gallery);
		bt_camera = (Button) findViewById(R.id.bt_camera);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_gallery:
			gallery();
			break;
		case R.id.bt_camera:
			camera();
			break;
		}
	}

	// 上传图片
	public void upload(){
		if (saveFile == null) {
			ToastUtil.show(this, "请选择图片之后上传");
			return;
		}
		if (saveFile.length() == 0) {
			ToastUtil.show(this, "请选择图片之后上传");
			return;
		}
		// The limit is 1024*1024 = 1,048,576 bytes, and a file of exactly that size is also
		// rejected because the test is >=.
		if (saveFile.length() >= 1024*1024) {
			ToastUtil.show(this, "文件太大 无法上传");
			return;
		}

		showProgressDialog();
		hm.uploadFile(new HttpListener<BaseBean<User>>() {
			@Override
			public void success(BaseBean<User> bean) {
				uploadFileResult = bean.result;
				if(uploadFileResult == 100){
					userImg = bean.data.getUserImg();
				}
			}
			@Override
			public void finish() {
				uploadFileHandler.sendEmptyMessage(uploadFileResult);
			}
			@Override
			public void error(Exception e, String strInfo) {
				uploadFileResult = -101;
			}
		}, Commons.USER.getUserId(), saveFile);
	}
	
	Handler userLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (result) {
			case -2:
			case -1:
			case 0:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case -101:// 无网络连接
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			}
		};
	};
	
	Handler uploadFileHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The saved crop is deleted whatever the code, so a retry needs a new pick and crop.
			dismissProgressDialog();
			if (saveFile != null) {
				saveFile.delete();
			}
			switch (uploadFileResult) {
			case 100:
				ToastUtil.show(getApplicationContext(), "上传头像成功");
				// 1111 tells the launching activity that the avatar changed.
				setResult(1111);
				Commons.USER.setUserImg(userImg);
				sendBroadcast(new Intent("ChangeImgBroadcast"));
				finish();
				AnimationUtil.finishAnimation(changeHeadImgActivity.this);
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "上传失败 请重试");
				break;
			case -101:// 无网络连接
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 205:
				ToastUtil.show(getApplicationContext(), "图片格式不正确");
				break;
			case 206:
				ToastUtil.show(getApplicationContext(), "上传图片太大");
				break;
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
			}
		};
	};

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera() {
		// With no mounted storage, no EXTRA_OUTPUT is set; onActivityResult then shows the storage
		// message instead of cropping.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File f = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			i.putExtra(MediaStore.EXTRA_OUTPUT, UriForFile.getUriForFile(this, f));
		}
		startActivityForResult(i, PHOTO_REQUEST_CAMERA);
	}

	// 返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled gallery pick is skipped only because it returns
		// null data.
		if (requestCode == PHOTO_REQUEST_GALLERY) {// 画廊
			if (data != null) {
				crop(data.getData());// 裁剪
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {// 照相机
			if (hasSdcard()) {
				// Rebuilds the same storage-root path that camera() gave the camera as its output.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(UriForFile.getUriForFile(this,tempFile));// 裁剪
			} else {
				ToastUtil.show(changeHeadImgActivity.this, "未找到存储卡 无法存储照片");
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop screen returns the image in the "data" extra because crop() sets
				// return-data; if the crop was cancelled, data is null, the call throws, and the
				// catch shows the not-found message.
				bitmap = data.getParcelableExtra("data");
				mFace.setImageBitmap(bitmap);
				if (!hasSdcard()) {
					ToastUtil.show(changeHeadImgActivity.this, "未找到存储卡 无法存储照片");
					return;
				}
				// Saving can throw IOException, which the catch below turns into the same message.
				saveFile = saveFile(bitmap, PHOTO_FILE_NAME);
				if(tempFile!= null){
					boolean delete = tempFile.delete();
					System.out.println("delete = "+delete);
				}
				upload();
			} catch (Exception e) {
				System.out.println(e);
				ToastUtil.show(changeHeadImgActivity.this, "未找到图片 请重试");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	/**
	 * Creates the folder if needed and writes at JPEG quality 100, replacing any earlier file of
	 * the same name.
	 */
	public File saveFile(Bitmap bm, String fileName) throws IOException {
		String path = Environment.getExternalStorageDirectory() + "/obtezo7/headimg/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		return myCaptureFile;
	}

	// 裁剪
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with a 250×250 output gives a square bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private boolean hasSdcard() {
		// Only the MEDIA_MOUNTED state counts; read-only or missing storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
