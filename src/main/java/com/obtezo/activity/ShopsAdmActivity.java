/*
 * Shows the shop record held in Commons.SHOP in four editable fields and a read-only region line,
 * and on submit sends the edited values through HttpManager.updateShopsInfo with the stored ids
 * and region. The listener records an outcome code, and finish hands that code to UIHandler, which
 * closes the progress dialog and picks the toast; code 100 also replaces Commons.SHOP with the
 * returned shop and closes the screen.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

/**
 * 店铺管理: the certified shop's details (Commons.SHOP). The owner's name, the shop's name, phone and
 * street address can be changed; the region and the certificate photos stay as certified.
 */
public class ShopsAdmActivity extends BaseActivity {

    private EditText et_userName, et_shopsName, et_shopsPhone, et_shopsAddress;
    private HttpManager hm = HttpManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopsadm_activity);
        initTitle("店铺管理");
        et_userName = (EditText) findMyViewById(R.id.et_userName);
        et_shopsName = (EditText) findMyViewById(R.id.et_shopsName);
        et_shopsPhone = (EditText) findMyViewById(R.id.et_shopsPhone);
        et_shopsAddress = (EditText) findMyViewById(R.id.et_shopsAddress);
        TextView tv_city = (TextView) findMyViewById(R.id.tv_city);
        // The activity itself is the listener; onClick lets BaseActivity see the click first and
        // then acts only on the submit button's id.
        findViewById(R.id.bt_submit).setOnClickListener(this);
        if (Commons.SHOP != null) {
            et_userName.setText(Commons.SHOP.userName);
            et_shopsName.setText(Commons.SHOP.shopsName);
            et_shopsPhone.setText(Commons.SHOP.shopsPhone);
            et_shopsAddress.setText(Commons.SHOP.shopsAddress);
            // This is plain string concatenation, so a null part shows as the text "null".
            tv_city.setText(Commons.SHOP.shopsProvince + Commons.SHOP.shopsCity + Commons.SHOP.shopsArea);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_submit) {
            submit();
        }
    }

    private void submit() {
        // Every space is removed, not only the ends: "12 Main St" is sent as "12MainSt", and a
        // field of only spaces becomes empty and fails the check below.
        String userName = et_userName.getText().toString().replaceAll(" ", "");
        String shopsName = et_shopsName.getText().toString().replaceAll(" ", "");
        String shopsPhone = et_shopsPhone.getText().toString().replaceAll(" ", "");
        String shopsAddress = et_shopsAddress.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(shopsName) || TextUtils.isEmpty(shopsPhone)
                || TextUtils.isEmpty(shopsAddress)) {
            ToastUtil.show(this, "请填写完整");
            return;
        }
        // Without a stored shop there are no ids to send, so the tap does nothing and shows no
        // toast.
        if (Commons.SHOP == null) {
            return;
        }
        hideKeyboard();
        showProgressDialog();
        hm.updateShopsInfo(new HttpListener<BaseBean<ShopsInfo>>() {
            // Starts at 0; finish sends whatever success or error left here, so a reply whose
            // result is not 100, or a listener that reached neither, ends in the default retry
            // toast.
            private int result;

            @Override
            public void success(BaseBean<ShopsInfo> t) {
                result = t.result;
                if (result == 100) {
                    // Replaces the shared shop object, so any later read of Commons.SHOP gets the
                    // server's copy; a reply with null data would leave it null.
                    Commons.SHOP = t.data;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), Commons.SHOP.shopsId, userName, shopsName, shopsPhone,
                Commons.SHOP.shopsProvince, Commons.SHOP.shopsCity, Commons.SHOP.shopsArea, shopsAddress,
                null, null, null);
    }

    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    ToastUtil.show(getApplicationContext(), "修改成功");
                    finish();
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "操作失败 请重试");
                    break;
            }
        }
    };
}
