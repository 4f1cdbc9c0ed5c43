/*
 * Sorts the global device list Commons.DEVICE by the type string "3f". getPetDevices picks out
 * devices with that type, getPetDeviceMap groups those by store name, and getFishDevices returns
 * all the rest. getShowDevice combines every non-"3f" device with one "3f" device per store,
 * chosen by a device id saved under the store name in the "storeName" SharedPreferences.
 * getFishCameras drops any camera that Commons.DeviceCamera links to a "3f" device.
 */
package com.obtezo.baseclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtezo.basebean.Device;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetDeviceGetDistinguish {

	/**
	 * 区分出宠物设备
	 */
	public static List<Device> getPetDevices(List<Device> devices){
		List<Device> list=new ArrayList<Device>();
		for(Device d:devices){
			// Calling equals on the literal avoids a NullPointerException when a device's type is
			// null; such devices are left out.
			if("3f".equals(d.type)){
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * 获取要显示的设备：所有鱼缸设备，加上每个店铺只显示一个宠物设备
	 */
	public static List<Device> getShowDevice(Context context){
		List<Device> list=new ArrayList<Device>();
		
		//----------------添加鱼缸设备------------
		
		List<Device> list_fish=getFishDevices(Commons.DEVICE);
		list.addAll(list_fish);
		//----------------添加宠物设备------------
				
		Map<String, List<Device>> map=getPetDeviceMap();
		// HashMap key order is unspecified, so the order in which stores' pet devices follow the
		// other devices can vary.
		for (String key : map.keySet()) { 
			List<Device> child=map.get(key);
			SharedPreferences settings = context.getSharedPreferences("storeName", Context.MODE_PRIVATE);
			if(child==null || child.size()==0){
				continue;
			}
			// With no saved id the group's first device is used. Example: store A holds d1 and d2
			// and the saved id is d2's, so d2 is shown; an id matching neither falls back to d1.
			// If several devices match, the last one wins.
			String deviceId = settings.getString(key, "");
			if(TextUtils.isEmpty(deviceId)){
				list.add(child.get(0));
			}else{
				Device device=child.get(0);
				for(Device d:child){
					if(d.getDeviceId().equals(deviceId)){
						device=d;
					}
				}
				list.add(device);
			}
		}
		return list;
	}

	/**
	 *  按店铺名分组获取宠物设备
	 */
	public static Map<String, List<Device>> getPetDeviceMap(){
		Map<String, List<Device>> map=new HashMap<String, List<Device>>();

		if(Commons.DEVICE==null || Commons.DEVICE.size()==0){
			return map;
		}

		for(Device d:Commons.DEVICE){
			if("3f".equals(d.type)){
				// Devices sharing a store name, including a null name, which HashMap accepts as a
				// key, land in the same list. put is repeated harmlessly when the list already
				// existed.
				List<Device> tempList= map.get(d.getStoreName());
				if(tempList==null){
					tempList= new ArrayList<Device>();
				}
				tempList.add(d);
				map.put(d.getStoreName(), tempList);
			}
		}
		return map;
	}

	/**
	 * 获取鱼缸设备
	 */

	public static List<Device> getFishDevices(List<Device> devices){
		List<Device> list=new ArrayList<Device>();
		if(devices==null) {
			return list;
		}
		for(Device d:devices){
			if(!"3f".equals(d.type)){
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * 过滤掉绑定在宠物设备上的摄像机，按摄像机id跟设备绑定关系判断
	 */
	public static List<Camera> getFishCameras(List<Camera> cameras){
		List<Camera> list=new ArrayList<Camera>();

		if(cameras==null) {
			return list;
		}
			
		for(Camera c:cameras){
			// A camera is kept unless some DeviceCamera link with its cameraId names the id of a
			// "3f" device. Example: a link from camera c1 to pet device p1 removes c1, while a
			// camera with no links is always kept.
			boolean contains=true;
			for(int i=0;i<Commons.DeviceCamera.size();i++){				
				if(c.cameraId.equals(Commons.DeviceCamera.get(i).cameraId)){
					for(Device d:getPetDevices(Commons.DEVICE)){
						if(d.getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)){
							contains=false;
						}
					}
				}				
			}
			if(contains){
				list.add(c);
			}			
		}
		return list;
	}
}
