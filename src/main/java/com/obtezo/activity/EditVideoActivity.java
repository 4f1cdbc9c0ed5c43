/*
 * Shows an existing product video, with its player, thumbnail and current name, and lets the user
 * submit a new name to the server. onCreate reads the ObtezoVideo extra, fills the views from it
 * and wires the click listeners. The right title button leads to createCommodity, which checks the
 * name, shows a progress dialog and calls updateCommodity. The request's listener keeps a result
 * code and, in finish, hands it to UIHander, which closes the dialog and picks a toast by code. On
 * success it also posts an event and closes the screen.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

@SuppressWarnings("all")
public class EditVideoActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();

	/** 视频播放控件 */
	private JCVideoPlayerStandard videoView;
	private ClearEditText et_title;
	private ObtezoVideo obtezoVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadvideo_activity);
		initTitle("编辑商品", "提交");
		// init must run before initView, because initView reads obtezoVideo's fields straight
		// away.
		init();
		initView();
		initListener();
	}

	private void init() {
		obtezoVideo = (ObtezoVideo) getIntent().getSerializableExtra("ObtezoVideo");
	}

	private void initView() {
		videoView = (JCVideoPlayerStandard) findMyViewById(R.id.videoView);
		et_title = (ClearEditText) findMyViewById(R.id.et_title);

		// The launching intent must carry an ObtezoVideo under "ObtezoVideo"; its fields are read
		// here without a null check.
		videoView.setUp(obtezoVideo.commodityVideo, 0, "");

		// The thumbnail URL is VIDEO_IMG_URL + userId + "/" + commodityImg; for example userId 7
		// and "a.jpg" give VIDEO_IMG_URL + "7/a.jpg".
		Glide.with(this)
		.load(HttpManager.VIDEO_IMG_URL + obtezoVideo.userId + "/" + obtezoVideo.commodityImg)
		.into(videoView.thumbImageView);

		if (!TextUtils.isEmpty(obtezoVideo.commodityName)) {
			et_title.setText(obtezoVideo.commodityName);
		}
	}

	private void initListener() {
		findViewById(R.id.rl_bg).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases every player when the screen leaves the foreground, so playback does not go on
		// in the background.
		JCVideoPlayer.releaseAllVideos();
	}

	// 判断File对象表示的文件或者是文件夹是否存在
	private boolean isFileExists(File fileAbsolutePath) {
		return fileAbsolutePath != null && fileAbsolutePath.exists();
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

	/** 修改商品名称 */
	private void createCommodity() {
		// Only space characters are removed before the length check, so "   " counts as empty and
		// shows the toast; the name actually sent is the trimmed text.
		if (et_title.getText().toString().replaceAll(" ", "").length() == 0) {
			ToastUtil.show(this, "请输入商品名称");
			return;
		}
		showProgressDialog();
		hm.updateCommodity(new HttpListener<BaseBean<User>>() {

			// Each request gets its own listener and result field. If success receives a null
			// bean, result stays 0, and the handler's default branch shows the server-error toast.
			private int result;

			@Override
			public void success(BaseBean<User> bean) {
				if (bean != null) {
					result = bean.result;
				}
			}

			@Override
			public void error(Exception e, String msg) {
				// -101 is a local code for a failed request, kept apart from the server's result
				// codes.
				result = -101;
			}

			@Override
			public void finish() {
				// The code reaches the UI through this Handler; it was created with no Looper
				// argument when the activity was constructed, so handleMessage runs on the main
				// thread.
				UIHander.sendEmptyMessage(result);
			}
		}, Commons.USER.getUserId(), Commons.SHOP.shopsId, obtezoVideo.commodityId,
				et_title.getText().toString().trim());

	}

	public Handler UIHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so every outcome, including unknown
			// codes, closes it.
			dismissProgressDialog();
			switch (msg.what) {
			case 100:// 成功
				ToastUtil.show(getApplicationContext(), "修改成功");
				// An empty ObtezoVideo is posted as a change signal before the screen closes.
				EventBus.getDefault().post(new ObtezoVideo());
				finish();
				break;
			case 101:// 失败
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			case -101:// 网络请求出错
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 400:// 安全验证失败
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			case 401:// 参数校验失败
				ToastUtil.show(getApplicationContext(), "参数校验失败");
				break;
			case 402:// 参数不存在
				ToastUtil.show(getApplicationContext(), "参数不存在");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};

}
