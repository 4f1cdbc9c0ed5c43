/*
 * Lists information articles in a pull-to-refresh list, with an ad banner as the list header.
 * Articles are fetched in pages by the offset firstResult: load-more appends a page, while
 * pull-to-refresh asks for offset 0 and replaces the list. Both requests end in UIHander, which
 * stops the refresh and load-more indicators and chooses between the empty hint and the error text
 * using `request` and the list size. Ads are fetched once into adInfosList, and adInfosHandler
 * then fills the banner. Tapping a row opens the article in a web view and raises its click count
 * locally and on the server.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtezo.R;
import com.obtezo.adapter.InformationsListAdapter;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Information;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lv_listview;
    private InformationsListAdapter adapter;
    private View ll_head;
    private BGARefreshLayout mRefreshLayout;
    private RollPagerView rollViewPager;
    private TextView tv_hint, tv_erreo;
    /**
     * Handles kept so onDestroy can cancel the requests. `informations` is overwritten by each
     * refresh or load-more, so only the latest article request is cancelled.
     */
    private HttpHandler adInfos, informations;
    private HttpManager hm = HttpManager.getInstance();
    private List<AdInfos> adInfosList = new ArrayList<>();
    /**
     * Offset of the next page to request. It advances by PAGESIZE as soon as a request is issued,
     * and a failed load-more moves it back.
     */
    private int firstResult = 0;
    /**
     * True after any non-null response, whatever its result code; false after an error. UIHander
     * reads it to choose between the empty hint and the error text.
     */
    private boolean request = true;
    private ProgressBar mypro;

    private List<Information> mlist = new ArrayList<>();

    /**
     * msg.what is ignored. Both indicators are ended because the handler cannot tell which one
     * started. With `request` true and an empty list the hint shows; with `request` false and an
     * empty list the error text shows; with any items both are hidden.
     */
    public Handler UIHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mypro.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            if (request) {
                tv_erreo.setVisibility(View.GONE);
                if (mlist.size() <= 0) {
                    tv_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
            } else {
                if (mlist.size() <= 0) {
                    tv_erreo.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else {
                    tv_erreo.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfolist_activity);
        initTitle("资讯");
        initView();
        initListener();
        // The adapter must exist before the first request, because UIHander calls
        // notifyDataSetChanged on it.
        init();
        initRollViewPager();
        getInformations();
        adInfos();
    }

    private void init() {
        adapter = new InformationsListAdapter(this, mlist);
        lv_listview.setAdapter(adapter);
    }

    private void getInformations() {
        try {
            // Items are added only when result is 100, but `request` becomes true for any non-null
            // reply. Worked case: with firstResult 10, the call asks for offset 10 and the line
            // below moves it to 20; an error subtracts PAGESIZE, bringing it back to 10.
            informations = hm.informations(new HttpListener<BaseBean<List<Information>>>() {
                @Override
                public void success(BaseBean<List<Information>> s) {
                    if (s != null) {
                        if ((100 == s.result) && s.data != null) {
                            mlist.addAll(s.data);
                        }
                        request = true;
                    }
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(1);
                }

                @Override
                public void error(Exception e, String strMsg) {
                    request = false;
                    firstResult -= HttpManager.PAGESIZE;
                }
            }, Commons.USER.getUserId(), firstResult, HttpManager.PAGESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With PAGESIZE 10, the calls fetch offsets 0, 10, 20…; a failed page is asked for again.
        firstResult += HttpManager.PAGESIZE;
    }

    private void adInfos() {
        // finish posts to adInfosHandler whatever the outcome, so the banner is set up even after
        // an error, using the default image when no ads arrived.
        adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {
            @Override
            public void success(BaseBean<List<AdInfos>> s) {
                if (s != null) {
                    if ((100 == s.result) && s.data != null) {
                        adInfosList.addAll(s.data);
                    }
                }
            }

            @Override
            public void finish() {
                adInfosHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(Exception e, String strMsg) {
            }
        },2);
    }

    private void initView() {
        lv_listview = (ListView) findMyViewById(R.id.lv_listview);
        tv_hint = (TextView) findMyViewById(R.id.tv_hint);
        tv_erreo = (TextView) findMyViewById(R.id.tv_erreo);
        mypro = (ProgressBar) findMyViewById(R.id.mypro);
        // The inflated header takes list position 0, which is why row clicks subtract one.
        ll_head = View.inflate(this, R.layout.head_viewpager_ad, null);
        lv_listview.addHeaderView(ll_head);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getApplicationContext(), true));
        mRefreshLayout.setDelegate(this);
    }

    private void initRollViewPager() {
        rollViewPager = (RollPagerView) ll_head.findViewById(R.id.rollViewPager);
        rollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner position indexes adInfosList. The size check stops a lookup while the
                // default single-image adapter is shown, and ads without a link do nothing.
                if (adInfosList.size() > 0 && !TextUtils.isEmpty(adInfosList.get(position).adLink)) {
                    Intent intent = new Intent(InformationListActivity.this, WebViewMessageActivity.class);
                    intent.putExtra("webviewtitle", "详情");
                    intent.putExtra("url", adInfosList.get(position).adLink);
                    startActivity(intent);
                    AnimationUtil.startAnimation(InformationListActivity.this);
                }
            }
        });

    }

    private void initListener() {
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部
                position -= 1;
                // A tap on the header becomes -1 and is ignored.
                if (position >= 0) {
                    Intent intent = new Intent();
                    intent.setClass(InformationListActivity.this, WebViewMessageActivity.class);
                    intent.putExtra("webviewtitle", mlist.get(position).title);
                    intent.putExtra("url", mlist.get(position).link);
                    intent.putExtra("InformationId", (Serializable) mlist.get(position));
                    intent.putExtra("intent", true);
                    startActivity(intent);
                    AnimationUtil.startAnimation(InformationListActivity.this);
                    // The count is raised locally before the server call, and the server's reply
                    // is ignored. onResume's notifyDataSetChanged shows the new count when the
                    // user returns from the web view.
                    mlist.get(position).clickNum += 1;
                    hm.additionClickNum(new HttpListener<BaseBean<Information>>() {
                        @Override
                        public void success(BaseBean<Information> s) {

                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void error(Exception e, String strMsg) {

                        }
                    }, mlist.get(position).infoId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adInfos != null) {
            adInfos.cancel();
        }
        if (informations != null) {
            informations.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return so that locally changed click counts appear.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    private void refresh() {
        // Starts again from the first page. The old items are replaced only when the new page
        // arrives with result 100; otherwise they stay, and so does the offset. After a new first
        // page the offset is PAGESIZE, so the next load-more asks for the second page.
        try {
            // Unlike load-more, an error here leaves firstResult untouched, because this request
            // never advanced it. finish sends 0, which UIHander ignores like any other value.
            informations = hm.informations(new HttpListener<BaseBean<List<Information>>>() {
                @Override
                public void success(BaseBean<List<Information>> s) {
                    if (s != null) {
                        if ((100 == s.result) && s.data != null) {
                            mlist.clear();
                            mlist.addAll(s.data);
                            firstResult = HttpManager.PAGESIZE;
                        }
                        request = true;
                    }
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(0);
                }

                @Override
                public void error(Exception e, String strMsg) {
                    request = false;
                }
            }, Commons.USER.getUserId(), 0, HttpManager.PAGESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Every load-more pull issues a request at the current offset. Returning true keeps the
        // load-more footer active until UIHander calls endLoadingMore.
        getInformations();
        return true;
    }

    /**
     * Sets a hint view using R.color.YDffffff for both dot states. Only when there are two or more
     * ads is it replaced by the hintview/hintview_tow pair. An empty list falls back to the
     * banner_infomation drawable.
     */
    Handler adInfosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rollViewPager.setHintView(new ColorPointHintView(InformationListActivity.this, getResources().getColor(R.color.YDffffff), getResources().getColor(R.color.YDffffff)));
            if (adInfosList.size() <= 0) {
                rollViewPager.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_infomation));
            } else {
                if (adInfosList.size() > 1) {
                    rollViewPager.setHintView(new ColorPointHintView(InformationListActivity.this, getResources().getColor(R.color.hintview), getResources().getColor(R.color.hintview_tow)));
                }
                rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
            }
        }
    };
}
