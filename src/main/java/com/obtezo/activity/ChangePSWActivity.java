/*
 * Changes the logged-in user's password. A submit click requires all three fields to be filled and
 * at least six characters long, and the new password to equal the confirmation, then sends the
 * user id with the old and new passwords exactly as typed. The listener keeps the server's code in
 * getSecurityCodeResult and finish posts it to codeHandler. On success codeHandler stores the MD5
 * of the new password in Commons.CODE and under "md5" in SPUtil, then closes; code 301 sends the
 * user back to LoadingActivity, and other codes show a message.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

public class ChangePSWActivity extends BaseActivity {

    private HttpManager hm = HttpManager.getInstance();
    private EditText et_oldpsw/*原密码*/, et_newpsw/*新密码*/, et_confirmpsw/*确认密码*/;
    /**
     * Reply code written by success or error and posted by finish; it is 0 until one of them
     * writes it, and codeHandler treats 0 as a server error.
     */
    private int getSecurityCodeResult;
    /**
     * Assigned only when a change succeeds, just before it is used.
     */
    private SPUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepsw_activity);
        initTitle("修改密码");
        initView();
        initListener();
        init();
    }

    private void initView() {
        et_oldpsw = (EditText) findViewById(R.id.et_oldpsw);
        et_newpsw = (EditText) findViewById(R.id.et_newpsw);
        et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);
    }

    private void initListener() {
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
    }

    private void init() {

    }

    Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses the dialog opened on submit, whatever the code.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // The new password is read again from the field at this point, not taken from
                    // the request.
                    Commons.CODE = MD5Util.GetMD5(et_newpsw.getText().toString());
                    sp = SPUtil.getInstance(ChangePSWActivity.this);
                    sp.putString("md5", Commons.CODE);
                    ToastUtil.show(getApplicationContext(), "修改密码成功");
                    finish();
                    AnimationUtil.finishAnimation(ChangePSWActivity.this);
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                // The only code specific to this screen: the server did not accept the old
                // password.
                case 204:
                    ToastUtil.show(getApplicationContext(), "原密码不正确");
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    sendBroadcast(new Intent("CloseMenuBroadcast"));
                    Commons.clean();
                    startActivity(LoadingActivity.class);
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:
                // Each field is tested for emptiness before length, so an empty field gets its own
                // message; unlike the rename screens, no spaces are stripped here.
                if (TextUtils.isEmpty(et_oldpsw.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "请输入原密码");
                    return;
                }
                if (et_oldpsw.getText().toString().length() < 6) {
                    ToastUtil.show(getApplicationContext(), "密码长度不能小于六位");
                    return;
                }
                if (TextUtils.isEmpty(et_newpsw.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "请输入新密码");
                    return;
                }
                if (et_newpsw.getText().toString().length() < 6) {
                    ToastUtil.show(getApplicationContext(), "新密码长度不能小于六位");
                    return;
                }
                if (TextUtils.isEmpty(et_confirmpsw.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "请重复新密码");
                    return;
                }
                if (et_confirmpsw.getText().toString().length() < 6) {
                    ToastUtil.show(getApplicationContext(), "新密码长度不能小于六位");
                    return;
                }
                // An exact, case-sensitive comparison of the raw texts, so "abc123" and "abc123 "
                // do not match.
                if (!et_newpsw.getText().toString().equals(et_confirmpsw.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "两次密码输入不一致");
                    return;
                }
                showProgressDialog();
                hm.changePassword(new HttpListener<BaseBean<User>>() {
                    @Override
                    public void success(BaseBean<User> result) {
                        // Keeps the server's code for finish to post.
                        getSecurityCodeResult = result.result;
                    }

                    @Override
                    public void finish() {
                        // Forwards the code to codeHandler, so the outcome is handled on the main
                        // thread that created the handler.
                        codeHandler.sendEmptyMessage(getSecurityCodeResult);
                    }

                    @Override
                    public void error(Exception e, String msg) {
                        // Any request failure becomes -101, which is shown as a network error.
                        getSecurityCodeResult = -101;
                    }
                }, Commons.USER.getUserId(), et_oldpsw.getText().toString(), et_newpsw.getText().toString());
                break;
            case R.id.rl_bg:
                hideKeyboard();
                break;
        }
    }
}
