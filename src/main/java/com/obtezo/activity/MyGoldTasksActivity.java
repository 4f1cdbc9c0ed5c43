/*
 * Shows which gold-coin tasks the user has finished, and how many in each of two groups are done,
 * using the task list cached in Commons.GOLDTASKS. onCreate inflates the layout and runs initView,
 * which binds every row; init must run after it because it reads those fields. init walks the
 * cached list. For each recognised ruleType whose isFinish is "1", it hides the task row and shows
 * its finished row. It then derives both progress labels only from which finished rows end up
 * visible, and makes no request of its own.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.Commons;

public class MyGoldTasksActivity extends BaseActivity {
	/**
	 * Rows for each task in its not-yet-done state; init hides a row when the matching task is
	 * reported finished.
	 */
	private TextView tv_everyDaySignin;
	private TextView tv_readInformation;
	private TextView tv_openGoodsLink;
	private TextView tv_roomLeaveMsg;
	private TextView tv_obtezoCommunity;
	private TextView tv_shareCameraPicture;
	private TextView tv_shareLookReport;
	private TextView tv_rename;
	private TextView tv_uploadHeadImg;
	private TextView tv_openShareCamera;
	private TextView tv_choiceLookShops;
	private TextView tv_obtezoDoctor;
	private TextView tv_shareObtezoApp;
	
	/**
	 * Finished-state counterparts of the rows above; their visibility after the loop in init is
	 * the only input to the two progress counts.
	 */
	private TextView tv_everyDaySignin_finish;
	private TextView tv_readInformation_finish;
	private TextView tv_openGoodsLink_finish;
	private TextView tv_roomLeaveMsg_finish;
	private TextView tv_obtezoCommunity_finish;
	private TextView tv_shareCameraPicture_finish;
	private TextView tv_shareLookReport_finish;
	private TextView tv_rename_finish;
	private TextView tv_uploadHeadImg_finish;
	private TextView tv_openShareCamera_finish;
	private TextView tv_choiceLookShops_finish;
	private TextView tv_obtezoDoctor_finish;
	private TextView tv_shareObtezoApp_finish;
	
	/**
	 * Shows the coin reward for the daily sign-in; it is set only when that task is finished.
	 */
	private TextView tv_everyDaySignin_gold;
	/**
	 * Holds the "done/total" label for the group counted first in init.
	 */
	private TextView tv_everyDay;
	/**
	 * Holds the "done/total" label for the second group counted in init.
	 */
	private TextView tv_task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldtask_activity);
		initTitle("我的任务");
		initView();
		init();
	}
	
	
	/**
	 * Every row, finished row and label must be bound here before init runs, since init
	 * dereferences each of them without a null check.
	 */
	private void initView(){
		 tv_everyDaySignin = (TextView) findMyViewById(R.id.tv_everyDaySignin);
		 tv_readInformation = (TextView) findMyViewById(R.id.tv_readInformation);
		 tv_openGoodsLink = (TextView) findMyViewById(R.id.tv_openGoodsLink);
		 tv_roomLeaveMsg = (TextView) findMyViewById(R.id.tv_roomLeaveMsg);
		 tv_obtezoCommunity = (TextView) findMyViewById(R.id.tv_obtezoCommunity);
		 tv_shareCameraPicture = (TextView) findMyViewById(R.id.tv_shareCameraPicture);
		 tv_shareLookReport = (TextView) findMyViewById(R.id.tv_shareLookReport);
		 tv_rename = (TextView) findMyViewById(R.id.tv_rename);
		 tv_uploadHeadImg = (TextView) findMyViewById(R.id.tv_uploadHeadImg);
		 tv_openShareCamera = (TextView) findMyViewById(R.id.tv_openShareCamera);
		 tv_choiceLookShops = (TextView) findMyViewById(R.id.tv_choiceLookShops);
		 tv_obtezoDoctor = (TextView) findMyViewById(R.id.tv_obtezoDoctor);
		 tv_everyDaySignin_finish = (TextView) findMyViewById(R.id.tv_everyDaySignin_finish);
		 tv_readInformation_finish = (TextView) findMyViewById(R.id.tv_readInformation_finish);
		 tv_openGoodsLink_finish = (TextView) findMyViewById(R.id.tv_openGoodsLink_finish);
		 tv_roomLeaveMsg_finish = (TextView) findMyViewById(R.id.tv_roomLeaveMsg_finish);
		 tv_obtezoCommunity_finish = (TextView) findMyViewById(R.id.tv_obtezoCommunity_finish);
		 tv_shareCameraPicture_finish = (TextView) findMyViewById(R.id.tv_shareCameraPicture_finish);
		 tv_shareLookReport_finish = (TextView) findMyViewById(R.id.tv_shareLookReport_finish);
		 tv_rename_finish = (TextView) findMyViewById(R.id.tv_rename_finish);
		 tv_uploadHeadImg_finish = (TextView) findMyViewById(R.id.tv_uploadHeadImg_finish);
		 tv_openShareCamera_finish = (TextView) findMyViewById(R.id.tv_openShareCamera_finish);
		 tv_choiceLookShops_finish = (TextView) findMyViewById(R.id.tv_choiceLookShops_finish);
		 tv_obtezoDoctor_finish = (TextView) findMyViewById(R.id.tv_obtezoDoctor_finish);
		 tv_everyDay = (TextView) findMyViewById(R.id.tv_everyDay);
		 tv_task = (TextView) findMyViewById(R.id.tv_task);
		 tv_everyDaySignin_gold = (TextView) findMyViewById(R.id.tv_everyDaySignin_gold);
		 tv_shareObtezoApp = (TextView) findMyViewById(R.id.tv_shareObtezoApp);
		 tv_shareObtezoApp_finish = (TextView) findMyViewById(R.id.tv_shareObtezoApp_finish);
	}

	/**
	 * Marks finished tasks, then fills tv_everyDay and tv_task. A null list skips the marking, so
	 * the counts then depend only on the visibility the layout gives the finished rows.
	 */
	private void init(){
		int everyDay = 0;
		int task = 0;
		if(Commons.GOLDTASKS!=null){
			// Entries whose ruleType matches none of the branches are ignored. Repeated entries
			// for one ruleType are harmless: a finished entry flips the row, a later unfinished
			// one never flips it back, and each row is still counted once below.
			for(int i=0;i<Commons.GOLDTASKS.size();i++){
				if("everyDaySignin".equals(Commons.GOLDTASKS.get(i).ruleType)){
					// Only the exact string "1" counts as finished; "0", null or any other value
					// leaves both rows as the layout set them.
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_everyDaySignin.setVisibility(View.GONE);
						tv_everyDaySignin_finish.setVisibility(View.VISIBLE);
						int a = 1;
						// Falls back to a reward of 1 when addValue is not a whole number.
						// Integer.parseInt also throws NumberFormatException on null, so a missing
						// value lands here too. Example: "5" shows "+5金币", "abc" shows "+1金币".
						try {
							a= Integer.parseInt(Commons.GOLDTASKS.get(i).addValue);
						} catch (NumberFormatException e) {
							a=1;
						}
						tv_everyDaySignin_gold.setText("+"+a+"金币");
					}
				}else if("readInformation".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_readInformation.setVisibility(View.GONE);
						tv_readInformation_finish.setVisibility(View.VISIBLE);
					}
				}else if("openGoodsLink".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_openGoodsLink.setVisibility(View.GONE);
						tv_openGoodsLink_finish.setVisibility(View.VISIBLE);
					}
				}else if("roomLeaveMsg".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_roomLeaveMsg.setVisibility(View.GONE);
						tv_roomLeaveMsg_finish.setVisibility(View.VISIBLE);
					}
				}else if("obtezoCommunity".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_obtezoCommunity.setVisibility(View.GONE);
						tv_obtezoCommunity_finish.setVisibility(View.VISIBLE);
					}
				}else if("shareCameraPicture".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_shareCameraPicture.setVisibility(View.GONE);
						tv_shareCameraPicture_finish.setVisibility(View.VISIBLE);
					}
				}else if("shareLookReport".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_shareLookReport.setVisibility(View.GONE);
						tv_shareLookReport_finish.setVisibility(View.VISIBLE);
					}
				}else if("rename".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_rename.setVisibility(View.GONE);
						tv_rename_finish.setVisibility(View.VISIBLE);
					}
				}else if("uploadHeadImg".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_uploadHeadImg.setVisibility(View.GONE);
						tv_uploadHeadImg_finish.setVisibility(View.VISIBLE);
					}
				}else if("openShareCamera".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_openShareCamera.setVisibility(View.GONE);
						tv_openShareCamera_finish.setVisibility(View.VISIBLE);
					}
				}else if("choiceLookShops".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_choiceLookShops.setVisibility(View.GONE);
						tv_choiceLookShops_finish.setVisibility(View.VISIBLE);
					}
				}else if("obtezoDoctor".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_obtezoDoctor.setVisibility(View.GONE);
						tv_obtezoDoctor_finish.setVisibility(View.VISIBLE);
					}
				}else if("shareObtezoApp".equals(Commons.GOLDTASKS.get(i).ruleType)){
					if("1".equals(Commons.GOLDTASKS.get(i).isFinish)){
						tv_shareObtezoApp.setVisibility(View.GONE);
						tv_shareObtezoApp_finish.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Counting reads the finished rows rather than the list, so duplicates can't inflate it.
		// Eight rows feed this group (everyDaySignin through shareLookReport, plus
		// shareObtezoApp), so everyDay can reach 8 before the cap.
		if(tv_everyDaySignin_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_readInformation_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_openGoodsLink_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_roomLeaveMsg_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_obtezoCommunity_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_shareCameraPicture_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		if(tv_shareLookReport_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		// shareObtezoApp is counted in the daily group, not with the other task rows.
		if(tv_shareObtezoApp_finish.getVisibility()==View.VISIBLE){
			everyDay++;
		}
		// The denominator is fixed text: 3 finished rows show "3/5", and more than 5 still show "5/5".
		tv_everyDay.setText(Math.min(everyDay, 5)+"/5");
		
		// Counts rename, uploadHeadImg, openShareCamera, choiceLookShops and obtezoDoctor against a
		// fixed "/2" label, and shows at most "2/2".
		if(tv_rename_finish.getVisibility()==View.VISIBLE){
			task++;
		}
		if(tv_uploadHeadImg_finish.getVisibility()==View.VISIBLE){
			task++;
		}
		if(tv_openShareCamera_finish.getVisibility()==View.VISIBLE){
			task++;
		}
		if(tv_choiceLookShops_finish.getVisibility()==View.VISIBLE){
			task++;
		}
		if(tv_obtezoDoctor_finish.getVisibility()==View.VISIBLE){
			task++;
		}
		// Example: rename, uploadHeadImg and obtezoDoctor finished gives task 3, shown as "2/2";
		// only uploadHeadImg finished gives "1/2"; none gives "0/2".
		tv_task.setText(Math.min(task, 2)+"/2");
	}
}
