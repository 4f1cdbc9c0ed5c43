/*
 * Robolectric tests of live tanks and care shops, driven through AppDriver against its test
 * server. The helpers register accounts over the API, log in through LoginActivity's form, bind
 * server-made cameras, and open MonitorActivity from the home camera list. Each test first sets up
 * the server (activated cameras, shops, gold, commodities) and then drives screens by clicks and
 * typed text. It waits with app.waitUntil for asynchronous replies and checks both the screen and
 * server state read back through app.api. Results from activities outside the app are faked with
 * receiveResult or read from the intents it started. Several tests log in as two accounts in turn,
 * and Commons static fields hold what the last login loaded.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.obtezo.AppDriver;
import com.obtezo.basebean.LiveMessage;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.basebean.LookCamera;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.fragment.MessageFragment;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The live tanks and the care shops: publishing, watching and caring need an activated camera; care shops, shop videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Three separate accounts: the tank owner, the viewer who is also the care-shop customer, and
     * the shop. Each test registers only the ones it needs.
     */
    private static final String OWNER = "13900000011", VIEWER = "13900000012", SHOP = "13900000013";
    /**
     * The shop's number. It is given to makeShop and typed when a customer joins the shop by
     * number.
     */
    private static final String SHOP_PHONE = "051288886666";
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** Registers the phone and gives its userId. */
    private String register(String phone) throws Exception {
        // The reply is JSON with the new id under data.userId. Any other shape, such as a refused
        // duplicate registration, throws here.
        String reply = app.api("register", "phoneNumber", phone, "password", "secret1");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("userId").getAsString();
    }

    private MainTabActivity logIn(String phone) {
        // A fresh LoginActivity is launched each time, so calling logIn again switches accounts
        // within one test.
        LoginActivity login = app.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.ct_check)).setChecked(true);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_psw, "secret1");
        click(login, R.id.bt_login);
        return app.next(MainTabActivity.class);
    }

    /** A camera that exists (inactive unless the test says it was activated before) and is bound to the user. */
    private void boundCamera(String userId, String cameraId) throws Exception {
        app.server.makeCamera(cameraId);
        app.api("bindCamera", "cameraId", cameraId, "userId", userId);
    }

    private void toast(String text) {
        // The toast appears only after an asynchronous reply, so the test polls lastToast until it
        // equals the expected text.
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** HOME's first camera opened: its monitor, where the live rooms are reached. */
    private MonitorActivity monitor(MainTabActivity main) {
        // The camera list fills from the server. The test waits for at least one row and then
        // opens row 0, the first camera bound.
        ListView cameras = main.findViewById(R.id.lv_camera);
        app.waitUntil("the camera list", () -> cameras.getAdapter() != null && cameras.getAdapter().getCount() > 0);
        cameras.performItemClick(null, 0, 0);
        return app.next(MonitorActivity.class);
    }

    /** What the app started last outside itself: the phone's picker or cropper, or WeChat, none of which is here. */
    private static Intent startedOutside() {
        // Each call takes the oldest activity start not yet read. Two calls in a row therefore
        // yield the picker and then the cropper, in the order the app started them.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list in the dialog shown last. */
    private static ListView dialogList() {
        // Expects a dialog to have been shown. With none, this throws a NullPointerException
        // rather than returning null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(R.id.lv_listview);
    }

    /** Opens the main screen's tab. */
    private static void tab(MainTabActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
    }

    /** The view of the main screen's fragment of this class. */
    private static View fragment(MainTabActivity main, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of cls in the manager's order. It returns null
        // when no such fragment exists, and also when it has no view yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Job 46: the owner puts a tank live with a cover; another user watches, likes, tips and comments. */
    @Test
    public void aLiveTankIsWatchedLikedTippedAndCommented() throws Exception {
        // Both cameras count as activated before binding. Only activated cameras can publish or
        // watch.
        app.server.activatedBefore("7000001");
        app.server.activatedBefore("7000002");
        boundCamera(register(OWNER), "7000001");
        String viewer = register(VIEWER);
        boundCamera(viewer, "7000002");
        // The viewer starts with 30 gold. The one tip below costs 10, which leaves the 20 checked
        // later.
        app.server.earnGold(viewer, 30);

        // The owner's monitor leads to the owner's own room page through iv_mylookfish.
        click(monitor(logIn(OWNER)), R.id.iv_mylookfish);
        LookFishMineActivity mine = app.next(LookFishMineActivity.class);
        app.waitUntil("no room yet", () -> "提交".equals(text(mine, R.id.bt_submit)));
        // The cover: a photo picked from the gallery, then cropped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(mine, R.id.iv_display);
        // Picks the rl_man option of the source dialog the cover tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_man).performClick();
        // First result: the picker returns an image content URI, which leads the app to start the
        // cropper.
        shadowOf(mine).receiveResult(startedOutside(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Second result: the cropper hands back a 320x180 bitmap in the "data" extra, which
        // becomes the cover.
        shadowOf(mine).receiveResult(startedOutside(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)));
        click(mine, R.id.rl_camera);
        // Picks the first camera in the chooser dialog that rl_camera opened.
        dialogList().performItemClick(null, 0, 0);
        type(mine, R.id.et_roomName, "我的鱼缸");
        type(mine, R.id.et_roomDesc, "红绿灯");
        click(mine, R.id.sb_sb);
        click(mine, R.id.bt_submit);
        toast("提交成功");

        // The viewer logs in, which replaces the owner's session, and opens the room list from its
        // own monitor.
        click(monitor(logIn(VIEWER)), R.id.iv_lookfish);
        LookFishListActivity list = app.next(LookFishListActivity.class);
        // The three tabs of the room list each have their own grid. The grids are kept so the room
        // can be reopened from the first tab later.
        AdapterView<?>[] grids = new AdapterView<?>[3];
        for (int i = 0; i < 3; i++) {
            // Fragments are taken by their index in the manager, which is expected to match the
            // three tabs.
            View tab = list.getSupportFragmentManager().getFragments().get(i).getView();
            grids[i] = tab.findViewById(R.id.gv_lookfish);
            AdapterView<?> grid = grids[i];
            // The two columns of the banner come first.
            app.waitUntil("the room in tab " + i, () -> grid.getCount() == 3);
            // With two banner cells first, the only room sits at position 2, so a count of 3 means
            // it has loaded.
            assertEquals("我的鱼缸", ((LiveRoomInfo) grid.getItemAtPosition(2)).roomName);
        }
        grids[0].performItemClick(null, 2, 0);
        LookFishMonitorActivity room = app.next(LookFishMonitorActivity.class);
        ListView messages = room.findViewById(R.id.lv_listview);
        // Row 0 of the message list is the room's header, holding the player, the like, tip and
        // comment controls.
        View head = messages.getAdapter().getView(0, null, messages);
        // iv_stop becomes visible once the live view is playing.
        app.waitUntil("the live view", () -> head.findViewById(R.id.iv_stop).getVisibility() == View.VISIBLE);

        head.findViewById(R.id.sv_likes).performClick();
        // The like count is refreshed from the server, so the test waits for it to read 1.
        app.waitUntil("the like", () -> "赞:1".equals(((TextView) head.findViewById(R.id.tv_likes)).getText().toString()));
        head.findViewById(R.id.iv_reward).performClick();
        toast("打赏成功 消耗10金币");
        assertEquals("赏:10", ((TextView) head.findViewById(R.id.tv_reward)).getText().toString());
        // 30 gold minus the 10-gold tip leaves 20 on the server.
        assertEquals(20, JsonParser.parseString(app.api("goldValue", "userId", viewer)).getAsJsonObject()
                .getAsJsonObject("data").get("goldValue").getAsInt());

        TextView comment = head.findViewById(R.id.et_content);
        // Enter with an empty field should only show the prompt toast and send nothing.
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入内容", lastToast());
        comment.setText("好漂亮");
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A count of 2 is the header plus the one comment just sent.
        app.waitUntil("the comment shown", () -> messages.getCount() == 2);

        // Opened again, the room reads back its comment and its tip.
        grids[0].performItemClick(null, 2, 0);
        LookFishMonitorActivity again = app.next(LookFishMonitorActivity.class);
        ListView read = again.findViewById(R.id.lv_listview);
        app.waitUntil("the comment", () -> read.getCount() == 2);
        // In the reopened room, index 1 is the first message after the header.
        assertEquals("好漂亮", ((LiveMessage) read.getItemAtPosition(1)).messageContent);
        // The room's total tips on the server equal the single 10-gold tip.
        assertEquals(10, JsonParser.parseString(app.api("liveRooms", "userId", viewer, "orderType", "1")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("totalGoldValue").getAsInt());
    }

    /** Job 47: only the activated camera is offered, and a room without a cover is refused. */
    @Test
    public void publishingMyTankOffersOnlyActivatedCamerasAndNeedsACover() throws Exception {
        // Only 7000001 is activated. 7000002 is bound too but stays inactive.
        app.server.activatedBefore("7000001");
        String owner = register(OWNER);
        boundCamera(owner, "7000001");
        boundCamera(owner, "7000002");
        click(monitor(logIn(OWNER)), R.id.iv_mylookfish);
        LookFishMineActivity mine = app.next(LookFishMineActivity.class);
        app.waitUntil("no room yet", () -> "提交".equals(text(mine, R.id.bt_submit)));
        click(mine, R.id.rl_camera);
        ListView offered = dialogList();
        // Only one camera is offered, even though two are bound.
        assertEquals(1, offered.getCount());
        assertEquals("7000001", ((Camera) offered.getItemAtPosition(0)).cameraId);
        offered.performItemClick(null, 0, 0);
        type(mine, R.id.et_roomName, "我的鱼缸");
        type(mine, R.id.et_roomDesc, "红绿灯");
        click(mine, R.id.sb_sb);
        click(mine, R.id.bt_submit);
        // Submitting without a cover is refused locally.
        assertEquals("请选择图片之后上传", lastToast());
        // The server still has no room for the owner: data is null.
        assertTrue(app.api("getLiveRoomInfo", "userId", owner).contains("\"data\":null"));
    }

    /** My tank can go live only with an active camera: mine is not, so none is offered and nothing is published. */
    @Test
    public void publishingMyTankAsALiveRoomNeedsAnActiveCamera() throws Exception {
        // Without activatedBefore the bound camera is inactive.
        boundCamera(register(OWNER), "7000001");
        logIn(OWNER);
        // The owner's room page is reached here from the list's title button, not from the
        // monitor.
        LookFishListActivity list = app.launch(LookFishListActivity.class);
        click(list, R.id.title_img_right);
        LookFishMineActivity mine = app.next(LookFishMineActivity.class);
        app.waitUntil("no room yet", () -> "提交".equals(text(mine, R.id.bt_submit)));
        click(mine, R.id.rl_camera);
        // Opening the camera chooser with no active camera shows a toast instead of a list.
        assertEquals("暂无可用摄像头", lastToast());
        click(mine, R.id.bt_submit);
        // Submitting with no camera chosen is refused.
        assertEquals("请至少选择一个摄像头", lastToast());
    }

    /** From the shop list, a shop is chosen to care for my tank; the next login still knows it. */
    @Test
    public void chooseACareShopFromTheShopList() throws Exception {
        // The shop account is registered and then turned into a shop named for the test.
        app.server.makeShop(register(SHOP), "水族小店", SHOP_PHONE);
        register(VIEWER);
        logIn(VIEWER);
        ShopInfoListActivity shops = app.launch(ShopInfoListActivity.class);
        ListView rows = shops.findViewById(R.id.lv_listview);
        // Two rows are expected with only one shop made, and the shop sits at position 1.
        app.waitUntil("the shop", () -> rows.getCount() == 2);
        rows.performItemClick(null, 1, 0);
        ShopInfoActivity shop = app.next(ShopInfoActivity.class);
        assertEquals("水族小店", text(shop, R.id.tv_shopsName));

        // rl_right asks for confirmation, and the positive button makes this the care shop and
        // opens MyLookAtActivity.
        click(shop, R.id.rl_right);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyLookAtActivity mine = app.next(MyLookAtActivity.class);
        assertEquals("水族小店", text(mine, R.id.tv_name));
        // The next login knows the care shop.
        Commons.SHOP2 = null;
        logIn(VIEWER);
        assertEquals("水族小店", Commons.SHOP2.shopsName);
    }

    /** A shop is joined by its number; letting it watch my camera asks for the camera's activation first. */
    @Test
    public void joinACareShopByItsNumberButMyInactiveCameraIsNotLetIn() throws Exception {
        app.server.makeShop(register(SHOP), "水族小店", SHOP_PHONE);
        boundCamera(register(VIEWER), "7000001");
        logIn(VIEWER);
        ChoiceShopNumActivity choice = app.launch(ChoiceShopNumActivity.class);
        // A number that is not the shop's is refused with a toast, and the screen stays open.
        type(choice, R.id.et_phone, "0512000");
        click(choice, R.id.bt_submit);
        toast("请输入正确的商户号码");
        type(choice, R.id.et_phone, SHOP_PHONE);
        click(choice, R.id.bt_submit);
        MyLookAtActivity mine = app.next(MyLookAtActivity.class);
        assertEquals("水族小店", text(mine, R.id.tv_name));

        ListView cameras = mine.findViewById(R.id.lv_listview);
        // The first camera's sb_view switch asks to let the shop watch it. The camera is inactive,
        // so the app refuses and isLook stays "0" in Commons.CAMERA.
        cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.sb_view).performClick();
        assertEquals("请先激活摄像头", lastToast());
        assertEquals("0", Commons.CAMERA.get(0).isLook);
    }

    /** Job 49: the care shop watches the camera its customer lets it, and reports; the customer reads and shares it. */
    @Test
    public void aCareShopWatchesMyCameraAndSendsAReport() throws Exception {
        // The camera is activated this time, so letting the shop watch it succeeds.
        app.server.activatedBefore("7000001");
        app.server.makeShop(register(SHOP), "水族小店", SHOP_PHONE);
        String customer = register(VIEWER);
        app.api("updateUser", "userId", customer, "nickName", "小王");
        // The care shop is chosen over the API, so this test needs no shop-choosing screens.
        app.api("choiceShops", "userId", customer, "shopsPhone", SHOP_PHONE);
        boundCamera(customer, "7000001");

        MainTabActivity main = logIn(VIEWER);
        tab(main, MainTabActivity.TAB_MINE);
        click(main, R.id.rl_mylookat);
        MyLookAtActivity mine = app.next(MyLookAtActivity.class);
        ListView cameras = mine.findViewById(R.id.lv_listview);
        cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.sb_view).performClick();
        // isLook turns to "1" only after the server accepts.
        app.waitUntil("the shop lets in", () -> "1".equals(Commons.CAMERA.get(0).isLook));

        // The shop logs in, which replaces the customer's session.
        main = logIn(SHOP);
        tab(main, MainTabActivity.TAB_DISCOVE);
        click(main, R.id.rl_businesses);
        ShopActivity shop = app.next(ShopActivity.class);
        // rl_shopinfo shows once the shop's details have loaded for this certified shop.
        app.waitUntil("the certified shop", () -> shop.findViewById(R.id.rl_shopinfo).getVisibility() == View.VISIBLE);
        click(shop, R.id.rl_lookat_adm);
        LookAtListActivity looked = app.next(LookAtListActivity.class);
        ListView rows = looked.findViewById(R.id.lv_listview);
        app.waitUntil("the customer's camera", () -> rows.getCount() == 1);
        // The row shows the customer's nickname set over the API above.
        assertEquals("小王", ((LookCamera) rows.getItemAtPosition(0)).nickName);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_camera).performClick();
        LookAtMonitorActivity watch = app.next(LookAtMonitorActivity.class);
        app.waitUntil("the live view", () -> watch.findViewById(R.id.iv_stop).getVisibility() == View.VISIBLE);
        click(watch, R.id.rl_water_click);
        // rl_water_click opens a popup. Choosing its rl_4 entry is what the report later scores as
        // 30 and the share page shows as +30.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_4).performClick();
        type(watch, R.id.et_suggest, "少喂一点");
        click(watch, R.id.tv_report);
        LookAtReportActivity report = app.next(LookAtReportActivity.class);
        // The report is built from the choice and the suggestion entered above.
        assertEquals("得分：30分", text(report, R.id.tv_score));
        click(report, R.id.tv_submit);
        toast("发送成功");

        // The customer logs in again and finds the report as the single message on the messages
        // tab.
        main = logIn(VIEWER);
        tab(main, MainTabActivity.TAB_MESSAGE);
        ListView pushed = fragment(main, MessageFragment.class).findViewById(R.id.lv_listview);
        app.waitUntil("the report's message", () -> pushed.getCount() == 1);
        pushed.performItemClick(null, 0, 0);
        LookAtReportShareActivity read = app.next(LookAtReportShareActivity.class);
        assertEquals("水族小店", text(read, R.id.tv_name));
        assertEquals("少喂一点", text(read, R.id.tv_suggest));
        assertEquals("+30", text(read, R.id.tv_water_right));
        click(read, R.id.tv_submit);
        // WeChat is not here: what the app hands it is the report's suggestion.
        Intent shared = startedOutside();
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        assertEquals("少喂一点", new SendMessageToWX.Req(shared.getExtras()).message.description);
    }

    /** A video on a shop's page opens in the player with its address, and its click is counted. */
    @Test
    public void aShopVideoPlays() throws Exception {
        String shopUser = register(SHOP);
        app.server.makeShop(shopUser, "水族小店", SHOP_PHONE);
        // The commodity carries a video address under the test server's loopback host.
        app.api("createCommodity", "userId", shopUser, "shopsId", "1", "commodityName", "新到的鹦鹉鱼",
                "video", "http://127.0.0.1/video/parrot.mp4", "img", "parrot.jpg");
        register(VIEWER);
        logIn(VIEWER);
        ShopInfoListActivity shops = app.launch(ShopInfoListActivity.class);
        ListView rows = shops.findViewById(R.id.lv_listview);
        // As in chooseACareShopFromTheShopList, two rows are expected and the shop is at position
        // 1.
        app.waitUntil("the shop", () -> rows.getCount() == 2);
        rows.performItemClick(null, 1, 0);
        ShopInfoActivity shop = app.next(ShopInfoActivity.class);
        AdapterView<?> videos = shop.findViewById(R.id.gv_video);
        app.waitUntil("the video", () -> videos.getCount() == 1);
        // Opening the video should start the player with the commodity's address.
        videos.performItemClick(null, 0, 0);
        PlayVideoActivity play = app.next(PlayVideoActivity.class);
        assertEquals("http://127.0.0.1/video/parrot.mp4",
                ((JCVideoPlayerStandard) play.findViewById(R.id.videoView)).url);
        // The item's click count becomes 1 once the server has counted the play.
        app.waitUntil("the click counted", () -> ((ObtezoVideo) videos.getItemAtPosition(0)).click == 1);
    }
}
