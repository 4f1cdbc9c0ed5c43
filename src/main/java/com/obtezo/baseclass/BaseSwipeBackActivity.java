/*
 * Base activity for swipe-to-close screens built on SwipeBackActivity. It keeps the same lifecycle
 * logging, ActivityManager registration, portrait no-title window and cancel-then-show toasts as
 * the plain base activity. The header image is the back button: initTitle registers this activity
 * as its listener, and onClick hides the keyboard, finishes and applies
 * AnimationUtil.finishAnimation. The hardware back key does the same after the normal back
 * handling. Every dialog field here is set to null on dismiss, so each show after a dismiss builds
 * a fresh dialog with the default message.
 */
package com.obtezo.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.activity.R;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.L;
import com.obtezo.view.CustomProgressDialog;
import com.obtezo.view.SwipeBackActivity;

/**
 * 需要滑动返回的Activity的Base基类
 */
public class BaseSwipeBackActivity extends SwipeBackActivity implements OnClickListener {

    private TextView title_text;
    /**
     * This dialog comes from CustomProgressDialog and is independent of the two ProgressDialog
     * fields; the two sets of start/stop and show/dismiss helpers do not affect each other.
     */
    private CustomProgressDialog mProgressDialog;
    private Toast toast;
    private ProgressDialog myProgressDialog;// 进度条
    private ProgressDialog myProgressDialogCancelble;// 进度条

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with delActivity in onDestroy, keeping ActivityManager's set
        // limited to live instances.
        ActivityManager.getInstance().addActivity(this);
        L.i(getClass().getName() + "----------------onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        toast = Toast.makeText(BaseSwipeBackActivity.this, "", Toast.LENGTH_SHORT);
    }

    /**
     * The unchecked cast lets callers assign the result to any view type without writing a cast. A
     * wrong type is inferred from the assignment target and fails with a ClassCastException at the
     * caller, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T findMyViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * activity初始化标题方法
     *
     * @param str 标题内容
     */
    protected void initTitle(String str) {
        // This activity becomes the image's click listener. A subclass that overrides onClick must
        // call super, or handle title_img itself, to keep the back behaviour.
        findViewById(R.id.title_img).setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(str);
    }

    public void startProgressDialog() {
        // Because stopProgressDialog drops the reference, each start after a stop creates a new
        // dialog; repeated starts without a stop reuse the current one.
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
        L.i(getClass().getName() + "----------------onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(getClass().getName() + "----------------onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(getClass().getName() + "----------------onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(getClass().getName() + "----------------onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i(getClass().getName() + "----------------onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().delActivity(this);
        L.i(getClass().getName() + "----------------onDestroy");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected void showToast(String content) {
        // Cancelling the previous toast first means rapid calls show only the latest text instead
        // of a queue.
        toast.cancel();
        toast = Toast.makeText(BaseSwipeBackActivity.this, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showLongToast(String content) {
        toast.cancel();
        toast = Toast.makeText(BaseSwipeBackActivity.this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 显示进度条
     */
    protected void showProgressDialog() {
        // Since dismissProgressDialog nulls this field, a message set with setProgressDialogTitle
        // lasts only until the next dismiss; the next show rebuilds the dialog with the default
        // message.
        if (myProgressDialog == null) {
        	myProgressDialog= new ProgressDialog(BaseSwipeBackActivity.this, 3);
        	myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	myProgressDialog.setMessage("加载中..."); 
        	myProgressDialog.setIndeterminate(true);
        	myProgressDialog.setCancelable(false);
        }
        myProgressDialog.show();
    }
    /**
     * 取消进度条显示
     */
    protected void dismissProgressDialog(){
         if (myProgressDialog !=null ) {
        	 myProgressDialog.dismiss();
        	 myProgressDialog=null;
         }
    }
    protected void setProgressDialogTitle(String str){
        // The call has no effect before the first show or after any dismiss, because no dialog is
        // held then.
        if (myProgressDialog !=null ) {
       	 myProgressDialog.setMessage(str);
        }
   }
    /**
     * 显示进度条可用通过点击返回键取消
     */
    protected void showProgressDialogCancelble() {
        // The back key can close this dialog without clearing the field, so the next show reuses
        // that instance until dismissProgressDialogCancelble releases it.
        if (myProgressDialogCancelble == null) {
        	myProgressDialogCancelble = new ProgressDialog(BaseSwipeBackActivity.this, 3);
        	myProgressDialogCancelble.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	myProgressDialogCancelble.setMessage("加载中...");
        	myProgressDialogCancelble.setIndeterminate(true);
        	myProgressDialogCancelble.setCancelable(true);
        }
        myProgressDialogCancelble.show();
    }
    /**
     * 取消进度条显示
     */
    protected void dismissProgressDialogCancelble(){
         if (myProgressDialogCancelble !=null ) {
        	 myProgressDialogCancelble.dismiss();
        	 myProgressDialogCancelble=null;
         }
    }
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() returns null when nothing is focused; the NullPointerException is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到指定的Activity
     */
    protected void startActivity(Class target) {
        startActivity(target, null);
    }

    protected void startActivity(Class target, Bundle bundle) {
        // The intent targets the class explicitly, and extras are attached only for a non-null
        // bundle.
        Intent intent = new Intent(BaseSwipeBackActivity.this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class target, int RequestCode) {
        startActivityForResult(target, null, RequestCode);
    }

    protected void startActivityForResult(Class target, Bundle bundle, int RequestCode) {
        Intent intent = new Intent(BaseSwipeBackActivity.this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }
    
    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then the same AnimationUtil.finishAnimation call
        // the title button uses is applied to this activity.
        super.onBackPressed();
        AnimationUtil.finishAnimation(this);
    }

    @Override
    public void onClick(View v) {
        // Only title_img is handled; every other id falls through untouched. The keyboard is
        // hidden while this window still has focus, before finish() closes it.
        switch (v.getId()) {
            case R.id.title_img:
                hideKeyboard();
                finish();
                AnimationUtil.finishAnimation(this);
                break;  
            default:
                break;
        }
    }
	
}
