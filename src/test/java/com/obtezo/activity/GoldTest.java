/*
 * Tests of the sign-in, gold, coupon, fish doctor, level and news screens, driven through the app
 * in Robolectric against a test server that AppDriver runs. Setup starts the server, registers a
 * user and logs in once over the API to learn the userId, which later API calls need. start()
 * writes a saved login to preferences before launching LoadingActivity, and the tests expect
 * MainTabActivity as the next screen. Each test taps through screens, waits for a toast or for a
 * list to reach a row count, and then checks the gold balance by calling the server directly.
 */
package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.AppDriver;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.UserAsset;
import com.obtezo.fragment.GoldExpendRecordFragment;
import com.obtezo.fragment.GoldGetRecordFragment;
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

/** Sign-in and the golden egg, coupons, the fish doctor, gold records and news, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {

    /**
     * The same number is registered in setup and saved as phoneNum in start(), so the saved login
     * names the user who was registered.
     */
    private static final String PHONE = "13500000001";
    private final AppDriver app = new AppDriver();
    /**
     * Set in setup from the login reply; gold(), asset() calls and the server's seeding helpers
     * all take it.
     */
    private String userId;

    @Before
    public void startServer() throws Exception {
        app.startServer();
        app.api("register", "phoneNumber", PHONE, "password", "secret1");
        // The password goes over as its MD5, the same hash that start() saves under "md5".
        BaseBean<MyData> reply = new Gson().fromJson(
                app.api("userLogin", "phoneNumber", PHONE, "password", MD5Util.GetMD5("secret1")),
                new TypeToken<BaseBean<MyData>>() {}.getType());
        userId = reply.data.getUser().getUserId();
    }

    @After
    public void close() {
        app.close();
    }

    /** Starts the app with a saved login up to the main screen (its home tab shown). */
    private MainTabActivity start() {
        // Both stores are written before the launch, so the LoadingActivity started below finds
        // the saved login and the privacy and first-open flags already set.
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

    /** The discover tab's row opens this screen. */
    private <T extends Activity> T discover(int row, Class<T> screen) {
        MainTabActivity main = start();
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(MainTabActivity.TAB_DISCOVE).performClick();
        click(main, row);
        return app.next(screen);
    }

    /** The reply of a call as another phone would make it. */
    private BaseBean<UserAsset> asset(String method, String... fields) throws Exception {
        // Every reply is parsed as BaseBean<UserAsset>; callers read either result or
        // data.goldValue, whatever the method called.
        return new Gson().fromJson(app.api(method, fields), new TypeToken<BaseBean<UserAsset>>() {}.getType());
    }

    private float gold() throws Exception {
        return asset("goldValue", "userId", userId).data.goldValue;
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /**
     * Waits until the adapter is set and holds exactly this many rows; a list with more rows never
     * matches, and the wait fails.
     */
    private static ListView filled(AppDriver app, View root, int rows) {
        ListView list = root.findViewById(R.id.lv_listview);
        app.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The text a row of the list shows in this view. */
    private static String row(ListView list, int position, int id) {
        // Passing a null convertView builds a fresh row view, so a row's text can be read even
        // when the row was never laid out on screen.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void signInTodayEarnsGoldOnce() throws Exception {
        click(start(), R.id.iv_sign);
        SignActivity sign = app.next(SignActivity.class);
        click(sign, R.id.bt_sign);
        app.waitUntil("signed in", () -> sign.findViewById(R.id.bt_sign_finish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sign.findViewById(R.id.bt_sign).getVisibility());
        assertEquals(1f, gold(), 0f);
        // A second sign-in made over the API is refused with result 101, and the balance stays at
        // 1, so the gold is earned only once a day.
        assertEquals(101, asset("signin", "userId", userId).result);
        assertEquals(1f, gold(), 0f);
        click(sign, R.id.title_text_right);
        MyGoldTasksActivity tasks = app.next(MyGoldTasksActivity.class);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tv_everyDaySignin_finish).getVisibility());
        assertEquals("1/5", ((TextView) tasks.findViewById(R.id.tv_everyDay)).getText().toString());
    }

    @Test
    public void theSeventhDayOpensTheGoldenEggOnce() throws Exception {
        // Six earlier days are signed in, so today's tap is the seventh and brings up the golden
        // egg dialog.
        app.server.signedInBefore(userId, 6);
        click(start(), R.id.iv_sign);
        SignActivity sign = app.next(SignActivity.class);
        click(sign, R.id.bt_sign);
        app.waitUntil("the golden egg", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_open) != null);
        Dialog egg = ShadowDialog.getLatestDialog();
        egg.findViewById(R.id.bt_open).performClick();
        TextView won = egg.findViewById(R.id.tv_gold);
        app.waitUntil("the egg's gold", () -> won.getText().toString().contains("个金币"));
        // The prize is taken to be the balance minus 7; for a balance of 12.0 it is 5.0, and
        // because it is a Float the expected text reads "[5.0个金币]".
        Float prize = gold() - 7;
        assertTrue(won.getText().toString().contains("[" + prize + "个金币]"));
        // Hitting the egg again over the API returns 101, so the egg opens once.
        assertEquals(101, asset("hitGoldenEgg", "userId", userId).result);
    }

    @Test
    public void exchangeACouponForGold() throws Exception {
        // The first coupon costs 30 and the second 1000, against a balance of 50; the row shows
        // the first value 5, and 50 − 30 leaves 20.
        app.server.makeCoupon(5, 30);
        app.server.makeCoupon(10, 1000);
        app.server.earnGold(userId, 50);
        GoldExchangeActivity exchange = discover(R.id.rl_gold, GoldExchangeActivity.class);
        ListView offers = filled(app, exchange.getWindow().getDecorView(), 2);

        // Row 1 is the 1000-gold coupon, which the balance cannot cover, so the app reports too
        // little gold and stays on the offers.
        offers.performItemClick(null, 1, 1);
        click(app.next(GoldCouponActivity.class), R.id.bt_submit);
        toast("金币不足");

        offers.performItemClick(null, 0, 0);
        click(app.next(GoldCouponActivity.class), R.id.bt_submit);
        GoldCouponListActivity bought = app.next(GoldCouponListActivity.class);
        ListView records = filled(app, bought.getWindow().getDecorView(), 1);
        assertEquals("5", row(records, 0, R.id.tv_moneyValue));
        assertEquals(20f, gold(), 0f);
    }

    @Test
    public void askTheFishDoctorPayingGold() throws Exception {
        // The rl_center choice is refused with 15 gold, and the rl_left choice goes through; the
        // question text typed earlier is kept between the two submits.
        app.server.earnGold(userId, 15);
        FishDoctorActivity doctor = discover(R.id.rl_fishdoctor, FishDoctorActivity.class);
        type(doctor, R.id.ed_content, "鱼不吃食怎么办");
        click(doctor, R.id.rl_center);
        click(doctor, R.id.bt_submit);
        toast("金币不足");
        click(doctor, R.id.rl_left);
        click(doctor, R.id.bt_submit);
        toast("提交成功");
        toast("+5.0金币");
        // The balance ends at 10 from the 15 given, after both the question's cost and the reward
        // toast seen above.
        assertEquals(10f, gold(), 0f);
    }

    @Test
    public void myGoldListsWhatWasEarnedAndSpent() throws Exception {
        app.server.earnGold(userId, 15);
        // The question is paid for over the API, so the spent list has one record to show before
        // the screen opens.
        asset("payTourQuestion", "userId", userId, "question", "水发白", "payTourType", "0");
        click(start(), R.id.iv_gold);
        MyGoldActivity myGold = app.next(MyGoldActivity.class);
        View got = null, spent = null;
        // Both record fragments are attached at once, so each view is found by the fragment's
        // class rather than by the tab shown.
        for (Fragment f : myGold.getSupportFragmentManager().getFragments()) {
            got = f instanceof GoldGetRecordFragment ? f.getView() : got;
            spent = f instanceof GoldExpendRecordFragment ? f.getView() : spent;
        }
        assertEquals("+15", row(filled(app, got, 1), 0, R.id.tv_value));
        ((TabLayout) myGold.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView expend = filled(app, spent, 1);
        assertEquals("鱼医生提问", row(expend, 0, R.id.tv_ramark));
        assertEquals("-10", row(expend, 0, R.id.tv_value));
    }

    @Test
    public void myLevelShowsItsNameAndTheRulesThatEarnExperience() {
        click(start(), R.id.tv_level);
        MyLevelValueActivity level = app.next(MyLevelValueActivity.class);
        assertEquals("鱼苗", ((TextView) level.findViewById(R.id.tv_levelName)).getText().toString());
        ListView rules = level.findViewById(R.id.lv_levelRule);
        // Exactly two level rules are expected from the server, and the first one is for binding a
        // device.
        app.waitUntil("the rules", () -> rules.getAdapter() != null && rules.getAdapter().getCount() == 2);
        assertEquals("绑定设备", row(rules, 0, R.id.tv_ruleName));
    }

    @Test
    public void readingNewsCountsTheClick() throws Exception {
        app.server.makeNews("换水的学问", "换水多少看鱼缸的大小。");
        click(start(), R.id.iv_info);
        InformationListActivity news = app.next(InformationListActivity.class);
        ListView list = filled(app, news.getWindow().getDecorView(), 2);
        // Position 1 is the news made in this test, as the title extra checked below confirms.
        list.performItemClick(null, 1, 0);
        WebViewMessageActivity page = app.next(WebViewMessageActivity.class);
        assertEquals("换水的学问", page.getIntent().getStringExtra(WebViewMessageActivity.WEBVIEWTITLE));
        // The row shows a click count of 1 right after the tap, before the server's own count is
        // checked.
        assertEquals("1", row(list, 1, R.id.tv_clickNum));
        toast("+2.0金币");
        assertEquals(2f, gold(), 0f);
        // The server is polled until its news list carries clickNum 1; the API call throws a
        // checked exception, so it is wrapped in an AssertionError inside the lambda.
        app.waitUntil("the click counted", () -> {
            try {
                return app.api("informations", "userId", userId, "offset", "0", "pageSize", "10")
                        .contains("\"clickNum\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
