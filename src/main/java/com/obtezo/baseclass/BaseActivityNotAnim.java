/*
 * Base Activity with the same lifecycle logging, ActivityManager registration, toasts, progress
 * dialogs, navigation shortcuts and keyboard hiding as BaseActivity, but with no title-bar wiring,
 * no gold request and no exit animation. It also fixes the screen to portrait in onCreate. onClick
 * is empty, so click handling is left to subclasses.
 */
package com.obtezo.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.L;
import com.obtezo.view.CustomProgressDialog;

/**
 * discription:Activity基类
 */
public class BaseActivityNotAnim extends Activity implements View.OnClickListener {
    /**
     * Built lazily by startProgressDialog and set back to null by stopProgressDialog.
     */
    private CustomProgressDialog mProgressDialog;
    private ProgressDialog myProgressDialog;
    private ProgressDialog myProgressDialogCancelble;

    /**
     * Toast
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with delActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        L.i(this.getClass().getName() + "----------------onCreate");
        // Must come before any content view is set, so it runs ahead of super.onCreate and any
        // subclass layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Forces portrait for every subclass; one that needs rotation must request another
        // orientation after super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Empty placeholder, so the toast helpers can always cancel the previous toast without a
        // null check.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    /**
     * 代理间接查找各个View组件
     * @param resId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T findMyViewById(int resId) {
        // Unchecked cast to the caller's target type; a mismatch throws ClassCastException at the
        // call site.
        return (T) findViewById(resId);
    }

    public void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog.createDialog(this);
        }

        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.i(this.getClass().getName() + "----------------onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(this.getClass().getName() + "----------------onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(this.getClass().getName() + "----------------onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(this.getClass().getName() + "----------------onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i(this.getClass().getName() + "----------------onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().delActivity(this);
        L.i(this.getClass().getName() + "----------------onDestroy");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes each touch straight to the default dispatch; a subclass can override this to
        // intercept touches.
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Toast显示一条信息(短时间)
     * @param str 信息内容
     */
    protected void showToast(String str) {
        // Cancels the previous toast first, so new messages replace old ones instead of queuing.
        toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toast显示一条信息(长时间)
     * @param str 信息内容
     */
    protected void showLongToast(String str) {
        toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 不可取消的不确定Dialog
     *
     */
    protected void showProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(this, 3);
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialog.setMessage("加载中...");
            myProgressDialog.setIndeterminate(true);
            // Back key cannot close it; only dismissProgressDialog does.
            myProgressDialog.setCancelable(false);
        }
        myProgressDialog.show();
    }

    /**
     * 关闭不可取消的不确定Dialog
     */
    protected void dismissProgressDialog() {
        // Unlike BaseActivity's version, this dismisses and clears whether or not the dialog is
        // showing, so the next show always builds a new one.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * 设置不可取消的不确定Dialog
     * @param str 信息内容
     */
    protected void setProgressDialogTitle(String str) {
        // Updates the held dialog's message; has no effect before showProgressDialog or after
        // dismissal.
        if (myProgressDialog != null) {
            myProgressDialog.setMessage(str);

        }
    }

    /**
     * 可取消的不确定Dialog
     *
     */
    protected void showProgressDialogCancelble() {
        if (myProgressDialogCancelble == null) {
            myProgressDialogCancelble = new ProgressDialog(this, 3);
            myProgressDialogCancelble.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialogCancelble.setMessage("加载中...");
            myProgressDialogCancelble.setIndeterminate(true);
            // The user can close this one with the back key, so the dialog may already be gone
            // when dismissProgressDialogCancelble runs.
            myProgressDialogCancelble.setCancelable(true);
        }
        myProgressDialogCancelble.show();
    }

    /**
     * 关闭可取消的不确定Dialog
     *
     */
    protected void dismissProgressDialogCancelble() {
        // Clears the field, so the next show builds a new dialog.
        if (myProgressDialogCancelble != null) {
            myProgressDialogCancelble.dismiss();
            myProgressDialogCancelble = null;
        }
    }

    /**
     * 隐藏键盘
     *
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when nothing has focus; the exception is swallowed and
            // nothing happens.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 指定的Activity界面进行跳转(无附带数据)
     * @param classzz
     */
    protected void startActivity(Class classzz) {
        // Delegates with a null bundle, so no extras are attached.
        startActivity(classzz, null);
    }

    /**
     * 指定的Activity界面进行跳转(需附带数据)
     * @param classzz 接收的Class对象
     * @param bundle 附带的数据
     */
    protected void startActivity(Class classzz, Bundle bundle) {
        Intent intent = new Intent(this, classzz);
        // Extras are copied only when a bundle is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 指定的Activity界面进行跳转(无附带数据,且有返回结果)
     * @param classzz
     * @param requestCode
     */
    protected void startActivityForResult(Class classzz, int requestCode) {
        startActivityForResult(classzz, null, requestCode);
    }

    /**
     * 指定的Activity界面进行跳转(需附带数据,且有返回结果)
     * @param classzz 接收的Class对象
     * @param bundle 附带的数据
     * @param requestCode
     */
    protected void startActivityForResult(Class classzz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, classzz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Empty: nothing is wired here, so every click handler belongs to the subclass.
     */
    @Override
    public void onClick(View view) {
    }
}
