/*
 * Offers a picker of device tiles (camera, aquarium, heater, pet). Each tile checks that Wi-Fi is
 * on and joined, then opens NewBindDeviceActivity with a title extra and, for some tiles, a
 * "devicetype" extra. In parallel, initView posts startDownTimer. It waits 3 seconds, then
 * initBooth scans over Bluetooth. onScanning stores a matching device in currentDevice, and
 * onScanFinished calls showDevice. That dialog's "添加" button stops the timer and scan and hands
 * currentDevice to the bind screen. The flags isShowIng and currentDevice are shared by the scan
 * callbacks, the dialog buttons, onResume and closeBlueDialog. closeDownTimer must run on teardown
 * so no timer or scan calls back later.
 */
package com.obtezo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.obtezo.activity.newbind.NewBindDeviceActivity;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.view.DisplayUtil;
import com.obtezo.view.IosAlertDialog;

import java.util.List;

/**
 * Device picker that opens the bind flow for a chosen device type, and about 3 seconds after
 * opening scans for a nearby Bluetooth device whose name starts with "obtezo".
 */
public class BindTwoDeviceActivity extends BaseActivity {
    private ImageView iv_camera, iv_device, iv_more,iv_hot,iv_pet;
    private int width, height;
    private WifiAdmin wifiAdmin; // 用来获取wifi信息
    private String wifissid = ""; // 需要连接的wifi
    private String[] perlist = null;
    /**
     * True while the found-device dialog is up. showDevice uses it to avoid stacking a second
     * dialog, and startDownTimer uses it to skip a new countdown. Both dialog buttons and
     * closeBlueDialog reset it.
     */
    private boolean isShowIng = false;
    private boolean isShowEd = false;
    /**
     * Holds the found-device dialog built in showDevice, so closeBlueDialog and the button
     * listeners can dismiss it. It stays null until the first matching device is found.
     */
    IosAlertDialog alertDialog;
    /**
     * Created in initView with permission_blue and request code 250. getPermission uses it for
     * every runtime request made from this screen.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindtwodevice_activity);
        initTitle("选择设备");
        // The permission array is only filled on Android 12 (API 31) and later; on older releases
        // perlist stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perlist = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH};
        }

        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending countdown and running scan. Without this, onFinish or the scan
        // callbacks could reach initBooth or showDevice after the activity is gone.
        closeDownTimer();
    }
    private void initView() {
        width = DisplayUtil.getWindowWidth(this);
        iv_camera = findMyViewById(R.id.iv_camera);
        iv_device = findMyViewById(R.id.iv_device);
        iv_more = findMyViewById(R.id.iv_more);
        iv_hot=findMyViewById(R.id.iv_hot);
        iv_pet=findMyViewById(R.id.iv_pet);

        Glide.with(this).load(R.drawable.bindtwo_camera).into(iv_camera);
        iv_camera.setOnClickListener(this);
        Glide.with(this).load(R.drawable.bindtwo_device).into(iv_device);
        iv_device.setOnClickListener(this);
        Glide.with(this).load(R.drawable.bindtwo_hot).into(iv_hot);
        iv_hot.setOnClickListener(this);
        Glide.with(this).load(R.drawable.device_petdevice).into(iv_pet);
        iv_pet.setOnClickListener(this);
        Glide.with(this).load(R.drawable.bindtwo_more).into(iv_more);
        // permission_blue has to be set before startDownTimer runs, because both startDownTimer
        // and initBooth check it. The posted runnable below only runs after initView returns, so
        // the order holds.
        permission_blue = AppUtil.getBluePermissionList();
        permissionHelper = new PermissionHelper(this, permission_blue, 250);
        // Posting to the view delays the countdown until the view is attached and the current
        // setup pass has finished. This happens once per creation; onResume does not restart it.
        iv_camera.post(new Runnable() {

            @Override
            public void run() {
                startDownTimer();
            }
        });
    }
    /**
     * Bluetooth permission list from AppUtil. It is checked before scanning and is the set that
     * permissionHelper requests.
     */
    String[] permission_blue;
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        super.onClick(v);
        // All four handled tiles run the same Wi-Fi check before launching. iv_more gets no click
        // listener in initView, so it never reaches this switch.
        switch (v.getId()) {
            case R.id.iv_camera:
                // A camera count of 5 or more blocks binding. For example, with 5 cameras in
                // Commons.CAMERA the toast shows and nothing launches; with 4 the flow continues.
                if (Commons.CAMERA.size()>=5){
                    ToastUtil.show(this,"您绑定的摄像头数量已超过限制");
                    return;
                }
                wifiAdmin = new WifiAdmin(this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                wifissid = "";
                // The raw SSID is passed through updateSsid before testing. Both an empty result
                // and the literal "0x" are treated as not connected.
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }

                 // The camera flow tags the intent with devicetype "camera". The aquarium and
                 // heater flows send only a title.
                 intent.setClass(this, NewBindDeviceActivity.class);
                intent.putExtra("devicetype", "camera");
                intent.putExtra("title", "连接摄像头");
                startActivity(intent);
                AnimationUtil.startAnimation(BindTwoDeviceActivity.this);
                // The picker finishes after launching, so going back from the bind screen skips
                // this screen.
                finish();
                break;
            case R.id.iv_device:
                wifiAdmin = new WifiAdmin(this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                wifissid = "";
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                L.i("jjia----------------wifissid=" + wifissid);
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                // This path sends the same title that the Bluetooth "添加" button uses, but without
                // the "type" and "device" extras.
                intent.setClass(BindTwoDeviceActivity.this, NewBindDeviceActivity.class);
                intent.putExtra("title", "连接水族箱");
                startActivity(intent);
                AnimationUtil.startAnimation(BindTwoDeviceActivity.this);
                finish();
                break;
            case R.id.iv_hot:
                wifiAdmin = new WifiAdmin(this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                wifissid = "";
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }

                 intent.setClass(this, NewBindDeviceActivity.class);
                intent.putExtra("title", "连接热流器");
                startActivity(intent);
                AnimationUtil.startAnimation(BindTwoDeviceActivity.this);
                finish();
                break;
            case R.id.iv_pet:
                wifiAdmin = new WifiAdmin(this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                wifissid = "";
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }

                 intent.setClass(this, NewBindDeviceActivity.class);
                // The pet tile is the only other case, besides the camera, that sends a devicetype
                // extra.
                intent.putExtra("devicetype", "pet");
                intent.putExtra("title", "连接宠物系统");
                startActivity(intent);
                AnimationUtil.startAnimation(BindTwoDeviceActivity.this);
                finish();
                break;
        }
    }

