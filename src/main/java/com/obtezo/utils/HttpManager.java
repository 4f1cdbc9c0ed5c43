package com.obtezo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.BannerBean;
import com.obtezo.basebean.LiveMessage;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.basebean.LiveRoomReward;
import com.obtezo.basebean.LiveRoomZan;
import com.obtezo.basebean.LookCamera;
import com.obtezo.basebean.MyLiveRoomInfo;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.ShopInfo;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.basebean.ChangeHot;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.GradeValue;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.LookReport;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.Phs_History;
import com.obtezo.basebean.ObtezoGoods;
import com.obtezo.basebean.PushMessage;
import com.obtezo.basebean.ShopsUserInfo;
import com.obtezo.basebean.User;
import com.obtezo.basebean.UserAsset;
import com.obtezo.basebean.Version;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.basebean.ShopsUser;
import com.obtezo.basebean.ShopsUserInfo;
import com.obtezo.basebean.merchantList;
import com.obtezo.basebean.venderList;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.basebean.GoldCoupon;
import com.obtezo.basebean.GoldCouponRecords;
import com.obtezo.basebean.GradeRecord;
import com.obtezo.basebean.GradeRuleInfo;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.UserActivities;
import com.obtezo.geewe.GeeWeUser;
import com.obtezo.geewe.Camera;

import java.io.File;
import com.obtezo.geewe.Camera;

import java.io.File;
import java.util.List;

/**
 * The HTTP API. Each method posts its arguments as form fields named after its parameters to
 * BaseApplication.BASE_URL + the method's name (null arguments are left out), and hands the reply,
 * {"result","total","data"}, to the listener on the main thread: success or error, then finish.
 * The returned handler's cancel() drops a reply still to come.
 */
public class HttpManager {

    /** The device gateway (TCP, com.obtezo.tcp); BaseApplication sets it from the settings. */
    public static String FISH_URL;
    public static int FISH_URL_PORT;
    /** The device's own access point, the ESPTouch and AirKiss broadcast address, and the host pinged for internet; BaseApplication sets them from the settings. */
    public static String DEVICE_AP_HOST, BROADCAST_HOST, PING_HOST;

    /** Pages on the API host, opened in WebViewActivity. */
    public static String PRIVACY_URL = BaseApplication.BASE + "privacy.html";
    public static String REGISTERAGREEMENT_URL = BaseApplication.BASE + "agreement.html";
    public static String Explain_URL = BaseApplication.BASE + "explain.html";
    public static String BuyCameraTaobao_URL = BaseApplication.BASE + "buycamera.html";

    /** Where the API host keeps pictures: avatars, brand logos, shop photos, video covers. */
    public static String HEAD_URL = BaseApplication.BASE + "head/";
    public static String Store_URL = BaseApplication.BASE + "store/";
    public static String SHOP_URL = BaseApplication.BASE + "shop/";
    public static String VIDEO_IMG_URL = BaseApplication.BASE + "video/";
    /** Care reports' pictures (LookReport.shareImg). */
    public static String LOOK_IMG_URL = BaseApplication.BASE + "look/";
    /** Live rooms' covers, as BaseApplication.BASE + Room_URL + roomId + ".png". */
    public static String Room_URL = "room/";
    /** The brand page shown when a device's brand has none of its own. */
    public static String Vender_URL = BaseApplication.BASE + "vender.html";

    /** The password the app gives the cameras it pairs. */
    public static final String Camera_psw = "123456";

    /** Rows a paged list asks for at a time. */
    public static final int PAGESIZE = 10;

    private static final HttpManager instance = new HttpManager();

    private final HttpUtils http = new HttpUtils();
    private final Gson gson = new Gson();

