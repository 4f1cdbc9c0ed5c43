package com.obtezo.activity;

import static com.obtezo.AppDriver.click;
import static com.obtezo.AppDriver.lastToast;
import static com.obtezo.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.obtezo.AppDriver;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.utils.Commons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The live tanks and the care shops: publishing and letting a shop watch stop at activation; care shops, shop videos. */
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
