/*
 * Wraps the WeChat Open SDK for web page and image sharing, login and customer service chat. A
 * process-wide instance from getInstance creates and registers one IWXAPI lazily, and each request
 * goes out through its sendReq. Web page shares need a thumbnail, taken either from the app icon
 * or from an image URL that Glide loads on a worker thread.
 */
package com.obtezo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatManager {

    private String WEIXIN_APP_ID;
    private IWXAPI api;
    private Context context;
    private static WeChatManager mManager;

    public WeChatManager(Context context) {
        this.context = context;
        this.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    }

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public static WeChatManager getInstance(Context context) {
        if (mManager == null) {
            synchronized (WeChatManager.class) {
                if (mManager == null) {
                    mManager = new WeChatManager(context);
                }
            }
        }
        return mManager;
    }

    public IWXAPI getIWxApi() {
        // Created and registered with the app id only once, then reused by every later call.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this.context, WEIXIN_APP_ID, false);
            api.registerApp(WEIXIN_APP_ID);
        }
        return api;
    }

    /**
     * Checks installation only; no API level is compared here.
     */
    public boolean iSWXAppInstalledAndSupported() {
        return getIWxApi().isWXAppInstalled();
    }

    // 生成唯一的transaction值
    private String buildTransaction(final String type) {
        // A null type yields the bare current milliseconds; otherwise the type is prefixed, as in
        // "webpage" followed by the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到微信好友/朋友圈
     *
     * @param title       标题
     * @param description 简介
     * @param webpageUrl  url
     * @param imageUrl    图片url
     * @param isTimeline  true：分享到朋友圈，false：分享到好友
     */
    public void shareFriends(final Activity activity, final String title, final String description, final String webpageUrl, final String imageUrl,
                             final boolean isTimeline) {

        // With no image URL the app icon becomes the thumbnail and sharing happens at once on the
        // calling thread.
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap thumb = ImageKtUtil.drawableToBitmap(activity, activity.getResources().getDrawable(R.drawable.app_icon));
            toShare(title, description, webpageUrl, thumb, isTimeline);
        } else {
            // Glide's get blocks, so the load runs on a new thread and toShare is then called from
            // that thread; any failure is only printed and nothing is shared.
            new Thread() {
                @Override
                public void run() {
                    try {
                        //使用Glide
                        Bitmap bitmap = Glide.with(activity)
                                .asBitmap()
                                .load(imageUrl)
                                .submit(100, 100)
                                .get();
                        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        toShare(title, description, webpageUrl, mBitmap, isTimeline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    // 分享到微信
    public void toShare(String title, String description, String webpageUrl, Bitmap thumb, boolean isTimeline) {
        byte[] bmpThumb = ImageKtUtil.bmpToByteArray(thumb, false);

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpThumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
        req.message = msg;
        // isTimeline picks the timeline scene, otherwise a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getIWxApi().sendReq(req);
    }

    // 分享到微信图片
    public void shareFriendsImage(Bitmap thumb, boolean isTimeline) {
        WXImageObject imgObj = new WXImageObject(thumb);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        double sizeRatio = 1.0 * thumb.getHeight() / thumb.getWidth();
        // 设置缩略图
        int size = 200;

        // The thumbnail is 200 pixels wide with the source aspect ratio: a 1000x500 bitmap gives a
        // ratio of 0.5 and a 200x100 thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, size, (int) (sizeRatio * size), true);
        // The passed bitmap is recycled once the scaled copy exists, so the caller must not draw
        // it after this call.
        thumb.recycle();
        msg.thumbData = ImageKtUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getIWxApi().sendReq(req);
    }


    /**
     * 登录
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo," + "snsapi_friend," + "snsapi_message," + "snsapi_contact";
        req.state = "water";
        if (null == api) {
            api = getIWxApi();
        }
        api.sendReq(req);
    }

    /**
     * 联系我们
     */
    public void toCallus() {
        IWXAPI api = getIWxApi();
        // 微信版本需支持企业微信客服接口
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //点击“企业微信客服”，进入企业微信，用于联系的接口。
            req.corpId = "xxxx"; //企业微信的corpID
            req.url = "https://work.weixin.qq.com/kfid/kfcxxxxx"; //客服URL
            api.sendReq(req);
        }
    }
}
