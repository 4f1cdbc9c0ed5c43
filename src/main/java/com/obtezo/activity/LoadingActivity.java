/*
 * Runs the launch screen: first use waits on a privacy-consent dialog, and then the code starts
 * the push clients, settles the server base URL, reads the stored login state, requests splash ads
 * and logs the stored user in silently before routing to the next screen. Control runs onCreate,
 * then initapp, then analysisBaseUrlError, whose callback builds the views, requests ads and
 * starts a phone or unionId login. The ad request's finish callback posts to adInfosHandler, which
 * shows the first ad if there is one and starts the countdown; when the countdown ends it calls
 * jumpActivity. The login listeners set flag, PSW_Error and the static Commons fields, and
 * jumpActivity and onClick read them at call time. So a login answer changes the route only if it
 * arrives before the countdown ends or the skip view is tapped.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bumptech.glide.Glide;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivityNotAnim;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SuperTextView;
import com.igexin.sdk.PushManager;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivityNotAnim {

    /**
     * Static so other classes can reach the registered IWXAPI instance; every onCreate replaces
     * it.
     */
    public static IWXAPI api;
    /**
     * Static, so it outlives a single instance within the process; onResume clears it, and from
     * then on the DNS callback takes the onIntent path instead of the inline first-launch setup.
     */
    private static boolean firstEnter = true;
    /**
     * Preference key in SPUtil, stored as true once the user taps the agree button in the privacy
     * dialog; onCreate skips the dialog when it is set.
     */
    private static final String firstShowPrivacy = "firstShowPrivacy";
    private SPUtil sp;
    private ConfigUtil cp;
    private String phonenum, password;
    User loginUser;
    /**
     * isLogin is read from SPUtil and isFirst from ConfigUtil, both under the key "isLogin";
     * initView loads them and jumpActivity nests them as route conditions, so they stay null until
     * initView runs.
     */
    private Boolean isLogin, isFirst;
    private ImageView iv_loading;
    private ImageView iv_loading_default;
    private SuperTextView tv_skip;
    private LinearLayout rl_bottom;

    /**
     * Height applied to both splash images in initView; getScreenWithHeigh must set it first.
     */
    private int screenHeight;
    String[] permission;
    private PermissionHelper permissionHelper;
    /**
     * The timer and task are used only by init, which schedules the task 1900 ms ahead when no
     * stored login exists.
     */
    Timer timer = new Timer();
    TimerTask task;
    /**
     * Becomes true only when a login listener gets result 100; it then sends jumpActivity to
     * MainTabActivity and lets an ad tap jump at once.
     */
    boolean flag = false;

    HttpManager hm = HttpManager.getInstance();
    /**
     * Loaded from the ConfigUtil key "IS_FirstOpen"; when it is false and flag is false,
     * jumpActivity always goes to WelcomeActivity.
     */
    private Boolean IS_FirstOpen = false;
    /**
     * Set when a login answers 204 or 400; with IS_FirstOpen, isFirst and isLogin all true it
     * sends the user to LoginActivity instead of NoNetwork.
     */
    private boolean PSW_Error = false;
    /**
     * Filled by adInfos; only element 0 is displayed, and only its link is used.
     */
    private List<AdInfos> adInfosList = new ArrayList<>();

    //启动图展示时间
    private long waitTime = 3000;
    //默认启动图展示时间(用于判断 启动图是否加载成功)
    private long loadingTime = 950;
    //启动图动画时间
    private long animTime = 1600;

    /**
     * Built lazily in startTimer and reused after that; stopTimer cancels it so onFinish cannot
     * call jumpActivity a second time after a tap has already jumped.
     */
    private CountDownTimer ct;
    /**
     * Computed once from the initial 3000 ms, giving 3, and not recomputed when the handler
     * shortens waitTime.
     */
    private int countDown = (int) waitTime / 1000;

    /**
     * Link of the tapped ad, sent to MainTabActivity as the "adLink" extra; it stays empty unless
     * the ad was tapped.
     */
    private String adLink = "";
    /**
     * One-shot tap guards: the first tap on the ad or on the skip view clears its guard, and later
     * taps return at once.
     */
    private boolean click = true;
    private boolean click_skip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_activity);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);// 实例化api
        api.registerApp("YOUR_WX_APP_ID");//将appid添加到微信

        // After recreation the launch intent is replaced with an empty one, so extras such as
        // "jpush", "url" and "webviewtitle" are not read again.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        // 动态申请权限
        permission = AppUtil.getBluePermissionList();
        // 250 is the request code that onRequestPermissionsResult hands on to the helper.
        permissionHelper = new PermissionHelper(this, permission, 250);

        // 存储是否第一次显示隐私政策标识
        final boolean pStatus = SPUtil.getInstance(getApplicationContext()).getBoolean(firstShowPrivacy, false);
        Boolean first = ConfigUtil.getInstance(this.getApplicationContext()).getBoolean("IS_FirstOpen", false);

        // The dialog appears only when both the config flag and the stored consent flag are false;
        // its agree button calls initapp too, so both branches reach the same startup.
        if ((!first) && (!pStatus)) {
            //第一次
            startPrivacyTextDialog();
        } else {
            initapp();
        }

    }

    //获取权限
    private void getPermission() {

        // Every callback calls initapp, whether permissions were granted, partly granted or
        // denied, so startup continues whatever the user chooses.
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initapp();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                initapp();
            }

            @Override
            public void onPermissionDenied() {
                initapp();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                initapp();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the helper can match request code 250 and fire the callbacks
        // registered in getPermission.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //解析基础url
    private void analysisBaseUrlError() {
        showProgressDialog();
        // The source emits a single false and then completes. The consumer runs on the main thread
        // and passes that value to requestHttpDnsData, which returns true for false without a
        // lookup, so the success branch below runs.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(false);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean accountEnable) throws Exception {

                boolean flag = requestHttpDnsData(accountEnable);
                dismissProgressDialog();
                //如果解析成功，进入主页面等操作
                if (flag) {
                    // firstEnter is false once onResume has run; that case goes to onIntent, which
                    // checks for an intent and then repeats the setup below.
                    if (!firstEnter) {
                        onIntent();
                        return;
                    }
                    // Order matters here: initView needs screenHeight from getScreenWithHeigh, and
                    // the login check needs the isLogin and sp values that initView loads.
                    getScreenWithHeigh();
                    initView();
                    initListener();
                    adInfos();
                    if(isLogin){
                        // A stored "ISWXLOGIN" value means the last login used a unionId, so that
                        // value is replayed; otherwise the stored phone number and password hash
                        // are sent.
                        String wxOpenid=sp.getString("ISWXLOGIN", "");
                        if(TextUtils.isEmpty(wxOpenid)){
                            checkUser();
                        }else{
                            checkWXLogin(wxOpenid);
                        }
                    }
                    getAudio();
                    // Records the startup moment in the shared Commons.TIME field for code that
                    // reads it later.
                    Commons.TIME = System.currentTimeMillis();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.show(LoadingActivity.this, "解析异常：" + throwable.toString());
                dismissProgressDialog();
                //如果解析失败，还是进入主页面等操作
                if (!firstEnter) {
                    onIntent();
                    return;
                }
                getScreenWithHeigh();
                initView();
                initListener();
                adInfos();
                if(isLogin){
                    String wxOpenid=sp.getString("ISWXLOGIN", "");
                    if(TextUtils.isEmpty(wxOpenid)){
                        checkUser();
                    }else{
                        checkWXLogin(wxOpenid);
                    }
                }
                getAudio();
                Commons.TIME = System.currentTimeMillis();
            }
        });

    }

    //异步解析：阿里云
    private boolean requestHttpDnsData(boolean accountEnable) {

        // With false no lookup happens, the configured base URLs stay as they are, and the result
        // is true.
        if (accountEnable) {
            HttpDnsService httpdns = HttpDns.getService(this,BaseApplication.app.httpDns_accountId,
                    BaseApplication.app.httpDns_secretKey);
            // 预解析域名列表
            ArrayList<String> hostList = new ArrayList<String>(Arrays.asList(BaseApplication.BASE));
            // Pre-resolving the base host and accepting expired IPs let getIpByHostAsync return a
            // cached address sooner.
            httpdns.setPreResolveHosts(hostList);
            // 开启过期 IP
            httpdns.setExpiredIPEnabled(true);
            try {
                URL url = new URL(BaseApplication.BASE);
                String host = url.getHost();
                // The lookup is asynchronous, and an empty answer means no address is cached yet,
                // which is why the code below polls.
                final String ipByHostAsync = httpdns.getIpByHostAsync(host);

                // At most seven lookups run, with six sleeps of 500 ms between them, so the worst
                // case blocks about 3 s before returning false; the first non-empty answer becomes
                // the base URL and the result is true.
                if (TextUtils.isEmpty(ipByHostAsync)) {
                    try {
                        Thread.sleep(500);
                        String ipByHostAsync2 = httpdns.getIpByHostAsync(host);
                        if (TextUtils.isEmpty(ipByHostAsync2)) {
                            Thread.sleep(500);
                            String ipByHostAsync3 = httpdns.getIpByHostAsync(host);

                            if (!TextUtils.isEmpty(ipByHostAsync3)) {
                                initBaseReqUrl(ipByHostAsync3);
                                return true;
                            }

                            Thread.sleep(500);
                            String ipByHostAsync4 = httpdns.getIpByHostAsync(host);

                            if (!TextUtils.isEmpty(ipByHostAsync4)) {
                                initBaseReqUrl(ipByHostAsync4);
                                return true;
                            }

                            Thread.sleep(500);
                            String ipByHostAsync5 = httpdns.getIpByHostAsync(host);

                            if (!TextUtils.isEmpty(ipByHostAsync5)) {
                                initBaseReqUrl(ipByHostAsync5);
                                return true;
                            }

                            Thread.sleep(500);
                            String ipByHostAsync6 = httpdns.getIpByHostAsync(host);

                            if (!TextUtils.isEmpty(ipByHostAsync6)) {
                                initBaseReqUrl(ipByHostAsync6);
                                return true;
                            }

                            Thread.sleep(500);
                            String ipByHostAsync7 = httpdns.getIpByHostAsync(host);

                            if (!TextUtils.isEmpty(ipByHostAsync7)) {
                                initBaseReqUrl(ipByHostAsync7);
                                return true;
                            }

                            // The failure toast is posted through runOnUiThread so it is shown on
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getApplicationContext(), "Dns解析失败!", false);
                                }
                            });
                            return false;
                        } else {
                            initBaseReqUrl(ipByHostAsync2);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    initBaseReqUrl(ipByHostAsync);
                    return true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }

        return true;
    }

    //用解析到的ip设置基础请求地址
    private void initBaseReqUrl(String ipByHostAsync) {

        if (!TextUtils.isEmpty(ipByHostAsync)) {
            if(!ipByHostAsync.startsWith("http://")){
                ipByHostAsync="http://"+ipByHostAsync;
            }
            //阿里云域名解析成功
            BaseApplication.BASE = ipByHostAsync + ":7080/";
            BaseApplication.BASE_URL = ipByHostAsync + ":7080/api/";
        }
    }

    private void initapp() {

        //个推、小米推送初始化
        PushManager.getInstance().preInit(this);
        PushManager.getInstance().initialize(this);
        // Sets a fixed alias, then logs the aliases, the registration id and the client id for
        // push debugging.
        MiPushClient.setAlias(this, "aaa", "aaa");
        L.i("pushdbg------push  init-as-" + MiPushClient.getAllAlias(this));
        L.i("pushdbg------push  init-getRegId-" + MiPushClient.getRegId(this));
        L.i("pushdbg------push  init-getRegId-" + PushManager.getInstance().getClientid(this));

        analysisBaseUrlError();
    }

    private static void logInitAlias(String content) {

        L.i("pushdbg--------" + content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void stopTimer() {
        // Does nothing when the timer was never created, as happens when the skip view is tapped
        // before the ad handler runs.
        if (ct != null) {
            ct.cancel();
        }
    }

    private void startTimer() {
        if (ct == null) {
            // The timer captures waitTime when it is built, so the handler must shorten waitTime
            // before calling this. onTick shows countDown and then decrements it, so the label
            // counts down from 3; onFinish routes through jumpActivity.
            ct = new CountDownTimer(waitTime, 900) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_skip.setText("跳过 " + (countDown--) + "S");
                }

                @Override
                public void onFinish() {
                    jumpActivity();
                }
            };
        }
        ct.start();
    }


    /**
     * Runs loadingTime (950 ms) after the ad request finishes. With no ads, waitTime drops to 1000
     * ms and the default image shows for about 1 s with no skip button. Otherwise the first ad
     * image loads, falling back to loading_default on error, fades in from 30% to full opacity
     * over 1600 ms, and the skip view appears.
     */
    Handler adInfosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adInfosList.size() <= 0) {
                //没有adInfo，加载默认启动图
                waitTime = 1000;
            } else {
                Picasso.with(getApplicationContext())
                        .load(adInfosList.get(0).adImage)
                        .error(R.drawable.loading_default)
                        .into(iv_loading_default);

                AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
                animation.setDuration(animTime);
                iv_loading_default.startAnimation(animation);
                tv_skip.startAnimation(animation);
                tv_skip.setVisibility(View.VISIBLE);
            }
            startTimer();
        }
    };

    private void adInfos() {
        // The list is filled only for result 100 with non-null data. finish posts the delayed
        // message after both success and error, so the countdown always starts. The 7 is passed to
        // HttpManager unchanged.
        hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {

            @Override
            public void success(BaseBean<List<AdInfos>> o) {
                if (o != null && 100 == o.result) {
                    if (o.data != null) {
                        adInfosList.addAll(o.data);
                    }
                }
                Log.i("ssslog", "sucess");
            }

            @Override
            public void error(Exception e, String s) {
                Log.i("ssslog", "error");
            }

            @Override
            public void finish() {
                Log.i("ssslog", "finish");
                adInfosHandler.sendMessageDelayed(new Message(), loadingTime);
            }
        }, 7);
    }

    public void getScreenWithHeigh() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying before dividing keeps precision in integer arithmetic; a 1920 px display
        // gives 1920 * 1154 / 1334 = 1660 px.
        screenHeight = displayMetrics.heightPixels * 1154 / 1334;//按比例计算的启动图高度
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first so that onIntent and jumpActivity read its extras and not
        // the old ones.
        setIntent(intent);
        onIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on the first resume only, which marks that the first launch has been shown.
        if (firstEnter) {
            firstEnter = false;
        }

    }

    private void onIntent() {
        // Returns before any setup when there is no intent; otherwise it runs the same sequence as
        // the first-launch branch of analysisBaseUrlError.
        if (getIntent() == null) {
            return;
        }
        getScreenWithHeigh();
        initView();
        initListener();
        adInfos();
        if(isLogin){
            String wxOpenid=sp.getString("ISWXLOGIN", "");
            if(TextUtils.isEmpty(wxOpenid)){
                checkUser();
            }else{
                checkWXLogin(wxOpenid);
            }
        }
        getAudio();
        Commons.TIME = System.currentTimeMillis();
    }

    private void getAudio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saves the current music-stream volume in Commons.STREAM_MUSIC_Volume for code that reads
        // it later.
        Commons.STREAM_MUSIC_Volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Picks the destination from the flags as they are when called. Example: flag false,
     * IS_FirstOpen true, isFirst true, isLogin true and PSW_Error false lead to NoNetwork,
     * carrying "jpush" if present. finish then removes the splash from the back stack.
     */
    private void jumpActivity() {
        Intent intent = new Intent();
        // After a successful login, the push and webview extras and adLink are passed to
        // MainTabActivity; the other destinations get at most "jpush".
        if (flag) {
            String jpush = getIntent().getStringExtra("jpush");
            String s2 = getIntent().getStringExtra("webviewtitle");
            String s3 = getIntent().getStringExtra("url");
            intent.putExtra("webviewtitle", s2);
            intent.putExtra("url", s3);
            if (!TextUtils.isEmpty(jpush))
                intent.putExtra("jpush", jpush);
            intent.putExtra("adLink", adLink);
            intent.setClass(this, MainTabActivity.class);
        } else if (IS_FirstOpen) {
            if (isFirst) {
                if (isLogin) {
                    if (PSW_Error) {
                        intent.setClass(this, LoginActivity.class);
                    } else {
                        String jpush = getIntent().getStringExtra("jpush");
                        if (!TextUtils.isEmpty(jpush))
                            intent.putExtra("jpush", jpush);
                        intent.setClass(this, NoNetwork.class);
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
            } else {
                intent.setClass(this, RegisteredActivity.class);
            }
        } else {
            intent.setClass(this, WelcomeActivity.class);
        }
        startActivity(intent);
        finish();
    }


    private void init() {

        // Builds a TimerTask with the same routing as jumpActivity; it runs on the Timer's thread
        // and finishes the activity when it fires.
        task = new TimerTask() {

            @Override
            public void run() {
                Intent intent = new Intent();
                if (flag) {
                    String jpush = LoadingActivity.this.getIntent().getStringExtra("jpush");
                    String s2 = getIntent().getStringExtra("webviewtitle");
                    String s3 = getIntent().getStringExtra("url");
                    intent.putExtra("webviewtitle", s2);
                    intent.putExtra("url", s3);
                    if (!TextUtils.isEmpty(jpush))
                        intent.putExtra("jpush", jpush);
                    intent.setClass(LoadingActivity.this, MainTabActivity.class);
                } else if (IS_FirstOpen) {
                    if (isFirst) {
                        if (isLogin) {
                            if (PSW_Error) {
                                intent.setClass(LoadingActivity.this, LoginActivity.class);
                            } else {
                                String jpush = LoadingActivity.this.getIntent().getStringExtra("jpush");
                                if (!TextUtils.isEmpty(jpush))
                                    intent.putExtra("jpush", jpush);
                                intent.setClass(LoadingActivity.this, NoNetwork.class);
                            }
                        } else {
                            intent.setClass(LoadingActivity.this, LoginActivity.class);
                        }
                    } else {
                        intent.setClass(LoadingActivity.this, RegisteredActivity.class);
                    }
                } else {
                    intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                }
                LoadingActivity.this.startActivity(intent);
                LoadingActivity.this.finish();
            }
        };

        // With a stored login the task is not scheduled and only the login request is sent;
        // without one the task fires after 1900 ms.
        if (isLogin) {
            String wxOpenid=sp.getString("ISWXLOGIN", "");
            if(TextUtils.isEmpty(wxOpenid)){
                checkUser();
            }else{
                checkWXLogin(wxOpenid);
            }
        } else {
            timer.schedule(task, 1900);
        }
    }

    private void initListener() {
        // Both views use the activity as their listener, so taps go to onClick, which switches on
        // the view id.
        iv_loading_default.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
    }

    private void initView() {
        // Loads the stored login and first-open state that jumpActivity and the login check read
        // later, then binds the views.
        this.sp = SPUtil.getInstance(this
                .getApplicationContext());
        this.cp = ConfigUtil.getInstance(this
                .getApplicationContext());
        phonenum = sp.getString("phoneNum", "");
        password = sp.getString("md5", "");
        isLogin = sp.getBoolean("isLogin", false);
        Commons.IS_CAMERA = sp.getBoolean("IS_CAMERA", false);
        isFirst = cp.getBoolean("isLogin", false);
        IS_FirstOpen = cp.getBoolean("IS_FirstOpen", false);
        iv_loading = (ImageView) findMyViewById(R.id.iv_loading);
        iv_loading_default = (ImageView) findMyViewById(R.id.iv_loading_default);
        tv_skip = (SuperTextView) findMyViewById(R.id.tv_skip);
        rl_bottom = (LinearLayout) findMyViewById(R.id.rl_bottom);

        // Both images share one LayoutParams object, so both take screenHeight as their height.
        ViewGroup.LayoutParams layoutParams = iv_loading.getLayoutParams();
        layoutParams.height = screenHeight;
        iv_loading.setLayoutParams(layoutParams);
        iv_loading_default.setLayoutParams(layoutParams);
        rl_bottom.setVisibility(View.VISIBLE);

        // Glide loads the bundled loading image into iv_loading, while iv_loading_default holds
        // the ad image.
        Glide.with(getApplicationContext()).load(R.drawable.loading).into(iv_loading);
    }

    /**
     * Listener for the phone-number login sent by checkUser; a null response or an error leaves
     * flag false.
     */
    HttpListener<BaseBean<MyData>> httpListener =
            new HttpListener<BaseBean<MyData>>() {

                @Override
                public void success(BaseBean<MyData> o) {
                    if (o == null) {
                        flag = false;
                        return;
                    }
                    // saveInfo must run before pushLogin below, because pushLogin reads
                    // Commons.USER, which saveInfo sets.
                    if (o.result == 100) {
                        loginUser = o.data.getUser();
                        saveInfo();
                        flag = true;
                        List<Device> device = o.data.getDevice();
                        List<Camera> cameras = o.data.camera;
                        List<DeviceCamera> DeviceCameras = o.data.deviceCamera;
                        if (device == null) {
                            ToastUtil.show(LoadingActivity.this, "userLogin device为空");
                        }
                        Commons.DEVICE = device;
                        Commons.CAMERA = cameras;
                        Commons.INFO = o.data.information;
                        Commons.DeviceCamera = DeviceCameras;
                        Commons.SHOP=o.data.shopsInfo;
                        Commons.SHOP2=o.data.shopsInfo2;
                        Commons.USERASSET = o.data.userAsset;
                        Commons.GOLDTASKS = o.data.goldTasks;

                        // A null or empty device list sets HAVE_DEVICE false, and a non-empty one
                        // also sets IS_EventBus.
                        if (device == null || device.size() == 0) {
                            Commons.HAVE_DEVICE = false;
                        } else {
                            Commons.HAVE_DEVICE = true;
                            Commons.IS_EventBus = true;
                        }
                        if (cameras.size() == 0) {
                            Commons.HAVE_CAMERA = false;
                        } else {
                            Commons.HAVE_CAMERA = true;
                        }
                        // An account with cameras and no devices turns IS_CAMERA on and saves it,
                        // so initView loads it as true on the next launch.
                        if (!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA) {
                            Commons.IS_CAMERA = true;
                            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                        }

                        // Registers the push client id with the server for this user; the result
                        // and any error are only logged, so routing is not affected.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpListener<BaseBean<String>> pushListener = new HttpListener<BaseBean<String>>() {
                                        @Override
                                        public void success(BaseBean<String> o) {
                                            if (o == null) {
                                                return;
                                            }
                                            Log.i("pushlogin", o.result + "");
                                        }

                                        @Override
                                        public void error(Exception e, String text) {
                                            Log.i("pushlogin", text);
                                        }

                                        @Override
                                        public void finish() {

                                        }
                                    };

                                    hm.pushLogin(pushListener, Commons.USER.getUserId(),
                                            PushManager.getInstance().getClientid(LoadingActivity.this)
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (o.result == 204 || o.result == 400) {
                        PSW_Error = true;
                        flag = false;
                    } else {
                        flag = false;
                    }
                }

                @Override
                public void error(Exception e, String text) {
                    flag = false;
                }

                @Override
                public void finish() {

                }
            };

    public void checkUser() {
        // Sends the phone number and hash read in initView from the "phoneNum" and "md5" keys.
        hm.userLogin(httpListener, phonenum, password);
    }

    /**
     * 微信自动登录
     */
    public void checkWXLogin(String unionId) {
        // A local listener that hides the field of the same name; it handles results like the
        // phone-login listener but shows a different toast text.
        HttpListener<BaseBean<MyData>> httpListener=new HttpListener<BaseBean<MyData>>() {
            @Override
            public void success(BaseBean<MyData> o) {
                if(o==null){
                    flag=false;
                    return;
                }else if(o.result==100){
                    loginUser=o.data.getUser();
                    saveInfo();
                    flag=true;
                    List<Device> device=o.data.getDevice();
                    List<Camera> cameras = o.data.camera;
                    List<DeviceCamera> DeviceCameras =o.data.deviceCamera;
                    if (device==null){
                        ToastUtil.show(LoadingActivity.this,"unionIdLogin device为空");
                    }
                    Commons.DEVICE=device;
                    Commons.CAMERA=cameras;
                    Commons.INFO=o.data.information;
                    Commons.DeviceCamera=DeviceCameras;
                    Commons.SHOP=o.data.shopsInfo;
                    Commons.SHOP2=o.data.shopsInfo2;
                    Commons.USERASSET=o.data.userAsset;
                    Commons.GOLDTASKS=o.data.goldTasks;

                    if(device==null || device.size()==0){
                        Commons.HAVE_DEVICE=false;
                    }else{
                        Commons.HAVE_DEVICE =true;
                        Commons.IS_EventBus = true;
                    }
                    if(cameras.size()==0){
                        Commons.HAVE_CAMERA=false;
                    }else{
                        Commons.HAVE_CAMERA =true;
                    }
                    if(!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA){
                        Commons.IS_CAMERA =true;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpListener<BaseBean<String>> pushListener = new HttpListener<BaseBean<String>>() {
                                    @Override
                                    public void success(BaseBean<String> o) {
                                        if (o == null) {
                                            return;
                                        }
                                        Log.i("pushlogin", o.result + "");
                                    }

                                    @Override
                                    public void error(Exception e, String text) {
                                        Log.i("pushlogin", text);
                                    }

                                    @Override
                                    public void finish() {

                                    }
                                };

                                hm.pushLogin(pushListener, Commons.USER.getUserId(),
                                        PushManager.getInstance().getClientid(LoadingActivity.this)
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else if(o.result==204 || o.result==400){
                    PSW_Error=true;
                    flag=false;
                }else {
                    flag=false;
                }
            }

            @Override
            public void error(Exception e, String text) {
                flag=false;
            }

            @Override
            public void finish() {

            }
        };
        hm.unionIdLogin(
                httpListener,unionId
        );
    }

    private void saveInfo() {
        // Publishes the user in Commons and saves it to preferences, setting isLogin so the next
        // launch logs in again. phonenum and password are the values initView read, so a unionId
        // login writes them back unchanged.
        Commons.USER = loginUser;
        Commons.PHONE_NUM = phonenum;
        Commons.CODE = password;
        sp = SPUtil.getInstance(this
                .getApplicationContext());
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", phonenum);
        sp.putString("md5", password);
        sp.putString("userId", loginUser.getUserId());
        sp.putString("nickName", loginUser.getNickName());
        sp.putString("userImg", loginUser.getUserImg());
        sp.putString("updateTime", loginUser.getUpdateTime());
        sp.putString("P2PVerifyCode1", loginUser.P2PVerifyCode1);
        sp.putString("P2PVerifyCode2", loginUser.P2PVerifyCode2);
        sp.putString("sessionID", loginUser.sessionID);
        sp.putString("sessionID2", loginUser.sessionID2);
        sp.putString("GeeWeUserId", loginUser.gwellUserID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loading_default:
                // The guard is cleared even when the tap does not jump, for example when there is
                // no link or no login yet, so only the first tap counts.
                if (!click) {
                    return;
                }
                click = false;
                try {
                    if (adInfosList.size() > 0) {
                        if (!TextUtils.isEmpty(adInfosList.get(0).adLink)) {
                            adLink = adInfosList.get(0).adLink;
                            // Jumps only after a successful login; otherwise adLink is kept and
                            // forwarded if the countdown later ends with flag set.
                            if (flag) {
                                stopTimer();
                                jumpActivity();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tv_skip:
                if (!click_skip) {
                    return;
                }
                click_skip = false;
                // The countdown is cancelled before the jump so onFinish cannot start a second
                // activity.
                stopTimer();
                jumpActivity();
                break;
        }
    }

    private void startPrivacyTextDialog() {

        // The dialog is shown before its window content is replaced, and it is not cancelable, so
        // the user must pick one of the two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();

        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            TextView context = (TextView) window.findViewById(R.id.tv_content);
            TextView cancel = (TextView) window.findViewById(R.id.pri_cancel);
            TextView argree = (TextView) window.findViewById(R.id.pri_argree);

            cancel.setText("不同意");
            argree.setText("同意并继续");

            // The text is built as the greeting, the three numbered points and the closing
            // sentence; the span is set before the closing sentence is appended.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String txt1 = "尊敬的用户，欢迎您使用爱鱼奇，感谢您对星河示例网络服务企业的支持！\n\n" +
                    "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。\n\n" +
                    "希望您着重关注以下几点:\n\n";

            String ss5 = " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。\n\n";

            String ss6 = " 2、约定我们的限制责任、免责条款。\n\n";

            String ss7 = " 3、其他以颜色或加粗进行标识的重要条款。\n\n";

            String ss8 = "如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务!";

            builder.append(txt1);
            String ss4 = ss5 + ss6 + ss7;
            builder.append(ss4);
            // 《隐私政策》处可点击，打开隐私政策页面
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(LoadingActivity.this, WebViewActivity.class);
                    intent.putExtra("webview", HttpManager.PRIVACY_URL);
                    intent.putExtra("webviewtitle", "隐私政策");
                    LoadingActivity.this.startActivity(intent);
                    AnimationUtil.startAnimation(LoadingActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours the link text and removes the default underline.
                    ds.setColor(Color.parseColor("#2196F3"));
                    ds.setUnderlineText(false);
                }
            }, 86, 92, 0);

            builder.append(ss8);

            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            context.setMovementMethod(LinkMovementMethod.getInstance());
            context.setText(builder, TextView.BufferType.SPANNABLE);
            //点击‘不同意’关闭dialog，退出app
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Declining closes the dialog and exits through ActivityManager; consent is
                    // not stored, so the dialog returns on the next launch.
                    ActivityManager.getInstance().exit();
                }
            });
            //点击‘同意并继续’关闭dialog，继续app
            argree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Agreeing stores consent so onCreate skips the dialog next time, then
                    // continues startup through initapp.
                    SPUtil.getInstance(getApplicationContext()).putBoolean(firstShowPrivacy, true);

                    initapp();
                }
            });
        }
    }

    //禁止返回
    @Override
    public void onBackPressed() {


    }
}
