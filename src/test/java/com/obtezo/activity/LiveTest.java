package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.obtezo.AppDriver;
import com.obtezo.basebean.LiveMessage;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.fragment.MessageFragment;
import com.obtezo.utils.Commons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The live tanks and the care shops: publishing stops at activation; watch, care shops, care reports, shop videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static final String OWNER = "13900000011", VIEWER = "13900000012", SHOP = "13900000013";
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
        String reply = app.api("register", "phoneNumber", phone, "password", "secret1");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("userId").getAsString();
    }

    private MainTabActivity logIn(String phone) {
        LoginActivity login = app.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.ct_check)).setChecked(true);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_psw, "secret1");
        click(login, R.id.bt_login);
        return app.next(MainTabActivity.class);
    }

    /** A camera that exists (inactive, as every camera of the stand-in) and is bound to the user. */
    private void boundCamera(String userId, String cameraId) throws Exception {
        app.server.makeCamera(cameraId);
        app.api("bindCamera", "cameraId", cameraId, "userId", userId);
    }

    private void toast(String text) {
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rooms each tab of the live list shows, by name. */
    private List<List<String>> tabs(LookFishListActivity list) {
        List<List<String>> tabs = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            AdapterView<?> grid = f.getView() == null ? null : f.getView().findViewById(R.id.gv_lookfish);
            if (grid == null) {
                continue;
            }
            List<String> rooms = new ArrayList<>();
            for (int i = 0; i < grid.getCount(); i++) {
                if (grid.getItemAtPosition(i) != null) {
                    rooms.add(((LiveRoomInfo) grid.getItemAtPosition(i)).roomName);
                }
            }
            tabs.add(rooms);
        }
        return tabs;
    }

    private void gold(String userId, String expected) {
        app.waitUntil("gold " + expected, () -> {
            try {
                return expected.equals(JsonParser.parseString(app.api("goldValue", "userId", userId))
                        .getAsJsonObject().getAsJsonObject("data").get("goldValue").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** My tank can go live only with an active camera: mine is not, so none is offered and nothing is published. */
    @Test
    public void publishingMyTankAsALiveRoomNeedsAnActiveCamera() throws Exception {
        boundCamera(register(OWNER), "7000001");
        logIn(OWNER);
        LookFishListActivity list = app.launch(LookFishListActivity.class);
        click(list, R.id.title_img_right);
        LookFishMineActivity mine = app.next(LookFishMineActivity.class);
        app.waitUntil("no room yet", () -> "提交".equals(text(mine, R.id.bt_submit)));
        click(mine, R.id.rl_camera);
        assertEquals("暂无可用摄像头", lastToast());
        click(mine, R.id.bt_submit);
        assertEquals("请至少选择一个摄像头", lastToast());
    }

    /** A viewer opens a room from the list, likes, comments (read back) and tips (refused without gold, then paid). */
    @Test
    public void watchARoomLikeCommentAndTip() throws Exception {
        String owner = register(OWNER);
        app.api("addLiveRoom", "userId", owner, "cameraId", "7000001", "roomName", "七彩缸", "roomDesc", "欢迎",
                "liveStatus", "1");
        String viewer = register(VIEWER);
        logIn(VIEWER);
        LookFishListActivity list = app.launch(LookFishListActivity.class);
        app.waitUntil("the room", () -> !tabs(list).isEmpty() && tabs(list).get(0).size() == 1);
        AdapterView<?> grid = list.findViewById(R.id.gv_lookfish);
        grid.performItemClick(null, 2, 0);
        LookFishMonitorActivity room = app.next(LookFishMonitorActivity.class);
        assertEquals("七彩缸", text(room, R.id.tv_roomName));

        click(room, R.id.sv_likes);
        app.waitUntil("the like", () -> "赞:1".equals(text(room, R.id.tv_likes)));

        TextView comment = room.findViewById(R.id.et_content);
        comment.setText("颜色真好看");
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        toast("提交成功");
        LookFishMonitorActivity reopened = app.launch(room.getIntent());
        ListView messages = reopened.findViewById(R.id.lv_listview);
        app.waitUntil("the comment read back", () -> messages.getCount() == 2
                && "颜色真好看".equals(((LiveMessage) messages.getItemAtPosition(1)).messageContent));

        click(reopened, R.id.iv_reward);
        toast("金币不足");
        app.server.earnGold(viewer, 12);
        click(reopened, R.id.iv_reward);
        toast("打赏成功 消耗10金币");
        assertEquals("赏:10", text(reopened, R.id.tv_reward));
        gold(viewer, "2.0");
        gold(owner, "10.0");
    }

    /** From the shop list, a shop is chosen to care for my tank; the next login still knows it. */
    @Test
    public void chooseACareShopFromTheShopList() throws Exception {
        app.server.makeShop(register(SHOP), "水族小店", SHOP_PHONE);
        register(VIEWER);
        logIn(VIEWER);
        ShopInfoListActivity shops = app.launch(ShopInfoListActivity.class);
        ListView rows = shops.findViewById(R.id.lv_listview);
        app.waitUntil("the shop", () -> rows.getCount() == 2);
        rows.performItemClick(null, 1, 0);
        ShopInfoActivity shop = app.next(ShopInfoActivity.class);
        assertEquals("水族小店", text(shop, R.id.tv_shopsName));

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
        type(choice, R.id.et_phone, "0512000");
        click(choice, R.id.bt_submit);
        toast("请输入正确的商户号码");
        type(choice, R.id.et_phone, SHOP_PHONE);
        click(choice, R.id.bt_submit);
        MyLookAtActivity mine = app.next(MyLookAtActivity.class);
        assertEquals("水族小店", text(mine, R.id.tv_name));

        ListView cameras = mine.findViewById(R.id.lv_listview);
        cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.sb_view).performClick();
        assertEquals("请先激活摄像头", lastToast());
        assertEquals("0", Commons.CAMERA.get(0).isLook);
    }

    /** The shop scores a watched tank and sends the report; the customer opens it from the messages. */
    @Test
    public void theShopSendsACareReportAndTheCustomerReadsIt() throws Exception {
        app.server.makeShop(register(SHOP), "水族小店", SHOP_PHONE);
        String customer = register(VIEWER);
        app.api("choiceShops", "userId", customer, "shopsPhone", SHOP_PHONE);
        app.api("onoffLook", "userId", customer, "cameraId", "7000002", "isLook", "1");

        logIn(SHOP);
        LookAtListActivity watched = app.launch(LookAtListActivity.class);
        ListView list = watched.findViewById(R.id.lv_listview);
        app.waitUntil("the customer's camera", () -> list.getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_camera).performClick();
        LookAtMonitorActivity monitor = app.next(LookAtMonitorActivity.class);
        click(monitor, R.id.rl_water_click);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_4)
                .performClick();
        type(monitor, R.id.et_suggest, "少喂一点");
        click(monitor, R.id.tv_report);
        LookAtReportActivity report = app.next(LookAtReportActivity.class);
        assertEquals("得分：30分", text(report, R.id.tv_score));
        assertEquals("少喂一点", text(report, R.id.tv_suggest));
        click(report, R.id.tv_submit);
        toast("发送成功");

        MainTabActivity main = logIn(VIEWER);
        ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildAt(MainTabActivity.TAB_MESSAGE).performClick();
        ListView pushed = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView().findViewById(R.id.lv_listview);
        app.waitUntil("the report message", () -> pushed.getCount() == 1);
        pushed.performItemClick(null, 0, 0);
        LookAtReportShareActivity read = app.next(LookAtReportShareActivity.class);
        assertEquals("得分：30分", text(read, R.id.tv_score));
        assertEquals("少喂一点", text(read, R.id.tv_suggest));
        assertEquals("水族小店", text(read, R.id.tv_name));
    }

    /** A video on a shop's page opens in the player with its address, and its click is counted. */
    @Test
    public void aShopVideoPlays() throws Exception {
        String shopUser = register(SHOP);
        app.server.makeShop(shopUser, "水族小店", SHOP_PHONE);
        app.api("createCommodity", "userId", shopUser, "shopsId", "1", "commodityName", "新到的鹦鹉鱼",
                "video", "http://127.0.0.1/video/parrot.mp4", "img", "parrot.jpg");
        register(VIEWER);
        logIn(VIEWER);
        ShopInfoListActivity shops = app.launch(ShopInfoListActivity.class);
        ListView rows = shops.findViewById(R.id.lv_listview);
        app.waitUntil("the shop", () -> rows.getCount() == 2);
        rows.performItemClick(null, 1, 0);
        ShopInfoActivity shop = app.next(ShopInfoActivity.class);
        AdapterView<?> videos = shop.findViewById(R.id.gv_video);
        app.waitUntil("the video", () -> videos.getCount() == 1);
        videos.performItemClick(null, 0, 0);
        PlayVideoActivity play = app.next(PlayVideoActivity.class);
        assertEquals("http://127.0.0.1/video/parrot.mp4",
                ((JCVideoPlayerStandard) play.findViewById(R.id.videoView)).url);
        app.waitUntil("the click counted", () -> ((ObtezoVideo) videos.getItemAtPosition(0)).click == 1);
    }
}
