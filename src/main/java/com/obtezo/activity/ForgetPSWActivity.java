/*
 * Handles the first step of a password reset. The user enters a phone number, and may pick a
 * country in CountryListActivity, which arrives here as a CountryCode posted through EventBus.
 * Tapping tv_msgcode asks the server for a code, keeps the returned code in smsCode and starts a
 * 60-second TimeCount that locks the button. Submit compares the typed code with smsCode and, on a
 * match, opens ResetPSWActivity with the phone number and closes this screen. init registers with
 * EventBus and creates the Timer, and onDestroy unregisters and stops the Timer's task if one was
 * scheduled.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPSWActivity extends BaseActivity {

	private EditText et_phone;
	private EditText et_messge;
	private TextView tv_code;
	private TextView tv_msgcode;
	private TextView tv_country;
	private TextView tv_smstype;

	private HttpManager hm=HttpManager.getInstance();
	private Activity act;
	private TimeCount time; 
	/**
	 * Null until a country event arrives; the request path then falls back to code 86, China.
	 */
	private CountryCode countryCode;
	/**
	 * Set only from a successful code request; submit refuses to proceed while it is still null.
	 */
	private String smsCode;
	private int CURRENTDELAYTIME;
	/**
	 * Starting value of CURRENTDELAYTIME, in seconds, for the Timer-driven countdown on tv_code.
	 */
	private final int DELAYTIME=60;
	private Timer timer;
	private TimerTask task;
	private int disableColor=R.drawable.tvcode_press_shape;//按钮不可用状态背景颜色
	private int ebleColor=R.drawable.login_bt_shape;//按钮可用状态背景颜色
	private final String UnknownHostException = "UnknownHostException";
	private boolean isShowSmsCode=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsw_activity);
		initTitle("忘记密码");
		initView();
		initListener();
		init();
	}
    private void init(){
    	EventBus.getDefault().register(this);
    	timer = new Timer();
    }
	private void initView() {
		act=this;
		// 60000 ms in steps of 1000 ms gives a 60-second lockout for tv_msgcode, matching
		// DELAYTIME.
		time = new TimeCount(60000, 1000);
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_messge = (EditText) findViewById(R.id.et_messge);
		tv_country = (TextView) findMyViewById(R.id.tv_country);
		tv_smstype = (TextView) findViewById(R.id.tv_smstype);
		tv_msgcode = (TextView) findViewById(R.id.tv_msgcode);
	}
	/*
	 * 设置监听
	 */
	private void initListener(){
		findViewById(R.id.tv_code).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.rl_country).setOnClickListener(this);
		tv_smstype.setOnClickListener(this);
		tv_msgcode.setOnClickListener(this);
	}
	private void startTime() {
		// Resets the counter before scheduling; the task posts message 7 at once and then every
		// 1000 ms, and UIHandler does the counting on the UI thread.
		CURRENTDELAYTIME=DELAYTIME;
		task = new TimerTask() {
			@Override
			public void run() {
				UIHandler.sendEmptyMessage(7);
			}
		};
		timer.schedule(task, 0, 1000);
	}
	Handler UIHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what==7) {
				// Once the counter reaches 0, the task is cancelled and tv_code is made clickable,
				// so the background check picks ebleColor. Before that, each tick decrements
				// first, so starting from 60 the first label shown is 59".
				if (CURRENTDELAYTIME<=0) {
					task.cancel();
					tv_code.setClickable(true);
					tv_code.setText(getResources().getString(R.string.voice_code));
					tv_code.setBackgroundDrawable(tv_code.isClickable()?getResources().getDrawable(ebleColor):getResources().getDrawable(disableColor));
				}else {
					--CURRENTDELAYTIME;
					tv_code.setText(CURRENTDELAYTIME+"\"");
				}
			}
		};
	};
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The Timer is cancelled and both fields cleared only when a task was scheduled.
		if (task!=null) {
			task.cancel();
			timer.cancel();
			timer=null;
			task=null;
		}
		super.onDestroy();
	}
	/**
	 * EventBus calls this on the main thread for each posted CountryCode; the tv_country check
	 * covers an event that arrives before initView has run.
	 */
	public void onEventMainThread(CountryCode countryCode){
		if (tv_country!=null) {
			tv_country.setText(countryCode.country+" +"+countryCode.countryCode);
		}
		this.countryCode=countryCode;
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_msgcode:
			// Only spaces are stripped for the emptiness check, while the request below still
			// sends the raw text.
			if (et_phone.getText().toString().replaceAll(" ","").length()==0) {
				ToastUtil.show(getApplicationContext(),"请输入手机号");
				return;
			}
			if (countryCode==null) {
				countryCode=new CountryCode("86", "中国");
			}
			hm.getForgetPSWCode(new HttpListener<BaseBean<String>>() {
				
				@Override
				public void success(BaseBean<String> result) {
					// A result of 100 stores the returned code and starts the 60-second lock; any
					// other result shows a retry toast posted through runOnUiThread.
					if (result.result==100) {
						smsCode = result.data;
						time.start();
					}else{
						//请重试
						act.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(),"发送短信失败 请重新获取");
							}
						});
					}
				}
				
				@Override
				public void finish() {
					
				}
				
				@Override
				public void error(Exception exception, String msg) {
					
				}
			}, et_phone.getText().toString(), countryCode.countryCode);
			break;
		case R.id.bt_submit:
			if (et_phone.getText().toString().replaceAll(" ","").length()==0) {
				ToastUtil.show(getApplicationContext(),"请输入手机号");
				return;
			}
			if (et_messge.getText().toString().replaceAll(" ","").length()==0) {
				ToastUtil.show(getApplicationContext(),"请输入短信验证码");
				return;
			}
			if (smsCode==null) {
				ToastUtil.show(getApplicationContext(),"请先获取短信码");
				return;
			}else {
				// An exact string match is required, with no trimming, so a code typed with extra
				// spaces fails.
				if (et_messge.getText().toString().equals(smsCode)) {
					Bundle bundle = new Bundle();
					// ResetPSWActivity receives the phone number under the key phonenum, as typed.
					bundle.putString("phonenum",et_phone.getText().toString());
					startActivity(ResetPSWActivity.class,bundle);
					AnimationUtil.startAnimation(this);
					finish();
				}else{
					ToastUtil.show(getApplicationContext(),"请输入正确的短信验证码");
				}
			}
			break;
		case R.id.rl_country:
			startActivity(CountryListActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.tv_smstype:
			isShowSmsCode=!isShowSmsCode;
			showSmsCode();
			break;
		default:
			break;
		}
	}
	/**
	 * Either value of isShowSmsCode leaves tv_code invisible and tv_msgcode visible, with
	 * tv_smstype labelled 短信验证码.
	 */
	private void showSmsCode(){
		if (isShowSmsCode) {
			tv_code.setVisibility(View.INVISIBLE);
			tv_msgcode.setVisibility(View.VISIBLE);
			tv_smstype.setText("短信验证码");
		}else {
			tv_code.setVisibility(View.INVISIBLE);
			tv_msgcode.setVisibility(View.VISIBLE);
			tv_smstype.setText("短信验证码");
		}
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			tv_msgcode.setText("短信验证码");
			tv_msgcode.setClickable(true);
			// Clickable was just set to true, so this picks ebleColor.
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable()?getResources().getDrawable(ebleColor):getResources().getDrawable(disableColor));
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_msgcode.setClickable(false);
			// Integer division truncates, so 58999 ms left shows as 58". Clickable is false here,
			// so the line below picks disableColor.
			tv_msgcode.setText(millisUntilFinished / 1000 + "\"");
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable()?getResources().getDrawable(ebleColor):getResources().getDrawable(disableColor));
		}
	}

}
