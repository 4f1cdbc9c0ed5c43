/*
 * Robolectric tests of further control screens, each reached as the app reaches it, against the
 * local API server and device gateway. loggedInWith registers one account, makes and binds any
 * number of devices given in groups of four, writes the saved login and launches the app up to the
 * main tab. control routes from there to the first device's screen. Screen changes are followed
 * with waitUntil because device answers arrive asynchronously, and server-kept values are checked
 * through a new login reply or an API call. The rename test reads Commons.DEVICE by index, so it
 * depends on devices being listed in the order they were bound.
 */
package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The control screens of the Six (0F), 2A, 2B, 2F, Eight and 3A heater devices, each
 * run as the program opens it, against the stand-in API and device gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlBTest {

    private static final String PHONE = "13700000001";
    private final AppDriver app = new AppDriver();
    /**
     * Set by loggedInWith from the login reply, because every bindDevice call needs it.
     */
    private String userId;

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** The user has these devices (MAC, type, outputs, timers) bound and logs in as the app does. */
    private MainTabActivity loggedInWith(Object... devices) throws Exception {
        // Register comes first because loginReply needs the account; each device is then made and
        // bound before the app is launched, so the app's own login already lists all of them.
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        userId = loginReply().getUser().getUserId();
        // Arguments are read four at a time as MAC, type, outputs and timers; a count that is not
        // a multiple of four runs past the end of the array, and a wrong argument type fails its
        // cast.
        for (int i = 0; i < devices.length; i += 4) {
            app.server.makeDevice((String) devices[i], (String) devices[i + 1], (Integer) devices[i + 2],
                    (Integer) devices[i + 3]);
            app.api("bindDevice", "userId", userId, "mac", (String) devices[i]);
        }
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        // Launches with the saved login written just above in place, and returns the main tab for
        // routing.
        app.launch(LoadingActivity.class);
        return app.next(MainTabActivity.class);
    }

    private MyData loginReply() throws Exception {
        // The password goes as its MD5 hash, as in the saved login, and the reply is parsed as
        // BaseBean<MyData>.
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        return reply.data;
    }

    /** The control screen of the one device bound, as the device list opens it. */
    private <T extends Activity> T control(Class<T> screen, String type, Integer outputs, Integer timers)
            throws Exception {
        // Always binds the same MAC and opens Commons.DEVICE.get(0), the only device bound.
        AppRoute.newToStart(loggedInWith("a0b1c2d3e4f5", type, outputs, timers), Commons.DEVICE.get(0), false);
        return app.next(screen);
    }

    private void shows(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        // The failure message holds the text shown when the wait began, not the text at timeout.
        app.waitUntil(text + " shown, not " + v.getText(), () -> text.equals(v.getText().toString()));
    }

    private void on(Activity a, int id) {
        SelectorImageView v = a.findViewById(id);
        // Polls until the switch shows checked, since it changes only after the click's effect
        // comes back.
        app.waitUntil("switch on", v::isChecked);
    }

    /** Picks a value on the latest dialog's wheel, submits it, and waits for the device's answer to close it. */
    private void submitOnWheel(int wheel, int item, int submit) {
        // Takes the most recent dialog, so it must be called right after the click that opened the
        // wheel dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(wheel)).setCurrentItem(item);
        d.findViewById(submit).performClick();
        // A closed dialog is the sign that the device answered; a dialog that never closes makes
        // the wait fail.
        app.waitUntil("the dialog closed", () -> !d.isShowing());
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    @Test
    public void sixShowsItsStatusAndAnOutputSwitchedOnShowsOn() throws Exception {
        MainSixControlActivity six = control(MainSixControlActivity.class, "", 5, 6);
        // The Six screen shows the 25.0 °C reading as "25", while the 2A, 2B, Eight, 2F and 3A
        // screens show "25.0".
        shows(six, R.id.tv_watertemp, "25");
        click(six, R.id.iv_1);
        on(six, R.id.iv_1);
    }

    @Test
    public void twoAShowsItsStatusAndItsLampAndHeaterSetPointReachTheDevice() throws Exception {
        MainSix_2A_ControlActivity twoA = control(MainSix_2A_ControlActivity.class, "2a", 5, 8);
        shows(twoA, R.id.tv_watertemp, "25.0");
        shows(twoA, R.id.tv_heatWendu, "26℃");
        click(twoA, R.id.iv_control_5);
        on(twoA, R.id.iv_control_5);
        click(twoA, R.id.iv_control_6);
        // The set-point wheel starts at 5℃, so index 23 picks 28℃, which then replaces the 26℃
        // shown before.
        submitOnWheel(R.id.wv_water, 28 - 5, R.id.bt_submit);
        shows(twoA, R.id.tv_heatWendu, "28℃");
    }

    @Test
    public void aTimerPeriodSetOnTheTwoATimerScreenIsReadBack() throws Exception {
        MainSix_2A_ControlActivity twoA = control(MainSix_2A_ControlActivity.class, "2a", 5, 8);
        shows(twoA, R.id.tv_watertemp, "25.0");
        click(twoA, R.id.iv_right);
        TimeSettingFour_2A timers = app.next(TimeSettingFour_2A.class);
        LinearLayout rows = timers.findViewById(R.id.ll_timers);
        // Eight rows for the 8 timers the device was made with; the last row, index 7, is set.
        assertEquals(8, rows.getChildCount());
        TextView slot8 = rows.getChildAt(7).findViewById(R.id.tv_time);
        slot8.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.wv_starttime1, R.id.wv_starttime2, R.id.wv_endtime1, R.id.wv_endtime2};
        int[] period = {6, 15, 7, 45};
        // The wheels are start hour, start minute, end hour and end minute, each index being its
        // value, which gives "06:15-07:45".
        for (int i = 0; i < 4; i++) {
            ((WheelView) d.findViewById(wheels[i])).setCurrentItem(period[i]);
        }
        d.findViewById(R.id.bt_submit).performClick();
        app.waitUntil("the device's answer", () -> !d.isShowing());
        assertEquals("06:15-07:45", slot8.getText().toString());
    }

    @Test
    public void twoBShowsItsStatusAndItsHeaterSetPointReachesTheDevice() throws Exception {
        MainFour_2B_ControlActivity twoB = control(MainFour_2B_ControlActivity.class, "2b", 5, 8);
        shows(twoB, R.id.tv_watertemp, "25.0");
        shows(twoB, R.id.tv_hot_colse, "26℃");
        click(twoB, R.id.iv_control_5);
        // Index 25 on a wheel starting at 5℃ is 30℃, replacing the 26℃ first shown.
        submitOnWheel(R.id.wv_water, 30 - 5, R.id.bt_submit);
        shows(twoB, R.id.tv_hot_colse, "30℃");
    }

    @Test
    public void eightShowsItsStatusAndAnOutputSwitchedOnShowsOn() throws Exception {
        MainEightControlActivity eight = control(MainEightControlActivity.class, "bb", 8, 14);
        shows(eight, R.id.tv_watertemp, "25.0");
        click(eight, R.id.iv_control_7);
        on(eight, R.id.iv_control_7);
    }

    @Test
    public void eightWithTheGatewayUnreachableShowsOffline() throws Exception {
        MainTabActivity tab = loggedInWith("a0b1c2d3e4f5", "bb", 8, 14);
        // The server stops after login, so the device is already listed but its control screen
        // reaches no gateway: the offline frame shows and a retry toast appears.
        app.server.stop();
        AppRoute.newToStart(tab, Commons.DEVICE.get(0), false);
        MainEightControlActivity eight = app.next(MainEightControlActivity.class);
        app.waitUntil("offline shown", () -> eight.findViewById(R.id.rl_offline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, eight.findViewById(R.id.rl_watertemp).getVisibility());
        toast("请重试");
    }

    @Test
    public void sevenTwoFSwitchesItsOutputAndATimerSetOnItsTimerScreenIsReadBack() throws Exception {
        // The 2F device is made with 8 outputs and no timers, so its timer list for output 1
        // starts empty.
        MainSeven_2F_ControlActivity twoF = control(MainSeven_2F_ControlActivity.class, "2f", 8, 0);
        shows(twoF, R.id.tv_wendu, "25.0");
        assertEquals(View.VISIBLE, twoF.findViewById(R.id.tv_humidity).getVisibility());
        // The first button switches output 5, which the status frame reports as onoff5.
        click(twoF, R.id.iv_control_1);
        // The first control button switches output 5, and the test waits for it to show on.
        on(twoF, R.id.iv_control_1);

        // The timer screen is opened from the title menu's set row in the latest popup window, not
        // from a right-hand settings button.
        click(twoF, R.id.title_img_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_set).performClick();
        TimeSettingFour_2F timers = app.next(TimeSettingFour_2F.class);
        click(timers, R.id.rl_output1);
        LinearLayout list = timers.findViewById(R.id.ll_timelist1);
        // The add button for output 1 only appears once the list is shown, so its visibility is
        // what the test waits on before checking the list is empty.
        app.waitUntil("the empty list", () -> timers.findViewById(R.id.tv_add1).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
        click(timers, R.id.tv_add1);
        // Only the start is set, 07:30; the end stays at the dialog's preset, read back as 18:00.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_starttime1)).setCurrentItem(7);
        ((WheelView) d.findViewById(R.id.wv_starttime2)).setCurrentItem(30);
        d.findViewById(R.id.bt_submit).performClick();
        toast("设置成功");
        app.waitUntil("the timer read back", () -> list.getChildCount() == 1);
        assertEquals("定时1    07:30-18:00",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((SelectorImageView) list.getChildAt(0).findViewById(R.id.sb_timer)).isChecked());

        // A second timer of the same output, 08:00-18:00, overlaps the first: refused, the dialog stays.
        click(timers, R.id.tv_add1);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second dialog is submitted unchanged, 08:00-18:00, which overlaps 07:30-18:00, so it
        // is refused at once and the dialog stays open.
        second.findViewById(R.id.bt_submit).performClick();
        assertEquals("时段设置不能重叠", lastToast());
        assertTrue(second.isShowing());
    }

    @Test
    public void heaterBarShowsItsStatusAndTakesASetPoint() throws Exception {
        MainHot_3A_ControlActivity heater = control(MainHot_3A_ControlActivity.class, "3a", 0, 0);
        shows(heater, R.id.tv_wendu, "25.0");
        shows(heater, R.id.tv_hotwendu, "26.0℃");
        // The water warning text keeps its three leading spaces.
        shows(heater, R.id.tv_water_warning, "   正常");
        click(heater, R.id.ll_shuiwen);
        // This set-point wheel starts at 20℃, so index 9 is 29℃, and the dialog is submitted with
        // its own iv_submit button.
        submitOnWheel(R.id.wv_water, 29 - 20, R.id.iv_submit);
        shows(heater, R.id.tv_hotwendu, "29.0℃");
    }

    @Test
    public void heaterBarSavesItsWaterChangeReminderAndDrawsTodaysHistoryFromItsReadings() throws Exception {
        MainHot_3A_ControlActivity heater = control(MainHot_3A_ControlActivity.class, "3a", 0, 0);
        shows(heater, R.id.tv_wendu, "25.0");
        click(heater, R.id.ll_changewater);
        Dialog d = ShadowDialog.getLatestDialog();
        // The reminder image is tapped before the wheels are set; then day index 6 and time index
        // 8 become a 7-day cycle at 9:00.
        d.findViewById(R.id.iv_hottime).performClick();
        ((WheelView) d.findViewById(R.id.wv_day)).setCurrentItem(6);
        ((WheelView) d.findViewById(R.id.wv_time)).setCurrentItem(8);
        d.findViewById(R.id.iv_submit).performClick();
        app.waitUntil("the reminder saved", () -> !d.isShowing());
        // The expected text uses full-width spaces, and the server keeps the same reminder as
        // cycle "7" and time "9".
        assertEquals("7　天　　9:00", ((TextView) heater.findViewById(R.id.tv_changetext)).getText().toString());
        String saved = app.api("getDeviceHeaterInfo", "heaterMacAddress", "a0b1c2d3e4f5");
        assertTrue(saved, saved.contains("\"heaterCycle\":\"7\"") && saved.contains("\"heaterReminderTime\":\"9\""));

        // The status played this hour is today's reading: 25.0 °C, flow 499.
        click(heater, R.id.ll_history);
        // The history dialog is looked up again on each poll until one with the chart appears,
        // since it only opens after the readings come back.
        app.waitUntil("the history", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lc_history) != null);
        Dialog history = ShadowDialog.getLatestDialog();
        LineData drawn = ((LineChart) history.findViewById(R.id.lc_history)).getLineData();
        // Read from the test machine's clock, so the expected positions follow the current hour:
        // the first temperature point sits at x = hour + 1.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        Entry temperature = drawn.getDataSets().get(0).getValues().get(0);
        assertEquals(hour + 1, temperature.getX(), 0);
        assertEquals(25.0, temperature.getY(), 0);
        // The flow data set has an entry for each hour from midnight, so index hour holds this
        // hour's reading of 499.
        assertEquals(499, drawn.getDataSets().get(1).getValues().get(hour).getY(), 0);
        // The previous-day button finds no readings, which shows the no-history toast.
        history.findViewById(R.id.tv_front).performClick();
        toast("暂未查询到历史数据");
    }

    @Test
    public void renamingOnTheRenameScreensIsKeptByTheServer() throws Exception {
        // Four devices of different kinds, bound in this order, so index i in screens,
        // Commons.DEVICE and the login reply all refer to the same device.
        loggedInWith("a00000000001", "", 5, 6, "a00000000002", "2f", 8, 0, "a00000000003", "bb", 8, 14,
                "a00000000004", "3a", 0, 0);
        Class<?>[] screens = {ChangeDeviceName_0F_Activity.class, ChangeDeviceName_2F_Activity.class,
                ChangeDeviceName_Eight_Activity.class, ChangeDeviceName_3A_Activity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each rename screen gets the device and its list position in the intent, as the app
            // passes them.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]);
            intent.putExtra("device", Commons.DEVICE.get(i));
            intent.putExtra("position", i);
            Activity rename = app.launch(intent);
            type(rename, R.id.et_et, "鱼缸 " + i);
            if (i == 0) {
                // Two outputs may not share a name: nothing is renamed then.
                type(rename, R.id.et_1, "灯");
                // "灯" and "灯 " differ only by a trailing space and are refused as the same name,
                // so the first device keeps its default "设备1".
                type(rename, R.id.et_2, "灯 ");
                click(rename, R.id.title_text_right);
                assertEquals("不允许重名！", lastToast());
                assertEquals("设备1", Commons.DEVICE.get(0).getShowName());
                type(rename, R.id.et_2, "泵");
            }
            click(rename, R.id.title_text_right);
            app.waitUntil("the rename done", rename::isFinishing);
            // The typed name has a space before the number but the kept name does not, so the
            // screen removes that space before saving.
            assertEquals("鱼缸" + i, Commons.DEVICE.get(i).getShowName());
        }
        // A new login reply shows the server kept every new name in the same order.
        java.util.List<Device> listed = loginReply().getDevice();
        for (int i = 0; i < screens.length; i++) {
            assertEquals("鱼缸" + i, listed.get(i).getShowName());
        }
    }
}
