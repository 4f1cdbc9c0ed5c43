/*
 * Robolectric tests of the profile area: pushed messages, profile edits, the head picture,
 * feedback, the version check, account removal, file access before a download and the hidden
 * phone-details page. loggedIn registers PHONE, writes a saved login, lets LoadingActivity log in
 * and open the main screen, and keeps that screen in main. push runs IIntentService on the test
 * thread in place of the push SDK, so its effects are visible as soon as it returns. Server-side
 * effects are read back through app.api or the test server's own accessors. Dialogs are inspected
 * through the latest one Robolectric recorded.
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
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtezo.AppDriver;
import com.obtezo.basebean.PushMessage;
import com.obtezo.push.IIntentService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile jobs: messages, my profile, feedback, account removal and the version check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String PHONE = "13600000001";
    private final AppDriver app = new AppDriver();
    /**
     * Set by loggedIn. It stays null in any test that does not call it.
     */
    private MainTabActivity main;

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** Logs in as a person who logged in before: LoadingActivity logs in again and opens the main screen. */
    private String loggedIn() throws Exception {
        // Registration comes first, so the saved MD5 matches and the automatic login succeeds.
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        app.launch(LoadingActivity.class);
        main = app.next(MainTabActivity.class);
        return Commons.USER.getUserId();
    }

    /** The user's info as the next login gives it. */
    private JsonObject userInfo() throws Exception {
        // Each call logs in again over the API and returns data.userInfo, so it reflects the
        // server's current values.
        return new Gson().fromJson(app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                JsonObject.class).getAsJsonObject("data").getAsJsonObject("userInfo");
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    private static boolean dialogSays(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns false before any alert dialog was shown, when the latest one is dismissed, or
        // when its message differs.
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    /** Hands the push service an intent, as the push SDK does on its own thread. */
    private static void push(Intent intent) {
        // create followed by handleIntent runs the service's handler synchronously on the test
        // thread.
        Robolectric.buildIntentService(IIntentService.class, intent).create().handleIntent();
    }

    /** The titles of the messages listed, top down (read ones, the separator, then new ones). */
    private static List<String> titles(RecentContactsActivity messages) {
        LinearLayout body = messages.findViewById(R.id.ll_body);
        List<String> titles = new ArrayList<>();
        // Rows without a tv_title, such as the separator, are skipped, so only message titles are
        // collected.
        for (int i = 0; i < body.getChildCount(); i++) {
            TextView title = body.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aPushedMessageIsNotifiedListedMarkedReadAndDeleted() throws Exception {
        String userId = loggedIn();
        // The messages tab shows, empty, when the messages arrive.
        View messageTab = ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildAt(MainTabActivity.TAB_MESSAGE);
        messageTab.performClick();
        ListView listed = main.findViewById(R.id.lv_listview);
        // rl_hint shows the empty-list state. Waiting for it ensures the tab has loaded before
        // messages arrive.
        app.waitUntil("the empty messages tab", () -> main.findViewById(R.id.rl_hint).getVisibility() == View.VISIBLE);
        // Both messages exist on the server, but only the second is handed to the push service as
        // a notification.
        app.server.pushMessage(userId, "remind_water", "换水提醒", "鱼缸该换水了");
        app.server.pushMessage(userId, "offline_push", "设备离线", "鱼缸灯已离线");
        Context c = RuntimeEnvironment.getApplication();
        push(new Intent(c, IIntentService.class).setAction(GTIntentService.ACTION_NOTIFICATION)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "t1").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m1")
                .putExtra(GTIntentService.EXTRA_TITLE, "设备离线").putExtra(GTIntentService.EXTRA_CONTENT, "鱼缸灯已离线"));
        TextView badge = messageTab.findViewById(R.id.tv_tab_badge);
        // The tab reloads from the server, so both messages appear and the badge counts 2.
        app.waitUntil("the tab's list and badge", () -> listed.getCount() == 2 && badge.getVisibility() == View.VISIBLE
                && "2".equals(badge.getText().toString()));
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("设备离线", shown.extras.getString(Notification.EXTRA_TITLE));

        // The person taps it: the tap comes back to the push service, which opens the messages.
        shown.contentIntent.send();
        // The notification's pending intent starts the push service. The recorded start is taken
        // and handled here, the same way a real tap would reach it.
        push(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        RecentContactsActivity messages = app.next(RecentContactsActivity.class);
        LinearLayout body = messages.findViewById(R.id.ll_body);
        // The message pushed last is listed first.
        app.waitUntil("the messages", () -> titles(messages).equals(Arrays.asList("设备离线", "换水提醒")));
        // After opening the list, the server should hold no message with isRead "0". The lambda
        // cannot throw a checked exception, so a failed API call becomes an AssertionError.
        app.waitUntil("marked read", () -> {
            try {
                return !app.api("pushListInf", "userId", userId, "offset", "0", "count", "10").contains("\"isRead\":\"0\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ((LinearLayout) body.getChildAt(0)).findViewById(R.id.ll_item).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        app.waitUntil("one message left", () -> titles(messages).equals(Arrays.asList("换水提醒")));

        // A message to all, on the messages tab, opens its page.
        app.server.pushMessage(userId, "all_push", "新品上架", "水族新品", "http://127.0.0.1/news/1");
        push(new Intent(c, IIntentService.class).setAction(GTIntentService.ACTION_NOTIFICATION)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "t2").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m2")
                .putExtra(GTIntentService.EXTRA_TITLE, "新品上架").putExtra(GTIntentService.EXTRA_CONTENT, "水族新品"));
        // The tab now lists the remaining message plus the new one, with the new one at the top.
        app.waitUntil("the messages tab", () -> listed.getCount() == 2
                && "新品上架".equals(((PushMessage) listed.getItemAtPosition(0)).pushTitle));
        listed.performItemClick(null, 0, 0);
        WebViewMessageActivity page = app.next(WebViewMessageActivity.class);
        assertEquals("新品上架", page.getIntent().getStringExtra(WebViewMessageActivity.WEBVIEWTITLE));
        // The page shows the message's title and loads its link in the WebView.
        assertEquals("http://127.0.0.1/news/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void changeMyNicknameSignatureAndSex() throws Exception {
        loggedIn();
        MineActivity mine = app.launch(MineActivity.class);
        // A one-character nickname is refused locally before anything is sent.
        type(mine, R.id.et_username, "小");
        click(mine, R.id.bt_submit);
        assertEquals("昵称最少为两个字", lastToast());
        type(mine, R.id.et_username, "鱼友");
        type(mine, R.id.et_et, "爱养鱼");
        click(mine, R.id.bt_submit);
        toast("修改成功");
        // The server keeps both the new nickname and the signature.
        assertEquals("鱼友", userInfo().get("nickName").getAsString());
        assertEquals("爱养鱼", userInfo().get("signature").getAsString());

        // A fresh MineActivity, so the sex change starts from the saved profile.
        MineActivity again = app.launch(MineActivity.class);
        click(again, R.id.rl_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rl_woman).performClick();
        app.waitUntil("the sex", () -> "女".equals(((TextView) again.findViewById(R.id.tv_sex)).getText().toString()));
        // The server stores the chosen rl_woman option as userSex "0".
        assertEquals("0", userInfo().get("userSex").getAsString());
    }

    // A picked picture that the loader cannot read (here: gone from the phone) is refused with a message; the app goes on.
    @Test
    public void aHeadPictureThatCannotBeReadIsRefused() throws Exception {
        loggedIn();
        MineActivity mine = app.launch(MineActivity.class);
        // Creating and then deleting a temp file gives a path to a file that no longer exists.
        File gone = File.createTempFile("head", ".jpg");
        gone.delete();
        LocalMedia picked = new LocalMedia();
        picked.setPath(gone.getPath());
        picked.setRealPath(gone.getPath());
        // onActivityResult is called directly with the picker's request code and a one-item
        // selection, as the picture library would return it.
        mine.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(picked))));
        toast("图片格式不正确");
    }

    @Test
    public void sendFeedback() throws Exception {
        String userId = loggedIn();
        TellUSActivity tell = app.launch(TellUSActivity.class);
        click(tell, R.id.bt_login);
        assertEquals("请输入反馈内容", lastToast());
        type(tell, R.id.et_tellus, "水温显示不准");
        click(tell, R.id.bt_login);
        toast("反馈成功");
        // The test server records feedback as "userId: text", so this checks who sent it and what
        // was sent.
        assertEquals(userId + ": 水温显示不准", app.server.feedback().get(0));
    }

    @Test
    public void theVersionCheckThenAccountRemoval() throws Exception {
        loggedIn();
        MySettingActivity settings = app.launch(MySettingActivity.class);
        // An older version than this build's 1.0, with more parts, is not offered.
        app.server.releaseVersion("0.9.8", "旧版本", "http://127.0.0.1/app.apk");
        // Version 0.9.8 is not newer, so only the up-to-date toast shows.
        click(settings, R.id.rl_update);
        toast("您使用的是最新版本");

        // Version 1.1 is newer than 1.0, so a dialog offers it with its notes as the message.
        app.server.releaseVersion("1.1", "修复问题", "http://127.0.0.1/app.apk");
        click(settings, R.id.rl_update);
        app.waitUntil("the update dialog", () -> dialogSays("修复问题"));
        // The negative button turns the update down without downloading.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        click(settings, R.id.tv_exit);
        // The positive button confirms the removal. The server deletes the account, and a second
        // dialog announces it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitUntil("the removal", () -> dialogSays("账户注销成功，退出APP"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the announcement closes the app, and the saved isLogin flag is cleared.
        app.waitUntil("the app closed", settings::isFinishing);
        assertFalse(SPUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("isLogin", false));
        // The removed account can no longer log in: the server answers with result 202.
        assertTrue(app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1"))
                .contains("\"result\":202"));
    }

    // An update taken before the app may write its files asks for that access first; once given, one download shows.
    @Test
    public void anUpdateAsksForFileAccessThenDownloadsOnce() throws Exception {
        loggedIn();
        ShadowEnvironment.addExternalDir("sdcard");
        Context c = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager ops = shadowOf(c.getSystemService(AppOpsManager.class));
        // All-files access is set to ignored, so the app must ask for it before downloading.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, c.getApplicationInfo().uid, c.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        MySettingActivity settings = app.launch(MySettingActivity.class);
        // The download address points at the test server's own port.
        app.server.releaseVersion("1.1", "修复问题", "http://127.0.0.1:" + app.server.port() + "/app.apk");
        click(settings, R.id.rl_update);
        app.waitUntil("the update dialog", () -> dialogSays("修复问题"));
        // Accepting the update leads the app to open the system's all-files access screen for a
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitUntil("the request for file access", () -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", ask.intent.getAction());

        // Access is granted and then the screen returns RESULT_CANCELED. The download still
        // starts, so the app checks access again rather than trusting the result code.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, c.getApplicationInfo().uid, c.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        int downloads = 0;
        // Counts the showing dialogs that hold a progress bar. Exactly 1 means the download dialog
        // was not opened twice.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            downloads += d.isShowing() && d.findViewById(R.id.progess_bar) != null ? 1 : 0;
        }
        assertEquals(1, downloads);
    }

    // The settings' title tapped ten times opens the phone's details.
    @Test
    public void tenTapsOnTheSettingsTitleOpenThePhoneDetails() throws Exception {
        loggedIn();
        // The details page reads location and phone state, so both permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);
        MySettingActivity settings = app.launch(MySettingActivity.class);
        // Exactly ten taps on the title open PhoneInfoActivity.
        for (int i = 0; i < 10; i++) {
            click(settings, R.id.title_text);
        }
        PhoneInfoActivity info = app.next(PhoneInfoActivity.class);
        // The model line starts with its label, which shows the page filled in the device details.
        assertTrue(((TextView) info.findViewById(R.id.tvModel)).getText().toString().startsWith("设备型号"));
    }
}
