/*
 * Shows a pull-to-refresh, paged list of the current user's activity entries. userActivities
 * appends the page at firstResult, and refresh reloads from offset 0. Both are started by
 * BGARefreshLayout's load-more and pull-down callbacks, and refresh also runs on a tap on the
 * empty view. Each loaded entry gets a random randomType from 1 to MAX before it is added to
 * mList, which the adapter shows directly. Every request ends in UIHandler, which updates the list
 * and the empty view on the main thread.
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

import com.obtezo.adapter.UserActivitiesAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.UserActivities;
import com.obtezo.basebean.UserActivitiesFinish;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserActivitiesListActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private HttpManager hm = HttpManager.getInstance();
	private ListView lv_listview;
	private List<UserActivities> mList = new ArrayList<UserActivities>();
	private UserActivitiesAdapter adapter;
	private HttpHandler userActivitiesHandler;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * Offset of the next page to request; only successful loads move it.
	 */
	private int firstResult = 0;
	private ProgressBar mypro;
	private RelativeLayout rl_empty;
	private ImageView iv_empty;
	/**
	 * Upper bound for randomType: nextInt(MAX) gives 0 to 3, so after the +1 each entry gets 1, 2,
	 * 3 or 4.
	 */
	private int MAX = 4;

	private Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useractivitieslist_activity);
		initTitle("实时动态");
		// initView must run before init, which binds the adapter to lv_listview, and before
		// userActivities, whose reply updates those views.
		initView();
		initListener();
		init();
		userActivities();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userActivitiesHandler != null) {
			// userActivitiesHandler holds only the most recent request from either userActivities
			// or refresh, so that is the one cancelled here.
			userActivitiesHandler.cancel();
		}
	}

	private void initView() {
		lv_listview = (ListView) findMyViewById(R.id.lv_listview);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);
		rl_empty = (RelativeLayout) findMyViewById(R.id.rl_empty);
		iv_empty = (ImageView) findMyViewById(R.id.iv_empty);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
		mRefreshLayout
				.setRefreshViewHolder(new BGANormalRefreshViewHolder(
						getApplicationContext(), true));
		mRefreshLayout.setDelegate(this);
	}

	private void initListener() {
		rl_empty.setOnClickListener(this);
	}

	private void init() {
		adapter = new UserActivitiesAdapter(this, mList);

		lv_listview.setAdapter(adapter);
		EventBus.getDefault().post(new UserActivitiesFinish());
	}

	private void userActivities() {
		// The offset is captured when the request starts, so the success callback advances from
		// the offset that was actually requested, not from whatever firstResult holds by then.
		final int offset = firstResult;
		try {
			userActivitiesHandler =hm
					.userActivities(new HttpListener<BaseBean<List<UserActivities>>>() {

						@Override
						public void success(BaseBean<List<UserActivities>> value) {
							if (value != null && 100 == value.result
									&& value.data != null) {
								for (int i = 0; i < value.data.size(); i++) {
									// The random type is stamped before the items join mList, so
									// each entry keeps one value for as long as it stays in the
									// list.
									value.data.get(i).randomType =random.nextInt(MAX) + 1;
								}
								mList.addAll(value.data);
								firstResult = offset + HttpManager.PAGESIZE;
							}
						}

						@Override
						public void error(Exception e, String errorMsg) {

						}

						@Override
						public void finish() {
							// finish is sent after success or error alike, so the spinner and the
							// refresh indicators are cleared even when a page fails.
							UIHandler.sendEmptyMessage(1);
						}
					}, Commons.USER.getUserId(), firstResult,
							HttpManager.PAGESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The offset advances only once a page has loaded successfully. With a
		// page size of 10, calls request offsets 0, 10, 20.

	}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// Both indicators are ended because the same handler serves pull-down refresh and
			// load-more, and it cannot tell which one started the request.
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			// An empty list, whether from a failed first load or an empty response, shows the
			// empty view; tapping it retries through refresh.
			if (mList.size() <= 0) {
				rl_empty.setVisibility(View.VISIBLE);
				Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty)
						.into(iv_empty);
			} else {
				rl_empty.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_empty:
			rl_empty.setVisibility(View.GONE);
			mypro.setVisibility(View.VISIBLE);
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads from offset 0. The old items and the offset are replaced only once new data arrives,
	 * so a failed refresh leaves the current list visible.
	 */
	private void refresh() {
		try {
			userActivitiesHandler =hm
					.userActivities(new HttpListener<BaseBean<List<UserActivities>>>() {

						@Override
						public void success(BaseBean<List<UserActivities>> value) {
							if (value != null && 100 == value.result
									&& value.data != null) {
								for (int i = 0; i < value.data.size(); i++) {
									value.data.get(i).randomType =random.nextInt(MAX) + 1;
								}
								mList.clear();
								mList.addAll(value.data);
								// The next load-more starts at PAGESIZE, the second page.
								firstResult = HttpManager.PAGESIZE;
							}
						}

						@Override
						public void error(Exception e, String errorMsg) {

						}

						@Override
						public void finish() {
							UIHandler.sendEmptyMessage(1);
						}
					}, Commons.USER.getUserId(), 0,
							HttpManager.PAGESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		userActivities();
		// Returning true tells BGARefreshLayout that loading is under way; UIHandler later ends it
		// with endLoadingMore.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

}
