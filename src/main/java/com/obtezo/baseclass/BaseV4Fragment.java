/*
 * Base for androidx fragments. It logs each lifecycle callback and stays subscribed to the default
 * EventBus from onCreate until onDetach. It offers the same toast and spinner-dialog helpers as
 * the activities, built on getActivity(). goldValue sends a reward request through the HttpManager
 * singleton. Its listener records the result code, replaces Commons.USERASSET and marks the
 * matching Commons.GOLDTASKS entry finished. Its finish callback then passes the code to
 * goldValueHandler, which shows the gained amount with ToastGradeUtil.
 */
package com.obtezo.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.UserAsset;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastGradeUtil;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类
 */
public class BaseV4Fragment extends Fragment implements OnClickListener {
	private Toast toast;
	private ProgressDialog myProgressDialog;// 进度条
	private ProgressDialog myProgressDialogCancelble;// 进度条
	/**
	 * A single shared HttpManager instance is obtained when the fragment is constructed and is
	 * used only by goldValue.
	 */
	private HttpManager hm = HttpManager.getInstance();
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because onCreate runs after attachment; the empty toast
		// gives showToast something to cancel on its first call.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// The subscription stays active past onDestroy until onDetach unregisters it. EventBus of
		// this package requires at least one onEvent method on the subscriber, which
		// onEventMainThread supplies.
		EventBus.getDefault().register(this);
		L.i(getClass().getName()+"----------------onCreate");
	}
	// 收到水更新通知
	public void onEventMainThread(ChangeWater water) {
		
	}
	protected void showToast(String content) {
		// Cancelling first replaces any visible toast, so only the latest message shows.
		toast.cancel();
		toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected void showLongToast(String content) {
		toast.cancel();
		toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * 显示进度条
	 */
	protected void showProgressDialog() {
		// The dialog is created once and reused. dismissProgressDialog only hides it, so it keeps
		// the context of the activity it was first built with.
		if (myProgressDialog == null) {
		    myProgressDialog= new ProgressDialog(getActivity(), 3);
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
	 * 显示进度条可用通过点击返回键取消
	 */
	protected void showProgressDialogCancelble() {
	    // This is cancelable with the back key and independent of myProgressDialog; it is reused
	    // the same way after dismiss.
	    if (myProgressDialogCancelble == null) {
	    	myProgressDialogCancelble = new ProgressDialog(getActivity(), 3);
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
	@Override
	public void onAttach(Activity activity){
		L.i(getClass().getName()+"----------------onAttach");
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName()+"----------------onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		L.i(getClass().getName()+"----------------onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		L.i(getClass().getName()+"----------------onStart");
		super.onStart();
	}
	@Override
	public void onResume() {
		L.i(getClass().getName()+"----------------onResume");
		super.onResume();
	}
	@Override
	public void onPause() {
		L.i(getClass().getName()+"----------------onPause");
		super.onPause();
	}
	
	@Override
	public void onStop (){
		L.i(getClass().getName()+"----------------onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView(){
		L.i(getClass().getName()+"----------------onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy (){
		L.i(getClass().getName()+"----------------onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach (){
		L.i(getClass().getName()+"----------------onDetach");
		// Unregistering here balances the register call in onCreate; without it the bus would keep
		// delivering to, and referencing, a detached fragment.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there. A toast is shown only for code 100 with a non-zero addValue.
	 * Exceptions, for example from getActivity() being null after detach, are printed and
	 * swallowed.
	 */
	Handler goldValueHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		try {
    			if(100==msg.what  && Commons.USERASSET!=null && Commons.USERASSET.addValue.floatValue()!=0f){
    				ToastGradeUtil.showGold(getActivity(), Commons.USERASSET.addValue + "");
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }  	
    };
    /**
	 * 请求增加金币值，成功后更新用户资产，并把对应ruleType的任务标记为已完成
     */
    protected void goldValue(final String ruleType) {
    	// With no logged-in user, no request is sent and the handler receives no message.
    	if(Commons.USER ==null){
			return;
		}
		hm.goldValue(new HttpListener<BaseBean<UserAsset>>(){
			// result starts at -101, so if success never stores a code (an error or a null body)
			// the handler receives -101 and shows nothing.
			private int result = -101;
			@Override
			public void success(BaseBean<UserAsset> value) {
				if(value != null){
					result = value.result;
					// USERASSET is replaced only for code 100 with a data payload. Then the first
					// task whose ruleType equals the argument gets isFinish "1" and the loop
					// stops, so any later duplicates stay unchanged.
					if(value.result == 100&& value.data !=null){
						Commons.USERASSET = value.data;
						if(Commons.GOLDTASKS != null){
							for(int i = 0;i < Commons.GOLDTASKS.size();i++){
								if(ruleType.equals(Commons.GOLDTASKS.get(i).ruleType)){
									Commons.GOLDTASKS.get(i).isFinish ="1";
									break;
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
				// The recorded code becomes msg.what, so the handler reads the USERASSET that
				// success may just have replaced.
				goldValueHandler.sendEmptyMessage(result);
			}
		}, Commons.USER.getUserId(), ruleType);
    }
	
}
