/*
 * Robolectric tests of LoadingActivity's routing. A first start shows a privacy dialog: agreeing
 * leads to WelcomeActivity and records the choice, while refusing finishes the app. With a saved
 * login, LoadingActivity logs in again and opens MainTabActivity. A saved password hash that no
 * longer matches opens LoginActivity, and a stopped server opens NoNetwork. Each test gets its own
 * server from AppDriver.
 */
package com.obtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.obtezo.AppDriver;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, start the app: LoadingActivity decides where a person lands. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** What a person who logged in before has on the phone. */
    private static void savedLogin(String phone, String password) {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        // Setting firstShowPrivacy skips the privacy dialog, the same flag that agreeing to the
        // dialog stores in the first test.
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", phone);
        // The stored password is an MD5 hash, matching what the login sends to the server.
        sp.putString("md5", MD5Util.GetMD5(password));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
    }

    @Test
    public void aFirstStartShowsThePrivacyDialogAndAgreeingGoesOnToWelcome() {
        app.launch(LoadingActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.pri_argree).performClick();
        app.next(WelcomeActivity.class);
        // Agreeing persists firstShowPrivacy, so the dialog is not shown on the next start.
        assertTrue(SPUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("firstShowPrivacy", false));
    }

    @Test
    public void refusingThePrivacyDialogLeavesTheApp() {
        LoadingActivity loading = app.launch(LoadingActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.pri_cancel).performClick();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void aSavedLoginLogsInAgainAndOpensTheMainScreen() throws Exception {
        app.api("register", "phoneNumber", "13800000001", "password", "secret1");
        savedLogin("13800000001", "secret1");
        app.launch(LoadingActivity.class);
        app.next(MainTabActivity.class);
        // Commons.USER is filled from the automatic login's reply.
        assertEquals("13800000001", Commons.USER.getPhoneNumber());
    }

    @Test
    public void aWrongSavedPasswordOpensLogin() throws Exception {
        app.api("register", "phoneNumber", "13800000002", "password", "secret1");
        // The saved hash is that of another password, so the server refuses the automatic login.
        savedLogin("13800000002", "changed");
        app.launch(LoadingActivity.class);
        app.next(LoginActivity.class);
    }

    @Test
    public void withTheServerDownItOpensNoNetwork() {
        // No account is registered here, because the server is stopped before the app can reach
        // it.
        savedLogin("13800000003", "secret1");
        app.server.stop();
        app.launch(LoadingActivity.class);
        app.next(NoNetwork.class);
    }
}
