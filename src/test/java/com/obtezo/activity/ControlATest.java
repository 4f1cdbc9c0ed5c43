/*
 * Robolectric tests that drive each device kind's control screen end to end against the local
 * server and device gateway held by AppDriver. Each test first binds one device with the fixed MAC
 * to a fresh account through the server API. It then writes a saved login, launches the loading
 * screen and routes from the main tab to the control screen. Results are checked both on the views
 * and, for changes the server keeps, through a new login reply or a direct API call. Waits use
 * waitUntil because gateway replies arrive asynchronously.
 */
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.TimeBean;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.DateUtil;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The control screens of the Zero to FiveBD devices, run against the device gateway. */
@RunWith(RobolectricTestRunner.class)
public class ControlATest {

    /**
     * Every test registers this same phone number, so each test depends on its own fresh server
     * from startServer.
     */
    private static final String PHONE = "13700000001";
    /**
     * The single device MAC that bind creates, binds and, in the offline test, unplugs.
     */
    private static final String MAC = "a0b1c2d3e4f5";
    private AppDriver app = new AppDriver();

    /**
     * Runs before each test, so no account or device carries over from an earlier test.
     */
    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Registration sends the plain password while login sends its MD5 hash, matching what open
     * writes into the saved login; the reply is parsed as BaseBean<MyData>.
     */
    private BaseBean<MyData> login() throws Exception {
        return new Gson().fromJson(app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
    }

    /** A device of this kind that exists (a Zero with a tank lamp and lightness), bound to a new account as the app binds it. */
    private void bind(String type, Integer amount, Integer timers) throws Exception {
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        // The two flags are true only for a zero-output device, which is the case the
        // TimeSettingZero test uses when it expects the lamp and lightness rows to be visible.
        app.server.makeDevice(MAC, type, amount, timers, amount == 0, amount == 0);
        // Binding needs the user id, so login runs after register and before the bind call.
        app.api("bindDevice", "userId", login().data.getUser().getUserId(), "mac", MAC);
    }

    /** Logs in with the saved login, then opens the device's control screen as the home tab does. */
    private <T extends Activity> T open(Class<T> screen) {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        // These preference writes must come before launching LoadingActivity, so that the saved
        // login is already in place when it starts.
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        app.launch(LoadingActivity.class);
        MainTabActivity main = app.next(MainTabActivity.class);
        // Routing waits for the static gateway socket; Commons.DEVICE.get(0) is the one device
        // bound, as filled from the login reply.
        app.waitUntil("the gateway connection", () -> MainTabActivity.socket != null);
        AppRoute.newToStart(main, Commons.DEVICE.get(0), false);
        return app.next(screen);
    }

    /** Binds a device of this kind, opens its control screen and waits for its status: 25.0 °C. */
    private <T extends Activity> T online(Class<T> screen, String type, Integer amount, Integer timers)
            throws Exception {
        bind(type, amount, timers);
        T s = open(screen);
        // The status frame only becomes visible once the device's status has arrived, so its
        // visibility is the signal to wait on.
        app.waitUntil("the status frame", () -> s.findViewById(R.id.rl_watertemp).getVisibility() == View.VISIBLE);
        // The Five screen shows the 25.0 °C reading as a whole number, "25", while the others show
        // "25.0".
        assertEquals(screen == MainFiveControlActivity.class ? "25" : "25.0", text(s, R.id.tv_watertemp));
        assertEquals(View.GONE, s.findViewById(R.id.rl_offline).getVisibility());
        return s;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void toast(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text would
        // also satisfy the wait.
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** Opens the control screen's menu (PopWindowDevice or PopWindowDevice_EventBus) and taps a row. */
    private static void menu(Activity screen, int row) {
        // The right title button opens a popup window; the tapped row is found in the latest popup
        // that Robolectric recorded for the application.
        click(screen, R.id.title_img_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row)
                .performClick();
    }

    /**
     * Sets the wheel's item index directly, with no scroll, so the dialog reads the index as if it
     * had been picked.
     */
    private static void wheel(Dialog d, int id, int item) {
        ((WheelView) d.findViewById(id)).setCurrentItem(item);
    }

    // Each kind's status frame, read on its control screen (Zero, Two and Four: in the tests below).
    @Test
    public void aThreeOutputDeviceShowsItsStatus() throws Exception {
        // An empty type with 3 outputs and 6 timers opens the Three screen; the "1c" type with the
        // same counts opens the Three 1C screen.
        online(MainThreeControlActivity.class, "", 3, 6);
    }

    @Test
    public void aThree1CDeviceShowsItsStatus() throws Exception {
        online(MainThree1CControlActivity.class, "1c", 3, 6);
    }

    @Test
    public void aFiveDeviceShowsItsStatus() throws Exception {
        online(MainFiveControlActivity.class, "aa", 4, 6);
    }

    @Test
    public void aFiveBDDeviceShowsItsStatus() throws Exception {
        online(MainFiveBDControlActivity.class, "bd", 5, 8);
    }

    @Test
    public void switchingAnOutputOnShowsItOn() throws Exception {
        MainFourControlActivity four = online(MainFourControlActivity.class, "", 4, 8);
        SelectorImageView output = four.findViewById(R.id.iv_control_2);
        // Output 2 starts off, and the test polls until the click shows as checked.
        assertFalse(output.isChecked());
        output.performClick();
        app.waitUntil("output 2 on", output::isChecked);
    }

    @Test
    public void theAlarmAndTheWaterReminderSetOnTimeSettingZero() throws Exception {
        // Zero outputs and zero timers make the Zero device, with the lamp and lightness flags set
        // in bind.
        MainZeroControlActivity zero = online(MainZeroControlActivity.class, "", 0, 0);
        click(zero, R.id.iv_right);
        TimeSettingZero settings = app.next(TimeSettingZero.class);
        // The default alarm range is 20℃-30℃ before any change.
        assertEquals("20℃-30℃", text(settings, R.id.tv_waring));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_sarklamp).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_lightness).getVisibility());

        // The alarm goes on at the device, then its range is set from the wheels (index 0 is 5℃).
        SelectorImageView alarm = settings.findViewById(R.id.iv_wendu_check);
        click(settings, R.id.iv_wendu_check);
        app.waitUntil("the alarm on", alarm::isChecked);
        click(settings, R.id.rl_waring);
        Dialog range = ShadowDialog.getLatestDialog();
        // With index 0 at 5℃, index 13 is 18℃ and index 23 is 28℃, which gives the expected
        // "18℃-28℃".
        wheel(range, R.id.wv_short, 13);
        wheel(range, R.id.wv_top, 23);
        range.findViewById(R.id.bt_submit).performClick();
        app.waitUntil("the new range", () -> "18℃-28℃".equals(text(settings, R.id.tv_waring)));

        // The water-change reminder is kept by the server.
        click(settings, R.id.rl_changewate);
        Dialog days = ShadowDialog.getLatestDialog();
        // Index 6 on the day wheel is read as a 7-day cycle, both on screen and in the server's
        // reminder reply.
        wheel(days, R.id.wv_water, 6);
        days.findViewById(R.id.bt_submit).performClick();
        app.waitUntil("the cycle", () -> "7天".equals(text(settings, R.id.tv_changewater)));
        assertTrue(app.api("getRemindWaterInf", "deviceId", Commons.DEVICE.get(0).getDeviceId()).contains("\"7\""));
    }

