/*
 * Robolectric tests of the main screen, driven through AppDriver against its test server. Before
 * each test the setup registers PHONE and logs in over the API to get the user's id. start then
 * writes a saved login into the preferences and launches LoadingActivity, which carries the person
 * on to MainTabActivity. Each test changes tabs or taps list items and uses app.waitUntil for
 * server-fed content before it checks which activity, fragment or dialog comes next. The server is
 * closed after every test.
 */
package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.fragment.MessageFragment;
import com.obtezo.fragment.MineFragment;
import com.obtezo.utils.AppUtil;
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

/** HOME: the main screen's four tabs after login, and the extras its callers hand it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The number that setup registers and start writes as the saved login. The two must match for
     * LoadingActivity's automatic login to succeed.
     */
    private static final String PHONE = "13600000001";
    private final AppDriver app = new AppDriver();
    /**
     * Set by startServer from the login reply. Tests use it for API calls made on this user's
     * behalf, such as binding a device or renaming the user.
     */
    private String userId;

    @Before
    public void startServer() throws Exception {
        app.startServer();
        // Registration has to come before the login below. The login sends the MD5 of the
        // password, the same hash that start later saves under "md5".
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        // A failed login leaves reply.data without a user, so setup fails here before any test
        // runs.
        userId = reply.data.getUser().getUserId();
    }

    @After
    public void close() {
        app.close();
    }

    /** Starts the app with a saved login (and the extras a push hands LoadingActivity) up to the main screen. */
    private MainTabActivity start(String... extras) {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        // These are the same keys LoadingActivityTest's savedLogin writes. With firstShowPrivacy
        // set, the first-start privacy dialog is skipped and the saved credentials are used.
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", PHONE);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        Intent intent = new Intent(c, LoadingActivity.class);
        // Extras come in name, value pairs. For example, start("jpush", "1") puts the single extra
        // jpush = "1". An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The extras go on LoadingActivity's intent, not on the main screen's, because that is
        // where a tapped push enters the app.
        app.launch(intent);
        return app.next(MainTabActivity.class);
    }

    /**
     * index is one of MainTabActivity's TAB_ constants. It is the child's position inside the
     * ll_tabs bar.
     */
    private static View tab(MainTabActivity main, int index) {
        return ((android.view.ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index);
    }

    /**
     * Returns the first visible fragment in the manager's order, or null. The tests rely on the
     * selected tab's fragment being the only visible one.
     */
    private static Fragment shown(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The "found device" dialog, if it is the one shown. */
    private static Dialog foundDialog() {
        // The latest dialog can be any dialog the app showed. A missing or dismissed one yields
        // null, so waitUntil keeps polling.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView title = d.findViewById(R.id.txt_title);
        // A dialog without the txt_title view, or with another title, also yields null.
        return title != null && "发现设备".equals(title.getText().toString()) ? d : null;
    }

    @Test
    public void theHomeTabListsTheDevicesAndATapOpensTheControlScreen() throws Exception {
        // The device is created and bound on the server before start. The home list should then
        // load exactly one row.
        app.server.makeDevice("a0b1c2d3e4f6", "", 3, 3);
        app.api("bindDevice", "userId", userId, "mac", "a0b1c2d3e4f6");
        MainTabActivity main = start();
        ListView devices = main.findViewById(R.id.lv_device);
        // The adapter is attached only after the server's reply, so both the null check and the
        // count are needed.
        app.waitUntil("the device list", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // performItemClick with a null view and id 0 is enough to reach the list's item-click
        // listener for row 0.
        devices.performItemClick(null, 0, 0);
        app.next(MainThreeControlActivity.class);
    }

    @Test
    public void theTabsSwitchToDiscoverMessagesAndMe() throws Exception {
        // The nickname is set on the server before the app starts, so the Me tab has to read it
        // back rather than reuse a local value.
        app.api("updateUser", "userId", userId, "nickName", "小鱼");
        MainTabActivity main = start();
        tab(main, MainTabActivity.TAB_DISCOVE).performClick();
        // The Discover fragment's views belong to main's view tree, so click finds them through
        // main. Each entry should open its own screen.
        click(main, R.id.rl_fishdoctor);
        app.next(FishDoctorActivity.class);
        click(main, R.id.rl_businesses);
        app.next(ShopActivity.class);
        click(main, R.id.rl_goodslist);
        app.next(FishGoodsListActivity.class);

        tab(main, MainTabActivity.TAB_MESSAGE).performClick();
        assertTrue(shown(main) instanceof MessageFragment);
        tab(main, MainTabActivity.TAB_MINE).performClick();
        Fragment mine = shown(main);
        assertTrue(mine instanceof MineFragment);
        // The nickname arrives asynchronously, so the test polls. getView() is non-null here
        // because the fragment was found visible.
        app.waitUntil("the nickname", () -> "小鱼".equals(
                ((TextView) mine.getView().findViewById(R.id.tv_username)).getText().toString()));
    }

    @Test
    public void aSocketNearbyIsOfferedAgainAfterAnotherTab() throws Exception {
        // HOME offers a socket it hears over Bluetooth; after a visit to another tab it looks again and offers it again.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Grants every permission in AppUtil's Bluetooth list, so the home screen's nearby search
        // is not stopped by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtil.getBluePermissionList());
        BluetoothDevice socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:B1:C2:D3:E4:F5");
        shadowOf(socket).setName("obtezo-socket");
        // Hands the named device to BleManager, so the home screen's lookup can hear it.
        BleManager.getInstance().addDevice(new BleDevice(socket), data -> null);
        MainTabActivity main = start();
        app.waitUntil("the socket offered", () -> foundDialog() != null);
        // The first offer is kept so the later wait can tell a new dialog object apart from this
        // one.
        Dialog first = foundDialog();
        tab(main, MainTabActivity.TAB_DISCOVE).performClick();
        // Leaving the home tab dismisses the offer.
        assertFalse(first.isShowing());
        tab(main, MainTabActivity.TAB_HOME).performClick();
        // The wait needs a different Dialog instance from first, which shows that the home tab
        // searched again instead of showing the old dialog once more.
        app.waitUntil("the socket offered again", () -> foundDialog() != null && foundDialog() != first);
    }

    @Test
    public void aTappedPushOpensTheMessagesTab() {
        // jpush = "1" stands for a tapped push. The main screen should then open directly on the
        // messages tab, both showing its fragment and marking its tab view selected.
        MainTabActivity main = start("jpush", "1");
        assertTrue(shown(main) instanceof MessageFragment);
        assertTrue(tab(main, MainTabActivity.TAB_MESSAGE).isSelected());
    }

    @Test
    public void aTappedSplashAdOpensItsPage() {
        // start logs the user in and opens the main screen first. The second launch then simulates
        // a splash ad whose link was tapped.
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("adLink", "http://127.0.0.1/ad");
        app.launch(intent);
        WebViewMessageActivity page = app.next(WebViewMessageActivity.class);
        // The page receives the ad link unchanged in its URL extra.
        assertEquals("http://127.0.0.1/ad", page.getIntent().getStringExtra(WebViewMessageActivity.URL));
    }
}
