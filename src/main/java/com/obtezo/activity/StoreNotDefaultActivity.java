/*
 * Shows a shop passed in the launching Intent and lets the user make it their default. init fills
 * the text views, then decides the submit button's state: disabled when there is no shop or when
 * it already is the user's default. A click on the enabled button runs defaultShop, whose result
 * code reaches loginHandler. On success loginHandler opens MainActivity and closes this page.
 * Tapping the phone text opens the dialer.
 */
package com.obtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.merchantList;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

/**
 * 商铺首页，非默认店铺页
 */
public class StoreNotDefaultActivity extends BaseActivity {

    private TextView tv_shopName; /* 店铺名称 */
    private TextView tv_road; /* 店铺地址 */
    private TextView tv_time; /* 营业时间 */
    private TextView tv_mainBusiness; /* 主营业务 */
    private TextView tv_phone; /* 联系电话 */
    private TextView tv_name; /* 店铺掌柜 */
    private Button bt_submit; /* 设为默认店铺|已是默认店铺 */
    /**
     * Null when the extra is missing; the disabled button then keeps defaultShop from ever reading
     * it.
     */
    private merchantList ml;
    HttpManager hm = HttpManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_notdefault_activity);
        initTitle("店铺");
        initView();
        initListener();
        init();
    }

    @SuppressWarnings("unused")
    private void init() {
        ml = (merchantList) getIntent().getSerializableExtra("merchantList");
        if (null == ml) {
            ToastUtil.show(this, "啊呀,好像没有数据!");
        } else {
            // The first exception here stops the remaining views silently. Times are cut to five
            // characters, so 09:00:00 shows as 09:00.
            try {
                tv_shopName.setText(ml.getShopName());
                tv_road.setText("店铺地址：" + ml.getProvinceName() + ml.getCityName() + ml.getAreaName() + ml.getRoad());
                tv_mainBusiness.setText("主营业务：" + ml.getMainBusiness());
                tv_phone.setText("联系电话：" + ml.getContactPhone());
                tv_name.setText("店铺掌柜：" + ml.getSalutation());
                tv_time.setText("营业时间：" + ml.getStartTime().substring(0, 5) + "-" + ml.getEndTime().substring(0, 5));
            } catch (Exception e) {
            }
        }
        //没有数据或已是默认店铺时不可设置
        if (null == ml) {
            // The button keeps its normal label but cannot be pressed, since there is no shop id
            // to send.
            bt_submit.setText("设为默认店铺");
            bt_submit.setEnabled(false);
        } else {
            try {
                // Any exception in this lookup, such as one from a missing current default, is
                // ignored and the button stays enabled.
                if (ml.getMerchantId() == Commons.USER.getMerchantList().getMerchantId()) {
                    bt_submit.setText("已是默认店铺");
                    bt_submit.setEnabled(false);
                }
            } catch (Exception e) {
            }
        }
    }

    private void initListener() {
        // Both views route through onClick, whose switch tells them apart by id.
        bt_submit.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    private void initView() {
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_road = (TextView) findViewById(R.id.tv_road);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_mainBusiness = (TextView) findViewById(R.id.tv_mainBusiness);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_submit:/* 设置默认店铺 */
                defaultShop();
                break;
            case R.id.tv_phone:/* 电话 */
                try {
                    // Opens the dialer without placing the call; with ml null the exception is
                    // caught and the tap does nothing.
                    Uri uri = Uri.parse("tel:" + ml.getContactPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * On result 100 the user is sent to MainActivity and this page finishes; any other code leaves
     * the page open with a failure toast.
     */
    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 100) {
                ToastUtil.show(StoreNotDefaultActivity.this, "设置成功");
                startActivity(MainActivity.class);
                AnimationUtil.startAnimation(StoreNotDefaultActivity.this);
                finish();
            } else {
                ToastUtil.show(StoreNotDefaultActivity.this, "设置失败");
            }
        }
    };

    /**
     * 非默认商店--->设为默认商店
     */
    private void defaultShop() {
        // Dismissed again in loginHandler once finish has posted the result.
        showProgressDialog();
        hm.defaultShop(new HttpListener<BaseBean<String>>() {
            // Defaults to 0, so a finish without a stored 100 counts as failure; error sets -101.
            private int result;

            @Override
            public void success(BaseBean<String> baseBean) {
                result = baseBean.result;
                if (result == 100) {
                    // Updates the global user so later screens and the button check in init see
                    // this shop as the default.
                    Commons.USER.setMerchantList(ml);
                }
            }

            @Override
            public void finish() {
                loginHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception ex, String errorMsg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), ml.getMerchantId());
    }

}
