/*
 * Shows the cycle-pump timing screen: it only inflates its layout and sets the title, with no
 * further logic.
 */
package com.obtezo.activity;

import android.os.Bundle;

import com.obtezo.baseclass.BaseActivity;

public class TimeSettingSix4F_Detail_CycleMode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timesettingsix4f_detail_cyclemode_activity);
		initTitle("循环泵");
	}

	

}
