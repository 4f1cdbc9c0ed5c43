/*
 * Collects three images for a shop check (the slots named ID_CARD, ID_CARD_BACK and BUSINESS) and
 * sends them to the server together with form values held in static fields of ShopsCheckActivity.
 * Tapping a slot stores its file name in PHOTO_FILE_NAME, pickImage checks permissions, and
 * gallery opens the picture selector, first sending the user to grant all-files access on Android
 * 11 and later. A picked path comes back through onActivityResult (request 188) or an EventBean,
 * and image() loads it on a worker thread, saves it as a PNG and shows it in the matching view.
 * Submit creates a record with saveShopsInfo, or updates one with updateShopsInfo when init found
 * an existing shopsId, and the server's result code is routed to UIHandler.
 */
package com.obtezo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.obtezo.activity.ShopsCheckActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.ShopsCheckSwitchFragment;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.permission.PermissionHelper;
import com.obtezo.utils.AppUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.IosAlertDialog;
import com.obtezo.view.picture.PictureSelectBean;
import com.obtezo.view.picture.PictureSelectorUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ShopsCheckUserPhotoFragment extends BaseFragment {

    private View v;
    private File tempFile;
    /**
     * Set by init() when Commons.SHOP already has a shopsId; it selects update instead of create
     * on submit and makes initData load the three server images.
     */
    private boolean isResult;

    private ImageView iv_idCard;
    private ImageView iv_idCardBack;
    private ImageView iv_businessLicense;

    private int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Holds both the selected slot and the file name the picked image is saved under, so it must
     * be set before a pick starts; it always holds one of the three name fields, and the initial
     * literal is the same interned string as ID_CARD.
     */
    private String PHOTO_FILE_NAME = "idCard.png";
    private String ID_CARD = "idCard.png";
    private String ID_CARD_BACK = "idCard_back.png";
    private String BUSINESS = "business.png";
    /**
     * Stay null until a pick for that slot is saved; submitInfo needs all three, while changeInfo
     * sends whichever are set, and a successful submit deletes the files on disk.
     */
    private File idCardFile;
    private File idCardBackFile;
    private File businessFile;

    private HttpManager hm = HttpManager.getInstance();
    /**
     * Last bitmap loaded by image(), kept so onDestroy can recycle it.
     */
    private Bitmap bitmap;
    /**
     * Corner radius passed to RoundedCornersTransformation with a margin of 0 for every preview.
     */
    private int rounded = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.shopscheckuserphoto_fragment, null);
        // initView must run before initListener, which sets listeners on the views it finds, and
        // init must run before initData, which reads isResult.
        initView();
        initListener();
        init();
        initData();
        return v;
    }

    private void initData() {
        // 权限处理
        permission = AppUtil.getImagePermissionList();
        // pickImage calls permissionHelper, so it has to exist before any slot can be tapped; 250
        // is the request code handed to the helper.
        permissionHelper = new PermissionHelper(getActivity(), permission, 250);

        if (isResult) {
            // Each URL is SHOP_URL + userId + "/" + the stored picture name + "?time=" + the
            // Commons.Date timestamp, so a new timestamp gives a new URL; RGB_565 uses 2 bytes per
            // pixel instead of 4, and a failed load shows the slot's placeholder drawable.
            Picasso.with(getActivity()).load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/" + Commons.SHOP.picture1 + "?time=" + Commons.Date.getTime()).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.shopscheck_idcard).into(iv_idCard);
            Picasso.with(getActivity()).load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/" + Commons.SHOP.picture2 + "?time=" + Commons.Date.getTime()).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.shopscheck_idcard_back).into(iv_idCardBack);
            Picasso.with(getActivity()).load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/" + Commons.SHOP.picture3 + "?time=" + Commons.Date.getTime()).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.shopscheck_businesslicense).into(iv_businessLicense);
        }
    }

    private void initView() {
        iv_idCard = (ImageView) v.findViewById(R.id.iv_idCard);
        iv_idCardBack = (ImageView) v.findViewById(R.id.iv_idCardBack);
        iv_businessLicense = (ImageView) v.findViewById(R.id.iv_businessLicense);
    }

    private void initListener() {
        v.findViewById(R.id.tv_back).setOnClickListener(this);
        v.findViewById(R.id.tv_submit).setOnClickListener(this);

        iv_idCard.setOnClickListener(this);
        iv_idCardBack.setOnClickListener(this);
        iv_businessLicense.setOnClickListener(this);
    }

    private void init() {
        isResult = false;
        // An existing record means Commons.SHOP is non-null with a non-empty shopsId; anything
        // else, including no shop at all, takes the create path.
        if (Commons.SHOP != null && !TextUtils.isEmpty(Commons.SHOP.shopsId)) {
            isResult = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                // Asks the host to switch back with value 1; a successful submit posts 3 instead.
                EventBus.getDefault().post(new ShopsCheckSwitchFragment(1));
                break;

            case R.id.tv_submit:
                if (isResult) {
                    changeInfo();
                } else {
                    submitInfo();
                }
                break;

            case R.id.iv_idCard:
                // The slot must be recorded before picking, because image() reads PHOTO_FILE_NAME
                // later to choose the file and the view.
                PHOTO_FILE_NAME = ID_CARD;
                pickImage();
                break;

            case R.id.iv_idCardBack:
                PHOTO_FILE_NAME = ID_CARD_BACK;
                pickImage();
                break;

            case R.id.iv_businessLicense:
                PHOTO_FILE_NAME = BUSINESS;
                pickImage();
                break;
        }
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there; msg.what
     * carries the server result code or -101 for a network error.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The progress dialog shown before the request is dismissed for every outcome.
            dismissProgressDialog();

            switch (msg.what) {
                case 100:// 正确返回
                    // Only the local PNG copies are deleted; the fields keep pointing at the
                    // removed files.
                    if (idCardFile != null) {
                        idCardFile.delete();
                    }
                    if (idCardBackFile != null) {
                        idCardBackFile.delete();
                    }
                    if (businessFile != null) {
                        businessFile.delete();
                    }
                    ToastUtil.show(getActivity(), "提交成功");
                    // 3 is the switch value posted after a successful submit.
                    EventBus.getDefault().post(new ShopsCheckSwitchFragment(3));// 成功
                    break;

                case 206:
                    ToastUtil.show(getActivity(), "提交失败 上传图片过大");
                    break;

                case -101:// 联网失败
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;

                case 101:
                default:
                    // 101 and any other code, including 0 when neither success nor error stored a
                    // value, end here.
                    ToastUtil.show(getActivity(), "提交失败 请重试");
                    break;
            }
        }
    };

    /**
     * 用户修改信息
     */
    private void changeInfo() {
        showProgressDialog();
        // Commons.SHOP.shopsId is non-null here because isResult is only true when init found it.
        hm.updateShopsInfo(new HttpListener<BaseBean<ShopsInfo>>() {
            // Starts at 0; success stores the server's code and error stores -101, and finish
            // forwards whatever value is held then to UIHandler.
            private int result;

            @Override
            public void success(BaseBean<ShopsInfo> t) {
                result = t.result;
                if (result == 100) {
                    // The cached shop is replaced only on code 100, so a failed request leaves the
                    // old data in place.
                    Commons.SHOP = t.data;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String strMsg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), Commons.SHOP.shopsId, ShopsCheckActivity.userName, ShopsCheckActivity.shopsName, ShopsCheckActivity.shopsPhone, ShopsCheckActivity.mCurrentProviceName, ShopsCheckActivity.mCurrentCityName, ShopsCheckActivity.mCurrentDistrictName, ShopsCheckActivity.shopsAddress, idCardFile, idCardBackFile, businessFile);
    }

    private void submitInfo() {
        // The create path needs all three images; the checks run front, back, business license,
        // and only the first missing one is reported.
        if (idCardFile == null) {
            ToastUtil.show(getActivity(), "请选择身份证正面图片");
            return;
        }
        if (idCardBackFile == null) {
            ToastUtil.show(getActivity(), "请选择身份证反面图片");
            return;
        }
        if (businessFile == null) {
            ToastUtil.show(getActivity(), "请选择营业执照图片");
            return;
        }
        showProgressDialog();
        hm.saveShopsInfo(new HttpListener<BaseBean<ShopsInfo>>() {
            private int result;

            @Override
            public void success(BaseBean<ShopsInfo> t) {
                result = t.result;
                if (result == 100) {
                    Commons.SHOP = t.data;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String strMsg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), ShopsCheckActivity.userName, ShopsCheckActivity.shopsName, ShopsCheckActivity.shopsPhone, ShopsCheckActivity.mCurrentProviceName, ShopsCheckActivity.mCurrentCityName, ShopsCheckActivity.mCurrentDistrictName, ShopsCheckActivity.shopsAddress, idCardFile, idCardBackFile, businessFile);
    }

    //申请权限理由提示
    private void showPermissionHint() {
        // Shown before the system request; "继续" starts getPermission and "取消" closes the dialog
        // without asking.
        final IosAlertDialog dialog = new IosAlertDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.setTitle("申请权限目的说明");
        dialog.setMessage("设置头像，需要从手机相册中选择图片或使用手机相机拍照进行上传设置，访问相册和相机拍照app需要申请相机和相册存储权限，是否允许申请？");
        dialog.setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }


    //获取权限处理回调
    String[] permission;
    private PermissionHelper permissionHelper;

    private void getPermission() {
        // A full grant goes straight to gallery(); a partial grant only shows a notice; a denial
        // offers to ask again; a system-level denial offers the app settings page through
        // AppUtil.toAuthority.
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                gallery();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setMessage("上传图片，请先同意app获取存储和相机权限");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                dialog.show();
            }

            @Override
            public void onPermissionDenied() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setMessage("上传图片，请先同意app获取存储和相机权限");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Asking again from the confirm button repeats the whole request with the
                        // same callback.
                        getPermission();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                dialog.show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setTitle("温馨提示");
                dialog.setMessage("上传图片，请到应用信息页面-权限管理-打开图片和相机权限");
                dialog.setPositiveButton("去开启", (dialog12, which) -> {
                    AppUtil.toAuthority(getActivity());
                });
                dialog.setNegativeButton("取消", (arg0, arg1) -> {
                });
                dialog.show();
            }
        });
    }


    //    检测权限是否已经同意或者允许
    private void pickImage() {
        // With permissions already granted the hint dialog is skipped and the gallery opens
        // directly.
        if (!permissionHelper.checkSelfPermission(permission)) {
            showPermissionHint();
        } else {
            gallery();
        }
    }

    private boolean hasSdcard() {
        // Used only by camera(), to decide whether to give the capture an output file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void selectPic() {
        PictureSelectBean selectBean = new PictureSelectBean();
        selectBean.setCircle(false);
        // Reference comparison works because PHOTO_FILE_NAME is always assigned from one of the
        // name fields; the ID card slots crop at 8:5, while the business license skips cropping.
        if (PHOTO_FILE_NAME != BUSINESS) {
            selectBean.setWidth(8);
            selectBean.setHeigh(5);
        } else {
            selectBean.setCrop(false);
        }
        PictureSelectorUtil.selectPic(getContext(), selectBean);
    }

    /**
     * 从相册中获取图片
     */
    public void gallery() {
        // On Android 11 (API 30) and later the selector opens only with all-files access;
        // otherwise the settings page for this package opens under request 1024, and
        // onActivityResult continues the pick when access was granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 1024);
            } else {
                selectPic();
            }
        } else {
            selectPic();
        }
    }

    /**
     * 从相机中获取图片
     */
    public void camera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
