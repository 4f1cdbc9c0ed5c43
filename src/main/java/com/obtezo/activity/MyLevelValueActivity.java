/*
 * Shows the user's level: grade number, name and badge, progress toward the next grade, and lists
 * of grades and grade rules. onCreate first fills the screen from data cached in Commons (GRADES,
 * GRADERULES, USERASSET). It then requests fresh grade data. The request's callbacks store that
 * data back into Commons and post a message to gradeRuleInfoHandler, which redraws the lists and
 * progress.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.adapter.LevelListAdapter;
import com.obtezo.adapter.LevelRuleAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GradeRuleInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.MyListView;
import com.obtezo.view.ScrollDisabledSeekBar;
import com.obtezo.view.TextSpan;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

public class MyLevelValueActivity extends BaseActivity {
	private ScrollDisabledSeekBar seekbar;
	private ProgressBar myPro;
	private MyListView lv_levelList;
	private MyListView lv_levelRule;
	private ImageView iv_lever;
	private TextView tv_levelCode;
	private TextView tv_levelName;
	private TextView tv_levelCode_left;
	private TextView tv_levelCode_right;
	private TextView tv_levelInfo;
	
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Handle of the running grade request, kept so onDestroy can cancel it; it stays null if
	 * starting the request threw.
	 */
	private HttpHandler gradeRuleInfo;
	
	private LevelListAdapter levelListAdapter;
	private LevelRuleAdapter levelRuleAdapter;
	
	/**
	 * Parts of the distance-to-next-level line: nextLevelText, then the coloured remaining value,
	 * then expText; maxGrade replaces the whole line at the top grade.
	 */
	private String nextLevelText="离下一级还差";
	private String expText="经验值";
	private String maxGrade="等级已达到上限";
	
	/**
	 * Views must be bound before init and setData write to them, and init draws the cached lists
	 * before the request can replace them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylevelvalue_activity);
		initTitle("我的等级");
		initView();
		initListener();
		init();
		gradeRuleInfo();
		setData();
	}
	
	private void setData(){
		// The right label is always one above the current grade: grade 3 shows LV3 on the left and
		// LV4 on the right.
		tv_levelCode.setText("LV"+Commons.USERASSET.gradeNum+"");
		tv_levelName.setText(Commons.USERASSET.gradeName);
		tv_levelCode_left.setText("LV"+Commons.USERASSET.gradeNum+"");
		tv_levelCode_right.setText("LV"+(Commons.USERASSET.gradeNum+1)+"");
		
		// Grades 1 to 7 pick the matching badge; any other number, such as 0 or 8, falls back to
		// the level-1 badge.
		switch (Commons.USERASSET.gradeNum) {
		case 1:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_1).into(iv_lever);
			break;
		case 2:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_2).into(iv_lever);
			break;
		case 3:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_3).into(iv_lever);
			break;
		case 4:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_4).into(iv_lever);
			break;
		case 5:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_5).into(iv_lever);
			break;
		case 6:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_6).into(iv_lever);
			break;
		case 7:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_7).into(iv_lever);
			break;
		default:
			Picasso.with(getApplicationContext()).load(R.drawable.lever_headimg_1).into(iv_lever);
			break;
		}
	}
	
	/**
	 * Draws from cached lists if they exist; gradeRuleInfoHandler repeats the same steps once
	 * fresh data arrives.
	 */
	private void init(){
		if(Commons.GRADES!=null){
			levelListAdapter = new LevelListAdapter(getApplicationContext(), Commons.GRADES);
			lv_levelList.setAdapter(levelListAdapter);
		
			for(int i=0;i<Commons.GRADES.size();i++){
				// If no entry matches the user's grade, the info line and the progress bar are
				// left untouched.
				if(Commons.USERASSET.gradeNum == Commons.GRADES.get(i).gradeNum){
					// Remaining experience is that grade's maxValue minus the user's gradeValue.
					// Example: maxValue 400 and gradeValue 150 give "250", coloured over its full
					// length by TextSpan.
					String a = (Commons.GRADES.get(i).maxValue - Commons.USERASSET.gradeValue)+"";
					SpannableString string = new SpannableString(a);
					TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.color_FFC149);
					string.setSpan(textSpan, 0,a.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					tv_levelInfo.setText(nextLevelText);
					tv_levelInfo.append(string);
					tv_levelInfo.append(expText);
					// At grade 7 or above the line is replaced by maxGrade, but the progress bar
					// is still set below.
					if(Commons.USERASSET.gradeNum>=7){//7是最高等级
						tv_levelInfo.setText(maxGrade);
					}
					
					int max = Commons.GRADES.get(i).maxValue;
					int pro = Commons.USERASSET.gradeValue;
					// Percent of the grade's maxValue, truncated by the int cast: 150 of 400 gives
					// 37.5, set as 37 on the bar whose max initView fixed at 100.
					int progress = (int)(((float)pro/max)*100);
					seekbar.setProgress(progress);
					break;
				}
			}
		}
		if(Commons.GRADERULES!=null){
			levelRuleAdapter = new LevelRuleAdapter(getApplicationContext(), Commons.GRADERULES);
			lv_levelRule.setAdapter(levelRuleAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gradeRuleInfo != null) {
			gradeRuleInfo.cancel();
		}
	}
	
	private void initView(){
		seekbar = (ScrollDisabledSeekBar)findMyViewById(R.id.seekbar);
		seekbar.setMax(100);
		myPro = (ProgressBar) findMyViewById(R.id.myPro);
		lv_levelList = (MyListView) findMyViewById(R.id.lv_levelList);
		lv_levelRule = (MyListView) findMyViewById(R.id.lv_levelRule);
		iv_lever = (ImageView) findMyViewById(R.id.iv_lever);
		tv_levelCode = (TextView) findMyViewById(R.id.tv_levelCode);
		tv_levelName = (TextView) findMyViewById(R.id.tv_levelName);
		tv_levelCode_left = (TextView) findMyViewById(R.id.tv_levelCode_left);
		tv_levelCode_right = (TextView) findMyViewById(R.id.tv_levelCode_right);
		tv_levelInfo = (TextView) findMyViewById(R.id.tv_levelInfo);
	}
	
	
	/**
	 * Sends the current user's id. An exception while starting the request is only printed, which
	 * leaves gradeRuleInfo null and the spinner myPro visible.
	 */
	private void gradeRuleInfo(){
		try {
			gradeRuleInfo = hm.gradeRuleInfo(new HttpListener<BaseBean<GradeRuleInfo>>() {
				// Set by success or error and posted by finish as the message's what;
				// handleMessage never reads it.
				int result;
				@Override
				public void success(BaseBean<GradeRuleInfo> t) {
					result = t.result;
					// Only result 100 replaces the cached lists; other codes keep what Commons
					// already held. If data is null, the assignment throws and is swallowed, with
					// the same effect.
					if(t.result==100){
						try {
							Commons.GRADES = t.data.grades;
							Commons.GRADERULES = t.data.gradeRules;
						} catch (Exception e) {
						}
					}
				}
				
				@Override
				public void error(Exception e, String error) {
					result = -101;
				}
				
				@Override
				public void finish() {
					gradeRuleInfoHandler.sendEmptyMessage(result);
				}
			},Commons.USER.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created as the activity is built, so it handles messages on that thread's looper and may
	 * touch views. It hides the spinner, then refreshes both lists and the progress line from
	 * Commons.
	 */
	Handler gradeRuleInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			myPro.setVisibility(View.GONE);
			if(Commons.GRADES!=null){
				// Reuses the adapter made in init when the cache existed; otherwise it creates
				// one, so the list is populated even on a first load.
				if(levelListAdapter!=null){
					levelListAdapter.notifyDataSetChanged();
				}else{
					levelListAdapter = new LevelListAdapter(getApplicationContext(), Commons.GRADES);
					lv_levelList.setAdapter(levelListAdapter);
				}
				for(int i=0;i<Commons.GRADES.size();i++){
					if(Commons.USERASSET.gradeNum == Commons.GRADES.get(i).gradeNum){
						String a = (Commons.GRADES.get(i).maxValue - Commons.USERASSET.gradeValue)+"";
						SpannableString string = new SpannableString(a);
						TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.color_FFC149);
						string.setSpan(textSpan, 0,a.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						tv_levelInfo.setText(nextLevelText);
						tv_levelInfo.append(string);
						tv_levelInfo.append(expText);
						if(Commons.USERASSET.gradeNum>=7){//7是最高等级
							tv_levelInfo.setText(maxGrade);
						}
						
						int max = Commons.GRADES.get(i).maxValue;
						int pro = Commons.USERASSET.gradeValue;
						int progress = (int)(((float)pro/max)*100);
						seekbar.setProgress(progress);
						break;
					}
				}
			}else{
				// The toast appears whenever no grade list exists after the request, whatever
				// result code came back.
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
			}
			if(Commons.GRADERULES!=null){
				if(levelRuleAdapter!=null){
					levelRuleAdapter.notifyDataSetChanged();
				}else{
					levelRuleAdapter = new LevelRuleAdapter(getApplicationContext(), Commons.GRADERULES);
					lv_levelRule.setAdapter(levelRuleAdapter);
				}
			}
		}
	};
	
	private void initListener(){
	}
}
