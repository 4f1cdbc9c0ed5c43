/*
 * Base activity for screens without swipe-back. Each instance is registered with the
 * ActivityManager singleton in onCreate and removed in onDestroy, and the window is forced to
 * portrait with no title bar. Subclasses get helpers for toasts, two reusable spinner dialogs,
 * hiding the keyboard and starting activities from a class plus an optional Bundle. The toast
 * field is created empty in onCreate, so showToast and showLongToast can always cancel the
 * previous message first. Back presses go through a two-press timer that exits through
 * ActivityManager.exit instead of finishing this activity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.activity.R;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.L;

public class BaseSingleActivity extends Activity implements OnClickListener {

    private TextView title_text;
    private Toast toast;
    /**
     * Window in milliseconds for the second back press; touchTime holds the time of the last press
     * that showed the hint, and because it starts at 0 the first press always shows the hint.
     */
    long waitTime = 2000;
    long touchTime = 0;
    private ProgressDialog myProgressDialog;// 进度条
    private ProgressDialog myProgressDialogCancelble;// 进度条

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is paired with delActivity in onDestroy,
        // so ActivityManager holds this instance for exactly its created lifetime.
        ActivityManager.getInstance().addActivity(this);
        L.i(getClass().getName() + "----------------onCreate");
        // requestWindowFeature must be called before any content is added to the window, which is
        // why it runs before super.onCreate and before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        // An empty placeholder toast exists so that the first showToast or showLongToast call has
        // something to cancel; without it toast.cancel() would throw a NullPointerException.
        toast = Toast.makeText(BaseSingleActivity.this, "", Toast.LENGTH_SHORT);
    }

    /**
     * activity初始化标题方法
     *
     * @param str 标题内容
     */
    protected void initTitle(String str) {
        // The subclass layout must contain both title_img and title_text, or findViewById returns
        // null and these calls throw; here the image is hidden rather than used as a button.
        findViewById(R.id.title_img).setVisibility(View.GONE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(str);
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
        // Cancelling first replaces any toast still on screen instead of queueing behind it, so
        // rapid calls show only the latest text.
        toast.cancel();
        toast = Toast.makeText(BaseSingleActivity.this, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showLongToast(String content) {
        toast.cancel();
        toast = Toast.makeText(BaseSingleActivity.this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 显示进度条
     */
    protected void showProgressDialog() {
        // The dialog is built once and reused. dismissProgressDialog only hides it, so a later
        // show displays the same instance with whatever message setProgressDialogTitle last set.
        // Because it is not cancelable, only dismissProgressDialog can close it.
        if (myProgressDialog == null) {
        	myProgressDialog= new ProgressDialog(BaseSingleActivity.this, 3);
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
         }
    }
    /**
     * This has an effect only after showProgressDialog has created the dialog; before that the
     * call does nothing.
     */
    protected void setProgressDialogTitle(String str){
        if (myProgressDialog !=null ) {
       	 myProgressDialog.setMessage(str);
        }
   }

    /**
     * 显示进度条可用通过点击返回键取消
     */
    protected void showProgressDialogCancelble() {
        // This is a separate instance from myProgressDialog, so both can be on screen at once.
        // Being cancelable, the back key closes it, but the field keeps the instance for reuse.
        if (myProgressDialogCancelble == null) {
        	myProgressDialogCancelble = new ProgressDialog(BaseSingleActivity.this, 3);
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
         }
    }
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() is null when no view has focus; the resulting NullPointerException
            // is caught and ignored, so the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * This does nothing by default; subclasses override it for views that use this activity as
     * their click listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 跳转到指定的Activity
     */
    protected void startActivity(Class target) {
        startActivity(target, null);
    }

    /**
     * The intent names the target class explicitly; extras are copied only when a bundle is given,
     * so passing null starts the target with no extras.
     */
    protected void startActivity(Class target, Bundle bundle) {
        Intent intent = new Intent(BaseSingleActivity.this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class target, int RequestCode) {
        startActivityForResult(target, null, RequestCode);
    }

    /**
     * The request code comes back to this activity's onActivityResult with the target's result.
     */
    protected void startActivityForResult(Class target, Bundle bundle,
                                          int RequestCode) {
        Intent intent = new Intent(BaseSingleActivity.this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }


    @Override
    public void onBackPressed() {
        // Example: with touchTime 0, a press at 10000 gives 10000 ≥ 2000, so the hint shows and
        // touchTime becomes 10000. A press at 11500 gives 1500 < 2000 and calls exit, while one at
        // 12500 would show the hint again. super.onBackPressed is never called, so back alone
        // never just finishes this screen.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {
            showToast("再按一次退出程序");
            touchTime = currentTime;
        } else {
            ActivityManager.getInstance().exit();
        }
    }

}
