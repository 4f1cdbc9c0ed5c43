/*
 * Shows the current shop's members in a pull-to-refresh list with paging. onCreate finds the
 * views, registers with EventBus, attaches the adapter and requests the first page. After that,
 * pulling down calls refresh and reaching the end calls getshopsUserInfoList. Both requests write
 * into the shared mlist and, when finished, post to UIHander. UIHander hides the spinner, redraws
 * the list, stops both loading indicators and toggles the empty view. Name changes posted on
 * EventBus are patched into the matching entry in place.
 */
package com.obtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.adapter.ShopsUserListAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ShopsUser;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员管理列表
 */
public class ShopsUserListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lv_listview;
    private BGARefreshLayout mRefreshLayout;
    private ProgressBar mypro;
    private ShopsUserListAdapter adapter;
    /**
     * Offset of the next page to request. Each successful request moves it forward by HttpManager.PAGESIZE.
     */
    private int firstResult = 0;//分页，第一个参数
    /**
     * Backing list handed to the adapter in init, so every change here must be followed by
     * adapter.notifyDataSetChanged on the main thread, as UIHander and onEventMainThread do.
     */
    private List<ShopsUser> mlist = new ArrayList<ShopsUser>();
    private HttpManager hm = HttpManager.getInstance();
    private ImageView iv_iv;
    private RelativeLayout rl_empty;
    /**
     * Holds only the most recent list request, replaced by each refresh or load-more; onDestroy
     * cancels whichever one it holds.
     */
    private HttpHandler shopsUserHttpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopsuserlist_activity);
        initTitle("会员管理");
        // Order matters: initListener and init use lv_listview found by initView, and init must
        // set the adapter before the first request so UIHander finds it non-null.
        initView();
        initListener();
        init();
        getshopsUserInfoList();
    }

    /**
     * EventBus delivers ShopsUser events here on the main thread. Only userName is copied, to the
     * first entry with the same userId, and the scan stops there. An event for a member not in the
     * list changes nothing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShopsUser shopsUser) {
        for (int i = 0; i < mlist.size(); i++) {
            if (shopsUser.userId.equals(mlist.get(i).userId)) {
                mlist.get(i).userName = shopsUser.userName;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 分页请求会员列表
     */
    private void getshopsUserInfoList() {
        // Asks for the page at firstResult, and each good page moves the offset on, so after two
        // pages firstResult is 2 × PAGESIZE. A null body, a result other than 100 or null data
        // leaves list and offset alone, so the next load-more asks for the same page again.
        shopsUserHttpHandler = hm.shopsUserInfoList(new HttpListener<BaseBean<List<ShopsUser>>>() {
            @Override
            public void success(BaseBean<List<ShopsUser>> baseBean) {
                if (baseBean == null) {
                    return;
                }
                if (100 == baseBean.result) {
                    if (baseBean.data == null)
                        return;
                    mlist.addAll(baseBean.data);
                    firstResult = firstResult + HttpManager.PAGESIZE;
                }
            }

            @Override
            public void finish() {
                // The message value 1 is never inspected; the UI work is left to UIHander.
                UIHander.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception ex, String errorMsg) {
            }
        }, Commons.SHOP.userId, Commons.SHOP.shopsId, firstResult, HttpManager.PAGESIZE);
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views. It ends both the pull-down and the load-more state whichever request finished. When
     * mlist is empty it shows rl_empty and loads the placeholder image with Picasso.
     */
    @SuppressLint("HandlerLeak")
    public Handler UIHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            if (mlist.size() <= 0) {
                rl_empty.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_iv);
            } else {
                rl_empty.setVisibility(View.GONE);
            }
        }
    };


    private void initView() {
        lv_listview = (ListView) findMyViewById(R.id.lv_listview);
        mypro = (ProgressBar) findMyViewById(R.id.mypro);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getApplicationContext(), true));
        mRefreshLayout.setDelegate(this);
        iv_iv = (ImageView) findMyViewById(R.id.iv_iv);
        rl_empty = (RelativeLayout) findMyViewById(R.id.rl_empty);
    }


    private void initListener() {
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into mlist, and the chosen member travels
                // to ShopsUserInfoActivity as a Serializable extra under the key ShopsUser.
                Intent mIntent = new Intent(ShopsUserListActivity.this, ShopsUserInfoActivity.class);
                mIntent.putExtra("ShopsUser", (Serializable) mlist.get(position));
                startActivity(mIntent);
                AnimationUtil.startAnimation(ShopsUserListActivity.this);
            }
        });
    }

    private void init() {
        // Paired with the unregister in onDestroy, so events reach this activity only while it
        // exists.
        EventBus.getDefault().register(this);
        adapter = new ShopsUserListAdapter(this, mlist);
        lv_listview.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != shopsUserHttpHandler) {
            shopsUserHttpHandler.cancel();
        }
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Restart from the first page. After a successful response firstResult is PAGESIZE, so the next
        // load-more asks for the second page.
        shopsUserHttpHandler = hm.shopsUserInfoList(new HttpListener<BaseBean<List<ShopsUser>>>() {
            @Override
            public void success(BaseBean<List<ShopsUser>> baseBean) {
                if (baseBean == null) {
                    return;
                }
                if (100 == baseBean.result) {
                    if (baseBean.data == null)
                        return;
                    // Clearing waits until a good page has arrived, so a failed refresh keeps the
                    // old members on screen.
                    mlist.clear();
                    mlist.addAll(baseBean.data);
                    firstResult = HttpManager.PAGESIZE;
                }
            }

            @Override
            public void finish() {
                UIHander.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception ex, String errorMsg) {
            }
        }, Commons.SHOP.userId, Commons.SHOP.shopsId, 0, HttpManager.PAGESIZE);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout arg0) {
        getshopsUserInfoList();
        // Returning true keeps the layout in its loading-more state until UIHander calls
        // endLoadingMore.
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout arg0) {
        refresh();
    }
}
