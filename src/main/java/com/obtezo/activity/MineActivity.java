/*
 * Lets the signed-in user edit their profile (nickname, signature, sex and head image), reading
 * current values from the shared Commons.USER object and writing confirmed changes back into it.
 * Each edit goes through HttpManager with an HttpListener whose success or error callback records
 * a result code. Its finish callback then forwards that code to a Handler, which shows the
 * matching toast and, on 301, clears the session and opens LoadingActivity. The head image path
 * runs from a hint dialog through PermissionHelper to the picture selector; onActivityResult then
 * decodes the chosen file with Glide, writes it to external storage as a JPEG and uploads it. The
 * nickname and signature are submitted after a short CountDownTimer delay, while sex is submitted
 * at once from a chooser dialog.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.LoadHeadImage;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.CircleImageView;
import com.obtezo.view.IosAlertDialog;
import com.obtezo.view.picture.PictureSelectBean;
import com.obtezo.view.picture.PictureSelectorUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Screen for viewing and editing the current user's profile; all click handling is routed through
 * the BaseActivity onClick override below.
 */
public class MineActivity extends BaseActivity {

    private EditText et_et, et_username;
    private TextView tv_sex;

    private CircleImageView iv_head;//头像

    private File tempFile;
    /**
     * Set by saveFile() after an image is picked; upload() reads it and the upload success handler
     * deletes it.
     */
    private File saveFile;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Used both as the camera output name and as the saved head image name, so each new save
     * overwrites the previous file in the same directory.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private Dialog dialog;
    private RelativeLayout rl_man, rl_woman;
    private ImageView iv_man, iv_woman;
    /**
     * Written on the Glide worker thread and read on the UI thread only inside the runnable posted
     * after decoding finishes.
     */
    private Bitmap bitmap;
    //修改用户信息
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Shared by the sex update listener: success or error stores the code here and finish sends it
     * to UIHandler.
     */
    private int result;
    private int reresult;
    private SPUtil sp;
    private PermissionHelper permissionHelper;
    /**
     * Image permission list from AppUtil, used both to build permissionHelper and to check whether
     * access is already granted.
     */
    String[] permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity);
        initTitle("我的信息");
        sp = SPUtil.getInstance(this);

        initView();
        initListener();
        permission = AppUtil.getImagePermissionList();
        // Built after the permission list is fetched; onRequestPermissionsResult forwards system
        // results to this helper so its callbacks fire.
        permissionHelper = new PermissionHelper(this, permission, 250);

    }

    /**
     * 初始化View
     */
    private void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        et_username = (EditText) findViewById(R.id.et_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_et = (EditText) findViewById(R.id.et_et);

        // Any exception here, such as Commons.USER being null, is only printed, so the fields stay
        // empty rather than crashing the screen.
        try {
            // A sex value of "1" shows the male label, any other non-empty value shows the female
            // label, and an empty value shows the third label.
            if (!TextUtils.isEmpty(Commons.USER.getUserSex())) {
                if (Commons.USER.getUserSex().equals("1")) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
            } else {
                tv_sex.setText("其他");
            }
            et_et.setText(Commons.USER.getSignature());
            et_username.setText(Commons.USER.getNickName());
            // The header image is drawn from the locally stored WXIMAGE value, which updateUser
            // clears after a successful sex change.
            String wxImage = sp.getString("WXIMAGE");
            AppUtil.setHeader(MineActivity.this, iv_head,wxImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册监听事件
     */
    private void initListener() {
        // All four views report to onClick in this activity; the rlbg_login area only hides the
        // soft keyboard.
        findViewById(R.id.iv_head).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.rlbg_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head://修改头像
                changeHead();
                break;
            case R.id.rl_sex://选择性别
                changeSex();
                break;
            case R.id.bt_submit://提交修改的信息
                changeUserInfo();
                break;
            case R.id.rlbg_login://点击隐藏键盘
                hideKeyboard();
                break;
        }
    }

    /**
     * Validates the nickname with all ASCII spaces removed; e.g. " a b " becomes "ab" (length 2)
     * and passes, while " a " becomes "a" and is rejected as too short. Tabs and other whitespace
     * are not stripped.
     */
    public void changeUserInfo() {
        if ((et_username.getText().toString().replaceAll(" ", "").length() == 0)) {
            ToastUtil.show(this, "请输入昵称");
            return;
        } else if ((et_username.getText().toString().replaceAll(" ", "").length() == 1)) {
            ToastUtil.show(this, "昵称最少为两个字");
            return;
        } else if (et_username.getText().toString().replaceAll(" ", "").contains("水族星")) {
            ToastUtil.show(this, "非法的用户名");
            return;
        } else if (et_username.getText().toString().replaceAll(" ", "").contains("官方")) {
            ToastUtil.show(this, "非法的用户名");
            return;
        }
        // The progress dialog shown here is dismissed by UserHandler when the request finishes, or
        // directly in onFinish if userNameFlag is false.
        showProgressDialog();
        startLoadingTimer();
    }

    /**
     * 短暂延时后提交昵称和签名
     */
    private CountDownTimer LoadingTimer;

    private void startLoadingTimer() {
        if (LoadingTimer == null) {
            // With a 100 ms total and a 200 ms interval, onTick does nothing useful and onFinish
            // fires about 100 ms after start, which is what actually sends the request.
            LoadingTimer = new CountDownTimer(100, 200) {
                public void onTick(long millisUntlLFinished) {
                }

                public void onFinish() {
                    // userNameFlag starts as true, so the request goes ahead unless some other
                    // code clears it.
                    if (!userNameFlag) {
                        dismissProgressDialog();
                        return;
                    }
                    showProgressDialog();

                    String signature;
                    // A signature that is blank after removing spaces is sent as null; otherwise
                    // the raw text is sent with its spaces kept.
                    if ((et_et.getText().toString().replaceAll(" ", "").length() == 0)) {
                        signature = null;
                    } else {
                        signature = et_et.getText().toString();
                    }
                    // Arguments are user id, space-stripped nickname, two nulls, sex (null here)
                    // and signature; updateUser(String) uses the same call with only the sex slot
                    // filled.
                    hm.updateUser(new HttpListener<BaseBean<User>>() {
                        // Defaults to 0, so if finish runs without success or error having set it,
                        // UserHandler falls into its default branch and shows the server error
                        // toast.
                        int resultUser;

                        @Override
                        public void success(BaseBean<User> obj) {
                            resultUser = obj.result;
                        }

                        @Override
                        public void finish() {
                            // The code becomes msg.what; the handler was created on the main
                            // thread, so the toast and view work below run on the UI thread.
                            UserHandler.sendEmptyMessage(resultUser);
                        }

                        @Override
                        public void error(Exception exception, String msg) {
                            resultUser = -101;
                        }
                    }, Commons.USER.getUserId(), et_username.getText().toString().replaceAll(" ", ""), null, null, signature);
                }
            };
        }
        LoadingTimer.start();
    }

    private void stopLoadingTimer() {
        if (LoadingTimer != null) {
            LoadingTimer.cancel();
        }
    }

    /**
     * 修改昵称和签名的结果
     */
    boolean userNameFlag = true;
    /**
     * Maps the nickname/signature result code to UI feedback; every branch first dismisses the
     * progress dialog shown by changeUserInfo.
     */
    Handler UserHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // Result 1112 tells the launching activity that the profile changed.
                    setResult(1112);
                    // This comparison must run before setNickName below, otherwise the stored name
                    // would always equal the input and the rename reward would never be requested.
                    if (!et_username.getText().toString().replaceAll(" ", "").equals(Commons.USER.getNickName())) {
                        goldValue("rename");
                    }
                    Commons.USER.setNickName(et_username.getText().toString().replaceAll(" ", ""));
                    Commons.USER.setSignature(et_et.getText().toString().replaceAll(" ", ""));
                    // Other screens listening for this action can refresh the displayed nickname.
                    sendBroadcast(new Intent("ChangeNickNameBroadcast"));
                    ToastUtil.show(getApplicationContext(), "修改成功");
                    finish();
                    AnimationUtil.finishAnimation(MineActivity.this);
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                // 301 means the session failed validation: a broadcast closes the menu,
                // Commons.clean() resets the session, and the user is sent to LoadingActivity
                // before this screen finishes.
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
                case 400:
                    ToastUtil.show(getApplicationContext(), "非法请求");
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 213:
                    ToastUtil.show(getApplicationContext(), "非法的用户名");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
            }
        }
    };

    /**
     * 修改头像
     */
    private void changeHead() {
        ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        // The actual image flow starts only when the user taps continue in this hint dialog.
        showPermissionHint();
    }

    /**
     * 更改性别
     */
    private void changeSex() {
        // A new dialog is built on every tap; the check mark shows the current sex, and neither
        // mark is shown when the value is empty.
        dialog = new Dialog(this, R.style.HOLOMyDialogs);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_usersex);
        rl_man = (RelativeLayout) window.findViewById(R.id.rl_man);
        rl_woman = (RelativeLayout) window.findViewById(R.id.rl_woman);
        iv_man = (ImageView) window.findViewById(R.id.iv_man);
        iv_woman = (ImageView) window.findViewById(R.id.iv_woman);
        if (!TextUtils.isEmpty(Commons.USER.getUserSex())) {
            if (Commons.USER.getUserSex().equals("1")) {
                iv_man.setVisibility(View.VISIBLE);
            } else {
                iv_woman.setVisibility(View.VISIBLE);
            }
        } else {
            iv_man.setVisibility(View.GONE);
            iv_woman.setVisibility(View.GONE);
        }

        // Tapping the option that is already checked only closes the dialog; tapping the other one
        // closes it and submits "1" (male) or "0" (female). With an empty sex neither is checked,
        // so either tap submits.
        rl_man.setOnClickListener(v -> {
            if (iv_man.getVisibility() == View.VISIBLE) {
                dialog.cancel();
            } else {
                dialog.cancel();
                updateUser("1");

            }

        });
        rl_woman.setOnClickListener(v -> {
            if (iv_woman.getVisibility() == View.VISIBLE) {
                dialog.cancel();
            } else {
                dialog.cancel();
                updateUser("0");
            }
        });
    }

    /**
     * 提交性别修改
     *
     * @param sex
     */
    public void updateUser(String sex) {
        // Sends only the sex field. On result 100 the local user object is updated inside success,
        // before finish posts to UIHandler, so UIHandler's label refresh reads the new value.
        hm.updateUser(new HttpListener<BaseBean<User>>() {

            @Override
            public void success(BaseBean<User> obj) {
                result = obj.result;
                if (result == 100) {
                    Commons.USER.setUserSex(sex);
                    // Clears the stored WXIMAGE value that initView passes to AppUtil.setHeader.
                    sp.putString("WXIMAGE","");
                }

            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception exception, String msg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), null, null, sex, null);
    }

    /**
     * 上传头像
     *
     * @param bitmap
     */
    public void upload(Bitmap bitmap) {
        // Rejects a missing or empty file, and any file of 1 MiB or more: a 1,048,576-byte file is
        // refused, while 1,048,575 bytes passes.
        if (saveFile == null) {
            ToastUtil.show(this, "请选择图片之后上传");
            return;
        }
        if (saveFile.length() == 0) {
            ToastUtil.show(this, "请选择图片之后上传");
            return;
        }

        if (saveFile.length() >= 1024 * 1024) {
            ToastUtil.show(this, "文件太大 无法上传");
            return;

        }
        showProgressDialog();

        hm.uploadFile(new HttpListener<BaseBean<User>>() {
            int uploadFileResult;

            @Override
            public void success(BaseBean<User> obj) {
                uploadFileResult = obj.result;
                if (uploadFileResult == 100) {
                    // The server's returned image address replaces the local one only on result
                    // 100.
                    Commons.USER.setUserImg(obj.data.getUserImg());
                }
                // The header event carries the local picked path and is posted whenever success
                // runs, whatever the result code.
                EventBus.getDefault().post(new EventBean(EventBean.HEADER, mCompressPath));

            }

            @Override
            public void finish() {
                uploadFileHandler.sendEmptyMessage(uploadFileResult);
            }

            @Override
            public void error(Exception exception, String msg) {
                uploadFileResult = -101;
            }
        }, Commons.USER.getUserId(), saveFile);
    }

    /**
     * Maps the upload result code to UI feedback; on 100 the local saved copy is deleted, since it
     * has already been sent.
     */
    Handler uploadFileHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    if (saveFile != null) {
                        saveFile.delete();
                    }
                    ToastUtil.show(getApplicationContext(), "上传头像成功");
                    // After a successful upload, the reward request runs and other screens are
                    // told to reload the head image, through both EventBus and a broadcast.
                    goldValue("uploadHeadImg");
                    EventBus.getDefault().post(new LoadHeadImage());
                    sendBroadcast(new Intent("ChangeImgBroadcast"));
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "上传失败 请重试");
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
                // 205 and 206 are upload-specific server codes for a bad image format and an
                // oversized image.
                case 205:
                    ToastUtil.show(getApplicationContext(), "图片格式不正确");
                    break;
                case 206:
                    ToastUtil.show(getApplicationContext(), "上传图片太大");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
            }
        }
    };

    /**
     * 统一修改个人信息
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!TextUtils.isEmpty(Commons.USER.getUserSex())) {
                        if (Commons.USER.getUserSex().equals("1")) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                    } else {
                        tv_sex.setText("其他");
                    }
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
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
            }
        }
    };

    /**
     * 打开相册
     */
    public void gallery() {
        // On API 30 and above the selector needs all-files access. Without it the system settings
        // screen opens with request code 1024, and onActivityResult continues to selectPic on
        // return if access was granted.
        if(android.os.Build.VERSION.SDK_INT >= 30){
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1024);
            } else {
                selectPic();
            }
        }else{
            selectPic();
        }
    }

    /**
     * Asks the shared selector for a circular crop with a 1:1 aspect ratio; the result arrives in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void selectPic() {
        PictureSelectBean pBean = new PictureSelectBean();
        pBean.setCircle(true); // 圆形裁剪
        pBean.setWidth(1);
        pBean.setHeigh(1);
        PictureSelectorUtil.selectPic(MineActivity.this, pBean);
    }

    /**
     * 拍照获取图片
     */
    public void camera() {
        // When external storage is mounted the photo is written to its root under PHOTO_FILE_NAME
        // via a content URI; otherwise the camera app receives no output target.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriForFile.getUriForFile(this, new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("jjia---------" + requestCode);
        L.i("jjia---------" + resultCode);
        // Return from the all-files settings screen; the picker opens only if access is now
        // granted.
        if (requestCode == 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                selectPic();
            }
        } else {
            // Only a successful selector result is handled; cancelled results and other request
            // codes are ignored.
            if (resultCode == RESULT_OK) {
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        // Prefers the cropped path, then the compressed path, and falls back to
                        // the original file path when neither is set.
                        if (media.isCut()) {//采用裁剪的路径
                            mCompressPath = media.getCutPath();
                        } else {//采用压缩后，但未采用裁剪的路径
                            mCompressPath = media.getCompressPath();
                        }
                        if (TextUtils.isEmpty(mCompressPath)) {
                            // 原图
                            mCompressPath = media.getRealPath();
                        }
                        // Glide's submit().get() blocks until the image is decoded, so it runs on
                        // a new thread instead of the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    bitmap = Glide.with(MineActivity.this)
                                            .asBitmap()
                                            .load(mCompressPath)
                                            .submit()
                                            .get();

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    runOnUiThread(() -> ToastUtil.show(getApplicationContext(), "图片格式不正确"));
                                    return;
                                } catch (InterruptedException e) {
                                    // Restores the interrupt flag before giving up, so the
                                    // thread's interrupted state is not lost.
                                    Thread.currentThread().interrupt();
                                    runOnUiThread(() -> ToastUtil.show(getApplicationContext(), "上传失败 请重试"));
                                    return;
                                }
                                // View updates, the file write and upload() run on the UI thread;
                                // upload() depends on saveFile being assigned just before it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_head.setImageBitmap(bitmap);
                                        try {
                                            saveFile = saveFile(bitmap, PHOTO_FILE_NAME);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtil.show(getApplicationContext(), "上传失败 请重试");
                                            return;
                                        }
                                        if (tempFile != null) {
                                            // 删除拍摄照片
                                            boolean delete = tempFile.delete();
                                            System.out.println("delete = " + delete);
                                        }
                                        upload(bitmap);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * 保存到本地
     *
     * @param fileName
     * @throws IOException
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Creates the head image directory under the external storage root if needed, then writes
        // the bitmap there as a JPEG at quality 100, replacing any file of the same name.
        String path = Environment.getExternalStorageDirectory() + "/aquastar7/headimg/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + fileName);
        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // True only when external storage state is MEDIA_MOUNTED; read-only and other states count
        // as unavailable.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Set in onActivityResult, then read by the Glide worker thread and by upload's success
     * callback for the header event.
     */
    private String mCompressPath = null;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After the helper handles the result, the hint dialog is closed once every listed
        // permission is granted.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
            if (openDialog != null && permissionHelper.checkSelfPermission(this.permission)) {
                openDialog.dismiss();
            }
        }
    }

    /**
     * On grant the gallery opens. On a plain denial a rationale dialog appears whose continue
     * button calls this method again. On a system denial a dialog offers the app's permission
     * settings through AppUtil.toAuthority.
     */
    private void getPermission() {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                gallery();
            }

            @Override
            public void onPermissionDenied() {
                IosAlertDialog iosAlertDialog = new IosAlertDialog(MineActivity.this).builder();
                iosAlertDialog.setCancelable(true);
                iosAlertDialog.setTitle("申请权限目的说明");
                iosAlertDialog.setMessage("设置头像，需要从手机相册中选择图片或使用手机相机拍照进行上传设置，访问相册和相机拍照app需要申请相机和相册存储权限，是否允许申请？");
                iosAlertDialog.setPositiveButton("继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPermission();
                    }
                });

                iosAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                iosAlertDialog.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                IosAlertDialog iosAlertDialog = new IosAlertDialog(MineActivity.this).builder();
                iosAlertDialog.setCancelable(true);
                iosAlertDialog.setTitle("温馨提示");
                iosAlertDialog.setMessage("设置头像，需要从相册中选择并上传，如需使用此功能，请到应用信息页面-权限管理-打开图片和相机权限");
                iosAlertDialog.setPositiveButton("继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.toAuthority(MineActivity.this);

                    }
                });
                iosAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                iosAlertDialog.show();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }
        });
    }

    IosAlertDialog openDialog;

    /**
     * Kept in openDialog so onRequestPermissionsResult can close it; continue goes straight to the
     * gallery if the permissions are already granted, and requests them otherwise.
     */
    private void showPermissionHint() {
        openDialog = new IosAlertDialog(this).builder();
        openDialog.setCancelable(true);
        openDialog.setTitle("申请权限目的说明");
        openDialog.setMessage("设置头像，需要从手机相册中选择图片或使用手机相机拍照进行上传设置，访问相册和相机拍照app需要申请相机和相册存储权限，是否允许申请？");
        openDialog.setPositiveButtonx("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionHelper.checkSelfPermission(permission)) {
                    gallery();
                } else {
                    getPermission();
                }
            }
        });
        openDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        openDialog.show();
    }


}
