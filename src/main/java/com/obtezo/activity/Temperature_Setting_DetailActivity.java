/*
 * Shows a device's temperature calibration and sends calibration commands over the shared
 * MainTabActivity.socket. onCreate queues a query keyed by the device MAC. Replies arrive through
 * EventBus on the main thread: a temperature reply fills the offset, detected and calibrated
 * views, and a set-reply shows a toast. Tapping the calibrated value opens an edit dialog, and a
 * value within 5℃ of the reading is sent. Tapping the operation view sends "0" to cancel
 * calibration, and isCancelTemp tells the next set-reply which toast to show. All sends reuse the
 * map and spmap fields.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoModelSix_4F;
import com.obtezo.tcp.BackInfoModelSix_4F_Temperture;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.IosEditDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

public class Temperature_Setting_DetailActivity extends BaseActivity{
	
	/**
	 * The latest temperature reply. It stays null until the first one arrives, and both click
	 * paths check it before use.
	 */
	private BackInfoModelSix_4F_Temperture event;
	
	private BackInfoModelSix_4F backQueryObj;
	
	private boolean mMonitorActivity=false;
	private String mac="";
	private SPUtil sp;
	/**
	 * Command parameters for TcpSendThread: key 1000 is the command name, 1001 the MAC, and 5 the
	 * value. Nothing removes entries, so a key written by one send stays for the next.
	 */
	private SparseArray<String> map = new SparseArray<String>();
	private SparseArray<Integer> spmap = new SparseArray<Integer>();
	private TextView tv_operation_temp;
	private TextView tv_tance_temperm;
	private TextView tv_after_end_temper;
	private TextView tv_piancha;
	
	private boolean isCancelTemp=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_setting_activity);
		
		isCancelTemp=false;
		
		initTitle("温度校准");
		
		init();
		initView();
		initListener();
		
		getTempertureSettingDatas();
		EventBus.getDefault().register(this);
	}
	
	private void getTempertureSettingDatas(){
		// The outer thread fills map off the main thread and starts a second thread to run the
		// TcpSendThread.
		Thread thread = new Thread(){
			public void run() {
				super.run();
			    map.put(1000, "QueryTempertureSettingDatas");
			    map.put(1001, mac);
			    TcpSendThread threadb = new TcpSendThread(MainTabActivity.socket, map,spmap);
				new Thread(threadb).start();
			}};thread.start();
	}
	
	private void init(){
		backQueryObj=(BackInfoModelSix_4F) getIntent().getSerializableExtra("BYTEOBJECT");
		mac = getIntent().getStringExtra("MAC");
		mMonitorActivity=getIntent().getBooleanExtra("mMonitorActivity", false);
		sp = SPUtil.getInstance(this);
	}
	
	private void initView(){
		tv_operation_temp = (TextView) findViewById(R.id.tv_operation_temp);
		tv_tance_temperm = (TextView) findViewById(R.id.tv_tance_temperm);
		tv_after_end_temper = (TextView) findViewById(R.id.tv_after_end_temper);
		tv_piancha = (TextView) findViewById(R.id.tv_piancha);
	}
	
	private void initListener(){
		tv_operation_temp.setOnClickListener(this);
		tv_after_end_temper.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
	
	public void onEventMainThread(BackInfoModelSix_4F_Temperture event) {
		this.event=event;
		dismissProgressDialog();
		boolean symbol=false;
		// Byte.toString yields "0" or "1" for those bytes. Any other byte leaves symbol false, so
		// the offset is shown with a minus sign.
		if("00".equals(Byte.toString(event.getPian_cha_arrow())) || "0".equals(Byte.toString(event.getPian_cha_arrow()))){
			symbol=false;//负号
		}else if("01".equals(Byte.toString(event.getPian_cha_arrow())) || "1".equals(Byte.toString(event.getPian_cha_arrow()))){
			symbol=true;//正号
		}
		
		// Values arrive in tenths of a degree, so an offset value of 15 shows as "+1.5℃" when
		// symbol is true.
		tv_piancha.setText((symbol ? "+":"-")+ (event.getPian_cha_value() / 10F)+"℃");// 偏差值
		tv_tance_temperm.setText("探测温度"+(event.getReal_temperture() / 10F)+"℃");//探测当前温度
		
		// The sign picks ByteUtil.jia or ByteUtil.jian. The inner branches on the offset's size
		// are identical.
		if(symbol){
			if(event.getPian_cha_value() / 10F>0){
				// If the result is 26.8, "%.2f" gives "26.80", which ends in 0 and is reformatted
				// to "26.8". A result such as 26.85 keeps both decimals.
				String temperm = String.format("%.2f", ByteUtil.jia((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)) );
				if(temperm.endsWith("0")){
					temperm =String.format("%.1f", ByteUtil.jia((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)));
				}
				tv_after_end_temper.setText(temperm+"℃");
			}else{
				String temperm = String.format("%.2f", ByteUtil.jia((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)) );
				if(temperm.endsWith("0")){
					temperm =String.format("%.1f", ByteUtil.jia((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)));
				}
				tv_after_end_temper.setText(temperm+"℃");
			}
		}else{
			if(event.getPian_cha_value() / 10F<0){
				String temperm = String.format("%.2f", ByteUtil.jian((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)) );
				if(temperm.endsWith("0")){
					temperm =String.format("%.1f", ByteUtil.jian((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)));
				}
				tv_after_end_temper.setText(temperm+"℃");
			}else{
				String temperm = String.format("%.2f", ByteUtil.jian((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)) );
				if(temperm.endsWith("0")){
					temperm =String.format("%.1f", ByteUtil.jian((event.getReal_temperture() / 10F), (event.getPian_cha_value() / 10F)));
				}
				tv_after_end_temper.setText(temperm+"℃");
			}
		}
	}
	
	/**
	 * Each set command, whether it cancels or calibrates, ends here. The flag picks the message
	 * and is cleared so the next reply counts as a calibration.
	 */
	public void onEventMainThread(BackInfoModelSeven_2F_TimeSet event){
		dismissProgressDialog();
		if(isCancelTemp){
			isCancelTemp=false;
			ToastUtil.show(this, "取消成功");
		}else{
			ToastUtil.show(this, "温度校准成功");
		}
	}
	/**
	 * 取消设置温度
	 */
	private void cancelSetTemperture(){
		 Thread thread = new Thread(){
		 public void run() {
		 super.run();
		 		map.put(1000, "SettingTemperture");
		 		map.put(1001, mac);
				map.put(5, "0");
				spmap.put(0, 11);
				TcpSendThread threadb = new TcpSendThread(MainTabActivity.socket, map, spmap);
				new Thread(threadb).start();
		 	}
		 };thread.start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cancelling sends a value of "0", shows a zero offset at once, and resets the calibrated
		// view to the raw reading, formatted the same way as above.
		if(tv_operation_temp==v){
			showProgressDialog();
			isCancelTemp=true;
			cancelSetTemperture();
			tv_piancha.setText("-0℃");
			
			if(event!=null){
			String temperm = String.format("%.2f",event.getReal_temperture() / 10F);
			if(temperm.endsWith("0")){
				temperm =String.format("%.1f",event.getReal_temperture() / 10F);
			}
			
			tv_after_end_temper.setText(temperm+"℃");
			}
			
		}else if(tv_after_end_temper==v){
			 final IosEditDialog dialog = new IosEditDialog(Temperature_Setting_DetailActivity.this).builder();
			 dialog.setTitle("提示");
			 dialog.setCancelable(true);
			 /**
			  * 确定监听
			  */
	         dialog.setPositiveButton("", new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						 // The entered value is read from the clicked view's tag. An empty value,
						 // or no reading received yet, does nothing.
						 String input_temp = (String) v.getTag();
						 if(!TextUtils.isEmpty(input_temp) && event!=null){
							 showProgressDialog();
							 //实际温度是  T1
							 //手机设置的温度是 t1
							 //要(T1-t1)<5
							 BigDecimal bta = new BigDecimal(String.valueOf(input_temp));
							 float T1 = event.getReal_temperture() / 10F;
							 BigDecimal T1btd = new BigDecimal(String.valueOf(T1));
							 float fpian_cha_Data = bta.subtract(T1btd).floatValue();
							 
							 // An input more than 5℃ above or below the reading is rejected.
							 if(Math.abs(fpian_cha_Data)>5.0F){
								 dismissProgressDialog();
								 //若检测到T1-t1超过5°C，则弹出提示“校准超过5℃，请更换探头！”
								 ToastUtil.show(Temperature_Setting_DetailActivity.this, "校准超过5℃，请更换探头！");
							 }else{
								 tv_after_end_temper.setText(input_temp+"℃");
								 // A difference of exactly 0 is shown as "-0.0℃".
								 tv_piancha.setText((fpian_cha_Data>0 ? "+" : "-") + Math.abs(fpian_cha_Data)+"℃");
								 setTempertureData(input_temp);
							 }
							
						 }
						 
					}});
	         
	            dialog.setNegativeButton("", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	         
	         dialog.show();
		}
	}
	
	/**
	 * The device receives the entered temperature itself as key 5, not the computed offset.
	 */
	private void setTempertureData(final String input_temp){
		Thread thread = new Thread(){
		 public void run() {
		 super.run();
		 		map.put(1000, "SettingTemperture");
		 		map.put(1001, mac);
				map.put(5, input_temp);
				spmap.put(0, 11);
				TcpSendThread threadb = new TcpSendThread(MainTabActivity.socket, map, spmap);
				new Thread(threadb).start();
		 	}};thread.start();
	}
	
}
