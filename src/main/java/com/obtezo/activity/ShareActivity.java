/*
 * Shows a QR code for one device identifier taken from the launching intent, and controls how the
 * screen is left. onCreate builds the view, then getData picks the first non-empty extra among
 * deviceId, petdeviceId and cameraId and passes "key=value" text to createQRImage, which draws a
 * 500x500 bitmap into the share image. The title image click and the back key share the same exit
 * rule: without a cameraId extra the activity just finishes, and with one MonitorActivity is
 * started first.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import java.util.Hashtable;

public class ShareActivity extends BaseActivity {
    /**
     * Target for the QR bitmap; it must be assigned in initView before getData runs, otherwise
     * setImageBitmap fails inside createQRImage and only the retry toast appears.
     */
    private ImageView iv_share;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        initTitle("分享设备");
        initView();
        // Runs after initView so iv_share is already bound when the code is drawn.
        getData();
        findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the starting intent; a missing extra and an empty string
                // both count as empty here.
                String cameraId = getIntent().getStringExtra("cameraId");

                if (TextUtils.isEmpty(cameraId)) {
                    hideKeyboard();
                    finish();
                    AnimationUtil.finishAnimation(ShareActivity.this);
                } else {
                    Intent intent = new Intent(ShareActivity.this, MonitorActivity.class);
                    ShareActivity.this.startActivity(intent);
                    ShareActivity.this.finish();
                    AnimationUtil.startAnimation(ShareActivity.this);
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press is handled, so key repeats (repeat count above zero) go to the base
        // handling; returning true marks the press as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String cameraId = getIntent().getStringExtra("cameraId");
            if (TextUtils.isEmpty(cameraId)) {
                hideKeyboard();
                finish();
                AnimationUtil.finishAnimation(ShareActivity.this);
            } else {
                Intent intent = new Intent(ShareActivity.this, MonitorActivity.class);
                ShareActivity.this.startActivity(intent);
                ShareActivity.this.finish();
                AnimationUtil.startAnimation(ShareActivity.this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // The activity itself is the listener, and its onClick only forwards to the base class.
        iv_share.setOnClickListener(this);
    }

    /**
     * 获取传递过来的参数
     */
    private void getData() {
        String deviceId = this.getIntent().getStringExtra("deviceId");
        String petDeviceId = this.getIntent().getStringExtra("petdeviceId");
        String cameraId = this.getIntent().getStringExtra("cameraId");
        // Order sets precedence: with both deviceId "42" and a cameraId present, only
        // "deviceId=42" is encoded. With none set, no bitmap is assigned.
        if (!TextUtils.isEmpty(deviceId)) {
            this.createQRImage("deviceId=" + deviceId, iv_share);
        } else if (!TextUtils.isEmpty(petDeviceId)) {
            this.createQRImage("petdeviceId=" + petDeviceId, iv_share);
        }else if (!TextUtils.isEmpty(cameraId)) {
            this.createQRImage("cameraId=" + cameraId, iv_share);
        }
    }

    @Override
    public void onClick( View v) {
        super.onClick(v);
    }

    /**
     * 根据给定的字符串生成二维码
     *
     * @param content
     * @param iv
     */
    public void createQRImage(String content, ImageView iv) {

        int QR_WIDTH = 500, QR_HEIGHT = 500;
        try {
            // Null or empty content returns before any encoding, leaving the image as it was.
            if (content == null || "".equals(content) || content.length() < 1) {
                return;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the strongest QR error correction, so a partly covered code still scans;
            // margin 1 keeps a one-module quiet zone, and UTF-8 covers non-ASCII ids.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();

            // The writer scales the code to the requested size, so each matrix cell read below
            // maps to one bitmap pixel.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // 生成二维码矩阵信息
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major fill: cell (3, 2) goes to index 2*500+3 = 1003; set cells become opaque
            // black and the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Stride equals the width because the rows are packed with no padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any encoding or bitmap failure is caught here and the user only sees a toast asking
            // them to leave and retry.
            ToastUtil.show(this, "请退出页面重试");
        }
    }
}
