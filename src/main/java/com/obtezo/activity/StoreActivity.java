/*
 * Shows one shop's details from a merchantList passed in the launching Intent. A title-bar link
 * opens the list of more shops, and tapping the phone text opens the dialer. init fills the text
 * views, so initView must run first. A missing extra ends init with a toast and leaves the views
 * as laid out. defaultShop sends a set-default request, and loginHandler turns its result into a
 * toast, closing the page on success.
 */
package com.obtezo.activity;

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
 * 店铺页，带更多店铺入口
 */
public class StoreActivity extends BaseActivity {

    private TextView title_text_right; /* 更多店铺 */

    private TextView tv_shopName; /* 店铺名称 */
    private TextView tv_road; /* 店铺地址 */
    private TextView tv_time; /* 营业时间 */
    private TextView tv_mainBusiness; /* 主营业务 */
    private TextView tv_phone; /* 联系电话 */
    private TextView tv_name; /* 店铺掌柜 */
    private Button bt_submit; /* 设置默认 */
    /**
     * Shop shown here, read in init; stays null when the extra is missing, which the phone click
     * tolerates through its catch.
     */
    private merchantList ml;
    HttpManager hm = HttpManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        initTitle("店铺");
        // Both the right title text and the phone text send their clicks to this class's onClick.
        initTitleView("更多店铺");
        initView();
        initListener();
        init();
    }

    @SuppressWarnings("unused")
    private void init() {
        ml = (merchantList) getIntent().getSerializableExtra("merchantList");
        if (null == ml) {
            ToastUtil.show(this, "啊呀,好像没有数据!");
            return;
        }
        // Views are set in order and the first exception stops the rest silently. This happens,
        // for example, if a start or end time is null or shorter than five characters.
        try {
            tv_shopName.setText(ml.getShopName());
            tv_road.setText("店铺地址：" + ml.getProvinceName() + ml.getCityName() + ml.getAreaName() + ml.getRoad());
            tv_mainBusiness.setText("主营业务：" + ml.getMainBusiness());
            tv_phone.setText("联系电话：" + ml.getContactPhone());
            tv_name.setText("店铺掌柜：" + ml.getSalutation());
            // Only the first five characters of each time are kept, so 08:30:00 and 22:00:00 show
            // as 08:30-22:00.
            tv_time.setText("营业时间：" + ml.getStartTime().substring(0, 5) + "-" + ml.getEndTime().substring(0, 5));
        } catch (Exception e) {
        }
    }

    private void initListener() {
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

    private void initTitleView(String name) {
        title_text_right = (TextView) findViewById(R.id.title_text_right);
        title_text_right.setOnClickListener(this);
        title_text_right.setText(name);
        title_text_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; the switch then handles only this page's two
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_text_right:/* 更多店铺 */
                startActivity(MoreStoreActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.tv_phone:/* 电话 */
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. With ml null the line throws and the catch drops the tap.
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
     * msg.what carries the server result code from defaultShop; only 100 counts as success and
     * closes the page.
     */
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 100) {
                ToastUtil.show(StoreActivity.this, "设置成功");
                finish();
                AnimationUtil.finishAnimation(StoreActivity.this);
            } else {
                ToastUtil.show(StoreActivity.this, "设置失败");
            }
        }
    };

    /**
     * 非默认商店--->设为默认商店
     */
    private void defaultShop() {
        // The progress dialog opened here is dismissed in loginHandler.
        showProgressDialog();
        try {
            hm.defaultShop(new HttpListener<BaseBean<String>>() {
                // result starts at 0, so unless success stores 100 the handler shows the failure
                // toast; error sets it to -101.
                private int result;

                @Override
                public void success(BaseBean<String> baseBean) {
                    result = baseBean.result;
                    if (result == 100) {
                        // On success the global user's default merchant becomes this shop, so
                        // other screens reading Commons.USER see it.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
