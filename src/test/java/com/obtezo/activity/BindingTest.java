package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.activity.newbind.NewBindDeviceActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.DeviceAccessPoint;

/**
 * The binding jobs: add a device by its hotspot, by Bluetooth or by ESPTouch, a pet device with its
 * store; restart and factory-reset a device. The device is the stand-in access point on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private static final String PHONE = "13700000001", MAC = "a0b1c2d3e4f5";
    private final AppDriver app = new AppDriver();
    private DeviceAccessPoint device;

    @Before
    public void start() throws Exception {
        app.startServer();
        HttpManager.DEVICE_AP_HOST = HttpManager.BROADCAST_HOST = HttpManager.PING_HOST = "127.0.0.1";
        device = DeviceAccessPoint.start(MAC);
    }

    @After
    public void close() {
        app.close();
        device.stop();
    }

    /** Registers the user, as another phone would; gives the user id. */
    private String register() throws Exception {
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        BaseBean<MyData> reply = new Gson().fromJson(app.api("userLogin", "phoneNumber", PHONE, "password",
                MD5Util.GetMD5("secret1")), new TypeToken<BaseBean<MyData>>() {}.getType());
        return reply.data.getUser().getUserId();
    }

    /** The registered user logged in through a saved login, as the app starts. */
    private void loggedIn() {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        app.launch(LoadingActivity.class);
        app.next(MainTabActivity.class);
    }

    /** The phone is on this Wi-Fi, with location on and the permissions granted. */
    private static void onWifi(String ssid) {
        Context c = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtil.getBluePermissionList());
    }

    private boolean boundOnServer(String userId) throws Exception {
        BaseBean<?> reply = new Gson().fromJson(app.api("getSingleDeviceInf", "deviceId", "1", "userId", userId),
                BaseBean.class);
        return reply.result == 100;
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** Runs the app until it starts an activity of this class, without opening it. */
    private Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        app.waitUntil(cls.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Intent hotspotStep3(Class<?> screen) {
        // What HotSpotConnentSetWIFIActivity and CheckWifiUtil put once the phone is on the hotspot.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("wifiname", "home");
        intent.putExtra("wifipwd", "pass1234");
        intent.putExtra("wifihotid", "obtezo-e4f5");
        return intent;
    }

    /** Hotspot step 3: the home Wi-Fi goes to the device over UDP, then bindDevice, then AppRoute opens its control screen. */
    @Test
    public void addADeviceByItsHotspot() throws Exception {
        app.server.makeDevice(MAC, "4f", 6, 6);
        String userId = register();
        loggedIn();
        onWifi("obtezo-e4f5");
        app.launch(hotspotStep3(HotSpotConnentDeviceActivity.class));
        MainSix_4F_ControlActivity control = app.next(MainSix_4F_ControlActivity.class);
        assertEquals("home", device.wifiName());
        assertEquals("pass1234", device.wifiPassword());
        assertTrue(control.getIntent().getBooleanExtra("bindDevice", false));
        assertEquals(MAC, ((Device) control.getIntent().getSerializableExtra("device")).getMacAddress());
        assertTrue(boundOnServer(userId));
    }

    /** A device the server refuses to bind is not added, and the screen closes. */
    @Test
    public void aDeviceTheServerDoesNotKnowIsNotAdded() throws Exception {
        register();
        loggedIn();
        onWifi("obtezo-e4f5");
        HotSpotConnentDeviceActivity screen = app.launch(hotspotStep3(HotSpotConnentDeviceActivity.class));
        toast("绑定设备失败 请重试");
        assertTrue(screen.isFinishing());
        assertTrue(Commons.DEVICE.isEmpty());
    }

    /** Bluetooth: the home Wi-Fi goes to the socket over BLE, it restarts, it is bound and its control screen opens. */
    @Test
    public void addADeviceByBluetooth() throws Exception {
        app.server.makeDevice(MAC, "4f", 6, 6);
        String userId = register();
        loggedIn();
        onWifi("home");
        BluetoothDevice socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:B1:C2:D3:E4:F5");
        shadowOf(socket).setName("obtezo-socket");
        BleDevice ble = new BleDevice(socket);
        BleManager.getInstance().addDevice(ble, data -> device.answer(data, data.length));
        // What BindTwoDeviceActivity puts for a socket it found over Bluetooth.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBindDeviceActivity.class);
        intent.putExtra("title", "连接水族箱");
        intent.putExtra("type", "bluetooth");
        intent.putExtra("device", ble);
        NewBindDeviceActivity screen = app.launch(intent);
        assertEquals("home", ((TextView) screen.findViewById(R.id.tv_wifi_name)).getText().toString());
        type(screen, R.id.tv_wifi_pwd, "pass1234");
        click(screen, R.id.tv_click_button);
        MainSix_4F_ControlActivity control = app.next(MainSix_4F_ControlActivity.class);
        assertEquals("home", device.wifiName());
        assertEquals("pass1234", device.wifiPassword());
        assertTrue(device.restarts() > 0);
        assertTrue(control.getIntent().getBooleanExtra("bindDevice", false));
        assertTrue(boundOnServer(userId));
    }

    /** Set-up refuses a home network that is on 5 GHz. */
    @Test
    public void aFiveGigahertzNetworkIsRefused() throws Exception {
        register();
        loggedIn();
        onWifi("home");
        ScanResult scan = new ScanResult();
        scan.SSID = "home";
        scan.frequency = 5180;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(scan));
        NewBindDeviceActivity screen = app.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewBindDeviceActivity.class).putExtra("title", "连接水族箱"));
        type(screen, R.id.tv_wifi_pwd, "pass1234");
        click(screen, R.id.tv_click_button);
        assertEquals("仅支持2.4G Wi-Fi网络，不支持2.4G和5G双频共存的网络，请重新选择", lastToast());
    }

    /** AirKiss: started again while no device has answered, the pairing listens again instead of failing. */
    @Test
    public void anAirKissPairingCanBeStartedAgain() throws Exception {
        onWifi("home");
        NewBindDeviceActivity screen = app.launch(NewBindDeviceActivity.class);
        type(screen, R.id.tv_wifi_pwd, "pass1234");
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.tv_click_button);
            app.waitUntil("the pairing sending", () -> "发送配网信息...".contentEquals(
                    shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        }
        assertFalse(lastToast(), String.valueOf(lastToast()).startsWith("连接失败"));
    }

    /** The chooser of other ways to connect offers quick connect (smart config), and picking it switches to it. */
    @Test
    public void quickConnectCanBeChosen() throws Exception {
        onWifi("home");
        NewBindDeviceActivity screen = app.launch(NewBindDeviceActivity.class);
        click(screen, R.id.tv_other_connect);
        app.waitUntil("the chooser", () -> screen.getSupportFragmentManager().findFragmentByTag("选择连接类型") != null);
        View row = screen.getSupportFragmentManager().findFragmentByTag("选择连接类型").getView()
                .findViewById(R.id.tv_smartConfig);
        assertTrue(row.isShown());
        row.performClick();
        assertEquals("快捷联网", ((TextView) screen.findViewById(R.id.tv_connect_type)).getText().toString());
    }

    /** ESPTouch (NextBindActivity, BindTankActivity): the device learns the Wi-Fi, is bound and its control screen opens. */
    @Test
    public void addADeviceByESPTouch() throws Exception {
        app.server.makeDevice(MAC, "4f", 6, 6);
        String userId = register();
        loggedIn();
        onWifi("home");
        NextBindActivity next = app.launch(NextBindActivity.class);
        click(next, R.id.bt_next);
        BindTankActivity bind = app.next(BindTankActivity.class);
        type(bind, R.id.et_wifipsw, "pass1234");
        click(bind, R.id.bt_connetdevice);
        app.next(MainSix_4F_ControlActivity.class);
        // the control screen's own hint toast may come before or after the bind's
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() instanceof TextView
                && "绑定设备成功".contentEquals(((TextView) t.getView()).getText())));
        assertEquals("pass1234", device.wifiPassword());
        assertTrue(boundOnServer(userId));
    }

    /** ESPTouch: after a device whose amounts the server lacks is given up, the next device binds and opens. */
    @Test
    public void aDeviceBindsByESPTouchAfterAnIncompleteOne() throws Exception {
        app.server.makeDevice(MAC, "", null, null);
        app.server.makeDevice("a0b1c2d3e4f6", "4f", 6, 6);
        register();
        loggedIn();
        onWifi("home");
        BindTankActivity bind = app.launch(BindTankActivity.class);
        type(bind, R.id.et_wifipsw, "pass1234");
        click(bind, R.id.bt_connetdevice);
        toast("绑定设备失败 请重试");
        device.stop();
        device = DeviceAccessPoint.start("a0b1c2d3e4f6");
        type(bind, R.id.et_wifipsw, "pass1234");
        click(bind, R.id.bt_connetdevice);
        app.next(MainSix_4F_ControlActivity.class);
    }

    /** A pet device by its hotspot: after the Wi-Fi set-up the person picks the store it was bought from. */
    @Test
    public void addAPetDeviceWithItsStore() throws Exception {
        app.server.makeDevice(MAC, "3f", 4, 4);
        app.server.makeShop("shop-owner", "宠物店一号", "13700000009");
        String userId = register();
        loggedIn();
        onWifi("obtezo-e4f5");
        app.launch(hotspotStep3(HotSpotConnentPetDeviceActivity.class));
        app.waitUntil("the store choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog stores = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(stores).clickOnItem(0);
        // Its control screen is started; opening it is the 3F screen's job (it reads the device's brand).
        Intent control = started(MainFour_3F_ControlActivity.class);
        assertTrue(control.getBooleanExtra("bindDevice", false));
        assertEquals("home", device.wifiName());
        String reply = app.api("getSingleDeviceInf", "deviceId", "1", "userId", userId);
        assertTrue(reply, reply.contains("\"storeName\":\"宠物店一号\""));
    }

    /** Restart a device through its hotspot (only once the phone is on it). */
    @Test
    public void restartADevice() throws Exception {
        register();
        loggedIn();
        onWifi("home");
        DeviceRestartActivity restart = app.launch(DeviceRestartActivity.class);
        click(restart, R.id.bt_setconnect);
        assertEquals("请先连接设备热点", lastToast());
        assertEquals(0, device.restarts());

        onWifi("obtezo-e4f5");
        click(restart, R.id.bt_setconnect);
        toast("重启设备成功");
        assertTrue(device.restarts() > 0);
    }

    /** Factory reset through the hotspot: the device forgets the Wi-Fi and is removed from the account. */
    @Test
    public void factoryResetADeviceRemovesIt() throws Exception {
        app.server.makeDevice(MAC, "4f", 6, 6);
        String userId = register();
        app.api("bindDevice", "userId", userId, "mac", MAC);
        loggedIn();
        assertEquals(1, Commons.DEVICE.size());
        onWifi("obtezo-e4f5");
        DeviceReSetActivity reset = app.launch(DeviceReSetActivity.class);
        click(reset, R.id.bt_setconnect);
        toast("删除成功");
        assertTrue(device.resets() > 0);
        assertEquals(null, device.wifiName());
        assertTrue(Commons.DEVICE.isEmpty());
        assertFalse(boundOnServer(userId));
    }
}
