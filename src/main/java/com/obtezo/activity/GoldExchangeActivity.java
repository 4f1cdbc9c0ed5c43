/*
 * Shows the coupons that can currently be bought with gold and leads to the detail screen for a
 * tapped coupon or to the exchange records. validatingCoupons fetches the whole list and replaces
 * mList in place, and UIHandler then redraws the adapter and toggles the empty view. The activity
 * is registered on the EventBus from init until onDestroy, so a GoldCoupon posted after a
 * successful exchange makes it fetch the list again.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtezo.R;
import com.obtezo.adapter.GoldCouponListAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GoldCoupon;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoldExchangeActivity extends BaseActivity {
	
	private ListView lv_listview;
	private GoldCouponListAdapter adapter;
	private HttpManager hm = HttpManager.getInstance();
	private List<GoldCoupon> mList = new ArrayList<GoldCoupon>();
	private ProgressBar mypro;
	private RelativeLayout rl_empty;
	private ImageView iv_empty;
	
	/**
	 * Only the latest request is kept here; onDestroy cancels it if it is still running.
	 */
	private HttpHandler validatingCouponsHttpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldexchange_activity);
		initTitle("金币兑换", "兑换记录");
		initView();
		initListener();
		init();
		validatingCoupons();
	}
	
	
	@Override
	protected  void onDestroy() {
		super.onDestroy();
		// Balances the register call in init; without it the bus would keep this destroyed
		// activity as a subscriber and keep delivering events to it.
		EventBus.getDefault().unregister(this);
		if(validatingCouponsHttpHandler!=null){
			validatingCouponsHttpHandler.cancel();
		}
	}
	
	

	private void initView() {
		lv_listview = (ListView) findMyViewById(R.id.lv_listview);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);
		rl_empty = (RelativeLayout) findMyViewById(R.id.rl_empty);
		iv_empty = (ImageView) findMyViewById(R.id.iv_empty);
	}

	private void initListener() {
		rl_empty.setOnClickListener(this);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GoldExchangeActivity.this,GoldCouponActivity.class);
			    // The extra key must match the one GoldCouponActivity reads, and position indexes
			    // mList directly because the adapter displays that same list.
			    intent.putExtra("GoldCoupon", (Serializable) mList.get(position));
			    startActivity(intent);
			    AnimationUtil.startAnimation(GoldExchangeActivity.this);
			}
		});
	}
	private void init() {
		adapter = new GoldCouponListAdapter(this, mList);
		lv_listview.setAdapter(adapter);
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted GoldCoupon; the event's contents are
	 * ignored and the whole list is reloaded.
	 */
	public void onEventMainThread(GoldCoupon goldCoupon) {
		validatingCoupons();
	}
	
	private void validatingCoupons() {
		validatingCouponsHttpHandler = hm.validatingCoupons(new HttpListener<BaseBean<List<GoldCoupon>>>() {
			@Override
			public void success(BaseBean<List<GoldCoupon>> result) {
				if (result != null) {
					if (100 == result.result) {
						if (result.data != null) {
							// The list is replaced only on result 100 with data; on any other
							// answer the previous coupons stay on screen.
							mList.clear();
							mList.addAll(result.data);
						}
					}
				}
			}

			@Override
			public void error(Exception exception, String resultStr) {
			}

			@Override
			public void finish() {
				// Runs after both success and error, so the progress bar is hidden even when the
				// request fails.
				UIHandler.sendEmptyMessage(1);
			}
		});
	}
	
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// An empty list shows the empty view; tapping it hides the view, shows the progress
			// bar and fetches the coupons again.
			if (mList.size() <= 0) {
				rl_empty.setVisibility(View.VISIBLE);
				Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_empty);
			}else{
				rl_empty.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the exchange record list screen.
		case R.id.title_text_right:
			startActivity(GoldCouponListActivity.class);
			AnimationUtil.startAnimation(GoldExchangeActivity.this);
			break;
		case R.id.rl_empty:
			rl_empty.setVisibility(View.GONE);
			mypro.setVisibility(View.VISIBLE);
			validatingCoupons();
		default:
			break;
		}
	}

}
