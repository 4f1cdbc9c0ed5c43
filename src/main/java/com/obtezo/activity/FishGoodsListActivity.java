/*
 * Shows a grid of goods fetched through HttpManager.obtezoGoods, reloading the whole list on first
 * open, on pull-to-refresh and on load-more. The fetch callback refills the shared goodsList in
 * place. Its finish then posts a message to obtezoGoodsHandler, which refreshes the adapter, stops
 * both refresh indicators and toggles the empty view. Tapping a cell opens that item's goodsLink
 * in WebViewTaobaoActivity and reports a click for its goodsId. Both request handles are kept so
 * onDestroy can cancel them, and initView must run before initListener and init because both use
 * gridView.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.adapter.GridViewFishGoodsAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ObtezoGoods;
import com.obtezo.basebean.Information;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.HeaderGridView;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FishGoodsListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private GridViewFishGoodsAdapter goodsAdapter;
	private HttpManager hm=HttpManager.getInstance();
	/**
	 * The same list object is handed to the adapter in init, so fetches clear and refill it in
	 * place rather than reassigning the field.
	 */
	private List<ObtezoGoods> goodsList = new ArrayList<ObtezoGoods>();
	private HttpHandler obtezoGoodsHttpHandler;//爱鱼严选
	private BGARefreshLayout mRefreshLayout;
	private HeaderGridView gridView;
	private ProgressBar mypro;
	private RelativeLayout rl_empty;
	private ImageView iv_empty;
	/**
	 * Holds only the latest click-report request; each tap overwrites it, so onDestroy cancels
	 * just that one.
	 */
	private HttpHandler addObtezoGoodsClickNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishgoods_activity);
		initTitle("爱鱼严选");
		initView();
		initListener();
		init();
		obtezoGoods();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (obtezoGoodsHttpHandler!=null) {
			obtezoGoodsHttpHandler.cancel();
		}
		if (addObtezoGoodsClickNum!=null) {
			addObtezoGoodsClickNum.cancel();
		}
	}
	private void initView() {
		mRefreshLayout = (BGARefreshLayout) findMyViewById(R.id.mRefreshLayout);
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getApplicationContext(), true));
		mRefreshLayout.setDelegate(this);
		gridView = (HeaderGridView) findMyViewById(R.id.gridView);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);
		rl_empty = (RelativeLayout) findMyViewById(R.id.rl_empty);//爱鱼严选
		iv_empty = (ImageView) findMyViewById(R.id.iv_empty);//爱鱼严选
	}
	/*
	 * 设置监听
	 */
	private void initListener(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Taps are ignored while goodsList is empty; otherwise position is used directly
				// as the list index for both the link and the goodsId.
				if (goodsList.size() > 0) {
					Intent intent = new Intent(FishGoodsListActivity.this,
							WebViewTaobaoActivity.class);
					intent.putExtra("url", goodsList.get(position).goodsLink);
					startActivity(intent);
					AnimationUtil.startAnimation(FishGoodsListActivity.this);
					// The click report's three callbacks are empty, so its outcome changes nothing
					// on screen.
					addObtezoGoodsClickNum = hm.addObtezoGoodsClickNum(new HttpListener<BaseBean<Information>>() {
						
						@Override
						public void success(BaseBean<Information> result) {
							
						}
						
						@Override
						public void finish() {
							
						}
						
						@Override
						public void error(Exception exception, String msg) {
							
						}
					}, goodsList.get(position).goodsId);
				}
			}
		});
	}
	private void init(){
		goodsAdapter = new GridViewFishGoodsAdapter(this, goodsList);
		gridView.setAdapter(goodsAdapter);
	}
	private void obtezoGoods(){
		// The trailing argument 3 is passed to hm.obtezoGoods as it stands, and the returned
		// handle is stored so onDestroy can cancel an unfinished fetch.
		obtezoGoodsHttpHandler=hm.obtezoGoods(new HttpListener<BaseBean<List<ObtezoGoods>>>() {
			
			@Override
			public void success(BaseBean<List<ObtezoGoods>> info) {
				// The list is replaced only when the response exists, its result code is 100 and
				// data is non-null; any other response leaves the items already shown in place.
				if (info!=null&&100==info.result&&info.data!=null) {
					goodsList.clear();
					goodsList.addAll(info.data);
				}
			}
			
			@Override
			public void finish() {
				// The UI work goes through obtezoGoodsHandler, which was created along with the
				// activity, so handleMessage runs on that thread's looper; the message code 1 is
				// not checked there.
				obtezoGoodsHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void error(Exception exception, String msg) {
				
			}
		},3);
	}
	Handler obtezoGoodsHandler = new Handler()
			{
			public void handleMessage(android.os.Message msg) {
				mypro.setVisibility(View.GONE);
				goodsAdapter.notifyDataSetChanged();
				mRefreshLayout.endRefreshing();
				mRefreshLayout.endLoadingMore();
				// An empty list after a fetch, including a first load that never filled it, shows
				// rl_empty and has Picasso load the lookat_empty drawable into iv_empty.
				if (goodsList.size()<=0) {
					rl_empty.setVisibility(View.VISIBLE);
					Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_empty);	
				}else{
					rl_empty.setVisibility(View.GONE);
				}
			};
		};
	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout layout) {
		obtezoGoods();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout layout) {
		// Load-more fetches the same full list again rather than a next page; returning true tells
		// BGARefreshLayout that loading has begun, and handleMessage later ends it with
		// endLoadingMore.
		obtezoGoods();
		return true;
	}
}
