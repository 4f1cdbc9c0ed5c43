/*
 * Shows the live P2P video of one camera, passed in through the launching Intent, and lets the
 * user pause it, switch between full screen and half screen, pick a video quality, and send a care
 * report. The report carries water, food and health ratings plus a typed suggestion. onCreate
 * builds the views, listeners, broadcast receiver and EventBus registration. onResume dials the
 * camera, and the GeeWeReady and GeeWeReject event handlers set the shared flags isConnect and
 * isPlay and the play/stop icons. Rotation is handled in onConfigurationChanged, which drives
 * isFullScreen. PopWater, PopFood and PopHealth events set the index values that getLookReport
 * sends, and its result code travels through UIHandler to the report screen. onPause rejects the
 * call and finishes, so each return to this screen starts a new instance and a new call.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.LookCamera;
import com.obtezo.basebean.LookReport;
import com.obtezo.basebean.PopFood;
import com.obtezo.basebean.PopHealth;
import com.obtezo.basebean.PopWater;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.geewe.GeeWeReady;
import com.obtezo.geewe.GeeWeReject;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;
import com.obtezo.view.PopLookAtFood;
import com.obtezo.view.PopLookAtHealth;
import com.obtezo.view.PopLookAtWater;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Builds on BaseMonitorActivity, from which pView, initP2PView and setMute come. The base-class
 * callbacks overridden just below have empty bodies; playback here is driven through P2PHandler,
 * MediaPlayer and EventBus events instead.
 */
