/*
 * Base Activity for screens that share common setup: it adds itself to ActivityManager on create,
 * removes itself on destroy, hides the window title and logs each lifecycle step. It offers
 * title-bar wiring where title_img closes the screen with an exit animation, a reused toast, three
 * kinds of progress dialog, class-based navigation shortcuts and keyboard hiding. goldValue asks
 * HttpManager for the user's assets, stores them in Commons.USERASSET, marks the matching gold
 * task finished, and then posts the result code to goldValueHandler, which shows a gold toast when
 * the code is 100 and addValue is nonzero.
 */
package com.obtezo.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.activity.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.UserAsset;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastGradeUtil;
import com.obtezo.view.CustomProgressDialog;

/**
 * discription:Activity基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Custom loading dialog, built on first startProgressDialog and set back to null by
     * stopProgressDialog, so the next start builds a new one.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Non-cancelable spinner that showProgressDialog builds once and reuses until
     * dismissProgressDialog clears it.
     */
    private ProgressDialog myProgressDialog;

    /**
     * Cancelable spinner owned by showProgressDialogCancelble and dismissProgressDialogCancelble.
     */
    private ProgressDialog myProgressDialogCancelble;

    /**
     * Toast
     */
    private Toast toast;
    /**
     * 右上角标题控件
     */
    private TextView title_text_right;
    /**
     * 标题控件
     */
    private TextView title_text;
    /**
     * HttpManager
     */
    private HttpManager hm = HttpManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds this screen to ActivityManager's list; onDestroy calls delActivity to take it out
        // again.
        ActivityManager.getInstance().addActivity(this);
        L.i(this.getClass().getName() + "----------------onCreate");
        // requestWindowFeature has to come before any content view is set, so it runs ahead of
        // super.onCreate and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Empty placeholder toast, so showToast and showLongToast can always cancel the previous
        // toast without a null check.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    /**
     * 代理间接查找各个View组件
     *
     * @param resId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T findMyViewById(int resId) {
        // Unchecked cast to whatever type the caller assigns; a wrong type fails with
        // ClassCastException at the call site, not here.
        return (T) findViewById(resId);
    }

    /**
     * The layout must contain title_img and title_text, or findViewById returns null and these
     * calls throw; clicks on title_img go to onClick, which closes the screen.
     */
    protected void initTitle(String showText) {
        findViewById(R.id.title_img).setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(showText);
    }

    /**
     * Does nothing until initTitle has looked up title_text.
     */
    protected void setTitle(String showText) {
        if (title_text != null) {
            title_text.setText(showText);
        }
    }

    /**
     * Replaces showText with a device's show name when macAddress matches an entry in
     * Commons.DEVICE, stopping at the first match; if showText is empty or the list is null or
     * empty, the given text is used as is. Example: showText "Light" with macAddress equal to
     * entry 2's address, whose show name is "Hall", gives the title "Hall". macAddress must not be
     * null while the list is searched, because equals is called on it.
     */
    protected void setAcTitle(String showText,String macAddress) {
        if (!TextUtils.isEmpty(showText) && Commons.DEVICE != null &&!Commons.DEVICE.isEmpty() ) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if(macAddress.equals(Commons.DEVICE.get(i).getMacAddress())){
                    showText=Commons.DEVICE.get(i).getShowName();
                    break;
                }
            }
        }
      initTitle(showText);
    }

    /**
     * 判断当前操作系统是否满足
     *
     * @return true：满足 false：不满足
     */
    protected boolean isCompatible(int apiLevel) {
        // Example: on API 21, isCompatible(19) is true and isCompatible(23) is false.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Handler:用户资源变化跟新主界面展示
     */
    Handler goldValueHandler = new Handler() {
        // Created with the activity on the main thread, so it runs on the main looper and the
        // toast is shown on the UI thread whichever thread posted the message.
        @Override
        public void handleMessage(Message msg) {
            try {
                // what is the result code posted by goldValue's finish callback, -101 when no
                // success response set it; only 100 with a nonzero addValue shows a toast.
                // Comparing the Float with 0 unboxes it, so a null addValue throws and lands in
                // the catch below.
                if (100 == msg.what && Commons.USERASSET != null && Commons.USERASSET.addValue != 0) {
                    ToastGradeUtil.showGold(getApplicationContext(), Commons.USERASSET.addValue + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 用户资源变化跟新主界面展示
     */
    protected void goldValue(final String ruleType) {
        // No request is made without a logged-in user, because the call needs Commons.USER's id.
        if (Commons.USER == null) {
            return;
        }

        try {

            hm.goldValue(new HttpListener<BaseBean<UserAsset>>() {
                // Starts at -101, so if no success callback updates it, finish still posts a code
                // that the handler does not act on.
                private int result = -101;

                @Override
                public void success(BaseBean<UserAsset> t) {
                    if (t != null) {
                        result = t.result;
                        // Only result 100 with non-null data replaces the global asset; any other
                        // code leaves Commons.USERASSET unchanged.
                        if (t.result == 100) {
                            if (t.data != null) {
                                Commons.USERASSET = t.data;

                                if (Commons.GOLDTASKS != null) {
                                    for (int i = 0; i < Commons.GOLDTASKS.size(); i++) {
                                        // Marks only the first task whose ruleType matches;
                                        // ruleType must not be null while the list has entries,
                                        // since equals is called on it.
                                        if (ruleType.equals(Commons.GOLDTASKS.get(i).ruleType)) {
                                            // isFinish is a string flag, and "1" is the value
                                            // written for a completed task.
                                            Commons.GOLDTASKS.get(i).isFinish = "1";
                                            break;
                                        }

                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void error(Exception e, String strMsg) {

                }

                @Override
                public void finish() {
                    // Posts through the handler instead of touching the UI here, so the toast work
                    // moves to the main thread whichever thread runs this callback.
                    goldValueHandler.sendEmptyMessage(result);
                }
            }, Commons.USER.getUserId(), ruleType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-text variant: also fills title_text_right and sends its clicks to onClick, where only
     * title_img has a case, so a subclass must handle the right-hand title itself.
     */
    protected void initTitle(String showText, String showText2) {
        findViewById(R.id.title_img).setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(showText);

        title_text_right = (TextView) findViewById(R.id.title_text_right);
        title_text_right.setText(showText2);
        title_text_right.setOnClickListener(this);
    }

    public void startProgressDialog() {
        if (mProgressDialog == null) {
            // Built on first use and reused across repeated starts until stopProgressDialog drops
            // it.
            mProgressDialog = CustomProgressDialog.createDialog(this);
        }

        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so setDialogCancelable has no effect until the next startProgressDialog.
            mProgressDialog = null;
        }
    }

    /**
     * Affects only a dialog currently held, so call it after startProgressDialog.
     */
    public void setDialogCancelable(boolean flag) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(flag);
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
        // Takes out the entry added in onCreate.
        ActivityManager.getInstance().delActivity(this);
        L.i(this.getClass().getName() + "----------------onDestroy");
    }

    /**
     * Toast显示一条信息(短时间)
     *
     * @param str 信息内容
     */
    protected void showToast(String str) {
        // Cancels the previous toast first, so quick successive messages replace one another
        // instead of queuing.
        toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toast显示一条信息(长时间)
     *
     * @param str 信息内容
     */
    protected void showLongToast(String str) {
        toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 不可取消的不确定Dialog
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
        // Dismisses and clears only while showing; a dialog that was built but is hidden keeps its
        // instance and the next show reuses it.
        if (myProgressDialog != null && myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * 设置不可取消的不确定Dialog
     *
     * @param str 信息内容
     */
    protected void setProgressDialogTitle(String str) {
        // Changes the message of the held dialog, even while it is visible; has no effect before
        // showProgressDialog or after dismissal.
        if (myProgressDialog != null) {
            myProgressDialog.setMessage(str);
        }
    }

    /**
     * 可取消的不确定Dialog
     */
    protected void showProgressDialogCancelble() {
        if (myProgressDialogCancelble == null) {
            myProgressDialogCancelble = new ProgressDialog(this, 3);
            myProgressDialogCancelble.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialogCancelble.setMessage("加载中...");
            myProgressDialogCancelble.setIndeterminate(true);
            myProgressDialogCancelble.setCancelable(true);
        }
        myProgressDialogCancelble.show();
    }

    /**
     * 关闭可取消的不确定Dialog
     */
    protected void dismissProgressDialogCancelble() {
        // Unlike dismissProgressDialog, this clears the dialog whether or not it is showing, since
        // the user may already have cancelled it.
        if (myProgressDialogCancelble != null) {
            myProgressDialogCancelble.dismiss();
            myProgressDialogCancelble = null;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // swallowed, so the call then does nothing.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 指定的Activity界面进行跳转(无附带数据)
     *
     * @param classzz
     */
    protected void startActivity(Class classzz) {
        // Delegates with a null bundle, so no extras are attached.
        startActivity(classzz, null);
    }

    /**
     * 指定的Activity界面进行跳转(需附带数据)
     *
     * @param classzz 接收的Class对象
     * @param bundle  附带的数据
     */
    protected void startActivity(Class classzz, Bundle bundle) {
        Intent intent = new Intent(this, classzz);
        // Extras are copied into the intent only when a bundle is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 指定的Activity界面进行跳转(无附带数据,且有返回结果)
     *
     * @param classzz
     * @param requestCode
     */
    protected void startActivityForResult(Class classzz, int requestCode) {
        // Delegates with a null bundle, so the target gets no extras.
        startActivityForResult(classzz, null, requestCode);
    }

    /**
     * 指定的Activity界面进行跳转(需附带数据,且有返回结果)
     *
     * @param classzz 接收的Class对象
     * @param bundle  附带的数据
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

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity first, then AnimationUtil.finishAnimation
        // applies the exit transition to that finish.
        super.onBackPressed();
        AnimationUtil.finishAnimation(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title back button has a case here; a subclass that overrides onClick should
        // call super to keep it working.
        switch (view.getId()) {
            case R.id.title_img:
                // Hides the keyboard before finishing, while the focused view still exists.
                hideKeyboard();
                finish();
                AnimationUtil.finishAnimation(this);
                break;
        }
    }
}