    @Test
    public void aTimerPeriodSetOnTimeSettingTwoReachesTheDevice() throws Exception {
        MainTwoControlActivity two = online(MainTwoControlActivity.class, "", 2, 4);
        click(two, R.id.iv_right);
        TimeSettingTwo timers = app.next(TimeSettingTwo.class);
        LinearLayout rows = timers.findViewById(R.id.ll_timers);
        // Four rows, one per timer, matching the 4 timers the device was made with.
        assertEquals(4, rows.getChildCount());

        TextView period1 = rows.getChildAt(0).findViewById(R.id.tv_time);
        period1.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Start 8 with its minutes left at index 0 and end 12:30 give "08:00-12:30".
        wheel(d, R.id.wv_starttime1, 8);
        wheel(d, R.id.wv_endtime1, 12);
        wheel(d, R.id.wv_endtime2, 30);
        d.findViewById(R.id.bt_submit).performClick();
        app.waitUntil("the period", () -> "08:00-12:30".equals(period1.getText().toString()));
        SelectorImageView switch1 = rows.getChildAt(0).findViewById(R.id.sb_timer);
        switch1.performClick();
        app.waitUntil("timer 1 on", switch1::isChecked);

        // A period that overlaps timer 1 is refused on the phone.
        TextView period2 = rows.getChildAt(1).findViewById(R.id.tv_time);
        // Timer 2 asks for 12:00-13:00, which overlaps 08:00-12:30 from 12:00 to 12:30, so the
        // dialog refuses it before anything is sent and the row keeps "00:00-00:00".
        period2.performClick();
        Dialog overlap = ShadowDialog.getLatestDialog();
        wheel(overlap, R.id.wv_starttime1, 12);
        wheel(overlap, R.id.wv_endtime1, 13);
        overlap.findViewById(R.id.bt_submit).performClick();
        // Checked right after the click with no wait, because the refusal happens on the phone
        // with no gateway round trip.
        assertEquals("时段设置不能重叠", lastToast());
        assertEquals("00:00-00:00", period2.getText().toString());
    }

