/*
 * Shows one shop member's details and lets the shop edit and submit them. onCreate fills the
 * header from the ShopsUser passed in the intent, requests the full ShopsUserInfo, and parses a
 * bundled province/city/district XML on a worker thread. Network callbacks report a result code
 * through two main-thread handlers: UIHandler fills the form after the fetch, and UIHander closes
 * the screen after a successful submit. The address picker cascades province to city to district
 * through updateCities and updateAreas. Inside the picker, only the confirm button moves the
 * chosen names into the fields that setShopsUserInfo sends.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CityModel;
import com.obtezo.basebean.DistrictModel;
import com.obtezo.basebean.ProvinceModel;
import com.obtezo.basebean.ShopsUser;
import com.obtezo.basebean.ShopsUserInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.XmlParserHandler;
import com.obtezo.view.CircleImageView;
import com.obtezo.view.ClearEditText;
import com.obtezo.view.TextSpan;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.OnWheelChangedListener;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShopsUserInfoActivity extends BaseActivity {
    /**
     * Shared HTTP client, used for both the fetch of the member's details and the submit of the
     * edited form.
     */
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Read from the intent in init. Its userId keys both requests, and its userName is replaced
     * with the edited name before it is posted on a successful submit.
     */
    private ShopsUser shopsUser;
    /**
     * Stays null until a fetch returns result 100 with non-null data, so setData leaves the form
     * untouched in every other case.
     */
    private ShopsUserInfo shopsUserInfo;
    private CircleImageView iv_userImg;
    private TextView tv_nickName, tv_loginTime, tv_deviceNum, tv_cameraNum, tv_memberLevel, tv_allAddress;
    private ClearEditText et_userName, et_phoneNumber, et_adress, et_remark;
    /**
     * Inline spinner for the initial fetch. UIHandler hides it whatever result code arrives.
     */
    private ProgressBar mypro;
    /**
     * Sent as a string. It is "1" until setData copies the server's level or the level dialog
     * picks "1", "2" or "3".
     */
    private String memberLevel = "1";
    /**
     * Holds only the member-level dialog. The address picker keeps its own local Dialog, so
     * onDestroy does not dismiss the picker.
     */
    private Dialog dialog;
    /**
     * Guards against opening a second picker while one is showing. It is cleared when a picker
     * opens and set back by that picker's dismiss listener.
     */
    private boolean isDialog = true;

    /**
     * 所有省
     */
    private volatile String mProvinceDatas[];
    /**
     * key - 省 value - 市
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Key is a city name and the value is its district names. Because it is keyed by name alone, a
     * later province's city with the same name replaces an earlier entry during parsing.
     */
    private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 区 values - 邮编
     */
    private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    // 当前省
    private String mCurrentProviceName;
    // 当前市
    private String mCurrentCityName;
    // 当前区
    private String mCurrentDistrictName = "";
    // 提交的省市区
    private String mSubmitProvince, mSubmitCity, mSubmitDistrict;
    /**
     * False right after the picker opens, so the first city change it sees keeps districtNum.
     * Later city changes reset the district wheel to 0.
     */
    private boolean isdistrict;

    /**
     * Province wheel position, kept across picker openings. It starts at 23, the same index the
     * parser uses to pick the initial province, city and district names.
     */
    private int provinceNum = 23;
    /**
     * City and district positions also outlive each picker dialog, so reopening the picker
     * restores the last selection. A province change resets both to 0.
     */
    private int cityNum = 0;
    private int districtNum = 0;

    /**
     * 地址选择控件
     */
    private WheelView wv_province, wv_city, wv_district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must bind the views before init writes into them, and init
        // must load shopsUser before getShopsUserInfo reads its userId. The XML parse then runs in
        // parallel with the network fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopsuserinfo_activity);
        initTitle("会员详情");
        initView();
        initListener();
        init();
        getShopsUserInfo();
        initProvinceDatas();
    }

    /**
     * 解析XML
     */
    private void initProvinceDatas() {
        // Parsing runs off the main thread. Until it finishes, mProvinceDatas stays null and
        // address taps do nothing.
        new Thread() {
            public void run() {
                super.run();
                AssetManager asset = getAssets();
                try {
                    InputStream input = asset.open("province_data.xml");
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser parser = spf.newSAXParser();
                    XmlParserHandler handler = new XmlParserHandler();
                    parser.parse(input, handler);
                    input.close();
                    List<ProvinceModel> list = handler.getDataList();
                    if (list != null && !list.isEmpty()) {
                        // The initial names come from fixed index 23, the first city of that
                        // province and that city's first district. This matches provinceNum's
                        // default of 23, so the labels agree with the wheel positions if the
                        // picker is confirmed untouched.
                        mCurrentProviceName = list.get(23).getName();
                        List<CityModel> cityList = list.get(23).getCityList();
                        if (cityList != null && !cityList.isEmpty()) {
                            mCurrentCityName = cityList.get(0).getName();
                            List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                            mCurrentDistrictName = districtList.get(0).getName();
                        }
                    }

                    // Builds three lookups in one pass: province to city names, city to district
                    // names, and district to zipcode. For each, a later entry with the same key
                    // overwrites an earlier one.
                    String[] provinceDatas = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        // 遍历所有省的数据
                        provinceDatas[i] = list.get(i).getName();
                        List<CityModel> cityList = list.get(i).getCityList();
                        String[] cityNames = new String[cityList.size()];
                        for (int j = 0; j < cityList.size(); j++) {
                            // 遍历省下面的所有市的数据
                            cityNames[j] = cityList.get(j).getName();
                            List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                            String[] distrinctNameArray = new String[districtList.size()];
                            DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                            for (int k = 0; k < districtList.size(); k++) {
                                // 遍历市下面所有区/县的数据
                                DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                                // 区/县对于的邮编，保存到mZipcodeDatasMap
                                mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                                distrinctArray[k] = districtModel;
                                distrinctNameArray[k] = districtModel.getName();
                            }
                            // 市-区/县的数据，保存到mDistrictDatasMap
                            mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                        }
                        // 省-市的数据，保存到mCitisDatasMap
                        mCitisDatasMap.put(list.get(i).getName(), cityNames);
                    }
                    // Assigned only after every map is filled. Since the field is volatile, a
                    // main-thread read that sees it non-null also sees the completed maps.
                    mProvinceDatas = provinceDatas;
                } catch (Throwable e) {
                    // Any exception from the asset, the parser or the loops ends up here and is
                    // only logged. mProvinceDatas then stays null, and showPickView returns
                    // without opening a dialog.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the member-level dialog if one exists, so it does not outlive the activity's
        // window.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initView() {
        // Binds every view that setData, onClick and setShopsUserInfo later read or write. It must
        // run before init and before any handler message arrives.
        iv_userImg = (CircleImageView) findMyViewById(R.id.iv_userImg);
        tv_nickName = (TextView) findMyViewById(R.id.tv_nickName);
        tv_loginTime = (TextView) findMyViewById(R.id.tv_loginTime);
        tv_deviceNum = (TextView) findMyViewById(R.id.tv_deviceNum);
        tv_cameraNum = (TextView) findMyViewById(R.id.tv_cameraNum);
        tv_memberLevel = (TextView) findMyViewById(R.id.tv_memberLevel);
        tv_allAddress = (TextView) findMyViewById(R.id.tv_allAddress);
        et_userName = (ClearEditText) findMyViewById(R.id.et_userName);
        et_phoneNumber = (ClearEditText) findMyViewById(R.id.et_phoneNumber);
        et_adress = (ClearEditText) findMyViewById(R.id.et_adress);
        et_remark = (ClearEditText) findMyViewById(R.id.et_remark);
        mypro = (ProgressBar) findMyViewById(R.id.mypro);
    }

    private void initListener() {
        // Every tappable row, the submit button and the background route to this activity's
        // onClick.
        findViewById(R.id.rl_chat).setOnClickListener(this);
        findViewById(R.id.rl_memberLevel).setOnClickListener(this);
        findViewById(R.id.rl_allAddress).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.ll_bg).setOnClickListener(this);
    }

    private void init() {
        // Expects a ShopsUser extra under the key "ShopsUser". The userImg value is appended to
        // HttpManager.HEAD_URL to build the avatar URL.
        shopsUser = (ShopsUser) getIntent().getSerializableExtra("ShopsUser");
        // The same ic_error drawable shows while the image loads and again if loading fails.
        Picasso.with(getApplicationContext()).load(HttpManager.HEAD_URL + shopsUser.userImg).placeholder(R.drawable.ic_error).error(R.drawable.ic_error).into(iv_userImg);
        tv_nickName.setText(shopsUser.nickName);
        et_userName.setText(shopsUser.userName);
        tv_loginTime.setText("最后登录时间 " + shopsUser.loginTime);
    }

    private void setData() {
        // Runs on the main thread from UIHandler's result-100 branch. It does nothing when the
        // fetch produced no data.
        if (shopsUserInfo != null) {
            String cameraNum = shopsUserInfo.cameraNum;
            String deviceNum = shopsUserInfo.deviceNum;
            // One TextSpan built from a color resource is applied across the whole count string in
            // both lines, so the number stands out between the plain label and unit.
            TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.color_FF9C01);
            SpannableString sp = new SpannableString(deviceNum);
            sp.setSpan(textSpan, 0, deviceNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The label, then the colored count, then the unit are set and appended in sequence.
            // For example, a deviceNum of "3" renders as 水族箱3个.
            tv_deviceNum.setText("水族箱");
            tv_deviceNum.append(sp);
            tv_deviceNum.append("个");
            SpannableString sp2 = new SpannableString(cameraNum);
            sp2.setSpan(textSpan, 0, cameraNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_cameraNum.setText("摄像头");
            tv_cameraNum.append(sp2);
            tv_cameraNum.append("个");
            // Missing parts become empty strings so the concatenations below never print "null".
            // If province, city and area are all missing, the address label ends up empty and
            // submit stops at 请选择地址.
            if (TextUtils.isEmpty(shopsUserInfo.province)) {
                shopsUserInfo.province = "";
            }
            if (TextUtils.isEmpty(shopsUserInfo.city)) {
                shopsUserInfo.city = "";
            }
            if (TextUtils.isEmpty(shopsUserInfo.area)) {
                shopsUserInfo.area = "";
            }
            if (TextUtils.isEmpty(shopsUserInfo.address)) {
                shopsUserInfo.address = "";
            }
            if (TextUtils.isEmpty(shopsUserInfo.remark)) {
                shopsUserInfo.remark = "";
            }
            tv_allAddress.setText(shopsUserInfo.province + shopsUserInfo.city + shopsUserInfo.area);
            et_adress.setText(shopsUserInfo.address);
            et_remark.setText(shopsUserInfo.remark);
            tv_memberLevel.setText(shopsUserInfo.memberLevel + "级");
            et_phoneNumber.setText(shopsUserInfo.phoneNumber);
            // Seeds the level to send with the server's value, so a submit without opening the
            // level dialog keeps it unchanged.
            memberLevel = shopsUserInfo.memberLevel;
            // The server's province, city and area are what a submit sends until the picker is
            // confirmed, so submitting without it sends the stored address back.
            mSubmitProvince = shopsUserInfo.province;
            mSubmitCity = shopsUserInfo.city;
            mSubmitDistrict = shopsUserInfo.area;
        }
    }

    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper
     * and may touch views. msg.what carries the fetch's result code.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mypro.setVisibility(View.GONE);
            switch (msg.what) {
                // 100 fills the form, -101 is the local network-error code set in error(), and the
                // listed server codes get specific toasts. Any other value, including the default
                // 0 when success got a null body, shows 服务器异常.
                case 100:
                    setData();
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 400:
                    ToastUtil.show(getApplicationContext(), "安全验证失败");
                    break;
                case 402:
                    ToastUtil.show(getApplicationContext(), "参数不存在");
                    break;
                case 401:
                    ToastUtil.show(getApplicationContext(), "参数校验失败");
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "操作失败 请重试");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };

    private void getShopsUserInfo() {
        hm.getShopsUserInfo(new HttpListener<BaseBean<ShopsUserInfo>>() {
            // Written by success or error and read in finish. It starts at 0, which UIHandler
            // treats as a server exception.
            private int result;

            @Override
            public void success(BaseBean<ShopsUserInfo> baseBean) {
                if (baseBean != null) {
                    result = baseBean.result;
                    // The result code is always recorded, but data is kept only when the code is
                    // 100 and data is present.
                    if (100 == baseBean.result&&null!=baseBean.data) {
                        shopsUserInfo = baseBean.data;
                    }
                }
            }

            @Override
            public void error(Exception e, String error) {
                result = -101;
            }

            @Override
            public void finish() {
                // Hands the final code to the main thread, where UIHandler updates the UI. This
                // callback itself never touches views.
                UIHandler.sendEmptyMessage(result);
            }
        }, shopsUser.userId, Commons.SHOP.shopsId);
    }

    /**
     * Submit-result handler, separate from UIHandler. It dismisses the progress dialog that
     * setShopsUserInfo showed and uses the same code-to-toast mapping.
     */
    public Handler UIHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // The edited name is copied into shopsUser before posting, so EventBus
                    // subscribers receive the updated object. The screen then closes with the exit
                    // animation.
                    shopsUser.userName = et_userName.getText().toString().trim();
                    EventBus.getDefault().post(shopsUser);
                    ToastUtil.show(getApplicationContext(), "提交成功");
                    finish();
                    AnimationUtil.finishAnimation(ShopsUserInfoActivity.this);
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 400:
                    ToastUtil.show(getApplicationContext(), "安全验证失败");
                    break;
                case 402:
                    ToastUtil.show(getApplicationContext(), "参数不存在");
                    break;
                case 401:
                    ToastUtil.show(getApplicationContext(), "参数校验失败");
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "操作失败 请重试");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own views first. The switch below covers only ids
        // registered in initListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_bg:
                hideKeyboard();
                break;
            case R.id.rl_chat:
                try {
                    // A null user and any exception thrown by these checks both produce the same
                    // failure toast. Matching user ids stops with a separate toast.
                    if (shopsUser == null) {
                        ToastUtil.show(getApplicationContext(), "发起聊天失败 请退出页面重试");
                        return;
                    }
                    if (Commons.USER.getUserId().equals(shopsUser.userId)) {
                        ToastUtil.show(getApplicationContext(), "不能和自己聊天哦");
                        return;
                    }
                    AnimationUtil.startAnimation(ShopsUserInfoActivity.this);
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), "发起聊天失败 请退出页面重试");
                    e.printStackTrace();
                }
                break;
            case R.id.rl_memberLevel:
                memberLevelDialog();
                break;
            case R.id.rl_allAddress:
                showPickView();
                break;
            case R.id.bt_submit:
                // Fields are checked in screen order, and only the first empty one is reported.
                // The request is sent only when all five are non-empty after trimming.
                if (TextUtils.isEmpty(et_userName.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "请填写备注名称");
                } else if (TextUtils.isEmpty(et_phoneNumber.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "请填写手机号");
                } else if (TextUtils.isEmpty(tv_allAddress.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "请选择地址");
                } else if (TextUtils.isEmpty(et_adress.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "请填写详细地址");
                } else if (TextUtils.isEmpty(et_remark.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "请填写备注");
                } else {
                    setShopsUserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the province, city and district names shown, whether they came from setData or from
     * a confirmed picker.
     */
    private void setShopsUserInfo() {
        // The matching dismiss happens in UIHander once finish posts the result code.
        showProgressDialog();
        hm.setShopsUserInfo(new HttpListener<BaseBean<ShopsUserInfo>>() {
            private int result;

            @Override
            public void success(BaseBean<ShopsUserInfo> baseBean) {
                if (baseBean != null) {
                    result = baseBean.result;
                }
            }

            @Override
            public void error(Exception e, String error) {
                result = -101;
            }

            @Override
            public void finish() {
                // Sends the recorded code to UIHander on the main thread. A null body leaves the
                // code at 0, which UIHander shows as a server exception.
                UIHander.sendEmptyMessage(result);
            }
        }, shopsUser.userId, Commons.SHOP.shopsId, et_userName.getText().toString().trim(), memberLevel, et_phoneNumber.getText().toString().trim(), mSubmitProvince, mSubmitCity, mSubmitDistrict, et_adress.getText().toString().trim(), et_remark.getText()
                .toString().trim());
    }

    private void memberLevelDialog() {
        // Dismisses any earlier level dialog, so only one is ever held in the field and shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(this, R.style.HOLOMyDialogs);
        dialog.setContentView(R.layout.dialog_memberlevel);
        // Back or an outside tap closes the dialog without changing memberLevel. Only a row tap
        // updates the level and its label.
        dialog.setCancelable(true);
        RelativeLayout rl_lv_1 = (RelativeLayout) dialog.findViewById(R.id.rl_lv_1);
        RelativeLayout rl_lv_2 = (RelativeLayout) dialog.findViewById(R.id.rl_lv_2);
        RelativeLayout rl_lv_3 = (RelativeLayout) dialog.findViewById(R.id.rl_lv_3);
        // One listener serves all three rows. It maps the tapped row id to the level string, shows
        // it as "N级", then closes the dialog.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_lv_1:
                        memberLevel = "1";
                        break;
                    case R.id.rl_lv_2:
                        memberLevel = "2";
                        break;
                    case R.id.rl_lv_3:
                        memberLevel = "3";
                        break;
                }
                tv_memberLevel.setText(memberLevel + "级");
                dialog.dismiss();
            }
        };
        rl_lv_1.setOnClickListener(onClickListener);
        rl_lv_2.setOnClickListener(onClickListener);
        rl_lv_3.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * 显示地址选择器
     */
    private void showPickView() {
        // Taps before the worker thread has published mProvinceDatas, or after a failed parse, are
        // ignored.
        if (mProvinceDatas == null) {
            return;
        }
        if (isDialog) {
            isDialog = false;
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            dialog.setContentView(R.layout.dialog_pickcity);
            Window window = dialog.getWindow();
            // Clears the decor padding and sets the width to MATCH_PARENT, so the
            // BottomDialog-styled picker spans the full screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            wv_province = (WheelView) dialog.findViewById(R.id.wv_province);
            wv_city = (WheelView) dialog.findViewById(R.id.wv_city);
            wv_district = (WheelView) dialog.findViewById(R.id.wv_district);
            TextView tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            RelativeLayout rl_bg = (RelativeLayout) dialog.findViewById(R.id.rl_bg);
            dialog.show();
            // 添加省份数据
            wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
            // 设置可见条目数量
            wv_province.setVisibleItems(9);
            wv_city.setVisibleItems(9);
            wv_district.setVisibleItems(9);
            // The province wheel is positioned before any change listener is attached, so no
            // listener fires here. updateCities then derives the province, city and district names
            // directly from the wheel positions.
            wv_province.setCurrentItem(provinceNum);
            // Reset on each opening, so the restore below does not zero the saved district.
            isdistrict = false;
            updateCities();
            // A single 50 ms tick defers the city and district restore until the listeners below
            // have been attached. If the city wheel reports that change, isdistrict being false
            // keeps districtNum, and the next line applies it.
            new CountDownTimer(50, 50) {
                @Override
                public void onFinish() {
                    wv_city.setCurrentItem(cityNum);
                    wv_district.setCurrentItem(districtNum);
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            }.start();
            // 添加省变更监听
            wv_province.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Stores the new province and resets the saved city and district to 0.
                    // updateCities then rebuilds both lower wheels for the new province.
                    provinceNum = newValue;
                    cityNum = 0;
                    districtNum = 0;
                    wv_city.setCurrentItem(0);
                    wv_district.setCurrentItem(0);
                    updateCities();
                }
            });
            wv_city.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    cityNum = newValue;
                    // After the first city change since opening, any later one sets the district
                    // back to 0, because the old district index may not exist in the new city's
                    // list.
                    if (isdistrict) {
                        districtNum = 0;
                        wv_district.setCurrentItem(0);
                    }
                    isdistrict = true;
                    updateAreas();
                }
            });
            wv_district.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    districtNum = newValue;
                    // Looks up the district name in the current city's array at the new wheel
                    // index. It keeps the saved position in districtNum for the next opening.
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs for confirm, cancel, the background tap and back, so the picker can
                    // always be opened again.
                    isDialog = true;
                }
            });

            // A tap on the dimmed area outside the wheels dismisses the picker the same way cancel
            // does.
            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The label and the names sent change only on confirm. Cancel and a background
                    // tap leave them as they were.
                    tv_allAddress.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
                    mSubmitProvince = mCurrentProviceName;
                    mSubmitCity = mCurrentCityName;
                    mSubmitDistrict = mCurrentDistrictName;
                }
            });
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Depends on mCurrentProviceName, which updateCities must have set first, to choose the
        // city array that this index refers to.
        int pCurrent = wv_city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city missing from the map gets a single blank row, so the district wheel still has an
        // adapter to show.
        if (areas == null) {
            areas = new String[]{""};
        }
        wv_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        // Takes the district name at the district wheel's current index. After a province or city
        // change, the listeners have already set that index back to 0.
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[wv_district.getCurrentItem()];

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Resolves the province name from the wheel index, loads that province's cities, and then
        // cascades into updateAreas. The province name must be set before updateAreas looks up
        // cities by it.
        int pCurrent = wv_province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Runs whenever the city adapter is replaced, so the district wheel and
        // mCurrentDistrictName always follow the current province and city.
        updateAreas();
    }
}
