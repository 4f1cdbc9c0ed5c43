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
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.GradeValue;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.ShopsUserInfo;
import com.obtezo.basebean.User;
import com.obtezo.basebean.UserAsset;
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

    // CAMERAS: camera activation, sharing by QR code, camera names and links, the shared screenshot page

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

    /**
     * Makes a web page of a screenshot to share; the image goes as the form field "image", its
     * bytes in Base64. The page's name comes back.
     */
    public HttpHandler<String> getHtmlFile(HttpListener<BaseBean<String>> listener, String title, File image) {
        String data;
        try {
            data = android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(image.toPath()),
                    android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            data = "";
        }
        return post(listener, new TypeToken<BaseBean<String>>() {}, "getHtmlFile", "title", title, "image", data);
    }
}
