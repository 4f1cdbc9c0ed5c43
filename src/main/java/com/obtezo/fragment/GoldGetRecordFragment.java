/*
 * Shows the current user's GradeRecord list in a ListView that supports pull-to-refresh and
 * load-more. onCreateView inflates the layout, wires the refresh layout and an adapter over mList,
 * then requests the first page. refresh() replaces mList with page one, while goldGetRecord()
 * appends the page at firstResult. Each request's success callback only edits mList and
 * firstResult, and its finish callback posts to UIHandler, which hides the spinner, redraws the
 * list and closes the refresh states. The request started last is kept in goldGetRecord so
 * onDestroyView can cancel it.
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
import com.obtezo.adapter.GoldRecordAdapter;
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

public class GoldGetRecordFragment extends BaseV4Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private HttpManager hm = HttpManager.getInstance();
    private HttpHandler goldGetRecord;

    private BGARefreshLayout mRefreshLayout;
    private View v;
    private ListView lv_listview;
    /**
     * Offset of the next page to request. It is advanced by PAGESIZE when a page arrives, so a
     * failed page is asked for again on the next load-more.
     */
    private int firstResult = 0;
    private List<GradeRecord> mList = new ArrayList<GradeRecord>();
    private GoldRecordAdapter adapter;
    private ProgressBar mypro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.goldgetrecord_fragment, null);
        initView();
        init();
        goldGetRecord();
        return v;
    }

    /**
     * Runs on the main thread after each request's finish callback. The message number (0 from
     * refresh, 1 from load-more) is never read, so both paths share the same teardown.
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

    private void initView() {
        lv_listview = (ListView) v.findViewById(R.id.lv_listview);
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.mRefreshLayout);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);
    }

    private void init() {
        // The adapter holds the same mList instance that the callbacks clear and append to, so
        // editing mList and then calling notifyDataSetChanged is how rows change; mList must not
        // be reassigned.
        adapter = new GoldRecordAdapter(getActivity(), mList);
        lv_listview.setAdapter(adapter);
    }

    /**
     * 我获得的礼金
     */
    private void goldGetRecord() {
        goldGetRecord = hm.goldGetRecord(new HttpListener<BaseBean<List<GradeRecord>>>() {

            @Override
            public void success(BaseBean<List<GradeRecord>> bean) {

                // Only a non-null bean with result 100 and non-null data counts; anything else
                // appends nothing and leaves the offset where it was.
                if (bean != null && bean.result == 100 && bean.data != null) {
                    mList.addAll(bean.data);
                    // With a page size of 10, successive load-mores request offsets 0, 10 and 20,
                    // and a refresh sets the next offset back to 10.
                    firstResult += HttpManager.PAGESIZE;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(1);
            }

            // Failures change neither mList nor firstResult.
            @Override
            public void error(Exception exception, String message) {
            }
        }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Refresh and load-more both overwrite this field, so only the most recently started
        // request is cancelled.
        if (goldGetRecord != null) {
            goldGetRecord.cancel();
        }
    }

    private void refresh() {
        // Refresh always asks for offset 0 and, once it arrives, leaves firstResult at PAGESIZE, so
        // the next load-more fetches the second page.
        goldGetRecord = hm.goldGetRecord(new HttpListener<BaseBean<List<GradeRecord>>>() {

            @Override
            public void success(BaseBean<List<GradeRecord>> bean) {

                if (bean != null && bean.result == 100 && bean.data != null) {
                    // Clearing happens only inside the success check, so a refresh that fails or
                    // returns a bad bean keeps the old rows.
                    mList.clear();
                    mList.addAll(bean.data);
                    firstResult = HttpManager.PAGESIZE;
                }
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(0);
            }

            @Override
            public void error(Exception exception, String message) {
            }
        }, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The true result reports that a load was started; UIHandler closes it later with
        // endLoadingMore.
        goldGetRecord();
        return true;
    }
}
