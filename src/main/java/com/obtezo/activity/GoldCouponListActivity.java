/*
 * Lists the user's past coupon exchanges a page at a time, with pull to refresh and load more
 * driven by the refresh layout. goldCouponRecords appends the page found at firstResult and
 * advances the offset, while refresh reloads from offset 0, replaces the list and resets the
 * offset to one page. Both requests end in UIHandler, which redraws the adapter, stops both
 * refresh animations and shows the empty view when no rows are held. mList is shared with the
 * adapter, so it is changed in place and never reassigned.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.R;
import com.obtezo.adapter.GoldCouponRecordsAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GoldCouponRecords;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoldCouponListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

	private ListView lv_listview;
	private BGARefreshLayout mRefreshLayout;

	private GoldCouponRecordsAdapter adapter;

	private HttpManager hm = HttpManager.getInstance();

	private List<GoldCouponRecords> mList = new ArrayList<GoldCouponRecords>();
	private ProgressBar mypro;
	private RelativeLayout rl_empty;
	private ImageView iv_empty;
	/**
	 * Offset of the next page to request. It advances by PAGESIZE each time a page arrives, so
	 * with a PAGESIZE of 10 the offsets run 0, 10, 20.
	 */
	private int firstResult = 0;

	/**
	 * Holds the latest request from either loader; each new call replaces it, so onDestroy cancels
	 * only the one started most recently.
	 */
	private HttpHandler couponRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldcouponlist_activity);
		initTitle("兑换记录");
		initView();
		initListener();
		init();
		goldCouponRecords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(couponRecords!=null) couponRecords.cancel();
	}

	private void initView() {
		lv_listview = (ListView) findMyViewById(R.id.lv_listview);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);
		rl_empty = (RelativeLayout) findMyViewById(R.id.rl_empty);
		iv_empty = (ImageView) findMyViewById(R.id.iv_empty);
		mRefreshLayout = (BGARefreshLayout)findViewById(R.id.mRefreshLayout);
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this.getApplicationContext(), true));
		// Making this activity the delegate routes pull-down to refresh and pull-up to
		// goldCouponRecords through the two callbacks at the bottom of the class.
		mRefreshLayout.setDelegate(this);
	}

	private void initListener() {
		rl_empty.setOnClickListener(this);
	}

	private void init() {
		adapter = new GoldCouponRecordsAdapter(this, mList);
		lv_listview.setAdapter(adapter);
	}

	private void goldCouponRecords() {
		couponRecords = hm.couponRecords(new HttpListener<BaseBean<List<GoldCouponRecords>>>() {
			@Override
			public void success(BaseBean<List<GoldCouponRecords>> result) {
				if (result != null) {
					// Only a result of 100 with non-null data changes the list or the offset; a
					// page of 3 rows still moves the offset by a full PAGESIZE.
					if (100 == result.result) {
						if (result.data != null) {
							mList.addAll(result.data);
							firstResult += HttpManager.PAGESIZE;
						}
					}
				}
			}

			@Override
			public void error(Exception exception, String resultStr) {
			}

			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(1);
			}
		}, Commons.USER.getUserId(),firstResult, HttpManager.PAGESIZE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.rl_empty){
			rl_empty.setVisibility(View.GONE);
			mypro.setVisibility(View.VISIBLE);
			refresh();
		}
	}

	private void refresh(){
		couponRecords = hm.couponRecords(new HttpListener<BaseBean<List<GoldCouponRecords>>>() {
			@Override
			public void success(BaseBean<List<GoldCouponRecords>> result) {
				if (result != null) {
					if (100 == result.result) {
						if (result.data != null) {
							mList.clear();
							mList.addAll(result.data);
							// The first page has just been loaded, so the next load more starts
							// one page in, at offset PAGESIZE.
							firstResult = HttpManager.PAGESIZE;
						}
					}
				}
			}

			@Override
			public void error(Exception exception, String resultStr) {
			}

			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(1);
			}
		}, Commons.USER.getUserId(),0, HttpManager.PAGESIZE);
	}
	
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message value carries no meaning here; every message triggers the same redraw,
			// and both endRefreshing and endLoadingMore are called because the handler cannot tell
			// which gesture started the request.
			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			// An empty list, including one left empty by a failed first request, shows the empty
			// view, and tapping it retries through refresh.
			if (mList.size() <= 0) {
				rl_empty.setVisibility(View.VISIBLE);
				Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_empty);
			}else{
				rl_empty.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaLayout) {
		goldCouponRecords();
		// Returning true tells the layout a load is under way; it stays in that state until
		// UIHandler calls endLoadingMore.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaLayout) {
		refresh();
	}
}
