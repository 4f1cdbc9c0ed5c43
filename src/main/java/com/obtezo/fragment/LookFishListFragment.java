/*
 * Hosts a titled screen with three child fragments in a swipeable ViewPager and matching tabs. The
 * right title icon opens LookFishMineActivity through onClick. A MyLiveRoomInfo event whose isOpen
 * is set passes "openShareCamera" to the inherited goldValue.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtezo.activity.LookFishMineActivity;
import com.obtezo.activity.R;
import com.obtezo.basebean.MyLiveRoomInfo;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱鱼看看
 */
public class LookFishListFragment extends BaseV4Fragment {

    private View v;
    private TextView title_text;


    private List<BaseV4Fragment> fragmentList = new ArrayList<BaseV4Fragment>();
    /**
     * Tab titles, matched by index to fragmentList. A page added there needs a title here, or
     * getPageTitle reads past the end of the array.
     */
    private static final String[] CONTENT = {"最新", "人气", "其他"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.lookifishlist_activity, null);

        initTitle("爱鱼看看");
        initView();
        initListener();
        return v;
    }

    private void initTitle(String title) {
        title_text = (TextView) v.findViewById(R.id.title_text);
        title_text.setText(title);
        v.findViewById(R.id.title_img).setVisibility(View.GONE);
    }

    private void initView() {
        // Cleared first so that a recreated view does not add a second set of pages.
        fragmentList.clear();
        fragmentList.add(new LookFishLeftFragment());
        fragmentList.add(new LookFishCenterFragment());
        fragmentList.add(new LookFishRightFragment());

        // The child fragment manager keeps the pages nested inside this fragment.
        myAdapter myAdapter = new myAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        // A limit of 3 with three pages keeps all pages created while swiping, so each keeps its
        // loaded list.
        pager.setOffscreenPageLimit(fragmentList.size());
        pager.setAdapter(myAdapter);
        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabLayout);
        tabs.setupWithViewPager(pager);
    }

    private void initListener() {
        // this serves as the click listener through the inherited type, and onClick below
        // dispatches by view id.
        v.findViewById(R.id.title_img_right).setOnClickListener(this);
    }

    public void onEventMainThread(MyLiveRoomInfo po) {
        if (po != null && po.isOpen) {
            goldValue("openShareCamera");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_right:
                startActivity(new Intent(getActivity(), LookFishMineActivity.class));
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }


    /**
     * Serves the prebuilt fragments by position instead of creating new ones.
     */
    class myAdapter extends FragmentPagerAdapter {

        public myAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseV4Fragment getItem(int position) {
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
