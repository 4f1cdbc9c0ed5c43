/*
 * Shows a live feed from one fish-tank camera in a list header, with the room's messages paged
 * underneath, and lets the viewer like the room, reward the owner and post or reply to messages.
 * onCreate builds the list and its inflated header first, because init and initView find most
 * widgets inside that header. It then reads the LiveRoomInfo extra, which later calls dereference,
 * and registers click, broadcast and EventBus listeners. The P2P call is placed in onResume;
 * GeeWeReady, GeeWeReject and VideoPlayNumber events then drive the player controls. Each HTTP
 * request keeps its result code in its listener, and finish() posts that code to a Handler, which
 * updates the views and shows a toast for each code.
 */
package com.obtezo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.adapter.LiveMessageAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.LiveMessage;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.basebean.LiveRoomReward;
import com.obtezo.basebean.LiveRoomZan;
import com.obtezo.basebean.PopularityValue;
import com.obtezo.baseclass.BaseGradeMonitorActivity;
import com.obtezo.geewe.GeeWeReady;
import com.obtezo.geewe.GeeWeReject;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.geewe.VideoPlayNumber;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.CustomSwipeRefreshLayout;
import com.obtezo.view.ScrollDisabledListView;
import com.obtezo.view.SelectorImageView;
import com.lidroid.xutils.http.HttpHandler;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表观看鱼缸监控页
 */
public class LookFishMonitorActivity extends BaseGradeMonitorActivity implements View.OnClickListener,CustomSwipeRefreshLayout.OnLoadListener{

