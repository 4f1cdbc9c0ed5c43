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
import com.obtezo.basebean.Device;
import com.obtezo.basebean.GradeValue;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.LookReport;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.ObtezoGoods;
import com.obtezo.basebean.PushMessage;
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

    /** The code to check the number with comes back as data. */
    public HttpHandler<String> getSecurityCode(HttpListener<BaseBean<String>> listener, String phoneNumber) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "getSecurityCode", "phoneNumber", phoneNumber);
    }

    /** As getSecurityCode, for a number that is registered. */
    public HttpHandler<String> getForgetPSWCode(HttpListener<BaseBean<String>> listener, String phoneNumber) {
        return post(listener, new TypeToken<BaseBean<String>>() {}, "getForgetPSWCode", "phoneNumber", phoneNumber);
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

    /** fields: name, value, name, value … */
    private <T> HttpHandler<String> post(final HttpListener<T> listener, final TypeToken<T> type, final String method,
                                         String... fields) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                params.addBodyParameter(fields[i], fields[i + 1]);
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
