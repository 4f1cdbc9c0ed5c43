/*
 * Shows a pull-to-refresh grid of live rooms, with a banner carousel of ads in the grid's header.
 * onCreateView builds the views, then starts two requests through HttpManager: one for ads and one
 * for the first page of rooms. Each request's finish callback posts to a Handler, which updates
 * the UI. Pull-down replaces the list from offset 0, and pull-up appends the next page. The shared
 * state is liveRoomList, the firstResult offset and the request flag. Event handlers patch
 * individual rooms in place by roomId.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.activity.LookFishMonitorActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.WebViewMessageActivity;
import com.obtezo.adapter.GridViewLookFishAdapter;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.LiveRoomInfo;
import com.obtezo.basebean.PopularityValue;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.HeaderGridView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LookFishRightFragment extends BaseV4Fragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private BGARefreshLayout mRefreshLayout;
	private View v,ll_head;
	private HeaderGridView gv_lookfish;
	private GridViewLookFishAdapter adapter;
	/**
	 * Set by the last room request's success (true) or error (false). LiveListHander reads it to
	 * choose between the empty hint, the error text or a toast.
	 */
	private boolean request = true;
	/**
	 * Offset sent with the next load-more request. getLiveRooms and refresh both move it.
	 */
	private int firstResult = 0;
	private List<LiveRoomInfo> liveRoomList = new ArrayList<>();
	private HttpManager hm = HttpManager.getInstance();
	private ProgressBar mypro;
	private TextView tv_hint,tv_erreo;
	private HttpHandler liveRooms;
	/**
	 * Passed unchanged as the ordering argument of every room request.
	 */
	private String orderType = "3";
	private RollPagerView rollViewPager;
	private HttpHandler adInfos;
	private List<AdInfos> adInfosList = new ArrayList<>();
	/**
	 * Runs once the ad request finishes, whether it succeeded or failed. With no ads it shows a
	 * single default banner with white dots. With two or more ads the dots are recoloured. Exactly
	 * one ad keeps the white dots.
	 */
	Handler adInfosHandler = new Handler() {

		public void handleMessage(Message msg) {
			// 一。进行viewpage+点的操作
			// 1.1 轮播图+指示点
			rollViewPager.setHintView(new ColorPointHintView(getActivity(),
					getResources().getColor(R.color.YDffffff), getResources()
							.getColor(R.color.YDffffff)));// 设置提示点

			if (adInfosList.size() <= 0) {
				rollViewPager
						.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_camera));
			} else {
				if (adInfosList.size() > 1)
					rollViewPager.setHintView(new ColorPointHintView(
							getActivity(),
							getResources().getColor(R.color.hintview),
							getResources().getColor(R.color.hintview_tow)));// 设置提示点
				rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName() + "----------------onCreateView");
		// Views are inflated before initView runs, because initView and initListener look up
		// children of v and ll_head.
		v = inflater.inflate(R.layout.lookfishleft_fragment, null);
		ll_head = inflater.inflate(R.layout.head_viewpager_ad, null);
		initView();
		initListener();
		init();
		getLiveRooms();
		adInfos();
		return v;
	}

	/**
	 * 拉取轮播图广告列表
	 */
	private void adInfos() {
		adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {

			public void success(BaseBean<List<AdInfos>> object) {
				// Only a result of 100 with non-null data replaces the ad list. Otherwise the
				// previous list stays, and finish still posts the message.
				if (object != null && 100 == object.result) {
					if (object.data != null) {
						adInfosList.clear();
						adInfosList.addAll(object.data);
					}
				}

			}

			public void finish() {
				adInfosHandler.sendEmptyMessage(1);
			}

			public void error(Exception e, String strMsg) {

			}
		}, 5);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels whichever of the two requests were actually started; either field is null if its
		// request was never issued.
		if(liveRooms!=null)
			liveRooms.cancel();
		if(adInfos!=null)
			adInfos.cancel();
	}
	
	/**
	 * 点赞
	 * 打赏
	 * @param event
	 */
	public void onEventMainThread(LiveRoomInfo event) {
		// Copies the like state and gold total from the event onto the first room whose roomId
		// matches. The adapter is not notified here, so the grid redraws the new values only on
		// its next refresh.
		if(liveRoomList.size()>0){
			for(LiveRoomInfo live:liveRoomList)
				if(live.roomId.equals(event.roomId)){
					live.isZan = event.isZan;
					live.zanNum = event.zanNum;
					live.totalGoldValue = event.totalGoldValue;
					break;
				}
		}
	}
	/**
	 * 人气值加一
	 * @param event
	 */
	public void onEventMainThread(PopularityValue event) {
		if(liveRoomList.size()>0){
			for(LiveRoomInfo live:liveRoomList)
				if(live.roomId.equals(event.roomId)){
					// Adds exactly one to the matching room's popularity per event, regardless of
					// any count carried by the event.
					live.popularityValue++;
					break;
				}
		}
		
	}
	private void initView(){
		
		mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.mRefreshLayout);
		// 设置下拉刷新和上拉加载更多的风格
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(
				getActivity(), true));
		// 为BGARefreshLayout 设置代理
		mRefreshLayout.setDelegate(this);
		gv_lookfish = (HeaderGridView) v.findViewById(R.id.gv_lookfish);
		mypro = (ProgressBar) v.findViewById(R.id.mypro);
		tv_hint = (TextView) v.findViewById(R.id.tv_hint);
		tv_erreo = (TextView) v.findViewById(R.id.tv_erreo);
		// The header is added before any adapter is set in init.
		gv_lookfish.addHeaderView(ll_head);
		rollViewPager=(RollPagerView)ll_head.findViewById(R.id.rollViewPager);
	}
	private void init() {
		firstResult = 0;
		liveRoomList.clear();
		
		// The adapter wraps liveRoomList itself, so later addAll or clear calls only need
		// notifyDataSetChanged to show.
		adapter = new GridViewLookFishAdapter(getActivity(), liveRoomList);
		gv_lookfish.setAdapter(adapter);

	}
	
	
	private void initListener(){

		gv_lookfish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),LookFishMonitorActivity.class);
				// The grid position is reduced by 2 before indexing liveRoomList, so position 2
				// opens the first room.
				intent.putExtra("LiveRoomInfo",(Serializable)liveRoomList.get(position-2)); 
				startActivity(intent);
				AnimationUtil.startAnimation(getActivity());
			}
		});
		rollViewPager.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Positions index adInfosList directly. Nothing happens when the list is empty or
				// the ad's link is empty.
				if(adInfosList.size()>0){
					if(!TextUtils.isEmpty(adInfosList.get(position).adLink)){
						Intent intent = new Intent(getActivity(),WebViewMessageActivity.class);
						intent.putExtra("webviewtitle", "详情");
						intent.putExtra("url", adInfosList.get(position).adLink);
						startActivity(intent);
						AnimationUtil.startAnimation(getActivity());
					}
						
				}
				
			}
			
		});
	}
	/**
	 * 拉取直播房间
	 */

	private void getLiveRooms() {
		try {
			liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {

				public void success(BaseBean<List<LiveRoomInfo>> object) {
					if (object != null && object.result == 100) {
						if (object.data != null) {
							liveRoomList.addAll(object.data);

						}
					}
					// Success with a result other than 100 still counts as a successful request,
					// so an empty list then shows the "no data" hint rather than the error text.
					request = true;
				}

				public void error(Exception e, String strMsg) {
					request = false;
					// Undoes the advance made after the call, so a failed page is requested again
					// on the next load-more.
					firstResult -= HttpManager.PAGESIZE;
				}

				public void finish() {

					LiveListHander.sendEmptyMessage(1);
				}
			},Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE,orderType);
		} catch (Exception e) {
			// If issuing the request throws, the exception is only printed, and the offset below
			// still advances.
			e.printStackTrace();
		}
		// The offset advances as soon as the request is issued and steps back if it fails: calls ask
		// from 0, PAGESIZE, then 2*PAGESIZE.
		firstResult += HttpManager.PAGESIZE;
	}


	

	/**
	 * 刷新
	 */
	private void refresh() {

		// Always asks for offset 0. The existing rows are cleared only when valid data arrives, so
		// a failed refresh leaves the old list visible.
		liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {

			public void success(BaseBean<List<LiveRoomInfo>> object) {
				if (object != null && object.result == 100) {
					if (object.data != null) {
						liveRoomList.clear();
						liveRoomList.addAll(object.data);
						// The next load-more fetches the second page.
						firstResult = HttpManager.PAGESIZE;
					}

				}
				request = true;
			}

			public void error(Exception e, String strMsg) {
				request = false;
			}

			public void finish() {

				LiveListHander.sendEmptyMessage(0);
			}
		},Commons.USER.getUserId(), 0, HttpManager.PAGESIZE,orderType);

	}

	/**
	 * Handles both paths: message 1 after a load-more and 0 after a refresh. Both end the spinner
	 * and both refresh animations before choosing which message view to show from request and the
	 * list size.
	 */
	public Handler LiveListHander = new Handler() {

		public void handleMessage(Message msg) {

			mypro.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			if (request) {
				tv_erreo.setVisibility(View.GONE);
				if (liveRoomList.size() <= 0) {
					tv_hint.setVisibility(View.VISIBLE);
				} else {
					tv_hint.setVisibility(View.GONE);
				}
			} else {
				// On failure, an empty list shows the inline error text; a non-empty list keeps
				// its rows and only shows a network toast.
				if (liveRoomList.size() <= 0) {
					tv_erreo.setVisibility(View.VISIBLE);
					tv_hint.setVisibility(View.GONE);
				} else {
					ToastUtil.show(getActivity(), "请检查网络连接");
					tv_erreo.setVisibility(View.GONE);
					tv_hint.setVisibility(View.GONE);
				}
			}

		}

	};

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		getLiveRooms();
		// Returning true lets the layout show its loading-more state until endLoadingMore is
		// called in LiveListHander.
		return true;
	}

}
