package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obtezo.AppDriver;
import com.obtezo.basebean.Device;
import com.obtezo.fragment.TwoControlFragment;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.view.SelectorImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;


/** The 4F aquarium controller, the 3F pet cage, the blacklist, sharing, the older home and AppRoute. */
@RunWith(RobolectricTestRunner.class)
public class ControlCTest {

    private static final String MAC = "a0b1c2d3e4f5", PHONE = "13700000001";
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** A user with this device bound, logged in again from the saved login as the app starts. */
    private MainTabActivity loggedInWith(String type, Integer controlAmount, Integer timerAmount) throws Exception {
        app.server.makeDevice(MAC, type, controlAmount, timerAmount);
        String userId = JsonParser.parseString(app.api("register", "phoneNumber", PHONE, "password", "secret1"))
                .getAsJsonObject().getAsJsonObject("data").get("userId").getAsString();
        app.api("bindDevice", "userId", userId, "mac", MAC);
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

    /** Opens the device's control screen through AppRoute, and waits for its status frame. */
    private <T extends Activity> T opened(Class<T> screen, String type, Integer controlAmount, Integer timerAmount)
            throws Exception {
        AppRoute.newToStart(loggedInWith(type, controlAmount, timerAmount), Commons.DEVICE.get(0), false);
        T control = app.next(screen);
        waitForText(control, R.id.tv_wendu, "25.0");
        return control;
    }

    private void waitForText(Activity screen, int id, String text) {
        TextView view = screen.findViewById(id);
        app.waitUntil(text, () -> text.equals(view.getText().toString()));
    }

    /** Taps an item of the control screen's title menu. */
    private static void menu(Activity control, int item) {
        click(control, R.id.title_img_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
                .performClick();
    }

    /** The message dialog showing, or null. */
    private static Dialog messageDialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.txt_msg);
            if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private static int imageRes(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The user's devices as the next login lists them. */
    private JsonObject listedDevice() throws Exception {
        JsonObject data = JsonParser.parseString(app.api("userLogin", "phoneNumber", PHONE, "password",
                MD5Util.GetMD5("secret1"))).getAsJsonObject().getAsJsonObject("data");
        return data.getAsJsonArray("device").size() == 0 ? null : data.getAsJsonArray("device").get(0).getAsJsonObject();
    }

    // Rule: AppRoute opens the control screen that a device's type, or else its amounts, call for
    // (../shared/notes/tcp.md §6), the blacklist screen for a blacklisted device, and the
    // three-output screen when the device's amounts can't be read.
    @Test
    public void appRouteOpensTheScreenOfEachKindOfDevice() {
        Object[][] table = {
                {"1c", 3, 6, MainThree1CControlActivity.class}, {"aa", 4, 6, MainFiveControlActivity.class},
                {"bd", 5, 8, MainFiveBDControlActivity.class}, {"2a", 5, 8, MainSix_2A_ControlActivity.class},
                {"2b", 5, 8, MainFour_2B_ControlActivity.class}, {"3a", 0, 0, MainHot_3A_ControlActivity.class},
                {"2f", 7, 0, MainSeven_2F_ControlActivity.class}, {"3f", 4, 0, MainFour_3F_ControlActivity.class},
                {"4f", 6, 0, MainSix_4F_ControlActivity.class}, {"5f", 6, 0, MainSix_4F_ControlActivity.class},
                {"bb", 8, 14, MainEightControlActivity.class}, {"", 0, 0, MainZeroControlActivity.class},
                {"", 1, 2, MainThreeControlActivity.class}, {"", 2, 4, MainTwoControlActivity.class},
                {"", 3, 6, MainThreeControlActivity.class}, {"", 4, 6, MainFiveControlActivity.class},
                {"", 4, 8, MainFourControlActivity.class}, {"", 5, 6, MainSixControlActivity.class},
                {"", 5, 8, MainThreeControlActivity.class}, {"", 8, 14, MainEightControlActivity.class},
                {null, null, null, MainThreeControlActivity.class}, {"", 4, null, MainThreeControlActivity.class},
                {"4f", 6, 0, "1", BlackListActivity.class},
        };
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] row : table) {
            JsonObject json = new JsonObject();
            json.addProperty("type", (String) row[0]);
            json.addProperty("controlAmount", (Integer) row[1]);
            json.addProperty("timerAmount", (Integer) row[2]);
            json.addProperty("isBlacklist", row.length == 5 ? (String) row[3] : "0");
            Device device = new Gson().fromJson(json, Device.class);
            Commons.DEVICE = new ArrayList<>();
            Commons.DEVICE.add(device);
            Commons.DevicePosition = 0;
            AppRoute.newToStart(home, device, false);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(json.toString(), ((Class<?>) row[row.length - 1]).getName(), started.getComponent().getClassName());
        }
    }

