/*
 * Shows the outcome of a shop's certification review by making one of three panels visible (failed
 * with reason, approved, pending) according to Commons.SHOP.status. The cached shop is rendered
 * first, then init requests the current status for its shopsId. The listener records the result
 * code, and finish posts it to UIHandler, which closes the progress dialog and re-renders only
 * when the code is 100. The change button opens ShopsFailUploadActivity, and the phone text opens
 * the dialer.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.TextSpan;

public class ShopsCheckResultActivity extends BaseActivity {

	private RelativeLayout rl_success,rl_wait,rl_fail;
	private TextView tv_fail,tv_phonenum;
	private HttpManager hm=HttpManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopscheckresult_activity);
		initTitle("认证");
		initView();
		initListener();
		// Renders the cached status before the refresh so the screen is filled at once; init may
		// later replace Commons.SHOP and render again.
		checkStatus();
		
		init();
	};
	private void checkStatus() {
		// A null shop, a null status or a value outside 0 to 2 leaves the panels as the layout
		// defines them.
		if(Commons.SHOP!=null&&Commons.SHOP.status!=null){
			switch (Commons.SHOP.status) {
			case 0://审核失败
				rl_fail.setVisibility(View.VISIBLE);
				rl_success.setVisibility(View.GONE);
				rl_wait.setVisibility(View.GONE);
				tv_fail.setText(Commons.SHOP.reason);
				break;
			case 1://审核成功
				rl_fail.setVisibility(View.GONE);
				rl_success.setVisibility(View.VISIBLE);
				rl_wait.setVisibility(View.GONE);
				break;
			case 2://待审核
				rl_fail.setVisibility(View.GONE);
				rl_success.setVisibility(View.GONE);
				rl_wait.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	private void init() {
		if(Commons.SHOP!=null&&!TextUtils.isEmpty(Commons.SHOP.shopsId)){
			showProgressDialog();
			hm.getShopsStatus(new HttpListener<BaseBean<ShopsInfo>>() {
				// Starts at 0 and becomes -101 on error, so finish always posts a code, and any
				// code other than 100 only dismisses the dialog.
				private int result;
				@Override
				public void success(BaseBean<ShopsInfo> t) {
					result = t.result;
					if(result==100){
						// Only result 100 overwrites the shared shop, which checkStatus then
						// reads.
						Commons.SHOP=t.data;
					}
				}
				@Override
				public void finish() {
					UIHandler.sendEmptyMessage(result);
				}
				@Override
				public void error(Exception e, String strMsg) {
					result=-101;
				}
			}, Commons.SHOP.shopsId);
		}
	}
	Handler UIHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				checkStatus();
				break;
			default:
				break;
			}
		};
	};
	private void initView() {
		rl_success = (RelativeLayout) findMyViewById(R.id.rl_success);
		rl_wait= (RelativeLayout) findMyViewById(R.id.rl_wait);
		rl_fail= (RelativeLayout) findMyViewById(R.id.rl_fail);
		tv_fail = (TextView) findMyViewById(R.id.tv_fail);
		tv_phonenum= (TextView) findMyViewById(R.id.tv_phonenum);
		tv_phonenum.setText("工作人员正在审核，请耐心等待。\n详询电话：");
		SpannableString spStr=new SpannableString(HttpManager.Company_PhoneNum);
		// The span covers the whole number, from 0 to its length, so only the appended number gets
		// the colour, not the preceding message.
		spStr.setSpan(new TextSpan(this, R.color.text_yellow), 0, HttpManager.Company_PhoneNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_phonenum.append(spStr);
	}

	private void initListener() {
		findViewById(R.id.bt_change).setOnClickListener(this);
		tv_phonenum.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent it=new Intent();
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.bt_change:
			it.setClass(this, ShopsFailUploadActivity.class);
			startActivity(it);
			AnimationUtil.startAnimation(this);
			finish();
			break;
		case R.id.tv_phonenum:
			
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:"+HttpManager.Company_PhoneNum.replaceAll("-", "")));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}
}
