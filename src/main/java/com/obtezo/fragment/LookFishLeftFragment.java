/*
 * Shows a pull-to-refresh, paged grid of live rooms under a header banner of ads, and opens a room
 * or an ad link when one is tapped. onCreateView finds the views, binds the grid adapter to
 * liveRoomList, then starts the first room page and the ad request. Every room request comes from
 * the first load, load-more or pull-down refresh. Each one updates liveRoomList and request in its
 * HttpManager callback, then posts to LiveListHander, which redraws the grid, stops the indicators
 * and picks the empty or error text. firstResult carries the paging offset between calls, and
 * onDetach cancels both requests.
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
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the refresh layout's delegate, so pull-down and load-more gestures arrive in
 * the two callbacks at the end.
 */
public class LookFishLeftFragment extends BaseV4Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private View v;
    private View ll_head;
    private HeaderGridView gv_lookfish;
    private GridViewLookFishAdapter adapter;
    private ProgressBar mypro;
    private TextView tv_hint;
    private TextView tv_erreo;

    /**
     * Outcome of the last room request: success sets it true, even when the result code is not
     * 100, and error sets it false. LiveListHander reads it to choose between the empty hint and
     * the error text.
     */
    private boolean request = true;
    /**
     * Offset of the next page to load. Each good getLiveRooms response adds HttpManager.PAGESIZE,
     * so with a page size of 10 the calls ask for offsets 0, 10, 20; refresh sets it back to one
     * page.
     */
    private int firstResult = 0;
    /**
     * Backs the grid adapter directly and is only changed in place with clear and addAll, so the
     * adapter keeps reading the same list.
     */
    private List<LiveRoomInfo> liveRoomList = new ArrayList<>();
    /**
     * Handle of the latest room request, kept so onDetach can cancel it; each new request
     * overwrites it.
     */
    private HttpHandler liveRooms;

    private HttpManager hm = HttpManager.getInstance();
    private String orderType = "1";

    private List<AdInfos> adInfosList = new ArrayList<>();
    private HttpHandler adInfos;
    /**
     * Runs after the ad request finishes. With no ads it shows a single default banner image. With
     * ads it shows them, and only when there are two or more does it switch the page dots to two
     * hint colours, so a single banner keeps white dots.
     */
    Handler adInfosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.YDffffff), getResources().getColor(R.color.YDffffff)));
            if (adInfosList.size() <= 0) {
                rollViewPager.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_camera));
            } else {
                if (adInfosList.size() > 1) {
                    rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.hintview), getResources().getColor(R.color.hintview_tow)));
                }
                rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
            }

        }
    };
    private RollPagerView rollViewPager;
    private BGARefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.lookfishleft_fragment, null);
        ll_head = inflater.inflate(R.layout.head_viewpager_ad, null);

        // initView must run before initListener and init, because both use the views it looks up.
        // The header is added there before init sets the grid adapter.
        initView();
        initListener();
        init();
        // Room and ad requests run side by side, and each reaches the UI through its own Handler.
        getLiveRooms();
        adInfos();
        return v;
    }

    /**
     * Fetches the banner ads. success replaces adInfosList only when the response has result code
     * 100 and data, and error leaves the list as it was. finish posts to adInfosHandler, which
     * builds the banner from whatever list is held.
     */
    private void adInfos() {
        adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {
            @Override
            public void error(Exception e, String error) {

            }

            @Override
            public void finish() {
                adInfosHandler.sendEmptyMessage(1);
            }

            @Override
            public void success(BaseBean<List<AdInfos>> t) {
                if (t != null && 100 == t.result && t.data != null) {
                    adInfosList.clear();
                    adInfosList.addAll(t.data);
                }
            }
        }, 5);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (liveRooms != null) {
            liveRooms.cancel();
        }
        if (adInfos != null) {
            adInfos.cancel();
        }
    }

    /**
     * Applies a like or gold update to the cached list. The first room with the same roomId takes
     * the new isZan, zanNum and totalGoldValue, and unknown room ids are ignored.
     */
    public void onEventMainThread(LiveRoomInfo lri) {
        if (liveRoomList.size() > 0) {
            for (LiveRoomInfo liveRoomInfo : liveRoomList) {
                if (liveRoomInfo.roomId.equals(lri.roomId)) {
                    liveRoomInfo.isZan = lri.isZan;
                    liveRoomInfo.zanNum = lri.zanNum;
                    liveRoomInfo.totalGoldValue = lri.totalGoldValue;
                    break;
                }
            }
        }
    }

    /**
     * Counts one more viewer for the room with the matching roomId: each event adds exactly 1 to
     * its popularityValue, whatever the event carries.
     */
    public void onEventMainThread(PopularityValue pv) {
        if (liveRoomList.size() > 0) {
            for (LiveRoomInfo liveRoomInfo : liveRoomList) {
                if (liveRoomInfo.roomId.equals(pv.roomId)) {
                    liveRoomInfo.popularityValue += 1;
                    break;
                }
            }
        }
    }

    private void initView() {
        mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);

        gv_lookfish = (HeaderGridView) v.findViewById(R.id.gv_lookfish);
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_hint = (TextView) v.findViewById(R.id.tv_hint);
        tv_erreo = (TextView) v.findViewById(R.id.tv_erreo);
        // The ad header becomes part of the grid, so header cells come before the room cells in
        // grid positions.
        gv_lookfish.addHeaderView(ll_head);
        rollViewPager = (RollPagerView) ll_head.findViewById(R.id.rollViewPager);
    }

    /**
     * Resets paging to the first page and binds a new adapter to liveRoomList, which is emptied
     * first.
     */
    private void init() {
        firstResult = 0;
        liveRoomList.clear();
        adapter = new GridViewLookFishAdapter(getActivity(), liveRoomList);
        gv_lookfish.setAdapter(adapter);
    }

    private void initListener() {
        gv_lookfish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions count the header, so position 2 is the first room and subtracting
                // 2 gives the index into liveRoomList.
                int po = position - 2;

                Intent intent = new Intent(getActivity(), LookFishMonitorActivity.class);

                L.i(getClass().getName() + "----------------onCreate" + liveRoomList.get(po).toString());

                // The tapped room goes to the monitor screen as a Serializable extra under the key
                // "LiveRoomInfo".
                intent.putExtra("LiveRoomInfo", (Serializable) liveRoomList.get(po));
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
            }
        });

        rollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 广告跳转
                if (adInfosList.size() > 0 && !TextUtils.isEmpty(adInfosList.get(position).adLink)) {
                    Intent intent = new Intent(getActivity(), WebViewMessageActivity.class);
                    intent.putExtra("webviewtitle", "详情");
                    intent.putExtra("url", adInfosList.get(position).adLink);
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
            }
        });
    }

    /**
     * Loads the page at firstResult and appends it to the list. Only a response with result code
     * 100 and data moves firstResult on, so after a failure the next load-more asks for the same
     * offset again.
     */
    private void getLiveRooms() {
        try {
            liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {
                @Override
                public void success(BaseBean<List<LiveRoomInfo>> t) {
                    if (t != null && t.result == 100 && t.data != null) {
                        liveRoomList.addAll(t.data);
                        firstResult += HttpManager.PAGESIZE;
                    }

                    request = true;
                }

                @Override
                public void error(Exception ex, String error) {
                    request = false;
                }

                @Override
                public void finish() {
                    LiveListHander.sendEmptyMessage(1);
                }
            }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE, orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the end of each room request on the thread that created the fragment. It stops both
     * indicators, since it cannot tell which one started the call, then sets the texts. Success
     * with rooms hides both, and success with none shows tv_hint. Failure with none shows
     * tv_erreo, and failure with rooms already shown keeps them and only shows a network toast.
     */
    public Handler LiveListHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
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

    /**
     * Pull-down refresh reloads from offset 0 and replaces the list only on a good response, so an
     * error keeps the old rooms on screen.
     */
    private void refresh() {
        try {
            liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {
                @Override
                public void success(BaseBean<List<LiveRoomInfo>> t) {
                    if (t != null && t.result == 100 && t.data != null) {
                        liveRoomList.clear();
                        liveRoomList.addAll(t.data);
                        // The next load-more asks for the second page.
                        firstResult = HttpManager.PAGESIZE;
                    }

                    request = true;
                }

                @Override
                public void error(Exception ex, String error) {
                    request = false;
                }

                @Override
                public void finish() {
                    LiveListHander.sendEmptyMessage(0);
                }
            }, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE, orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout that loading more has started; LiveListHander ends it
        // with endLoadingMore.
        getLiveRooms();
        return true;
    }
}
