/*
 * Renames a camera received in the "camera" extra, whose index in Commons.CAMERA comes from
 * "position". Tapping the right title text checks the input and, if it is valid, calls updateUser.
 * updateUser sends the name, with spaces removed, through HttpManager.updateCameraUser. The
 * listener keeps the response code in the shared result field, and its finish callback posts that
 * code to UIHandler. UIHandler hides the progress bar and acts on the code; code 100 renames the
 * cached camera and returns to MonitorActivity.
 */
package com.obtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

public class ChangeCameraNameActivity extends BaseActivity {
    private EditText et_et;
    private TextView title_text_right, tv_tips;
    private Camera camera;
    private HttpManager hm = HttpManager.getInstance();
    private int position;
    /**
     * Written by success (server code) or error (-101) and read in finish. It starts at 0 and is
     * not reset between requests, so it keeps the last value stored.
     */
    private int result;
    private ProgressBar mypro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_activity);
        initTitle("修改摄像头名称");
        initTitleView("确定");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 隐藏软键盘
         */
        hideKeyboard();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        tv_tips = (TextView) findMyViewById(R.id.tv_tips);
        tv_tips.setText("给摄像头取个名字吧。");
        mypro = (ProgressBar) findViewById(R.id.mypro);
        et_et = (EditText) findViewById(R.id.et_et);
        // camera is null if the extra is missing; the try below swallows the resulting exception
        // so the screen still opens, and the confirm handler deals with the null.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        position = getIntent()
                .getIntExtra("position", 0);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        try {
            et_et.setText(camera.showName);
        } catch (Exception e) {

        }
    }

    /**
     * 标题编辑初始化
     */
    private void initTitleView(String editString) {
        title_text_right = (TextView) findViewById(R.id.title_text_right);
        title_text_right.setText(editString);
        title_text_right.setOnClickListener(this);
    }

    /**
     * 更新名称
     */
    public void updateUser() {
        // The progress bar stays visible until UIHandler receives the result code.
        mypro.setVisibility(View.VISIBLE);
        hm.updateCameraUser(new HttpListener<BaseBean<Device>>() {

            @Override
            public void success(BaseBean<Device> response) {
                result = response.result;
            }

            @Override
            public void finish() {
                // The code becomes msg.what so the response is handled on the main thread. This
                // relies on success or error having stored result before finish runs.
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String errorMessage) {
                result = -101;
            }
        }, Commons.USER.getUserId(), et_et.getText().toString()
                .replaceAll(" ", ""), camera.cameraId);
    }

    /**
     * 主线程
     */
    @SuppressLint("HandlerLeak")
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            switch (msg.what) {
                case 100:// 成功
                    hideKeyboard();
                    // Updating the cached list at position lets MonitorActivity show the new name
                    // without fetching it again.
                    Commons.CAMERA.get(position).showName = et_et.getText()
                            .toString().replaceAll(" ", "");
                    startActivity(MonitorActivity.class);
                    AnimationUtil.startAnimation(ChangeCameraNameActivity.this);
                    finish();
                    break;
                case 101:// 修改失败
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                case 301:// 请求验证失败 请重新登陆
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // An authentication failure closes the menu through a broadcast, clears the
                    // shared Commons state and restarts at LoadingActivity.
                    sendBroadcast(new Intent("CloseMenuBroadcast"));
                    Commons.clean();
                    startActivity(LoadingActivity.class);
                    finish();
                    break;
                case 302:// 未知操作
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                case -101:// 连接错误，请检查网络连接
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                // Any other code lands here, including 0 if neither success nor error set result
                // before the first request finished.
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        startActivity(MonitorActivity.class);
        AnimationUtil.startAnimation(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                startActivity(MonitorActivity.class);
                AnimationUtil.startAnimation(this);
                finish();
                break;
            case R.id.rl_bg:
                hideKeyboard();
                break;
            case R.id.title_text_right:
                // 判断输入内容是否为空
                if (et_et.getText().toString().length() == 0
                        || et_et.getText().toString().replaceAll(" ", "")
                        .length() == 0) {
                    return;
                }
                if (camera == null) {
                    hideKeyboard();
                    ToastUtil.show(getApplicationContext(), "请重试");
                    finish();
                    return;
                }
                try {
                    // A name equal to the current one once spaces are removed sends no request;
                    // for example "My Cam" against showName "MyCam" counts as unchanged.
                    if (TextUtils.equals(et_et.getText().toString()
                            .replaceAll(" ", ""), camera.showName)) {
                        return;
                    }
                } catch (Exception e) {

                }
                updateUser();
                break;
            default:
        }
    }
}
