package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

/**
 * The camera jobs: pair, remove, scan a shared device or camera; watching stops at activation, which
 * is refused, unless the camera was activated before: then the live view connects and takes screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    private static final String PHONE = "13700000001";
    private static final String CAMERA = "3572790";
    private final AppDriver app = new AppDriver();
    private String userId;

    @Before
    public void startServer() throws Exception {
        app.startServer();
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        userId = login().getUser().getUserId();
    }

    @After
    public void close() {
        app.close();
    }

    /** What the next login of the user gives. */
    private MyData login() throws Exception {
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        return reply.data;
    }

    /** A camera that exists (inactive, as every camera of the stand-in) and is bound to the user. */
    private void boundCamera() throws Exception {
        app.server.makeCamera(CAMERA);
        app.api("bindCamera", "cameraId", CAMERA, "userId", userId);
    }

    /** Another user, who owns what they share; their userId. */
    private String owner() throws Exception {
        app.api("register", "phoneNumber", "13700000002", "password", "secret2");
        BaseBean<MyData> owner = new Gson().fromJson(app.api("userLogin", "phoneNumber", "13700000002",
                "password", MD5Util.GetMD5("secret2")), new TypeToken<BaseBean<MyData>>() {}.getType());
        return owner.data.getUser().getUserId();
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

    /** HOME's camera list, once it shows the user's camera. */
    private ListView cameras(MainTabActivity main) {
        ListView cameras = main.findViewById(R.id.lv_camera);
        app.waitUntil("the camera list", () -> cameras.getAdapter() != null && cameras.getAdapter().getCount() > 0);
        return cameras;
    }

    private static View tab(MainTabActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index);
    }

    /** The monitor opened from HOME's first camera, once its live view has connected. */
    private MonitorActivity watch(MainTabActivity main) {
        cameras(main).performItemClick(null, 0, 0);
        MonitorActivity monitor = app.next(MonitorActivity.class);
        app.waitUntil("the live view", () -> monitor.findViewById(R.id.iv_stop).getVisibility() == View.VISIBLE
                && monitor.findViewById(R.id.mypro).getVisibility() == View.GONE);
        return monitor;
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pairACameraBySoundWave() throws Exception {
        // The camera heard the Wi-Fi and announces itself by UDP; the app binds it and opens its monitor.
        app.server.makeCamera(CAMERA);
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
    public void aSoundWavePairingThatTimesOutStopsTheWave() throws Exception {
        // No camera answers in time: the screen gives up and stops the wave, so a camera heard afterwards is not bound.
        app.server.makeCamera(CAMERA);
        start();
        Intent wave = new Intent(RuntimeEnvironment.getApplication(), WaveCameraActivity.class);
        wave.putExtra("ssidname", "home").putExtra("wifiPwd", "wifi1234").putExtra("type", (byte) 7);
        WaveCameraActivity screen = app.launch(wave);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertEquals("设置WiFi超时", lastToast());
        assertTrue(screen.isFinishing());
        int id = Integer.parseInt(CAMERA);
        byte[] hello = {1, 0, 0, 0, (byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)};
        try (DatagramSocket s = new DatagramSocket()) {
            for (int i = 0; i < 50; i++) {
                s.send(new DatagramPacket(hello, hello.length, InetAddress.getLoopbackAddress(), 9988));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
        assertTrue(Commons.CAMERA.isEmpty());
        assertTrue(login().camera.isEmpty());
    }

    @Test
    public void pairACameraByItsHotspot() throws Exception {
        // The camera takes the home Wi-Fi over its hotspot; once the network answers, the app binds it and opens it.
        app.server.makeCamera(CAMERA);
        HttpManager.PING_HOST = "127.0.0.1";
        start();
        Intent hotspot = new Intent(RuntimeEnvironment.getApplication(), HotSpotConnentDeviceCameraActivity.class);
        hotspot.putExtra("wifiname", "home").putExtra("wifipwd", "wifi1234").putExtra("wifihotid", "GW_AP_" + CAMERA);
        app.launch(hotspot);
        app.waitUntil("the camera bound", () -> Commons.CAMERA.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.next(MonitorActivity.class);
        assertEquals("绑定摄像头成功", lastToast());
        assertEquals(CAMERA, login().camera.get(0).cameraId);
    }

    @Test
    public void removeACameraFromTheHomeList() throws Exception {
        // A long press on the camera in HOME's list asks, then unbinds it.
        boundCamera();
        ListView cameras = cameras(start());
        cameras.getOnItemLongClickListener().onItemLongClick(cameras, null, 0, 0);
        confirm();
        toast("删除成功");
        assertTrue(Commons.CAMERA.isEmpty());
        assertTrue(login().camera.isEmpty());
    }

    @Test
    public void scanADeviceSharedByItsOwner() throws Exception {
        // The owner's QR code "deviceId=..." adds the device to the user's, who opens its control screen.
        app.server.makeDevice("a0b1c2d3e4f6", "", 2, 4);
        app.api("bindDevice", "userId", owner(), "mac", "a0b1c2d3e4f6");
        start();
        CaptureActivity scanner = app.launch(CaptureActivity.class);
        scanner.handleDecode(new Result("deviceId=1", null, null, null), null);
        app.next(MainTwoControlActivity.class);
        assertEquals("1", Commons.DEVICE.get(0).getDeviceId());
        assertEquals("0", login().getDevice().get(0).getIsMaster());
    }

    @Test
    public void watchingACameraAsksForItsActivationCodeWhichIsRefused() throws Exception {
        // Live view, screenshot, play back, the linked device's panel and the camera's menu are all on
        // the monitor, behind the activation dialog; the server refuses every code, so none of them opens.
        boundCamera();
        cameras(start()).performItemClick(null, 0, 0);
        MonitorActivity monitor = app.next(MonitorActivity.class);
        assertEquals("请扫描产品外包装上的激活码来激活摄像头。",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, monitor.findViewById(R.id.mypro).getVisibility());
        confirm();
        assertTrue(monitor.isFinishing());
        CaptureActivity scanner = app.next(CaptureActivity.class);
        scanner.handleDecode(new Result(HttpManager.Camera_Active + "A1B2C3", null, null, null), null);
        toast("无效的激活码");
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", Commons.CAMERA.get(0).isActive);
        assertEquals("0", login().camera.get(0).isActive);
    }

    @Test
    public void scanACameraSharedByItsOwner() throws Exception {
        // 我的 → 扫一扫: the owner's QR code "cameraId=..." adds the camera to the user's, listed on HOME.
        app.server.makeCamera(CAMERA);
        app.api("bindCamera", "cameraId", CAMERA, "userId", owner());
        MainTabActivity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab(main, MainTabActivity.TAB_MINE).performClick();
        click(main, R.id.rl_zxing);
        app.next(CaptureActivity.class).handleDecode(new Result("cameraId=" + CAMERA, null, null, null), null);
        app.waitUntil("the camera added", () -> Commons.CAMERA.size() == 1);
        app.back(main);
        tab(main, MainTabActivity.TAB_HOME).performClick();
        assertEquals(1, cameras(main).getAdapter().getCount());
        assertEquals(CAMERA, login().camera.get(0).cameraId);
    }

    @Test
    public void anActivatedCameraOpensToItsLiveView() throws Exception {
        // A camera activated before this run: the monitor asks for no code and calls the camera.
        app.server.activatedBefore(CAMERA);
        boundCamera();
        MainTabActivity main = start();
        Dialog before = ShadowDialog.getLatestDialog();
        watch(main);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCameraMenuSharesTheCameraOnScreen() throws Exception {
        // Opened from HOME's second row, the monitor's share shows the code of that camera, not of the first.
        String second = "3572791";
        app.server.activatedBefore(CAMERA);
        app.server.activatedBefore(second);
        boundCamera();
        app.server.makeCamera(second);
        app.api("bindCamera", "cameraId", second, "userId", userId);
        ListView cameras = cameras(start());
        app.waitUntil("both cameras", () -> cameras.getAdapter().getCount() == 2);
        cameras.performItemClick(null, 1, 0);
        MonitorActivity monitor = app.next(MonitorActivity.class);
        click(monitor, R.id.title_img_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_share).performClick();
        ShareActivity share = app.next(ShareActivity.class);
        assertEquals(second, share.getIntent().getStringExtra("cameraId"));
    }

    @Test
    public void twoScreenshotsOfTheLiveViewAreBrowsedAndOneDeleted() throws Exception {
        app.server.activatedBefore(CAMERA);
        boundCamera();
        MonitorActivity monitor = watch(start());
        click(monitor, R.id.iv_screenshot);
        toast("截图成功，请在图库中查看");
        click(monitor, R.id.iv_screenshot);
        click(monitor, R.id.iv_gallery);
        GridView album = app.next(ImageListActivty.class).findViewById(R.id.gv_img);
        assertEquals(2, album.getCount());
        album.getAdapter().getView(0, null, album).performClick();
        ImageSeeActivity picture = app.next(ImageSeeActivity.class);
        click(picture, R.id.iv_delete);
        confirm();
        assertTrue(picture.isFinishing());
        assertEquals(1, album.getCount());
    }
}
