/*
 * Robolectric tests that drive the shop, member, goods-video, goods, dealer and brand screens
 * against a local server that AppDriver starts before each test and closes after it. Each test
 * seeds accounts and data through app.api and app.server, launches activities, and presses views.
 * Screen changes are followed with app.next and asynchronous results with waitUntil polling, so
 * asserts run only after replies have arrived. Helpers log a user in by filling the preferences
 * LoadingActivity reads, and build shops that are already approved; the tests then read the
 * session the app keeps in Commons.USER and Commons.SHOP.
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
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtezo.AppDriver;
import com.obtezo.basebean.ObtezoGoods;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.ShopsUser;
import com.obtezo.basebean.merchantList;
import com.obtezo.basebean.venderList;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;

/** The shop jobs: certify a shop, its members and goods videos, the goods lists, dealers and brands. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Built once per test instance; startServer and close bracket every test, so no server data
     * carries over between tests.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        app.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** Logs in as a person who logged in before: LoadingActivity logs in again and opens the main screen. */
    private String loggedIn(String phone) throws Exception {
        // The register reply is ignored here; approvedShop parses the same call when it needs the
        // user id before any login.
        app.api("register", "phoneNumber", phone, "password", "secret1");
        Context c = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.getInstance(c);
        // These flags make LoadingActivity skip the privacy prompt and first-open flow and log in
        // with the stored phone and password hash, which is why the password must match the one
        // registered above.
        sp.putBoolean("firstShowPrivacy", true);
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", phone);
        sp.putString("md5", MD5Util.GetMD5("secret1"));
        ConfigUtil.getInstance(c).putBoolean("IS_FirstOpen", true);
        ConfigUtil.getInstance(c).putBoolean("isLogin", true);
        // next waits for MainTabActivity, so Commons.USER has been filled by the login before the
        // user id is read from it.
        app.launch(LoadingActivity.class);
        app.next(MainTabActivity.class);
        return Commons.USER.getUserId();
    }

    /** A shop the owner certified and the stand-in's review approved; the owner logged in since. */
    private void approvedShop(String phone, String name) throws Exception {
        // The user id is read from the register reply's data object because the shop must be saved
        // under this user before anyone has logged in.
        String userId = new Gson().fromJson(app.api("register", "phoneNumber", phone, "password", "secret1"),
                com.google.gson.JsonObject.class).getAsJsonObject("data").get("userId").getAsString();
        app.api("saveShopsInfo", "userId", userId, "userName", "王老板", "shopsName", name, "shopsPhone", "0571-1234");
        // Approval happens before the owner's login, so the login that follows loads the shop as
        // already approved into Commons.SHOP, which later tests read for shopsId and userId.
        app.server.reviewShop("1", true, null);
        loggedIn(phone);
    }

    private static String text(Activity a, int id) {
        // Also works on EditText views, since EditText extends TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void toast(String text) {
        // Polls instead of asserting at once, for toasts that appear only after a server reply;
        // validation toasts are asserted directly after the click.
        app.waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** A picture on the phone, as the picker hands it back. */
    private static LocalMedia picture(String name) throws Exception {
        // Writes a real 80 by 50 PNG into the cache directory so the activity has a decodable file
        // at the path the picker result reports.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia m = new LocalMedia();
        m.setRealPath(f.getPath());
        return m;
    }

    @Test
    public void certifyAShopThenTheReviewShowsOnTheShopPage() throws Exception {
        loggedIn("13700000001");
        ShopActivity shop = app.launch(ShopActivity.class);
        // Before certification the members entry only shows a toast and opens nothing.
        click(shop, R.id.rl_vip_adm);
        assertEquals("请先完成商家认证", lastToast());

        click(shop, R.id.rl_shopscheck);
        ShopsCheckActivity check = app.next(ShopsCheckActivity.class);
        type(check, R.id.et_userName, "王老板");
        type(check, R.id.et_shopsName, "西湖水族");
        type(check, R.id.et_shopsPhone, "0571-1234");
        type(check, R.id.et_shopsAddress, "文三路1号");
        // The click is repeated on each poll until a dialog is showing, so a click that has no
        // effect yet is simply tried again.
        app.waitUntil("the regions", () -> {
            click(check, R.id.tv_city);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog regions = ShadowDialog.getLatestDialog();
        // Submits the region dialog with whatever it preselects; the later address assert checks
        // only the typed street because the region text is put in front of it.
        regions.findViewById(R.id.tv_submit).performClick();
        click(check, R.id.bt_next);

        app.waitUntil("the photo step", () -> check.findViewById(R.id.iv_idCard) != null);
        click(check, R.id.tv_submit);
        // Submitting with no photos stops at the first missing picture, the ID front.
        assertEquals("请选择身份证正面图片", lastToast());
        // slots and saved are paired by index: choosing a picture for slots[i] is expected to
        // produce the file saved[i] under the upload folder.
        int[] slots = {R.id.iv_idCard, R.id.iv_idCardBack, R.id.iv_businessLicense};
        String[] saved = {"idCard.png", "idCard_back.png", "business.png"};
        // The person lets the app read pictures and all files.
        Context c = RuntimeEnvironment.getApplication();
        // Gives Robolectric an external storage directory and registers the app's package for its
        // uid, so the permission grants below and the file writes to external storage can succeed.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(c.getPackageManager()).setPackagesForUid(c.getApplicationInfo().uid, c.getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.obtezo.utils.AppUtil.getImagePermissionList());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        for (int i = 0; i < slots.length; i++) {
            click(check, slots[i]);
            ArrayList<LocalMedia> chosen = new ArrayList<>();
            chosen.add(picture("photo" + i + ".png"));
            // Hands the chosen picture straight to onActivityResult with request code 188, the
            // same path a real picker return would take, and the loop then waits for the copied
            // upload file.
            check.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
            File upload = new File(Environment.getExternalStorageDirectory(), "obtezo7/upload/" + saved[i]);
            app.waitUntil(saved[i], upload::exists);
        }
        click(check, R.id.tv_submit);
        toast("提交成功");
        // The waiting step asks the server for the status again; its reply is let in before the review.
        app.waitUntil("the waiting step", () -> check.findViewById(R.id.rl_wait) != null
                && check.findViewById(R.id.rl_wait).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
        // After submission the shop status held in Commons.SHOP is 2, read once the waiting step
        // has refreshed it from the server.
        assertEquals(Integer.valueOf(2), Commons.SHOP.status);

        // The review uses the shops id the app received, then a fresh ShopActivity is launched so
        // it loads the approved shop.
        app.server.reviewShop(Commons.SHOP.shopsId, true, null);
        ShopActivity again = app.launch(ShopActivity.class);
        app.waitUntil("the certified shop", () -> again.findViewById(R.id.rl_shopinfo).getVisibility() == View.VISIBLE);
        assertEquals("西湖水族", text(again, R.id.tv_shopsName));
        assertEquals("联系方式：0571-1234", text(again, R.id.tv_shopsPhone));
        assertTrue(text(again, R.id.tv_adress).endsWith("文三路1号"));

        click(again, R.id.rl_shop_adm);
        ShopsAdmActivity adm = app.next(ShopsAdmActivity.class);
        type(adm, R.id.et_shopsPhone, "0571-5678");
        click(adm, R.id.bt_submit);
        toast("修改成功");
        // A new ShopActivity is launched because the one opened before the edit would still show
        // the old phone.
        ShopActivity edited = app.launch(ShopActivity.class);
        app.waitUntil("the new phone", () -> "联系方式：0571-5678".equals(text(edited, R.id.tv_shopsPhone)));
        assertEquals(View.VISIBLE, edited.findViewById(R.id.rl_Pass).getVisibility());
    }

    @Test
    public void theShopCodeAndShopPageWaitForACertifiedShop() throws Exception {
        loggedIn("13700000008");
        ShopActivity shop = app.launch(ShopActivity.class);
        // The shop code and shop page entries give the same toast as the members entry while no
        // shop is certified.
        click(shop, R.id.rl_shopqrcode);
        assertEquals("请先完成商家认证", lastToast());
        click(shop, R.id.rl_jumpshop);
        assertEquals("请先完成商家认证", lastToast());
    }

    @Test
    public void aRejectedShopShowsTheReasonAndCanApplyAgain() throws Exception {
        String userId = loggedIn("13700000002");
        app.api("saveShopsInfo", "userId", userId, "userName", "王老板", "shopsName", "西湖水族", "shopsPhone", "0571");
        // The rejection reason given here is the text the check screen is expected to show in
        // tv_fail.
        app.server.reviewShop("1", false, "营业执照不清晰");
        // Logging in a second time reloads the user and shop state after the review, so the check
        // screen opens on the rejected result.
        loggedIn("13700000002");
        ShopsCheckActivity check = app.launch(ShopsCheckActivity.class);
        app.waitUntil("the reason", () -> check.findViewById(R.id.tv_fail) != null
                && "营业执照不清晰".equals(text(check, R.id.tv_fail)));
        // Asking to apply again returns to the first step with the earlier shop name filled in.
        click(check, R.id.bt_change);
        app.waitUntil("the first step", () -> check.findViewById(R.id.et_shopsName) != null);
        assertEquals("西湖水族", text(check, R.id.et_shopsName));
    }

    @Test
    public void aShopListsTheUserWhoBecameItsMember() throws Exception {
        String member = loggedIn("13700000003");
        // One camera is bound to the member, so the member details should count one camera and
        // zero aquariums.
        app.server.makeCamera("3000001");
        app.api("bindCamera", "userId", member, "cameraId", "3000001");
        approvedShop("13700000004", "西湖水族");
        // approvedShop has just logged the owner in, so Commons.SHOP is the owner's shop and the
        // member joins that shop.
        app.api("becomingShopsUser", "userId", member, "shopId", Commons.SHOP.shopsId);
        ShopActivity shop = app.launch(ShopActivity.class);
        click(shop, R.id.rl_vip_adm);
        ShopsUserListActivity members = app.next(ShopsUserListActivity.class);
        ListView list = members.findViewById(R.id.lv_listview);
        app.waitUntil("the member", () -> list.getAdapter().getCount() == 1);
        // The single row is matched by user id, proving the list holds the member and not the
        // owner.
        assertEquals(member, ((ShopsUser) list.getAdapter().getItem(0)).userId);
        list.performItemClick(null, 0, 0);
        ShopsUserInfoActivity info = app.next(ShopsUserInfoActivity.class);
        app.waitUntil("the member's details", () -> "摄像头1个".equals(text(info, R.id.tv_cameraNum)));
        assertEquals("水族箱0个", text(info, R.id.tv_deviceNum));
        assertEquals("1级", text(info, R.id.tv_memberLevel));
    }

    @Test
    public void editAMemberAfterCancellingTheRegionPickerKeepsTheMembersRegion() throws Exception {
        String member = loggedIn("13700000010");
        approvedShop("13700000012", "西湖水族");
        String shopsId = Commons.SHOP.shopsId;
        app.api("becomingShopsUser", "userId", member, "shopId", shopsId);
        // Stores the member's full region first, so cancelling the picker later can be checked
        // against these three values.
        app.api("setShopsUserInfo", "userId", member, "shopsId", shopsId, "userName", "小李", "phoneNumber", "13700000010",
                "province", "浙江省", "city", "杭州市", "area", "西湖区", "address", "文三路1号", "remark", "老客户");
        ShopsUserListActivity members = app.launch(ShopsUserListActivity.class);
        ListView list = members.findViewById(R.id.lv_listview);
        app.waitUntil("the member", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShopsUserInfoActivity info = app.next(ShopsUserInfoActivity.class);
        app.waitUntil("the member's region", () -> "浙江省杭州市西湖区".equals(text(info, R.id.tv_allAddress)));
        app.waitUntil("the regions", () -> {
            click(info, R.id.rl_allAddress);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Cancelling the region picker must leave the region already loaded untouched, so the
        // submit sends the old province, city and area along with the new remark.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        type(info, R.id.et_remark, "常客");
        click(info, R.id.bt_submit);
        toast("提交成功");
        com.google.gson.JsonObject kept = new Gson().fromJson(app.api("getShopsUserInfo", "userId", member, "shopsId", shopsId),
                com.google.gson.JsonObject.class).getAsJsonObject("data");
        assertEquals("常客", kept.get("remark").getAsString());
        // Province, city and area are joined in the same order the info screen shows them, so the
        // stored region must equal the original.
        assertEquals("浙江省杭州市西湖区", kept.get("province").getAsString() + kept.get("city").getAsString()
                + kept.get("area").getAsString());
    }

    @Test
    public void uploadAGoodsVideoThenDeleteItThroughTheSwipeMenu() throws Exception {
        approvedShop("13700000005", "西湖水族");
        ShopActivity shop = app.launch(ShopActivity.class);
        click(shop, R.id.rl_video_adm);
        VideoListActivity videos = app.next(VideoListActivity.class);
        ListView list = videos.findViewById(R.id.lv_listview);
        app.waitUntil("the empty list", () -> videos.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

        // The recorded video, whose first frame the phone's decoder gives.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.mp4");
        // An empty file is enough because the first frame is served by the shadowed
        // MediaMetadataRetriever and not read from the file.
        new FileOutputStream(video).close();
        // Registers a 64 by 48 frame at time 1 for this path, which is what the upload screen gets
        // when it asks for the video's frame.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The video list opened above stays alive, so after the upload finishes it must refresh
        // itself to show the new entry.
        UploadVideoActivity upload = app.launch(new android.content.Intent(RuntimeEnvironment.getApplication(),
                UploadVideoActivity.class).putExtra("EXTRA_DATA_FILE_NAME", video.getAbsolutePath()));
        // Submitting without a goods name stops at validation with a toast and no upload.
        click(upload, R.id.title_text_right);
        assertEquals("请输入商品名称", lastToast());
        type(upload, R.id.et_title, "红龙鱼");
        click(upload, R.id.title_text_right);
        toast("提交成功");
        // The list left open earlier is the one checked, so the upload must make it reload.
        app.waitUntil("the new video", () -> list.getAdapter().getCount() == 1);
        assertEquals("红龙鱼", ((ObtezoVideo) list.getAdapter().getItem(0)).commodityName);

        // Builds a fresh row from the adapter; its second child is the swipe menu and the first
        // view in that menu is pressed as the delete button.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        app.waitUntil("the list emptied", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void deleteTwoGoodsVideosBeforeEitherReplyArrives() throws Exception {
        approvedShop("13700000009", "西湖水族");
        for (String name : new String[]{"红龙鱼", "金龙鱼"}) {
            app.api("createCommodity", "userId", Commons.SHOP.userId, "shopsId", Commons.SHOP.shopsId,
                    "commodityName", name, "video", "http://127.0.0.1/video/" + name + ".mp4", "img", name + ".jpg");
        }
        VideoListActivity videos = app.launch(VideoListActivity.class);
        ListView list = videos.findViewById(R.id.lv_listview);
        app.waitUntil("the two videos", () -> list.getAdapter().getCount() == 2);
        // Both delete buttons are pressed in the same loop without waiting, so the second delete
        // is sent before the first reply has arrived; the list must still end empty.
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        }
        // Reaching zero shows that both replies were applied, not just the last one.
        app.waitUntil("the list emptied", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void theGoodsListOpensTheGoodsPageAndCountsTheClick() throws Exception {
        loggedIn("13700000006");
        // One goods item of each type is added; the list is expected to show only the first type.
        app.server.addGoods(ObtezoGoods.DISCOVE_TYPE, "水草泥", "39", "https://127.0.0.1/goods/1");
        app.server.addGoods(ObtezoGoods.SHOPS_TYPE, "鱼粮批发", "99", "https://127.0.0.1/goods/2");
        FishGoodsListActivity goods = app.launch(FishGoodsListActivity.class);
        AdapterView<?> grid = goods.findViewById(R.id.gridView);
        app.waitUntil("the goods", () -> grid.getAdapter().getCount() > 0);
        // Asserting exactly one after waiting for more than zero proves the second type is left
        // out, not just loaded later.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        WebViewTaobaoActivity page = app.next(WebViewTaobaoActivity.class);
        assertEquals("https://127.0.0.1/goods/1", page.getIntent().getStringExtra("url"));
        // The click is counted by a separate request, so the test polls the server's click count
        // for this goods name until it reaches 1.
        app.waitUntil("the click counted", () -> app.server.goodsClicks("水草泥") == 1);
    }

    @Test
    public void aDealerPageThatFailedToLoadComesOnTheNextTry() throws Exception {
        loggedIn("13700000011");
        // Eleven dealers make a first page of 10 and a second page holding only the eleventh.
        for (int i = 1; i <= 11; i++) {
            app.server.addMerchant("水族" + i, "027-555" + i, "李掌柜");
        }
        MoreStoreActivity stores = app.launch(MoreStoreActivity.class);
        ListView list = stores.findViewById(R.id.lv_listview);
        app.waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
        // The network drops while the next page is asked for, and is back for the next try.
        int closed;
        // Binding to port 0 takes a free port and closing it at once leaves a port nothing listens
        // on, so requests sent there fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppDriver.pointAt(closed);
        // With the app pointed at the dead port, loading the next page fails with the network
        // toast and the list keeps its 10 rows.
        stores.onLoad();
        toast("请检查网络连接");
        AppDriver.pointAt(app.server.port());
        stores.onLoad();
        // After pointing back at the real server, a second onLoad must still fetch page two; the
        // count reaching 11 shows the failed try did not skip or lose that page.
        app.waitUntil("the eleventh dealer", () -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void chooseADefaultDealerAndBrowseTheBrands() throws Exception {
        loggedIn("13700000007");
        app.server.addMerchant("东湖水族", "027-5555", "李掌柜");
        app.server.addVender("森森", "https://127.0.0.1/brand/1");
        MoreStoreActivity stores = app.launch(MoreStoreActivity.class);
        ListView list = stores.findViewById(R.id.lv_listview);
        app.waitUntil("the dealers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A dealer that is not yet the user's default opens the screen that offers to set it as
        // default.
        list.performItemClick(null, 0, 0);
        StoreNotDefaultActivity store = app.next(StoreNotDefaultActivity.class);
        click(store, R.id.bt_submit);
        toast("设置成功");
        // The default dealer is stored on Commons.USER, and that same object is passed to
        // StoreActivity below.
        assertEquals("东湖水族", Commons.USER.getMerchantList().getShopName());

        // The business hours shown come from the dealer object passed in the intent, not from a
        // new request.
        StoreActivity mine = app.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("merchantList", Commons.USER.getMerchantList()));
        assertEquals("营业时间：08:30-20:00", text(mine, R.id.tv_time));

        MoreBrandActivity brands = app.launch(MoreBrandActivity.class);
        ListView brandList = brands.findViewById(R.id.lv_listview);
        // The null check is needed because the adapter may not be attached until the brand reply
        // arrives.
        app.waitUntil("the brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 1);
        assertEquals("森森", ((venderList) brandList.getAdapter().getItem(0)).getBrandName());
        brandList.performItemClick(null, 0, 0);
        WebViewBrandActivity page = app.next(WebViewBrandActivity.class);
        // The brand row's web address is passed to the web page in the webUrl extra.
        assertEquals("https://127.0.0.1/brand/1", page.getIntent().getStringExtra("webUrl"));
    }
}
