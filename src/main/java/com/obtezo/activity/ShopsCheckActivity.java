/*
 * Runs a three-step shop verification screen that swaps fragments in R.id.content and marks the
 * current step on three tabs, each made of a selector image, an underline view and a text colour.
 * init shows the result step when a cached shop with an id exists, and the user-info step
 * otherwise. Later steps are chosen by ShopsCheckSwitchFragment events. The public static fields
 * hold form values that the step fragments can read and write. onActivityResult turns
 * storage-permission and picture-picker results into EventBean.CARD events for the fragments.
 */
package com.obtezo.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.ShopsCheckSwitchFragment;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.fragment.ShopsCheckResultFragment;
import com.obtezo.fragment.ShopsCheckUserInfoFragment;
import com.obtezo.fragment.ShopsCheckUserPhotoFragment;
import com.obtezo.utils.Commons;
import com.obtezo.utils.L;
import com.obtezo.view.SelectorImageView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShopsCheckActivity extends BaseActivity {

	// 当前省
	public static String mCurrentProviceName = "";
	// 当前市
	public static String mCurrentCityName = "";
	// 当前区
	public static String mCurrentDistrictName = "";

	private View view_1, view_2, view_3;
	private SelectorImageView sv_1, sv_2, sv_3;
	private TextView tv_1, tv_2, tv_3;

	/**
	 * True when the cached shop already has a shopsId; it picks the result step as the first
	 * fragment.
	 */
	private boolean isResult;
	public static String userName = "";// 真实姓名
	public static String shopsName = "";// 店铺名称
	public static String shopsPhone = "";// 店铺电话
	public static String shopsAddress = "";// 店铺详细地址

	private void initData() {
		if (Commons.SHOP != null && !TextUtils.isEmpty(Commons.SHOP.shopsId)) {
			userName = Commons.SHOP.userName;
			shopsName = Commons.SHOP.shopsName;
			shopsPhone = Commons.SHOP.shopsPhone;
			shopsAddress = Commons.SHOP.shopsAddress;
			mCurrentProviceName = Commons.SHOP.shopsProvince;
			mCurrentCityName = Commons.SHOP.shopsCity;
			mCurrentDistrictName = Commons.SHOP.shopsArea;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopscheck_activity);
		initTitle("商家认证");
		initView();
		initListener();
		init();
		// Runs after init has added the first fragment; the fragment's views are created later, so
		// the prefilled values are in place by then.
		initData();
	}

	private void initView() {
		sv_1 = (SelectorImageView) findMyViewById(R.id.sv_1);
		sv_2 = (SelectorImageView) findMyViewById(R.id.sv_2);
		sv_3 = (SelectorImageView) findMyViewById(R.id.sv_3);
		tv_1 = (TextView) findMyViewById(R.id.tv_1);
		tv_2 = (TextView) findMyViewById(R.id.tv_2);
		tv_3 = (TextView) findMyViewById(R.id.tv_3);
		view_1 = findMyViewById(R.id.view_1);
		view_2 = findMyViewById(R.id.view_2);
		view_3 = findMyViewById(R.id.view_3);
	}

	private void initListener() {
		findViewById(R.id.ll_bg).setOnClickListener(this);
	}

	/**
	 * Step 1 shows ShopsCheckUserInfoFragment, step 2 ShopsCheckUserPhotoFragment and step 3
	 * ShopsCheckResultFragment; any other value changes nothing because that transaction is never
	 * committed.
	 */
	public void onEventMainThread(ShopsCheckSwitchFragment event) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (event.fragment) {
		case 1:
			sv_1.toggle(true);
			view_1.setVisibility(View.VISIBLE);
			tv_1.setTextColor(getResources().getColor(R.color.color_32b8fe));
			sv_2.toggle(false);
			sv_3.toggle(false);
			view_2.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
			tv_2.setTextColor(getResources().getColor(R.color.black));
			tv_3.setTextColor(getResources().getColor(R.color.black));
			ft.replace(R.id.content, new ShopsCheckUserInfoFragment());
			// commitAllowingStateLoss lets the switch run even after the activity saved its state,
			// at the cost of the change being lost on restore.
			ft.commitAllowingStateLoss();
			break;
		case 2:
			sv_2.toggle(true);
			view_2.setVisibility(View.VISIBLE);
			tv_2.setTextColor(getResources().getColor(R.color.color_32b8fe));
			sv_1.toggle(false);
			sv_3.toggle(false);
			view_1.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
			tv_1.setTextColor(getResources().getColor(R.color.black));
			tv_3.setTextColor(getResources().getColor(R.color.black));
			ft.replace(R.id.content, new ShopsCheckUserPhotoFragment());
			ft.commitAllowingStateLoss();
			break;
		case 3:
			sv_3.toggle(true);
			view_3.setVisibility(View.VISIBLE);
			tv_3.setTextColor(getResources().getColor(R.color.color_32b8fe));
			sv_1.toggle(false);
			sv_2.toggle(false);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			tv_1.setTextColor(getResources().getColor(R.color.black));
			tv_2.setTextColor(getResources().getColor(R.color.black));
			ft.replace(R.id.content, new ShopsCheckResultFragment());
			ft.commitAllowingStateLoss();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here to match the registration in init, so no switch events reach a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	private void init() {
		// Registration comes first so that step switches posted by the fragment added below are
		// received.
		EventBus.getDefault().register(this);
		isResult = false;
		if (Commons.SHOP != null && !TextUtils.isEmpty(Commons.SHOP.shopsId)) {
			isResult = true;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (isResult) {
			sv_3.toggle(true);
			view_3.setVisibility(View.VISIBLE);
			tv_3.setTextColor(getResources().getColor(R.color.color_32b8fe));
			sv_1.toggle(false);
			sv_2.toggle(false);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			tv_1.setTextColor(getResources().getColor(R.color.black));
			tv_2.setTextColor(getResources().getColor(R.color.black));
			ft.replace(R.id.content, new ShopsCheckResultFragment());
		} else {
			sv_1.toggle(true);
			view_1.setVisibility(View.VISIBLE);
			tv_1.setTextColor(getResources().getColor(R.color.color_32b8fe));
			sv_2.toggle(false);
			sv_3.toggle(false);
			view_2.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
			tv_2.setTextColor(getResources().getColor(R.color.black));
			tv_3.setTextColor(getResources().getColor(R.color.black));
			// A new or unverified shop starts at step 1.
			ft.replace(R.id.content, new ShopsCheckUserInfoFragment());
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, so shared controls such as the title still respond.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_bg:
			hideKeyboard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1024: storage permission request, 188: picture selection
		if (requestCode == 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				EventBean event = new EventBean(EventBean.CARD, "");
				EventBus.getDefault().post(event);
			}
		} else if (resultCode == RESULT_OK && requestCode == 188) {
			ArrayList<LocalMedia> images;
			// Only the first picked image is used; the path prefers the cropped file, then the
			// compressed file, then the real path when the chosen one is empty.
			images = PictureSelector.obtainSelectorList(data);
			if (null != images && images.size() > 0) {
				LocalMedia media = images.get(0);
				String path = null;
				if (media.isCut()) {
					path = media.getCutPath();
				} else {
					path = media.getCompressPath();
				}
				if (TextUtils.isEmpty(path)) {
					path = media.getRealPath();
				}
				L.i("jjia------------1---" + path);
				// No event is posted when every candidate path is empty.
				if (!TextUtils.isEmpty(path)) {
					EventBean event = new EventBean(EventBean.CARD, path);
					EventBus.getDefault().post(event);
				}
			}
		}
	}
}
