/*
 * Merchant home screen that reflects the merchant review state kept in the shared Commons.SHOP
 * object. onResume renders that cached state through checkStatus, while onCreate also asks the
 * server for a fresh status by shopsId. The network callback sends its result code to UIHandler,
 * which closes the progress dialog and re-renders only on code 100. Most menu clicks are allowed
 * only when checkStatus has made the approved info panel visible; the QR code and shop page
 * entries only need Commons.SHOP to exist.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ShopInfo;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ShopActivity extends BaseActivity {
    /**
     * checkStatus toggles these as two pairs: rl_shopinfo with rl_Pass for an approved shop, and
     * rl_shopscheck with rl_noPass otherwise.
     */
    private RelativeLayout rl_shopscheck, rl_shopinfo,rl_noPass,rl_Pass;
    private ImageView iv_headimg;
    private TextView tv_shopsName, tv_userName, tv_shopsPhone, tv_adress;
    private HttpManager hm = HttpManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        initTitle("我是商家");
        initView();
        initListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkStatus();
    }

    /**
     * Only status 1 counts as approved, and any other non-null value shows the review panels; e.g.
     * status 0 shows rl_shopscheck and rl_noPass. With a null SHOP or a null status, nothing is
     * touched and the visibilities stay as they were.
     */
    private void checkStatus() {
        if (Commons.SHOP != null) {
            if (Commons.SHOP.status != null) {
                if (1 == Commons.SHOP.status) {
                    rl_shopinfo.setVisibility(View.VISIBLE);
                    rl_shopscheck.setVisibility(View.GONE);
                    tv_shopsName.setText(Commons.SHOP.shopsName);
                    tv_userName.setText(Commons.SHOP.userName);
                    tv_shopsPhone.setText("联系方式：" + Commons.SHOP.shopsPhone);
                    // The address parts are joined with no separator, in the order province, city,
                    // area, street.
                    tv_adress.setText("详细地址：" + Commons.SHOP.shopsProvince + Commons.SHOP.shopsCity + Commons.SHOP.shopsArea + Commons.SHOP.shopsAddress);
                    rl_noPass.setVisibility(View.GONE);
                    rl_Pass.setVisibility(View.VISIBLE);
                } else {
                    rl_shopinfo.setVisibility(View.GONE);
                    rl_shopscheck.setVisibility(View.VISIBLE);
                    rl_noPass.setVisibility(View.VISIBLE);
                    rl_Pass.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initView() {
        rl_shopscheck = (RelativeLayout) findMyViewById(R.id.rl_shopscheck);
        rl_shopinfo = (RelativeLayout) findMyViewById(R.id.rl_shopinfo);
        rl_noPass = (RelativeLayout) findMyViewById(R.id.rl_noPass);
        rl_Pass = (RelativeLayout) findMyViewById(R.id.rl_Pass);
        iv_headimg = (ImageView) findMyViewById(R.id.iv_headimg);
        tv_shopsName = (TextView) findMyViewById(R.id.tv_shopsName);
        tv_userName = (TextView) findMyViewById(R.id.tv_userName);
        tv_shopsPhone = (TextView) findMyViewById(R.id.tv_shopsPhone);
        tv_adress = (TextView) findMyViewById(R.id.tv_adress);
        // Commons.USER must already be set. The avatar URL is HEAD_URL followed by the user's
        // image path, ic_error is shown if loading fails, and the corners are rounded with radius
        // 15 and margin 0.
        Picasso.with(this)
                .load(HttpManager.HEAD_URL + Commons.USER.getUserImg())
                .error(R.drawable.ic_error)
                .transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(iv_headimg);
    }

    private void initListener() {
        // Each row passes this activity as its listener, so every tap goes through onClick below
        // and is routed by view id.
        findViewById(R.id.rl_shop_adm).setOnClickListener(this);
        findViewById(R.id.rl_lookat_adm).setOnClickListener(this);
        findViewById(R.id.rl_vip_adm).setOnClickListener(this);
        findViewById(R.id.rl_goods_manager).setOnClickListener(this);
        findViewById(R.id.rl_shopscheck).setOnClickListener(this);
        findViewById(R.id.rl_jumpshop).setOnClickListener(this);
        findViewById(R.id.rl_shopqrcode).setOnClickListener(this);
        findViewById(R.id.rl_video_adm).setOnClickListener(this);
        rl_shopscheck.setOnClickListener(this);
    }

    private void init() {
        // No request is made without a cached shop that has a non-empty shopsId, so the screen
        // then keeps whatever checkStatus draws from the cache.
        if (Commons.SHOP != null) {
            if (!TextUtils.isEmpty(Commons.SHOP.shopsId)) {
                showProgressDialog();
                hm.getShopsStatus(new HttpListener<BaseBean<ShopsInfo>>() {
                    // Holds the outcome between callbacks: the server's result code on success,
                    // -101 on error, and otherwise its default of 0, which UIHandler treats like
                    // any other code other than 100.
                    private int result;
                    @Override
                    public void success(BaseBean<ShopsInfo> shopsInfo) {
                        result = shopsInfo.result;
                        if (result == 100) {
                            // Replacing the shared SHOP here is what lets the later checkStatus
                            // call draw the fresh status.
                            Commons.SHOP = shopsInfo.data;
                        }
                    }

                    @Override
                    public void finish() {
                        // Whatever result holds when finish runs becomes msg.what, so the progress
                        // dialog is dismissed on every outcome.
                        UIHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception e, String error) {
                        // request failed
                        result = -101;
                    }
                },Commons.SHOP.shopsId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and this switch then adds the screen-specific
        // navigation.
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_shopscheck:
                intent.setClass(getApplicationContext(), ShopsCheckActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_vip_adm:
                // rl_shopinfo is GONE unless checkStatus saw status 1, so this check and its
                // copies below stand for "shop approved" and show a toast instead of navigating.
                if (rl_shopinfo.getVisibility() == View.GONE) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                this.startActivity(ShopsUserListActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_video_adm:
                if (rl_shopinfo.getVisibility() == View.GONE) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                this.startActivity(VideoListActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_lookat_adm:
                if (rl_shopinfo.getVisibility() == View.GONE) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                this.startActivity(LookAtListActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_shop_adm:
                if (rl_shopinfo.getVisibility() == View.GONE) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                this.startActivity(ShopsAdmActivity.class);
                AnimationUtil.startAnimation(this);
                break;

            case R.id.rl_shopqrcode:
                // These two entries only need cached shop data and not approval, so they still
                // open for a shop whose status is pending or missing.
                if (Commons.SHOP == null) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                intent.setClass(this, ShopsQRCodeActivity.class);
                intent.putExtra("shopsId", Commons.SHOP.shopsId);
                intent.putExtra("shopsName", Commons.SHOP.shopsName);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_goods_manager:
                if (rl_shopinfo.getVisibility() == View.GONE) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                this.startActivity(FishGoodsManagerActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_jumpshop:
                if (Commons.SHOP == null) {
                    ToastUtil.show(getApplicationContext(), "请先完成商家认证");
                    return;
                }
                intent.setClass(getApplicationContext(), ShopInfoActivity.class);
                // The target screen receives a ShopInfo built field by field from the cached shop
                // under the extra key "ShopInfo", rather than the cached object itself.
                intent.putExtra("ShopInfo", new ShopInfo(Commons.SHOP.shopsId, Commons.SHOP.userId, Commons.SHOP.userImg,
                        Commons.SHOP.userName, Commons.SHOP.shopsName, Commons.SHOP.shopsPhone, Commons.SHOP.shopsProvince
                        , Commons.SHOP.shopsCity, Commons.SHOP.shopsArea, Commons.SHOP.shopsAddress, Commons.SHOP.picture4, Commons.SHOP.remark
                        , Commons.SHOP.weixinCode, Commons.SHOP.shopLink));
                startActivity(intent);
                AnimationUtil.startAnimation(this);
        }
    }

    /**
     * Created as a field while the activity is being constructed, so it runs on that thread's
     * looper. It is the only place init's request result reaches the UI: the dialog is closed for
     * any code, but checkStatus runs only for 100.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 100) {
                checkStatus();
            }
        }
    };

}
