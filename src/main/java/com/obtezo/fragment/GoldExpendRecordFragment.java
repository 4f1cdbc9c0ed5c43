/*
 * Shows the current user's gold expense records as a paged list with pull-to-refresh and
 * load-more. The first load and each load-more call goldExpendRecord, which appends a page at
 * firstResult and then advances it. A refresh replaces the list and resets the offset. Both paths
 * end by messaging UIHandler, which hides progress, notifies the adapter and ends both refresh
 * states.
 */
package com.obtezo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.activity.R;
import com.obtezo.adapter.GoldExpendRecordAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GradeRecord;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class GoldExpendRecordFragment extends BaseV4Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView lv_listview;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Offset of the next page. It advances by PAGESIZE once a page arrives.
     */
    private int firstResult = 0;
    private GoldExpendRecordAdapter adapter;
    /**
     * This list is handed to the adapter in init, and the request listeners fill it.
     */
    private List<GradeRecord> mList = new ArrayList<GradeRecord>();
    private View v;
    private BGARefreshLayout mRefreshLayout;
    private ProgressBar mypro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.goldgetrecord_fragment, null);
        initView();
        init();
        goldExpendRecord();
        return v;
    }

    private void initView() {
        lv_listview = (ListView) v.findViewById(R.id.lv_listview);
        mypro=(ProgressBar)v.findViewById(R.id.mypro);
        mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);
    }

    private void init() {
        adapter = new GoldExpendRecordAdapter(getActivity(), mList);
        lv_listview.setAdapter(adapter);
    }

    /**
     * Holds only the latest request from either path; each new call overwrites it, so
     * onDestroyView cancels only that one.
     */
    private HttpHandler goldExpendRecord;

    /**
     * Appends the page at firstResult, so offsets run 0, PAGESIZE, 2×PAGESIZE and so on. Only a
     * reply with result 100 and non-null data changes the list or the offset, so a failed page is
     * requested again at the same offset.
     */
    private void goldExpendRecord() {
        goldExpendRecord = hm.goldExpendRecord(new HttpListener<BaseBean<List<GradeRecord>>>() {

            @Override
            public void success(BaseBean<List<GradeRecord>> t) {
                if (t != null) {
                    if (t.result == 100) {
                        if (t.data != null) {
                            mList.addAll(t.data);
                            firstResult += HttpManager.PAGESIZE;
                        }
                    }
                }
            }

            @Override
            public void finish() {
                // UIHandler ignores the message code, so 1 here and 0 in refresh have the same
                // effect.
                UIHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception error, String msg) {
            }
        }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
    }

    /**
     * Ends both the refresh and the load-more indicators whichever request finished, since one
     * handler serves both paths.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mypro.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (goldExpendRecord != null) {
            goldExpendRecord.cancel();
        }
    }

    private void refresh() {
        // Restarts paging: this request uses offset 0, and once it arrives the next load-more
        // starts at PAGESIZE.
        goldExpendRecord = hm.goldExpendRecord(new HttpListener<BaseBean<List<GradeRecord>>>() {

            @Override
            public void success(BaseBean<List<GradeRecord>> t) {
                if (t != null) {
                    if (t.result == 100) {
                        if (t.data != null) {
                            mList.clear();
                            mList.addAll(t.data);
                            firstResult = HttpManager.PAGESIZE;
                        }
                    }
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(0);
            }

            @Override
            public void error(Exception error, String msg) {
            }
        }, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(
            BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(
            BGARefreshLayout refreshLayout) {
        goldExpendRecord();
        // Returning true tells the layout that loading is under way, so it keeps showing it until
        // endLoadingMore is called.
        return true;
    }

}
