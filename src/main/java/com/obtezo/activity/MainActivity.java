/*
 * Shows the main control screen for the device picked from the shared Commons.DEVICE list,
 * choosing a control fragment from that device's ControlAmount and TimerAmount and setting its
 * brand logo and title. It talks to the device over the socket held in MainTabActivity:
 * LoginDevice and checkDevice put a command and the mac into MainTabActivity.map and start
 * TcpSendThread (login also starts TcpReceiveThread), and replies come back as EventBus events
 * whose handlers cache the reply, show the reading and stop the pending timers. Three
 * CountDownTimers drive timeouts and retries. A blacklisted device ("1" in isBlacklist) blocks
 * login, pull-to-refresh and settings throughout. Deletion runs through a confirmation dialog, an
 * HTTP call and UIhandler, which edits Commons.DEVICE and the saved "position".
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.ProgessObj;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.fragment.FiveControlFragmentLove;
import com.obtezo.fragment.FourControlFragment;
import com.obtezo.fragment.NoBindControlFragment;
import com.obtezo.fragment.OneControlFragment;
import com.obtezo.fragment.SevenControlFragment;
import com.obtezo.fragment.SixControlFragmentXunDuo;
import com.obtezo.fragment.ThreeControlFragment;
import com.obtezo.fragment.TwoControlFragment;
import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.BackInfoModelEight;
import com.obtezo.tcp.BackInfoModelFiveLove;
import com.obtezo.tcp.BackInfoModelFour;
import com.obtezo.tcp.BackInfoModelSixXunDuo;
import com.obtezo.tcp.BackInfoModelThree;
import com.obtezo.tcp.BackInfoModelTwo;
import com.obtezo.tcp.BackInfoModelZero;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DateFormatUtils;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.MyAnimationDrawable;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice;
import com.obtezo.view.SwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;

/**
 * Acts as its own pull-to-refresh listener, but attaches itself to the layout only while the
 * current device is not blacklisted; a pull calls onRefresh, which logs in again.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView title_img_right,iv_img, iv_left;
    /**
     * RefreshTimer is the reply timeout for a login, LoadingTimer turns a progress event into a
     * new login, and WifiChangeTimer delays the login after a network change; each is built lazily
     * and reused.
     */
    private CountDownTimer RefreshTimer, LoadingTimer,WifiChangeTimer;
    private RelativeLayout rl_center_center,rl_offline;
    private SwipeRefreshLayout sw_SwipeRefreshLayout;
    /**
     * Cleared while a pull or offline-tap login is pending so repeated taps don't start
     * overlapping logins; set again when a reply, the timeout or an offline state arrives.
     */
    private boolean rl_setting_clickble = true;
    /**
     * Stays false through the first onResume after onCreate, because init has already started a
     * login; later resumes reconnect.
     */
    private boolean isFirstAPP = false;
    /**
     * Becomes true two seconds after init, and only then do connectivity broadcasts trigger a
     * reconnect.
     */
    private boolean isWIFI = false;
    private boolean DeviceOnLine = false;
    /**
     * Last reply of each model type, handed to the settings screen chosen in onClick;
     * cleanBackQuery nulls most of them before each new reply is stored.
     */
    private BackInfoModel backQueryObj,backQueryObj2;
    private BackInfoModelTwo backQueryObjTwo;
    private BackInfoModelThree backQueryObjThree;
    private BackInfoModelFour backQueryObjFour;
    private BackInfoModelFiveLove backQueryObjFive;
    private BackInfoModelEight backQueryObjSeven;
    private BackInfoModelZero backQueryObjZero;
    /**
     * Work mode from the latest reply that carries one, passed to the settings screen as
     * "run_model".
     */
    private int run_model = 0;
    private TextView tv_left,tv_wendu,tv_blacklist;
    private HttpManager hm = HttpManager.getInstance();
    private boolean isChangeImg = false;
    /**
     * Index in Commons.DEVICE of the device being deleted, found by mac in delDevice and read
     * again in UIhandler after the HTTP call.
     */
    private int position = 0;
    /**
     * RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, for the large background
     * image.
     */
    private Bitmap.Config mConfig = Bitmap.Config.RGB_565;
    private ResetSButtonReciver resetSButtonReciver;
    /**
     * Turned off in onDestroy so a RefreshTimer that still finishes afterwards shows no "retry"
     * toast.
     */
    private boolean isToast = true;
    private ImageView iv_dragonfish;
    private SPUtil sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and init, which use the looked-up views;
        // ReviewBrand runs last because sp is only assigned inside init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initView();
        initListener();
        init();
        // The title lookup can fail if DevicePosition is past the end of the list; the error is
        // only printed and the title stays unset.
        if (Commons.DEVICE != null && !Commons.DEVICE.isEmpty()) {
            try {
                initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ReviewBrand();
    }

    /**
     * Mac address of the device shown on this screen; stays "" if the device list is null or
     * empty, and is sent with every Login and Query command.
     */
    private String mac = "";
    private void init() {
        // Local broadcast "ResetSButtonReciver" lets other screens make this one drop its
        // connection and clear its status views.
        IntentFilter disconnectFilter = new IntentFilter("ResetSButtonReciver");
        resetSButtonReciver = new ResetSButtonReciver();
        registerReceiver(resetSButtonReciver, disconnectFilter);
        //注册获取网络广播
        IntentFilter mFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so mReceiver may fire as soon as it is
        // registered; the isWIFI grace period keeps that from starting a reconnect.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
        sp = SPUtil.getInstance(MainActivity.this);
        // changeFragment needs sp, which is assigned just above.
        changeFragment();
        isToast = true;
        isFirstAPP = false;
        new CountDownTimer(2000, 2000){

            @Override
            public void onFinish() {
                isWIFI = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
        EventBus.getDefault().register(this);
        // If the saved position is beyond the list, get throws and the code falls back to the
        // first device and saves 0; with an empty or null list both attempts fail silently and mac
        // stays "".
        try {
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        }catch (Exception e){
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position",0);
                Commons.DevicePosition = 0;
            }catch (Exception mE){}
        }
        try {
            // Only a non-blacklisted device logs in; a blacklisted one just shows the blacklist
            // label and disables EventBus handling through Commons.IS_EventBus.
            if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)) {
                tv_blacklist.setVisibility(View.VISIBLE);
                Commons.IS_EventBus = false;
            } else {
                tv_blacklist.setVisibility(View.GONE);
                Commons.IS_EventBus = true;
                LoginDevice();
            }
        }catch (Exception e){}
    }

    private void initView() {
        // Picasso loads the background off the main thread, decoded with mConfig.
        title_img_right = (ImageView)findViewById(R.id.title_img_right);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_wendu = (TextView) findViewById(R.id.tv_wendu);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_blacklist = (TextView) findViewById(R.id.tv_blacklist);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_dragonfish = (ImageView) findViewById(R.id.iv_dragonfish);
        rl_center_center = (RelativeLayout) findViewById(R.id.rl_center_center);
        rl_offline = (RelativeLayout) findViewById(R.id.rl_offline);
        sw_SwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw);
        Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
    }

    private void initListener() {
        findViewById(R.id.rl_offline).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        tv_left.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
    }

    /**
     * Push notice that a device lost this user's control; the screen closes only when the pushed
     * mac is the one it shows.
     */
    public void onEventMainThread(JpushDeleteDeviceMac logout){
        if (mac.equals(logout.mac)) {
            ToastUtil.show(MainActivity.this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(MainActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_img_right:
                // Popup menu differs for the device's master ("1") and for other users.
                final String isMaster = Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster();
                if ("1".equals(isMaster)){
                    new PopWindowDevice(MainActivity.this,true).showPopupWindow(title_img_right);
                }else {
                    new PopWindowDevice(MainActivity.this,false).showPopupWindow(title_img_right);
                }
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                // Brand page is not opened for a blacklisted device.
                if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)) {
                } else {
                    String vendor_URL ;
                    String brandName ;
                    // Any missing vendor data throws and falls back to the default URL and brand
                    // name.
                    try {
                        vendor_URL = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                        brandName = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                    }catch (Exception e){
                        vendor_URL = HttpManager.Vender_URL;
                        brandName = "蓝湾水族";
                    }
                    // A null URL or one without "http" is also replaced with
                    // HttpManager.Vender_URL.
                    if (vendor_URL == null || !vendor_URL.contains("http")) {
                        vendor_URL = HttpManager.Vender_URL;
                    }
                    intent.putExtra("webUrl", vendor_URL);
                    intent.putExtra("webviewtitle", brandName);
                    intent.setClass(MainActivity.this,
                            WebViewBrandActivity.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(MainActivity.this);
                }
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                // Grouped as (blacklisted) or (settings click disabled): either case does nothing;
                // otherwise an offline device only gets a toast.
                if (Commons.DEVICE != null && "1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist) || !rl_setting_clickble) {
                } else if (!DeviceOnLine) {
                    ToastUtil.show(MainActivity.this, "设备已离线");
                    return;
                } else {
                    String isCustomIcon = "";
                    Integer ControlAmount = null,TimerAmount = null;
                    // ControlAmount, TimerAmount and isCustomIcon come from the current device;
                    // any lookup failure leaves both amounts null, which picks TimeSettingThree
                    // below.
                    try {
                        ControlAmount = Commons.DEVICE.get(sp.getInt("position", 0)).getControlAmount();
                        TimerAmount = Commons.DEVICE.get(sp.getInt("position", 0)).getTimerAmount();
                        isCustomIcon = Commons.DEVICE.get(sp.getInt("position", 0)).getIsCustomIcon();
                    }catch (Exception e){
                        ControlAmount = null;
                        TimerAmount = null;
                    }
                    if (ControlAmount == null){
                        intent.putExtra("backQueryObj", backQueryObj);
                        intent.putExtra("backQueryObjThree", backQueryObjThree);
                        intent.setClass(MainActivity.this, TimeSettingThree.class);
                    }else {
                        // Picks the settings screen and the cached reply it needs; for example
                        // ControlAmount 4 with TimerAmount 8 and isCustomIcon "1" opens
                        // TimeSettingFourCustom with backQueryObjFour.
                        switch (ControlAmount) {
                            default:
                                intent.putExtra("backQueryObj", backQueryObj);
                                intent.putExtra("backQueryObjThree", backQueryObjThree);
                                intent.setClass(MainActivity.this, TimeSettingThree.class);
                                break;
                            case 0:
                                intent.putExtra("backQueryObjZero", backQueryObjZero);
                                intent.setClass(MainActivity.this, TimeSettingZero.class);
                                break;
                            // One channel has no settings screen, so no component is set and the
                            // check below leaves the switch.
                            case 1:
                                break;
                            case 2:
                                // Two channels without timers share TimeSettingZero; with timers
                                // TimeSettingTwo also receives backQueryObj2.
                                if (TimerAmount == null || TimerAmount == 0){
                                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);
                                    intent.setClass(MainActivity.this, TimeSettingZero.class);
                                }else {
                                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);
                                    intent.putExtra("backQueryObj2", backQueryObj2);
                                    intent.setClass(MainActivity.this, TimeSettingTwo.class);
                                }
                                break;
                            case 3:
                                intent.putExtra("backQueryObj", backQueryObj);
                                intent.putExtra("backQueryObjThree", backQueryObjThree);
                                intent.setClass(MainActivity.this, TimeSettingThree.class);
                                break;
                            case 4:
                                // Only TimerAmount 6 or 8 set a target; any other value leaves the
                                // intent empty.
                                if (TimerAmount != null && TimerAmount == 6){
                                    intent.putExtra("backQueryObjFive", backQueryObjFive);
                                    intent.setClass(MainActivity.this, TimeSettingThree.class);
                                }else if(TimerAmount != null && TimerAmount == 8){
                                    intent.putExtra("backQueryObjFour", backQueryObjFour);
                                    if ("1".equals(isCustomIcon)) {
                                        intent.setClass(MainActivity.this, TimeSettingFourCustom.class);
                                    }else {
                                        intent.setClass(MainActivity.this, TimeSettingFour.class);
                                    }
                                }
                                break;
                            case 8:
                                intent.putExtra("backQueryObjSeven", backQueryObjSeven);
                                intent.setClass(MainActivity.this, TimeSettingEight.class);
                                break;
                        }
                    }
                    // No target screen was chosen (ControlAmount 1, or 4 with another
                    // TimerAmount), so nothing is started.
                    if (intent.getComponent() == null) {
                        break;
                    }
                    // Every settings screen gets the device mac and the latest work mode.
                    intent.putExtra("mac", mac);
                    intent.putExtra("run_model", run_model);
                    startActivity(intent);
                    AnimationUtil.startAnimation(MainActivity.this);
                }
                break;

            case R.id.rl_offline:
                // Tapping the offline banner logs in once until a reply, timeout or offline state
                // sets rl_setting_clickble back.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }
                break;
        }
    }


    /**
     * Shows the vendor logo and brand name of the current device, or the default logo and name
     * when the device has no vendor or any lookup throws.
     */
    private void ReviewBrand() {
        try {
            if (Commons.DEVICE.get(sp.getInt("position",0)).getVenderList() == null) {
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("蓝湾水族");
            } else {
                // Logo path is appended to HttpManager.Store_URL.
                String url = HttpManager.Store_URL+ Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo();
                // The DateFormatUtils time is added as a query string, so the requested URL
                // changes with that value; a failed load shows the default logo.
                Picasso.with(this)
                        .load(url + "?" + DateFormatUtils.getTime())
                        .error(R.drawable.obtezo_logo_default)// 设置错误图片
                        .into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());
                L.i("厂家Logo=" + url + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("蓝湾水族");
        }
    }

    /**
     * Locates the device to delete by mac; if none matches, position keeps its previous value.
     */
    private void delDevice() {
        for (int i=0; i < Commons.DEVICE.size();i++){
            if (mac.equals(Commons.DEVICE.get(i).getMacAddress())){
                position = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("确认删除设备？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                // The result code from success, or -101 from error, is kept in the listener and
                // sent to UIhandler in finish; if neither callback set it, 0 is sent and UIhandler
                // shows the server-error toast.
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    private int result;
                    @Override
                    public void success(BaseBean<Device> object) {
                        result = object.result;
                    }

                    @Override
                    public void finish() {
                        UIhandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception error, String msg) {
                        result = -101;
                    }
                }, Commons.DEVICE.get(position).getDeviceId(),Commons.USER.getUserId());
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    /**
     * Connection state event: true sends a Query and marks the device online; false cancels the
     * reply timeout and loading timer before showing the offline state.
     */
    public void onEventMainThread(Boolean on) {
        if (on) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            stopLoadingTimer();
            dismissProgressDialogCancelble();
            OffLineDevice();
        }
    }

    /**
     * Shows a cancelable progress dialog and starts LoadingTimer, which logs in again unless a
     * reply stops it first.
     */
    public void onEventMainThread(ProgessObj progess) {
        showProgressDialogCancelble();
        startLoadingTimer();
    }

    public void onEventMainThread(DeleteDevice delete) {
        delDevice();
    }

    /**
     * Replaces the content area with the fragment for the device type and keeps the background in
     * step; isChangeImg records whether the background was swapped to black, so main_bg is
     * reloaded only when switching back.
     */
    private void changeFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        try {
            // DevicePosition is resynced from the saved "position" before the lookups.
            Commons.DevicePosition = sp.getInt("position", 0);
            Integer ControlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
            Integer TimerAmount = Commons.DEVICE.get(sp.getInt("position", 0)).getTimerAmount();
            // A blacklisted device gets NoBindControlFragment, no pull-to-refresh and EventBus
            // handling off via Commons.IS_EventBus.
            if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)){
                sw_SwipeRefreshLayout.setOnRefreshListener(null);
                Commons.IS_EventBus = false;
                rl_center_center.setVisibility(View.GONE);
                rl_offline.setVisibility(View.GONE);
                tv_blacklist.setVisibility(View.VISIBLE);
                if (isChangeImg) {
                    Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                }
                isChangeImg = false;
                transaction.replace(R.id.id_content, new NoBindControlFragment());
                // commitAllowingStateLoss lets the replace go through even if the activity state
                // was already saved.
                transaction.commitAllowingStateLoss();
            }else {
                sw_SwipeRefreshLayout.setOnRefreshListener(this);
                Commons.IS_EventBus = true;
                tv_blacklist.setVisibility(View.GONE);
                // Unboxing a null ControlAmount throws, which lands in the catch below and shows
                // ThreeControlFragment.
                switch (ControlAmount) {
                    default:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new ThreeControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    case 0:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new NoBindControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    case 1:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new OneControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    case 2:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new TwoControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    case 3:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new ThreeControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    case 4:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        // Only TimerAmount 6 or 8 replaces the fragment; other values leave the
                        // previous content in place, and a null TimerAmount throws into the catch.
                        if (TimerAmount == 6) {
                            transaction.replace(R.id.id_content, new FiveControlFragmentLove());
                            transaction.commitAllowingStateLoss();
                        } else  if (TimerAmount == 8) {
                            transaction.replace(R.id.id_content, new FourControlFragment());
                            transaction.commitAllowingStateLoss();
                        }
                        break;
                    case 8:
                        if (isChangeImg) {
                            Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
                        }
                        isChangeImg = false;
                        transaction.replace(R.id.id_content, new SevenControlFragment());
                        transaction.commitAllowingStateLoss();
                        break;
                    // Type 5 with TimerAmount 6 uses its own fragment and, the first time, paints
                    // the background black after one second; other TimerAmounts change nothing.
                    case 5:
                        if (6 == TimerAmount){
                            transaction.replace(R.id.id_content, new SixControlFragmentXunDuo());
                            transaction.commitAllowingStateLoss();
                            if (!isChangeImg){
                                new CountDownTimer(1000, 1000){
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        iv_img.setImageResource(R.color.black_bg_my);
                                    }
                                }.start();
                            }
                            isChangeImg = true;
                        }
                        break;
                }
            }
        }catch (Exception e){
            // Any failure above, such as an empty list or null amounts, falls back to
            // ThreeControlFragment on the default background.
            if (isChangeImg) {
                Picasso.with(MainActivity.this).load(R.drawable.main_bg).config(mConfig).into(iv_img);
            }
            isChangeImg = false;
            transaction.replace(R.id.id_content, new ThreeControlFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Receives the delete result code from delDevice on the main thread, where the shared lists
     * and views are updated.
     */
    public Handler UIhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                // 100 and 207 both mean the device is deleted: its camera entry (matched by device
                // id) and its list entry are removed.
                case 207:
                case 100:
                    for (int i = 0 ; i < Commons.DeviceCamera.size(); i ++){
                        if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)){
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(position);
                    // Deleting the last device posts UnBindDevice; otherwise the saved position is
                    // moved so it still points at a valid device.
                    if (Commons.DEVICE.size() == 0){
                        EventBus.getDefault().post(new UnBindDevice());
                    }else {
                        // Worked example: devices A, B, C with DevicePosition 2; deleting index 1
                        // drops DevicePosition to 1, still pointing at C. At DevicePosition 0 the
                        // value stays 0 and is saved.
                        if (position <= Commons.DevicePosition){
                            if (Commons.DevicePosition == 0){
                                sp.putInt("position",Commons.DevicePosition);
                            }else {
                                Commons.DevicePosition--;
                                sp.putInt("position",Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA",Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainActivity.this,"删除成功");
                    // Screen closes after deletion, since its device is gone.
                    finish();
                    AnimationUtil.finishAnimation(MainActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainActivity.this,"删除失败");
                    break;
                // 301 clears the shared session through Commons.clean and opens LoadingActivity to
                // log in again.
                case 301:
                    ToastUtil.show(MainActivity.this,
                            "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(MainActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainActivity.this, "未知操作");
                    break;
                case -101:
                    ToastUtil.show(MainActivity.this,"请检查网络连接");
                    break;
                default:
                    ToastUtil.show(MainActivity.this, "服务器异常");
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh path: blocks the settings button and logs in again.
     */
    private void RefreshDevice() {
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * Clears the offline and blacklist labels and turns refresh back on once a reply proves the
     * device online and not blacklisted.
     */
    private void resetIVFlag() {
        rl_offline.setVisibility(View.GONE);
        tv_blacklist.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw_SwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Marks the device offline and clears the reading; a non-blacklisted device shows the offline
     * banner, keeps pull-to-refresh and posts ErrorSendTimeSetting.
     */
    private void OffLineDevice() {
        DeviceOnLine = false;
        tv_wendu.setText("");
        rl_center_center.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)){
            sw_SwipeRefreshLayout.setOnRefreshListener(null);
            Commons.IS_EventBus = false;
            tv_blacklist.setVisibility(View.VISIBLE);
            rl_offline.setVisibility(View.GONE);
        }else {
            sw_SwipeRefreshLayout.setOnRefreshListener(this);
            Commons.IS_EventBus = true;
            EventBus.getDefault().post(new ErrorSendTimeSetting());
            tv_blacklist.setVisibility(View.GONE);
            rl_offline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a Query for this mac over the existing socket from a background thread; no receive
     * thread is started, so it relies on the one from LoginDevice.
     */
    private void checkDevice() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Key 1000 carries the command and key 1001 the mac in the map shared with
                // TcpSendThread.
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tcpSendThread).start();
            }
        };
        thread.start();
    }

    /**
     * Starts the reply timeout, then on a background thread opens the shared socket if there is
     * none and starts a receive thread plus a send thread carrying "Login" and the mac.
     */
    private void LoginDevice() {
        startRefreshTimer();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        // Socket creation is network I/O, so it stays off the main thread; any
                        // failure is swallowed and RefreshTimer later shows the offline state.
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket"+MainTabActivity.socket.getLocalPort());
                    }
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread rt = new TcpReceiveThread(MainTabActivity.socket);//启动一个接收线程
                    new Thread(rt).start();
                    TcpSendThread st = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(st).start();
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Each reply handler below clears the cached replies, stores its own, marks the device online,
     * stops all pending timers and the dialog, and shows the reading divided by ten, so a raw 253
     * appears as "25.3".
     */
    public void onEventMainThread(BackInfoModel Obj) {
        cleanBackQuery();
        backQueryObj = Obj;
        // backQueryObj2 is set here as well, so TimeSettingTwo can receive this reply.
        backQueryObj2 = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
        run_model = Obj.getWork_model();
    }

    /**
     * Two-channel reply clears backQueryObj2 itself, since cleanBackQuery leaves it alone.
     */
    public void onEventMainThread(BackInfoModelTwo Obj) {
        cleanBackQuery();
        backQueryObj2 = null;
        backQueryObjTwo = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
        run_model = Obj.getWork_model();
    }

    public void onEventMainThread(BackInfoModelFiveLove Obj) {
        cleanBackQuery();
        backQueryObjFive = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10 + "");
    }

    /**
     * This reply carries no reading to show; it only marks the device online and stops the timers.
     */
    public void onEventMainThread(BackInfoModelSixXunDuo Obj) {
        cleanBackQuery();
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
    }

    public void onEventMainThread(BackInfoModelFour Obj) {
        cleanBackQuery();
        backQueryObjFour = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
        run_model = Obj.getWork_model();
    }

    public void onEventMainThread(BackInfoModelEight Obj) {
        cleanBackQuery();
        backQueryObjSeven = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
    }

    public void onEventMainThread(BackInfoModelThree Obj) {
        cleanBackQuery();
        backQueryObjThree = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        Commons.is_ShowSpecial = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
        run_model = Obj.getWork_model();
    }

    /**
     * cleanBackQuery leaves backQueryObjZero alone, so it is simply overwritten here;
     * backQueryObj2 is cleared by hand.
     */
    public void onEventMainThread(BackInfoModelZero Obj) {
        cleanBackQuery();
        backQueryObj2 = null;
        backQueryObjZero = Obj;
        DeviceOnLine = true;
        resetIVFlag();
        stopLoadingTimer();
        dismissProgressDialogCancelble();
        stopRefreshTimer();
        rl_setting_clickble = true;
        sw_SwipeRefreshLayout.setRefreshing(false);
        short wendu = Obj.getWendu();
        rl_center_center.setVisibility(View.VISIBLE);
        L.i("温度：" + wendu);
        tv_wendu.setText(Obj.getWendu() / 10.0f + "");
    }

    /**
     * Send or receive failures, reported as objects or toasts, all close the socket and show the
     * offline state through errorDevice.
     */
    public void onEventMainThread(ErrorSendObj Obj) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj Obj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast Obj) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast Obj) {
        errorDevice();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so nothing started during teardown shows the retry toast.
        isToast = false;
        stopAllTimer();
        unregisterBroadCast();
        try {
            // Unregistering is wrapped so a failure there does not stop the socket from being
            // closed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // Closing here nulls the shared socket, so the next LoginDevice anywhere opens a fresh
        // one.
        closeSoket();
        super.onDestroy();
    }

    private void unregisterBroadCast() {
        unregisterReceiver(resetSButtonReciver);
        unregisterReceiver(mReceiver);
    }

    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // Reply timeout: 3.5 s after a login, unless a reply handler cancels it, the device is
            // shown offline; start on the reused timer restarts the countdown.
            RefreshTimer = new CountDownTimer(3500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // sw_SwipeRefreshLayout is checked before the views are touched.
                    if (sw_SwipeRefreshLayout != null) {
                        rl_setting_clickble = true;
                        tv_wendu.setText("");
                        rl_center_center.setVisibility(View.GONE);
                        sw_SwipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialogCancelble();
                        try {
                            // Blacklisted devices get the blacklist label; others get the offline
                            // banner, pull-to-refresh and a "retry" toast while isToast is on.
                            if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)){
                                sw_SwipeRefreshLayout.setOnRefreshListener(null);
                                Commons.IS_EventBus = false;
                                tv_blacklist.setVisibility(View.VISIBLE);
                                rl_offline.setVisibility(View.GONE);
                            }else {
                                sw_SwipeRefreshLayout.setOnRefreshListener(MainActivity.this);
                                Commons.IS_EventBus = true;
                                tv_blacklist.setVisibility(View.GONE);
                                rl_offline.setVisibility(View.VISIBLE);
                                if (isToast) {
                                    ToastUtil.showSpecial(MainActivity.this, "请重试");
                                }
                            }
                        }catch (Exception e){}
                    }
                }
            };
        }
        RefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }
    }

    private void startLoadingTimer() {
        if (LoadingTimer == null) {
            // Fires 1.5 s after a progress event and logs in again through onRefresh; the 2 s tick
            // interval is longer than the countdown, so only onFinish matters.
            LoadingTimer = new CountDownTimer(1500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    Commons.is_ShowSpecial = true;
                    onRefresh();
                }
            };
        }
        LoadingTimer.start();
    }

    private void stopLoadingTimer() {
        if (LoadingTimer != null) {
            LoadingTimer.cancel();
        }
    }

    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    /**
     * Nulls the cached replies before each new one is stored, so onClick passes only data from the
     * latest model type; backQueryObj2 and backQueryObjZero are left to the handlers.
     */
    public void cleanBackQuery() {
        backQueryObj = null;
        backQueryObjTwo = null;
        backQueryObjThree = null;
        backQueryObjFour = null;
        backQueryObjFive = null;
        backQueryObjSeven = null;
    }

    /**
     * Like OffLineDevice, but first closes the socket so the next login reconnects;
     * pull-to-refresh is turned back on only when Commons.IS_CAMERA is false and
     * Commons.HAVE_DEVICE is true.
     */
    private void errorDevice() {
        closeSoket();
        DeviceOnLine = false;
        tv_wendu.setText("");
        rl_center_center.setVisibility(View.GONE);
        if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)){
            sw_SwipeRefreshLayout.setOnRefreshListener(null);
            Commons.IS_EventBus = false;
            tv_blacklist.setVisibility(View.VISIBLE);
            rl_offline.setVisibility(View.GONE);
        }else {
            sw_SwipeRefreshLayout.setOnRefreshListener(null);
            if (!Commons.IS_CAMERA) {
                if (Commons.HAVE_DEVICE) {
                    sw_SwipeRefreshLayout.setOnRefreshListener(this);
                }
            }
            Commons.IS_EventBus = true;
            EventBus.getDefault().post(new ErrorSendTimeSetting());
            tv_blacklist.setVisibility(View.GONE);
            rl_offline.setVisibility(View.VISIBLE);
            L.i("===========离线=============");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An out-of-range DevicePosition resets it, and the saved position, to 0 before trying
            // the title again.
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", 0);
            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        }
        try {
            // startDragonFish throws when the list is empty or the amounts are null; the error is
            // ignored.
            startDragonFish();
        }catch (Exception e){}
        try {
            if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)){
                sw_SwipeRefreshLayout.setOnRefreshListener(null);
                Commons.IS_EventBus = false;
                tv_blacklist.setVisibility(View.VISIBLE);
            }else {
                sw_SwipeRefreshLayout.setOnRefreshListener(this);
                Commons.IS_EventBus = true;
                tv_blacklist.setVisibility(View.GONE);
                // The first resume after onCreate only sets the flag; later resumes send a Query
                // if online, otherwise log in again.
                if (isFirstAPP){
                    if (DeviceOnLine){
                        checkDevice();
                    }else {
                        LoginDevice();
                    }
                }
                isFirstAPP = true;
            }
        }catch (Exception e){}
    }


    /**
     * Closes and clears the socket shared with MainTabActivity; close errors are ignored, and the
     * field is set to null even when close fails.
     */
    public void closeSoket() {
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {}
        }
        MainTabActivity.socket = null;
    }

    /**
     * Shows a cancelable dialog and logs in 2.5 s later; a further network change restarts the
     * reused timer.
     */
    private void StartWifiChangeTimer(){
        showProgressDialogCancelble();
        if (WifiChangeTimer == null){
            WifiChangeTimer = new CountDownTimer(2500, 2000) {
                @Override
                public void onFinish() {
                    LoginDevice();
                }
                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
        }
        WifiChangeTimer.start();
    }
    private void StopWifiChangeTimer(){
        if (WifiChangeTimer != null){
            WifiChangeTimer.cancel();
        }
    }
    /**
     * 网络变化的监听类
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // Reconnects only when a network is available, the device is not blacklisted and
                // the two-second grace period after init has passed; a lost network is only
                // logged.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    Log.d("mark", "网络状态已经改变");
                    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        String name = info.getTypeName();
                        Log.d("mark", "当前网络名称：" + name);
                        if (!"1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).isBlacklist)) {
                            if (isWIFI) {
                                StartWifiChangeTimer();
                            }
                        }
                    } else {
                        Log.d("mark", "没有可用网络");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the "ResetSButtonReciver" broadcast: drops the connection, stops all timers and
     * hides the reading, offline banner and blacklist label.
     */
    public class ResetSButtonReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            closeSoket();
            stopAllTimer();
            tv_wendu.setText("");
            rl_center_center.setVisibility(View.GONE);
            rl_offline.setVisibility(View.GONE);
            tv_blacklist.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels all three timers so none fires after the connection is dropped or the screen is
     * destroyed.
     */
    private void stopAllTimer() {
        stopLoadingTimer();
        StopWifiChangeTimer();
        stopRefreshTimer();
    }

    /**
     * Plays the dragonfish frame animation for every device type except ControlAmount 5 with
     * TimerAmount 6, which uses the black background instead; null amounts throw on unboxing,
     * which onResume catches.
     */
    public void startDragonFish() {
        Integer ControlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
        Integer TimerAmount = Commons.DEVICE.get(sp.getInt("position", 0)).getTimerAmount();
        if (ControlAmount==5 && TimerAmount==6) {
        } else {
            iv_dragonfish.setVisibility(View.VISIBLE);
            // Frames come from R.anim.dragonfish; both callbacks are empty.
            MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish, iv_dragonfish, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        }
    }
}
