/*
 * Opens the control screen matching a device and plays the opening slide. newToStart routes a
 * given device, or falls back to oldToStart, which reads the entry at Commons.DevicePosition in
 * Commons.DEVICE; both hand off to toAction. toAction picks the screen first by the shared entry's
 * blacklist flag, then by the device's type code, then by its control and timer counts. If routing
 * throws, the exception message is copied to the clipboard, a toast is shown and
 * MainThreeControlActivity opens instead.
 */
package com.obtezo.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obtezo.activity.BlackListActivity;
import com.obtezo.activity.MainEightControlActivity;
import com.obtezo.activity.MainFiveBDControlActivity;
import com.obtezo.activity.MainFiveControlActivity;
import com.obtezo.activity.MainFourControlActivity;
import com.obtezo.activity.MainFour_2B_ControlActivity;
import com.obtezo.activity.MainFour_3F_ControlActivity;
import com.obtezo.activity.MainHot_3A_ControlActivity;
import com.obtezo.activity.MainSeven_2F_ControlActivity;
import com.obtezo.activity.MainSixControlActivity;
import com.obtezo.activity.MainSix_2A_ControlActivity;
import com.obtezo.activity.MainSix_4F_ControlActivity;
import com.obtezo.activity.MainThree1CControlActivity;
import com.obtezo.activity.MainThreeControlActivity;
import com.obtezo.activity.MainTwoControlActivity;
import com.obtezo.activity.MainZeroControlActivity;
import com.obtezo.basebean.Device;

public class AppRoute {
	public static void newToStart(Activity activity,Device deviceBean,boolean binddevice) {
		if (deviceBean!=null) {
           try {
        	   L.i("jjia----deviceBean---"+deviceBean.toString());
			toAction(activity, deviceBean, binddevice);
		} catch (Exception e) {
			// Any exception from logging or routing, including unboxing a null timer count, lands
			// here, and the user still reaches the default control screen.
			Intent intent = new Intent();			
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
			
			ClipData cd = ClipData.newPlainText("Label", e.getMessage()); 
			cmb.setPrimaryClip(cd); 
			Toast.makeText(activity, "错误日志复制到剪贴板!", Toast.LENGTH_SHORT).show();
			intent.setClass(activity, MainThreeControlActivity.class);
			activity.startActivity(intent);
			AnimationUtil.startAnimation(activity);
		}
		}else{
			// The bind-specific toast appears only for a bind flow; either way the stored current
			// device is used.
			if (binddevice) {
			Toast.makeText(activity, "绑定返回的设备对象信息是空",Toast.LENGTH_SHORT).show();
			}
			oldToStart(activity);
		}
		
	
	}

	public static void toAction(Activity activity,Device deviceBean,boolean binddevice){
      Intent	  intent = new Intent();
		   // The device and bind flag travel as extras so the chosen screen can read them back.
		   intent.putExtra("device", deviceBean);
		   intent.putExtra("bindDevice", binddevice);
		   // The blacklist flag is read from the shared entry at Commons.DevicePosition, not from
		   // deviceBean, so that position must be valid even when a device is passed in; this
		   // check wins over every type code.
		   if("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)){
				intent.setClass(activity, BlackListActivity.class);
			}else if ("1c".equals(deviceBean.type)) {
				intent.setClass(activity, MainThree1CControlActivity.class);
			}else if ("aa".equals(deviceBean.type)) {
				intent.setClass(activity, MainFiveControlActivity.class);
			}else if ("bd".equals(deviceBean.type)) {
				intent.setClass(activity, MainFiveBDControlActivity.class);
			}else if ("2a".equals(deviceBean.type)) {
				intent.setClass(activity, MainSix_2A_ControlActivity.class);
			}else if ("2b".equals(deviceBean.type)) {
				intent.setClass(activity, MainFour_2B_ControlActivity.class);
			}else if ("3a".equals(deviceBean.type)) {
				intent.setClass(activity, MainHot_3A_ControlActivity.class);
			}else if ("2f".equals(deviceBean.type)) {
				intent.setClass(activity, MainSeven_2F_ControlActivity.class);
			}else if ("3f".equals(deviceBean.type)) {
				intent.setClass(activity, MainFour_3F_ControlActivity.class);
			}else if ("4f".equals(deviceBean.type) || "5f".equals(deviceBean.type) ) {
				intent.setClass(activity, MainSix_4F_ControlActivity.class);
			}else {

				 // A null control count cannot be switched on, since unboxing it would throw, so
				 // it goes straight to the default screen.
				 if(deviceBean.getControlAmount()==null){

					 intent.setClass(activity, MainThreeControlActivity.class);
				 }else{
					 // Preset default so a case that sets no screen, such as count 5 without six
					 // timers, still opens MainThreeControlActivity.
					 intent.setClass(activity, MainThreeControlActivity.class);
					 switch (deviceBean.getControlAmount()) {
					 case 0:
						 intent.setClass(activity, MainZeroControlActivity.class);

						 break;
					 case 1:
						 intent.setClass(activity, MainThreeControlActivity.class);
						 break;
					 case 2:
						 intent.setClass(activity, MainTwoControlActivity.class);
						 break;
					 case 3:
						 intent.setClass(activity, MainThreeControlActivity.class);
						 break;
					 case 4:
						 // Example: 4 controls with 6 timers opens MainFiveControlActivity, 4 with
						 // 2 timers opens MainFourControlActivity; a null timer count throws here.
						 if(deviceBean.getTimerAmount().intValue()==6){

							 intent.setClass(activity, MainFiveControlActivity.class);
						 }else{
							 intent.setClass(activity, MainFourControlActivity.class);
						 }

						 break;

					 case 5:
						 if(6==deviceBean.getTimerAmount()){
							 intent.setClass(activity, MainSixControlActivity.class);
						 }
						 break;
					 case 8:
						 intent.setClass(activity, MainEightControlActivity.class);
						 break;
					 default:
						 intent.setClass(activity, MainThreeControlActivity.class);
						 break;
					 }

				 }
			}
		   activity.startActivity(intent);
		   AnimationUtil.startAnimation(activity);
	}
	public static void oldToStart(Activity activity)
	{  Intent	intent = new Intent();
	
				// The intent declared above is untouched by the try path, so the catch can use it
				// for the fallback screen.
				try {
				Device deviceBean = Commons.DEVICE.get(Commons.DevicePosition);
				toAction(activity, deviceBean, false);
				// Logging runs only after toAction returns, so a failure skips it.
				L.i("jjia-------mainclick--type-"+ deviceBean.type);
				L.i("jjia-------mainclick--"+ Commons.DEVICE.get(Commons.DevicePosition).toString());
			} catch (Exception e) {
				
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
				
				ClipData cd = ClipData.newPlainText("Label", e.getMessage()); 
				cmb.setPrimaryClip(cd); 
				Toast.makeText(activity, "错误日志复制到剪贴板!", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MainThreeControlActivity.class);
				activity.startActivity(intent);
				AnimationUtil.startAnimation(activity);
			}
		
	}
}
