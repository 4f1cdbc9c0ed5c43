/*
 * Runs each account job from its own screen through AppDriver, with a fresh server started before
 * every test and closed after it. Users are set up with app.api calls that go straight to the
 * server, and loggedIn also fills Commons as if the app had logged in. A test opens a screen with
 * launch, fills it with type and click, and waits for the next screen with next or for a toast
 * with waitUntil. Results are then checked on the server by logging in again and comparing result
 * codes, such as 100 for a match.
 */
package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.activity.wxapi.WXEntryActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.utils.Commons;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.UmengLoginImpl;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs, each run from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13900000001";
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Sends the MD5 of the password, as the login screen does, and returns only the result code:
     * 100 on success, 204 for a replaced password, 202 for a number that was changed away.
     */
    private int login(String phone, String password) throws Exception {
        return new Gson().fromJson(app.api("userLogin", "phoneNumber", phone, "password", MD5Util.GetMD5(password)),
                BaseBean.class).result;
    }

    /** A registered user, logged in as the app keeps it in memory. */
    private void loggedIn(String phone, String password) throws Exception {
        // register takes the plain password; only userLogin takes its MD5 hash.
        app.api("register", "phoneNumber", phone, "password", password);
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", phone, "password", MD5Util.GetMD5(password)),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        // Screens that need a user read Commons.USER and Commons.PHONE_NUM, so this stands in for
        // going through the login screen.
        Commons.USER = reply.data.getUser();
        Commons.PHONE_NUM = phone;
    }

    private void toast(String text) {
        // Polls until the latest toast is exactly this text, so an earlier toast still on show
        // does not count.
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** Asks for the text message's code on this screen and types in what the phone receives, at the country it shows. */
    private void typeSentCode(Activity screen, String phone) {
        // The code has been asked for once the button stops taking clicks; typing before that
        // could race the request.
        click(screen, R.id.tv_msgcode);
        app.waitUntil("the code", () -> !screen.findViewById(R.id.tv_msgcode).isClickable());
        String country = ((TextView) screen.findViewById(R.id.tv_country)).getText().toString();
        // The server keeps each sent code by dial code and number; for "中国 +86" the text after '+'
        // is "86".
        type(screen, R.id.et_messge, app.server.sentCode(country.substring(country.indexOf('+') + 1), phone));
    }

    /** Picks the country at this row of the list that the screen's country row opens. */
    private void chooseCountry(Activity screen, int row) {
        click(screen, R.id.rl_country);
        // The list fills after the screen opens, so the adapter is awaited before a row is
        // clicked.
        ListView list = app.next(CountryListActivity.class).findViewById(R.id.lv_listview);
        app.waitUntil("the countries", () -> list.getAdapter() != null);
        // The row is passed as both position and id, with no row view.
        list.performItemClick(null, row, row);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        LoginActivity login = app.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.ct_check)).setChecked(true);

        click(login, R.id.bt_login);
        // A missing phone number is refused before any request, so the toast is read at once
        // rather than awaited.
        assertEquals("请输入手机号", lastToast());

        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_psw, "wrong12");
        click(login, R.id.bt_login);
        // A wrong password is refused by the server, so its toast has to be awaited.
        toast("密码错误");

        type(login, R.id.et_psw, "secret1");
        click(login, R.id.bt_login);
        app.next(MainTabActivity.class);
        assertEquals(PHONE, Commons.USER.getPhoneNumber());
        // The new user has no devices, so the device list the login fills stays empty.
        assertTrue(Commons.DEVICE.isEmpty());
        // The login screen saves the password's MD5 under "md5" for later automatic logins.
        assertEquals(MD5Util.GetMD5("secret1"), SPUtil.getInstance(RuntimeEnvironment.getApplication()).getString("md5"));
        assertTrue(new UmengLoginImpl().isLogined(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerWithTheTextMessageCode() throws Exception {
        RegisteredActivity register = app.launch(RegisteredActivity.class);
        // Row 4 of the country list is 美国 +1, so the code is sent under dial code "1".
        chooseCountry(register, 4);
        assertEquals("美国 +1", ((TextView) register.findViewById(R.id.tv_country)).getText().toString());
        type(register, R.id.et_phone, PHONE);
        typeSentCode(register, PHONE);
        type(register, R.id.et_psw, "secret1");
        ((CheckBox) register.findViewById(R.id.ct_check)).setChecked(true);
        click(register, R.id.bt_submit);
        app.next(MainTabActivity.class);
        // 100 shows the account was created with the typed password.
        assertEquals(100, login(PHONE, "secret1"));
    }

    @Test
    public void recoverAForgottenPassword() throws Exception {
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        ForgetPSWActivity forget = app.launch(ForgetPSWActivity.class);
        // Row 0 is 中国 +86.
        chooseCountry(forget, 0);
        assertEquals("中国 +86", ((TextView) forget.findViewById(R.id.tv_country)).getText().toString());

        type(forget, R.id.et_phone, PHONE);
        typeSentCode(forget, PHONE);
        click(forget, R.id.bt_submit);
        ResetPSWActivity reset = app.next(ResetPSWActivity.class);
        type(reset, R.id.et_psw, "secret2");
        type(reset, R.id.et_confirmpsw, "secret2");
        click(reset, R.id.bt_submit);
        toast("重置密码成功");
        assertEquals(100, login(PHONE, "secret2"));
        // 204 shows the old password no longer works.
        assertEquals(204, login(PHONE, "secret1"));
    }

    @Test
    public void changePassword() throws Exception {
        loggedIn(PHONE, "secret1");
        ChangePSWActivity change = app.launch(ChangePSWActivity.class);
        type(change, R.id.et_oldpsw, "secret1");
        type(change, R.id.et_newpsw, "secret2");
        type(change, R.id.et_confirmpsw, "secret2");
        click(change, R.id.bt_submit);
        toast("修改密码成功");
        assertEquals(100, login(PHONE, "secret2"));
        assertEquals(204, login(PHONE, "secret1"));
    }

    @Test
    public void changePhoneNumber() throws Exception {
        loggedIn(PHONE, "secret1");
        ChangePhoneNumActivity check = app.launch(ChangePhoneNumActivity.class);
        // The current number is confirmed by its own code before ResetPhoneNumActivity asks for
        // the new number and its code.
        typeSentCode(check, PHONE);
        click(check, R.id.bt_submit);
        ResetPhoneNumActivity reset = app.next(ResetPhoneNumActivity.class);
        type(reset, R.id.et_phone, "13900000002");
        typeSentCode(reset, "13900000002");
        click(reset, R.id.bt_submit);
        toast("修改成功");
        assertEquals(100, login("13900000002", "secret1"));
        // 202 shows the old number no longer has an account.
        assertEquals(202, login(PHONE, "secret1"));
    }

    @Test
    public void weChatLoginThenBindAPhone() throws Exception {
        app.launch(LoginActivity.class);
        // The WeChat app is not here: the test hands WXEntryActivity the answer it would send.
        SendAuth.Resp answer = new SendAuth.Resp();
        // In the WeChat SDK, errCode 0 means the user agreed, and code is the authorization code
        // the app sends on to its server.
        answer.errCode = 0;
        answer.code = "auth-code-1";
        app.launch(WXEntryActivity.class).onResp(answer);

        // A WeChat user with no phone yet is asked to bind one; bt_submit goes on to binding.
        CheckBindPhoneActivity ask = app.next(CheckBindPhoneActivity.class);
        click(ask, R.id.bt_submit);
        BindPhoneActivity bind = app.next(BindPhoneActivity.class);
        type(bind, R.id.et_phone, PHONE);
        typeSentCode(bind, PHONE);
        type(bind, R.id.et_psw, "secret1");
        click(bind, R.id.bt_submit);
        toast("绑定成功");
        // Binding writes the new phone into the user the app keeps in memory.
        assertEquals(PHONE, Commons.USER.getPhoneNumber());
        assertEquals(100, login(PHONE, "secret1"));
    }

    @Test
    public void logInAgainAfterANetworkFailure() throws Exception {
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        // NoNetwork logs in again from the saved phoneNum and md5, so nothing is typed on this
        // screen.
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        NoNetwork noNetwork = app.launch(NoNetwork.class);
        click(noNetwork, R.id.bt_login);
        app.next(MainTabActivity.class);
        // Commons.USER is set only by that second login, since this test never logs in beforehand.
        assertNotNull(Commons.USER);
    }
}