    // Job: the 4F controller shows the device's status; an output switched on draws power, which
    // the label and the power screen (DianLiang) read back.
    @Test
    public void sixFourFSwitchesAnOutputAndReadsItsPowerUse() throws Exception {
        MainSix_4F_ControlActivity control = opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        SelectorImageView pump = control.findViewById(R.id.iv_control_2);
        assertFalse(pump.isChecked());
        click(control, R.id.iv_control_2);
        app.waitUntil("the output on", pump::isChecked);
        assertEquals("10.0w", ((TextView) control.findViewById(R.id.tv_setdian)).getText().toString());

        click(control, R.id.tv_setdian);
        DianLiangControlActivity power = app.next(DianLiangControlActivity.class);
        waitForText(power, R.id.cur_option_dianliang, "10.0");
        assertEquals("0.2", ((TextView) power.findViewById(R.id.tv_cur_day)).getText().toString());
        assertEquals("6.0", ((TextView) power.findViewById(R.id.tv_cur_month)).getText().toString());
    }

    // Job: an output's timer style is set on its style screen (self-restore), and the timer
    // screen reads it back.
    @Test
    public void sixFourFSetsTheTimerStyleOfAnOutput() throws Exception {
        MainSix_4F_ControlActivity control = opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        menu(control, R.id.rl_set);
        TimeSettingSix_4F timers = app.next(TimeSettingSix_4F.class);
        click(timers, R.id.ll_time2);
        click(timers, R.id.rl_zengyang_huifu_time_layout);
        ZihuifuStyleActivity style = app.next(ZihuifuStyleActivity.class);
        click(style, R.id.rl_all_day_zihuifu);
        app.waitUntil("the style set", style::isFinishing);
        assertEquals("设置成功", lastToast());
        assertEquals(android.view.View.GONE, timers.findViewById(R.id.ll_zengyang_detail).getVisibility());

        click(timers, R.id.ll_time2);
        app.waitUntil("the style read back", () -> imageRes(timers, R.id.iv_zengyang_zihuifu) == R.drawable.select_icon);
        assertEquals(R.drawable.unselect_icon, imageRes(timers, R.id.iv_zengyang_dingshi));
    }

    // Job: feeding settings. With no output chosen for feeding the controller offers the
    // settings; once saved, the feeding button offers one-touch feeding instead.
    @Test
    public void sixFourFSavesTheFeedingSettings() throws Exception {
        MainSix_4F_ControlActivity control = opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        click(control, R.id.tv_setfish);
        app.waitUntil("the offer of the settings", () -> messageDialog("是否需要设置喂鱼设置？") != null);
        messageDialog("是否需要设置喂鱼设置？").findViewById(R.id.btn_pos).performClick();
        FeedFishSettingActivity feeding = app.next(FeedFishSettingActivity.class);
        waitForText(feeding, R.id.et_feed_time, "10");
        ((CheckBox) feeding.findViewById(R.id.cb_feed_1)).setChecked(true);
        type(feeding, R.id.et_feed_time, "3");
        click(feeding, R.id.bt_feed_submit);
        app.waitUntil("the settings saved", feeding::isFinishing);
        assertEquals("设置成功", lastToast());

        click(control, R.id.tv_setfish);
        app.waitUntil("the offer of one-touch feeding", () -> messageDialog("确认开始一键喂鱼吗？") != null);
    }