public class LookAtMonitorActivity extends BaseMonitorActivity implements View.OnClickListener {
    private RelativeLayout rl_p2p, rl_bottom_bar, rl_network, in_daohang, rl_water_click;
    private TextView tv_water_left, tv_water_right, tv_food_left, tv_food_right;
    private TextView tv_health_left, tv_health_right;
    private ImageView iv_halfscreen, iv_fullscreen;
    /**
     * isFullScreen mirrors the orientation last applied in onConfigurationChanged. isConnect is
     * true between a GeeWeReady and a GeeWeReject. isPlay is false after stop is pressed.
     * isReceiver stays false for one second after initListener, so the sticky connectivity
     * broadcast Android delivers on registration cannot start a second call on top of the one
     * onResume starts.
     */
    private boolean isFullScreen = false, isConnect = false, isPlay = true, isReceiver = false;
    private ImageView iv_play, iv_stop, iv_camera;
    private ProgressDialog myProgressDialog;
    private HttpHandler lookReportHttpHandler;
    private ProgressBar mypro;
    private ClearEditText et_suggest;
    /**
     * Each timer is created once and reused; calling start() again restarts its countdown from the
     * beginning.
     */
    private CountDownTimer HD_timer, barTimer;
    private SPUtil sp;
    private PopWater popWater;
    private PopFood popFood;
    private PopHealth popHealth;
    private String cameraId = "";// 设备的ID
    private View view_1, view_2, view_3;
    /**
     * These are fallback sizes passed to the rating popups; onWindowFocusChanged replaces them
     * with the measured size of rl_water_click.
     */
    private int width = 541, height = 86;
    /**
     * Rating indexes sent with the report; they stay "0" until the matching PopWater, PopFood or
     * PopHealth event arrives.
     */
    private String index1 = "0", index2 = "0", index3 = "0";
    private LookCamera lookCamera;
    private LookReport lookReport;
    private HttpManager hm = HttpManager.getInstance();
    private LinearLayout video_mode_layout;// 视频质量布局
    private Button bt_video_format;// 调整视频质量按钮
    private TextView video_mode_hd, video_mode_sd, video_mode_ld;// 分辨率选择
    /**
     * Starts at 7 to match initP2PView(7, 1) and the mode the HD timer sets. The quality options
     * set 7, 5 or 6, and a choice equal to the current value is not sent again.
     */
    private int current_video_mode = 7;// 当前视频质量
    private int screenWidth;

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void onP2PViewSingleTap() {
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void turnCamera() {
    }

    @Override
    protected void onCaptureScreenResult(boolean bSuccess, int nType) {
    }

    @Override
    protected void onVideoPTS(long videoPTS) {
    }

    @Override
    protected void onExit() {
    }

    /**
     * Order matters here. init sets sp, pView and cameraId; getScreenWithHeigh must run before
     * initView, which sizes the video area from screenWidth (still 0 before, giving the area zero
     * height); initListener attaches to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookatmonitor_activity);
        init();
        initTitle("看护");
        getScreenWithHeigh();
        initView();
        loadGeeWeImage();
        initListener();
        // Sets the device's music stream volume to 0, not just this screen's.
        setAudio();
        // Registered last, because the event handlers touch views and fields set up above.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载当前化身的图片
     */
    private void loadGeeWeImage() {
        try {
            // The screenshot path depends on the saved GeeWeUserId and cameraId. A missing file
            // falls back to Picasso's error drawable; an exception while building the path loads
            // the default drawable directly.
            File file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId));
            Picasso.with(this).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
        } catch (Exception e) {
            Picasso.with(this).load(R.drawable.geewe_camera_default).into(iv_camera);
        }
    }

    /**
     * 连接P2P
     */
    private void callP2P() {
        // The spinner stays up until the HD timer finishes after a GeeWeReady, or until a
        // GeeWeReject hides it.
        mypro.setVisibility(View.VISIBLE);
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
        // The stored camera password goes through EntryPassword before the call; the result of the
        // call shows up in the GeeWeReady and GeeWeReject handlers.
        String entryPsw = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);
        // An empty string is used when no GeeWeUserId has been saved.
        String geeWeUserId = sp.getString("GeeWeUserId", "");
        P2PHandler.getInstance().call(geeWeUserId, entryPsw, true, 1, cameraId, "", "", 2, cameraId, 0);
    }

    /**
     * True only while resumed, so a rejection that arrives after onPause shows no toast.
     */
    private boolean isToast = true;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Set before callP2P, so a rejection of this new call is shown as a toast.
        isToast = true;
        super.onResume();
        // Dials on every resume; together with the finish in onPause, this means one call per
        // instance.
        callP2P();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        isToast = false;
        super.onPause();
        // Drops the call and then closes the screen; leaving the foreground ends this activity
        // instead of keeping it in the background.
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate and initListener set up: the bar timer, the receiver, the P2P
        // session, the EventBus registration and the ActivityManager entry; and a pending report
        // request with its dialog.
        stopBottomBarTimer();
        this.unregisterReceiver(mReceiver);
        P2PHandler.getInstance().finish();
        EventBus.getDefault().unregister(this);
        ActivityManager.getInstance().delActivity(this);
        if (lookReportHttpHandler != null) {
            lookReportHttpHandler.cancel();
        }
        // Also clears myProgressDialog, so a later show would build a new dialog.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back only forces portrait; onConfigurationChanged then restores the
        // half-screen layout, and a second Back leaves.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            AnimationUtil.finishAnimation(this);
        }
    }
    /**
     * 开启高清的计时器
     */
    private void startHDTimer() {
        // Counts 1500 ms with a 1000 ms tick that does nothing. On finish it hides the spinner,
        // sets mode 7 and hides the iv_camera cover image so the live picture shows.
        if (HD_timer == null) {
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
     * Runs on the main thread for each GeeWeReady. It sizes pView to the current orientation,
     * shows the play/stop icons only in portrait, marks the session connected and playing,
     * refreshes the cover image and starts the HD timer.
     */
    public void onEventMainThread(GeeWeReady geeWeReady) {
        if (isFullScreen) {
            pView.fullScreen();
            iv_fullscreen.setVisibility(View.GONE);
            iv_halfscreen.setVisibility(View.VISIBLE);
        } else {
            pView.halfScreen();
            iv_halfscreen.setVisibility(View.GONE);
            iv_fullscreen.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            iv_stop.setVisibility(View.VISIBLE);
        }
        isConnect = true;
        isPlay = true;
        try {
            File file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId));
            // Drops Picasso's cached copy of this file, so a screenshot rewritten under the same
            // path is read again rather than served from memory.
            Picasso.with(this).invalidate(file);
            Picasso.with(this).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
        } catch (Exception e) {
            Picasso.with(this).load(R.drawable.geewe_camera_default).into(iv_camera);
        }
        startHDTimer();
    }

    /**
     * 音频设置
     */
    private void setAudio() {
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 change the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /**
     * Clears both flags, so a later play press redials instead of only resuming. Icons change only
     * in portrait, because landscape keeps play/stop hidden; on rotating back,
     * onConfigurationChanged shows play since isConnect is false.
     */
    public void onEventMainThread(GeeWeReject geeWeReject) {
        if (isToast) {
            ToastUtil.show(this, geeWeReject.reason_string);
        }
        isConnect = false;
        isPlay = false;
        mypro.setVisibility(View.GONE);
        if (!isFullScreen) {
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mypro = (ProgressBar) findViewById(R.id.mypro);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_halfscreen = (ImageView) findViewById(R.id.iv_halfscreen);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        rl_p2p = (RelativeLayout) findViewById(R.id.rl_p2p);
        rl_network = (RelativeLayout) findViewById(R.id.rl_network);
        in_daohang = (RelativeLayout) findViewById(R.id.in_daohang);
        // 16:9 height in whole pixels with integer division; for example, a width of 1080 gives
        // 1080*9/16 = 9720/16 = 607.
        int PVHeight = screenWidth * 9 / 16;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = PVHeight;
        // 视频区域按16:9设置高度
        rl_p2p.setLayoutParams(linearParams);
        Commons.IS_EventBus = true;
        tv_water_left = (TextView) findViewById(R.id.tv_water_left);
        tv_water_right = (TextView) findViewById(R.id.tv_water_right);
        tv_food_left = (TextView) findViewById(R.id.tv_food_left);
        tv_food_right = (TextView) findViewById(R.id.tv_food_right);
        tv_health_left = (TextView) findViewById(R.id.tv_health_left);
        tv_health_right = (TextView) findViewById(R.id.tv_health_right);
        et_suggest = (ClearEditText) findViewById(R.id.et_suggest);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        rl_water_click = (RelativeLayout) findViewById(R.id.rl_water_click);

        // 视频质量布局
        video_mode_layout = (LinearLayout) findViewById(R.id.video_mode_layout);
        bt_video_format = (Button) findViewById(R.id.bt_video_format);
        video_mode_hd = (TextView) findViewById(R.id.video_mode_hd);
        video_mode_sd = (TextView) findViewById(R.id.video_mode_sd);
        video_mode_ld = (TextView) findViewById(R.id.video_mode_ld);
    }

    private void initListener() {
        iv_play.setOnClickListener(this);
        iv_stop.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        iv_halfscreen.setOnClickListener(this);
        bt_video_format.setOnClickListener(this);
        video_mode_hd.setOnClickListener(this);// 高清
        video_mode_sd.setOnClickListener(this);// 标清
        video_mode_ld.setOnClickListener(this);// 流畅
        findViewById(R.id.rl_click).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.ll_bg).setOnClickListener(this);
        findViewById(R.id.rl_water_click).setOnClickListener(this);
        findViewById(R.id.rl_food_click).setOnClickListener(this);
        findViewById(R.id.rl_health_click).setOnClickListener(this);

        // One receiver handles network changes plus the two P2P actions below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.obtezo7.P2P_ACCEPT");
        intentFilter.addAction("com.obtezo7.P2P_READY");
        this.registerReceiver(mReceiver, intentFilter);
        // A single 1000 ms countdown whose only effect is opening the isReceiver gate described at
        // the field.
        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isReceiver = true;
            }
        }.start();
    }


    private void init() {
        sp = SPUtil.getInstance(this);
        // pView must be assigned before initP2PView uses it.
        this.pView = (P2PView) findViewById(R.id.pview);
        // 初始化P2P
        initP2PView(7, 1);
        setMute(true);

        // The Intent must carry a serializable LookCamera under "lookCamera"; without it the next
        // line throws a NullPointerException and onCreate fails.
        lookCamera = (LookCamera) getIntent().getSerializableExtra("lookCamera");
        cameraId = lookCamera.cameraId;
    }

    public void initTitle(String title) {
        findViewById(R.id.title_img).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(title);
    }

    public void getScreenWithHeigh() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read once in onCreate and reused by the portrait branch of onConfigurationChanged, so
        // the video height follows the width at start-up.
        screenWidth = dm.widthPixels;
    }

    /**
     * 定义广播接收器.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;

        @Override
        public void onReceive(Context context, Intent intent) {
            // With an available network whose type name is exactly "WIFI" or "MOBILE", and after
            // the one-second gate, it redials and posts WifiChangeObj. Other network types do
            // nothing. No active network only shows the spinner and does not touch the call.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) LookAtMonitorActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    if ("WIFI".equals(name)) {
                        if (isReceiver) {
                            callP2P();
                            EventBus.getDefault().post(new WifiChangeObj());
                        }
                    } else if ("MOBILE".equals(name)) {
                        if (isReceiver) {
                            callP2P();
                            EventBus.getDefault().post(new WifiChangeObj());
                        }
                    }
                } else {
                    mypro.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("com.obtezo7.P2P_ACCEPT")) {// 收到accept消息切换窗口
                // Accept and ready broadcasts are passed on to pView as changeWindow and
                // sendStartBrod.
                pView.changeWindow();
            } else if (intent.getAction().equals("com.obtezo7.P2P_READY")) {
                pView.sendStartBrod();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // 横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.isFullScreen = true;
            in_daohang.setVisibility(View.GONE);
            rl_network.setVisibility(View.GONE);
            this.iv_fullscreen.setVisibility(View.GONE);
            this.iv_halfscreen.setVisibility(View.VISIBLE);
            this.iv_play.setVisibility(View.GONE);
            this.iv_stop.setVisibility(View.GONE);

            bt_video_format.setVisibility(View.VISIBLE);// 切换横屏时显示视频质量按钮

            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations; the portrait branch clears both.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            this.pView.fullScreen();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rl_p2p.setLayoutParams(params);
        }
        // 竖屏
        else {
            this.isFullScreen = false;
            in_daohang.setVisibility(View.VISIBLE);
            rl_network.setVisibility(View.VISIBLE);
            this.iv_fullscreen.setVisibility(View.VISIBLE);
            this.iv_halfscreen.setVisibility(View.GONE);

            bt_video_format.setVisibility(View.GONE);// 竖屏隐藏布局
            video_mode_layout.setVisibility(View.GONE);// 隐藏视频质量布局

            // Stop is shown only when connected and playing; when paused or not connected, play is
            // shown, and pressing it resumes or redials.
            if (isConnect) {
                if (isPlay) {
                    this.iv_play.setVisibility(View.GONE);
                    this.iv_stop.setVisibility(View.VISIBLE);
                } else {
                    this.iv_play.setVisibility(View.VISIBLE);
                    this.iv_stop.setVisibility(View.GONE);
                }
            } else {
                this.iv_play.setVisibility(View.VISIBLE);
                this.iv_stop.setVisibility(View.GONE);
            }
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int PVHeight = screenWidth * 9 / 16;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.height = PVHeight;
            rl_p2p.setLayoutParams(linearParams);
            this.pView.halfScreen();
        }
    }

    /**
     * *隐藏输入法
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when nothing has focus; the resulting exception is
            // caught and ignored, so nothing is hidden in that case.
            imm.hideSoftInputFromWindow(LookAtMonitorActivity.this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 显示进度条对话框
     */
    protected void showProgressDialog() {
        // The dialog is built once per show/dismiss cycle. It cannot be cancelled by the user and
        // is closed only by UIHandler or onDestroy.
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(this,
                    AlertDialog.THEME_HOLO_LIGHT);
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialog.setMessage("加载中...");
            myProgressDialog.setIndeterminate(true);
            myProgressDialog.setCancelable(false);
        }
        myProgressDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    protected void dismissProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * 底部导航条动画
     */
    private void startBottomBarTimer() {
        if (barTimer == null) {
            // A single 3000 ms countdown. Each button press restarts it, so the bar slides out
            // three seconds after the last interaction.
            barTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Animation anim = AnimationUtils.loadAnimation(LookAtMonitorActivity.this, R.anim.push_bottom_out);
                    Animation video_anim = AnimationUtils.loadAnimation(LookAtMonitorActivity.this, R.anim.push_bottom_out);
                    rl_bottom_bar.startAnimation(anim);
                    // The bar is set to GONE only when the slide-out animation ends, so it stays
                    // visible while it moves.
                    anim.setAnimationListener(new Animation.AnimationListener() {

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

                    // The quality panel slides out with the bar only if it is open; otherwise it
                    // is left alone.
                    if (video_mode_layout.getVisibility() == View.VISIBLE) {// 隐藏视频质量布局带动画
                        video_mode_layout.startAnimation(video_anim);
                        video_anim.setAnimationListener(new Animation.AnimationListener() {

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
            };
        }
        barTimer.start();
    }

    private void stopBottomBarTimer() {
        // Only cancels; barTimer is kept so the next start reuses it.
        if (barTimer != null) {
            barTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                getLookReport();
                break;
            case R.id.iv_play:
                hideKeyboard();
                // When connected, play only turns MediaPlayer's SetSupperDrop off and swaps the
                // icons. When not connected it redials, and the icons change later in the
                // GeeWeReady handler.
                if (isConnect) {
                    this.isPlay = true;
                    MediaPlayer.getInstance().SetSupperDrop(false);
                    this.iv_play.setVisibility(View.GONE);
                    this.iv_stop.setVisibility(View.VISIBLE);
                } else {
                    callP2P();
                }
                startBottomBarTimer();
                break;
            case R.id.iv_stop:
                hideKeyboard();
                // Stop keeps the P2P session open; it only sets SetSupperDrop on and marks
                // playback paused.
                this.isPlay = false;
                MediaPlayer.getInstance().SetSupperDrop(true);
                this.iv_play.setVisibility(View.VISIBLE);
                this.iv_stop.setVisibility(View.GONE);
                startBottomBarTimer();
                break;
            case R.id.iv_fullscreen:
                hideKeyboard();
                // Only requests the orientation; the layout change happens in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                startBottomBarTimer();
                break;
            case R.id.iv_halfscreen:
                hideKeyboard();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startBottomBarTimer();
                break;
            case R.id.rl_click:
                hideKeyboard();
                // Tapping the video toggles the bar. Hiding slides out the bar (and the quality
                // panel if open) and cancels the timer; showing slides the bar in and restarts the
                // three-second timer.
                if (rl_bottom_bar.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                    rl_bottom_bar.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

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

                    if (video_mode_layout.getVisibility() == View.VISIBLE) {
                        Animation video_anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                        video_mode_layout.startAnimation(video_anim);
                        video_anim.setAnimationListener(new Animation.AnimationListener() {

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
                    rl_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
                    rl_bottom_bar.setVisibility(View.VISIBLE);
                    startBottomBarTimer();
                }
                break;
            case R.id.title_img:
                hideKeyboard();
                finish();
                AnimationUtil.finishAnimation(this);
                break;
            case R.id.rl_food_click:
                // popFood, popHealth and popWater are null until their first event, so the first
                // time a popup opens it gets null.
                new PopLookAtFood(this, width, popFood).showPopupWindow(view_2);
                break;
            case R.id.rl_health_click:
                // Fills the shared location array with view_3's x and y on screen; the health
                // popup is placed from that point and the measured height.
                view_3.getLocationOnScreen(location);
                new PopLookAtHealth(this, width, popHealth).showPopupWindow(view_3, height, location);
                break;
            case R.id.rl_water_click:
                new PopLookAtWater(this, width, popWater).showPopupWindow(view_1);
                break;
            case R.id.video_mode_hd:// 高清
                // Each quality choice sends a new mode only if it differs from current_video_mode,
                // then updates the highlight and closes the panel.
                if (current_video_mode != 7) {
                    current_video_mode = 7;
                    P2PHandler.getInstance().setVideoMode(current_video_mode);
                    updateVideoModeText(current_video_mode);
                }
                hidevideo_mode();
                break;
            case R.id.video_mode_sd:// 标清
                if (current_video_mode != 5) {
                    current_video_mode = 5;
                    P2PHandler.getInstance().setVideoMode(current_video_mode);
                    updateVideoModeText(current_video_mode);
                }
                hidevideo_mode();
                break;
            case R.id.video_mode_ld:// 流畅
                if (current_video_mode != 6) {
                    current_video_mode = 6;
                    P2PHandler.getInstance().setVideoMode(current_video_mode);
                    updateVideoModeText(current_video_mode);
                }
                hidevideo_mode();
                break;
            case R.id.bt_video_format:// 调节分辨率按钮
                // Toggles the quality panel. It opens only while bt_video_format is visible, which
                // happens only in landscape.
                if (video_mode_layout.getVisibility() == View.VISIBLE) {// 消失动画
                    Animation video_anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                    video_mode_layout.startAnimation(video_anim);
                    video_anim.setAnimationListener(new Animation.AnimationListener() {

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
                } else if (bt_video_format.getVisibility() == View.VISIBLE) {// 出现动画
                    Animation video_anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
                    video_mode_layout.startAnimation(video_anim);
                    video_mode_layout.setVisibility(View.VISIBLE);
                }
                startBottomBarTimer();
                break;
            case R.id.ll_bg:// 点击布局关闭键盘
                hideKeyboard();
                break;
        }
    }

    /**
     * Restarts the bar timer and slides the panel out, setting it to GONE when the animation ends.
     */
    private void hidevideo_mode() {
        startBottomBarTimer();
        Animation video_anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        video_mode_layout.startAnimation(video_anim);
        video_anim.setAnimationListener(new Animation.AnimationListener() {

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
     * Highlights the chosen option in blue, whitens the other two and shows the choice on the
     * button; values other than 7, 5 and 6 change nothing.
     */
    public void updateVideoModeText(int mode) {
        if (mode == 7) {
            video_mode_hd.setTextColor(this.getResources().getColor(R.color.text_color_blue));
            video_mode_sd.setTextColor(this.getResources().getColor(R.color.white));
            video_mode_ld.setTextColor(this.getResources().getColor(R.color.white));
            bt_video_format.setText("高清");
        } else if (mode == 5) {
            video_mode_hd.setTextColor(this.getResources().getColor(R.color.white));
            video_mode_sd.setTextColor(this.getResources().getColor(R.color.text_color_blue));
            video_mode_ld.setTextColor(this.getResources().getColor(R.color.white));
            bt_video_format.setText("标清");
        } else if (mode == 6) {
            video_mode_hd.setTextColor(this.getResources().getColor(R.color.white));
            video_mode_sd.setTextColor(this.getResources().getColor(R.color.white));
            video_mode_ld.setTextColor(this.getResources().getColor(R.color.text_color_blue));
            bt_video_format.setText("流畅");
        }
    }

    /**
     * Reused for every health popup, holding x at index 0 and y at index 1.
     */
    private int[] location = new int[2];
    /**
     * Screenshot attached to the report, or null when it is missing or its path cannot be built.
     */
    private File file;

    /**
     * 看护报告
     */
    private void getLookReport() {
        hideKeyboard();
        // Only the space character is removed, both for this check and for the text sent. For
        // example, "  ok " becomes "ok", while a text made only of tabs or newlines passes the
        // check.
        if (et_suggest.getText().toString().replaceAll(" ", "").length() == 0) {
            ToastUtil.show(this, "喂养建议不能为空");
            return;
        }
        showProgressDialog();
        try {
            file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), cameraId));
            if (!file.exists()) {
                file = null;
            }
        } catch (Exception e) {
            file = null;
        }
        // The listener collects a result code; finish forwards whatever it holds to UIHandler as
        // msg.what. That is bean.result on success, -101 on error, or 0 if neither ran, and 0
        // falls into the default case.
        lookReportHttpHandler = hm.getLookReport(new HttpListener<BaseBean<LookReport>>() {
            private int result;

            @Override
            public void success(BaseBean<LookReport> bean) {
                result = bean.result;
                if (result == 100) {// 看护报告成功
                    // lookReport is replaced only on code 100; UIHandler fills it in only for that
                    // code.
                    lookReport = bean.data;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception exception, String result_mag) {
                result = -101;
            }
        }, Commons.USER.getUserId(), index1, index2, index3, et_suggest.getText().toString().replaceAll(" ", ""), file);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on that thread and may
     * touch views.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first, whatever the result code.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:// 看护报告成功
                    // Completes the server report with the chosen indexes, the right-hand rating
                    // texts and the space-stripped suggestion. It then opens the report screen and
                    // closes this one.
                    lookReport.index1 = index1;
                    lookReport.index2 = index2;
                    lookReport.index3 = index3;
                    lookReport.index1Text = tv_water_right.getText().toString();
                    lookReport.index2Text = tv_food_right.getText().toString();
                    lookReport.index3Text = tv_health_right.getText().toString();
                    lookReport.suggestion = et_suggest.getText().toString().replaceAll(" ", "");
                    Intent i = new Intent(LookAtMonitorActivity.this, LookAtReportActivity.class);
                    i.putExtra("lookCamera", lookCamera);
                    i.putExtra("lookReport", lookReport);
                    startActivity(i);
                    AnimationUtil.startAnimation(LookAtMonitorActivity.this);
                    finish();
                    break;
                case -101:// 连接服务器失败
                    ToastUtil.show(LookAtMonitorActivity.this, "请检查网络连接");
                    break;
                case 101:
                    ToastUtil.show(LookAtMonitorActivity.this, "操作失败 请重试");
                    break;
                default:
                    ToastUtil.show(LookAtMonitorActivity.this, "操作失败 请重试");
                    break;
            }
        }
    };

    public void onEventMainThread(PopWater popWater) {// 看护看护报告水反馈
        // Keeps the event so the next water popup receives it, stores its index for the report,
        // and shows its score and content; the right-hand text is copied into the report on
        // success.
        this.popWater = popWater;
        index1 = popWater.index;
        tv_water_left.setText(popWater.score);
        tv_water_right.setText(popWater.content);
    }

    public void onEventMainThread(PopFood popFood) {// 看护看护报告食物反馈
        this.popFood = popFood;
        index2 = popFood.index;
        tv_food_left.setText(popFood.score);
        tv_food_right.setText(popFood.content);
    }

    public void onEventMainThread(PopHealth popHealth) {// 看护看护报告健康反馈
        this.popHealth = popHealth;
        index3 = popHealth.index;
        tv_health_left.setText(popHealth.score);
        tv_health_right.setText(popHealth.content);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, by which time layout is done, so these are measured pixel
        // sizes that replace the defaults used by the popups.
        width = rl_water_click.getWidth();
        height = rl_water_click.getHeight();
    }

}
