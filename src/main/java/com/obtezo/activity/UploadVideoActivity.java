/*
 * Lets the user title a recorded video file and upload it as a new commodity. onCreate reads the
 * file path from the intent, grabs one frame of the video as its thumbnail and saves that frame to
 * a file, then sets up the player with the video and the thumbnail. Tapping the right title button
 * checks the video file, the thumbnail file and the title, then uploads them. The server's result
 * code comes back through UIHander, which shows a toast and, on 100, closes the screen.
 */
package com.obtezo.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ImageCompress;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

public class UploadVideoActivity extends BaseActivity {
	private HttpManager hm = HttpManager.getInstance();
	private String filename;
	private File video;
	private File img;
	private JCVideoPlayerStandard videoView;
	private Bitmap bitmap;
	
	private ClearEditText et_title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.uploadvideo_activity);

		initTitle("新增商品", "提交");
		// init must run first because getImg reads video, and getImg must run before initView
		// because initView puts bitmap on the player's thumbnail.
		init();
		getImg();
		initView();
		initListener();

	}
	@SuppressWarnings("deprecation")
	private void init() {
		filename = this.getIntent().getExtras().getString("EXTRA_DATA_FILE_NAME");
		
		video = new File(filename);
		
	}
	private void initView() {
		videoView = (JCVideoPlayerStandard)findMyViewById(R.id.videoView);

		et_title = (ClearEditText) findMyViewById(R.id.et_title);
		
		videoView.setUp(video.getAbsolutePath(), 0, "");
		videoView.thumbImageView.setImageBitmap(bitmap);

	}
	private void initListener(){
		findViewById(R.id.rl_bg).setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing all players here stops playback when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
	private boolean isFileExists(File file) {
		return file != null && file.exists();
	}
	private void getImg() {
		if(video.exists()){
			MediaMetadataRetriever media = new MediaMetadataRetriever();  
			media.setDataSource(video.getAbsolutePath());  
			// getFrameAtTime with no argument returns a representative frame or null. On null, or
			// when writing the frame to a file throws, img stays null and createCommodity refuses
			// to upload.
			bitmap = media.getFrameAtTime();  
			if(bitmap!=null){
				try {
					img = ImageCompress.bitmapToFile(bitmap, "videoTemp");
				} catch (Exception e) {
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_text_right:
			createCommodity();
			break;
		case R.id.rl_bg:
			hideKeyboard();
			break;
		default:
			break;
		}
	}

	public Handler UIHander = new Handler() {
		public void handleMessage(Message msg) {
			// Every result first dismisses the dialog shown by createCommodity. msg.what carries
			// the server result code, or -101 for a network error.
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				ToastUtil.show(getApplicationContext(), "提交成功");
				// Posting ObtezoVideo makes VideoListActivity, which is subscribed, reload its list
				// from the first page.
				EventBus.getDefault().post(new ObtezoVideo());
				UploadVideoActivity.this.finish();
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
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
			default:
				// Any other code lands here, including 0, which is what result keeps when success
				// receives a null body.
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}

	};

	private void createCommodity() {
		
		if (!isFileExists(video)) {
			ToastUtil.show(this, "保存视频失败 请重新录制");
			return;
		}
		if (!isFileExists(img)) {
			ToastUtil.show(this, "保存视频失败 请重新录制");
			return;
		}
		// Only spaces are stripped for this check, so a title of "   " is rejected; the title
		// actually sent is trimmed instead.
		if (et_title.getText().toString().replaceAll(" ", "").length() == 0) {
			ToastUtil.show(this, "请输入商品名称");
			return;
		}
		
		showProgressDialog();

		try {
			hm.createCommodity(new HttpListener<BaseBean<User>>() {

				// Starts at 0 and is set by success or error; finish passes it to UIHander, so the
				// toast reflects whichever callback ran.
				private int result;

				@Override
				public void success(BaseBean<User> value) {
					if (value != null) {
						result = value.result;
					}
				}

				@Override
				public void error(Exception e, String errorMsg) {
					result = -101;
				}

				@Override
				public void finish() {
					UIHander.sendEmptyMessage(result);
				}
			}, Commons.USER.getUserId(), Commons.SHOP.shopsId, et_title.getText().toString().trim(), video, img);
		} catch (Exception e) {
			// An exception thrown while starting the request is only printed, and no message is
			// sent to UIHander.
			e.printStackTrace();
		}

	}
	



}