// 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // The capture is written to the external storage root under the current slot's file
            // name; without mounted storage no output location is set.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriForFile.getUriForFile(getContext(), new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    public void onEventMainThread(EventBean event) {
        // Only events named CARD are handled: a non-empty value is an image path to load, an empty
        // one reopens the picker.
        if (event != null && EventBean.CARD.equals(event.name)) {
            if (!TextUtils.isEmpty(event.value)) {
                mCompressPath = event.value;
                image();
            } else {
                gallery();
            }
        }
    }

    private void image() {
        // Glide's submit().get() blocks until the image is decoded, so the load and save run on a
        // new thread and the view update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed load throws ExecutionException, which skips saving and display for
                    // that pick.
                    bitmap = Glide.with(getActivity()).asBitmap().load(mCompressPath).submit().get();

                    if (PHOTO_FILE_NAME.equals(ID_CARD)) {
                        idCardFile = saveFile(bitmap, PHOTO_FILE_NAME);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each slot always saves to the same path, so the cached entry for
                                // that file is invalidated first; without it the old image could
                                // still be shown.
                                Picasso.with(getActivity()).invalidate(idCardFile);
                                Picasso.with(getActivity()).load(idCardFile).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_idCard);
                            }
                        });
                    } else if (PHOTO_FILE_NAME.equals(ID_CARD_BACK)) {
                        idCardBackFile = saveFile(bitmap, PHOTO_FILE_NAME);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).invalidate(idCardBackFile);
                                Picasso.with(getActivity()).load(idCardBackFile).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_idCardBack);
                            }
                        });
                    } else if (PHOTO_FILE_NAME.equals(BUSINESS)) {
                        businessFile = saveFile(bitmap, PHOTO_FILE_NAME);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).invalidate(businessFile);
                                Picasso.with(getActivity()).load(businessFile).config(Bitmap.Config.RGB_565).transform(new RoundedCornersTransformation(rounded, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_businessLicense);
                            }
                        });
                    }
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                } catch (ExecutionException e) {
                    // A failed load or save is only logged, so nothing is saved or shown for that
                    // pick.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onEventMainThread(ChangeWater changeWater) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Recycling frees the pixel memory of the last loaded image when the fragment is
            // destroyed.
            bitmap.recycle();
            bitmap = null;
        }
    }

    private String mCompressPath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1024 is the all-files access screen opened by gallery(); if access is still
        // missing, nothing further happens.
        if (requestCode == 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                selectPic();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (null != selectList && selectList.size() > 0) {
                // Only the first selected item is used.
                LocalMedia ltData = selectList.get(0);
                // The cropped path wins, then the compressed path, and the real path is the
                // fallback when the chosen one is empty; for example an uncropped pick with no
                // compressed copy uses getRealPath().
                if (ltData.isCut()) {
                    mCompressPath = ltData.getCutPath();
                } else {
                    mCompressPath = ltData.getCompressPath();
                }
                if (TextUtils.isEmpty(mCompressPath)) {
                    mCompressPath = ltData.getRealPath();
                }
                L.i("jjia------------1---" + mCompressPath);
                // Loading and saving then follow the same path as an image delivered by EventBean.
                image();
            }
        }
    }

    /**
     * Writes the bitmap as a lossless PNG, where the quality value 100 has no effect, and replaces
     * any earlier file of the same name, so each slot keeps one file; IOException goes to the
     * caller in image().
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Uploads are staged under obtezo7/upload/ on external storage, and the directory is
        // created on first use.
        String path = Environment.getExternalStorageDirectory() + "/obtezo7/upload/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        // The stream is closed only after a successful write; an exception in compress or flush
        // skips the close.
        bos.close();
        return myCaptureFile;
    }

    private void crop(Uri uri) {
// 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks the system crop activity for a 320x180 PNG and for the result bitmap in the
        // returned data, with face detection off.
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9.6);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 180);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

}
