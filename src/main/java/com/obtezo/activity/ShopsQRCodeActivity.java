package com.obtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtezo.baseclass.BaseActivity;

/**
 * The shop's QR code. A customer who scans it in CaptureActivity becomes a member of the shop: the
 * code holds "ObtezoShopId:" and the shop's id. Extras: shopsId, shopsName.
 */
public class ShopsQRCodeActivity extends BaseActivity {

    /** Side of the code in pixels. */
    private static final int SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopsqrcode_activity);
        initTitle("店铺二维码");
        TextView tv_shopsName = (TextView) findViewById(R.id.tv_shopsName);
        ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_shopsName.setText(getIntent().getStringExtra("shopsName"));
        try {
            iv_qrcode.setImageBitmap(qrCode("ObtezoShopId:" + getIntent().getStringExtra("shopsId")));
        } catch (WriterException e) {
            showToast("二维码生成失败");
        }
    }

    private static Bitmap qrCode(String text) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
