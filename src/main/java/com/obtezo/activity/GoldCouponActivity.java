/*
 * Shows the details of one coupon passed in by the caller and, when the submit button is tapped,
 * asks the server to exchange the user's gold for it. init reads the GoldCoupon extra and fills
 * the views, and onClick starts the exchange request. The listener's finish hands the result code
 * to UIHandler, which maps each code to a toast. On code 100 the handler subtracts the coupon's
 * price from the cached gold balance, posts the coupon on the EventBus and opens the exchange
 * record list.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GoldCoupon;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class GoldCouponActivity extends BaseActivity{
	
	private TextView tv_moneyValue;
	private TextView tv_needGold;
	private TextView tv_text;
	
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Set once in init and read again by onClick and UIHandler, so init must run before either of
	 * them.
	 */
	private GoldCoupon goldCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldcoupon_activity);
		initTitle("兑换详情");
		initView();
		initListener();
		init();
	}

	private void initView() {
		tv_moneyValue = (TextView) findMyViewById(R.id.tv_moneyValue);
		tv_needGold = (TextView) findMyViewById(R.id.tv_needGold);
		tv_text = (TextView) findMyViewById(R.id.tv_text);
	}

	private void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}
	
	private void init() {
		
		// The key matches the one GoldExchangeActivity uses when it starts this screen; a launch
		// without this extra leaves goldCoupon null and the next line throws a
		// NullPointerException.
		goldCoupon = (GoldCoupon) getIntent().getSerializableExtra("GoldCoupon");
		
		tv_moneyValue.setText(""+goldCoupon.moneyValue);
		tv_needGold.setText(""+goldCoupon.needGold);
		
		// useNeedMoney is overwritten with display text rather than kept as a number, so the
		// coupon later posted on the EventBus carries this text; for example "50" becomes the full
		// condition sentence with 50 inside it.
		if(TextUtils.isEmpty(goldCoupon.useNeedMoney)){
			goldCoupon.useNeedMoney = "无使用门槛";
		}else{
			goldCoupon.useNeedMoney = "单笔订单满"+ goldCoupon.useNeedMoney+"元可用";
		}
		
		
		tv_text.setText("【使用条件】"+goldCoupon.useNeedMoney+"\n"
						+"【适用范围】"+goldCoupon.tagText+"\n"
						+"【使用期限】永久有效"+"\n"
						+"【使用方式】兑换成功之后，会获得一个激活码，将该激活码复制到淘宝订单的备注信息内，或发给旺旺客服。"
						+ "客服确认之后，修改订单价格，抵用券使用完毕。也可将激活码赠予朋友。"+"\n"
						+"【使用申明】抵用券只能使用一次，且每笔订单只能使用一张抵用券，一旦使用，无法退还，即使发生退换货也不做退还处理，其最终解释权归示例公司所有。");
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == R.id.bt_submit) {
			
			showProgressDialog();
			
			try {
				hm.exchangeCoupon(new HttpListener<BaseBean<GoldCoupon>>() {

					// Starts at 0, so if success gets a null body and error is not called, finish
					// sends 0, and UIHandler's default branch reports a server error.
					private int result;

					@Override
					public void success(BaseBean<GoldCoupon> t) {
						if(t!=null){
							result = t.result;
						}
					}
					
					@Override
					public void error(Exception exception, String resultStr) {
						result = -101;
					}
					
					@Override
					public void finish() {
						// finish runs after success or error, so this is the one place where the
						// outcome reaches the UI; sending a message moves the handling onto the
						// Handler's thread, the UI thread that created the activity.
						UIHandler.sendEmptyMessage(result);
					}
				}, Commons.USER.getUserId(), goldCoupon.couponId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// msg.what is the server result code; -101 means the request itself failed
	Handler UIHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			dismissProgressDialog();
			
			switch (msg.what) {
			
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");		
				break;
				
			case 100:
				ToastUtil.show(getApplicationContext(), "兑换成功");		
				// Updates only the locally cached balance without fetching it again; for example
				// 500 gold minus a needGold of 200 leaves 300.
				Commons.USERASSET.goldValue = Commons.USERASSET.goldValue - goldCoupon.needGold;
				// GoldExchangeActivity receives GoldCoupon events and reloads its list of
				// exchangeable coupons when this arrives.
				EventBus.getDefault().post(goldCoupon);
				startActivity(GoldCouponListActivity.class);
				AnimationUtil.startAnimation(GoldCouponActivity.this);
				finish();
				break;
			case 400:
				ToastUtil.show(getApplicationContext(), "安全验证失败");		
				break;
			case 401:
				ToastUtil.show(getApplicationContext(), "参数校验失败");		
				break;	
				
			case 402:
				ToastUtil.show(getApplicationContext(), "参数不存在");		
				break;	
				
			case 215:
				ToastUtil.show(getApplicationContext(), "金币不足");		
				break;
				
			case 219:
				ToastUtil.show(getApplicationContext(), "优惠券已停止兑换");				
				break;
				
			case 220:
				ToastUtil.show(getApplicationContext(), "兑换数量已达到上限");				
				break;			
				
				
			case 221:
				ToastUtil.show(getApplicationContext(), "优惠券已全部兑换完");				
				break;		
				
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");				
				break;		
				
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};
	
}
