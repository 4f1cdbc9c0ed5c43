/*
 * Builds a contact page with three text views and a phone view. In each text view part of a fixed
 * text gets a ForegroundColorSpan and a ClickableSpan over the same range, and a tap on that range
 * opens another screen. The phone view opens the dialer. The ranges are character offsets into the
 * literal strings, so editing a string means recomputing its offsets. LinkMovementMethod is what
 * lets a TextView deliver taps to a ClickableSpan.
 */
package com.obtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpManager;

/**
 * 联系我们
 */

public class TellObtezoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tellifish_activity);
        initTitle("联系我们");
        initView();
        // The anonymous spans below capture these colors, so they must stay effectively final and
        // must not be reassigned.
        int colorPrivacy1 = getResources().getColor(R.color.contactus1);
        int colorPrivacy2 = getResources().getColor(R.color.contactus2);
        int colorPrivacy3 = getResources().getColor(R.color.contactus3);
        String tx3 = "两台手机开热点方法(暂时不用路由器）先把设备绑定上,设备在线后与爱鱼奇客服联系升级。手机开热点如何连接点击这里。";
        TextView tv_hotconnect = (TextView) findMyViewById(R.id.tv_hotconnect);
        SpannableString spanhotconnect = new SpannableString(tx3);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, the end offset is excluded and text typed at either edge
        // is not added to the span. Both offsets must lie within tx3 or setSpan throws.
        spanhotconnect.setSpan(new ForegroundColorSpan(colorPrivacy1), 42, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickhotconnect = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens MobilePhoneConnectActivity and plays AnimationUtil's start transition.
                Intent mIntent = new Intent();
                mIntent.setClass(TellObtezoActivity.this, MobilePhoneConnectActivity.class);
                startActivity(mIntent);
                AnimationUtil.startAnimation(TellObtezoActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(colorPrivacy3);
            }
        };
        spanhotconnect.setSpan(clickhotconnect, 42, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_hotconnect.setText(spanhotconnect);
        // 开始响应点击事件
        tv_hotconnect.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored block that would otherwise flash over the span
        // while it is pressed.
        tv_hotconnect.setHighlightColor(Color.TRANSPARENT);

        String tx2 = "3、感谢您使用爱鱼奇app，连接智能设备请查看下方说明书，内含操作视频：http://manual.example/s/abcde。";
        TextView tv_video = (TextView) findMyViewById(R.id.tv_video);
        SpannableString spanvideo = new SpannableString(tx2);
        // Colors offsets 36 to 66 of tx2.
        spanvideo.setSpan(new ForegroundColorSpan(colorPrivacy1), 36, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickvideo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address written in tx2 is not used; the tap loads HttpManager.Explain_URL in
                // WebViewActivity, with the page title passed under webviewtitle.
                Intent intent = new Intent();
                intent.setClass(TellObtezoActivity.this, WebViewActivity.class);
                intent.putExtra("webview", HttpManager.Explain_URL);
                intent.putExtra("webviewtitle", "产品说明书");
                startActivity(intent);
                AnimationUtil.startAnimation(TellObtezoActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(colorPrivacy2);
            }
        };
        spanvideo.setSpan(clickvideo, 36, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_video.setText(spanvideo);
        // 开始响应点击事件
        tv_video.setMovementMethod(LinkMovementMethod.getInstance());
        tv_video.setHighlightColor(Color.TRANSPARENT);

        String str_cha = "4、插排及热流器售后服务热线点击这里。";
        TextView tv_cha = (TextView) findMyViewById(R.id.tv_cha);
        SpannableString span = new SpannableString(str_cha);
        // Starting at 2 skips the two-character numbering prefix, so the number stays plain text.
        span.setSpan(new ForegroundColorSpan(colorPrivacy1), 2, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens AfterServiceActivity with the same start transition as the other links.
                Intent mIntent = new Intent();
                mIntent.setClass(TellObtezoActivity.this, AfterServiceActivity.class);
                startActivity(mIntent);
                AnimationUtil.startAnimation(TellObtezoActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(colorPrivacy3);
            }
        };
        span.setSpan(click, 2, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_cha.setText(span);
        // Without this movement method the span would be colored but taps on it would not reach
        // the ClickableSpan.
        tv_cha.setMovementMethod(LinkMovementMethod.getInstance());
        tv_cha.setHighlightColor(Color.TRANSPARENT);
    }

    private void initView() {
        ImageView logo = (ImageView) findViewById(R.id.iv_logo);
        // Glide loads the logo off the main thread and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(R.drawable.callifishwecat).into(logo);
        findViewById(R.id.tv_num).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only pre-fills the dialer and does not call, so it needs no call
                // permission; the lint suppression does not change behavior.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:12345678901");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }
}
