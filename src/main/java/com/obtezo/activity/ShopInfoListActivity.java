/*
 * Shows a paged list of shops under a header that holds an ad banner and an entry to the shop
 * screen. The first page loads in onCreate, pull-to-refresh reloads page one, and load-more
 * appends the next page. These requests share mlist, the offset firstResult and the request flag,
 * and each finish callback posts to UIHander, which redraws the list and picks the empty or error
 * hint. The ads load once into adInfosList, and adInfosHandler then picks the banner adapter.
 * EventBus is registered in init and unregistered in onDestroy, and a FinishShopInfoListActivity
 * event closes the screen.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.R;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ShopInfoListAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.FinishShopInfoListActivity;
import com.obtezo.basebean.ShopInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoListActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	private ShopInfoListAdapter adapter;
	/**
	 * Shared HttpManager instance; every list and ad request goes through it.
	 */
	private HttpManager hm = HttpManager.getInstance();

	private View ll_head;
	private ListView lv_listview;
	private BGARefreshLayout mRefreshLayout;
	private TextView tv_hint;
	private ProgressBar mypro;
	private TextView tv_erreo;
	/**
	 * True when the caller passed the mMonitorActivity extra; it is forwarded to the shop detail
	 * screen and makes both exit paths reopen MonitorActivity.
	 */
	private boolean mMonitorActivity = false;
	/**
	 * Row offset of the next page to request; refresh and load-more move it by
	 * HttpManager.PAGESIZE.
	 */
	private int firstResult = 0;

	private RollPagerView rollViewPager;
	/**
	 * Handles of the running list and ad requests, kept so onDestroy can cancel them.
	 */
	private HttpHandler shopsInfo, adInfos;

	/**
	 * Result of the latest list request; UIHander reads it to choose between the empty hint and
	 * the error view.
	 */
	private boolean request = true;

	private List<ShopInfo> mlist = new ArrayList<ShopInfo>();
	private List<AdInfos> adInfosList = new ArrayList<AdInfos>();

	/**
	 * Runs after the ad request's finish callback posts message 1; it always sets a white point
	 * hint view first, then replaces it only when there are several ads.
	 */
	Handler adInfosHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			rollViewPager.setHintView(new ColorPointHintView(
					ShopInfoListActivity.this, getResources().getColor(
							R.color.YDffffff), getResources().getColor(
							R.color.YDffffff)));

			// With no ads (request failed or returned none), the pager shows one default banner
			// drawable, so the click listener below must not index adInfosList.
			if (adInfosList.size() <= 0) {
				rollViewPager
						.setAdapter(new ViewPagerDefaultAdapter(
								R.drawable.banner_shops));
			} else {
				// One ad keeps the white hint view set above; two or more switch to the two-colour
				// hint view.
				if (adInfosList.size() > 1)
					rollViewPager
							.setHintView(new ColorPointHintView(
									ShopInfoListActivity.this,
									getResources().getColor(R.color.hintview),
									getResources().getColor(R.color.hintview_tow)));
				rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinfolist_activity);
		initTitle("优选商家");
		initView();
		initListener();
		init();
		// Load the first page before the banner is set up; the list callbacks only touch views
		// that initView and init created earlier.
		getShopsInfo();
		initRollViewPager();
		adInfos();
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity",
				false);
	}

	/**
	 * Ads are appended only when the result code is 100 and data is non-null; finish posts to
	 * adInfosHandler whatever the outcome, so the default banner appears after a failure.
	 */
	private void adInfos() {
		adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {

			@Override
			public void success(BaseBean<List<AdInfos>> result) {

				if (result != null && 100 == result.result && result.data != null) {
					adInfosList.addAll(result.data);
				}

			}

			@Override
			public void finish() {
				adInfosHandler.sendEmptyMessage(1);
			}

			@Override
			public void error(Exception e, String result) {

			}
		}, 3);
	}

	private void initRollViewPager() {

		// The pager lives in the list header, so initView must have inflated ll_head before this
		// runs.
		rollViewPager = (RollPagerView) ll_head.findViewById(R.id.rollViewPager);

		rollViewPager.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The pager position indexes adInfosList directly; ads without a link are ignored.
				if (adInfosList.size() > 0
						&& !TextUtils.isEmpty(adInfosList.get(position).adLink)) {
					Intent intent = new Intent(ShopInfoListActivity.this,
							WebViewMessageActivity.class);
					intent.putExtra("webviewtitle", "详情");
					intent.putExtra("url", adInfosList.get(position).adLink);
					startActivity(intent);
					AnimationUtil.startAnimation(ShopInfoListActivity.this);
				}

			}
		});
	}

	/**
	 * EventBus delivers this on the main thread; posting FinishShopInfoListActivity anywhere
	 * closes this list.
	 */
	public void onEventMainThread(FinishShopInfoListActivity event) {
		finish();
	}

	private void init() {
		// The adapter shares mlist itself, so the rows change only after UIHander calls
		// notifyDataSetChanged.
		adapter = new ShopInfoListAdapter(getApplicationContext(), mlist);
		lv_listview.setAdapter(adapter);
		EventBus.getDefault().register(this);
	}

	private void getShopsInfo() {
		shopsInfo = hm.getShopsInfo(
				new HttpListener<BaseBean<List<ShopInfo>>>() {

					@Override
					public void success(BaseBean<List<ShopInfo>> result) {
						// Only result code 100 appends rows, yet any parsed response counts as a
						// successful request for UIHander.
						if (result.result == 100) {
							mlist.addAll(result.data);
						}
						request = true;
					}

					@Override
					public void error(Exception e, String result) {
						// A failed page undoes the offset advance made when it was sent; for
						// example, with PAGESIZE 10 and offset 20 after sending, it returns to 10.
						request = false;
						firstResult -= HttpManager.PAGESIZE;
					}

					@Override
					public void finish() {
						UIHander.sendEmptyMessage(1);
					}
				}, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
		// The offset moves ahead as soon as the request is sent and moves back if it fails, so the
		// next load-more asks for the same page again.
		firstResult += HttpManager.PAGESIZE;
	}

	private void initView() {
		lv_listview = (ListView) findMyViewById(R.id.lv_listview);
		tv_hint = (TextView) findMyViewById(R.id.tv_hint);
		tv_erreo = (TextView) findMyViewById(R.id.tv_erreo);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);

		ll_head = View.inflate(this,R.layout.head_lookat, null);
		// The header is added here, before init calls setAdapter, the order older Android versions
		// require.
		lv_listview.addHeaderView(ll_head);

		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);

		// The refresh layout calls back onBGARefreshLayoutBeginRefreshing and
		// onBGARefreshLayoutBeginLoadingMore below.
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getApplicationContext(), true));

		mRefreshLayout.setDelegate(this);

	}

	private void initListener() {
		ll_head.findViewById(R.id.rl_shopscheck).setOnClickListener(this);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The header takes list position 0, so position 1 maps to mlist index 0; a tap on
				// the header gives -1 and is ignored.
				int index = position - 1;
				if (index >= 0) {
					Intent intent = new Intent(getApplicationContext(),
							ShopInfoActivity.class);
					// 判断是否重监控页面进入
					intent.putExtra("mMonitorActivity", mMonitorActivity);
					intent.putExtra("ShopInfo", mlist.get(index));
					startActivity(intent);
					AnimationUtil.startAnimation(ShopInfoListActivity.this);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back and the title image both close the list, play the exit animation and return to
		// MonitorActivity when it opened this screen.
		finish();
		AnimationUtil.finishAnimation(this);
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		if (shopsInfo != null)
			shopsInfo.cancel();
		if (adInfos != null)
			adInfos.cancel();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			finish();
			AnimationUtil.finishAnimation(this);
			if (mMonitorActivity) {
				startActivity(MonitorActivity.class);
			}
			break;
		case R.id.rl_shopscheck:
			boolean falg = false;
			// When the cached shop's status is 1, a toast is shown and the shop screen is not
			// opened; a null shop or status opens it.
			if (Commons.SHOP != null && Commons.SHOP.status  != null && Commons.SHOP.status == 1) {
				ToastUtil.show(getApplicationContext(), "您已完成认证");
				falg = true;
			}
			if (falg) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ShopActivity.class);
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles both refresh (message 0) and load-more (message 1) alike: it hides the progress bar,
	 * ends both refresh states and sets the hints. Success with no rows shows tv_hint, and failure
	 * with no rows shows tv_erreo. Failure with rows keeps them and shows a toast.
	 */
	public Handler UIHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			if (request) {
				tv_erreo.setVisibility(View.GONE);
				if (mlist.size() <= 0) {
					tv_hint.setVisibility(View.VISIBLE);
				} else {
					tv_hint.setVisibility(View.GONE);
				}
			} else {
				if (mlist.size() <= 0) {
					tv_erreo.setVisibility(View.VISIBLE);
					tv_hint.setVisibility(View.GONE);
				} else {
					ToastUtil.show(getApplicationContext(), "请检查网络连接");
					tv_erreo.setVisibility(View.GONE);
					tv_hint.setVisibility(View.GONE);
				}
			}
		}
	};

	private void refresh() {
		// Refresh asks for offset 0 and, once that page arrives, moves the offset to PAGESIZE, so
		// the next load-more asks for the second page. For example, with PAGESIZE 10 it requests
		// rows 0 to 9 and leaves the offset at 10.
		shopsInfo = hm.getShopsInfo(
				new HttpListener<BaseBean<List<ShopInfo>>>() {

					@Override
					public void success(BaseBean<List<ShopInfo>> result) {
						// Rows are replaced only on code 100, so a failed refresh leaves the old
						// list and offset in place.
						if (result.result == 100) {
							mlist.clear();
							mlist.addAll(result.data);
							firstResult = HttpManager.PAGESIZE;
						}
						request = true;
					}

					@Override
					public void error(Exception e, String result) {
						request = false;
					}

					@Override
					public void finish() {
						UIHander.sendEmptyMessage(0);
					}
				}, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		getShopsInfo();
		// Returning true keeps the loading-more indicator on until UIHander calls endLoadingMore.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}
}
