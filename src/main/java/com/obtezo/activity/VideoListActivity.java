/*
 * Lists the current shop's commodities with pull-to-refresh, paging and swipe-to-delete, and opens
 * a tapped item in PlayVideoActivity. getCommodityInfoByPage appends the page at firstResult and
 * refresh reloads from offset 0; both finish in UIHandler, which updates the list and the empty
 * view. Swiping a row reveals a delete button whose server call reports through delHandler, which
 * removes the row only on result 100. The activity is registered on EventBus between init and
 * onDestroy, so a posted ObtezoVideo event triggers refresh.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.adapter.VideoListAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.swipemenulistview.SwipeMenu;
import com.obtezo.swipemenulistview.SwipeMenuCreator;
import com.obtezo.swipemenulistview.SwipeMenuItem;
import com.obtezo.swipemenulistview.SwipeMenuListView;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private HttpManager hm = HttpManager.getInstance();
	private SwipeMenuListView lv_listview;
	private RelativeLayout rl_empty;
	private ImageView iv_empty;

	private List<ObtezoVideo> mList = new ArrayList<ObtezoVideo>();
	private VideoListAdapter adapter;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * Offset of the next page to load; refresh sets it to PAGESIZE and each successful page
	 * advances it by PAGESIZE.
	 */
	private int firstResult = 0;
	private ProgressBar mypro;
	private HttpHandler getCommodityInfoByPageHandler;
	private int delPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist_activity);
		initTitle("商品管理", "新增");
		initView();
		initListener();
		init();
		// initListView needs lv_listview from initView. The first page is requested last, once the
		// adapter is bound.
		initListView();
		getCommodityInfoByPage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register in init; until it runs, EventBus keeps
		// delivering events to this activity.
		EventBus.getDefault().unregister(this);
		if(getCommodityInfoByPageHandler!=null){
			getCommodityInfoByPageHandler.cancel();
		}
	}
	/**
	 * EventBus calls methods named onEventMainThread on the main thread for each posted event of
	 * the parameter type, so any ObtezoVideo post reloads the list from the first page.
	 */
	public void onEventMainThread(ObtezoVideo bean) {
		refresh();
	}
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the display density and the cast truncates, so 90 dp at
		// density 1.5 gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	private void initListView() {
		// The creator runs for each row's menu and adds one red delete item, 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						VideoListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(253, 77,
						77)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu

				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_listview.setMenuCreator(creator);

		// listen for menu item clicks
		lv_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {

						mypro.setVisibility(View.VISIBLE);
						// The clicked item is captured now and passed to delHandler as msg.obj, so
						// the row removed is the one swiped even if positions shift before the
						// reply.
						final ObtezoVideo item = mList.get(position);
						hm.deleteCommodityById(new HttpListener<BaseBean<String>>() {

							// Stays 0 when success receives null, which delHandler shows as the
							// server-error toast.
							private int result;

							@Override
							public void success(BaseBean<String> value) {
								if (value != null) {
									result = value.result;
									if (100 == result) {
										// The index is recorded only on a 100 result. delHandler
										// removes the row by its item, not by this index.
										delPosition = position;
									}
								}
							}

							@Override
							public void error(Exception e, String errorMsg) {
								result = -101;
							}

							@Override
							public void finish() {
								delHandler.obtainMessage(result, item).sendToTarget();
							}
						}, mList.get(position).commodityId);

					}

				});
	}

	private void initView() {
		lv_listview = (SwipeMenuListView) findMyViewById(R.id.lv_listview);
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
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The guard ignores clicks while mList is empty; otherwise the row's item is
				// passed as a Serializable extra under the key "ObtezoVideo".
				if (mList.size() > 0) {
					Intent intent = new Intent(VideoListActivity.this,
							PlayVideoActivity.class);
					intent.putExtra("ObtezoVideo", (Serializable) mList.get(position));
					startActivity(intent);
					AnimationUtil.startAnimation(VideoListActivity.this);
				}
			}
		});
	}

	private void init() {
		adapter = new VideoListAdapter(this, mList);

		lv_listview.setAdapter(adapter);
		 EventBus.getDefault().register(this);
	}

	

	
	/**
	 * Appends the next page of the shop's commodities. The offset advances only when a page
	 * arrives.
	 */
	private void getCommodityInfoByPage() {
		

		// The request handle is kept so onDestroy can cancel it; each new request from here or
		// refresh overwrites it.
		getCommodityInfoByPageHandler=hm.getCommodityInfoByPage(new HttpListener<BaseBean<List<ObtezoVideo>>>() {

			@Override
			public void success(BaseBean<List<ObtezoVideo>> value) {
				if(value!=null&&100==value.result&&value.data!=null){
					mList.addAll(value.data);
					// The new offset is computed from firstResult as it stands when the reply
					// arrives. After pages at offsets 0 and PAGESIZE, the next request asks for 2
					// × PAGESIZE.
					firstResult = firstResult + HttpManager.PAGESIZE;
				}
			}

			@Override
			public void error(Exception e, String errorMsg) {
				
			}

			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(1);
			}
		}, Commons.SHOP.shopsId, firstResult, HttpManager.PAGESIZE);
	}


		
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
	 * Receives the server result code as what and the deleted item as obj. Only 100 changes the
	 * list; every other code shows a toast and leaves the row in place.
	 */
	Handler delHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			switch (msg.what) {
			case 100:
				// Removal goes through List.remove(Object), so it matches the item by equals
				// rather than by position.
				mList.remove(msg.obj);
				adapter.notifyDataSetChanged();
				// Deleting the last row shows the empty view, the same as an empty load.
				if (mList.size() <= 0) {
					rl_empty.setVisibility(View.VISIBLE);
					Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty)
							.into(iv_empty);
				} else {
					rl_empty.setVisibility(View.GONE);
				}
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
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
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}

		}
	};

	/**
	 * Runs after each page or refresh request, successful or not, so the spinner and both
	 * BGARefreshLayout indicators are reset.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			if (mList.size() <= 0) {
				rl_empty.setVisibility(View.VISIBLE);
				Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty)
						.into(iv_empty);
			} else {
				rl_empty.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Reloads from offset 0. The list is replaced only when data arrives; on failure the old rows
	 * and the offset stay.
	 */
	private void refresh() {
		
		getCommodityInfoByPageHandler=hm.getCommodityInfoByPage(new HttpListener<BaseBean<List<ObtezoVideo>>>() {

			@Override
			public void success(BaseBean<List<ObtezoVideo>> value) {
				if(value!=null&&100==value.result&&value.data!=null){
					mList.clear();
					mList.addAll(value.data);
					// The next load-more fetches the second page.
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
		}, Commons.SHOP.shopsId, 0, HttpManager.PAGESIZE);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		getCommodityInfoByPage();
		// Returning true keeps BGARefreshLayout in its loading state until UIHandler calls
		// endLoadingMore.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

}
