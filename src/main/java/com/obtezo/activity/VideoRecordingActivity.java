package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtezo.basebean.CameraBean;
import com.obtezo.basebean.CameraVideoType;
import com.obtezo.basebean.RetSetRecordTypeResult;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

/**
 * The current camera's recording setting: manual (0), on alarm (1) or on a plan (2), and the plan
 * time. It asks the camera for its settings and sets the mode picked; the answers come as the
 * CameraVideoType, CameraBean and RetSetRecordTypeResult events. With "mMonitorActivity" it goes
 * back to MonitorActivity.
 */
public class VideoRecordingActivity extends BaseActivity {

	private RadioGroup rg_record_type;
	private TextView tv_plan_time;
	private String cameraId;
	private boolean mMonitorActivity;
	/** Set while the group is being updated from the camera's answer, so no request goes out. */
	private boolean showing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videorecording_activity);
		initTitle("录像设置");
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
		rg_record_type = (RadioGroup) findViewById(R.id.rg_record_type);
		tv_plan_time = (TextView) findViewById(R.id.tv_plan_time);
		EventBus.getDefault().register(this);
		try {
			Camera camera = Commons.CAMERA.get(Commons.CameraPosition);
			cameraId = camera.cameraId;
		} catch (Exception e) {
			ToastUtil.show(this, "没有摄像头");
			return;
		}
		rg_record_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (showing) {
					return;
				}
				int type = checkedId == R.id.rb_record_alarm ? 1 : checkedId == R.id.rb_record_plan ? 2 : 0;
				P2PHandler.getInstance().setRecordType(cameraId, HttpManager.Camera_psw, type, 0);
			}
		});
		P2PHandler.getInstance().getNpcSettings(cameraId, HttpManager.Camera_psw, 0);
	}

	private void showType(int type) {
		showing = true;
		rg_record_type.check(type == 1 ? R.id.rb_record_alarm : type == 2 ? R.id.rb_record_plan : R.id.rb_record_manual);
		tv_plan_time.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		showing = false;
	}

	public void onEventMainThread(CameraVideoType event) {
		showType(event.getType());
	}

	public void onEventMainThread(RetSetRecordTypeResult event) {
		showType(event.getType());
		ToastUtil.show(this, "设置成功");
	}

	public void onEventMainThread(CameraBean event) {
		tv_plan_time.setText("计划时间：" + event.getTime());
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_img) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
		finish();
		AnimationUtil.finishAnimation(this);
	}
}
