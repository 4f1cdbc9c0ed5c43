/*
 * Receives the callback that WeChat sends back after an authorization, share or mini-program
 * launch, and turns it into a WxLoginMessageEvent on the default EventBus. onCreate hands the
 * launching intent to the WeChat API, which calls onResp on this same object. Every error code
 * closes the activity. A successful SendAuth response posts true with its code, and any cancel,
 * denial or other failure posts false with a reason text.
 */
package com.obtezo.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obtezo.basebean.WxLoginMessageEvent;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Description: 微信返回Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object is local and made again on each launch; handleIntent reads the incoming
        // intent and passes what it carries to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests that WeChat starts are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }


    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // finish() only schedules the close, so the lines after it still run and the event
                // is posted from an activity that is finishing.
                finish();
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    // Subscribers get true together with the code. A share answered by
                    // SendMessageToWX.Resp posts nothing at all.
                    EventBus.getDefault().post(new WxLoginMessageEvent(true,code));
                    // The authorization code is a credential and is kept out of the log
                    Log.i("wxcode", "auth code received");
                    Log.d("debugwxlogin", "auth code received");
                } else if (resp instanceof SendMessageToWX.Resp) {
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                EventBus.getDefault().post(new WxLoginMessageEvent(false,"用户取消"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                EventBus.getDefault().post(new WxLoginMessageEvent(false,"用户拒绝授权"));
                break;
            // Any code other than OK, cancel or denial ends as a generic failure event.
            default:
                finish();
                EventBus.getDefault().post(new WxLoginMessageEvent(false,"失败"));
                break;
        }
        // 19: response from launching a mini program
        if (resp.getType() == 19) {
            // This check runs after the switch, so a mini-program response has already been
            // through it: nothing is posted on ERR_OK, and a failure event is posted otherwise.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            LogUtils.d("LHD"+" airkiss " + extraData);
        }

    }



}
