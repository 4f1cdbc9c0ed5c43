/*
 * Runs device network setup from one screen. The user picks a mode (SmartConfig, BlueTooth,
 * APConnect or AirKiss) and enters Wi-Fi credentials; the activity then either hands off to
 * another activity, opens system Wi-Fi settings, starts AirKiss, or runs a BLE exchange itself. In
 * the BLE path, connectBle raises the MTU, openNotify subscribes, and sendBleData writes the SSID
 * and password. The device's reply carries its MAC, and the ConnectDevice timer then pings a host
 * until it answers, sends a reset and posts the bind request. Server results pass through
 * doPostBindDeviceHandler, or through the startDeviceIsNullTimer and deviceIsNullHandler refetch
 * loop, which update Commons.DEVICE and the stored position. In the non-BLE modes, a three-second
 * countdown starts a background scan that can offer to switch to BlueTooth.
 */
package com.obtezo.activity.newbind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.obtezo.activity.BindCameraActivity;
import com.obtezo.activity.BindTankActivity;
import com.obtezo.activity.BindTankPetActivity;
import com.obtezo.activity.BindTwoDeviceActivity;
import com.obtezo.activity.LoadingActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.WebViewActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.EventBean;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.BlueToothUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.ClickUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.view.IosAlertDialog;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The activity registers with EventBus in onCreate and unregisters in onDestroy; the two
 * onEventMainThread handlers receive events only between those calls.
 */
public class NewBindDeviceActivity extends AppCompatActivity {
    /**
     * Selected provisioning mode. It is set by onCreate, the chooser dialog and the found-device
     * dialog's add button. It is read by connectDevice, the video link, initBooth and the
     * ConnectMessageEvent handler.
     */
    private ConnectType curConnectType;
    private TextView tvConnectType;
    private TextView tvConnectVideo;
    private TextView tvWifiName;
    private EditText tvWifiPwd;
    private TextView tvTips, tvTips2, tvTips3;
    private TextView tvOtherConnect;
    private TextView tvClickButton;
    private LinearLayout llWifi;
    /**
     * Suppresses the switch toast for the first switchUIConnectType call, made from onCreate;
     * every later switch shows its toast.
     */
    private boolean first = true;
    private CheckWifiUtil checkWifiUtil;

    private AirKissUtil airKissUtil;
    /**
     * BSSID of the connected access point, filled by initWifiName and passed to AirKiss. It stays
     * empty when location is off, because checkNet then skips initWifiName.
     */
    private String bssid = "";
    /**
     * A 20-second timer that ticks every second. It is restarted whenever a BLE reply yields a
     * non-empty MAC, and its onTick does the reachability polling.
     */
    private ConnectDevice connectDevice;
    private Device deviceObj;
    /**
     * Gate for the polling in ConnectDevice. It is cleared once a ping succeeds, so the reset and
     * bind request run once per activity, and nothing in this class sets it back to true.
     */
    private boolean isContinue = true;
    private RelativeLayout layoutLoading;
    /**
     * GATT service that holds the setup characteristic. READ_UUID and WRITE_UUID hold the same
     * string, so notifications and writes use one characteristic.
     */
    public static final String SERVICE_UUID = "000000ff-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    /**
     * Gatt from the last successful connect. onStartConnect disconnects and closes it before a new
     * attempt, so at most one link is held here.
     */
    private BluetoothGatt mGatt;
    /**
     * Hex string of the src bytes in the device's Wi-Fi reply. It is sent to the bind API and used
     * to match entries in Commons.DEVICE.
     */
    private String device_mac;
    private int nofity_type = 0;
    /**
     * BLE target. It comes from the "device" intent extra in bluetooth mode, or from blueScan.
     * closeBlueDialog clears it, and blueClick then scans again.
     */
    BleDevice currentDevice;
    /**
     * Intent extra. Only the exact value "bluetooth" selects BLE mode at start; blueClick also
     * scans when it is empty.
     */
    String type = null;
    private String devicetype;
    /**
     * Set before opening Wi-Fi settings, so that the next onResume runs the AP check once and then
     * clears it.
     */
    private boolean isJump = false;
    /**
     * Device found by the background scan in initBooth. The found-device dialog's ignore button
     * resets it to null.
     */
    BleDevice scanDevice;
    private TextView dialogHint;
    private Activity act;
    /**
     * True while the bound device still lacks control or timer amounts. In that state
     * doPostBindDeviceHandler ignores result 100 and deviceIsNullHandler completes the flow.
     */
    private boolean deviceIsNull = false;
    /**
     * Number of refetches that still returned missing amounts; deviceIsNullHandler gives up when
     * it reaches 3.
     */
    private int deviceIsNullNum = 0;
    private Activity activity;
    private PermissionHelper permissionHelper;
    /**
     * Bluetooth permission set from AppUtil, checked before any scan and requested through
     * permissionHelper with request code 250.
     */
    String[] permission;
    List<BleDevice> deviceList;
    private Dialog waterTempDialog;
    int devicePosition = 0;