    /** 是否是全屏  true全屏  */
    private boolean isFullScreen = false;
    /** 是否已经连接上  */
    private boolean isConnect = false;
    /** 是否正在播放 */
    private boolean isPlay = true;
    /**
     * Built lazily by startBottomBarTimer and reused: 3 s after each start it slides the bottom
     * bar out, and the mode panel too if it is visible. Calling start again restarts the
     * countdown, so every control tap pushes the auto-hide back.
     */
    private CountDownTimer barTimer;
    private ImageView iv_play,iv_stop,iv_fullscreen,iv_halfscreen;
    private LinearLayout ll_bottom, video_mode_layout;
    private RelativeLayout rl_bottom_bar;
    /**
     * enableTimer scrolls the list back to row 0 200 ms after switching to landscape. HD_timer
     * fires 1.5 s after each GeeWeReady; it hides the spinner and the snapshot overlay and sets
     * video mode 7.
     */
    private CountDownTimer enableTimer, HD_timer;
    /**是否接受到广播*/
    private boolean isReceiver = false;
    /**是否弹出连接信息*/
    private boolean isToast = true;
    private TextView title_text,tv_numberDays,tv_popularityValue,tv_reward,tv_likes,
    				 tv_roomDesc,tv_roomName,tv_username,tv_total,tv_gradeNum;
    /**
     * Read from the intent in init and used by most requests: roomId for messages, likes and
     * popularity, userId for rewards. zanNum, isZan and totalGoldValue are overwritten from server
     * replies and the object is re-posted on EventBus.
     */
    private LiveRoomInfo liveRoomInfo;
    /** P2P链接摄像头ID */
    private String cameraId = "";
    private RelativeLayout rl_p2p,in_daohang;
    private ProgressBar mypro;
    /**
     * Starts at 7 to match initP2PView(7,1). The mode handlers compare against it so that picking
     * the current mode sends nothing to the camera.
     */
    private int current_video_mode = 7;
    /**
     * Filled by getScreenWithHeigh before initView runs, and used for a 16:9 player height: a
     * width of 1080 gives 1080*9/16 = 607 px after integer division.
     */
    private int screenWidth;
    private Button bt_video_format;
    private TextView video_mode_hd, video_mode_sd, video_mode_ld;
    private SPUtil sp;
    /**
     * Header view inflated from lookfishmonitor_activity; the player, controls, room details and
     * input box are all looked up inside it rather than in the activity's content view.
     */
    private View v; 
    private HttpManager hm = HttpManager.getInstance();
    /** 摄像头图片 */
    private ImageView iv_camera;
    /**
     * Stays true until the first GeeWeReady, so requestAddOne is sent at most once per activity
     * instance, however often the call reconnects.
     */
    private boolean fisrtOpen = true;
    /**
     * Latches true once a viewer count of 1 arrives. After that, higher counts no longer bring up
     * the busy dialog.
     */
    private boolean numberPeople = false;
    private EditText et_content;
    /**
     * Shared with the adapter. getLiveMessage appends pages at the end, and leaveMessage inserts
     * the new message at index 0.
     */
    private List<LiveMessage> mlist = new ArrayList<LiveMessage>();
    private LiveMessageAdapter adapter;
    private ScrollDisabledListView lv_listview;
    private HttpHandler getLiveMessage;
    /**
     * Paging state: firstResult is the offset sent with the next request, and total is the
     * server's message count shown in tv_total.
     */
    private int pageSize =10;
	private int firstResult =0;
	private CustomSwipeRefreshLayout cs;
	/**
	 * List row to select after the next page arrives; onLoad sets it to the row count taken before
	 * the request.
	 */
	private int position = 0 ;
	/** 总条数 */
	private int total = 10 ;
	private ImageView iv_userImg,iv_userType;
	/**
	 * True when the input holds at least one character other than a space; only then does the
	 * editor action send the message.
	 */
	private boolean et_content_isEmpty =false;
	/**
	 * Id of the user being replied to. A message tap sets it, leaveMessage sends it, and a
	 * successful post clears it to null for a plain message.
	 */
	private String asUserId;
	private HttpHandler hmHandler;
	private ImageView  iv_head,iv_reward;
	/**
	 * Lets only one like request run at a time. liveRoomZanUIHander sets it back to true for every
	 * result code, including errors.
	 */
	private boolean likes_click =true;
	private LiveRoomZan liveRoomZan ;
	private SelectorImageView sv_likes;
	private LiveRoomReward liveRoomReward;
	/**
	 * myProgressDialog cannot be cancelled and is used while posting; its dismiss nulls it, so the
	 * next show builds a new one. myProgressDialogCancel can be cancelled, is used for rewards and
	 * is kept for reuse.
	 */
	private ProgressDialog myProgressDialog,myProgressDialogCancel;
	private HttpHandler liveRoomRewardHandler,liveRoomZanHandler;
	private HttpHandler leaveMessageHttpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookfishmonitor_listview_activity);
		// Order matters: initHeaderView creates v, which init and initView search. init loads
		// liveRoomInfo and cameraId, which initData, loadGeeWeImage and getLiveMessage need.
		// getScreenWithHeigh must run before initView sizes the player.
		initHeaderView();
       	init();
       	initTitle("分享中");
		getScreenWithHeigh();
		initView();
		initData();
		loadGeeWeImage();
		initListener();
		setAudio();
		getLiveMessage();
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 获取留言列表
	 */
	private void getLiveMessage(){
		// Requests one page at the current offset. Success appends rows and updates total only
		// when the result is 100. finish hands position to UIHander as the message code, so the
		// view refresh happens on the main thread.
		getLiveMessage = hm.getLiveMessage(new HttpListener<BaseBean<List<LiveMessage>>>() {
			
			@Override
			public void success(BaseBean<List<LiveMessage>> t) {
				if(t.result == 100){
					if(t.result == 100){
						mlist.addAll(t.data);
						total = t.total ;
					}
				}
			}
			
			@Override
			public void finish() {
				UIHander.sendEmptyMessage(position);
			}
			
			@Override
			public void error(Exception e, String msg) {
				firstResult -= pageSize;
			}
		}, liveRoomInfo.roomId, firstResult, pageSize);
		// The offset moves forward as soon as the request is issued, so the next onLoad asks for
		// the next page; a failed page is asked for again. With pageSize 10 the calls use 0, 10, 20
		// and so on.
		firstResult += pageSize ;
	}
	
	/**
	 * 初始化ListView头布局
	 */
	private void initHeaderView() {
		// Inflated without a parent and added as the list's first row before setAdapter is called,
		// which older ListView releases require.
		v = View.inflate(LookFishMonitorActivity.this,
				R.layout.lookfishmonitor_activity, null);
		lv_listview = (ScrollDisabledListView) findViewById(R.id.lv_listview);
		cs = (CustomSwipeRefreshLayout) findViewById(R.id.cs);
		cs.setOnLoadListener(this);
		lv_listview.addHeaderView(v);
		adapter = new LiveMessageAdapter(getApplicationContext(), mlist);
		lv_listview.setAdapter(adapter);
	}
	
	/**
	 * Runs on the main thread for each finished page: it refreshes the adapter, stops the load
	 * indicator, shows the total and selects row msg.what. Example: the header is row 0 and the
	 * first ten messages are rows 1 to 10, so the count is 11. The next load selects row 11, the
	 * first new message.
	 */
	public Handler UIHander = new Handler() {  
        public void handleMessage(Message msg) {  
        	adapter.notifyDataSetChanged();
        	cs.setLoading(false);
        	tv_total.setText(total+"");
        	lv_listview.setSelection(msg.what);
        	L.d("(每页大小)pageSize="+pageSize+"  (选中的位置)position="+position+"  (总条数)total="+total+"  (开始条数)firstResult="+firstResult);
        };  
    };  
    
	@Override
	public void onLoad() {
		// The row count is taken before the request, so it points at where the first row of the
		// coming page will land.
		position = lv_listview.getCount();
		getLiveMessage();
	}
	
	/**
     * 加载P2P图片
     */
    private void loadGeeWeImage() {
    	try {
    		// The cached snapshot path depends on the stored GeeWe user id and cameraId. A missing
    		// or unreadable file falls back through Picasso's error drawable, and an exception
    		// while building the path falls back in the catch.
    		String imagePath = ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId);
			File file = new File(imagePath);
			Picasso.with(LookFishMonitorActivity.this).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
		} catch (Exception e) {
			Picasso.with(LookFishMonitorActivity.this).load(R.drawable.geewe_camera_default).into(iv_camera);
		}
    }
    
    /**
     * 连接视频
     */
    private void callP2P(){
    	// The spinner stays up until GeeWeReady (through the HD timer) or GeeWeReject hides it.
    	// The stored camera password is passed through EntryPassword before the call.
    	mypro.setVisibility(View.VISIBLE);
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
        String pwd = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);
        P2PHandler.getInstance().call(sp.getString("GeeWeUserId", ""),pwd,true,1,cameraId,"","",2,cameraId,0);
    }
    
    @Override  
    protected void onResume() {  
    	// Toasts for connection failures are shown only while the screen is in front. onPause
    	// clears the flag so the reject it causes is silent.
    	isToast = true;
        super.onResume();
        callP2P();
    }    

    protected void onPause() { 
    	isToast = false;
    	super.onPause();
    	// Leaving the screen ends the call and finishes the activity, so coming back goes through
    	// onCreate again rather than only onResume.
    	P2PHandler.getInstance().reject() ;
    	finish();
    }
    
    @Override
	public void onDestroy() {
    	// Undoes everything onCreate and the requests set up: the bar timer, the receiver from
    	// initListener, the P2P session, the EventBus subscription, all pending HTTP handlers and
    	// queued message-posting messages. Late callbacks then have no live target to update.
    	stopBottomBarTimer();
		unregisterReceiver(mReceiver);
		P2PHandler.getInstance().finish();
		EventBus.getDefault().unregister(this);
		ActivityManager.getInstance().delActivity(this);
		if(hmHandler != null){
			hmHandler.cancel();
		}
		if(getLiveMessage != null){
			getLiveMessage.cancel();
		}
		if(liveRoomRewardHandler != null){
			liveRoomRewardHandler.cancel();
		}
		if(liveRoomZanHandler != null){
			liveRoomZanHandler.cancel();
		}
		if(leaveMessageHttpHandler != null){
			leaveMessageHttpHandler.cancel();
		}
		leaveMessageHandler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
		super.onDestroy();
    }
	
	@Override
	public void onBackPressed() {
		// In landscape, back only rotates to portrait, and onConfigurationChanged restores the
		// layout; the activity is left only from portrait.
		if(isFullScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			super.onBackPressed();
			/** 退出动画和入屏动画 */
			AnimationUtil.finishAnimation(LookFishMonitorActivity.this);
		}
	}
	
	@Override
	public int getActivityInfo_2() {
		return 0;
	}
	
	/**
	 * The base class's exit, go-back and go-front hooks do nothing on this screen.
	 */
	@Override
	protected void onExit() {
		
	}
	
	@Override
	protected void onGoBack() {
		
	}
	
	@Override
	protected void onGoFront() {
		
	}
	
	/**
	 * 高清模式设置定时器
	 */
	private void startHDTimer(){
		// Created once and restarted on each GeeWeReady. onFinish sets mode 7, which
		// updateVideoModeText labels 高清, and removes the snapshot so the live picture shows.
		if(HD_timer == null){
			HD_timer = new CountDownTimer(1500, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
					mypro.setVisibility(View.GONE);
					P2PHandler.getInstance().setVideoMode(7);
					iv_camera.setVisibility(View.GONE);
				}
			};
			
		}
		HD_timer.start();
	}
	
	/**
	 * Example: if the first count is 1, the latch is set and later counts of 2 are ignored. If the
	 * first count is 2, the latch is still false, so the dialog ends the call and then the
	 * activity.
	 */
	public void onEventMainThread(VideoPlayNumber videoPlayNumber) {
		L.d("当前人数=" + videoPlayNumber.num);
		if(videoPlayNumber.num == 1) {
			numberPeople = true;
		}
		if(!numberPeople && videoPlayNumber.num > 1) {
			numDialog();
		}
	}
	
	/**
	 * 直播人数提示框
	 */
	private void numDialog() {
		// isToast is cleared before rejecting, so the GeeWeReject event that follows shows no
		// second message over the dialog.
		isToast = false;
		P2PHandler.getInstance().reject();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setMessage("当前有人正在观看，请稍候再来观看。");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				/** 退出动画和入屏动画 */
				AnimationUtil.finishAnimation(LookFishMonitorActivity.this);
			}
		});
		builder.show();
	}
	
	/**
	 * P2P视频连接成功后获取
	 * @param geeWeReady
	 */
	public void onEventMainThread(GeeWeReady geeWeReady) {
		// Reapplies the current screen mode to the player, since the call may finish connecting
		// after a rotation. It marks the stream connected and playing.
		if(isFullScreen){
			pView.fullScreen();
			iv_fullscreen.setVisibility(View.GONE);
			iv_halfscreen.setVisibility(View.VISIBLE);
		}else{
			pView.halfScreen();
			iv_halfscreen.setVisibility(View.GONE);
			iv_fullscreen.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			iv_stop.setVisibility(View.VISIBLE);
		}
		isConnect = true;
		isPlay = true;
		try {
    		String imagePath = ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId);
			File file = new File(imagePath);
			// invalidate drops Picasso's memory-cached copy of the file, so the snapshot the
			// camera just wrote is read from disk again.
			Picasso.with(LookFishMonitorActivity.this).invalidate(file);
			Picasso.with(LookFishMonitorActivity.this).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
		} catch (Exception e) {
			Picasso.with(LookFishMonitorActivity.this).load(R.drawable.geewe_camera_default).into(iv_camera);
		}
		startHDTimer();
		if(fisrtOpen){
			fisrtOpen = false;
			//addOne
			requestAddOne();
		}
	}
	
	/**
	 * 广播注册
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Handles three actions registered in initListener. When the network comes back, a
		// connectivity change reconnects the call once isReceiver is set. When no network is
		// available, it only shows the spinner.
		private ConnectivityManager connectivityManager;	// 网络连接相关类
		private NetworkInfo info;							// 获取网络连接详细信息
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isAvailable()) {
					// isReceiver is set true 1 s after registration, which skips the sticky
					// CONNECTIVITY_ACTION delivered as soon as the receiver is registered and
					// avoids a second call on top of onResume.
					if(isReceiver){
						callP2P();
					}
				} else {
					mypro.setVisibility(View.VISIBLE);
				}
			} else if (intent.getAction().equals("com.obtezo7.P2P_ACCEPT")) {//当接受到这个广播后，应该马上调用P2PView的changeWindow函数
				pView.changeWindow();
			} else if (intent.getAction().equals("com.obtezo7.P2P_READY")) {//设备初始化完毕，发送开始直播广播
				pView.sendStartBrod();
			}
		}
	};
	
	/**
	 * 设置静音
	 */
	private void setAudio(){
		// Sets the device's music stream volume to 0 with no flags, so no volume panel appears;
		// this affects the whole stream, not only this screen.
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0 , 0);
	}
	
	/**
	 * P2P连接失败后获取
	 * @param geeWeReject
	 */
	public void onEventMainThread(GeeWeReject geeWeReject) {
		// Resets the play state. Play and stop buttons are switched only in portrait, because
		// landscape hides both.
		if(isToast) ToastUtil.show(LookFishMonitorActivity.this, geeWeReject.reason_string);
		isConnect = false;
		isPlay = false;
		mypro.setVisibility(View.GONE);
		if(!isFullScreen){
			iv_play.setVisibility(View.VISIBLE);
			iv_stop.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取上个页面传过来的参数，初始化
	 */
	private void init() {
		// If the LiveRoomInfo extra is missing, reading cameraId throws; the exception is
		// swallowed and cameraId keeps its empty default.
		sp = SPUtil.getInstance(LookFishMonitorActivity.this);
		pView = (P2PView) v.findViewById(R.id.pview);
        initP2PView(7,1);
        setMute(true);
        fisrtOpen = true;
		liveRoomInfo = (LiveRoomInfo) getIntent().getSerializableExtra("LiveRoomInfo");
		try {
			cameraId = liveRoomInfo.cameraId;
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// Everything sits in one try block, so one failing field leaves the rest unset. A
			// userType of "1" shows the badge, and an isZan of "1" checks the like button.
			Picasso.with(LookFishMonitorActivity.this).load(HttpManager.HEAD_URL+liveRoomInfo.userImg).placeholder(R.drawable.error_headimg).error(R.drawable.ic_error).into(iv_head);
			tv_username.setText(liveRoomInfo.nickName);
			tv_roomDesc.setText(liveRoomInfo.roomDesc);
			tv_roomName.setText(liveRoomInfo.roomName);
			tv_numberDays.setText("分享:"+liveRoomInfo.numberDays+"天");
			tv_popularityValue.setText("人气:"+liveRoomInfo.popularityValue);
			tv_likes.setText("赞:"+liveRoomInfo.zanNum);
			tv_reward.setText("赏:"+liveRoomInfo.totalGoldValue);
			tv_gradeNum.setText("LV"+liveRoomInfo.gradeNum);
			
			if("1".equals(liveRoomInfo.userType)){
				iv_userType.setVisibility(View.VISIBLE);
			}else{
				iv_userType.setVisibility(View.GONE);
			}
			if("1".equals(liveRoomInfo.isZan)){
				sv_likes.toggle(true);
			}else{
				sv_likes.toggle(false);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		in_daohang = (RelativeLayout) findViewById(R.id.in_daohang);
		mypro = (ProgressBar) v.findViewById(R.id.mypro);
		iv_camera = (ImageView) v.findViewById(R.id.iv_camera);
		iv_halfscreen = (ImageView) v.findViewById(R.id.iv_halfscreen);
		iv_fullscreen = (ImageView) v.findViewById(R.id.iv_fullscreen);
		iv_play = (ImageView) v.findViewById(R.id.iv_play);
		iv_stop = (ImageView) v.findViewById(R.id.iv_stop);
		rl_bottom_bar = (RelativeLayout) v.findViewById(R.id.rl_bottom_bar);
		rl_p2p = (RelativeLayout) v.findViewById(R.id.rl_p2p);
		// Player height is 9/16 of the screen width, giving a 16:9 box across the full width.
		int heightNums = screenWidth * 9/16;
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.height = heightNums;
		rl_p2p.setLayoutParams(llp);
		
		// 播放模式布局
		video_mode_layout = (LinearLayout) v.findViewById(R.id.video_mode_layout);
		bt_video_format = (Button) v.findViewById(R.id.bt_video_format);
		video_mode_hd = (TextView) v.findViewById(R.id.video_mode_hd);
		video_mode_sd = (TextView) v.findViewById(R.id.video_mode_sd);
		video_mode_ld = (TextView) v.findViewById(R.id.video_mode_ld);
		
		ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
		iv_head = (ImageView) v.findViewById(R.id.iv_head);
		tv_username = (TextView) v.findViewById(R.id.tv_username);
		tv_numberDays = (TextView) v.findViewById(R.id.tv_numberDays);
		tv_popularityValue = (TextView) v.findViewById(R.id.tv_popularityValue);
		tv_reward = (TextView) v.findViewById(R.id.tv_reward);
		tv_likes = (TextView) v.findViewById(R.id.tv_likes);
		tv_roomDesc = (TextView) v.findViewById(R.id.tv_roomDesc);
		tv_roomName = (TextView) v.findViewById(R.id.tv_roomName);
		// Lets a long room description scroll inside its own TextView within the header.
		tv_roomDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_total = (TextView) v.findViewById(R.id.tv_total);
		et_content = (EditText) v.findViewById(R.id.et_content);
		iv_userImg = (ImageView) v.findViewById(R.id.iv_userImg);
		// The viewer's own avatar comes from the WXIMAGE preference, not from the room data.
		String wxImage = SPUtil.getInstance(LookFishMonitorActivity.this).getString(
				"WXIMAGE");
		AppUtil.setHeader(LookFishMonitorActivity.this, iv_userImg, wxImage);
		iv_userType = (ImageView) v.findViewById(R.id.iv_userType);
		iv_reward = (ImageView) v.findViewById(R.id.iv_reward);
		tv_gradeNum = (TextView) v.findViewById(R.id.tv_gradeNum);
		sv_likes = (SelectorImageView) v.findViewById(R.id.sv_likes);
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		iv_play.setOnClickListener(this);
		iv_stop.setOnClickListener(this);
		iv_fullscreen.setOnClickListener(this);
		iv_halfscreen.setOnClickListener(this);
		bt_video_format.setOnClickListener(this);
		video_mode_hd.setOnClickListener(this);
		video_mode_sd.setOnClickListener(this);
		video_mode_ld.setOnClickListener(this);
		
		iv_reward.setOnClickListener(this);
		sv_likes.setOnClickListener(this);
		
		v.findViewById(R.id.rl_click).setOnClickListener(this);
		v.findViewById(R.id.rl_chat).setOnClickListener(this);
		
		// Registered once here and unregistered in onDestroy. Connectivity plus two P2P actions
		// all arrive at mReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.obtezo7.P2P_ACCEPT");
		filter.addAction("com.obtezo7.P2P_READY");
		registerReceiver(mReceiver, filter);
		v.setOnClickListener(this);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
		    @Override 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		        // Only key events with action 0 (KeyEvent.ACTION_DOWN) count; editor actions with
		        // a null event are ignored. Example: "  " has length 0 after spaces are removed,
		        // so it toasts and sends nothing. Returning false leaves default handling in
		        // place.
		        if (event!=null && event.getAction()==0) {
		            if(et_content.getText().toString().replaceAll(" ", "").length()>0)  et_content_isEmpty = true;
		            else {
		            	ToastUtil.show(getApplicationContext(), "请输入内容");
		            	et_content_isEmpty = false;
		            }
		            if(et_content_isEmpty){
						leaveMessage();
					}
		        } 
		        return false; 
		    }
		}); 
		iv_userImg.setOnClickListener(this);
		// 输入框监听
		et_content.setOnClickListener(this);
		// Sets isReceiver after 1 s; see mReceiver for why reconnects wait.
		new CountDownTimer(1000, 500){
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			@Override
			public void onFinish() {
				isReceiver = true;
			}
		}.start() ;
		
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the header, so subtracting 1 gives the mlist index; a tap on the header
				// gives -1 and is ignored, as are taps in landscape. A tap on another user's
				// message scrolls to the top, opens the keyboard and sets the reply target.
				position = position -1 ;
				if (position >= 0&&(!isFullScreen)){
					if(Commons.USER.getUserId().equals(mlist.get(position).userId)){
						ToastUtil.show(getApplicationContext(), "不能回复自己哦");
						return ;
					}
					lv_listview.setSelection(0);
					requestFocus();
					et_content.setHint("回复："+mlist.get(position).userName);
					asUserId = mlist.get(position).userId ;
				}
			}
		});
		
	}
	
	/**
	 * 留言
	 */
	private void leaveMessage(){
		// Sends the raw input text, spaces included, with asUserId. The result field starts at 0
		// and keeps that value if no callback sets it, which leaveMessageHandler's default branch
		// reports as a server error.
		showProgressDialog();
		leaveMessageHttpHandler = hm.leaveMessage(new HttpListener<BaseBean<LiveMessage>>() {
			
			private int result;

			@Override
			public void success(BaseBean<LiveMessage> t) {
				result = t.result ;
				if(result == 100){
					if(t.data != null){
						mlist.add(0, t.data);
					}
				}
			}
			
			@Override
			public void finish() {
				leaveMessageHandler.sendEmptyMessage(result);
			}
			
			@Override
			public void error(Exception e, String msg) {
				result = -101 ;
			}
		}, Commons.USER.getUserId(), liveRoomInfo.roomId, et_content.getText().toString(), asUserId);
	}
	
	/**
	 * Every result closes the progress dialog. Code 100 clears the input, the hint and the reply
	 * target, shows the message already inserted at index 0, and reports roomLeaveMsg through
	 * goldValue. -101 is set locally on request errors.
	 */
	public Handler leaveMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				et_content.setText("");
				et_content.setHint("我也说两句");
				ToastUtil.show(getApplicationContext(), "提交成功");
				asUserId = null ;
				adapter.notifyDataSetChanged();
				// 上报金币
				goldValue("roomLeaveMsg");
				break;
			case 400:
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		};
	};
	
	public void initTitle(String title) {
		findViewById(R.id.title_img).setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(title);
	}
	
	public void getScreenWithHeigh() {
		// Stores the display width in pixels, used for the 16:9 player height here and when
		// returning to portrait.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}
	
	private void startEnableTimer(){
		if(enableTimer == null){
			// Built once and restarted on each switch to landscape; after 200 ms it selects row 0
			// so the full-height player header is in view.
			enableTimer = new CountDownTimer(200, 200){
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					lv_listview.setSelection(0);
				}
			} ;
		}
		enableTimer.start();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		
		// Value 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape hides the title bar, input
		// bar, buttons and status bar, and stretches the player to the display height. It also
		// stops and detaches load-more so swiping cannot page while the video fills the screen.
		if(newConfig.orientation == 2){
			// 全屏
			isFullScreen = true;
			in_daohang.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			iv_fullscreen.setVisibility(View.GONE);
			iv_halfscreen.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			iv_stop.setVisibility(View.GONE);
			bt_video_format.setVisibility(View.GONE);
			// 隐藏状态栏
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			pView.fullScreen();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			rl_p2p.setLayoutParams(llp);
			cs.setLoading(false);
			cs.setOnLoadListener(null);
			startEnableTimer();
			lv_listview.setACTION(true);
		} else {
			// 取消全屏
			isFullScreen = false;
			in_daohang.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			iv_fullscreen.setVisibility(View.VISIBLE);
			iv_halfscreen.setVisibility(View.GONE);
			bt_video_format.setVisibility(View.GONE);
			video_mode_layout.setVisibility(View.GONE);
			if(isConnect){
				if(isPlay){
					iv_play.setVisibility(View.GONE);
					iv_stop.setVisibility(View.VISIBLE);
				} else {
					iv_play.setVisibility(View.VISIBLE);
					iv_stop.setVisibility(View.GONE);
				}
			} else {
				iv_play.setVisibility(View.VISIBLE);
				iv_stop.setVisibility(View.GONE);
			}
			// 显示状态栏
			attrs.flags &= ~ WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			int heightNums = screenWidth * 9/16;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.height = heightNums;
			rl_p2p.setLayoutParams(llp);
			pView.halfScreen();
			cs.setOnLoadListener(this);
			lv_listview.setACTION(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_img:
			finish();
			/** 退出动画和入屏动画 */
			AnimationUtil.finishAnimation(LookFishMonitorActivity.this);
			break;
		case R.id.iv_play:
			// When connected, play resumes by calling SetSupperDrop(false) on the open call; when
			// not connected, it places a new call. Every control tap restarts the 3 s bar
			// auto-hide.
			if(isConnect){
				isPlay = true;
				MediaPlayer.getInstance().SetSupperDrop(false);
				iv_play.setVisibility(View.GONE);
				iv_stop.setVisibility(View.VISIBLE);
			} else {
				callP2P();
			}
			startBottomBarTimer();
			break;
		case R.id.iv_stop:
			isPlay = false;
			// Stop keeps the call open and only sets SetSupperDrop(true); play reverses it without
			// reconnecting.
			MediaPlayer.getInstance().SetSupperDrop(true);
			iv_play.setVisibility(View.VISIBLE);
			iv_stop.setVisibility(View.GONE);
			startBottomBarTimer();
			break;
		case R.id.iv_fullscreen:
			// Only requests the rotation; the layout change happens when onConfigurationChanged
			// receives the new orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			startBottomBarTimer();
			break;
		case R.id.iv_halfscreen:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			startBottomBarTimer();
			break;
		case R.id.bt_video_format:
			// Hides the mode panel when visible; otherwise opens it only while the format button
			// itself is visible. The panel is set GONE at animation end so it stays drawn while
			// sliding out.
			if(video_mode_layout.getVisibility() == View.VISIBLE){
				// 隐藏
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
				video_mode_layout.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
				
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
				
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						video_mode_layout.setVisibility(View.GONE);
					}
				});
			} else if(bt_video_format.getVisibility() == View.VISIBLE){
				// 显示
				Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
				video_mode_layout.startAnimation(animation1);
				video_mode_layout.setVisibility(View.VISIBLE);
			}
			startBottomBarTimer();
			break;
		case R.id.video_mode_hd:
			// Each mode button sends a new mode only when it differs from the current one, then
			// always closes the panel and restarts the bar timer through hidevideo_mode.
			if(current_video_mode != 7){
				current_video_mode = 7;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		case R.id.video_mode_sd:
			if(current_video_mode != 5){
				current_video_mode = 5;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		case R.id.video_mode_ld:
			if(current_video_mode != 6){
				current_video_mode = 6;
				P2PHandler.getInstance().setVideoMode(current_video_mode);
				updateVideoModeText(current_video_mode);
			}
			hidevideo_mode();
			break;
		case R.id.rl_click:
			// Tapping the player toggles the bottom bar: hiding it, and the mode panel with it,
			// cancels the auto-hide, and showing it starts the 3 s auto-hide.
			if(rl_bottom_bar.getVisibility() == View.VISIBLE){
				// 隐藏
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
				rl_bottom_bar.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
				
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
				
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						rl_bottom_bar.setVisibility(View.GONE);
					}
				});
				if(video_mode_layout.getVisibility() == View.VISIBLE){
					Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
					video_mode_layout.startAnimation(animation1);
					animation1.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
					
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							video_mode_layout.setVisibility(View.GONE);
						}
					});
				}
				stopBottomBarTimer();
			} else {
				// 显示
				Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
				rl_bottom_bar.startAnimation(animation1);
				rl_bottom_bar.setVisibility(View.VISIBLE);
				startBottomBarTimer();
			}
			break;
		case R.id.et_content:
			// The ll_bg branch turns focus off for the input, so a tap on it has to turn focus
			// back on before the keyboard can open.
			requestFocus();
			break;
		case R.id.rl_chat:
			try {
				if(Commons.USER.getUserId().equals(liveRoomInfo.userId)){
					ToastUtil.show(getApplicationContext(), "不能和自己聊天哦");
					return ;
				}
				if(liveRoomInfo == null){
					ToastUtil.show(getApplicationContext(), "发起聊天失败 请退出页面重试");
					return ;
				}
				// 开启动画
				AnimationUtil.startAnimation(LookFishMonitorActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.iv_reward:
			liveRoomReward();
			break;
		case R.id.sv_likes:
			// A second tap while a like request is pending does nothing.
			if(likes_click){
				likes_click = false;
				liveRoomZan();
			}
			break;
		case R.id.ll_bg:
			// 隐藏软件盘
			InputMethodManager imm = (InputMethodManager) LookFishMonitorActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				imm.hideSoftInputFromWindow(LookFishMonitorActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			et_content.setFocusable(false);
			et_content.setFocusableInTouchMode(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点赞接口
	 */
	private void liveRoomZan() {
		// A null reply body leaves result at 0, which the handler reports as a server error; -101
		// marks a request error.
		liveRoomZanHandler = hm.liveRoomZan(new HttpListener<BaseBean<LiveRoomZan>>() {

			private int result;
			
			@Override
			public void success(BaseBean<LiveRoomZan> t) {
				if (t != null) {
					result = t.result;
					if (result == 100) {
						if (t.data != null) {
							liveRoomZan = t.data ;
						}
					}
				}
			}

			@Override
			public void finish() {
				liveRoomZanUIHander.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}

		}, Commons.USER.getUserId(),liveRoomInfo.roomId);
	}
	
	/**
	 * On 100 with no data, the button simply flips. With data, the server's isZan and zanNum win;
	 * they are copied into liveRoomInfo, which is then posted on EventBus.
	 */
	public Handler liveRoomZanUIHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			likes_click = true;
			switch (msg.what) {
			case 100:
				if(liveRoomZan == null){
					sv_likes.toggle(!sv_likes.isChecked());
				}else{
					if("1".equals(liveRoomZan.isZan)){
						sv_likes.toggle(true);
					}else{
						sv_likes.toggle(false);
					}
					tv_likes.setText("赞:"+liveRoomZan.zanNum);
					liveRoomInfo.zanNum = liveRoomZan.zanNum ;
					liveRoomInfo.isZan = liveRoomZan.isZan ;
					EventBus.getDefault().post(liveRoomInfo);
				}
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

			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;

			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;

			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		};
	};
	
	/**
	 * 打赏接口
	 */
	private void liveRoomReward(){
		// The reward goes from the signed-in user to the room owner's userId; the cancellable
		// dialog stays up until the handler runs.
		showProgressDialogCancel();
		liveRoomRewardHandler = hm.liveRoomReward(new HttpListener<BaseBean<LiveRoomReward>>() {

			private int result ;

			@Override
			public void success(BaseBean<LiveRoomReward> t) {
				if (t != null) {
					result = t.result;
					if (result == 100) {
						if (t.data != null) {
							liveRoomReward = t.data ;
						}
					}
				}
			}

			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}

			@Override
			public void finish() {
				liveRoomRewardUIHander.sendEmptyMessage(result);
			}

		}, Commons.USER.getUserId(), liveRoomInfo.userId);
	}
	
	/**
	 * On 100 with data, the shown room total, liveRoomInfo and the stored user gold balance are
	 * all updated from the reply before liveRoomInfo is posted on EventBus. Code 215 is the
	 * not-enough-gold case.
	 */
	public Handler liveRoomRewardUIHander = new Handler() {

		public void handleMessage(Message msg) {
			dismissProgressDialogCancel();
			switch (msg.what) {
			case 100:
				if(liveRoomReward == null){
					ToastUtil.show(getApplicationContext(), "打赏成功");
				}else{
					ToastUtil.show(getApplicationContext(), "打赏成功 消耗"+liveRoomReward.rewardValue+"金币");
					liveRoomInfo.totalGoldValue = liveRoomReward.totalGoldValue ;
					tv_reward.setText("赏:"+liveRoomReward.totalGoldValue);
					Commons.USERASSET.goldValue = liveRoomReward.userGoldValue;
					EventBus.getDefault().post(liveRoomInfo);
				}
				break;
			case 215:
				ToastUtil.show(getApplicationContext(), "金币不足");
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

			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;

			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;

			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		};
	};
	
	/**
	 * Makes the input focusable again after ll_bg turned that off. toggleSoftInput flips the
	 * keyboard state, so it opens when hidden.
	 */
	private void requestFocus(){
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		et_content.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Restarts the bar auto-hide and slides the mode panel out; GONE is set at animation end, not
	 * at once.
	 */
	private void hidevideo_mode() {
		startBottomBarTimer();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
		video_mode_layout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				video_mode_layout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Maps the mode codes to labels and highlights one button in blue: 7 is 高清, 5 is 标清 and 6 is
	 * 流畅. Any other code changes nothing.
	 */
	public void updateVideoModeText(int video_mode) {
		
		if(video_mode == 7){
			video_mode_hd.setTextColor(getResources().getColor(R.color.text_color_blue));
			video_mode_sd.setTextColor(getResources().getColor(R.color.white));
			video_mode_ld.setTextColor(getResources().getColor(R.color.white));
			bt_video_format.setText("高清");
		} else if(video_mode == 5){
			video_mode_hd.setTextColor(getResources().getColor(R.color.white));
			video_mode_sd.setTextColor(getResources().getColor(R.color.text_color_blue));
			video_mode_ld.setTextColor(getResources().getColor(R.color.white));
			bt_video_format.setText("标清");
		} else if(video_mode == 6){
			video_mode_hd.setTextColor(getResources().getColor(R.color.white));
			video_mode_sd.setTextColor(getResources().getColor(R.color.white));
			video_mode_ld.setTextColor(getResources().getColor(R.color.text_color_blue));
			bt_video_format.setText("流畅");
		}
	}
	
	private void startBottomBarTimer(){
		if(barTimer == null){
			barTimer = new CountDownTimer(3000, 3000){
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
					// Two separate animation objects are needed because the bar and the mode panel
					// may slide out together, and each panel needs its own end listener.
					Animation animation = AnimationUtils.loadAnimation(LookFishMonitorActivity.this, R.anim.push_bottom_out);
					Animation animation2 = AnimationUtils.loadAnimation(LookFishMonitorActivity.this, R.anim.push_bottom_out);
					rl_bottom_bar.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
	
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
	
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							rl_bottom_bar.setVisibility(View.GONE);
						}
					});
					if(video_mode_layout.getVisibility() == View.VISIBLE){
						video_mode_layout.startAnimation(animation2);
						animation2.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
			
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
			
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								video_mode_layout.setVisibility(View.GONE);
							}
						});
					}
				}
			} ;
		}
		barTimer.start();
	}
	
	/**
	 * Only cancels the countdown; the timer object is kept, so a later start reuses it.
	 */
	private void stopBottomBarTimer(){
		if(barTimer != null){
			barTimer.cancel();
		}
	}
	
	/**
	 * 显示圆形进度
	 */
	protected void showProgressDialog() {
		// Rebuilt whenever dismissProgressDialog has nulled it. It cannot be cancelled, so it
		// stays until leaveMessageHandler or onDestroy dismisses it.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(
					LookFishMonitorActivity.this,
					android.app.AlertDialog.THEME_HOLO_LIGHT);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage("加载中...");
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
	
	/**
	 * 显示圆形进度
	 */
	protected void showProgressDialogCancel() {
		if (myProgressDialogCancel == null) {
			myProgressDialogCancel = new ProgressDialog(
					LookFishMonitorActivity.this,
					android.app.AlertDialog.THEME_HOLO_LIGHT);
			myProgressDialogCancel.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialogCancel.setMessage("加载中...");
			myProgressDialogCancel.setIndeterminate(true);
			myProgressDialogCancel.setCancelable(true);
		}
		myProgressDialogCancel.show();
	}

	/**
	 * Unlike dismissProgressDialog, this keeps the dialog object, so each reward reuses the same
	 * instance.
	 */
	protected void dismissProgressDialogCancel() {
		if (myProgressDialogCancel != null) {
			myProgressDialogCancel.dismiss();
		}
	}
	
	/**
	 * Runs at most once per activity, from the first GeeWeReady. It does nothing without room
	 * data, and only a result of 100 posts a PopularityValue for the room on EventBus; failures
	 * are ignored.
	 */
	private void requestAddOne(){
		if(liveRoomInfo == null){
			return ;
		}
		hmHandler = hm.popularityValue(new HttpListener<BaseBean<String>>() {
			
			@Override
			public void success(BaseBean<String> t) {
				if (100 == t.result) {
					EventBus.getDefault().post(new PopularityValue(liveRoomInfo.roomId));
				}
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void error(Exception e, String msg) {
				
			}
		}, Commons.USER.getUserId(), liveRoomInfo.roomId);
	}

	/**
	 * Screenshot results and single taps on the player from the base class are ignored here.
	 */
	@Override
	protected void onCaptureScreenResult(boolean success, int result) {
		
	}

	@Override
	protected void onP2PViewSingleTap() {
		
	}
	
}
