/*
 * Shows a paged list of shops fetched through HttpManager, with pull-to-refresh and load-more;
 * tapping a shop opens its detail screen. getData records the current offset and advances pageNum
 * by pageSize before sending the request. Its callbacks append the page to testlist, the adapter's
 * list, or restore the offset on failure. refresh fetches rows 0 up to pageNum in a single request
 * and replaces the list. Each request ends in a message to UIHander, which updates the list and
 * stops the spinners. onLoad uses pageNum and total to decide whether to load more.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.adapter.StoreAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.SendActivityFinish;
import com.obtezo.basebean.merchantList;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：更多店铺的界面
 */

public class MoreStoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{

    private SwipeRefreshLayout sw_SwipeRefreshLayout;
    private ListView lv_listview;
    private TextView tv_hint;
    private ProgressBar myprogtessbar;
    private StoreAdapter storeAdapter;

    private HttpManager hm = HttpManager.getInstance();
    private List<merchantList> data;
    /**
     * Passed to StoreAdapter in initView; every page and refresh result is written into this list.
     */
    private List<merchantList> testlist = new ArrayList<merchantList>();

    private int pageSize = 10;//每页数量
    private int pageNum = 0;//当前偏移量
    /**
     * Starts at 10, equal to pageSize, so before any response arrives a load-more is refused once
     * the first page has been requested (pageNum 10 >= total 10).
     */
    private int total = 10;//总条数
    /**
     * Row to scroll to after a load-more; it is sent to UIHander as msg.what.
     */
    private int position = 0;//滚动位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_store_activity);
        initTitle("更多店铺");
        initView();
        initListener();
        getData();
    }


    /**
     * When a SendActivityFinish event is delivered to this method, the screen closes.
     */
    public void onEventMainThread(SendActivityFinish event) {
        finish();
    }
    private void initView() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        myprogtessbar = (ProgressBar) findViewById(R.id.myprogtessbar);
        myprogtessbar.setVisibility(View.VISIBLE);
        //加载更多
        sw_SwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_SwipeRefreshLayout);
        storeAdapter = new StoreAdapter(this, testlist) ;
        lv_listview.setAdapter(storeAdapter);
    }

    private void initListener() {
        sw_SwipeRefreshLayout.setOnRefreshListener(this);
        sw_SwipeRefreshLayout.setOnLoadListener(this);

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(MoreStoreActivity.this, StoreNotDefaultActivity.class);
                // The whole merchantList row is passed on, cast to Serializable, under the key
                // "merchantList". This screen stays open underneath.
                intent.putExtra("merchantList", (Serializable) testlist.get(arg2));
                startActivity(intent);
                AnimationUtil.startAnimation(MoreStoreActivity.this);
            }
        });
    }


    /**
     * 获取商铺列表
     */
    private void getData() {
        // 入参：offset，pagesize
        final int offset = pageNum;
        // Advanced when the request is issued and set back if it fails, so pageNum counts rows
        // requested, not rows received.
        pageNum = pageNum + pageSize;
        hm.merchantListInf(new HttpListener<BaseBean<List<merchantList>>>() {

            @Override
            public void success(BaseBean<List<merchantList>> response) {
                // onLoad later compares pageNum against this total.
                total = response.total;
                data = response.data;
                testlist.addAll(data);
            }

            @Override
            public void finish() {
                // position was set by load(); on the first load it is still 0, so the list stays
                // at the top.
                UIHander.sendEmptyMessage(position);
            }

            @Override
            public void error(Exception e, String message) {
                // Example: a failed request at offset 20 sets pageNum from 30 back to 20, and the
                // next load-more asks for rows 20 to 29 again.
                pageNum = offset;
                ToastUtil.show(MoreStoreActivity.this, "请检查网络连接");
            }
        }, offset, pageSize);
    }
    //对提示文字是否显示进行封装
    public void txtHint(ListView lv) {
        // Shows the hint only when the adapter has no rows.
        if (lv.getCount() <= 0) {
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
        }
    }

    /**
     * 更新界面的Handler
     */
    public Handler UIHander = new Handler() {
        // Created by a field initializer during activity construction, this Handler handles
        // messages on that thread's looper, so the callbacks update views through it.
        public void handleMessage(Message msg) {
            storeAdapter.notifyDataSetChanged();
            myprogtessbar.setVisibility(View.GONE);
            //刷新成功
            sw_SwipeRefreshLayout.setRefreshing(false);
            //加载更多完成
            sw_SwipeRefreshLayout.setLoading(false);

            // msg.what is the row to show first: 0 after a refresh, or the value load() computed.
            lv_listview.setSelection(msg.what);
            txtHint(lv_listview);

        }
    };

    @Override
    public void onLoad() {
        // Example with total 15: requests at offsets 0 and 10 take pageNum to 20, so the next pull
        // gives the no-more-data toast.
        if(pageNum >= total){
            ToastUtil.show(this, "已无更多数据");
            // No request is sent, so UIHander will not run; the load-more spinner is stopped
            // directly.
            sw_SwipeRefreshLayout.setLoading(false);
        }else{
            load();
        }
    }
    //加载更多
    private void load() {
        // Example: pageNum 30 with 9 rows on screen gives 22, so rows 22 to 30 are shown and row
        // 30, the first new one, is at the bottom.
        position = pageNum - lv_listview.getChildCount() + 1;
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The request is sent after a 700 ms pause on this thread; an interrupt skips
                    // it.
                    Thread.sleep(700);
                    getData();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    //下拉刷新
    @Override
    public void onRefresh() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    // Passing 0 makes UIHander scroll to the first row once the reload finishes.
                    refresh(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    /**
     * One request for offset 0 and size pageNum, such as 20 after two pages, brings back every row
     * requested so far. Success clears testlist and refills it with the result.
     */
    private void refresh(final int refresh){
        // With no page loaded yet (the first request failed), the first page is asked for.
        if (pageNum == 0) {
            pageNum = pageSize;
        }

        hm.merchantListInf(new HttpListener<BaseBean<List<merchantList>>>() {
            @Override
            public void success(BaseBean<List<merchantList>> response) {
                // 清除内存中的缓存数据
                testlist.clear();

                total = response.total;
                data = response.data;
                testlist.addAll(data);
            }

            @Override
            public void finish() {
                UIHander.sendEmptyMessage(refresh);
            }

            @Override
            public void error(Exception e, String message) {
                // On failure the rows already shown and pageNum are kept.
                ToastUtil.show(MoreStoreActivity.this, "请检查网络连接");
            }
        }, 0, pageNum);

    }
}