    /**
     * Sets up views and listeners, reads the Wi-Fi name, and picks the starting mode. Type
     * "bluetooth" starts in BlueTooth; anything else, including no extra, starts in AirKiss and
     * schedules the background scan. sp is assigned before checkNet, because initWifiName reads
     * saved passwords from it. airKissUtil is created before switchUIConnectType, because
     * resetLayout calls stopAirKiss on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bind_device_choice);
        activity = this;
        permission = AppUtil.getBluePermissionList();
        permissionHelper = new PermissionHelper(this, permission, 250);
        ActivityManager.getInstance().addActivity(this);
        sp = SPUtil.getInstance(this);
        act = this;
        // 20,000 ms in total with a tick every 1,000 ms, so about 20 ticks; onTick acts on roughly
        // every second one.
        connectDevice = new ConnectDevice(20000, 1000);

        initTitle();
        initView();
        initListener();
        checkNet();
        checkWifiUtil = new CheckWifiUtil();
        airKissUtil = new AirKissUtil();

        // 获取传递过来的数据
        type = getIntent().getStringExtra("type");
        devicetype = getIntent().getStringExtra("devicetype");
        L.i("bindlog----------------devicetype=" + devicetype);
        L.i("bindlog----------------type=" + type);
        // devicetype may be null when the extra is absent; it is passed on as is.
        airKissUtil.init(this, devicetype);
        // Drops any BLE links left open before this screen, so a connect here starts without an
        // existing link.
        BleManager.getInstance().disconnectAllDevice();
        if ("bluetooth".equals(type)) {
            curConnectType = ConnectType.BlueTooth;
        } else {
            curConnectType = ConnectType.AirKiss;
            // For AirKiss, switchUIConnectType below calls changeScan again; startDownTimer
            // cancels the earlier countdown, so one timer remains.
            changeScan();
        }
        // The first call here shows no toast because first is still true.
        switchUIConnectType(curConnectType);
        if ("bluetooth".equals(type)) {
            // Read after the UI switch; it can be null, in which case blueClick scans for a
            // device.
            currentDevice = getIntent().getParcelableExtra("device");
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Stops any running scan, swallowing exceptions from cancelScan, then schedules the 3-second
     * countdown.
     */
    private void changeScan() {
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {

        }
        // Posting to the view queue runs startDownTimer after the current UI work, which during
        // onCreate means after the activity finishes creating.
        tvConnectType.post(new Runnable() {
            @Override
            public void run() {
                startDownTimer();
            }
        });

    }

    /**
     * Location must be on before the SSID is read. When it is on, this fills the SSID, BSSID and
     * saved password. Otherwise it offers the location settings screen with request code 101, and
     * onActivityResult calls checkNet again when that screen returns with result 0.
     */
    void checkNet() {
        //判断位置是否开启
        boolean isOpen = checkGPSIsOpen(this);
        if (isOpen) {
            initWifiName();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(true);

        dialog.setTitle("提示");
        dialog.setMessage("为了获取手机连接的wifi名称，请打开定位");
        dialog.setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss());

        dialog.setPositiveButton("去打开", (dialog1, which) -> {
            dialog1.dismiss();
            startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
        });
        dialog.show();
    }

    /**
     * True when either the GPS or the network location provider is enabled; one is enough.
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (isGpsProvider || isNetworkProvider);
    }

    /**
     * Reads the current SSID, passes it through updateSsid, and treats an empty name or "0x" as no
     * network. For a real name, the password field is prefilled from SPUtil, where connectDevice
     * stores each password under its SSID.
     */
    private void initWifiName() {
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        String netWifiName = wifiAdmin.getSSID();
        LogUtils.d("DEV 获取当前连接的wifi:" + netWifiName);
        netWifiName = wifiAdmin.updateSsid(netWifiName);
        if (TextUtils.isEmpty(netWifiName) || "0x".equals(netWifiName)) {
            netWifiName = "";
        }
        tvWifiName.setText(netWifiName);

        // The BSSID is read even when the name was blanked; it goes to AirKiss unchanged.
        bssid = wifiAdmin.getBSSID();
        L.i("bindlog----------------bssid=" + bssid);
        if (!TextUtils.isEmpty(netWifiName)) {
            String name = sp.getString(netWifiName, "");
            tvWifiPwd.setText(name);
            L.i(netWifiName + "bindlog---------name--1-");
        }
    }

    /**
     * Sets the title text and makes the back arrow close the screen.
     */
    private void initTitle() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("连接设备");
        findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvConnectType = findViewById(R.id.tv_connect_type);
        tvConnectVideo = findViewById(R.id.tv_connect_video);
        llWifi = findViewById(R.id.ll_wifi);
        tvWifiName = findViewById(R.id.tv_wifi_name);
        tvWifiPwd = findViewById(R.id.tv_wifi_pwd);
        tvTips = findViewById(R.id.tv_tips);
        tvTips2 = findViewById(R.id.tv_tips2);
        tvTips3 = findViewById(R.id.tv_tips3);
        tvOtherConnect = findViewById(R.id.tv_other_connect);
        tvClickButton = findViewById(R.id.tv_click_button);

