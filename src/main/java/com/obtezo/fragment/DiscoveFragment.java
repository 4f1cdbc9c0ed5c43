/*
 * Builds the Explore tab: it inflates a layout, sets the title, and wires a set of tiles whose
 * clicks each open another screen with a transition animation. It also keeps a count badge in step
 * with incoming activity-count events. The badge view is looked up once in initView and then
 * updated by the two event handlers, which check it for null so an event arriving before the view
 * exists is ignored. On creation it also starts a background download of the current user's image
 * from the server.
 */
package com.obtezo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.activity.FishDoctorActivity;
import com.obtezo.activity.FishGoodsListActivity;
import com.obtezo.activity.GoldExchangeActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.ShopActivity;
import com.obtezo.activity.ShopInfoListActivity;
import com.obtezo.activity.UserActivitiesListActivity;
import com.obtezo.basebean.UserActivitiesCount;
import com.obtezo.basebean.UserActivitiesFinish;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.view.SuperTextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fragment that serves as the click listener for every tile registered in initListener.
 */
public class DiscoveFragment extends BaseV4Fragment {
    private View rootView;
    private TextView title_text;
    private SuperTextView supertv_userActivities_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(this.getClass().getName() + "----------------onCreateView");
        // All later lookups go through rootView, so inflation must come before initTitle, initView
        // and initListener.
        rootView = inflater.inflate(R.layout.discove_fragment, null);
        initTitle("探索");
        initView();
        initListener();
        init();
        updateUmengHeadImage();
        return rootView;
    }

    /**
     * Joins the server's head-image base with the user's image path and hands the result to
     * MyTask. Any exception while building the URL, such as one from Commons.USER, is dropped so
     * view creation carries on.
     */
    private void updateUmengHeadImage() {
        try {
            new MyTask().execute(HttpManager.HEAD_URL + Commons.USER.getUserImg());
        } catch (Exception e) {

        }
    }

    /**
     * Fetches one image off the main thread: the first argument is the full URL and the result is
     * the decoded Bitmap.
     */
    private class MyTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... arg0) {
            Bitmap bitmap = null;
            try {
                String serverUrl = arg0[0];
                URL url = new URL(serverUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }
    }

    private void initView() {
        supertv_userActivities_num = (SuperTextView) rootView.findViewById(R.id.supertv_userActivities_num);
    }

    private void initTitle(String title) {
        title_text = (TextView) rootView.findViewById(R.id.title_text);
        // The title bar's image is hidden, so only the text shows.
        rootView.findViewById(R.id.title_img).setVisibility(View.GONE);
        title_text.setText(title);
    }

    /**
     * Shows the badge only for positive counts and caps its text: 42 shows "42", 1500 shows
     * "999+", and 0 or a negative count hides the badge.
     */
    public void onEventMainThread(UserActivitiesCount event) {
        if (supertv_userActivities_num != null) {
            if (event.num > 0) {
                String s = "";
                if (event.num > 999) {
                    s = "999+";
                } else {
                    s = event.num + "";
                }
                supertv_userActivities_num.setText(s);
                supertv_userActivities_num.setVisibility(View.VISIBLE);
            } else {
                supertv_userActivities_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A finish event always hides the badge, whatever count was last shown.
     */
    public void onEventMainThread(UserActivitiesFinish event) {
        if (supertv_userActivities_num != null) {
            supertv_userActivities_num.setVisibility(View.GONE);
        }
    }


    private void initListener() {
        rootView.findViewById(R.id.rl_lookat).setOnClickListener(this);
        rootView.findViewById(R.id.rl_umeng).setOnClickListener(this);
        rootView.findViewById(R.id.rl_gold).setOnClickListener(this);
        rootView.findViewById(R.id.rl_puzzle).setOnClickListener(this);
        rootView.findViewById(R.id.rl_businesses).setOnClickListener(this);
        rootView.findViewById(R.id.rl_fishdoctor).setOnClickListener(this);
        rootView.findViewById(R.id.rl_goodslist).setOnClickListener(this);
        rootView.findViewById(R.id.rl_gold).setOnClickListener(this);
        rootView.findViewById(R.id.rl_userActivities).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.rl_gold:
                it.setClass(getActivity(), GoldExchangeActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_fishdoctor:
                it.setClass(getActivity(), FishDoctorActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_lookat:
                it.setClass(getActivity(), ShopInfoListActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_businesses:
                it.setClass(getActivity(), ShopActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_goodslist:
                it.setClass(getActivity(), FishGoodsListActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_umeng:
                // The dialog is built from the clicked view's context rather than from
                // getActivity().
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("温馨提示");
                builder.setMessage("由于服务商问题，暂时不可用");
                builder.setPositiveButton("确定", null);
                builder.show();
                break;
            case R.id.rl_userActivities:
                it.setClass(getActivity(), UserActivitiesListActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }

    private void init() {

    }
}
