/*
 * Shows the user's care-camera list. getData fetches it through HttpManager.lookList for
 * Commons.USER, refills the list that LookCameraAdapter wraps, and posts the result code to
 * UIHander. UIHander then chooses between showing the list, an empty view or a reload view, and
 * tapping either hint text reruns getData. A LookCamera posted on EventBus opens
 * LookAtMonitorActivity for that camera.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtezo.adapter.LookCameraAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Chat;
import com.obtezo.basebean.LookCamera;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LookAtListActivity extends BaseActivity {
    private HttpManager hm = HttpManager.getInstance();
    private ListView lv_listview;
    private ProgressBar mypro;
    private RelativeLayout rl_empty, rl_reload;
    private ImageView iv_iv1, iv_iv2;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<LookCamera> list = new ArrayList<>();
    private LookCameraAdapter lookCameraAdapter;
    /**
     * Handle of the latest request, kept so onDestroy can cancel it; each getData overwrites it.
     */
    private HttpHandler lookList;
    private List<LookCamera> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookatlist_activity);
        initTitle("看护管理");
        initView();
        initListener();
        getData();

        EventBus.getDefault().register(this);
    }

    private void getData() {
        // Shows the spinner and hides both placeholders while the request runs.
        mypro.setVisibility(View.VISIBLE);
        rl_empty.setVisibility(View.GONE);
        rl_reload.setVisibility(View.GONE);
        try {
            lookList = hm.lookList(new HttpListener<BaseBean<List<LookCamera>>>() {
                // Per-request code: success stores the server's code, error stores -101, and
                // finish posts whichever was set.
                private int result;

                @Override
                public void success(BaseBean<List<LookCamera>> t) {
                    // Clearing first means a reload replaces the rows instead of appending
                    // duplicates.
                    list.clear();
                    data = t.data;
                    result = t.result;
                    list.addAll(data);
                }

                @Override
                public void error(Exception error, String msg) {
                    result = -101;
                    ToastUtil.show(LookAtListActivity.this, "请检查网络连接");
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(result);
                }
            }, Commons.USER.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        lv_listview = findMyViewById(R.id.lv_listview);
        mypro = findMyViewById(R.id.mypro);
        rl_empty = findMyViewById(R.id.rl_empty);
        rl_reload = findMyViewById(R.id.rl_reload);
        iv_iv1 = findMyViewById(R.id.iv_iv1);
        iv_iv2 = findMyViewById(R.id.iv_iv2);

        Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_iv1);
        Picasso.with(getApplicationContext()).load(R.drawable.lookat_empty).into(iv_iv2);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The adapter receives the screen width in pixels for its item layout.
        int width = metric.widthPixels; // 屏幕宽度（像素）
        lookCameraAdapter = new LookCameraAdapter(LookAtListActivity.this, list, width);
        lv_listview.setAdapter(lookCameraAdapter);
    }

    private void initListener() {
        //重新加载
        findViewById(R.id.tv_hint1).setOnClickListener(this);
        findViewById(R.id.tv_hint2).setOnClickListener(this);
    }

    /**
     * Any code other than -101 is treated as loaded, even a non-success code. The empty view is
     * then chosen from the adapter's count after the refresh, so 0 rows shows rl_empty.
     */
    public Handler UIHander = new Handler() {
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            if (msg.what == -101) {// 网络异常
                rl_reload.setVisibility(View.VISIBLE);
                rl_empty.setVisibility(View.GONE);
                lv_listview.setVisibility(View.GONE);
            } else {
                rl_reload.setVisibility(View.GONE);
                if (lookCameraAdapter != null) {
                    lookCameraAdapter.notifyDataSetChanged();
                    if (lookCameraAdapter.getCount() <= 0) {
                        rl_empty.setVisibility(View.VISIBLE);
                        lv_listview.setVisibility(View.GONE);
                    } else {
                        rl_empty.setVisibility(View.GONE);
                        lv_listview.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight so its listener does not post to this activity after
        // it is gone.
        if (lookList != null) {
            lookList.cancel();
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //进入直播页面
    public void onEventMainThread(LookCamera c) {
        // Passes the tapped camera to the live-view screen under the key "lookCamera".
        Intent intent = new Intent(this, LookAtMonitorActivity.class);
        intent.putExtra("lookCamera", c);
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    public void onEventMainThread(Chat c) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both hint texts share one action: rerun the fetch.
            case R.id.tv_hint1:// 重新加载
            case R.id.tv_hint2:// 重新加载
                getData();
                break;
        }
    }

}
