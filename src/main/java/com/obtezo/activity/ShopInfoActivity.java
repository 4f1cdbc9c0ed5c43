/*
 * Shows the details of one shop received through the "ShopInfo" intent extra, loads that shop's
 * video list into a grid, and lets the user call, copy contact fields, open the shop's web store
 * or choose the shop as their carer. onCreate runs initView, initListener, init and getVideoList
 * in that order. init must come before getVideoList and before any long press, because the request
 * reads shopInfo.shopsId and the copy listeners use cm. Network callbacks post to two handlers:
 * UIHandler refreshes the grid, and UIHander acts on the result code of the carer request. A
 * successful choice copies shopInfo into Commons.SHOP2, opens MyLookAtActivity and finishes this
 * screen.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.R;
import com.obtezo.adapter.ShopsVideoListAdapter;
import com.obtezo.basebean.BannerBean;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.FinishShopInfoListActivity;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.basebean.ShopInfo;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends BaseActivity {
    private ImageView iv_userImg;
    private TextView tv_userName;
    private TextView tv_shopsName;
    private TextView tv_weixinCode;
    private TextView tv_remark;
    private TextView tv_Address;
    private TextView tv_address;
    private TextView tv_shopsPhone;
    private GridView gv_video;
    private ImageView iv_picture4;
    /**
     * Assigned in init, not at construction, so the long-click listeners only work once init has
     * run.
     */
    ClipboardManager cm;
    private ShopInfo shopInfo;
    /**
     * Read from the intent in init (default false) and passed on to MyLookAtActivity after a
     * successful carer choice.
     */
    private boolean mMonitorActivity = false;

    private String str_Dialog = "确认看护后，该商家将对你的爱鱼进行实时的看护，确认让这位商家对您的爱鱼看护吗？";
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Both request handles are kept so onDestroy can cancel whatever is still running;
     * videoNumClick holds only the most recent click report.
     */
    private HttpHandler getVideoListHandler;
    private HttpHandler videoNumClick;

    private ShopsVideoListAdapter adapter;
    /**
     * The adapter is given this same list object, so clearing and refilling it and then notifying
     * the adapter updates the grid without building a new adapter.
     */
    private List<ObtezoVideo> mList = new ArrayList<ObtezoVideo>();
    /**
     * Ignores msg.what: any message simply refreshes the grid. The null check covers a message
     * that arrives before init has created the adapter.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        ;
    };
    /**
     * msg.what carries the server result code of the carer request. The progress dialog is
     * dismissed first for every code. 100 is success, 101 is failure and 400 is security
     * verification failure. Any other value, including the -101 set by the error callback, falls
     * to the generic failure toast.
     */
    public Handler UIHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // 看护成功
                    ToastUtil.show(getApplicationContext(),
                            "开启看护成功");
                    // 发送关闭监看列表界面
                    EventBus.getDefault().post(new FinishShopInfoListActivity());
                    // 开启看护成功后，所有设备的isLook标记为1
                    try {
                        // The try/catch swallows any exception while marking the cameras, so
                        // navigation to the care screen still happens.
                        if (Commons.CAMERA != null) {
                            for (int i = 0; i < Commons.CAMERA.size(); i++) {
                                Commons.CAMERA.get(i).isLook = "1";
                            }
                        }
                    } catch (Exception e) {

                    }
                    // 开启看护成功_标签
                    goldValue("choiceLookShops");
                    // 跳转到我的看护 界面
                    Commons.SHOP2 = new ShopsInfo();
                    // SHOP2 is copied field by field from shopInfo. Its non-empty shopsId later
                    // makes choiceShopsFromId refuse to choose a second carer.
                    Commons.SHOP2.shopsId = shopInfo.shopsId;
                    Commons.SHOP2.userId = shopInfo.userId;
                    Commons.SHOP2.userImg = shopInfo.userImg;
                    Commons.SHOP2.userName = shopInfo.userName;
                    Commons.SHOP2.shopsName = shopInfo.shopsName;
                    Commons.SHOP2.shopsPhone = shopInfo.shopsPhone;
                    Commons.SHOP2.shopsProvince = shopInfo.shopsProvince;
                    Commons.SHOP2.shopsCity = shopInfo.shopsCity;
                    Commons.SHOP2.shopsArea = shopInfo.shopsArea;
                    Commons.SHOP2.shopsAddress = shopInfo.shopsAddress;
                    Commons.SHOP2.picture4 = shopInfo.picture4;
                    Commons.SHOP2.weixinCode = shopInfo.weixinCode;
                    Commons.SHOP2.shopLink = shopInfo.shopLink;
                    Intent intentMonitor = new Intent(ShopInfoActivity.this,
                            MyLookAtActivity.class);
                    intentMonitor.putExtra("mMonitorActivity", mMonitorActivity);
                    // Finishing afterwards removes this screen from the back stack, so Back from
                    // the care screen does not return here.
                    startActivity(intentMonitor);
                    AnimationUtil.startAnimation(ShopInfoActivity.this);
                    // 关闭当前界面
                    ShopInfoActivity.this.finish();
                    break;
                case 101:
                    // 看护失败
                    ToastUtil.show(getApplicationContext(),
                            "操作失败 请重试");
                    break;
                case 400:
                    // 安全验证失败
                    ToastUtil.show(getApplicationContext(),
                            "安全验证失败");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(),
                            "操作失败 请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before listeners and data are attached, and the video
        // request needs shopInfo, which init sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfo_activity);
        initTitle("店铺详情");
        initView();
        initListener();
        init();
        getVideoList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handles can be null if the corresponding request was never started, hence the
        // checks.
        if (getVideoListHandler != null)
            getVideoListHandler.cancel();
        if (videoNumClick != null)
            videoNumClick.cancel();
    }

    private void getVideoList() {
        // Requests the first page (offset 0, HttpManager.PAGESIZE items) for this shop. The list
        // is replaced only when the result is 100 and data is non-null; otherwise the previous
        // contents stay, which is empty on first load.
        getVideoListHandler = hm.getCommodityInfoByPage(new HttpListener<BaseBean<List<ObtezoVideo>>>() {

            @Override
            public void success(BaseBean<List<ObtezoVideo>> t) {
                if (t != null && 100 == t.result
                        && t.data != null) {
                    mList.clear();
                    mList.addAll(t.data);
                }
            }

            @Override
            public void finish() {
                // Refreshing through UIHandler, which was created with the activity on the main
                // thread, keeps adapter updates on the main thread whatever thread the callback
                // runs on.
                UIHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception error, String msg) {

            }

        }, shopInfo.shopsId, 0, HttpManager.PAGESIZE);
    }

    private void initView() {
        iv_userImg = (ImageView) findMyViewById(R.id.iv_userImg);
        tv_weixinCode = (TextView) findMyViewById(R.id.tv_weixinCode);
        iv_picture4 = (ImageView) findMyViewById(R.id.iv_picture4);
        tv_userName = (TextView) findMyViewById(R.id.tv_userName);
        tv_shopsName = (TextView) findMyViewById(R.id.tv_shopsName);
        tv_Address = (TextView) findMyViewById(R.id.tv_Address);
        tv_remark = (TextView) findMyViewById(R.id.tv_remark);
        tv_address = (TextView) findMyViewById(R.id.tv_address);
        tv_shopsPhone = (TextView) findMyViewById(R.id.tv_shopsPhone);
        gv_video = (GridView) findMyViewById(R.id.gv_video);
    }

    private void initListener() {
        // These four views send their taps to onClick below, which switches on the view id.
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_right).setOnClickListener(this);
        findViewById(R.id.rl_shopLink).setOnClickListener(this);
        tv_shopsPhone.setOnClickListener(this);

        tv_shopsPhone.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Copies the text currently shown in the view rather than the shopInfo field; the
                // result is the same because init sets the view from that field.
                cm.setText(tv_shopsPhone.getText().toString());
                ToastUtil.show(getApplicationContext(), "联系电话已复制到剪贴板");
                return true;
            }
        });
        tv_address.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                cm.setText(tv_address.getText().toString());
                ToastUtil.show(getApplicationContext(), "详细地址已复制到剪贴板");
                return true;
            }
        });
        tv_weixinCode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // When the WeChat id is empty, init never set the view's text, so nothing is
                // copied. Returning true still consumes the long press, so no click follows it.
                if (!TextUtils.isEmpty(shopInfo.weixinCode)) {
                    cm.setText(tv_weixinCode.getText().toString());
                    ToastUtil.show(getApplicationContext(), "微信号已复制到剪贴板");
                }
                return true;
            }
        });

        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Opens the player with the tapped video, then reports the view to the server. On
                // result 100 the local click count of that item is raised, for example from 5 to
                // 6, and the grid is refreshed without reloading the list.
                if (mList.size() > 0) {
                    Intent intent = new Intent(ShopInfoActivity.this, PlayVideoActivity.class);
                    intent.putExtra("ObtezoVideo", (Serializable) mList.get(i));
                    startActivity(intent);
                    AnimationUtil.startAnimation(ShopInfoActivity.this);
                    videoNumClick = hm.videoNumClick(new HttpListener<BaseBean<User>>() {

                        @Override
                        public void finish() {

                        }

                        @Override
                        public void success(BaseBean<User> t) {
                            if (t != null && 100 == t.result) {
                                mList.get(i).click += 1;
                                UIHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void error(Exception error, String msg) {

                        }

                    }, mList.get(i).commodityId);
                }

            }
        });

    }

    private void init() {
        // 获取是否是监看列表跳转到详情
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity",
                false);
        // shopInfo can be null. In that case the detail views stay unfilled, but cm and the
        // adapter are still set up below.
        shopInfo = (ShopInfo) getIntent().getSerializableExtra("ShopInfo");
        if (shopInfo != null) {
            // The avatar URL is HttpManager.HEAD_URL followed by userImg, with ic_error shown both
            // while loading and on failure.
            Picasso.with(getApplicationContext())
                    .load(HttpManager.HEAD_URL + shopInfo.userImg)
                    .placeholder(R.drawable.ic_error)
                    .error(R.drawable.ic_error).into(iv_userImg);
            tv_userName.setText(shopInfo.userName);
            tv_shopsName.setText(shopInfo.shopsName);
            // The remark row is hidden entirely when there is no remark, instead of showing an
            // empty line.
            if (TextUtils.isEmpty(shopInfo.remark)) {
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(shopInfo.remark);

            }
            // The short address shows province and city only. The long one appends area and
            // street, e.g. "A" + "B" + "C" + "D" gives "ABCD", with no separators.
            tv_Address.setText(shopInfo.shopsProvince + shopInfo.shopsCity);
            tv_address.setText(shopInfo.shopsProvince + shopInfo.shopsCity
                    + shopInfo.shopsArea + shopInfo.shopsAddress);
            tv_shopsPhone.setText(shopInfo.shopsPhone);
            // 微信号
            if (!TextUtils.isEmpty(shopInfo.weixinCode)) {
                tv_weixinCode.setText(shopInfo.weixinCode);
            }

            // The banner URL is SHOP_URL + userId + "/" + picture4, e.g. userId "42" and picture4
            // "a.jpg" give SHOP_URL + "42/a.jpg". A placeholder is shown while loading and a
            // different drawable on failure.
            Glide.with(getApplicationContext())
                    .load(HttpManager.SHOP_URL + shopInfo.userId + "/"
                            + shopInfo.picture4)
                    .placeholder(R.drawable.error_banner)
                    .error(R.drawable.lookat_picture4)
                    .into(iv_picture4);
        }

        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Created after the list field exists, so the grid shows whatever getVideoList later puts
        // into mList.
        adapter = new ShopsVideoListAdapter(this, mList);
        gv_video.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then this switch handles the ids registered in
        // initListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_left:
                // 和他聊天
                try {
                    // Any exception raised by these checks, for instance from Commons.USER, is
                    // caught and shows the same "start chat failed" toast instead of crashing.
                    if (shopInfo == null) {
                        ToastUtil.show(getApplicationContext(),
                                "发起聊天失败 请退出页面重试");
                        return;
                    }

                    if (Commons.USER.getUserId().equals(shopInfo.userId)) {
                        ToastUtil.show(getApplicationContext(),
                                "不能和自己聊天哦");
                        return;
                    }
                    AnimationUtil.startAnimation(this);

                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(),
                            "发起聊天失败 请退出页面重试");
                    e.printStackTrace();
                }
                break;
            case R.id.rl_right:
                // 看护 逻辑
                choiceShopsFromId();
                break;

            case R.id.tv_shopsPhone:
                // 打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + shopInfo.shopsPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_shopLink:
                // 商家网店
                if (TextUtils.isEmpty(shopInfo.shopLink)) {
                    ToastUtil.show(getApplicationContext(), "商家暂未开通网店");
                    return;
                }
                // WebViewShopActivity receives the link and uses the shop name as its title.
                Intent intentShopsLink = new Intent(getApplicationContext(), WebViewShopActivity.class);
                intentShopsLink.putExtra("url", shopInfo.shopLink);
                intentShopsLink.putExtra("webviewtitle", shopInfo.shopsName);
                startActivity(intentShopsLink);
                AnimationUtil.startAnimation(this);
                break;
        }
    }

    /**
     * 弹出提示信息
     */
    public void showDialog() {
        // Cancelable, so tapping outside or pressing Back dismisses the dialog without sending any
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setCancelable(true);
        builder.setMessage(str_Dialog);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog();
                // After confirmation the progress dialog is shown and the carer request is sent
                // with the current user's id and the shop owner's id. UIHander dismisses the
                // progress dialog whatever the outcome.
                hm.choiceShopsFromId(
                        new HttpListener<BaseBean<BannerBean>>() {
                            // Each confirmation creates a new listener, so this result belongs to
                            // one request only. It starts at 0 and is overwritten by success or
                            // error before finish reads it.
                            private int result;

                            @Override
                            public void finish() {
                                // Posting the code as msg.what lets UIHander's switch pick the
                                // toast or navigation on the main thread.
                                UIHander.sendEmptyMessage(result);
                            }

                            @Override
                            public void success(
                                    BaseBean<BannerBean> t) {
                                result = t.result;

                            }

                            @Override
                            public void error(Exception error,
                                              String msg) {
                                // -101 matches no case in UIHander, so a network error shows the
                                // generic failure toast.
                                result = -101;
                            }
                        }, Commons.USER.getUserId(),
                        shopInfo.userId);
            }
        });
        builder.show();

    }

    /**
     * Checks run in this order and the first one that fails shows its toast and stops: missing
     * shopInfo, the user's own shop, the user being an active shop (status 1), and an existing
     * carer in Commons.SHOP2. The confirmation dialog appears only when all four pass.
     */
    public void choiceShopsFromId() {
        if (shopInfo == null) {
            ToastUtil.show(getApplicationContext(), "操作失败 请退出页面重试");
            return;
        }
        if (shopInfo.userId.equals(Commons.USER.getUserId())) {
            ToastUtil.show(getApplicationContext(), "不能看护自己哦");
            return;
        }

        if (Commons.SHOP != null && Commons.SHOP.status != null
                && 1 == Commons.SHOP.status) {
            ToastUtil.show(getApplicationContext(),
                    "您是商家，不能让别人进行看护。");
            return;
        }

        if (Commons.SHOP2 != null
                && !TextUtils.isEmpty(Commons.SHOP2.shopsId)) {
            ToastUtil.show(getApplicationContext(),
                    "您已有看护商家，请在「我的看护」中查看。");
            return;
        }
        showDialog();
    }
}