        layoutLoading = findViewById(R.id.layout_loading);
        dialogHint = findViewById(R.id.tv_hint);
    }

    /**
     * Wires three controls. The other-connect link opens BottomChoiceDialog to change mode, the
     * main button runs connectDevice, and the video link opens WebViewActivity with a URL and
     * title chosen by the current mode.
     */
    private void initListener() {
        tvOtherConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap in quick succession, so two chooser dialogs are not
                // stacked.
                if (ClickUtil.isFastDoubleClick()) {
                    LogUtils.d("DEV  防止快速点击");
                    return;
                }

                BottomChoiceDialog.curType = curConnectType;
                BottomChoiceDialog chooseConnectDialog = BottomChoiceDialog.newInstance();
                chooseConnectDialog.show(getSupportFragmentManager(), "选择连接类型");
                // Each choice stores the new mode and rebuilds the tips through
                // switchUIConnectType, which also stops AirKiss and, for non-BLE modes, restarts
                // the scan countdown.
                chooseConnectDialog.setOnChooseClickListener(new BottomChoiceDialog.OnChooseClickListener() {
                    @Override
                    public void smartConfigConnect() {
                        curConnectType = ConnectType.SmartConfig;
                        switchUIConnectType(curConnectType);
                    }

                    @Override
                    public void APConnect() {
                        curConnectType = ConnectType.APConnect;
                        switchUIConnectType(curConnectType);
                    }

                    @Override
                    public void AirKissConnect() {
                        curConnectType = ConnectType.AirKiss;
                        switchUIConnectType(curConnectType);
                    }

                    @Override
                    public void bleConnect() {
                        curConnectType = ConnectType.BlueTooth;
                        switchUIConnectType(curConnectType);
                    }
                });
            }
        });
        tvClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectDevice();
            }
        });
        tvConnectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toWebView = new Intent();
                toWebView.setClass(NewBindDeviceActivity.this, WebViewActivity.class);
                // SmartConfig falls into the AP branch below, but switchUIConnectType makes the
                // video link invisible in that mode.
                if (curConnectType == ConnectType.BlueTooth) { //蓝牙联网
                    toWebView.putExtra("webview", HttpManager.BlueConnectVideoUrl);
                    toWebView.putExtra("webviewtitle", "蓝牙联网");
                } else if (curConnectType == ConnectType.AirKiss) { //一键联网
                    toWebView.putExtra("webview", HttpManager.AirKissConnectVideoUrl);
                    toWebView.putExtra("webviewtitle", "一键联网");
                } else { //AP联网
                    toWebView.putExtra("webview", HttpManager.APConnectVideoUrl);
                    toWebView.putExtra("webviewtitle", "AP联网");
                }
                startActivity(toWebView);
                AnimationUtil.startAnimation(NewBindDeviceActivity.this);
            }
        });
    }

    /**
     * Shows the button and video link again, since a previous mode may have hidden the video link,
     * and stops any AirKiss run before the new mode's UI is applied.
     */
    private void resetLayout() {
        tvClickButton.setVisibility(View.VISIBLE);
        tvConnectVideo.setVisibility(View.VISIBLE);

        airKissUtil.stopAirKiss();
    }

    /**
     * Applies a mode's title, button label and three tip lines. SmartConfig, APConnect and AirKiss
     * also restart the 3-second scan countdown through changeScan. BlueTooth starts no countdown
     * and only logs the BLE devices already connected.
     */
    public void switchUIConnectType(ConnectType type) {
        resetLayout();
        showToast(type);

        switch (type) {
            case SmartConfig: //快捷联网
                tvConnectType.setText("快捷联网");
                tvClickButton.setText("确定");
                tvConnectVideo.setVisibility(View.INVISIBLE);
                tvTips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）");
                tvTips2.setText("2、先长按插座复位键3秒，松手后红灯绿灯同时闪烁以后，再点确定按钮。");
                tvTips3.setText("3、如多次尝试快捷联网都不成功，可切换其他联网方式，每次重新连接时插座需断一次电，然后重新复位连接。");
                changeView(false);
                changeScan();
                break;
            case BlueTooth: //蓝牙联网
                findConencted();
                tvConnectType.setText("蓝牙联网");
                tvClickButton.setText("确定");
                tvTips.setText("1、插座不支持5G的WiFi网络。");
                tvTips2.setText("2、先长按插座复位键3秒，松手后红灯绿灯同时闪烁,再点确定按钮。");
                tvTips3.setText("3、如多次尝试蓝牙联网都不成功，可切换成AP联网方式，每次重新连接时插座需断一次电，然后重新复位连接。");
                changeView(true);
                break;
            case APConnect: //AP联网
                tvConnectType.setText("AP联网");
                tvClickButton.setText("下一步");
                tvTips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）");
                tvTips2.setText("2、先长按插座复位键13秒左右，松手后红灯绿灯同时熄灭，只有绿灯偶尔闪烁，再点下一步。");
                tvTips3.setText("3、APP跳转到WLAN后，选择ifish-xxxx的网络，点击连接，密码是12345678，连好以后点击左上角返回箭头，耐心等待连接。");
                changeView(false);
                changeScan();
                break;
            case AirKiss://一键联网
                tvConnectType.setText("一键联网");
                tvClickButton.setText("确定");
                tvTips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）");
                tvTips2.setText("2、先长按插座复位键3秒，松手后红灯绿灯同时闪烁以后，再点确定按钮。");
                tvTips3.setText("3、如多次尝试一键联网都不成功，可切换其他联网方式，每次重新连接时插座需断一次电，然后重新复位连接。");
                changeView(false);
                changeScan();
                break;
            default:
                break;
        }
    }

    /**
     * The first call only clears the flag; later calls toast the name of the mode switched to.
     */
    private void showToast(ConnectType type) {
        if (first) {
            first = false;
            LogUtils.d("DEV 首次进入的时候不显示toast");
            return;
        }

        switch (type) {
            case SmartConfig: //快捷联网
                ToastUtil.show(this, "切换到快捷联网");
                break;
            case BlueTooth: //蓝牙联网
                ToastUtil.show(this, "切换到蓝牙联网");
                break;
            case APConnect: //AP联网
                ToastUtil.show(this, "切换到AP联网");
                break;
            case AirKiss:
                ToastUtil.show(this, "切换到一键联网");
                break;
            default:
                break;
        }
    }

    /**
     * 点击确定连接设备
     */
    public void connectDevice() {
        // Stops any AirKiss run first, so a second tap in AirKiss mode starts a fresh one below.
        airKissUtil.stopAirKiss();//重置airkiss信号

        /*1:检测wifi是否可用*/
        final String ssid = tvWifiName.getText().toString().trim();
        final String password = tvWifiPwd.getText().toString().trim();
        // The last argument to checkWifiCanUse is true only in BlueTooth mode.
        boolean canConnect;
        if (curConnectType == ConnectType.BlueTooth) {
            canConnect = checkWifiUtil.checkWifiCanUse(this, ssid, password, true);
        } else {
            canConnect = checkWifiUtil.checkWifiCanUse(this, ssid, password, false);
        }
        L.i("bindlog----------------canConnect=" + canConnect);
        // Saves the password under the SSID before the validity check returns, so initWifiName can
        // refill it next time even after a failed check.
        sp.putString(ssid, password);
        if (!canConnect) return;

        /*2:进行配网*/
        L.i("bindlog----------------curConnectType=" + curConnectType);
        // Dispatches by mode. SmartConfig hands off and closes this screen; BlueTooth checks
        // permissions; APConnect opens Wi-Fi settings; AirKiss broadcasts from here.
        switch (curConnectType) {
            case SmartConfig: //快捷联网
                Intent toBind = new Intent();
                getIntent().getStringExtra("devicetype");
                LogUtils.d("DEV 快捷联网 smartConfig devicetype = " + devicetype);
                // devicetype "camera" opens BindCameraActivity, "pet" opens BindTankPetActivity,
                // and any other value, including null, opens BindTankActivity.
                if ("camera".equals(devicetype)) {
                    toBind.setClass(NewBindDeviceActivity.this, BindCameraActivity.class);
                } else if ("pet".equals(devicetype)) {
                    toBind.setClass(NewBindDeviceActivity.this, BindTankPetActivity.class);
                } else {
                    toBind.setClass(NewBindDeviceActivity.this, BindTankActivity.class);
                }
                // Forwards the title extra only when it is exactly this value.
                if ("连接热流器".equals(getIntent().getStringExtra("title"))) {
                    toBind.putExtra("title", "连接热流器");
                }
                toBind.putExtra("wifiPassword", password);
                ToastUtil.show(this, "开始快捷联网...");
                startActivity(toBind);
                AnimationUtil.startAnimation(this);
                finish();

                break;
            case BlueTooth: //蓝牙联网
                // With permissions already granted, the BLE flow starts at once; otherwise a
                // rationale dialog comes first and only its apply button requests them.
                if (permissionHelper.checkSelfPermission(permission)) {
                    blueClick();
                } else {
                    showPermissionHint();
                }

                break;
            case APConnect: //AP联网
                // Only opens Wi-Fi settings; the check happens in onResume when the user comes
                // back.
                connectAP();
                break;
            case AirKiss://一键联网
                L.i("bindlog----------------bssid=" + bssid);
                airKissUtil.connectDeviceByAirKiss(this, ssid, bssid, password);

                break;
            default:
                break;
        }
    }

    /**
     * Non-cancelable rationale dialog. Refuse does nothing; apply calls getPermission().
     */
    private void showPermissionHint() {
        IosAlertDialog alertDialog = new IosAlertDialog(this).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("权限申请理由");

        alertDialog.setMessage("蓝牙联网，需要app获取手机的蓝牙扫描权限才能进行蓝牙扫描，是否允许申请蓝牙扫描相关权限？");


        alertDialog.setNegativeButton("拒绝", view -> {
        });
        alertDialog.setPositiveButton("申请", view -> getPermission());
        alertDialog.show();
    }

    /**
     * Requests the Bluetooth permissions through permissionHelper. A full grant starts blueClick.
     * A partial grant only shows a notice. A denial offers to ask again, which recurses. The
     * denied-by-system callback sends the user to the app's settings page through
     * AppUtil.toAuthority.
     */
    private void getPermission() {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                blueClick();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setMessage("蓝牙联网，请先同意app获取蓝牙相关权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDenied() {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setMessage("蓝牙联网，请先同意app获取蓝牙相关权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPermission();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setTitle("温馨提示");
                builder.setMessage("蓝牙联网，请到应用信息页面-权限管理-打开蓝牙权限");
                builder.setPositiveButton("去开启", (dialog, which) -> AppUtil.toAuthority(NewBindDeviceActivity.this));
                builder.setNegativeButton("取消", (dialog, which) -> {
                });
                builder.show();
            }
        });
    }

    /**
     * Three outcomes. With no BLE support it shows a toast. With Bluetooth on, it scans or
     * connects. With Bluetooth off, it shows a dialog that asks to turn it on; refusing closes the
     * screen, and after enabling the user must tap the button again.
     */
    private void blueClick() {

        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtil.show(NewBindDeviceActivity.this, "当前设备不支持低功耗蓝牙");
        } else if (BleManager.getInstance().isBlueEnable()) {
            // With no type extra, or no device at hand, the flow scans for a device first.
            // Otherwise the device passed in the intent is used directly.
            if (TextUtils.isEmpty(type) || (currentDevice == null)) {
                blueScan();
            } else {
                // Shows the overlay before the connect call; onStartConnect sets the same text
                // again.
                showDialog("开始连接蓝牙设备");
                connectBle();
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(NewBindDeviceActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCancelable(false);

            dialog.setMessage("蓝牙没有打开，现在去申请打开蓝牙，请允许后，再点击'确定'连接");
            dialog.setPositiveButton("去申请", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlueToothUtil.openBlueTooth(NewBindDeviceActivity.this);
                }
            });
            dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }
    }


    //蓝牙设备的扫描
    private void blueScan() {
        // onScanning takes the first device whose name has the checked prefix and cancels the
        // scan. onScanStarted raises the overlay. When no match was seen, onScanFinished hides it
        // and shows a toast; otherwise it proceeds to connectBle.
        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

                // currentDevice is set by onScanning when a name starts with "obtezo"; if no such
                // name was seen, the scan ends with a toast.
                if (currentDevice != null) {
                    connectBle();
                } else {
                    ToastUtil.show(NewBindDeviceActivity.this, "扫描结束,没有搜索到可用设备");
                    dismissDialog();
                }
            }

            @Override
            public void onScanStarted(boolean success) {
                showDialog("正在搜索附近设备，请确保设备处于配网状态");
            }

            @Override
            public void onScanning(BleDevice result) {
                // Skips results with no BluetoothDevice or no advertised name, since startsWith
                // needs a non-empty name.
                if ((result != null) && (result.getDevice() != null)) {
                    BluetoothDevice device = result.getDevice();
                    if (!TextUtils.isEmpty(device.getName())) {
                        if (device.getName().startsWith("obtezo")) {
                            currentDevice = result;
                            try {
                                BleManager.getInstance().cancelScan();
                            } catch (Exception e) {

                            }
                        }
                    }
                    L.i(device.getName() + "bindlog---------" + device.getAddress());

                }
            }
        });
    }

    //AP连接
    private void connectAP() {
        // Marks that the next onResume, normally on return from Wi-Fi settings, should hand the
        // field values to checkCurAP.
        isJump = true;
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Acts only once per jump to Wi-Fi settings. The fields are read untrimmed here, while
     * connectDevice trims them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isJump) {
            //检测当前AP连接状态
            String ssid = tvWifiName.getText().toString();
            String password = tvWifiPwd.getText().toString();
            checkWifiUtil.checkCurAP(this, ssid, password, devicetype);

            isJump = false;
        }
    }

    /**
     * closeDownTimer cancels the scan countdown, stops any scan and dismisses the found-device
     * dialog; then the activity leaves EventBus and releases the AirKiss subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDownTimer();
        EventBus.getDefault().unregister(this);
        airKissUtil.unSubscribe();
    }

    /**
     * Any bind outcome event closes this screen. The exception is a failure event (id -1) while in
     * APConnect mode, which keeps the screen open with a hint to watch the video.
     */
    public void onEventMainThread(ConnectMessageEvent event) {
        if ((event.getId() == -1) && (curConnectType == ConnectType.APConnect)) {
            ToastUtil.showLongToast(this, "点击右上角联网视频查看联网失败的原因");
            return;
        }
        finish();
    }

    //版本验证
    public boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        int permission = activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1001);
            return false;
        }
    }

    /**
     * Acts only on request code 1001. A grant with a first result of PERMISSION_GRANTED calls
     * DeviceUtils.isWifi; any other outcome shows a non-cancelable dialog whose button closes the
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtils.isWifi(this);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限拒绝");
                builder.setMessage("请在设置中打开此应用的位置权限后重试");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                builder.show();
            }
        }
    }

    /*开启ble的notify，通知给客户端*/
    private void openNotify() {
        // The Wi-Fi payload is written only after the subscription succeeds, so the device's reply
        // cannot arrive before the app is listening. A subscription failure hides the overlay and
        // ends the flow.
        BleManager.getInstance().notify(currentDevice, SERVICE_UUID, READ_UUID, new BleNotifyCallback() {


            @Override
            public void onNotifySuccess() {
                sendBleData();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                dismissDialog();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {

                // Needs at least 15 bytes, because byte 14 holds the frame length. For example, a
                // 20-byte packet with data[14] = 18 copies bytes 0 to 17 and decodes them.
                if ((data != null) && (data.length > 14)) {

                    byte check_code = data[1];
                    // The byte is signed, so a stored value above 127 reads as negative and is
                    // rejected by the check below, as is any length larger than the packet.
                    byte length = data[14];
                    if ((length < 0) || (length > data.length)) {
                        return;
                    }
                    // Copies the first length bytes; any bytes after them in the packet are
                    // dropped before decoding.
                    byte[] byteArray = new byte[length];
                    for (int i = 0; i < length; i++) {
                        byteArray[i] = data[i];
                    }

                    // Only a decoded BackFunctionCode7_11 moves the flow on; other types and null
                    // are only logged.
                    Object obj = ModelCodec.deCode(byteArray, 100);
                    if (obj != null) {
                        if (obj instanceof BackFunctionCode7_11) {
                            BackFunctionCode7_11 wifiConnectBack = (BackFunctionCode7_11) obj;
                            byte status_code = wifiConnectBack.getStatus();

                            String status_code_hex = ByteUtil.toHex(status_code);
                            byte src[] = wifiConnectBack.getSrc();
                            // The device's MAC comes from the src field of the reply, as a hex
                            // string.
                            device_mac = ByteUtil.bytesToHexString(src);
                            // The overlay is hidden first; if the MAC is empty, the flow stops
                            // here with nothing shown.
                            dismissDialog();
                            if (!TextUtils.isEmpty(device_mac)) {
                                showDialog("正在绑定设备...");
                                // Cancel then start restarts the 20-second poll from the beginning
                                // when a repeated reply arrives.
                                connectDevice.cancel();
                                connectDevice.start();
                            }
                        }
                    }
                    L.i("bindlog-------check_code-" + check_code);
                    L.i("bindlog-------length-" + length);
                    L.i("bindlog-------device_mac-" + device_mac);
                }
            }
        });
    }


    private void sendBleData() {
        // Builds the connect order from the SSID and password fields as they stand (untrimmed);
        // the write results below are only logged.
        byte[] send = ModelCodec.enCode(OrderModel.OrderDeviceConnectModel(tvWifiName.getText().toString(), tvWifiPwd.getText().toString(), true), 100);
        BleManager.getInstance().write(currentDevice, SERVICE_UUID, WRITE_UUID, send, false, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                L.i("bindlog-------------ssid 发送ok");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                L.i("bindlog-------------发送-失败" + exception.toString());
            }
        });
    }

    /*复位插座*/
    private void toReset() {
        // Sent once the network ping succeeds, just before the bind request. Its result is only
        // logged and does not hold back binding.
        byte[] send = ModelCodec.enCode(OrderModel.resetDevice(), 100);
        BleManager.getInstance().write(currentDevice, SERVICE_UUID, WRITE_UUID, send, false, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                L.i("bindlog-------------重启 发送 成功-");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                L.i("bindlog-------------重启 发送 失败" + exception.toString());
            }

        });
    }

    /* 蓝牙产品，与蓝牙连接，并设置最大转送字节数 */
    private void connectBle() {
        // Steps run in this order: connect, request MTU 512, openNotify, then sendBleData. A
        // failed connect or MTU request hides the overlay. Disconnect callbacks are ignored.
        BleManager.getInstance().connect(currentDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // Closes the previous gatt before a new connect, so repeated attempts do not pile
                // up open links.
                if (mGatt != null) {
                    mGatt.disconnect();
                    mGatt.close();
                    mGatt = null;
                }
                showDialog("开始连接蓝牙设备");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (currentDevice != null) {
                    LogUtils.i("蓝牙信息--------" + currentDevice.toString());
                }
                ToastUtil.show(NewBindDeviceActivity.this, "连接蓝牙设备失败，请重试");
                dismissDialog();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                mGatt = gatt;
                // openNotify runs only from onMtuChanged, so the payload is written after the MTU
                // is negotiated; a failed MTU request ends the flow without writing.
                BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        L.i("bindlog-------MTU--" + exception.toString());
                        dismissDialog();
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        L.i("bindlog-------MTU--" + mtu);
                        openNotify();
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

            }
        });
    }


    //监测是否连接外网
    public static void isNetWorkAvailable(final String url, final Comparable<Boolean> r) {
        // The no-argument Handler binds to the calling thread's Looper, so the callback runs on
        // that thread, which must have a Looper. ConnectDevice calls this from the main thread.
        // The Comparable serves as a one-argument callback: compareTo gets true when the host
        // answered, and its return value is ignored.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (r != null) {
                    r.compareTo(msg.arg1 == 0);//msg.arg1=0 说明ping的通
                }
            }
        };
        // The ping blocks, so it runs on a new thread and reports back through the handler.
        new Thread(new Runnable() {
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Message msg = new Message();
                try {
                    // waitFor below blocks until the single ping exits; its output stream is
                    // opened but not read.
                    Process p = runtime.exec("ping -c 1 " + url);// ping1次
                    InputStreamReader r = new InputStreamReader(p.getInputStream());
                    BufferedReader in = new BufferedReader(r);
                    // Only ping's exit status 0 counts as reachable; a failure or an exception
                    // counts as unreachable.
                    if (p.waitFor() != 0) {
                        msg.arg1 = -1;
                    } else {
                        msg.arg1 = 0;
                    }
                    in.close();
                    r.close();
                } catch (Exception e) {
                    msg.arg1 = -1;
                    e.printStackTrace();
                } finally {
                    runtime.gc();
                    // In finally, so each call sends exactly one message: arg1 is 0 when the ping
                    // exits with 0, and -1 on a non-zero exit or an exception.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 绑定设备
    private void doPostBindDevice() {
        // Posts the user id and device_mac to the bind API. Result 100 with complete amounts, any
        // other code, and errors (as -101) all go to doPostBindDeviceHandler. Result 100 with a
        // missing control or timer amount starts the refetch loop instead.
        try {
            hm.bindDevice(new HttpListener<BaseBean<Device>>() {
                private int result;

                @Override
                public void success(BaseBean<Device> data) {
                    result = data.result;
                    if (result == 100) {
                        deviceObj = data.data;
                        // Stores the MAC on the returned device, so doPostBindDeviceHandler can
                        // find it in Commons.DEVICE by MAC.
                        deviceObj.setMacAddress(device_mac);
                        deviceIsNull = false;
                        if ((deviceObj.getControlAmount() == null) || (deviceObj.getTimerAmount() == null)) {
                            L.i("第一次获取空");
                            deviceIsNull = true;
                            // Resets the counter, so the refetch loop allows up to three attempts
                            // for this bind.
                            deviceIsNullNum = 0;
                            startDeviceIsNullTimer();
                        } else {
                            doPostBindDeviceHandler.sendEmptyMessage(result);
                        }
                    } else {
                        doPostBindDeviceHandler.sendEmptyMessage(result);
                    }
                }

                @Override
                public void finish() {
                    dismissDialog();
                }

                @Override
                public void error(Exception e, String error) {
                    result = -101;
                    doPostBindDeviceHandler.sendEmptyMessage(result);
                }
            }, Commons.USER.getUserId(), device_mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps server result codes. 100 routes to the device screen; 101 posts a failure event and
     * closes; 108 means a device type mismatch; -101 is the network error set by the listener; 301
     * clears the session and opens LoadingActivity; 302 and any other code show a toast and close.
     */
    Handler doPostBindDeviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 100:
                    // While the amounts are missing, the refetch loop owns completion, so a stray
                    // 100 here does nothing.
                    if (deviceIsNull) return;

                    boolean flag = false;
                    int pos = 0;
                    List<Device> devices = Commons.DEVICE;
                    // Looks for an existing entry with the same MAC; a null deviceObj, a null MAC
                    // or an empty list skips the search and counts as not found.
                    if ((deviceObj != null) && (deviceObj.getMacAddress() != null) && (devices != null) && (devices.size() > 0)) {
                        for (int k = 0; k < devices.size(); k++) {
                            Device d = devices.get(k);
                            if (d != null) {
                                if (deviceObj.getMacAddress().equals(d.getMacAddress())) {
                                    flag = true;
                                    pos = k;
                                    break;
                                }
                            }
                        }
                    }
                    // A new device is appended and selected by index. For example, with 3 devices
                    // already listed it becomes index 2.
                    if (!flag) {
                        Commons.DEVICE.add(deviceObj);
                        pos = (Commons.DEVICE.size() - 1);
                    } else {
                        // These shared flags are set only when the device was already listed;
                        // deviceIsNullHandler sets them in both cases.
                        Commons.IS_EventBus = true;
                        Commons.HAVE_DEVICE = true;
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    try {
                        // Persists the selected index and mirrors it in Commons.DevicePosition for
                        // the device screen.
                        sp.putInt("position", pos);

                        Commons.DevicePosition = pos;
                    } catch (Exception e) {
                        L.i("bindlog-------" + e.toString());
                    }
                    if (deviceObj != null) {
                        toIntent(deviceObj);
                    }
                    break;
                case 101:
                    ToastUtil.show(NewBindDeviceActivity.this, "绑定设备失败 请重试");
                    EventBus.getDefault().post(new ConnectMessageEvent(-1, "fail"));
                    finish();
                    break;
                case 108://设备类型不匹配
                    ToastUtil.show(NewBindDeviceActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    finish();
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    finish();
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(NewBindDeviceActivity.this, LoadingActivity.class));
                    finish();
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    finish();
                    break;
            }
        }
    };

    /**
     * Receives each refetch result from startDeviceIsNullTimer. On 100 with amounts still missing,
     * it retries until deviceIsNullNum reaches 3. On 100 with complete data, it selects or appends
     * the device by device_mac, sets the shared flags and routes through AppRoute. Other codes
     * only show a toast and leave the screen open.
     */
    Handler deviceIsNullHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case 100:
                    // Attempts go: the first fetch fails and the count becomes 1 (retry); the
                    // second fails and it becomes 2 (retry); the third fails and it becomes 3,
                    // which ends with a failure toast. That is three fetches in total.
                    if ((deviceObj.getControlAmount() == null) || (deviceObj.getTimerAmount() == null)) {
                        deviceIsNullNum++;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            ToastUtil.show(NewBindDeviceActivity.this, "绑定设备失败 请重试");
                        }
                        return;
                    }
                    boolean flag = false;
                    try {
                        List<Device> values = Commons.DEVICE;
                        // Matches by device_mac rather than deviceObj's MAC, because the refetched
                        // deviceObj has not had its MAC set here.
                        if ((values != null) && (values.size() != 0)) {
                            for (int i = 0; i < values.size(); i++) {
                                String m = values.get(i).getMacAddress();
                                if (device_mac.equals(m)) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    flag = true;
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                    // When the device is not listed, it is appended and the last index is stored;
                    // for example, a new size of 4 stores 3.
                    if (!flag) {
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = (Commons.DEVICE.size() - 1);
                        } catch (Exception e) {
                        }
                    }
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    // Routes to the device screen before closing; unlike toIntent, this path posts
                    // no ConnectMessageEvent.
                    AppRoute.newToStart(NewBindDeviceActivity.this, deviceObj, true);
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    ToastUtil.show(NewBindDeviceActivity.this, "操作失败 请重试");
                    break;
                case -101:
                    ToastUtil.show(NewBindDeviceActivity.this, "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(NewBindDeviceActivity.this, "服务器异常");
                    break;
            }
        }
    };
    private SPUtil sp;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Created on the first call to startDeviceIsNullTimer and reused by every retry.
     */
    private CountDownTimer deviceIsNullTimer;

    /**
     * Creates the 2-second timer on first use and restarts the same instance on later calls. The
     * loading text is set only when it is first created. Each expiry fetches the device once; the
     * listener replaces deviceObj and forwards the result code to deviceIsNullHandler from finish.
     */
    public void startDeviceIsNullTimer() {
        if (deviceIsNullTimer == null) {
            showDialog("获取设备信息中...");
            deviceIsNullTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    L.i("重新请求");
                    try {
                        hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
                            // Stays 0 unless success or error sets it; finish forwards whatever it
                            // holds at that point.
                            private int result;

                            @Override
                            public void success(BaseBean<Device> data) {
                                result = data.result;
                                // Replaces deviceObj with the refetched one, whose amounts
                                // deviceIsNullHandler checks next.
                                deviceObj = data.data;
                            }

                            @Override
                            public void finish() {
                                dismissDialog();
                                deviceIsNullHandler.sendEmptyMessage(result);
                            }

                            @Override
                            public void error(Exception e, String error) {
                                dismissDialog();
                                result = -101;
                            }
                        }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                }
            };
        }
        deviceIsNullTimer.start();
    }


    /**
     * Routes to the device screen, posts a success event with id 1, which this activity's own
     * handler also receives, then closes.
     */
    private void toIntent(Device d) {
        dismissDialog();
        AppRoute.newToStart(NewBindDeviceActivity.this, d, true);
        EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
        finish();
        L.i("===================绑定设备成功=" + device_mac);
    }

    /**
     * Only logs the names of BLE devices already connected; the list is kept in deviceList.
     */
    private void findConencted() {
        deviceList = BleManager.getInstance().getAllConnectedDevice();
        if ((deviceList != null) && (deviceList.size() > 0)) {
            for (BleDevice d : deviceList) {
                if (d != null) {
                    L.i("bindlog-----------" + d.getDevice().getName());
                }
            }
        } else {
            L.i("bindlog--------没有连接的蓝牙---");
        }
    }

    /**
     * A countdown used as a polling loop. On even whole seconds it pings HttpManager.PING_HOST.
     * The first reachable answer while isContinue is set sends the reset, stops polling and posts
     * the bind request.
     */
    public class ConnectDevice extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public ConnectDevice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down. For example, 18,990 ms gives f = 18, which is
            // even, so a ping starts; 17,990 ms gives 17 and is skipped.
            long f = millisUntilFinished / 1000;
            if (((f % 2) == 0)) {
                // Skips the ping once the activity is finishing or after a ping has already
                // succeeded.
                if (!act.isFinishing() && isContinue) {
                    isNetWorkAvailable(HttpManager.PING_HOST, new Comparable<Boolean>() {
                        @Override
                        public int compareTo(@NonNull Boolean aBoolean) {
                            // Checked again here because several pings can be in flight at once;
                            // only the first success that arrives triggers the bind.
                            if (aBoolean && isContinue) {
                                toReset();
                                isContinue = false;
                                connectDevice.cancel();
                                L.i("bindlog-----------调用绑定接口---");
                                doPostBindDevice();
                            }
                            return 0;
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {
            // When no ping succeeded within 20 seconds, the overlay is hidden without any message.
            if (isContinue) {
                dismissDialog();
            }
        }
    }


    /**
     * Request 101 is the location settings screen started by checkNet; a resultCode of 0 equals
     * Activity.RESULT_CANCELED and reruns checkNet. Request 250 is permissionHelper's code; if the
     * permissions are now granted, the Bluetooth flow continues.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(requestCode + "bindlog--------result---" + resultCode);
        L.i(requestCode + "bindlog--------result-1--" + requestCode);
        if ((101 == requestCode) && resultCode == 0) {
            checkNet();
        } else if ((250 == requestCode)) {
            if (permissionHelper.checkSelfPermission(permission)) {
                blueClick();
            }
        }
    }

    /**
     * The loading indicator is an overlay inside the layout, not a Dialog; each call replaces its
     * text.
     */
    private void showDialog(String text) {
        layoutLoading.setVisibility(View.VISIBLE);
        dialogHint.setText(text);
    }

    private void dismissDialog() {
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * A LINK_FINISH event from elsewhere closes this screen; other event names and null are
     * ignored.
     */
    public void onEventMainThread(EventBean event) {
        if (event != null) {
            if (EventBean.LINK_FINISH.equals(event.name)) {
                finish();
            }
        }
    }

    /**
     * Background scan started by the countdown in non-BLE modes. With permissions granted and
     * Bluetooth on, it stops at the first name with the checked prefix and, if the mode is still
     * not BlueTooth when the scan ends, offers the device in showDevice. Without permissions, it
     * shows the explanation dialog only while the stored "xfirst" flag is false, then sets the
     * flag.
     */
    private void initBooth() {
        if (AppUtil.checkSelfPermission(this, permission)) {
            if (BleManager.getInstance().isBlueEnable()) {
                L.i("bindlog-----------蓝牙可用-开始扫描--");
                BleManager.getInstance().scan(new BleScanCallback() {

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        if (scanDevice != null) {
                            L.i("bindlog-----------scan- end--");
                            // Checks the mode again because the user may have switched to
                            // BlueTooth while the scan ran.
                            if (curConnectType != ConnectType.BlueTooth) {
                                showDevice();
                            }
                        }
                    }

                    @Override
                    public void onScanStarted(boolean success) {
                        L.i("bindlog-----------scan- start--");
                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        L.i("bindlog-----------scan- ing--");
                        if ((result != null) && (result.getDevice() != null)) {
                            BluetoothDevice device = result.getDevice();
                            if (!TextUtils.isEmpty(device.getName())) {
                                if (device.getName().startsWith("obtezo")) {
                                    scanDevice = result;
                                    // Stops at the first name starting with "obtezo", which ends
                                    // the scan and triggers onScanFinished.
                                    BleManager.getInstance().cancelScan();
                                }
                            }
                            L.i(device.getName() + "bindlog------mac---" + device.getAddress());

                        }
                    }
                });
            } else {
                L.i("bindlog-----------蓝牙不可用---");
            }

        } else {
            // This local first shadows the field of the same name and reads only the stored flag.
            boolean first = SPUtil.getInstance(this).getBoolean("xfirst", false);
            if (!first) {
                // Passes false, so a full grant in getPermission only returns and does not open
                // BindTwoDeviceActivity.
                showPermissionHint(false);
                SPUtil.getInstance(this).putBoolean("xfirst", true);
            }
            L.i("bindlog-----------没有扫描权限---");
        }
    }

    /**
     * The found-device dialog built by showDevice; it is kept so closeBlueDialog can dismiss it.
     */
    IosAlertDialog alertDialog;
    /**
     * True while the found-device dialog is up; showDevice will not build a second one while it is
     * set.
     */
    private boolean isShowIng = false;
    private boolean isShowEd = false;

    /**
     * Acts only while the activity is not finishing and a dialog was built. It dismisses the
     * dialog, resets isShowIng and clears currentDevice, so the next blueClick scans again.
     */
    void closeBlueDialog() {
        if (!isFinishing()) {
            if (alertDialog != null) {
                isShowIng = false;
                alertDialog.dismiss();
                isShowIng = false;
                currentDevice = null;
            }
        }
    }

    /**
     * Bottom dialog offering the scanned device. Ignore dismisses it and drops scanDevice. Add
     * calls closeDownTimer, which also dismisses the dialog, then switches the UI to BlueTooth.
     */
    public void showDevice() {
        if (!isShowIng) {
            isShowIng = true;
            isShowEd = true;
            alertDialog = new IosAlertDialog(this, Gravity.BOTTOM).builder();
            alertDialog.showBottom(true);
            alertDialog.setTextColor(R.color.danghao_color);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("发现设备");

            alertDialog.setMessage("鱼缸智能插座1个");
            alertDialog.setNegativeButton("忽略", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowIng = false;
                    alertDialog.dismiss();
                    scanDevice = null;
                    isShowIng = false;
                }
            });
            alertDialog.setPositiveButton("添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDownTimer();
                    curConnectType = ConnectType.BlueTooth;
                    switchUIConnectType(curConnectType);
                }
            });
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    CountDownTimer countDownTimer;
    int dowmCount = 1;

    /**
     * closeDownTimer runs first; it cancels the previous countdown and scan, dismisses any
     * found-device dialog and resets isShowIng. The new countdown then starts only when the
     * permissions are granted and isShowIng is false.
     */
    private void startDownTimer() {
        closeDownTimer();
        if (AppUtil.checkSelfPermission(this, permission)) {
            if (!isShowIng) {
                dowmCount = 1;
                // 3,000 ms with ticks every 1,000 ms; the ticks only count and log, and onFinish
                // starts the scan.
                countDownTimer = new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        L.i("bindlog-----dowmCount--" + dowmCount);
                        dowmCount++;
                    }

                    @Override
                    public void onFinish() {
                        L.i("bindlog---倒计时完成----------");
                        initBooth();
                    }
                };
                countDownTimer.start();
            } else {
                L.i("bindlog----timer--已扫描到设备，暂不执行倒计时-");
            }
        }
    }

    /**
     * Dismisses the found-device dialog, stops any scan, swallowing exceptions from cancelScan,
     * then cancels and drops the countdown.
     */
    private void closeDownTimer() {
        closeBlueDialog();
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {

        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            L.i("bindlog-----dowmCount--xxx");
        }
    }

    /**
     * jump picks the message text and is passed on to getPermission, where a full grant opens
     * BindTwoDeviceActivity only when it is true.
     */
    private void showPermissionHint(boolean jump) {
        IosAlertDialog alertDialog = new IosAlertDialog(this).builder();
        alertDialog.setCancelable(true);
        alertDialog.setTitle("重要提示");

        String hint;
        if (!jump) {
            hint = "APP首次绑定设备需要访问位置权限和蓝牙使用权限，在稍后弹出的权限使用对话框中请点击确定，并打开手机蓝牙。";
        } else {
            hint = "添加设备，需要先获取位置信息，才能获取附近wifi信息或智能设备，进行配网连接您的设备，是否允许申请位置权限和蓝牙权限？";
        }
        alertDialog.setMessage(hint);

        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(jump);
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.show();
    }

    /**
     * Same request flow as getPermission(), but a full grant opens BindTwoDeviceActivity when jump
     * is true instead of starting the BLE flow; a denial asks again with the same jump value.
     */
    private void getPermission(boolean jump) {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (jump) {
                    Intent intent = new Intent();
                    intent.setClass(NewBindDeviceActivity.this, BindTwoDeviceActivity.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(NewBindDeviceActivity.this);
                }
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setMessage("请先同意app获取权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDenied() {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setMessage("请先同意app获取权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPermission(jump);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBindDeviceActivity.this);
                builder.setCancelable(false);
                builder.setTitle("温馨提示");
                builder.setMessage("请到应用信息页面-权限管理-打开位置权限,不然是发现不了附近的wifi或智能插座，将无法进行配网连接您的智能设备");
                builder.setPositiveButton("去开启", (dialog, which) -> {
                    AppUtil.toAuthority(NewBindDeviceActivity.this);
                });
                builder.setNegativeButton("取消", (dialog, which) -> {
                });
                builder.show();
            }
        });
    }

    private BleScanState getScanState() {
        return BleManager.getInstance().getScanSate();
    }

    private void changeView(boolean isShow) {
    }
}