    public static HttpManager getInstance() {
        return instance;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The ads of one place in the app, AdInfos.HOMEAD … LOADINGAD. */
    public HttpHandler<String> adInfos(HttpListener<BaseBean<List<AdInfos>>> listener, int adType) {
        return post(listener, new TypeToken<BaseBean<List<AdInfos>>>() {}, "adInfos",
                "adType", String.valueOf(adType));
    }

    /** password: the MD5 of the one typed. */
    public HttpHandler<String> userLogin(HttpListener<BaseBean<MyData>> listener, String phoneNumber, String password) {
        return post(listener, new TypeToken<BaseBean<MyData>>() {}, "userLogin",
                "phoneNumber", phoneNumber, "password", password);
    }

    public HttpHandler<String> unionIdLogin(HttpListener<BaseBean<MyData>> listener, String unionId) {
        return post(listener, new TypeToken<BaseBean<MyData>>() {}, "unionIdLogin", "unionId", unionId);
    }

    /** code: the WeChat sign-in's auth code. */
    public HttpHandler<String> wxLogin(HttpListener<BaseBean<MyData>> listener, String code) {
        return post(listener, new TypeToken<BaseBean<MyData>>() {}, "wxLogin", "code", code);
    }

    /** Gives the WeChat identity a phone number and a password (as typed). */
    public HttpHandler<String> wxbindPhone(HttpListener<BaseBean<MyData>> listener, String unionId,
                                           String phoneNumber, String password) {
        return post(listener, new TypeToken<BaseBean<MyData>>() {}, "wxbindPhone",
                "unionId", unionId, "phoneNumber", phoneNumber, "password", password);
    }

    /** password: as typed. */
    public HttpHandler<String> register(HttpListener<BaseBean<User>> listener, String phoneNumber, String password) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "register",
                "phoneNumber", phoneNumber, "password", password);
    }

    /** The code to check the number with comes back as data; countryCode: the number's dialling code (CountryCode.countryCode). */
    public HttpHandler<String> getSecurityCode(HttpListener<BaseBean<String>> listener, String phoneNumber, String countryCode) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "getSecurityCode",
                "phoneNumber", phoneNumber, "countryCode", countryCode);
    }

    /** As getSecurityCode, for a number that is registered. */
    public HttpHandler<String> getForgetPSWCode(HttpListener<BaseBean<String>> listener, String phoneNumber, String countryCode) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "getForgetPSWCode",
                "phoneNumber", phoneNumber, "countryCode", countryCode);
    }

    /** password: the new one, as typed. */
    public HttpHandler<String> resetPassword(HttpListener<BaseBean<User>> listener, String phoneNumber, String password) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "resetPassword",
                "phoneNumber", phoneNumber, "password", password);
    }

    /** Both passwords as typed. */
    public HttpHandler<String> changePassword(HttpListener<BaseBean<User>> listener, String userId,
                                              String oldPassword, String newPassword) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "changePassword",
                "userId", userId, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /** Changes the fields that are not null. */
    public HttpHandler<String> updateUser(HttpListener<BaseBean<User>> listener, String userId, String nickName,
                                          String phoneNumber, String userSex, String signature) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "updateUser", "userId", userId,
                "nickName", nickName, "phoneNumber", phoneNumber, "userSex", userSex, "signature", signature);
    }

    /** clientId: the push service's id of this phone. */
    public HttpHandler<String> pushLogin(HttpListener<BaseBean<String>> listener, String userId, String clientId) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "pushLogin",
                "userId", userId, "clientId", clientId);
    }

    public HttpHandler<String> goldValue(HttpListener<BaseBean<UserAsset>> listener, String userId, String ruleType) {
        return post(listener, new TypeToken<BaseBean<UserAsset>>() {}, "goldValue",
                "userId", userId, "ruleType", ruleType);
    }

    /** ruleType: GradeValue.BINDDEVICE or BINDCAMERA. */
    public HttpHandler<String> gradeValue(HttpListener<BaseBean<GradeValue>> listener, String userId, String ruleType) {
        return post(listener, new TypeToken<BaseBean<GradeValue>>() {}, "gradeValue",
                "userId", userId, "ruleType", ruleType);
    }

    public HttpHandler<String> getNewVersion(HttpListener<BaseBean<Version>> listener) {
        return post(listener, new TypeToken<BaseBean<Version>>() {}, "getNewVersion");
    }

    /** Binds the device of this MAC address to the user; the reply is the device. */
    public HttpHandler<String> bindDevice(HttpListener<BaseBean<Device>> listener, String userId, String mac) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "bindDevice", "userId", userId, "mac", mac);
    }

    /** As bindDevice, for a pet device sold by the named pet store. */
    public HttpHandler<String> bindPetDevice(HttpListener<BaseBean<Device>> listener, String userId, String mac,
                                             String storeName) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "bindPetDevice",
                "userId", userId, "mac", mac, "storeName", storeName);
    }

    public HttpHandler<String> getSingleDeviceInf(HttpListener<BaseBean<Device>> listener, String deviceId, String userId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "getSingleDeviceInf",
                "deviceId", deviceId, "userId", userId);
    }

    /** The pet stores a pet device can be bound under. */
    public HttpHandler<String> queryStoreName(HttpListener<BaseBean<List<String>>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<List<String>>>() {}, "queryStoreName", "userId", userId);
    }

    /** Renames the user's device. */
    public HttpHandler<String> updateDeviceUser(HttpListener<BaseBean<Device>> listener, String userId, String showName,
                                                String deviceId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "updateDeviceUser",
                "userId", userId, "showName", showName, "deviceId", deviceId);
    }

    /** Unbinds the device from the user. */
    public HttpHandler<String> deleteDeviceUser(HttpListener<BaseBean<Device>> listener, String deviceId, String userId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "deleteDeviceUser",
                "deviceId", deviceId, "userId", userId);
    }

    public HttpHandler<String> bindCamera(HttpListener<BaseBean<Camera>> listener, String cameraId, String userId) {
        return post(listener, new TypeToken<BaseBean<Camera>>() {}, "bindCamera", "cameraId", cameraId, "userId", userId);
    }

    public HttpHandler<String> deleteCameraUser(HttpListener<BaseBean<Device>> listener, String cameraId, String userId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "deleteCameraUser",
                "cameraId", cameraId, "userId", userId);
    }

    public HttpHandler<String> getLookReportById(HttpListener<BaseBean<LookReport>> listener, String reportId) {
        return post(listener, new TypeToken<BaseBean<LookReport>>() {}, "getLookReportById", "reportId", reportId);
    }

    /** type: 2 the fish doctor's goods, 3 discover's, 4 the shop manager's. */
    public HttpHandler<String> obtezoGoods(HttpListener<BaseBean<List<ObtezoGoods>>> listener, int type) {
        return post(listener, new TypeToken<BaseBean<List<ObtezoGoods>>>() {}, "obtezoGoods",
                "type", String.valueOf(type));
    }

    public HttpHandler<String> addObtezoGoodsClickNum(HttpListener<BaseBean<Information>> listener, String goodsId) {
        return post(listener, new TypeToken<BaseBean<Information>>() {}, "addObtezoGoodsClickNum", "goodsId", goodsId);
    }

    /** The user's pushed messages, count of them from offset on; total is how many there are. */
    public HttpHandler<String> pushListInf(HttpListener<BaseBean<List<PushMessage>>> listener, String userId,
                                           int offset, int count) {
        return post(listener, new TypeToken<BaseBean<List<PushMessage>>>() {}, "pushListInf",
                "userId", userId, "offset", String.valueOf(offset), "count", String.valueOf(count));
    }

    /** Live rooms, count of them from offset on; orderType "1" newest, "2" most popular, "3" the others. */
    public HttpHandler<String> liveRooms(HttpListener<BaseBean<List<LiveRoomInfo>>> listener, String userId,
                                         int offset, int count, String orderType) {
        return post(listener, new TypeToken<BaseBean<List<LiveRoomInfo>>>() {}, "liveRooms", "userId", userId,
                "offset", String.valueOf(offset), "count", String.valueOf(count), "orderType", orderType);
    }

    /** The user's own live room; data is null while the user has none. */
    public HttpHandler<String> getLiveRoomInfo(HttpListener<BaseBean<MyLiveRoomInfo>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<MyLiveRoomInfo>>() {}, "getLiveRoomInfo", "userId", userId);
    }

    /** Opens the user's live room on a camera; liveStatus "1" shares it now, "0" not yet. cover may be null. */
    public HttpHandler<String> addLiveRoom(HttpListener<BaseBean<MyLiveRoomInfo>> listener, String userId,
                                           String cameraId, String roomName, String roomDesc, String liveStatus,
                                           File cover) {
        return upload(listener, new TypeToken<BaseBean<MyLiveRoomInfo>>() {}, "addLiveRoom", "userId", userId,
                "cameraId", cameraId, "roomName", roomName, "roomDesc", roomDesc, "liveStatus", liveStatus,
                "cover", cover);
    }

    /** Changes the user's live room; cover may be null (the old one stays). */
    public HttpHandler<String> updateLiveRoom(HttpListener<BaseBean<List<MyLiveRoomInfo>>> listener, String userId,
                                              String roomId, String cameraId, String roomName, String roomDesc,
                                              String liveStatus, File cover) {
        return upload(listener, new TypeToken<BaseBean<List<MyLiveRoomInfo>>>() {}, "updateLiveRoom",
                "userId", userId, "roomId", roomId, "cameraId", cameraId, "roomName", roomName,
                "roomDesc", roomDesc, "liveStatus", liveStatus, "cover", cover);
    }

    /** A room's messages, newest first, count of them from offset on; total is how many there are. */
    public HttpHandler<String> getLiveMessage(HttpListener<BaseBean<List<LiveMessage>>> listener, String roomId,
                                              int offset, int count) {
        return post(listener, new TypeToken<BaseBean<List<LiveMessage>>>() {}, "getLiveMessage", "roomId", roomId,
                "offset", String.valueOf(offset), "count", String.valueOf(count));
    }

    /** Leaves a message in a room; asUserId: the user it answers, or null. The reply is the message. */
    public HttpHandler<String> leaveMessage(HttpListener<BaseBean<LiveMessage>> listener, String userId,
                                            String roomId, String messageContent, String asUserId) {
        return post(listener, new TypeToken<BaseBean<LiveMessage>>() {}, "leaveMessage", "userId", userId,
                "roomId", roomId, "messageContent", messageContent, "asUserId", asUserId);
    }

    /** Likes a room; the reply holds isZan and the room's zanNum. */
    public HttpHandler<String> liveRoomZan(HttpListener<BaseBean<LiveRoomZan>> listener, String userId, String roomId) {
        return post(listener, new TypeToken<BaseBean<LiveRoomZan>>() {}, "liveRoomZan", "userId", userId,
                "roomId", roomId);
    }

    /** Tips the owner of a room in gold (215: not enough gold). */
    public HttpHandler<String> liveRoomReward(HttpListener<BaseBean<LiveRoomReward>> listener, String userId,
                                              String roomUserId) {
        return post(listener, new TypeToken<BaseBean<LiveRoomReward>>() {}, "liveRoomReward", "userId", userId,
                "roomUserId", roomUserId);
    }

    /** Counts a visit to a room. */
    public HttpHandler<String> popularityValue(HttpListener<BaseBean<String>> listener, String userId, String roomId) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "popularityValue", "userId", userId,
                "roomId", roomId);
    }

    /** The care shops, count of them from offset on. */
    public HttpHandler<String> getShopsInfo(HttpListener<BaseBean<List<ShopInfo>>> listener, String userId,
                                            int offset, int count) {
        return post(listener, new TypeToken<BaseBean<List<ShopInfo>>>() {}, "getShopsInfo", "userId", userId,
                "offset", String.valueOf(offset), "count", String.valueOf(count));
    }

    /** Counts a play of a video. */
    public HttpHandler<String> videoNumClick(HttpListener<BaseBean<User>> listener, String commodityId) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "videoNumClick", "commodityId", commodityId);
    }

    /** Makes the shop of that owner the user's care shop (Commons.SHOP2). */
    public HttpHandler<String> choiceShopsFromId(HttpListener<BaseBean<BannerBean>> listener, String userId,
                                                 String shopUserId) {
        return post(listener, new TypeToken<BaseBean<BannerBean>>() {}, "choiceShopsFromId", "userId", userId,
                "shopUserId", shopUserId);
    }

    /** As choiceShopsFromId, by the shop's phone number (212: no such shop); the reply is the shop. */
    public HttpHandler<String> choiceShops(HttpListener<BaseBean<ShopsInfo>> listener, String userId,
                                           String shopsPhone) {
        return post(listener, new TypeToken<BaseBean<ShopsInfo>>() {}, "choiceShops", "userId", userId,
                "shopsPhone", shopsPhone);
    }

    /** Ends the care of the user's shop. */
    public HttpHandler<String> removeLook(HttpListener<BaseBean<BannerBean>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<BannerBean>>() {}, "removeLook", "userId", userId);
    }

    /** isLook "1": the care shop may watch this camera, "0": no more. */
    public HttpHandler<String> onoffLook(HttpListener<BaseBean<ShopsInfo>> listener, String userId, String cameraId,
                                         String isLook) {
        return post(listener, new TypeToken<BaseBean<ShopsInfo>>() {}, "onoffLook", "userId", userId,
                "cameraId", cameraId, "isLook", isLook);
    }

    /** The cameras that the shop of this user may watch, with their owners. */
    public HttpHandler<String> lookList(HttpListener<BaseBean<List<LookCamera>>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<List<LookCamera>>>() {}, "lookList", "userId", userId);
    }

    /** The shop's report on a customer's tank: three scores, a suggestion and the camera's picture (or null). */
    public HttpHandler<String> getLookReport(HttpListener<BaseBean<LookReport>> listener, String userId,
                                             String index1, String index2, String index3, String suggestion,
                                             File picture) {
        return upload(listener, new TypeToken<BaseBean<LookReport>>() {}, "getLookReport", "userId", userId,
                "index1", index1, "index2", index2, "index3", index3, "suggestion", suggestion,
                "picture", picture);
    }

    /** Sends a report to the owner of the camera it is about. */
    public HttpHandler<String> sendReport(HttpListener<BaseBean<LookCamera>> listener, String lookUserId,
                                          String reportId, String fileName) {
        return post(listener, new TypeToken<BaseBean<LookCamera>>() {}, "sendReport", "lookUserId", lookUserId,
                "reportId", reportId, "fileName", fileName);
    }

    /** fields: name, value, name, value … */
    private <T> HttpHandler<String> post(final HttpListener<T> listener, final TypeToken<T> type, final String method,
                                         String... fields) {
        return upload(listener, type, method, (Object[]) fields);
    }

    /** GeeWeUser.error_code of a camera-cloud login that succeeded. */
    public static String GEEWECODE_0 = "0";

    /** The camera cloud's account of the phone number; its reply is a GeeWeUser, not a BaseBean. */
    public HttpHandler<String> loginGeeWeUser(HttpListener<GeeWeUser> listener, String phoneNumber) {
        return post(listener, new TypeToken<GeeWeUser>() {}, "loginGeeWeUser", "phoneNumber", phoneNumber);
    }

    /** The news, newest first, from offset. */
    public HttpHandler<String> informations(HttpListener<BaseBean<List<Information>>> listener, String userId,
                                            int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<Information>>>() {}, "informations", "userId", userId,
                "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** One more reader of the news item. */
    public HttpHandler<String> additionClickNum(HttpListener<BaseBean<Information>> listener, String infoId) {
        return post(listener, new TypeToken<BaseBean<Information>>() {}, "additionClickNum", "infoId", infoId);
    }

    /** The levels and the rules that earn experience. */
    public HttpHandler<String> gradeRuleInfo(HttpListener<BaseBean<GradeRuleInfo>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<GradeRuleInfo>>() {}, "gradeRuleInfo", "userId", userId);
    }

    /** Today's sign-in. */
    public HttpHandler<String> signin(HttpListener<BaseBean<UserAsset>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<UserAsset>>() {}, "signin", "userId", userId);
    }

    /** The golden egg after a week of sign-ins. */
    public HttpHandler<String> hitGoldenEgg(HttpListener<BaseBean<UserAsset>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<UserAsset>>() {}, "hitGoldenEgg", "userId", userId);
    }

    /** The gold earned, newest first, from offset. */
    public HttpHandler<String> goldGetRecord(HttpListener<BaseBean<List<GradeRecord>>> listener, String userId,
                                             int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<GradeRecord>>>() {}, "goldGetRecord", "userId", userId,
                "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** The gold spent, newest first, from offset. */
    public HttpHandler<String> goldExpendRecord(HttpListener<BaseBean<List<GradeRecord>>> listener, String userId,
                                                int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<GradeRecord>>>() {}, "goldExpendRecord", "userId", userId,
                "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** The coupons that gold can buy now. */
    public HttpHandler<String> validatingCoupons(HttpListener<BaseBean<List<GoldCoupon>>> listener) {
        return post(listener, new TypeToken<BaseBean<List<GoldCoupon>>>() {}, "validatingCoupons");
    }

    /** Buys one coupon with gold. */
    public HttpHandler<String> exchangeCoupon(HttpListener<BaseBean<GoldCoupon>> listener, String userId,
                                              String couponId) {
        return post(listener, new TypeToken<BaseBean<GoldCoupon>>() {}, "exchangeCoupon",
                "userId", userId, "couponId", couponId);
    }

    /** The coupons the user bought, newest first, from offset. */
    public HttpHandler<String> couponRecords(HttpListener<BaseBean<List<GoldCouponRecords>>> listener, String userId,
                                             int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<GoldCouponRecords>>>() {}, "couponRecords",
                "userId", userId, "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** What the users did lately (signed in, rose a level ...), newest first, from offset. */
    public HttpHandler<String> userActivities(HttpListener<BaseBean<List<UserActivities>>> listener, String userId,
                                              int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<UserActivities>>>() {}, "userActivities",
                "userId", userId, "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** A question to the fish doctor, paid in gold; payTourType 0, 1 or 2 is the price chosen. */
    public HttpHandler<String> payTourQuestion(HttpListener<BaseBean<UserAsset>> listener, String userId,
                                               String question, int payTourType) {
        return post(listener, new TypeToken<BaseBean<UserAsset>>() {}, "payTourQuestion", "userId", userId,
                "question", question, "payTourType", String.valueOf(payTourType));
    }

    /** The heater bar's tank and reminder settings (data.heater), by the heater's MAC. */
    public HttpHandler<String> getDeviceHeaterInfo(HttpListener<BaseBean<ChangeHot>> listener, String heaterMacAddress) {
        return post(listener, new TypeToken<BaseBean<ChangeHot>>() {}, "getDeviceHeaterInfo",
                "heaterMacAddress", heaterMacAddress);
    }

    /** Saves them; heaterId: the one getDeviceHeaterInfo gave, empty for a first save. cycle in days, reminder hour. */
    public HttpHandler<String> saveOrUpdateDeviceHeaterInfo(HttpListener<BaseBean<ChangeHot>> listener, String heaterId,
                                                            String heaterMacAddress, String heaterVolume, String heaterLong,
                                                            String heaterWidth, String heaterHeight, String heaterCycle,
                                                            String heaterReminderTime) {
        return post(listener, new TypeToken<BaseBean<ChangeHot>>() {}, "saveOrUpdateDeviceHeaterInfo",
                "heaterId", heaterId, "heaterMacAddress", heaterMacAddress, "heaterVolume", heaterVolume,
                "heaterLong", heaterLong, "heaterWidth", heaterWidth, "heaterHeight", heaterHeight,
                "heaterCycle", heaterCycle, "heaterReminderTime", heaterReminderTime);
    }

    /** The hourly temperature and flow readings of one day, date "yyyy-MM-dd" (data.phs). */
    public HttpHandler<String> getDeviceHeaterPhsByDate(HttpListener<BaseBean<Phs_History>> listener,
                                                        String heaterMacAddress, String date) {
        return post(listener, new TypeToken<BaseBean<Phs_History>>() {}, "getDeviceHeaterPhsByDate",
                "heaterMacAddress", heaterMacAddress, "date", date);
    }

    /** Forgets the heater's settings and readings, before the device itself is removed. */
    public HttpHandler<String> deleteDeviceHeaterInfo(HttpListener<BaseBean<Device>> listener, String heaterMacAddress) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "deleteDeviceHeaterInfo",
                "heaterMacAddress", heaterMacAddress);
    }

    /** Renames a pet cage and moves it to a store; the cage is named by its current showName. */
    public HttpHandler<String> updateStoreName(HttpListener<BaseBean<Device>> listener, String userId,
                                               String oldShowName, String newShowName, String storeName) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "updateStoreName", "userId", userId,
                "oldShowName", oldShowName, "newShowName", newShowName, "storeName", storeName);
    }

    /** The water-change reminder of a device (TimeSettingZero). */
    public HttpHandler<String> getRemindWaterInf(HttpListener<BaseBean<ChangeWater>> listener, String deviceId) {
        return post(listener, new TypeToken<BaseBean<ChangeWater>>() {}, "getRemindWaterInf", "deviceId", deviceId);
    }

    /** isRemind: "1" on, "0" off; remindCycle: the cycle in days. The reminder as it now stands comes back. */
    public HttpHandler<String> setRemindWaterInf(HttpListener<BaseBean<ChangeWater>> listener, String deviceId,
                                                 String isRemind, String remindCycle) {
        return post(listener, new TypeToken<BaseBean<ChangeWater>>() {}, "setRemindWaterInf",
                "deviceId", deviceId, "isRemind", isRemind, "remindCycle", remindCycle);
    }
    /** The videos that show each way of connecting a device (Bluetooth, AirKiss, its hotspot): pages on the API host. */
    public static String BlueConnectVideoUrl = BaseApplication.BASE + "blueconnect.html";
    public static String AirKissConnectVideoUrl = BaseApplication.BASE + "airkissconnect.html";
    public static String APConnectVideoUrl = BaseApplication.BASE + "apconnect.html";

    // Cameras: activation, sharing by QR code, camera names and links, the shared screenshot page

    /** The marker of a camera's activation QR code; the code follows it (QR text from index 12). */
    public static String Camera_Active = "CameraActive";
    /** Shared screenshot pages: LOOK_HTML_URL + the page name that getHtmlFile returns. */
    public static String LOOK_HTML_URL = BaseApplication.BASE + "look/";

    /** Activates a camera with the code from its box (CaptureActivity). */
    public HttpHandler<String> activeCamera(HttpListener<BaseBean<Device>> listener, String cameraId, String activeCode) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "activeCamera",
                "cameraId", cameraId, "activeCode", activeCode);
    }

    /** Joins the user to a shop as its member, from the shop's QR code. */
    public HttpHandler<String> becomingShopsUser(HttpListener<BaseBean<ShopsUserInfo>> listener, String userId, String shopId) {
        return post(listener, new TypeToken<BaseBean<ShopsUserInfo>>() {}, "becomingShopsUser",
                "userId", userId, "shopId", shopId);
    }

    /** Adds a device that another user shares by QR code. */
    public HttpHandler<String> shareDeviceByQrCode(HttpListener<BaseBean<Device>> listener, String userId, String deviceId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "shareDeviceByQrCode",
                "userId", userId, "deviceId", deviceId);
    }

    /** Adds a pet device that another user shares by QR code. */
    public HttpHandler<String> sharePetDeviceByQrCode(HttpListener<BaseBean<Device>> listener, String userId, String deviceId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "sharePetDeviceByQrCode",
                "userId", userId, "deviceId", deviceId);
    }

    /** Adds a camera that another user shares by QR code. */
    public HttpHandler<String> shareCameraByQrCode(HttpListener<BaseBean<Camera>> listener, String userId, String cameraId) {
        return post(listener, new TypeToken<BaseBean<Camera>>() {}, "shareCameraByQrCode",
                "userId", userId, "cameraId", cameraId);
    }

    /** Renames the user's camera. */
    public HttpHandler<String> updateCameraUser(HttpListener<BaseBean<Device>> listener, String userId, String showName,
                                                String cameraId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "updateCameraUser",
                "userId", userId, "showName", showName, "cameraId", cameraId);
    }

    /** Links a camera to a device; type "1" for a device of type "3f", else "". */
    public HttpHandler<String> deviceBindCamera(HttpListener<BaseBean<Device>> listener, String cameraId, String deviceId,
                                                String userId, String type) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "deviceBindCamera",
                "cameraId", cameraId, "deviceId", deviceId, "userId", userId, "type", type);
    }

    /** Removes the link between a camera and a device. */
    public HttpHandler<String> deleteDeviceCamera(HttpListener<BaseBean<Device>> listener, String cameraId, String deviceId) {
        return post(listener, new TypeToken<BaseBean<Device>>() {}, "deleteDeviceCamera",
                "cameraId", cameraId, "deviceId", deviceId);
    }

    /** Makes a web page of a screenshot to share (the image as a file); the page's name comes back. */
    public HttpHandler<String> getHtmlFile(HttpListener<BaseBean<String>> listener, String title, File image) {
        return upload(listener, new TypeToken<BaseBean<String>>() {}, "getHtmlFile", "title", title, "image", image);
    }

    /** The company's service line, shown with its dashes and dialled without them. */
    public static String Company_PhoneNum = "123-4567-8901";
    /** The agreement a shop accepts when it applies for certification. */
    public static String SHOPAGREEMENT_URL = BaseApplication.BASE + "shopagreement.html";

    /** The certification of the shop: status 0 rejected (reason), 1 approved, 2 under review, 3 disabled. */
    public HttpHandler<String> getShopsStatus(HttpListener<BaseBean<ShopsInfo>> listener, String shopsId) {
        return post(listener, new TypeToken<BaseBean<ShopsInfo>>() {}, "getShopsStatus", "shopsId", shopsId);
    }

    /** Applies for certification of a new shop, with the ID card's two sides and the business licence. */
    public HttpHandler<String> saveShopsInfo(HttpListener<BaseBean<ShopsInfo>> listener, String userId, String userName,
                                             String shopsName, String shopsPhone, String province, String city,
                                             String district, String address, File idCard, File idCardBack,
                                             File businessLicense) {
        return upload(listener, new TypeToken<BaseBean<ShopsInfo>>() {}, "saveShopsInfo", "userId", userId,
                "userName", userName, "shopsName", shopsName, "shopsPhone", shopsPhone, "province", province,
                "city", city, "district", district, "address", address, "idCard", idCard, "idCardBack", idCardBack,
                "businessLicense", businessLicense);
    }

    /** As saveShopsInfo, for the shop that exists; a null file keeps the picture the shop has. */
    public HttpHandler<String> updateShopsInfo(HttpListener<BaseBean<ShopsInfo>> listener, String userId, String shopsId,
                                               String userName, String shopsName, String shopsPhone, String province,
                                               String city, String district, String address, File idCard,
                                               File idCardBack, File businessLicense) {
        return upload(listener, new TypeToken<BaseBean<ShopsInfo>>() {}, "updateShopsInfo", "userId", userId,
                "shopsId", shopsId, "userName", userName, "shopsName", shopsName, "shopsPhone", shopsPhone,
                "province", province, "city", city, "district", district, "address", address, "idCard", idCard,
                "idCardBack", idCardBack, "businessLicense", businessLicense);
    }

    /** The shop's members, pageSize of them from offset on. */
    public HttpHandler<String> shopsUserInfoList(HttpListener<BaseBean<List<ShopsUser>>> listener, String userId,
                                                 String shopsId, int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<ShopsUser>>>() {}, "shopsUserInfoList", "userId", userId,
                "shopsId", shopsId, "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** What the shop knows of one member. */
    public HttpHandler<String> getShopsUserInfo(HttpListener<BaseBean<ShopsUserInfo>> listener, String userId,
                                                String shopsId) {
        return post(listener, new TypeToken<BaseBean<ShopsUserInfo>>() {}, "getShopsUserInfo",
                "userId", userId, "shopsId", shopsId);
    }

    /** Sets what the shop knows of one member; memberLevel "1", "2" or "3". */
    public HttpHandler<String> setShopsUserInfo(HttpListener<BaseBean<ShopsUserInfo>> listener, String userId,
                                                String shopsId, String userName, String memberLevel,
                                                String phoneNumber, String province, String city, String area,
                                                String address, String remark) {
        return post(listener, new TypeToken<BaseBean<ShopsUserInfo>>() {}, "setShopsUserInfo", "userId", userId,
                "shopsId", shopsId, "userName", userName, "memberLevel", memberLevel, "phoneNumber", phoneNumber,
                "province", province, "city", city, "area", area, "address", address, "remark", remark);
    }

    /** The shop's goods videos, pageSize of them from offset on. */
    public HttpHandler<String> getCommodityInfoByPage(HttpListener<BaseBean<List<ObtezoVideo>>> listener, String shopsId,
                                                      int offset, int pageSize) {
        return post(listener, new TypeToken<BaseBean<List<ObtezoVideo>>>() {}, "getCommodityInfoByPage",
                "shopsId", shopsId, "offset", String.valueOf(offset), "pageSize", String.valueOf(pageSize));
    }

    /** Uploads a goods video with its cover picture. */
    public HttpHandler<String> createCommodity(HttpListener<BaseBean<User>> listener, String userId, String shopsId,
                                               String commodityName, File video, File img) {
        return upload(listener, new TypeToken<BaseBean<User>>() {}, "createCommodity", "userId", userId,
                "shopsId", shopsId, "commodityName", commodityName, "video", video, "img", img);
    }

    /** Renames a goods video. */
    public HttpHandler<String> updateCommodity(HttpListener<BaseBean<User>> listener, String userId, String shopsId,
                                               String commodityId, String commodityName) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "updateCommodity", "userId", userId,
                "shopsId", shopsId, "commodityId", commodityId, "commodityName", commodityName);
    }

    public HttpHandler<String> deleteCommodityById(HttpListener<BaseBean<String>> listener, String commodityId) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "deleteCommodityById", "commodityId", commodityId);
    }

    /** The dealer shops, count of them from offset on; total is how many there are. */
    public HttpHandler<String> merchantListInf(HttpListener<BaseBean<List<merchantList>>> listener, int offset, int count) {
        return post(listener, new TypeToken<BaseBean<List<merchantList>>>() {}, "merchantListInf",
                "offset", String.valueOf(offset), "count", String.valueOf(count));
    }

    /** The brands, count of them from offset on; total is how many there are. */
    public HttpHandler<String> venderListInf(HttpListener<BaseBean<List<venderList>>> listener, int offset, int count) {
        return post(listener, new TypeToken<BaseBean<List<venderList>>>() {}, "venderListInf",
                "offset", String.valueOf(offset), "count", String.valueOf(count));
    }

    /** Makes the dealer shop the user's default one. */
    public HttpHandler<String> defaultShop(HttpListener<BaseBean<String>> listener, String userId, int merchantId) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "defaultShop",
                "userId", userId, "merchantId", String.valueOf(merchantId));
    }

    /** A new head picture; the reply's userImg is its name under HEAD_URL. */
    public HttpHandler<String> uploadFile(HttpListener<BaseBean<User>> listener, String userId, File file) {
        return upload(listener, new TypeToken<BaseBean<User>>() {}, "uploadFile", "userId", userId, "file", file);
    }

    /** Deletes the user's account. */
    public HttpHandler<String> unregister(HttpListener<BaseBean<Object>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<Object>>() {}, "unregister", "userId", userId);
    }

    public HttpHandler<String> questionsFeedback(HttpListener<BaseBean<User>> listener, String userId, String question) {
        return post(listener, new TypeToken<BaseBean<User>>() {}, "questionsFeedback",
                "userId", userId, "question", question);
    }

    /** Marks all the user's messages read. */
    public HttpHandler<String> userMessageIsRead(HttpListener<BaseBean<String>> listener, String userId) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "userMessageIsRead", "userId", userId);
    }

    /** pushIds: [{"pushId":"…"},…]. */
    public HttpHandler<String> deleteMessages(HttpListener<BaseBean<String>> listener, String userId, String pushIds) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "deleteMessages",
                "userId", userId, "pushIds", pushIds);
    }

    /** As post, as multipart/form-data: fields are name, value pairs whose value is a String or a File. */
    private <T> HttpHandler<String> upload(final HttpListener<T> listener, final TypeToken<T> type, final String method,
                                           Object... fields) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) {
                params.addBodyParameter((String) fields[i], (File) fields[i + 1]);
            } else if (fields[i + 1] != null) {
                params.addBodyParameter((String) fields[i], (String) fields[i + 1]);
            }
        }
        return http.send(HttpRequest.HttpMethod.POST, BaseApplication.BASE_URL + method, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        T t;
                        try {
                            t = gson.fromJson(responseInfo.result, type.getType());
                        } catch (JsonParseException e) {
                            listener.error(e, "the reply to " + method + " could not be read: " + e.getMessage());
                            listener.finish();
                            return;
                        }
                        listener.success(t);
                        listener.finish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.error(error, msg);
                        listener.finish();
                    }
                });
    }
}
