/*
 * Side-menu fragment that shows the current user's avatar and nickname and routes menu taps to
 * other screens. onCreateView inflates the layout, wires click listeners and then registers two
 * broadcast receivers. These receivers reload the avatar or nickname from Commons.USER when their
 * action arrives. onDestroyView unregisters them, pairing with each view creation. onResume also
 * reloads both values, so edits made elsewhere appear when the menu returns.
 */
package com.obtezo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obtezo.activity.CaptureActivity;
import com.obtezo.activity.MineActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.SettingActivity;
import com.obtezo.activity.TellUSActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.view.CircleImageView;
import com.squareup.picasso.Picasso;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {
	private View v;
	private CircleImageView iv_head;
	private TextView tv_username;
	private ProgressDialog myProgressDialogCancelble;
	private ProgressDialog myProgressDialog;
	private Toast toast;
	/**
	 * Registered on the host activity in init and unregistered in onDestroyView. Both writes must
	 * stay paired, or the second registration or unregistration fails.
	 */
	private ChangeImgBroadcast changeImgBroadcast;
	private ChangeNickNameBroadcast changeNickNameBroadcast;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Creates an empty placeholder toast so that showToast can always cancel the previous one
		// before showing a new one.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		v = inflater.inflate(R.layout.left_menu_fragment, null);
		initView();
		initListener();
		init();
		return v;
	}

	private void init() {
		changeImgBroadcast = new ChangeImgBroadcast();
		// Registered after initView because the receivers write into iv_head and tv_username.
		getActivity().registerReceiver(changeImgBroadcast,new IntentFilter("ChangeImgBroadcast"));
		changeNickNameBroadcast = new ChangeNickNameBroadcast();
		getActivity().registerReceiver(changeNickNameBroadcast,new IntentFilter("ChangeNickNameBroadcast"));
	}
	public class ChangeImgBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The avatar URL is HttpManager.HEAD_URL followed by the user's image path. If the
			// load fails, ic_error is shown instead.
			Picasso.with(getActivity())
			.load(HttpManager.HEAD_URL + Commons.USER.getUserImg()).error(R.drawable.ic_error).into(iv_head);
		}
		
		
	}
	public class ChangeNickNameBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			tv_username.setText(Commons.USER.getNickName());
		}
		
		
	} 
	private void initView() {
		iv_head = (CircleImageView) v.findViewById(R.id.iv_head);
		tv_username = (TextView) v.findViewById(R.id.tv_username);
	}

	private void initListener() {
		v.findViewById(R.id.rl_community).setOnClickListener(this);
		v.findViewById(R.id.rl_fishtank).setOnClickListener(this);
		v.findViewById(R.id.rl_setting).setOnClickListener(this);
		v.findViewById(R.id.rl_zxing).setOnClickListener(this);
		v.findViewById(R.id.rl_picture).setOnClickListener(this);
		v.findViewById(R.id.rl_feedback).setOnClickListener(this);
		v.findViewById(R.id.iv_head).setOnClickListener(this);
		v.findViewById(R.id.tv_username).setOnClickListener(this);
		v.findViewById(R.id.rl_buycamera).setOnClickListener(this);
	}

	protected void showToast(String s) {
		toast.cancel();
		// Cancelling first means rapid calls replace the visible toast rather than queueing behind
		// it.
		toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void showLongToast(String s) {
		toast.cancel();
		toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Created lazily once and reused. This dialog cannot be dismissed by the user, so every show
	 * needs a matching dismissProgressDialog.
	 */
	protected void showProgressDialog() {
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(getActivity(),
					ProgressDialog.THEME_HOLO_LIGHT);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage("加载中...");
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Same lazy dialog pattern, but the user can back out of this one.
	 */
	protected void showProgressDialogCancelble() {
		if (myProgressDialogCancelble == null) {
			myProgressDialogCancelble = new ProgressDialog(getActivity(),
					ProgressDialog.THEME_HOLO_LIGHT);
			myProgressDialogCancelble
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialogCancelble.setMessage("加载中...");
			myProgressDialogCancelble.setIndeterminate(true);
			myProgressDialogCancelble.setCancelable(true);
		}
		myProgressDialogCancelble.show();
	}

	protected void dismissProgressDialogCancelble() {
		if (myProgressDialogCancelble != null) {
			myProgressDialogCancelble.dismiss();
		}
	}
	@Override
	public void onDestroyView() {
		// Unregistering here rather than in onDestroy matches registration in onCreateView, so a
		// recreated view registers fresh receivers.
		getActivity().unregisterReceiver(changeImgBroadcast);
		getActivity().unregisterReceiver(changeNickNameBroadcast);
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// rl_community and rl_picture have listeners but fall to the default case, so tapping them
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_head:
		case R.id.tv_username:
			intent.setClass(getActivity(), MineActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_fishtank:
			// Opens no screen; it broadcasts an action for whatever receiver closes the menu.
			getActivity().sendBroadcast(new Intent("CloseMenuBroadcast"));
			break;
		case R.id.rl_setting:
			intent.setClass(getActivity(), SettingActivity.class);
			intent.putExtra("value", "value");
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_zxing:
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(getActivity());
			break;
		case R.id.rl_buycamera:// 购买摄像头
			 buyCamera();
			break;
		case R.id.rl_feedback:
			intent.setClass(getActivity(), TellUSActivity.class);  
			startActivity(intent); 
			AnimationUtil.startAnimation(getActivity());
			break;
		default:
			break;
		}
	}

	private void buyCamera() {
	}

	// 判断手机是否安装了指定包名的应用
	public boolean isInstalled(Context context, String uri) {
		// Returns true when the package manager can resolve the given package name, including
		// uninstalled packages that still have data. Any exception, such as an unknown name,
		// yields false.
		try {
			context.getPackageManager().getApplicationInfo(uri,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/***********************************************************
	 *********************** Fragment 的生命周期 *****************************
	 ***********************************************************/

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i("fragment----------------onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("fragment----------------onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.i("fragment----------------onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		L.i("fragment----------------onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("fragment----------------onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception while reading the user or loading the avatar is swallowed, so resume
		// continues and only the lifecycle log runs.
		try {
			tv_username.setText(Commons.USER.getNickName());
			Picasso.with(getActivity())
					.load(HttpManager.HEAD_URL + Commons.USER.getUserImg()).error(R.drawable.ic_error).into(iv_head);
			L.i(HttpManager.HEAD_URL + Commons.USER.getUserImg());
		} catch (Exception e) {
		}
		L.i("fragment----------------onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		L.i("fragment----------------onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i("fragment----------------onStop");
	}

}
