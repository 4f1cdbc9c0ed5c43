/*
 * Shows a list of brands loaded page by page from HttpManager, with pull-to-refresh and load-more;
 * tapping a brand opens its introduction in a web page. getData appends one page of pageSize rows,
 * starting at offset pageNum, to testlist, the list given to BrandAdapter. refresh asks for every
 * row requested so far in one call and replaces the list. Both requests finish by sending a
 * message to UIHander, which redraws the list, stops both spinners and scrolls to the row in
 * msg.what. onLoad compares pageNum with total to decide whether another page exists.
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
import com.obtezo.adapter.BrandAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.venderList;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：更多品牌的界面
 */

public class MoreBrandActivity   extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{

    private SwipeRefreshLayout sw_SwipeRefreshLayout;
    private ListView lv_listview;
    private TextView tv_hint;
    private ProgressBar myprogtessbar;
    private BrandAdapter storeAdapter;

    /**
     * The same HttpManager instance serves both the paged request and the refresh request.
     */
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Holds only the latest response page, while testlist collects every row shown.
     */
    private List<venderList> data;
    private List<venderList> testlist = new ArrayList<venderList>();

    private int pageSize = 10;//每页数量
    /**
     * Offset of the next page to request. It grows by pageSize as soon as a request is sent and
     * shrinks back if that request fails, so it counts rows requested, not rows received.
     */
    private int pageNum = 0;//当前偏移量
    /**
     * Starts equal to pageSize, so until a response sets the real count, the first page already
     * looks like the whole list: after it is requested, pageNum is 10 and 10 >= total, so onLoad
     * requests nothing.
     */
    private int total = 10;//总条数
    /**
     * Row that UIHander scrolls to after a load-more; it travels to UIHander as msg.what.
     */
    private int position = 0;//滚动位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_brand_activity);
        initTitle("更多厂家");
        initView();
        initListener();
        // The first page is requested at once, and the progress bar made visible in initView stays
        // up until UIHander runs.
        getData();
    }
    private void initView() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        myprogtessbar = (ProgressBar) findViewById(R.id.myprogtessbar);
        myprogtessbar.setVisibility(View.VISIBLE);
        //加载更多
        sw_SwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_SwipeRefreshLayout);
        // testlist is passed to the adapter, and UIHander calls notifyDataSetChanged after rows
        // are added to it.
        storeAdapter = new BrandAdapter(this, testlist) ;
        lv_listview.setAdapter(storeAdapter);
    }

    private void initListener() {
        sw_SwipeRefreshLayout.setOnRefreshListener(this);
        sw_SwipeRefreshLayout.setOnLoadListener(this);

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row position, used as an index into testlist.
                venderList venderber = testlist.get(arg2);
                Intent intent = new Intent(MoreBrandActivity.this, WebViewBrandActivity.class);
                // The brand's introduction value is sent as the URL to load, and the brand name
                // becomes the page title.
                intent.putExtra("webUrl", venderber.getBrandIntroduce());
                intent.putExtra("webviewtitle", venderber.getBrandName());
                startActivity(intent);
                AnimationUtil.startAnimation(MoreBrandActivity.this);
                // This screen closes after the web page is launched.
                finish();
            }
        });
    }

    /**
     *  获取品牌列表
     */
    private void getData() {
        // 入参：offset，pagesize
        hm.venderListInf(new HttpListener<BaseBean<List<venderList>>>() {

            @Override
            public void success(BaseBean<List<venderList>> response) {
                // The server's total is the limit that onLoad compares pageNum against.
                total = response.total;
                data = response.data;
                testlist.addAll(data);
            }

            @Override
            public void finish() {
                // msg.what carries the scroll target, the position that load() set before this
                // request.
                UIHander.sendEmptyMessage(position);
            }

            @Override
            public void error(Exception e, String message) {
                // Takes back the advance made when the request was sent, so the next load-more
                // asks for the same offset again.
                pageNum = pageNum - pageSize;
                ToastUtil.show(MoreBrandActivity.this, "请检查网络连接");
            }
        }, pageNum, pageSize);
        // Advanced when the request is issued; error() takes it back so the page is asked for again.
        pageNum = pageNum + pageSize;
    }
    //对提示文字是否显示进行封装
    public void txtHint(ListView lv) {
        // getCount is the adapter's row count, so the hint shows when no brand is listed.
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
        // A no-argument Handler binds to the looper of the thread that creates it. This one is
        // created by a field initializer while the activity is built, so messages sent from the
        // callbacks are handled on that thread.
        public void handleMessage(Message msg) {
            storeAdapter.notifyDataSetChanged();
            myprogtessbar.setVisibility(View.GONE);
            //刷新成功
            sw_SwipeRefreshLayout.setRefreshing(false);
            //加载更多完成
            sw_SwipeRefreshLayout.setLoading(false);

            // After a refresh this is 0, which scrolls to the top; after a load-more it is the
            // position computed in load().
            lv_listview.setSelection(msg.what);
            txtHint(lv_listview);

        }
    };

    @Override
    public void onLoad() {
        // Example with total 25: pages are requested at offsets 0, 10 and 20, which brings pageNum
        // to 30; 30 >= 25, so the next pull only shows the toast.
        if(pageNum >= total){
            ToastUtil.show(this, "已无更多数据");
            // The spinner is stopped here because no request is sent, so UIHander will not run to
            // stop it.
            sw_SwipeRefreshLayout.setLoading(false);
        }else{
            load();
        }
    }
    //加载更多
    private void load() {
        // Example: with pageNum 20 and 8 rows on screen, position is 13, so setSelection(13) shows
        // rows 13 to 20, with row 20, the first new row, at the bottom.
        position = pageNum - lv_listview.getChildCount() + 1;
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The request is sent after a 700 ms pause; an interrupt during the pause
                    // skips the request.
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
                    // Passing 0 makes UIHander scroll back to the top after the reload.
                    refresh(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    /**
     * Requests offset 0 with size pageNum, for example 30 rows after three pages, so one call
     * fetches all rows requested so far. Its success callback clears testlist and refills it.
     */
    private void refresh(final int refresh){
        // With no page loaded yet (the first request failed), the first page is asked for.
        if (pageNum == 0) {
            pageNum = pageSize;
        }

        hm.venderListInf(new HttpListener<BaseBean<List<venderList>>>() {
            @Override
            public void success(BaseBean<List<venderList>> response) {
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
                // testlist and pageNum are left unchanged here, so the rows already shown stay in
                // the list.
                ToastUtil.show(MoreBrandActivity.this, "请检查网络连接");
            }
        }, 0, pageNum);

    }
}
