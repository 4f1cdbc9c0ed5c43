package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The camera jobs: pair, watch with a linked device's panel, rename, remove, play back, scan. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    private static final String PHONE = "13700000001";
    private static final String CAMERA = "3572790";
    private final AppDriver app = new AppDriver();
    private final List<ActivityController<?>> monitors = new ArrayList<>();
    private String userId;

    @Before
    public void startServer() throws Exception {
        app.startServer();
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        userId = login().getUser().getUserId();
    }

    @After
    public void close() {
        for (ActivityController<?> c : monitors) {
            c.pause().stop().destroy();
        }
        app.close();
    }

    /** What the next login of the user gives. */
    private MyData login() throws Exception {
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        return reply.data;
    }

    /** A camera that exists and is bound to the user (active: its code was taken before). */
    private void boundCamera(String cameraId, boolean active) throws Exception {
        app.server.makeCamera(cameraId, active);
        app.api("bindCamera", "cameraId", cameraId, "userId", userId);
    }

    /** The app started from its launcher with the user's saved login, up to the main tabs. */
    private MainTabActivity start() {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        app.launch(LoadingActivity.class);
        return app.next(MainTabActivity.class);
    }

    /** Taps the first camera of HOME's list; its live view is kept to be left later. */
    private ActivityController<MonitorActivity> watch(MainTabActivity main) {
        ListView cameras = main.findViewById(R.id.lv_camera);
        app.waitUntil("the camera list", () -> cameras.getAdapter() != null && cameras.getAdapter().getCount() > 0);
        cameras.performItemClick(null, 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MonitorActivity> monitor = Robolectric.buildActivity(MonitorActivity.class, intent);
        monitors.add(monitor);
        monitor.setup();
        return monitor;
    }

    private void connected(MonitorActivity monitor) {
        app.waitUntil("the camera ready", () -> monitor.findViewById(R.id.iv_stop).getVisibility() == View.VISIBLE
                && monitor.findViewById(R.id.mypro).getVisibility() == View.GONE);
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** Opens the monitor's menu (the camera tab's PopWindowCamera) and taps a row. */
    private void menu(MonitorActivity monitor, int row) {
        click(monitor, R.id.title_img_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pairACameraBySoundWave() throws Exception {
        // The camera heard the Wi-Fi and announces itself by UDP; the app binds it and opens its live view.
        app.server.makeCamera(CAMERA, true);
        start();
        Intent wave = new Intent(RuntimeEnvironment.getApplication(), WaveCameraActivity.class);
        wave.putExtra("ssidname", "home").putExtra("wifiPwd", "wifi1234").putExtra("type", (byte) 7);
        app.launch(wave);
        int id = Integer.parseInt(CAMERA);
        byte[] hello = {1, 0, 0, 0, (byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)};
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(hello, hello.length, InetAddress.getLoopbackAddress(), 9988));
        }
        app.waitUntil("the camera bound", () -> Commons.CAMERA.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MonitorActivity monitor = app.next(MonitorActivity.class);
        assertEquals("绑定摄像头成功", lastToast());
        assertEquals(CAMERA, Commons.CAMERA.get(0).cameraId);
        assertEquals("摄像头" + CAMERA, ((TextView) monitor.findViewById(R.id.title_text)).getText().toString());
        assertEquals(CAMERA, login().camera.get(0).cameraId);
    }

    @Test
    public void watchACameraWithItsLinkedDevicesPanel() throws Exception {
        // Live view (no picture), a screenshot of it, and the device tab showing the linked socket's status.
        app.server.makeDevice("a0b1c2d3e4f5", "", 2, 4);
        app.api("bindDevice", "userId", userId, "mac", "a0b1c2d3e4f5");
        boundCamera(CAMERA, true);
        String deviceId = login().getDevice().get(0).getDeviceId();
        app.api("deviceBindCamera", "cameraId", CAMERA, "deviceId", deviceId, "userId", userId, "type", "");
        MonitorActivity monitor = watch(start()).get();
        connected(monitor);
        click(monitor, R.id.tv_screenshot);
        toast("截图失败，请检查手机存储空间");
        click(monitor, R.id.tab_tank);
        app.waitUntil("the socket's status", () -> monitor.findViewById(R.id.tv_water) != null
                && "25.0℃".equals(((TextView) monitor.findViewById(R.id.tv_water)).getText().toString()));
        assertEquals(View.GONE, monitor.findViewById(R.id.mypro).getVisibility());
    }

    @Test
    public void renameACamera() throws Exception {
        boundCamera(CAMERA, true);
        MonitorActivity monitor = watch(start()).get();
        menu(monitor, R.id.rl_rename);
        ChangeCameraNameActivity rename = app.next(ChangeCameraNameActivity.class);
        type(rename, R.id.et_et, "客厅 鱼缸");
        click(rename, R.id.title_text_right);
        app.next(MonitorActivity.class);
        assertEquals("客厅鱼缸", Commons.CAMERA.get(0).showName);
        assertEquals("客厅鱼缸", login().camera.get(0).showName);
    }

    @Test
    public void removeACamera() throws Exception {
        boundCamera(CAMERA, true);
        MonitorActivity monitor = watch(start()).get();
        menu(monitor, R.id.rl_deldevice);
        confirm();
        toast("删除成功");
        assertTrue(monitor.isFinishing());
        assertTrue(Commons.CAMERA.isEmpty());
        assertTrue(login().camera.isEmpty());
    }

    @Test
    public void playBackWhatTheCameraRecorded() throws Exception {
        // The camera keeps the live view as a recording; the playback screen lists it and plays it.
        // (A camera of its own: the stand-in camera keeps its recordings for the whole run.)
        boundCamera("3572791", true);
        ActivityController<MonitorActivity> watching = watch(start());
        connected(watching.get());
        click(watching.get(), R.id.tv_videoshow);
        watching.pause();
        VideoPlayBackActivity list = app.next(VideoPlayBackActivity.class);
        click(list, R.id.tv_search);
        ListView rows = list.findViewById(R.id.lv_paly);
        app.waitUntil("the recording", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_play).performClick();
        app.next(PlayBackActivity.class);
        app.waitUntil("the playback ready", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> "com.obtezo7.P2P_READY".equals(i.getAction())));
    }

    @Test
    public void scanADeviceSharedByItsOwner() throws Exception {
        // The owner's QR code "deviceId=..." adds the device to the user's, who opens its control screen.
        app.server.makeDevice("a0b1c2d3e4f6", "", 2, 4);
        app.api("register", "phoneNumber", "13700000002", "password", "secret2");
        BaseBean<MyData> owner = new Gson().fromJson(app.api("userLogin", "phoneNumber", "13700000002",
                "password", MD5Util.GetMD5("secret2")), new TypeToken<BaseBean<MyData>>() {}.getType());
        app.api("bindDevice", "userId", owner.data.getUser().getUserId(), "mac", "a0b1c2d3e4f6");
        start();
        CaptureActivity scanner = app.launch(CaptureActivity.class);
        scanner.handleDecode(new Result("deviceId=1", null, null, null), null);
        app.next(MainTwoControlActivity.class);
        assertEquals("1", Commons.DEVICE.get(0).getDeviceId());
        assertEquals("0", login().getDevice().get(0).getIsMaster());
    }

    @Test
    public void anActivationCodeIsRefused() throws Exception {
        // An inactive camera asks for the code on its box; the server refuses every code, so it stays inactive.
        boundCamera(CAMERA, false);
        MonitorActivity monitor = watch(start()).get();
        confirm();
        assertTrue(monitor.isFinishing());
        CaptureActivity scanner = app.next(CaptureActivity.class);
        scanner.handleDecode(new Result(com.obtezo.utils.HttpManager.Camera_Active + "A1B2C3", null, null, null), null);
        toast("无效的激活码");
        assertFalse("1".equals(Commons.CAMERA.get(0).isActive));
        assertEquals("0", login().camera.get(0).isActive);
    }
}
