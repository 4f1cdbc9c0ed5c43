/*
 * Shows the outcome of a shop review by making one of three panels visible from the shared
 * Commons.SHOP status, then refreshes that status from the server. onCreateView binds the views,
 * draws the cached status at once, and starts a request when a shop id is known. The HTTP listener
 * stores the result code, and finish forwards it to UIHandler, which closes the progress dialog
 * and redraws only on code 100. A click either posts a switch event or opens the dialer with the
 * contact number.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.ShopsCheckSwitchFragment;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.view.TextSpan;

import de.greenrobot.event.EventBus;

public class ShopsCheckResultFragment extends BaseFragment {

    private View v;
    private RelativeLayout rl_success, rl_wait, rl_fail;
    private TextView tv_phonenum, tv_fail;
    private HttpManager hm = HttpManager.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(this.getClass().getName() + "----------------onCreateView");

        v = inflater.inflate(R.layout.shopscheckresult_fragment, null);
        this.initView();
        this.initListener();
        // Runs before the request so the cached status appears immediately; the refresh redraws it
        // later.
        checkStatus();
        this.init();

        return v;
    }

    private void checkStatus() {
        // With no shop or no status, the method returns and the panels stay as the layout declares
        // them; a status other than 0, 1 or 2 matches no case and changes nothing.
        if (null == Commons.SHOP || null == Commons.SHOP.status) {
            return;
        }
        switch (Commons.SHOP.status) {
            case 0://审核失败
                rl_fail.setVisibility(View.VISIBLE);
                rl_success.setVisibility(View.GONE);
                rl_wait.setVisibility(View.GONE);
                tv_fail.setText(Commons.SHOP.reason);
                break;
            case 1://审核成功
                rl_fail.setVisibility(View.GONE);
                 rl_success.setVisibility(View.VISIBLE);
                rl_wait.setVisibility(View.GONE);
                break;
            case 2://审核等待
                rl_fail.setVisibility(View.GONE);
                 rl_success.setVisibility(View.GONE);
                rl_wait.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        rl_success = (RelativeLayout) v.findViewById(R.id.rl_success);
        rl_wait = (RelativeLayout) v.findViewById(R.id.rl_wait);
        rl_fail = (RelativeLayout) v.findViewById(R.id.rl_fail);
        tv_fail = (TextView) v.findViewById(R.id.tv_fail);
        tv_phonenum = (TextView) v.findViewById(R.id.tv_phonenum);
        tv_phonenum.setText("工作人员正在审核，请耐心等待。\n详询电话：");
        SpannableString s = new SpannableString(HttpManager.Company_PhoneNum);
        // The span runs from index 0 to the number's length, so only the appended number is
        // coloured, not the prompt text before it.
        s.setSpan(new TextSpan(getActivity(),R.color.text_yellow), 0, HttpManager.Company_PhoneNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_phonenum.append(s);
    }

    private void initListener() {
        v.findViewById(R.id.bt_change).setOnClickListener(this);
        tv_phonenum.setOnClickListener(this);
    }

    private void init() {
        //请求店铺资料
        if (null != Commons.SHOP && !TextUtils.isEmpty(Commons.SHOP.shopsId)) {
            showProgressDialog();
            hm.getShopsStatus(new HttpListener<BaseBean<ShopsInfo>>(){
                // Defaults to 0, and error sets it to -101, so finish sends 0, -101 or whatever
                // code the server returned.
                private int result;
                @Override
                public void success(BaseBean<ShopsInfo> baseBean) {
                    result = baseBean.result;
                    if(result == 100){
                        // Only code 100 replaces the shared shop, so any other outcome leaves the
                        // old status in place.
                        Commons.SHOP = baseBean.data;
                    }
                }
                @Override
                public void finish() {
                    // The code travels to UIHandler as the message's what field, which keeps all
                    // view work in one place.
                    UIHandler.sendEmptyMessage(result);
                }
                @Override
                public void error(Exception e, String s) {
                    result = -101;
                }
            },Commons.SHOP.shopsId);
        }
    }

    /**
     * Handler() binds to the thread that builds the fragment, so handleMessage runs there; every
     * message closes the progress dialog.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if(msg.what == 100){
                checkStatus();
            }
        }
    };



    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_change://重新申请
                EventBus.getDefault().post(new ShopsCheckSwitchFragment(1));
                break;
            case R.id.tv_phonenum://拨打电话
                // Dashes are removed before building the tel: URI, so 12-34 becomes tel:1234;
                // ACTION_DIAL only opens the dialer and does not place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HttpManager.Company_PhoneNum.replaceAll("-", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onEventMainThread(ChangeWater m) {

    }
}
