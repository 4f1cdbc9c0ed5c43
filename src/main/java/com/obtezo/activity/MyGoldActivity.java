/*
 * Shows the user's gold balance in a banner above a two-tab pager of record fragments, one for
 * gold received and one for gold spent. initView fills fragmentList and connects the pager to the
 * TabLayout. myAdapter serves the pages by position, taking its titles from CONTENT at the same
 * index. The balance text is built from a colored label followed by Commons.USERASSET.goldValue.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtezo.R;
import com.obtezo.baseclass.BaseFragmentActivity;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.fragment.GoldExpendRecordFragment;
import com.obtezo.fragment.GoldGetRecordFragment;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.view.TextSpan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的金币界面
 */
public class MyGoldActivity extends BaseFragmentActivity {
    /**
     * The tab titles are read by position in getPageTitle, so their order and count must match
     * fragmentList.
     */
    private static final String[] CONTENT = new String[]{"获取记录","支出记录"};
    private List<BaseV4Fragment> fragmentList = new ArrayList<>();
    private ImageView iv_bg;
    private TextView tv_gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygold_activity);
        initTitle("我的金币");
        initView();
    }

    private void initView() {
        // Clearing first keeps the list at exactly two pages if initView runs again.
        fragmentList.clear();
        fragmentList.add(new GoldGetRecordFragment());
        fragmentList.add(new GoldExpendRecordFragment());
        myAdapter adatper = new myAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adatper);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab labels come from the adapter's getPageTitle once the TabLayout is linked to the
        // pager.
        tabLayout.setupWithViewPager(pager);
        iv_bg = (ImageView) findMyViewById(R.id.iv_bg);//banner的背景图片
        tv_gold = (TextView) findMyViewById(R.id.tv_gold);//金币数量
        Picasso.with(getApplicationContext()).load(R.drawable.icon_mygold_banner).into(iv_bg);
        findViewById(R.id.title_img_right).setVisibility(View.GONE);//隐藏标题栏右侧按钮

        try {
            TextSpan userNickNameSpan = new TextSpan(this.getApplicationContext(), R.color.F5CC21);
            SpannableString goldname = new SpannableString("金币");
            // The span covers indexes 0 to 2, which is both characters of the label, so the whole
            // label takes the TextSpan color.
            goldname.setSpan(userNickNameSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv_gold.append(goldname);
            // The balance follows the label after two spaces.
            tv_gold.append("  "+Commons.USERASSET.goldValue);
        } catch (Exception e) {
            // Any exception while building the text is printed and ignored, so tv_gold keeps
            // whatever had already been appended.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the screen finishes and then plays the exit
        // animation.
        finish();
        AnimationUtil.finishAnimation(this);
    }
    class myAdapter extends FragmentPagerAdapter {


        public myAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the fragment instance stored in fragmentList at this position; no new
            // fragment is created here.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // This indexes CONTENT, so a position past its two entries would throw.
            return CONTENT[position];
        }

    }

}
