/*
 * Shows a grid of live rooms below an ad banner, with pull-to-refresh and paged load-more.
 * onCreateView inflates the grid and a banner header, wires the listeners and an adapter over
 * liveRoomList, then starts the room and ad requests. Room callbacks edit liveRoomList,
 * firstResult and request, and their finish callback posts to LiveListHander, which redraws the
 * grid, closes the refresh states and chooses between the empty hint and the error text. Ad
 * callbacks fill adInfosList and post to adInfosHandler to build the banner. Two onEventMainThread
 * overloads patch room fields in place.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;

public class LookFishCenterFragment extends BaseV4Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Outcome of the last room request: true after a success callback, false after an error
     * callback. LiveListHander reads it to choose which message to show.
     */
    private boolean request = true;
    /**
     * Offset of the next page for load-more. getLiveRooms advances it on every success callback,
     * and refresh sets it to PAGESIZE.
     */
    private int firstResult = 0;
    private HttpManager hm = HttpManager.getInstance();
    private BGARefreshLayout mRefreshLayout;

    private TextView tv_hint, tv_erreo;
    private View v, ll_head;
    private ProgressBar mypro;
    private HeaderGridView gv_lookfish;
    private GridViewLookFishAdapter adapter;
    private List<LiveRoomInfo> liveRoomList = new ArrayList<LiveRoomInfo>();
    private HttpHandler liveRooms, adInfos;
    /**
     * Sort order sent unchanged with every room request; nothing in this class changes it.
     */
    private String orderType = "2";
    private RollPagerView rollViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.lookfishleft_fragment, null);
        // The banner is inflated separately and added to the grid as a header in initView, so it
        // scrolls together with the rooms.
        ll_head = inflater.inflate(R.layout.head_viewpager_ad, null);
        initView();
        initListener();
        init();
        try {
            getLiveRooms();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adInfos();
        return v;
    }

    /**
     * Banner ads. The list is replaced whole on each valid ad response, and banner clicks index it
     * directly by position.
     */
    private List<AdInfos> adInfosList = new ArrayList<AdInfos>();

    /**
     * Builds the banner after the ad request finishes. It first installs a dot indicator with
     * white for both colours. With no ads it shows one default image; otherwise it uses an adapter
     * over adInfosList. Only two or more ads swap in the two-colour indicator, so a single ad
     * keeps the white dots.
     */
    Handler adInfosHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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

    private void adInfos() {
        adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {

            @Override
            public void success(BaseBean<List<AdInfos>> bean) {
                // A bad response leaves the previous list, so on the first load the banner falls
                // back to the default image.
                if (bean != null && 100 == bean.result && bean.data != null) {
                    adInfosList.clear();
                    adInfosList.addAll(bean.data);
                }
            }

            @Override
            public void finish() {
                adInfosHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception exception, String message) {
            }
        }, 5);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both held requests are cancelled on detach. Refresh and load-more overwrite liveRooms,
        // so only the latest room request is held.
        if (liveRooms != null) {
            liveRooms.cancel();
        }
        if (adInfos != null) {
            adInfos.cancel();
        }
    }

    /**
     * Copies like state, like count and gold total onto the first room with the same roomId, then
     * stops; an event with no match changes nothing. No adapter notify happens here, so the grid
     * shows the values on its next redraw.
     */
    public void onEventMainThread(LiveRoomInfo liveRoomInfo) {
        if (liveRoomList.size() > 0) {
            for (LiveRoomInfo Info : liveRoomList) {
                if (Info.roomId.equals(liveRoomInfo.roomId)) {
                    Info.isZan = liveRoomInfo.isZan;
                    Info.zanNum = liveRoomInfo.zanNum;
                    Info.totalGoldValue = liveRoomInfo.totalGoldValue;
                    return;
                }
            }
        }
    }

    /**
     * Each event adds exactly one to the matching room's popularity count.
     */
    public void onEventMainThread(PopularityValue popularityValue) {
        if (liveRoomList.size() > 0) {
            for (LiveRoomInfo liveRoomInfo : liveRoomList) {
                if (liveRoomInfo.roomId.equals(popularityValue.roomId)) {
                    liveRoomInfo.popularityValue++;
                    return;
                }
            }
        }
    }

    private void initView() {
        mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.mRefreshLayout);
        final BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);
        gv_lookfish = (HeaderGridView) v.findViewById(R.id.gv_lookfish);
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_hint = (TextView) v.findViewById(R.id.tv_hint);
        tv_erreo = (TextView) v.findViewById(R.id.tv_erreo);
        gv_lookfish.addHeaderView(ll_head);
        rollViewPager = (RollPagerView) ll_head.findViewById(R.id.rollViewPager);
    }

    private void init() {
        // Starts the first request at offset 0 with an empty list. This matters because fields
        // outlive the view when onCreateView runs again on the same fragment.
        firstResult = 0;
        liveRoomList.clear();
        adapter = new GridViewLookFishAdapter(getActivity(), liveRoomList);
        gv_lookfish.setAdapter(adapter);
    }

    private void initListener() {
        gv_lookfish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getActivity(), LookFishMonitorActivity.class);
                // The grid position also counts the header cells, so 2 is subtracted to reach the
                // room index: position 2 opens liveRoomList.get(0).
                intent.putExtra("LiveRoomInfo", (Serializable) liveRoomList.get(position - 2));
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
            }
        });

        rollViewPager.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The size check keeps a click on the default image from indexing the empty list;
                // an ad with a blank adLink opens nothing.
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
     * Messages 0 and 1 are handled the same way. After a success the error text is hidden, and the
     * empty hint shows only when the list is empty. After an error with an empty list, the error
     * text replaces the hint. If rows are already shown, they stay, both texts are hidden and a
     * toast asks the user to check the network.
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

    private void getLiveRooms() {
        try {
            liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {

                @Override
                public void success(BaseBean<List<LiveRoomInfo>> bean) {
                    if (bean != null && bean.result == 100 && bean.data != null) {
                        liveRoomList.addAll(bean.data);
                    }
                    // Both lines run on every success callback, even when the bean fails the
                    // check. So a response whose result is not 100 still moves the offset one page
                    // ahead.
                    request = true;
                    firstResult += HttpManager.PAGESIZE;
                }

                @Override
                public void error(Exception exception, String message) {
                    // An error leaves liveRoomList and firstResult unchanged, so the next
                    // load-more asks for the same offset again.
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

    private void refresh() {
        try {
            liveRooms = hm.liveRooms(new HttpListener<BaseBean<List<LiveRoomInfo>>>() {

                @Override
                public void success(BaseBean<List<LiveRoomInfo>> bean) {
                    // Unlike load-more, refresh changes the list and the offset only for a valid
                    // bean, but it still sets request to true.
                    if (bean != null && bean.result == 100 && bean.data != null) {
                        liveRoomList.clear();
                        liveRoomList.addAll(bean.data);
                        // Load-more continues from the second page.
                        firstResult = HttpManager.PAGESIZE;
                    }
                    request = true;
                }

                @Override
                public void error(Exception exception, String message) {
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
        // As in the refresh path, the true result reports that a load was started; LiveListHander
        // closes it with endLoadingMore.
        getLiveRooms();
        return true;
    }

}