    /**
     * 提示打开蓝牙
     */
    private void openBlueTooth() {
        // Both buttons dismiss the dialog; "打开" also runs AnimationUtil.finishAnimation on this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        builder.setMessage("请打开手机蓝牙");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AnimationUtil.finishAnimation(BindTwoDeviceActivity.this);
            }
        });
        builder.show();
    }
    /**
     * The scan result to offer in the found-device dialog. onScanning sets it, "添加" reads it, and
     * "忽略" and closeBlueDialog clear it to null.
     */
    BleDevice currentDevice;

    /**
     * 初始化蓝牙设备
     */
    private void initBooth() {
        // Three outcomes. With permission and Bluetooth enabled, it scans. With permission but
        // Bluetooth off, it only logs. Without permission, it shows a one-time hint.
        boolean has = AppUtil.checkSelfPermission(BindTwoDeviceActivity.this, permission_blue);
        if (has) {
            boolean open = BleManager.getInstance().isBlueEnable();
            if (open) {
                L.i("jjjia-----------蓝牙可用-开始扫描--");
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        L.i("jjjia-----------scan- start--");

                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        L.i("jjjia-----------scan- ing--");
                        if (result != null) {
                            BluetoothDevice device = result.getDevice();
                            if (device != null) {
                                if (!TextUtils.isEmpty(device.getName())) {
                                    String name = device.getName();
                                    // The first result named with the "obtezo" prefix is kept and
                                    // the scan is cancelled. Later results, if any still arrive,
                                    // replace currentDevice.
                                    if (name.startsWith("obtezo")) {
                                        currentDevice = result;
                                        try {
                                            // Stopping the scan here means the search ends on the
                                            // first match instead of running its full duration.
                                            BleManager.getInstance().cancelScan();
                                        } catch (Exception e) {
                                            // A failure from cancelScan is rethrown unchecked
                                            // inside the scan callback. closeDownTimer, by
                                            // contrast, swallows the same call's exceptions.
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                                // Every result with a non-null BluetoothDevice is logged, matching
                                // or not, including ones with no name.
                                L.i(device.getName() + "jjia------mac---" + device.getAddress());
                            }
                        }
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        // A dialog appears only if an "obtezo" device was found. When none is
                        // found, nothing is shown and no new scan is scheduled.
                        if (currentDevice != null) {
                            L.i("jjjia-----------scan- end--");
                            showDevice();
                        }
                    }
                });
            } else {
                L.i("jjjia-----------蓝牙不可用---");
            }
        } else {
            // The "xfirst" flag makes the hint appear only on the first scan attempt ever without
            // permission. Later attempts without permission just log.
            boolean fi = SPUtil.getInstance(this).getBoolean("xfirst", false);
            if (!fi) {
                // Passing false picks the first-bind message, and on grant it does not relaunch
                // this screen.
                showPermissionHint(false);
                SPUtil.getInstance(this).putBoolean("xfirst", true);

            }
            L.i("jjjia-----------没有扫描权限---");
        }
    }

    /**
     * 关闭提示窗口
     */
    void closeBlueDialog() {
        // Skipped while the activity is finishing. Otherwise it clears the dialog and
        // currentDevice, so a stale device can't be added after returning to this screen.
        if (!this.isFinishing()) {
            if (alertDialog != null) {
                isShowIng = false;
                alertDialog.dismiss();
                isShowIng = false;
                currentDevice = null;
            }
        }
    }

    public void showDevice() {
        // isShowIng makes repeated calls while the dialog is up no-ops; isShowEd is set alongside
        // it.
        if (!isShowIng) {
            isShowIng = true;
            isShowEd = true;
            alertDialog = new IosAlertDialog(this, Gravity.BOTTOM).builder();
            alertDialog.showBottom(true);
            alertDialog.setTextColor(R.color.danghao_color);

            // The dialog is not cancelable, so the user must pick "忽略" or "添加", and either way the
            // state flags are reset.
            alertDialog.setCancelable(false);
            String title = "发现设备";
            alertDialog.setTitle(title);
            // The message is fixed text and does not use the found device's name.
            title = "鱼缸智能插座1个";
            alertDialog.setMessage(title);
            // Ignoring clears the device but schedules no new countdown, so no further scan
            // happens on this screen instance.
            alertDialog.setNegativeButton("忽略", new View.OnClickListener() {
                public void onClick(View v) {
                    isShowIng = false;
                    alertDialog.dismiss();
                    isShowIng = false;
                    currentDevice = null;
                }
            });
            alertDialog.setPositiveButton("添加", new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialog.dismiss();
                    isShowIng = false;
                    // The timer and scan are stopped before launching, so no second result
                    // overwrites the device being handed over.
                    closeDownTimer();
                    Intent intent = new Intent();
                    intent.setClass(BindTwoDeviceActivity.this, NewBindDeviceActivity.class);
                    intent.putExtra("title", "连接水族箱");
                    // The "type" value "bluetooth" and the "device" extra carry the chosen
                    // BleDevice to the bind screen.
                    intent.putExtra("type", "bluetooth");
                    intent.putExtra("device", currentDevice);
                    startActivity(intent);
                    AnimationUtil.finishAnimation(BindTwoDeviceActivity.this);

                }
            });
            // Showing a dialog on a finishing activity can throw a window-token error, so the show
            // is skipped in that state.
            if (!BindTwoDeviceActivity.this.isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * At most one countdown exists at a time, because startDownTimer always calls closeDownTimer
     * before creating a new one.
     */
    CountDownTimer countDownTimer;
    /**
     * Counts timer ticks for the log only; it is reset to 1 at each start and never affects
     * control flow.
     */
    int dowmCount = 1;

    /**
     * 开始倒计时扫描蓝牙设备
     */
    private void startDownTimer() {

        // Clearing first means repeated calls never leave two timers or two scans running.
        closeDownTimer();
        boolean has = AppUtil.checkSelfPermission(BindTwoDeviceActivity.this, permission_blue);
        if (has) {
            if (!isShowIng) {
                dowmCount = 1;
                // The timer runs for 3000 ms with 1000 ms ticks; only onFinish does real work, by
                // calling initBooth.
                countDownTimer = new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        L.i("jjia-----dowmCount--" + dowmCount);
                        dowmCount++;
                    }

                    @Override
                    public void onFinish() {
                        L.i("jjia---倒计时完成----------");
                        initBooth();
                    }
                };
                countDownTimer.start();

            } else {
                // A found device is already being shown, so no new scan is scheduled while the
                // dialog is open.
                L.i("jjia----timer--已扫描到设备，暂不执行倒计时-");
            }
        } else {
            // Without permission there is no delay: initBooth runs at once and takes its
            // no-permission branch, which may show the first-time hint.
            initBooth();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any found-device dialog still open when the screen comes back is dismissed and its
        // device discarded. On the first resume alertDialog is null, so nothing happens.
        closeBlueDialog();
    }

    /**
     * 关闭蓝牙倒计时
     */
    private void closeDownTimer() {
        try {
            // Exceptions from cancelScan are ignored so the timer below is still cancelled.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field lets later calls skip the cancel.
            countDownTimer = null;
            L.i("jjia-----dowmCount--xxx");
        }
    }

    /**
     * The jump flag picks the message text and is passed on to getPermission. The local
     * alertDialog shadows the field, so closeBlueDialog never touches this hint.
     */
    private void showPermissionHint(final boolean jump) {
        IosAlertDialog alertDialog = new IosAlertDialog(this).builder();
        alertDialog.setCancelable(true);
        alertDialog.setTitle("重要提示");
        if (!jump) {
            String str = "APP首次绑定设备需要访问位置权限和蓝牙使用权限，在稍后弹出的权限使用对话框中请点击确定，并打开手机蓝牙。";
            alertDialog.setMessage(str);
        } else {
            String str = "添加设备，需要先获取位置信息，才能获取附近wifi信息或智能设备，进行配网连接您的设备，是否允许申请位置权限和蓝牙权限？";
            alertDialog.setMessage(str);
        }
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The permission request starts only after the user confirms the hint; cancelling
                // leaves permissions as they were.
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

    private void getPermission(final boolean jump) {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // With jump true, a fresh instance of this screen is started, which schedules its
                // own scan; this instance is not finished. With jump false, granting does nothing
                // more.
                if (jump) {
                    Intent intent = new Intent();
                    intent.setClass(BindTwoDeviceActivity.this, BindTwoDeviceActivity.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(BindTwoDeviceActivity.this);
                }

            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                // On a partial grant, a notice is shown whose buttons take no further action.
                AlertDialog.Builder selectDialog = new AlertDialog.Builder(BindTwoDeviceActivity.this);
                selectDialog.setCancelable(false);
                selectDialog.setMessage("请先同意app获取权限");
                selectDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                selectDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                selectDialog.show();
            }

            @Override
            public void onPermissionDenied() {
                AlertDialog.Builder selectDialog = new AlertDialog.Builder(BindTwoDeviceActivity.this);
                selectDialog.setCancelable(false);
                selectDialog.setMessage("请先同意app获取权限");
                selectDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming after a denial asks again by recursion, so the prompt repeats
                        // for as long as the user keeps denying and confirming.
                        getPermission(jump);
                    }
                });
                selectDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                selectDialog.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertDialog.Builder selectDialog = new AlertDialog.Builder(BindTwoDeviceActivity.this);
                selectDialog.setCancelable(false);
                selectDialog.setTitle("温馨提示");
                selectDialog.setMessage("请到应用信息页面-权限管理-打开位置权限,不然是发现不了附近的wifi或智能插座，将无法进行配网连接您的智能设备");
                // When the system will no longer prompt, this button sends the user to the app's
                // settings through AppUtil.toAuthority.
                selectDialog.setPositiveButton("去开启", (dialog, which) -> AppUtil.toAuthority(BindTwoDeviceActivity.this));
                selectDialog.setNegativeButton("取消", (dialog, which) -> {

                });
                selectDialog.show();
            }
        });
    }

    private BleScanState getScanState() {
        // Reads the scan state straight from the BleManager singleton, using the library's own
        // method name.
        return BleManager.getInstance().getScanSate();
    }

}
