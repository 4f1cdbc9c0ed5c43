/*
 * Drives a single on/off switch for the device stored at the saved list position, talking to it
 * over the socket, command maps and online flag that MainTabActivity holds statically. A tap on
 * the switch locks it, starts a four-second loading animation, then sends either a login (when
 * offline) or an on or off command from a background thread. Device replies arrive as
 * BackInfoModel events that stop the timer, set the switch image and decide whether work mode
 * locks the switch. If no reply or network event comes within four seconds, the timer resets the
 * flags and asks the user to retry. Destroying the view closes and clears the shared socket.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;

import java.net.Socket;

/**
 * 小哥一开关的页面
 */
public class OneControlFragment extends BaseFragment
{
	private View v;
	private RelativeLayout rl_alrm;
	private SelectorImageView iv_center;
	private TextView  tv_left_center;
	private BackInfoModel backQueryObj;
	private String mac;
	private SPUtil sp;
	/**
	 * Work model from the last device reply; nonzero, together with isWorkModel, keeps the switch
	 * locked.
	 */
	private int run_model =0;
	private CountDownTimer TcpTimer;
	/**
	 * False while a tap awaits a reply or while work mode locks the switch; the offline toast
	 * checks it too.
	 */
	private boolean rl_center_clickble = true;
	private boolean rl_setting_clickble = true;
	private boolean isWorkModel = false;
	/**
	 * Animation frame counter, kept in 0..3 by onTick.
	 */
	int i = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName() + "----------------onCreateView");
		v=inflater.inflate(R.layout.one_control_fragment, null);
		init();
		initView();
		initListener();
		return v;
	}

	/**
	 * If the saved position fails to resolve a device, falls back to device 0 and saves position
	 * 0; if that also throws, mac stays null.
	 */
	private void init(){
		sp = SPUtil.getInstance(getActivity());
        try {
			mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
			Commons.DevicePosition = sp.getInt("position", 0);
		} catch (Exception e) {
			try {
				mac = Commons.DEVICE.get(0).getMacAddress();
				sp.putInt("position", 0);
				Commons.DevicePosition = 0;
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling first keeps onFinish from running after the view is gone; nulling the socket
		// makes LoginDevice open a fresh one next time.
		stopTimer();
		if(MainTabActivity.socket != null){
			try {
				MainTabActivity.socket.close();
			} catch (Exception e) {
			}
			MainTabActivity.socket = null;
		}
	}

	/**
	 * The offline toast appears only when the switch is not tappable, which covers a tap still
	 * waiting for a reply.
	 */
	public void onEventMainThread(Boolean netState){
		stopTimer();
		if (!netState&&!rl_center_clickble) {
			ToastUtil.show(getActivity(), "设备已离线");
		}
		resetIVFlag();
	}
	
	/**
	 * Connecting runs off the main thread, as Android forbids network calls there. Any exception
	 * is swallowed, so a failed login shows only as the timer expiring with the retry toast.
	 */
	private void LoginDevice(){
		new Thread(){
			@Override
			public void run() { 
				super.run();
				try {
					if (MainTabActivity.socket == null) {
						MainTabActivity.socket= new Socket(HttpManager.FISH_URL,HttpManager.FISH_URL_PORT);
					}
					MainTabActivity.map.put(1000, "Login");
					MainTabActivity.map.put(1001, mac);
					TcpReceiveThread threadReceive = new TcpReceiveThread(MainTabActivity.socket);//接受线程，主要负责接受返回数据
					new Thread(threadReceive).start();
					TcpSendThread threadSend = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);//登入网关
					new Thread(threadSend).start();//发送线程，主要对服务器发送数据
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Example: isWorkModel true and work_model 2 lock the switch and show rl_alrm; with onoff1
	 * equal to 1 the switch is drawn as on.
	 */
	public void onEventMainThread(BackInfoModel backQueryObj){
		this.backQueryObj = backQueryObj;
		resetIVFlag();
		stopTimer();
		rl_setting_clickble = true;
	    run_model =backQueryObj.getWork_model();
		//切换开关的状态
	    byte onoff1 = backQueryObj.getOnoff1();

		//中
	    if (isWorkModel) {
		    //模式关闭：隐藏提示，开关可点击
	    	if (run_model == 0) {
				rl_center_clickble = true;
	    		rl_alrm.setVisibility(View.GONE);
			}
	    	//模式开启：显示提示，开关不可点击
	    	else {
	    		rl_center_clickble = false;
	    		rl_alrm.setVisibility(View.VISIBLE);
			}
		}
	    //未开启模式的设备（通用）
	    else {
			rl_center_clickble = true;
    		rl_alrm.setVisibility(View.GONE);
		}
	    
	    // Only the byte value 1 prints as "1", so any other value draws the switch as off.
	    if (Byte.toString(onoff1).equals("1")) {
			iv_center.toggle(true);
		}else {
			iv_center.toggle(false);
		}
		
	}
	
    private void initListener()
    {
        v.findViewById(R.id.iv_center).setOnClickListener(this);
        v.findViewById(R.id.rl_alrm).setOnClickListener(this);
    }
    
    private void initView()
    {
    	iv_center = (SelectorImageView) v.findViewById(R.id.iv_center);
        tv_left_center = (TextView) v.findViewById(R.id.tv_left_center);
        rl_alrm = (RelativeLayout) v.findViewById(R.id.rl_alrm);
        try {
        	// Runs after init(), so this reads the Commons.DevicePosition that init() resolves.
        	// Only "1" enables work-model handling.
        	if (!TextUtils.isEmpty(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())) {
        		if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())) {
					isWorkModel = true;
				} else {
					isWorkModel = false;
				}
        	} else{
        		isWorkModel = false;
        	}
		} catch (Exception e) {
		}
    }

	/**
	 * Resets the flags so the switch can be tapped again, unless a work mode locks it.
	 */
	private void resetIVFlag(){
		// Example: isWorkModel true with run_model 0 gives true, so the switch unlocks once work
		// mode ends.
		rl_center_clickble = !(isWorkModel && run_model != 0);
		rl_setting_clickble = true;
		tv_left_center.setText("Loading...");
		tv_left_center.setVisibility(View.GONE);
	}
	
    /**
     * Reuses the current socket without opening one; OFFDevice differs only by sending "0" under
     * key 1000.
     */
    private void OnDevice(final int timer_number){
		new Thread(){
			@Override
			public void run() {
				super.run();
				MainTabActivity.spmap.put(1, timer_number);//定时器数据
				MainTabActivity.map.put(1000, "1");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread threadSend = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);//发送线程，主要对服务器发送数据
				new Thread(threadSend).start();				
			}
		}.start();
	}
	
	private void OFFDevice(final int timer_number){
		new Thread(){
			@Override
			public void run() {
				super.run();

				MainTabActivity.spmap.put(1, timer_number);//定时器数据
				MainTabActivity.map.put(1000, "0");
				MainTabActivity.map.put(1001, mac);
				TcpSendThread threadSend = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);//发送线程，主要对服务器发送数据
				new Thread(threadSend).start();				
			}
		}.start();
	}
	
	/**
	 * Built once and reused, so later taps restart the same timer. Ticks every 600 ms over 4000
	 * ms; resetting i starts each run at the first frame.
	 */
	private void startTimer(){
		rl_setting_clickble = false;
		i = 0;
		if (TcpTimer == null) {//4 秒
			TcpTimer = new CountDownTimer(4000, 600) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (tv_left_center != null) {
						if (i==0) {
							tv_left_center.setText("Loading..");
						}else if (i==1) {
							tv_left_center.setText("Loading.");
						}else if (i==2) {
							tv_left_center.setText("Loading");
						}else if (i==3) {
							tv_left_center.setText("Loading...");
						}
					}
	
					// Cycles 0→1→2→3→0, so the dots shrink and then grow back.
					if (i == 3) {
						i = 0;
					}else {
						i++;
					}
				}

				@Override
				public void onFinish() {
						// Reached only when no reply or network event cancelled the timer within
						// four seconds.
						resetIVFlag();
						ToastUtil.showSpecial(getActivity(),"请重试");
				}
			};
		}
		TcpTimer.start();
	}
	
	private void stopTimer(){
		if (TcpTimer != null) {
			TcpTimer.cancel();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId())
		{
			case R.id.iv_center:
				// The guard drops repeat taps until a reply, a network event or the timer releases
				// the switch.
				if (rl_center_clickble) {
					rl_center_clickble = false;
					tv_left_center.setVisibility(View.VISIBLE);
					startTimer();
					if (!MainTabActivity.DeviceOnLine) {//未处于连接中
						LoginDevice();//登陆
					} else {
						// The checked state is the current device state and is not toggled here;
						// the image changes only when the reply arrives.
						if(!iv_center.isChecked()){//关-》开
							OnDevice(1);
						}else {//开-》关
							OFFDevice(1);
						}
					}
				}

				break;
			case R.id.rl_alrm:
				// Blocked while a tap is pending; backQueryObj is null if no reply has come yet.
				if (rl_setting_clickble) {
					
					if (!MainTabActivity.DeviceOnLine) {//未处于连接中
						ToastUtil.show(getActivity(), "设备已离线");
					} else {
						intent.putExtra("mac", mac);
						intent.putExtra("backQueryObj", backQueryObj);
						intent.putExtra("run_model", run_model);
						intent.setClass(getActivity(),TimeSettingThree.class);
						startActivity(intent);
						AnimationUtil.startAnimation(getActivity());
					}
				}

				break;
				
			default:
				break;
		}
	}

	
}