    @Test
    public void renamingADeviceIsKeptByTheServer() throws Exception {
        MainTwoControlActivity two = online(MainTwoControlActivity.class, "", 2, 4);
        menu(two, R.id.rl_rename);
        ChangeDeviceName_Two_Activity rename = app.next(ChangeDeviceName_Two_Activity.class);
        // The new name is typed into the rename field and saved from the title's right button; the
        // screen finishing marks the end of the save.
        type(rename, R.id.et_et, "客厅鱼缸");
        click(rename, R.id.title_text_right);
        app.waitUntil("the rename", rename::isFinishing);
        // The local device list is updated as well as the server, which the second assertion reads
        // from a new login reply.
        assertEquals("客厅鱼缸", Commons.DEVICE.get(0).getShowName());
        assertEquals("客厅鱼缸", login().data.getDevice().get(0).getShowName());
    }

    @Test
    public void removingADeviceThroughItsMenu() throws Exception {
        MainZeroControlActivity zero = online(MainZeroControlActivity.class, "", 0, 0);
        menu(zero, R.id.rl_deldevice);
        // Confirms the delete on the latest alert dialog; the success toast, the finished screen
        // and empty device lists both locally and on the server follow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        assertTrue(zero.isFinishing());
        assertTrue(Commons.DEVICE.isEmpty());
        assertTrue(login().data.getDevice().isEmpty());
    }

    @Test
    public void aDeviceThatDoesNotReachTheGatewayShowsOffline() throws Exception {
        bind("", 0, 0);
        // Unplugged before the screen opens, so no status frame ever arrives and the offline frame
        // replaces the temperature frame.
        app.server.unplug(MAC);
        MainZeroControlActivity zero = open(MainZeroControlActivity.class);
        app.waitUntil("offline", () -> zero.findViewById(R.id.rl_offline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, zero.findViewById(R.id.rl_watertemp).getVisibility());
        // The settings button on an offline device gives the offline toast instead of opening the
        // settings screen.
        click(zero, R.id.iv_right);
        assertEquals("设备已离线", lastToast());
    }

    @Test
    public void aPeriodMayNotOverlapAnotherTimersPeriod() {
        // Timer 1 runs 22:30-06:15, across midnight: it is kept as two periods of the day.
        List<TimeBean> periods = DateUtil.getTimeList(new ArrayList<>(), new byte[]{22, 30, 6, 15}, (byte) 1);
        // Timer 1's 22:30-06:15 crosses midnight, so it becomes two periods, 22:30 to the end of
        // the day and 00:00-06:15; then timer 3 adds 12:00-13:00.
        assertEquals(2, periods.size());
        DateUtil.getTimeList(periods, new byte[]{12, 0, 13, 0}, (byte) 3);
        // Arguments are minutes of the day: 300-420 overlaps timer 1's 0-375, and 1260-1380
        // overlaps its period from 1350.
        assertTrue(DateUtil.hasContain(periods, (byte) 2, 5 * 60, 7 * 60));
        assertTrue(DateUtil.hasContain(periods, (byte) 2, 21 * 60, 23 * 60));
        // 660-840 overlaps timer 3's 720-780, while 420-660 falls between 375 and 720 and overlaps
        // nothing.
        assertTrue(DateUtil.hasContain(periods, (byte) 2, 11 * 60, 14 * 60));
        assertFalse(DateUtil.hasContain(periods, (byte) 2, 7 * 60, 11 * 60));
        // Timer 1's own old period does not count against its new one.
        assertFalse(DateUtil.hasContain(periods, (byte) 1, 5 * 60, 7 * 60));
    }
}
