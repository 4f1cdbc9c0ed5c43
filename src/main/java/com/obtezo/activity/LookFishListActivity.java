/*
 * Shows three list fragments in a swipeable pager whose tabs are titled from CONTENT, with a title
 * bar that can go back or open LookFishMineActivity. onCreate builds the pager first, then wires
 * the right title button to onClick, then registers with EventBus and reads the intent flag that
 * says whether the screen was opened from the monitor screen. That flag decides whether leaving
 * through the back key or the title back image first starts MonitorActivity. Live room events
 * reporting an open room call goldValue("openShareCamera"), and the EventBus registration is
 * dropped in onDestroy.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtezo.basebean.MyLiveRoomInfo;
import com.obtezo.baseclass.BaseFragmentActivity;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.fragment.LookFishCenterFragment;
import com.obtezo.fragment.LookFishLeftFragment;
import com.obtezo.fragment.LookFishRightFragment;
import com.obtezo.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 看鱼
 **/
public class LookFishListActivity extends BaseFragmentActivity {
    /**
     * Tab titles by page index; getPageTitle reads this array directly, so it needs one entry per
     * fragment in fragmentList.
     */
    private static final String[] CONTENT = new String[]{"最新", "人气", "推荐"};
    /**
     * Set once in init from the intent extra of the same key, defaulting to false when the extra
     * is absent.
     */
    private boolean mMonitorActivity=false;//是否从监控界面跳转至此
    private List<BaseV4Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookifishlist_activity);
        initTitle("爱鱼看看");
        initView();
        initListener();
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        fragmentList = new ArrayList<BaseV4Fragment>();
        LookFishLeftFragment _1Fragment = new LookFishLeftFragment();
        LookFishCenterFragment _2Fragment = new LookFishCenterFragment();
        LookFishRightFragment _3Fragment = new LookFishRightFragment();
        fragmentList.clear();
        fragmentList.add(_1Fragment);
        fragmentList.add(_2Fragment);
        fragmentList.add(_3Fragment);
        myAdapter adapter = new myAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Builds the tabs from the adapter's page titles, so the adapter must be set on the pager
        // before this call.
        mTabLayout.setupWithViewPager(viewPager);
    }

    private void initListener() {
        findViewById(R.id.title_img_right).setOnClickListener(this);
    }

    private void init() {
        // Paired with the unregister in onDestroy; events then reach onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);
        mMonitorActivity=getIntent().getBooleanExtra("mMonitorActivity",false);
    }

    /**
     * Ignores null events and rooms whose isOpen is false.
     */
    public void onEventMainThread(MyLiveRoomInfo info) {
        if (info!=null){
            if (info.isOpen){
                goldValue("openShareCamera");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the monitor screen before finishing this one, then applies the exit animation.
        if (mMonitorActivity){
            startActivity(MonitorActivity.class);
        }
        finish();
        AnimationUtil.finishAnimation(LookFishListActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img:
                if (mMonitorActivity){
                    startActivity(MonitorActivity.class);
                }
                finish();
                AnimationUtil.finishAnimation(LookFishListActivity.this);
                break;
            case R.id.title_img_right:
                startActivity(LookFishMineActivity.class);
                AnimationUtil.startAnimation(LookFishListActivity.this);
                break;
        }
    }

    class myAdapter extends FragmentPagerAdapter {

        public myAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initView rather than building a new fragment for
            // each call.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position];
        }
    }

}
