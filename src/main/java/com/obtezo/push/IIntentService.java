/*
 * Receives callbacks from the push SDK's intent service and reacts to a few of them, with every
 * override calling the superclass first. The client id is only logged, and transparent messages
 * and online-state changes get no handling beyond the superclass. An arriving notification is
 * logged and its title and content are posted to the default EventBus as a JpushBean, while a
 * clicked notification opens RecentContactsActivity.
 */
package com.obtezo.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obtezo.activity.RecentContactsActivity;
import com.obtezo.basebean.JpushBean;
import com.obtezo.utils.L;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import de.greenrobot.event.EventBus;

/**
 * 继承 GTIntentService 接收来自 GeTui Server 的消息
 */
public class IIntentService extends GTIntentService {

    /*
     * 接收 Cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        super.onReceiveClientId(context, clientid);
        L.i("pushlog----------push--cid--"+clientid);
    }

    /*
     * 收到消息回调
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The content of msg is not read here; only the superclass sees it.
        super.onReceiveMessageData(context, msg);
    }

    /**
     * 接收 cid 上下线回调
     * @param online true 代表上线, false 代表掉线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        super.onReceiveOnlineState(context, online);
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        super.onNotificationMessageArrived(context, msg);
        L.i("pushlog---------通知到达---");
        // The open message lists reload on it, and the main tabs count the unread messages again.
        EventBus.getDefault().post(new JpushBean(msg.getTitle(), msg.getContent()));
    }

    /**
     * 通知点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        super.onNotificationMessageClicked(context, msg);
        L.i("pushlog---------通知点击---");
        Intent launchIntent = new Intent();
        launchIntent.setClass(context,RecentContactsActivity.class);
        // setFlags replaces all flags with NEW_TASK, which starting an activity from a service
        // context requires, and addFlags then ORs in CLEAR_TOP; swapping the two calls would drop
        // CLEAR_TOP.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("payload",  "payloadStr");
        launchIntent.setData(Uri.parse("gtpushscheme://com.getui.push/detail?"));
        context.startActivity(launchIntent);
    }
}