    // Job: temperature calibration. The probe's reading and offset are read, a calibrated value
    // is set, and the screen opened again reads it back. (Nothing in the app opens this screen;
    // it is opened with the extras it reads, over the controller's connection.)
    @Test
    public void sixFourFCalibratesTheTemperature() throws Exception {
        opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Temperature_Setting_DetailActivity.class)
                .putExtra("MAC", MAC);
        Temperature_Setting_DetailActivity calibration = app.launch(intent);
        waitForText(calibration, R.id.tv_tance_temperm, "探测温度25.0℃");
        click(calibration, R.id.tv_after_end_temper);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_msg)).setText("26.5");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        app.waitUntil("the calibration set", () -> "温度校准成功".equals(lastToast()));

        Temperature_Setting_DetailActivity again = app.launch(intent);
        waitForText(again, R.id.tv_piancha, "+1.5℃");
        assertEquals("探测温度25.0℃", ((TextView) again.findViewById(R.id.tv_tance_temperm)).getText().toString());
        assertEquals("26.5℃", ((TextView) again.findViewById(R.id.tv_after_end_temper)).getText().toString());
    }

    // Job: the calibration is cancelled before the probe's reading has come (the device does not
    // answer): the cancel is sent and the screen stays.
    @Test
    public void sixFourFCancelsTheCalibrationBeforeTheReadingComes() throws Exception {
        opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        app.server.unplug(MAC);
        Temperature_Setting_DetailActivity calibration = app.launch(new Intent(RuntimeEnvironment.getApplication(),
                Temperature_Setting_DetailActivity.class).putExtra("MAC", MAC));
        click(calibration, R.id.tv_operation_temp);
        assertEquals("-0℃", ((TextView) calibration.findViewById(R.id.tv_piancha)).getText().toString());
        assertFalse(calibration.isFinishing());
    }

    // Job: the 3F pet cage. Its sterilization loop is set on the pet settings and read back there,
    // and the cage shows the loop's time while sterilizing, across later status frames.
    @Test
    public void petCageSetsItsLoopAndShowsIt() throws Exception {
        MainFour_3F_ControlActivity cage = opened(MainFour_3F_ControlActivity.class, "3f", 4, 0);
        menu(cage, R.id.rl_set);
        TimeSettingFour_3F settings = app.next(TimeSettingFour_3F.class);
        waitForText(settings, R.id.et_interval, "0");
        type(settings, R.id.et_duration, "30");
        type(settings, R.id.et_interval, "60");
        ((ToggleButton) settings.findViewById(R.id.tb_loop)).setChecked(true);
        click(settings, R.id.bt_loop_submit);
        app.waitUntil("the loop set", () -> "设置成功".equals(lastToast()));
        settings.finish();

        menu(cage, R.id.rl_set);
        TimeSettingFour_3F again = app.next(TimeSettingFour_3F.class);
        waitForText(again, R.id.et_interval, "60");
        assertEquals("30", ((EditText) again.findViewById(R.id.et_duration)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_loop)).isChecked());
        again.finish();

        click(cage, R.id.iv_control_3);
        waitForText(cage, R.id.tv_wendu3, "30");
        click(cage, R.id.iv_control_1);
        app.waitUntil("output 1 on", ((SelectorImageView) cage.findViewById(R.id.iv_control_1))::isChecked);
        assertEquals("30", ((TextView) cage.findViewById(R.id.tv_wendu3)).getText().toString());
    }

    // Job: renaming a pet cage, with its store picked from the stores the server lists.
    @Test
    public void petCageIsRenamedWithAStore() throws Exception {
        MainFour_3F_ControlActivity cage = opened(MainFour_3F_ControlActivity.class, "3f", 4, 0);
        app.server.makeShop("10099", "宠物店A", "13900000099");
        menu(cage, R.id.rl_rename);
        ChangePetName_3F_Activity rename = app.next(ChangePetName_3F_Activity.class);
        AutoCompleteTextView store = rename.findViewById(R.id.et_1);
        app.waitUntil("the stores", () -> {
            click(rename, R.id.iv_petstore);
            return store.getAdapter().getCount() == 1;
        });
        store.setText((String) store.getAdapter().getItem(0));
        type(rename, R.id.et_et, "猫舍");
        click(rename, R.id.title_text_right);
        app.waitUntil("the rename saved", rename::isFinishing);
        assertEquals("猫舍", listedDevice().get("showName").getAsString());
        assertEquals("宠物店A", listedDevice().get("storeName").getAsString());
    }

    // Job: sharing. The controller's menu opens a QR code that holds the device's id.
    @Test
    public void shareShowsAQrCodeOfTheDevice() throws Exception {
        MainSix_4F_ControlActivity control = opened(MainSix_4F_ControlActivity.class, "4f", 6, 0);
        menu(control, R.id.rl_share);
        ShareActivity share = app.next(ShareActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("deviceId=" + Commons.DEVICE.get(0).getDeviceId(), text);
    }

    // Job: a blacklisted device opens the blacklist screen, where the only thing left is to
    // delete it.
    @Test
    public void aBlacklistedDeviceCanOnlyBeDeleted() throws Exception {
        app.server.blacklist(MAC);
        AppRoute.newToStart(loggedInWith("4f", 6, 0), Commons.DEVICE.get(0), false);
        BlackListActivity blacklisted = app.next(BlackListActivity.class);
        assertEquals("示例品牌", ((TextView) blacklisted.findViewById(R.id.tv_left)).getText().toString());
        menu(blacklisted, R.id.rl_deldevice);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitUntil("the device deleted", blacklisted::isFinishing);
        assertEquals("删除成功", lastToast());
        assertEquals(null, listedDevice());
    }

    // Job: on the older home, the timer button of a one-output device, which has no timer screen,
    // opens nothing and the home stays.
    @Test
    public void theOlderHomesTimerButtonOfAOneOutputDeviceOpensNothing() throws Exception {
        loggedInWith("", 1, 2);
        MainActivity home = app.launch(MainActivity.class);
        waitForText(home, R.id.tv_wendu, "25.0");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, R.id.iv_right);
        assertFalse(home.isFinishing());
    }

    // Job: the older home screen shows the selected device's control fragment, which reads the
    // device's status and switches its outputs.
    @Test
    public void theOlderHomeShowsTheDevicesControlFragment() throws Exception {
        loggedInWith("", 2, 4);
        MainActivity home = app.launch(MainActivity.class);
        waitForText(home, R.id.tv_wendu, "25.0");
        TwoControlFragment fragment = (TwoControlFragment) home.getFragmentManager().findFragmentById(R.id.id_content);
        SelectorImageView left = fragment.getView().findViewById(R.id.iv_left);
        assertFalse(left.isChecked());
        fragment.getView().findViewById(R.id.rl_left).performClick();
        app.waitUntil("the left output on", left::isChecked);
    }

    // Job: on the older home, a device with work modes that runs one keeps its outputs locked when
    // a login reply says it is online.
    @Test
    public void aWorkModeKeepsTheFragmentsOutputsLockedWhenTheDeviceComesOnline() throws Exception {
        loggedInWith("", 2, 4);
        JsonObject listed = new Gson().toJsonTree(Commons.DEVICE.get(0)).getAsJsonObject();
        listed.addProperty("isWorkModel", "1");
        Commons.DEVICE.set(0, new Gson().fromJson(listed, Device.class));
        MainActivity home = app.launch(MainActivity.class);
        waitForText(home, R.id.tv_wendu, "25.0");
        SparseArray<String> order = new SparseArray<>();
        order.put(1000, "change");
        order.put(1001, MAC);
        SparseArray<Integer> data = new SparseArray<>();
        data.put(3, 1);
        new Thread(new TcpSendThread(MainTabActivity.socket, order, data)).start();
        TwoControlFragment fragment = (TwoControlFragment) home.getFragmentManager().findFragmentById(R.id.id_content);
        app.waitUntil("the work mode shown", () -> fragment.getView().findViewById(R.id.rl_alrm).getVisibility() == View.VISIBLE);

        EventBus.getDefault().post(true);
        fragment.getView().findViewById(R.id.rl_left).performClick();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_left_text).getVisibility());
    }
}
