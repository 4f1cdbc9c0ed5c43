/*
 * Serves as the app's home screen: it lists the user's smart sockets and cameras, shows banner
 * ads, a level/gold/sign-in header and a paged information feed, checks for a newer app version,
 * and offers to bind a nearby Bluetooth device. Device and camera data live in the static lists on
 * Commons and in SPUtil preferences, and this class both reads and edits them. Most network
 * requests go through HttpManager listeners whose finish callback posts a message to a Handler,
 * and that Handler updates the views on the main thread. onCreateView wires everything in a fixed
 * order. onResume, onPause and tab-change events start and stop a repeating timer that triggers
 * background BLE scans. When a scan finds a matching device, the timer gives way to a "device
 * found" dialog.
 */
package com.obtezo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.obtezo.activity.BindTwoDeviceActivity;
import com.obtezo.activity.DeviceInstructionActivity;
import com.obtezo.activity.InformationListActivity;
import com.obtezo.activity.MonitorActivity;
import com.obtezo.activity.MyGoldActivity;
import com.obtezo.activity.MyLevelValueActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.RecentContactsActivity;
import com.obtezo.activity.SignActivity;
import com.obtezo.activity.WebViewMessageActivity;
import com.obtezo.activity.WebViewTaobaoActivity;
import com.obtezo.activity.newbind.NewBindDeviceActivity;
import com.obtezo.adapter.CameraFragmentAdapter;
import com.obtezo.adapter.DeviceFragmentAdapter;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.GradeRuleInfo;
import com.obtezo.basebean.GradeValue;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.JpushDeleteDevice;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.LoadHeadImage;
import com.obtezo.basebean.ShareWechatBean;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.basebean.Version;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.baseclass.PetDeviceGetDistinguish;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.GeeWeUser;
import com.obtezo.geewe.P2PListener;
import com.obtezo.geewe.SettingListener;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ScreenUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.UnreadCount;
import com.obtezo.view.IosAlertDialog;
import com.obtezo.view.LevelDialog;
import com.obtezo.view.MyBGARefreshLayout;
import com.obtezo.view.MyListView;
import com.obtezo.view.ObservableScrollView;
import com.igexin.sdk.PushManager;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceFragment extends BaseV4Fragment implements ObservableScrollView.ScrollViewListener {
    /**
     * Shared request helper used for every server call here; each call takes an HttpListener whose
     * success, error and finish callbacks fill the fields and handlers below.
     */
    private HttpManager hm = HttpManager.getInstance();
    private TextView title_text;
    private ImageView title_img_right;
    private MyListView lv_device,lv_camera;
    /**
     * These are filtered views built by PetDeviceGetDistinguish from Commons.DEVICE and
     * Commons.CAMERA, not the lists themselves. An index from lv_device or lv_camera therefore
     * points into these lists, and the click handlers look up the matching id to find the index in
     * the Commons lists.
     */
    private List<Device> showDevice = null;
    private List<Camera> showCamera = null;
    DeviceFragmentAdapter deviceAdapter;
    CameraFragmentAdapter cameraAdapter;
    private View v;
    private RelativeLayout in_daohang;
    private RelativeLayout rl_info;
    private ImageView iv_newInfo;
    /**
     * Static reference to the hosting activity, set each time onCreateView runs; it outlives the
     * fragment because it is static.
     */
    public static Activity cam_ctx;
    private ImageView iv_head;
    private ImageView iv_isSign;
    private TextView tv_username, tv_info;
    private SPUtil sp;
    private ConfigUtil cp;
    private int screenWidth;
    private ObservableScrollView sv_sv;
    private TextView tv_height;
    /**
     * Pixel height of tv_height, read once after the first layout pass; onScrollChanged uses it as
     * the scroll distance over which the top bar goes from clear to opaque.
     */
    private int height;
    private TextView tv_level, tv_gold;
    private BGABadgeImageView bageview;
    /**
     * At most one ticker runs at a time, because startDownTimer always cancels the old one through
     * closeDownTimer before it creates a new one.
     */
    CountDownTimer countDownTimer;
    /**
     * 下载apk
     */
    private String appAddress = "";//最新apk下载地址
    /**
     * Version string from the server, upper-cased in checkVersion and also used to build apkPath.
     */
    private String versionCode = "";
    /**
     * Version the user was last offered as an optional update. checkVersion skips the prompt when
     * the server version equals it.
     */
    private String spversionCode = "";
    private String uploadContent = "";//版本更新信息
    private String isMustUpdate = "";//是否强制更新apk
    /**
     * Marker compared with isMustUpdate; when the server sends this same value the update is
     * forced: cancelling exits the app and the version is not stored as seen.
     */
    private String MustUpdate = "1";
    /**
     * One HttpUtils instance carries both the first download and any retry started from the
     * redownload button.
     */
    private HttpUtils http = new HttpUtils();
    /**
     * Starting value only; update() replaces it with a versioned file path under external storage
     * when the server answers with result 100.
     */
    private String apkPath = Environment.getDataDirectory() + "";
    private File apkFile;
    private Dialog apkDownloadDialog;
    private NotificationManager mNotificationManager;
    /**
     * Index into Commons.DEVICE saved by delDevice, so deviceHandler knows which entry to remove
     * once the server replies.
     */
    private int devicePosition = 0;
    /**
     * Index into Commons.CAMERA saved by delCamera for delCameraHandler, in the same way as
     * devicePosition.
     */
    private int cameraPosition = 0;
    private String permissionHintFirst = "";
    private String permissionHint = "";
    /**
     * Bluetooth/location permission set from AppUtil. The same array drives permissionHelper and
     * every AppUtil.checkSelfPermission check before a scan.
     */
    String[] permission_blue;
    private PermissionHelper permissionHelper;
    // =============加载网络数据===============开始=====================
    Handler adInfosHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.YDffffff), getResources().getColor(R.color.YDffffff)));
            if (adInfosList.size() <= 0) {
                rollViewPager.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_yuemei));
            } else {
                rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
            }
        }
    };
    //=====加载网络数据=========结束=====================
    public Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    checkVersion();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.device_fragment, null);
        initTitle("首页");
        cam_ctx = getActivity();
        getScreenWithHeigh();
        initView();
        init();
        initListener();
        loadHeadImage();
        update();
        loginGeeWe();
        setScrollViewListener();
        gradeRuleInfo();
        gradeValue();
        initRollViewPager();
        adInfos();
        initInformation();
        permission_blue = AppUtil.getBluePermissionList();
        permissionHelper = new PermissionHelper(this, permission_blue, 250);
        initBooth();
        //主动跳转到应用通知设置界面
        if (Build.VERSION.SDK_INT < 33){
            if (!PushManager.getInstance().areNotificationsEnabled(requireActivity())){
                toOpenNotifications();
            }
            permissionHintFirst = "";
            permissionHint = "";
        }
        return v;
    }

    private void crashInJava(){
        String str = null;
        String sub = str.substring(0,1);
    }

    /**
     * Builds a non-cancellable prompt. The refuse button only closes it, and the confirm button
     * asks the Getui PushManager to open the system notification settings for this app.
     */
    private void toOpenNotifications() {
        IosAlertDialog alertDialog = new IosAlertDialog(getContext()).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("权限申请理由");

        alertDialog.setMessage("您开启通知权限，通知权限被关闭后，重要服务通知均无法正常触达通知您，是否去开启通知权限？");

        alertDialog.setNegativeButton("拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        alertDialog.setPositiveButton("去开启", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushManager.getInstance().openNotification(DeviceFragment.this.requireContext());
            }
        });
        alertDialog.show();
    }


    /**
     * Requests permission_blue through permissionHelper. A full grant opens the two-step binding
     * screen only when jump is true, which is the case when the user tapped "add device"; the
     * startup hint passes false. A partial grant shows an information dialog whose buttons do
     * nothing. A plain denial offers a retry. A permanent denial sends the user to the app's
     * settings page.
     */
    private void getPermission(boolean jump){
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (jump){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindTwoDeviceActivity.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermissions) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceFragment.this.getContext());
                builder.setCancelable(false);
                builder.setMessage("请先同意app获取权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDenied() {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceFragment.this.getContext());
                builder.setCancelable(false);
                builder.setMessage("请先同意app获取权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again with the same jump flag, so the user can go through grant →
                        // deny → retry as many times as they like until they press cancel.
                        getPermission(jump);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceFragment.this.getContext());
                builder.setCancelable(false);
                builder.setTitle("温馨提示");
                builder.setMessage("请到应用信息页面-权限管理-打开位置权限,不然是发现不了附近的wifi或智能插座，将无法进行配网连接您的智能设备");
                builder.setPositiveButton("去开启", (dialog, which) -> {
                    //打开系统设置-详情页面
                    AppUtil.toAuthority(requireActivity());
                });
                builder.setNegativeButton("取消", (dialog, which) -> {});
                builder.show();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == 301 && PermissionHelper.checkFilePermission(getActivity())) {
            showDownloadApkDialog();
        }
    }
    /**
     * Mirrors the unread count on the badge: zero or negative hides it, and larger values are
     * capped in the text. For example, 150 shows "99", 7 shows "7" and 0 shows no badge.
     */
    public void onEventMainThread(UnreadCount unreadCount){
        if (bageview != null){
            if (unreadCount.num <= 0){
                bageview.hiddenBadge();
            }else if(unreadCount.num > 99){
                bageview.showTextBadge("99");
            }else{
                bageview.showTextBadge(""+unreadCount.num);
            }
        }
    }

    /**
     * Kept so onDestroy can cancel the banner request if it is still running.
     */
    private HttpHandler adInfos;
    /**
     * Fetches banner ads. A reply with result 100 and data appends the ads to adInfosList. finish
     * posts to adInfosHandler whether the request succeeded or failed, so a failure still leaves
     * the pager showing the built-in banner.
     */
    private void adInfos() {
        adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {
            @Override
            public void success(BaseBean<List<AdInfos>> t) {
                if (t != null) {
                    if (100 == t.result) {
                        if (t.data != null) {
                            adInfosList.addAll(t.data);
                        }
                    }
                }
            }

            @Override
            public void finish() {
                adInfosHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception e, String msg) {

            }
        }, 1);
    }

    /**
     * The height of tv_height is only known after layout. The listener removes itself on its first
     * call, so it runs once, reads the height and only then attaches the scroll listener. This
     * keeps onScrollChanged from dividing by a zero height before the view is measured.
     */
    private void setScrollViewListener() {
        tv_height.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_height.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = tv_height.getHeight();
                sv_sv.setScrollViewListener(DeviceFragment.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            in_daohang.setBackgroundColor(Color.argb((int) 0, 53, 53, 53));//设置透明;
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            // 顶部图片高度范围内，动态设置导航栏透明度
            in_daohang.setBackgroundColor(Color.argb((int) alpha, 53, 53, 53));
        } else {
            in_daohang.setBackgroundColor(Color.argb((int) 255, 53, 53, 53));
        }
    }

    private RollPagerView rollViewPager;
    /**
     * Shared by adInfosHandler, which builds the pager from it, and the pager click listener
     * below, which reads the tapped ad by the same position.
     */
    private List<AdInfos> adInfosList = new ArrayList<>();

    /**
     * A tap opens the ad's link in WebViewMessageActivity only when there are real ads and the
     * tapped ad has a non-empty link. The fallback banner shown for an empty list therefore
     * ignores taps.
     */
    private void initRollViewPager() {
        rollViewPager = (RollPagerView) v.findViewById(R.id.rollViewPager);
        rollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (adInfosList.size() > 0) {
                    if (!TextUtils.isEmpty(adInfosList.get(position).adLink)) {
                        Intent intent = new Intent(getActivity(), WebViewMessageActivity.class);
                        intent.putExtra("webviewtitle", "详情");
                        intent.putExtra("url", adInfosList.get(position).adLink);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Connects the P2P camera SDK. If stored credentials exist, it initialises the handler and
     * connects with them. Otherwise it asks the server for a fresh user by the stored phone
     * number, saves the answer and connects. Each path then reports camera ids to the SDK. Any
     * exception in the stored path is caught and ignored, for example a NumberFormatException from
     * a non-numeric stored code.
     */
    private void loginGeeWe() {
        try {
            String P2PVerifyCode1 = sp.getString("P2PVerifyCode1", "");
            String P2PVerifyCode2 = sp.getString("P2PVerifyCode2", "");
            String sessionID1 = sp.getString("sessionID", "");
            String sessionID2 = sp.getString("sessionID2", "");
            String geeWeUserId = sp.getString("GeeWeUserId", "");
            // The stored path is taken only when both verify codes and the user id are longer than
            // two characters. If any is shorter, the server login below runs instead.
            if (P2PVerifyCode1.length() > 2 && P2PVerifyCode2.length() > 2 && geeWeUserId.length() > 2) {
                P2PHandler.getInstance().p2pInit(getActivity(), new P2PListener(), new SettingListener());
                int P2PVerifyCode_1 = Integer.parseInt(P2PVerifyCode1);
                int P2PVerifyCode_2 = Integer.parseInt(P2PVerifyCode2);
                // A missing session id is sent to p2pConnect as -1, not parsed, because
                // Integer.parseInt would throw on an empty string.
                int sessionID_1 = -1;

                if (!TextUtils.isEmpty(sessionID1)) {
                    sessionID_1 = Integer.parseInt(sessionID1);
                }

                int sessionID_2 = -1;
                if (!TextUtils.isEmpty(sessionID2)) {
                    sessionID_2 = Integer.parseInt(sessionID2);
                }
                boolean p2pConnect = P2PHandler.getInstance().p2pConnect(geeWeUserId, sessionID_1, sessionID_2, P2PVerifyCode_1, P2PVerifyCode_2, 0);

                // Builds the contact id array in the order of Commons.CAMERA; the SDK calls below
                // only run when there is at least one camera.
                int totalCount = Commons.CAMERA.size();
                String[] contactId = new String[totalCount];
                for (int i = 0; i < Commons.CAMERA.size(); i++) {
                    contactId[i] = Commons.CAMERA.get(i).cameraId;
                }

                // The "cameraversion" preference holds JSON with deviceid, ver and devicesum. For
                // example {"deviceid":[5,6],"ver":["2","3"],"devicesum":2} gives int[]{5,6},
                // short[]{2,3} and 2 for setP2PLibVersion. If the preference is empty, or any key
                // is missing or cannot be parsed, the code asks for friend status of all cameras
                // instead.
                SharedPreferences sp01 = getContext().getSharedPreferences("cameraversion", Context.MODE_PRIVATE);
                String cameraversion = sp01.getString("cameraversion", "");
                if (totalCount != 0) {
                    if (TextUtils.isEmpty(cameraversion)) {
                        P2PHandler.getInstance().getFriendStatus(contactId, 2);
                    } else {
                        try {
                            JSONObject jb = new JSONObject(cameraversion);
                            JSONArray obj = jb.getJSONArray("deviceid");
                            JSONArray ver = jb.getJSONArray("ver");
                            int devicesum = jb.getInt("devicesum");
                            int[] deviceid = new int[obj.length()];
                            for (int i = 0; i < obj.length(); i++) {
                                deviceid[i] = obj.getInt(i);
                            }
                            short[] deviceversion = new short[ver.length()];
                            for (int i = 0; i < ver.length(); i++) {
                                deviceversion[i] = Short.parseShort(ver.getString(i));
                            }
                            MediaPlayer.setP2PLibVersion(deviceid, deviceversion, devicesum);
                        } catch (Exception e) {
                            P2PHandler.getInstance().getFriendStatus(contactId, 2);
                        }
                    }

                }

                Log.i("ifishcamaer", "deveicever---"+contactId.toString());
                Log.i("devicetype", p2pConnect + "---");
            } else {
                //重新登陆P2P
                hm.loginGeeWeUser(new HttpListener<GeeWeUser>() {
                    @Override
                    public void success(GeeWeUser t) {
                        if (HttpManager.GEEWECODE_0.equals(t.error_code)) {
                            sp.putString("GeeWeUserId", t.UserID);
                            sp.putString("P2PVerifyCode1", t.P2PVerifyCode1);
                            sp.putString("P2PVerifyCode2", t.P2PVerifyCode2);
                            P2PHandler.getInstance().p2pInit(getActivity(), new P2PListener(), new SettingListener());
                            // Values from the reply go through the tolerant parseInt below. A
                            // missing or non-numeric field becomes -1 instead of throwing inside
                            // the callback.
                            boolean p2pConnect = P2PHandler.getInstance().p2pConnect(t.UserID, parseInt(t.sessionId), parseInt(t.sessionId2), parseInt(t.P2PVerifyCode1), parseInt(t.P2PVerifyCode2), 0);

                            int totalCount = Commons.CAMERA.size();
                            String[] contactId = new String[totalCount];
                            for (int i = 0; i < Commons.CAMERA.size(); i++) {
                                contactId[i] = Commons.CAMERA.get(i).cameraId;
                            }

                            SharedPreferences sp01 = getContext().getSharedPreferences("cameraversion", Context.MODE_PRIVATE);
                            String cameraversion = sp01.getString("cameraversion", "");
                            if (totalCount != 0) {
                                if (TextUtils.isEmpty(cameraversion)) {
                                    P2PHandler.getInstance().getFriendStatus(contactId, 2);
                                } else {
                                    try {
                                        JSONObject jb = new JSONObject(cameraversion);
                                        JSONArray obj = jb.getJSONArray("deviceid");
                                        JSONArray ver = jb.getJSONArray("ver");
                                        int devicesum = jb.getInt("devicesum");
                                        int[] deviceid = new int[obj.length()];
                                        for (int i = 0; i < obj.length(); i++) {
                                            deviceid[i] = obj.getInt(i);
                                        }
                                        short[] deviceversion = new short[ver.length()];
                                        for (int i = 0; i < ver.length(); i++) {
                                            deviceversion[i] = Short.parseShort(ver.getString(i));
                                        }
                                        MediaPlayer.setP2PLibVersion(deviceid, deviceversion, devicesum);
                                    } catch (Exception e) {
                                        P2PHandler.getInstance().getFriendStatus(contactId, 2);
                                    }
                                }

                            }

                            Log.i("ifishcamaer", "deveicever---"+contactId.toString());

                            L.i("geeWeUserId=" + t.UserID);
                            L.i("p2pConnect=" + p2pConnect);
                        }
                    }

                    @Override
                    public void finish() {
                        // Turns camera mode on when the stored verify code has at least two
                        // characters after the request. On a failed login the old value stays, so
                        // an empty code switches camera mode off.
                        if (sp.getString("P2PVerifyCode1", "").length() < 2) {
                            Commons.IS_CAMERA = false;
                        } else {
                            Commons.IS_CAMERA = true;
                        }
                    }

                    @Override
                    public void error(Exception e, String msg) {

                    }
                }, sp.getString("phoneNum", ""));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts a string to an int, or returns -1 for anything that does not parse. For example
     * "42" gives 42, while "4x", "" and null all give -1, because Integer.parseInt throws
     * NumberFormatException for each of them.
     */
    public static int parseInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            Log.i("parseInt error", "Exception e---" + e.getMessage());
            return -1;
        }

    }

    /**
     * Does nothing without a logged-in user. On result 100 it replaces the global grade table and
     * grade rules on Commons. A null reply or null data raises an exception inside success, which
     * is caught there and leaves the old rules in place.
     */
    private void gradeRuleInfo() {
        if (Commons.USER == null) {
            return;
        }
        try {
            hm.gradeRuleInfo(new HttpListener<BaseBean<GradeRuleInfo>>() {
                @Override
                public void success(BaseBean<GradeRuleInfo> t) {
                    try {
                        if (t.result == 100) {
                            Commons.GRADES = t.data.grades;
                            Commons.GRADERULES = t.data.gradeRules;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void finish() {
                }

                @Override
                public void error(Exception e, String msg) {
                }
            }, Commons.USER.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the latest version. The listener keeps the result code in its own field:
     * success stores the server's code, and error stores -101. finish then hands that code to
     * updateHandler, which acts only on 100. If neither callback set the field, 0 is sent and
     * nothing happens.
     */
    private void update() {
        hm.getNewVersion(new HttpListener<BaseBean<Version>>() {
            private int result;

            @Override
            public void success(BaseBean<Version> t) {
                result = t.result;
                switch (t.result) {
                    case 100:
                        // These fields are used later by checkVersion and showDownloadApkDialog,
                        // so they must be filled before updateHandler receives 100.
                        appAddress = t.data.getAppAddress();
                        versionCode = t.data.getVersionCode();
                        uploadContent = t.data.getUploadContent();
                        isMustUpdate = t.data.getIsMustUpdate();
                        apkPath = "";
                        // The file name includes the server version, so each version downloads to
                        // its own path. For example, versionCode "2.1.0" gives
                        // .../obteZo7/apk/obteZo72.1.0.apk. Resuming or reinstalling reuses that
                        // exact file.
                        apkPath = Environment.getExternalStorageDirectory() + "/iFish7/apk/iFish7" + versionCode + ".apk";
                        L.i("jjia------apk---" + apkPath);
                        L.i("jjia------apk---" + appAddress);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void finish() {//判断是否是结束了,就是发送个消息让主线程更新数据
                updateHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg) {
                result = -101;
            }
        });
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        versionCode = versionCode.toUpperCase();
        //本地存储的版本号
        spversionCode = sp.getString("versionCode", "");
        //服务器版本号
        int senver = AppUtil.getVersionValue(versionCode);
        //当前版本号
        int banver = AppUtil.getVersionValue(HttpManager.getVersionName(requireActivity()));
        L.i("jjia-------1-" + senver);
        L.i("jjia-------3-" + banver);
        if (senver > banver && !spversionCode.equals(versionCode)) {
            if (!MustUpdate.equals(isMustUpdate)) {//不相等
                //更新版本号
                sp.putString("versionCode", versionCode);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("发现新版本，是否升级？");
            builder.setCancelable(false);
            try {
                if (uploadContent != null && !"".equals(uploadContent)) {
                    // The pattern \\n, written as "\\\\n" in Java source, matches a literal
                    // backslash followed by n. Server text that contains the two characters \n is
                    // therefore split into real lines, for example "fix A\nfix B" becomes two
                    // lines.
                    builder.setMessage(uploadContent.replaceAll("\\\\n", "\n"));
                } else {
                    builder.setMessage("");
                }
            } catch (Exception e) {
            }
            // For a forced update, cancel clears all notifications and closes every activity
            // through ActivityManager. For an optional one, the standard AlertDialog button closes
            // the dialog and nothing else happens.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MustUpdate.equals(isMustUpdate)) {
                        dialog.dismiss();
                        mNotificationManager.cancelAll();
                        // 不更新 退出
                        ActivityManager.getInstance().exit();
                    }
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only for a forced update: sets the mShowing field, found by reflection on
                    // the dialog's superclass, to false and then calls dismiss. A reflection
                    // failure is ignored, and in both cases the download dialog is opened next.
                    if (MustUpdate.equals(isMustUpdate)) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");//其中field目前为Dialog,需要设定为包含mShowing属性的类
                            field.setAccessible(true);
                            field.set(dialog, false); //将mShowing变量设为false，表示对话框已关闭
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    showDownloadApkDialog();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    //展示apk下载框
    private void showDownloadApkDialog() {
        LogUtils.d("LHD 展示下载框");

        // 判断文件管理权限
        boolean permissionResult = PermissionHelper.checkFilePermission(getActivity());
        LogUtils.d("LHD 是否具有文件管理权限："+permissionResult);
        // Without file access the download is not started. On API 30 and later the all-files
        // settings page opens, and its return is handled under request code 301 in
        // onActivityResult. Earlier versions use a runtime request from this fragment, whose answer
        // arrives in onRequestPermissionsResult under the same code.
        if (!permissionResult){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils.d("LHD 请求MANAGE_EXTERNAL_STORAGE权限");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getActivity().getApplicationContext().getPackageName())));
                startActivityForResult(intent, 301);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 301);
            }
        }else {
            // The progress dialog cannot be cancelled, so it stays until installApk dismisses it
            // or the user taps redownload. The two false arguments to download turn off xUtils'
            // resume and auto-rename, so the file at apkPath is used as it is.
            apkDownloadDialog = new Dialog(getActivity(), R.style.DefautDialogs);
            apkDownloadDialog.setCancelable(false);
            apkDownloadDialog.show();
            Window window = apkDownloadDialog.getWindow();
            window.setContentView(R.layout.dialog_downloadapk);
            final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
            final TextView tv_current = (TextView) window.findViewById(R.id.tv_current);
            final ProgressBar progess_bar = (ProgressBar) window.findViewById(R.id.progess_bar);
            final Button bt_redownload = (Button) window.findViewById(R.id.bt_redownload);
            L.i("====================appAddress=" + appAddress + "+path=" + apkPath);
            http.download(appAddress, apkPath, false, false,
                    new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            tv_title.setText("开始下载...");
                            tv_current.setText("0%");
                            bt_redownload.setVisibility(View.GONE);
                            progess_bar.setProgress(0);
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Shows percent and megabytes. Example: total = 20,971,520 bytes and
                            // current = 5,242,880 bytes give a bar at 25, the text
                            // "5.00MB/20.00MB" and "25%". The percent text uses long arithmetic,
                            // current*100/total, which truncates in the same way as the bar.
                            progess_bar.setProgress((int) ((current / (double) total) * 100));
                            double b = current / (double) (1024 * 1024);
                            double a = total / (double) (1024 * 1024);
                            String z = String.format("%.2f", b);
                            String c = String.format("%.2f", a);
                            tv_title.setText("下载中    " + z + "MB/" + c + "MB");
                            tv_current.setText((int) (current * 100 / total) + "%");
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            L.i(msg);
                            // xUtils reports a file that is already complete through this exact
                            // failure message. The existing file at apkPath is then installed
                            // directly. Any other failure shows a network toast and the redownload
                            // button.
                            if ("maybe the file has downloaded completely".equals(msg)) {
                                progess_bar.setProgress(100);
                                tv_title.setText("安装包已存在");
                                apkFile = new File(apkPath);
                                installApk();
                            } else {
                                ToastUtil.show(getActivity(), "请检查网络连接");
                                bt_redownload.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            bt_redownload.setVisibility(View.GONE);
                            tv_title.setText("安装包下载成功");
                            apkFile = arg0.result;
                            installApk();
                        }
                    });
            // Retrying deletes the local apk first, so the new request downloads from the start.
            // The callbacks repeat the first attempt's progress, failure and success handling.
            bt_redownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delApk();
                    bt_redownload.setVisibility(View.GONE);
                    http.download(appAddress, apkPath, false, false,
                            new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    tv_title.setText("开始下载...");
                                    tv_current.setText("0%");
                                    bt_redownload.setVisibility(View.GONE);
                                    progess_bar.setProgress(0);
                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    progess_bar.setProgress((int) ((current / (double) total) * 100));
                                    double b = current / (double) (1024 * 1024);
                                    double a = total / (double) (1024 * 1024);
                                    String z = String.format("%.2f", b);
                                    String c = String.format("%.2f", a);
                                    tv_title.setText("下载中    " + z + "MB/" + c + "MB");
                                    tv_current.setText((int) (current * 100 / total) + "%");
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    if ("maybe the file has downloaded completely".equals(msg)) {
                                        progess_bar.setProgress(100);
                                        tv_title.setText("安装包已存在");
                                        apkFile = new File(apkPath);
                                        installApk();
                                    } else {
                                        ToastUtil.show(getActivity(), "请检查网络连接");
                                        bt_redownload.setVisibility(View.VISIBLE);
                                    }

                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> arg0) {
                                    bt_redownload.setVisibility(View.GONE);
                                    tv_title.setText("安装包下载成功");
                                    apkFile = arg0.result;
                                    installApk();
                                }
                            });
                }
            });
        }
    }

    /**
     * 删除文件
     */
    private void delApk() {
        apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        } else {
            apkFile.delete();
        }
    }

    //安装apk
    private void installApk() {
        if (apkDownloadDialog != null) apkDownloadDialog.dismiss();
        if (apkFile == null) return;
        if (!apkFile.exists()) return;
        if (!matchesInstalledPackage(apkFile)) {
            apkFile.delete();
            ToastUtil.show(getActivity(), "安装包校验失败，请重新下载");
            return;
        }
        boolean bo = Boolean.TRUE;
        // 8.0需要先判断是否允许安装此来源
        if (Build.VERSION.SDK_INT >= 26 && !getContext().getPackageManager().canRequestPackageInstalls()) {
            bo = Boolean.FALSE;
        }
        if (bo) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // From API 24 the installer receives the file through UriForFile together with a read
            // grant. Older versions instead start it as a new task.
            if (Build.VERSION.SDK_INT >= 24) {// Android 7.0
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = UriForFile.getUriForFile(getActivity(), apkFile);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = UriForFile.getUriForFile(getContext(), apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 3);
            builder.setCancelable(true);
            builder.setMessage("需要打开允许来自此来源，请去设置中开启此权限");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 300);
                }
            });
            builder.show();
        }
    }


    //安装包须与当前应用的包名和签名一致
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = getContext().getPackageManager();
            String packageName = getContext().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            installApk();
        }else if (requestCode == 301){
           if (PermissionHelper.checkFilePermission(getActivity())) {
               showDownloadApkDialog();
           }else {
               if (getActivity()!=null) {
                   if (apkDownloadDialog != null) apkDownloadDialog.dismiss();
                   ToastUtil.show(getActivity(), "必须允许文件管理权限才能下载更新APP，请前往APP管理界面手动授权");
               }
           }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LevelDialog.dismissDialog();
        if (gradeValueHttpHandler != null) {
            gradeValueHttpHandler.cancel();
            gradeValueHttpHandler = null;
        }
        if (adInfos != null) {
            adInfos.cancel();
            adInfos = null;
        }
        if (obtezoGoodsHttpHandler != null) {
            obtezoGoodsHttpHandler.cancel();
            obtezoGoodsHttpHandler = null;
        }
    }

    /**
     * Compares the stored grade with the current one at startup. Example: stored 3 and current 4
     * show the level-up dialog, then 4 is stored. A stored 0 never shows it. Any exception, for
     * example when Commons.USERASSET is null, is caught and both the dialog and the write are
     * skipped.
     */
    private void gradeValue() {
        try {
            int localGradeNum = sp.getInt("localGradeNum");
            if (localGradeNum != 0) {
                if (Commons.USERASSET.gradeNum > localGradeNum) {
                    LevelDialog.createDialog(getActivity());
                }
            }
            sp.putInt("localGradeNum", Commons.USERASSET.gradeNum);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up sp, which most other methods read. Restores the last selected camera and device
     * indices from preferences, with 0 as the default, and gets the notification manager that the
     * forced-update cancel button clears.
     */
    private void init() {
        sp = SPUtil.getInstance(getActivity());
        Commons.CameraPosition = sp.getInt("Camera_Position", 0);
        Commons.DevicePosition = sp.getInt("position", 0);
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
    }

    private void initTitle(String title) {
        title_text = (TextView) v.findViewById(R.id.title_text);
        v.findViewById(R.id.title_img).setVisibility(View.GONE);
        title_text.setText(title);
    }

    /**
     * Screen width in pixels, written both to this fragment and to the static
     * ScreenUtil.SCREENWIDTH for other screens.
     */
    public void getScreenWithHeigh() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        ScreenUtil.SCREENWIDTH = metrics.widthPixels;
    }

    /**
     * Loads the avatar whose address is stored under "WXIMAGE". Errors are ignored, so the image
     * view keeps whatever it already shows.
     */
    private void loadHeadImage() {
        try {
            String IMAGE = sp.getString("WXIMAGE");
            AppUtil.setHeader(getActivity(), iv_head, IMAGE);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(LoadHeadImage i) {
        loadHeadImage();
    }

    /**
     * Any GradeValue event starts a server request with the key "bindDevice". The listener's
     * result code, 100, -101, the server's code or 0 if nothing set it, goes to gradeValueHandler
     * once the request finishes.
     */
    public void onEventMainThread(GradeValue e) {
        try {
            gradeValueHttpHandler = hm.gradeValue(new HttpListener<BaseBean<GradeValue>>() {
                private int result;

                @Override
                public void success(BaseBean<GradeValue> t) {
                    try {
                        result = t.result;
                        if (t.result == 100) {
                            gradeValue = t.data;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void finish() {
                    gradeValueHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String msg) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), "bindDevice");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Holds the latest server reply for gradeValueHandler. It is written in the listener's success
     * and read after finish posts the message.
     */
    private GradeValue gradeValue;
    private HttpHandler gradeValueHttpHandler;
    private HttpHandler obtezoGoodsHttpHandler;
    /**
     * On code 100, a server grade above the local one raises Commons.USERASSET.gradeNum and opens
     * the level-up dialog. Example: local 2 and server 3 give a dialog and a grade of 3. The
     * grade, value and name are then copied whenever present, which also lowers the local grade if
     * the server reports a smaller one.
     */
    Handler gradeValueHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 100:
                        if (gradeValue != null) {
                            if (gradeValue.gradeNum != null) {
                                if (gradeValue.gradeNum > Commons.USERASSET.gradeNum) {
                                    Commons.USERASSET.gradeNum = gradeValue.gradeNum;
                                    LevelDialog.createDialog(getActivity());
                                }
                                Commons.USERASSET.gradeNum = gradeValue.gradeNum;
                            }
                            if (gradeValue.gradeValue != null) {
                                Commons.USERASSET.gradeValue = gradeValue.gradeValue;
                            }
                            if (!TextUtils.isEmpty(gradeValue.gradeName)) {
                                Commons.USERASSET.gradeName = gradeValue.gradeName;
                            }
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Finds the views and gives each list an adapter over its filtered list. The news line is
     * hidden when Commons.INFO is empty. Otherwise it shows the first item's title, and the "new"
     * dot appears when that item's id differs from the last id marked as read. Any exception also
     * hides the news line.
     */
    private void initView() {
        cp = ConfigUtil.getInstance(getActivity());
        title_img_right = (ImageView) v.findViewById(R.id.title_img_right);
        iv_newInfo = (ImageView) v.findViewById(R.id.iv_newInfo);
        in_daohang = (RelativeLayout) v.findViewById(R.id.in_daohang);
        Picasso.with(getActivity()).load(R.drawable.ic_add).into(title_img_right);
        lv_device = (MyListView) v.findViewById(R.id.lv_device);
        lv_camera = (MyListView) v.findViewById(R.id.lv_camera);
        showDevice = PetDeviceGetDistinguish.getShowDevice(getContext());
        showCamera = PetDeviceGetDistinguish.getFishCameras(Commons.CAMERA);

        //插座列表
        deviceAdapter = new DeviceFragmentAdapter(getActivity(), showDevice);
        // 摄像头列表
        cameraAdapter = new CameraFragmentAdapter(getActivity(), showCamera);
        lv_device.setAdapter(deviceAdapter);
        lv_camera.setAdapter(cameraAdapter);

        rl_info = (RelativeLayout) v.findViewById(R.id.rl_info);
        iv_head = (ImageView) v.findViewById(R.id.iv_head);
        iv_isSign = (ImageView) v.findViewById(R.id.iv_isSign);
        tv_username = (TextView) v.findViewById(R.id.tv_username);
        tv_info = (TextView) v.findViewById(R.id.tv_info);
        sv_sv = (ObservableScrollView) v.findViewById(R.id.sv_sv);
        tv_height = (TextView) v.findViewById(R.id.tv_height);
        tv_level = (TextView) v.findViewById(R.id.tv_level);
        tv_gold = (TextView) v.findViewById(R.id.tv_gold);
        bageview = (BGABadgeImageView) v.findViewById(R.id.bageview);
        try {
            if (Commons.INFO.size() <= 0) {
                rl_info.setVisibility(View.INVISIBLE);
            } else {
                tv_info.setText(Commons.INFO.get(0).title);
                String infoId = cp.getString("InformationId", "");
                if (!Commons.INFO.get(0).infoId.equals(infoId)) {
                    iv_newInfo.setVisibility(View.VISIBLE);
                } else {
                    iv_newInfo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            rl_info.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        closeBlueDialog();
        showDevice = PetDeviceGetDistinguish.getShowDevice(getContext());
        showCamera = PetDeviceGetDistinguish.getFishCameras(Commons.CAMERA);
        //插座列表
        deviceAdapter = new DeviceFragmentAdapter(getActivity(), showDevice);
        // 摄像头列表
        cameraAdapter = new CameraFragmentAdapter(getActivity(), showCamera);
        lv_device.setAdapter(deviceAdapter);
        lv_camera.setAdapter(cameraAdapter);
        setUserInfo();
        startDownTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity ac = ActivityManager.getInstance().lastActivity();
        if (ac != null) {
            String s = ac.toString();
            if (s.contains("MainTabActivity")) {
            } else {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBluetoothScan();

        L.i("jjia-x-----xxx-----2");
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity ac = ActivityManager.getInstance().lastActivity();
        if (ac != null) {
            String s = ac.toString();
            if (s.contains("MainTabActivity")) {
            } else {

            }
        }
    }

    private int currentIndex = 0;
    /**
     * Tab events set currentIndex: tab 0 restarts the scan ticker and any other tab stops
     * scanning. startDownTimer also checks currentIndex, so the ticker only runs while this tab is
     * selected. HEADER events load the new avatar address with Glide.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean != null) {
            if (EventBean.TAB_INDEX.equals(eventBean.name)) {
                currentIndex = eventBean.index;
                L.i("jjia-x----tab_index--" + eventBean.index);
                if (currentIndex == 0) {
                    startDownTimer();
                } else {
                    stopBluetoothScan();
                }
            } else if (EventBean.HEADER.equals(eventBean.name)) {
                Glide.with(getActivity()).load(eventBean.value).into(iv_head);
            }
        }
    }
    /**
     * Fills the header from Commons.USER and Commons.USERASSET. The sign-in reminder is hidden
     * only when toDaySignin is exactly "1". A missing user or asset object throws, the exception
     * is caught, and the header views stay as they are.
     */
    private void setUserInfo() {
        try {
            tv_username.setText(Commons.USER.getNickName());
            tv_level.setText("LV" + Commons.USERASSET.gradeNum);
            tv_gold.setText("金币 " + Commons.USERASSET.goldValue);
            if ("1".equals(Commons.USERASSET.toDaySignin)) {// 已签到不变
                iv_isSign.setVisibility(View.GONE);
            } else {
                iv_isSign.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    private void initListener() {
        tv_username.setOnClickListener(this);
        tv_level.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        v.findViewById(R.id.iv_info).setOnClickListener(this);
        v.findViewById(R.id.rl_adddevice).setOnClickListener(this);
        v.findViewById(R.id.tv_explain).setOnClickListener(this);
        v.findViewById(R.id.iv_gold).setOnClickListener(this);
        v.findViewById(R.id.tv_gold).setOnClickListener(this);
        v.findViewById(R.id.iv_sign).setOnClickListener(this);
        v.findViewById(R.id.title_img_right_two).setOnClickListener(this);
        tv_info.setOnClickListener(this);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // With no devices loaded, a tap only rebuilds both lists and adapters and does not
                // navigate.
                if(Commons.DEVICE == null || Commons.DEVICE.size() == 0) {
                    showDevice = PetDeviceGetDistinguish.getShowDevice(getContext());
                    showCamera = PetDeviceGetDistinguish.getFishCameras(Commons.CAMERA);

                    //插座列表
                    deviceAdapter = new DeviceFragmentAdapter(getActivity(), showDevice);
                    // 摄像头列表
                    cameraAdapter = new CameraFragmentAdapter(getActivity(), showCamera);
                    lv_device.setAdapter(deviceAdapter);
                    lv_camera.setAdapter(cameraAdapter);

                    return;
                }
                // Converts the tapped index in showDevice to an index in Commons.DEVICE by
                // matching device ids. Example: showDevice[1] has id "B" and DEVICE is [A, B, C],
                // so position becomes 1. If no id matches, position stays 0; if ids repeat, the
                // last match wins.
                int position = 0;
                for (int i = 0; i < Commons.DEVICE.size(); i++) {
                    if (showDevice.get(index).getDeviceId().equals(Commons.DEVICE.get(i).getDeviceId())) {
                        position = i;
                    }
                }
                Commons.DevicePosition = position;
                Commons.IS_CAMERA = false;
                sp.putInt("position", position);
                sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                // The Device passed on comes from the adapter at the tapped index, while the
                // selection saved in Commons and preferences uses the Commons.DEVICE index found
                // above.
                Device device1 = (Device) lv_device.getItemAtPosition(index);
                AppRoute.newToStart(requireActivity(),device1,false);
            }
        });
        lv_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Does the same id-to-index mapping against Commons.CAMERA, saves the camera
                // selection and switches to camera mode, then opens the monitor screen.
                // MonitorActivity gets no extras and depends on that saved state.
                if(Commons.CAMERA == null) return;
                Intent iv = new Intent(getActivity(), MonitorActivity.class);
                int position = 0;
                for (int i = 0; i < Commons.CAMERA.size(); i++) {
                    if (showCamera.get(index).cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
                        position = i;
                    }
                }
                Commons.CameraPosition = position;
                Commons.IS_CAMERA = true;
                sp.putInt("Camera_Position", position);
                sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                startActivity(iv);
                AnimationUtil.startAnimation(getActivity());
            }
        });

        // A long press maps the entry to its Commons.DEVICE index in the same way and asks for
        // confirmation before deleting. Returning true stops the long press from also counting as
        // a click.
        lv_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                int position = 0;
                for (int i = 0; i < Commons.DEVICE.size(); i++) {
                    if (showDevice.get(index).getDeviceId().equals(Commons.DEVICE.get(i).getDeviceId())) {
                        position = i;
                    }
                }
                delDevice(position);
                return true;
            }
        });

        lv_camera.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                int position = 0;
                for (int i = 0; i < Commons.CAMERA.size(); i++) {
                    if (showCamera.get(index).cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
                        position = i;
                    }
                }
                delCamera(position);
                return true;
            }
        });
        bageview.setDragDismissDelegage(new BGADragDismissDelegate() {
            @Override
            public void onDismiss(BGABadgeable bgaBadgeable) {

            }
        });
    }

    /**
     * Returns the throwable's printed stack trace as one string. The PrintWriter is closed in
     * finally, whether or not printing throws.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Saves the index for delCameraHandler and asks for confirmation. Confirming shows the
     * progress dialog and sends the delete request. The listener stores the result code and hands
     * it to delCameraHandler when finished, with -101 on a network error.
     */
    private void delCamera(int position) {
        cameraPosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
        builder.setCancelable(true);
        builder.setMessage("确认删除" + Commons.CAMERA.get(position).showName + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                try {
                    hm.deleteCameraUser(new HttpListener<BaseBean<Device>>() {
                        private int result;

                        @Override
                        public void success(BaseBean<Device> t) {
                            result = t.result;
                        }

                        @Override
                        public void finish() {
                            delCameraHandler.sendEmptyMessage(result);
                        }

                        @Override
                        public void error(Exception e, String msg) {
                            result = -101;
                        }
                    }, Commons.CAMERA.get(position).cameraId, Commons.USER.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Closes the progress dialog, then treats codes 100 and 207 as a successful delete. The linked
     * DeviceCamera entry is found using the camera id at cameraPosition, so it must be removed
     * before that camera leaves Commons.CAMERA. Every other code only shows a toast.
     */
    public Handler delCameraHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207:
                    ToastUtil.show(getActivity(), "删除成功");
                    // 更新数据到本地
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.CAMERA.get(cameraPosition).cameraId.equals(Commons.DeviceCamera.get(i).cameraId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.CAMERA.remove(cameraPosition);
                    // 判断删除设备后，系统中是否还有摄像头
                    if (Commons.CAMERA.size() == 0) {
                        // 系统中已经没有摄像头
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // 系统中还有摄像头
                        if (cameraPosition <= Commons.CameraPosition) {
                            if (Commons.CameraPosition == 0) {
                                sp.putInt("Camera_Position", Commons.CameraPosition);
                            } else {
                                Commons.CameraPosition -= 1;
                                sp.putInt("Camera_Position", Commons.CameraPosition);
                            }
                        }
                        Commons.IS_CAMERA = true;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }

                    showCamera = PetDeviceGetDistinguish.getFishCameras(Commons.CAMERA);
                    cameraAdapter = new CameraFragmentAdapter(getActivity(), showCamera);
                    lv_camera.setAdapter(cameraAdapter);
                    break;

                case 302:
                    ToastUtil.show(getActivity(), "未知操作");
                    break;
                case 400:
                    ToastUtil.show(getActivity(), "安全验证失败");
                    break;
                case -101:
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;
                case 101:
                    ToastUtil.show(getActivity(), "删除失败");
                    break;
                default:
                    ToastUtil.show(getActivity(), "服务器异常");
                    break;
            }
        }
    };

    /**
     * Same confirmation and request flow as delCamera, but for Commons.DEVICE at the given index.
     * The result code goes to deviceHandler.
     */
    private void delDevice(int position) {
        devicePosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
        builder.setCancelable(true);
        builder.setMessage("确认删除" + Commons.DEVICE.get(position).getShowName() + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                try {
                    hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                        private int result;

                        @Override
                        public void success(BaseBean<Device> t) {
                            result = t.result;
                        }

                        @Override
                        public void finish() {
                            deviceHandler.sendEmptyMessage(result);
                        }

                        @Override
                        public void error(Exception e, String msg) {
                            result = -101;
                        }
                    }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Mirrors delCameraHandler for sockets: codes 100 and 207 remove the first DeviceCamera link
     * whose deviceId matches, then the device itself. The saved selection is shifted down when the
     * deleted index was at or before it, except at 0. An empty device list posts UnBindDevice.
     */
    public Handler deviceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207:
                    ToastUtil.show(getActivity(), "删除成功");
                    // 更新数据到本地
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(devicePosition).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(devicePosition);
                    // 判断删除设备后，系统中是否還有智能插座：YES，不变；No-公告通知解绑
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        if (devicePosition <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition -= 1;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }

                    showDevice = PetDeviceGetDistinguish.getShowDevice(getContext());
                    deviceAdapter = new DeviceFragmentAdapter(getActivity(), showDevice);
                    lv_device.setAdapter(deviceAdapter);
                    break;

                case 302:
                    ToastUtil.show(getActivity(), "未知操作");
                    break;
                case 400:
                    ToastUtil.show(getActivity(), "安全验证失败");
                    break;
                case -101:
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;
                case 101:
                    ToastUtil.show(getActivity(), "删除失败");
                    break;
                default:
                    ToastUtil.show(getActivity(), "服务器异常");
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.tv_username:
            case R.id.tv_level:
                it.setClass(getActivity(), MyLevelValueActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.title_img_right:
                addDevice();
                break;
            case R.id.rl_adddevice:
                addDevice();
                break;
            case R.id.iv_info:
            case R.id.tv_info:
                it.setClass(getActivity(), InformationListActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_gold:
            case R.id.tv_gold:
                it.setClass(getActivity(), MyGoldActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_sign:
                it.setClass(getActivity(), SignActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.tv_explain:
                it.setClass(getActivity(), DeviceInstructionActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.title_img_right_two:
                it.setClass(getActivity(), RecentContactsActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;

            default:
                break;
        }

    }

    /**
     * Calls checkSelfPermission without using its result, then always shows the permission hint in
     * its jump form. Granting every permission from there opens the binding screen.
     */
    private void addDevice() {
        ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        showPermissionHint(true);
    }

    // 购买摄像头
    private void buyCamera() {
        Intent taobao = new Intent(getActivity(), WebViewTaobaoActivity.class);
        taobao.putExtra("url", HttpManager.BuyCameraTaobao_URL);
        startActivity(taobao);
        AnimationUtil.startAnimation(requireActivity());
    }

    /**
     * Marks a news item as read. With no stored id, the new one is stored. Otherwise both ids are
     * compared as integers and the stored one moves forward only when the new id is greater or
     * equal. Example: stored "12" and new "15" hide the dot and store 15, while a new "10" changes
     * nothing. Non-numeric ids throw, the exception is ignored, and nothing changes.
     */
    public void onEventMainThread(Information i) {
        if (i != null) {
            try {
                String infoId = cp.getString("InformationId", "");
                if (TextUtils.isEmpty(infoId)) {
                    iv_newInfo.setVisibility(View.GONE);
                    cp.putString("InformationId", i.infoId);
                } else {
                    int id = Integer.parseInt(infoId);
                    int newId = Integer.parseInt(i.infoId);
                    if (newId >= id) {
                        iv_newInfo.setVisibility(View.GONE);
                        cp.putString("InformationId", i.infoId);

                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * 解绑
     */
    public void onEventMainThread(UnBindDevice unBindDevice) {
        // Resets the mode flags according to which lists are empty. With both empty, camera and
        // device mode turn off. With only sockets gone, camera mode turns on at index 0. With only
        // cameras gone, device mode is kept at index 0. When both lists still have entries,
        // nothing changes.
        if (Commons.DEVICE.size() == 0 && Commons.CAMERA.size() == 0) {
            Commons.IS_EventBus = false;
            Commons.IS_CAMERA = false;
            Commons.HAVE_DEVICE = false;
            Commons.HAVE_CAMERA = false;
            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
            L.i("======鱼缸和摄像头解绑指令=========");
        } else if (Commons.DEVICE.size() == 0 && Commons.CAMERA.size() > 0) {// 摄像头
            Commons.IS_EventBus = false;
            Commons.HAVE_DEVICE = false;
            Commons.IS_CAMERA = true;
            Commons.HAVE_CAMERA = true;
            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
            sp.putInt("Camera_Position", 0);
            Commons.CameraPosition = 0;
            L.i("======鱼缸完全解绑指令=========");
        } else if (Commons.DEVICE.size() > 0 && Commons.CAMERA.size() == 0) {
            Commons.IS_EventBus = true;
            Commons.HAVE_DEVICE = true;
            Commons.IS_CAMERA = false;
            Commons.HAVE_CAMERA = false;
            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
            sp.putInt("position", 0);
            Commons.DevicePosition = 0;
            L.i("======摄像头全解绑指令=========");
        }
    }

    /**
     * 删除设备返回
     */
    public void onEventMainThread(JpushDeleteDevice jpushDeleteDevice) {
        // On a push message about a deleted device, the MAC event is posted before the device is
        // removed, since the address has to be read from the entry while it still exists. Only the
        // first match is removed, and the device selection resets to 0.
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (jpushDeleteDevice.deviceId.equals(Commons.DEVICE.get(i).getDeviceId())) {
                EventBus.getDefault().post(new JpushDeleteDeviceMac(Commons.DEVICE.get(i).getMacAddress()));
                Commons.DEVICE.remove(i);
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
                break;
            }
        }

        // Also drops the first DeviceCamera link for that device id, so camera-to-socket pairing
        // does not point at a removed socket.
        for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
            if (jpushDeleteDevice.deviceId.equals(Commons.DeviceCamera.get(i).deviceId)) {
                Commons.DeviceCamera.remove(i);
                break;
            }
        }
    }

    /**
     * 分享
     **/
    public void onEventMainThread(ShareWechatBean shareWechatBean) {
        // Reacts only to shares started from this fragment, which are tagged "DeviceFragment". It
        // shows a success toast and calls goldValue with the "shareObtezoApp" key.
        if ("DeviceFragment".equals(shareWechatBean.className)) {
            ToastUtil.show(getActivity(), "分享成功");
            goldValue("shareObtezoApp");
        }
    }

    // ------------------------新版本更新资讯-----------------------------------------
    private LinearLayout ll_informations;
    private TextView tv_hint;
    private TextView tv_erreo;
    private MyBGARefreshLayout mRefreshLayout;

    public void onEventMainThread(BluetoothDevice bluetoothDevice) {
    }

    /**
     * Connects the news refresh layout: pull-to-refresh calls refresh, which reloads from offset
     * 0, and load-more calls getInformations, which appends the next page at firstResult.
     * Returning true keeps the load-more indicator visible until UIHander ends it.
     */
    public void initInformation() {
        ll_informations = (LinearLayout) v.findViewById(R.id.ll_informations);
        mRefreshLayout = v.findViewById(R.id.mRefreshLayout);
        tv_hint = (TextView) v.findViewById(R.id.tv_hint);
        tv_erreo = (TextView) v.findViewById(R.id.tv_erreo);

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                getInformations();
                return true;
            }
        });


        // The first page is requested one second after setup. The offset advances as soon as the
        // request is sent and goes back if it fails.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    informations = hm.informations(new HttpListener<BaseBean<List<Information>>>() {
                        @Override
                        public void success(BaseBean<List<Information>> t) {
                            if (t != null) {
                                if (100 == t.result) {
                                    if (t.data != null) {
                                        mlist.addAll(t.data);
                                    }
                                }
                                request = true;
                            }
                        }

                        @Override
                        public void finish() {
                            UIHander.sendEmptyMessage(1);
                        }

                        @Override
                        public void error(Exception e, String msg) {
                            request = false;
                            firstResult -= HttpManager.PAGESIZE;
                        }
                    }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example with a page size of 10: this first request asks for offset 0 and
                // firstResult becomes 10 right after it is sent. If the request fails, error
                // subtracts 10 again, so the next load-more retries offset 0.
                firstResult += HttpManager.PAGESIZE;
            }
        }, 1000);
    }

    /**
     * Holds the most recent news request. Each new call overwrites the previous handle.
     */
    private HttpHandler informations;

    /**
     * Appends the next page at the current offset, then moves the offset forward by a page before
     * the reply comes back. Example with a page size of 10 and firstResult 20: this asks for items
     * 20 to 29, firstResult becomes 30 at once and goes back to 20 if the request fails.
     */
    private void getInformations() {
        try {
            informations = hm.informations(new HttpListener<BaseBean<List<Information>>>() {
                @Override
                public void success(BaseBean<List<Information>> t) {
                    if (t != null) {
                        if (100 == t.result) {
                            if (t.data != null) {
                                mlist.addAll(t.data);
                            }
                        }
                        request = true;
                    }
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(1);
                }

                @Override
                public void error(Exception e, String msg) {
                    request = false;
                    firstResult -= HttpManager.PAGESIZE;
                }
            }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        firstResult += HttpManager.PAGESIZE;
    }

    private void refresh() {
        // A refresh asks again from offset 0; a new first page moves the offset one page on. With
        // a page size of 10, the next load-more starts at 10.
        try {
            informations = hm.informations(new HttpListener<BaseBean<List<Information>>>() {
                @Override
                public void success(BaseBean<List<Information>> t) {
                    if (t != null) {
                        if (100 == t.result) {
                            if (t.data != null) {
                                // The list is cleared only when a new first page actually arrives,
                                // so a failed or empty refresh keeps showing the old items.
                                mlist.clear();
                                mlist.addAll(t.data);
                                firstResult = HttpManager.PAGESIZE;
                            }
                        }
                        request = true;
                    }
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(0);
                }

                @Override
                public void error(Exception e, String msg) {
                    request = false;
                }
            }, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offset of the next page to load. refresh, getInformations, the delayed first load and their
     * error callbacks all change it.
     */
    private int firstResult = 0;
    /**
     * True after the last reply arrived and false after a network error. UIHander uses it to
     * decide whether an empty list shows the "no content" hint or the error text.
     */
    private boolean request = true;
    private List<Information> mlist = new ArrayList<>();
    /**
     * Rebuilds every news row from mlist on each message and ignores the message code, so refresh
     * and load-more are drawn the same way. It then ends both the refresh and load-more
     * indicators. An empty list shows tv_hint after a successful request and tv_erreo after a
     * failed one; a non-empty list hides both.
     */
    public Handler UIHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ll_informations.removeAllViews();
            for (int i = 0; i < mlist.size(); i++) {
                final Information bean = mlist.get(i);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_informations, null);
                final TextView tv_clickNum = (TextView) view.findViewById(R.id.tv_clickNum);
                final TextView tvPinglunNum = (TextView) view.findViewById(R.id.tv_pinglunNum);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvContents = (TextView) view.findViewById(R.id.tv_contents);
                ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                Glide.with(getActivity()).load(bean.image).placeholder(R.drawable.error_lookfishlist).into(ivImage);
                tvTitle.setText(bean.title);
                tvContents.setText(bean.contents);
                tv_clickNum.setText(bean.clickNum + "");
                tvPinglunNum.setText(bean.pinglunNum + "");

                final int index = i;
                view.findViewById(R.id.rl_body).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewMessageActivity.class);
                        intent.putExtra("webviewtitle", bean.title);
                        intent.putExtra("url", bean.link);
                        intent.putExtra("InformationId", bean);
                        intent.putExtra("intent", true);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());

                        // The tap count goes up on screen right away, and the server's
                        // additionClickNum reply is ignored, so a failed call leaves the shown
                        // count one higher than the server's.
                        mlist.get(index).clickNum += 1;
                        tv_clickNum.setText(mlist.get(index).clickNum + "");

                        hm.additionClickNum(new HttpListener<BaseBean<Information>>() {

                            @Override
                            public void success(
                                    BaseBean<Information> t) {

                            }

                            @Override
                            public void finish() {

                            }

                            @Override
                            public void error(Exception e, String msg) {

                            }
                        }, bean.infoId);
                    }
                });
                ll_informations.addView(view);
            }
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            if (request) {
                tv_erreo.setVisibility(View.GONE);
                if (mlist.size() <= 0) {
                    tv_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
            } else {
                if (mlist.size() <= 0) {
                    tv_erreo.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else {
                    tv_erreo.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 后台蓝牙扫描
     */
    private boolean isShowIng = false;
    private boolean isShowEd = false;
    /**
     * Without Bluetooth permissions, it shows the first-run hint once, tracked by the "xfirst"
     * flag, and does not scan. With permissions and Bluetooth on, it clears any earlier find and
     * starts a FastBle scan. When the scan ends with a device stored, the discovery dialog opens.
     * With Bluetooth off it only logs.
     */
    private void initBooth(){
        if (AppUtil.checkSelfPermission(getContext(),permission_blue)) {
            if (BleManager.getInstance().isBlueEnable()) {
                L.i("jjjia-----------蓝牙可用-开始扫描--");
                currentDevice = null;
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        L.i("jjjia-----------scan- start--");
                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        L.i("jjjia-----------scan- ing--");
                        if (result != null) {
                            BluetoothDevice bluetoothDevice = result.getDevice();
                            if (bluetoothDevice != null) {
                                String deviceName = bluetoothDevice.getName();
                                // The first device whose advertised name starts with "obtezo" stops
                                // the scan. onScanFinished then offers only that device, and
                                // unnamed devices are skipped.
                                if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("obtezo")) {
                                    currentDevice = result;
                                    try {
                                        BleManager.getInstance().cancelScan();
                                    }catch (Exception e){}
                                }

                                L.i(deviceName+"jjia------mac---"+bluetoothDevice.getAddress());
                            }
                        }
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        // A scan that ends without a name match leaves currentDevice null and
                        // shows nothing. The ticker starts another scan a few seconds later.
                        if (currentDevice != null){
                            L.i("jjjia-----------scan- end--");
                            showDevice();
                        }
                    }
                });
            }else{
                L.i("jjjia-----------蓝牙不可用---");
            }
        }else{
            boolean isFirst = SPUtil.getInstance(requireContext()).getBoolean("xfirst",false);
            if (!isFirst){
                showPermissionHint(false);
                SPUtil.getInstance(requireContext()).putBoolean("xfirst",true);
            }
            L.i("jjjia-----------没有扫描权限---");
        }
    }

    /**
     * Explains the permission request and, when confirmed, passes jump on to getPermission. jump
     * is true for "add device", where a full grant opens the binding screen, and false for the
     * first-run hint, which only asks for the permissions.
     */
    private void showPermissionHint(boolean jump){
        IosAlertDialog alertDialog = new IosAlertDialog(requireContext()).builder();
        alertDialog.setCancelable(true);
        alertDialog.setTitle("重要提示");
        alertDialog.setMessage(jump ? "添加设备，需要先获取位置信息，才能获取附近wifi信息或智能设备，" +
                "进行配网连接您的设备，是否允许申请位置权限和蓝牙权限？" : "APP首次绑定设备需要访问位置权限和蓝牙使用权限，在稍后弹出的权限使用对话框中请点击确定，并打开手机蓝牙。");
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermission(jump);
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the bottom "device found" dialog once; later calls return while isShowIng is true.
     * "Ignore" clears the found device and restarts the ticker. "Add" stops the ticker and opens
     * the Bluetooth binding screen with the found BleDevice as an extra. The dialog is not shown
     * if the activity is finishing.
     */
    public void showDevice(){
        if (isShowIng) return;
        isShowIng = true;
        isShowEd = true;
        alertDialog = new IosAlertDialog(requireContext(),80).builder();
        alertDialog.showBottom(true);
        alertDialog.setTextColor(R.color.danghao_color);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("发现设备");
        alertDialog.setMessage("鱼缸智能插座1个");
        alertDialog.setNegativeButton("忽略", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowIng = false;
                alertDialog.dismiss();
                isShowIng = false;
                currentDevice = null;
                startDownTimer();
            }
        });
        alertDialog.setPositiveButton("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isShowIng = false;
                closeDownTimer();
                Intent intent = new Intent();
                intent.setClass(requireActivity(), NewBindDeviceActivity.class);
                intent.putExtra("title","连接水族箱");
                intent.putExtra("type","bluetooth");
                intent.putExtra("device",currentDevice);
                startActivity(intent);
                AnimationUtil.finishAnimation(requireActivity());
            }
        });
        if (!requireActivity().isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * 关闭发现设备弹窗，并清除已扫描到的设备。
     */
    void closeBlueDialog(){
        // Runs from onResume. It does nothing when the activity is finishing or no dialog was ever
        // built. Unlike stopBluetoothScan, it keeps the dialog reference, so the next showDevice
        // simply replaces it.
        if (requireActivity().isFinishing()) return;
        if (alertDialog != null){
            isShowIng = false;
            alertDialog.dismiss();
            isShowIng = false;
            currentDevice = null;
        }
    }

    /**
     * The device found by the latest scan. The name check in onScanning sets it, and ignoring,
     * closing or stopping clears it.
     */
    BleDevice currentDevice;

    IosAlertDialog alertDialog;
    /**
     * Counts ticks since the ticker started, beginning at 1. Only every third tick checks the scan
     * state.
     */
    int dowmCount = 1;
    /**
     * Starts a fresh ticker only with Bluetooth permissions, no open discovery dialog and the home
     * tab selected. The 2,000,000,000 ms length is about 23 days at one tick per second, so in
     * practice it runs until cancelled. On ticks 3, 6, 9 and so on, a scanner that is idle starts
     * a new scan through initBooth, so a scan attempt comes about every three seconds.
     */
    private void startDownTimer() {
        closeDownTimer();
        if (AppUtil.checkSelfPermission(getContext(),permission_blue)) {
            if (!isShowIng && currentIndex == 0) {
                dowmCount = 1;
                //创建倒计时类
                countDownTimer = new CountDownTimer(2000000000, 1000) {
                    //重写父类方法
                    @Override
                    public void onTick(long millisUntilFinished) {
                        L.i("jjia-----dowmCount--" + dowmCount);
                        if (dowmCount % 3 == 0) {
                            BleScanState bleScanState = getScanState();
                            L.i("jjia-----------timer--" + bleScanState);
                            if (BleScanState.STATE_IDLE.equals(bleScanState)) {
                                //扫描闲置
                                if (isShowIng){
                                    L.i("jjia-----已经扫描到设备了，等待反馈-");
                                    closeDownTimer();
                                }else{
                                    initBooth();
                                    L.i("jjia-----开始扫描-");
                                }
                            }else{
                                L.i("jjia----timer--上一次的扫描还在继续中-");
                            }
                        }
                        dowmCount++;
                    }
                    //重写父类方法
                    @Override
                    public void onFinish() {
                        L.i("jjia---倒计时完成----------");
                    }
                };

                countDownTimer.start();// 开始计时
            } else {
                L.i("jjia----timer--已扫描到设备，暂不执行倒计时-");
            }
        }

    }

    /**
     * Cancels and clears the ticker. It is safe to call repeatedly, because it does nothing when
     * no ticker exists.
     */
    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            L.i("jjia-----dowmCount--xxx");
        }
    }

    /**
     * Reads FastBle's current scan state; the ticker and stopBluetoothScan both depend on it.
     */
    private BleScanState getScanState() {
        return BleManager.getInstance().getScanSate();
    }

    private void stopBluetoothScan(){
        // The dialog is dismissed and released here, and its pending device is dropped, so the
        // ticker can run again on return.
        if (alertDialog != null){
            L.i("jjia---扫描暂停----------");
            alertDialog.dismiss();
            alertDialog = null;
            isShowIng = false;
            currentDevice = null;
        }
        closeDownTimer();
        // Only a scan that is actually running is cancelled, and only when Bluetooth permissions
        // are held. The found device is cleared so a late onScanFinished does not open the dialog.
        if (AppUtil.checkSelfPermission(getContext(),permission_blue)) {
            BleScanState bleScanState = getScanState();
            if (BleScanState.STATE_SCANNING.equals(bleScanState)) {
                currentDevice = null;
                try {
                    BleManager.getInstance().cancelScan();
                }catch (Exception e){ }
                L.i("jjia---扫描暂停----------");
            }
            L.i("jjia---扫描暂停-" + bleScanState);
        }
    }
}
