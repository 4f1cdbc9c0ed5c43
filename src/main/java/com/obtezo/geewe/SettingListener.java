/*
 * Receives setting callbacks from the P2P library and turns each handled one into app-wide
 * notifications: an Intent sent through BaseApplication.app with the payload under a fixed extra
 * key, a bean posted on the default EventBus, or both, so listeners need no reference to this
 * object. Most ACK_ broadcasts carry only cmd, under "result". Nothing here switches threads
 * except the UI runnable from vRetGetIndexFriendStatus, so broadcasts, posts and logging run on
 * whatever thread the library calls from. The test array is the only state kept between calls;
 * that callback writes it and its runnable reads it.
 */
package com.obtezo.geewe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obtezo.activity.MonitorActivity;
import com.obtezo.basebean.CameraBean;
import com.obtezo.basebean.CameraType;
import com.obtezo.basebean.CameraVideoType;
import com.obtezo.basebean.RecordFile;
import com.obtezo.basebean.RecordFiles;
import com.obtezo.basebean.RetGetRemoteRecordResult;
import com.obtezo.basebean.RetSetRecordTypeResult;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.fragment.DeviceFragment;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PInterface.ISetting;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a subset of ISetting results from the P2P library to the app, as broadcasts whose
 * actions start with "com.obtezo7.", as EventBus events, or both. Callbacks left empty drop their
 * results.
 */
public class SettingListener implements ISetting {
	/**
	 * Parsed device IDs from the latest vRetGetIndexFriendStatus call with non-null IDs, null
	 * until then. Each such call replaces the array. The runnable it posts reads this field when
	 * it runs rather than a captured copy, so it sees the newest array stored by then.
	 */
	private int[] test;

	/**
	 * Posts a RetGetRemoteRecordResult whose type is fixed at 5 for every msgType and cmd, which
	 * are only logged. vRetGetRemoteRecordResult posts the same bean class with the device's
	 * value, so a subscriber to that class receives both and has no other field to tell them
	 * apart.
	 */
	@Override
	public void ACK_vRetSetRemoteRecord(int msgType, int cmd) {
		Log.i("sssssr","设置远程录像"+msgType+"---"+cmd);
		RetGetRemoteRecordResult bean=new RetGetRemoteRecordResult();
		bean.setType(5);
		EventBus.getDefault().post(bean);
	}

	/**
	 * Sends cmd under "result" and drops msgType, as do the two callbacks below. The ACK_ action
	 * is a separate string from RET_SET_RECORD_TYPE, so receivers registered only for the latter
	 * never see this acknowledgement.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_SET_RECORD_TYPE");
		// Relies on BaseApplication.app being set before the library delivers any callback; every
		// broadcasting method in this class goes through it.
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_SET_RECORD_TIME");
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_SET_RECORD_PLAN_TIME");
		BaseApplication.app.sendBroadcast(intent);
		// The log comes after sendBroadcast, which only queues delivery, so this line does not
		// mean any receiver has run yet.
		Log.i("sssssr",cmd+"---"+msgType);
	}

	/**
	 * Posts cmd unchanged as the bean's type. Subscribers using EventBus's default posting mode
	 * run synchronously inside this call, on the library's thread, before it returns.
	 */
	@Override
	public void vRetGetRemoteRecordResult(int msgType, int cmd) {
		Log.i("sssssr",msgType+"---手动录像开关---"+cmd);

		RetGetRemoteRecordResult bean=new RetGetRemoteRecordResult();
		bean.setType(cmd);
		EventBus.getDefault().post(bean);
	}

	@Override
	public void vRecvSetGPIOStatus(String callId, byte[] cmd) {
	}

	@Override
	public void ACK_OpenDoor(int msgType, int cmd) {
	}

	@Override
	public void ACK_VRetGetPresetPos(int msgId, int arg2) {
	}

	@Override
	public void ACK_VRetGetNvrIpcList(int msg1, int arg2) {
	}

	/**
	 * Fans one result out twice: first a broadcast with it under "type", not "result" as in the
	 * set callbacks, then a CameraVideoType event. A screen that listens both ways sees the same
	 * value twice.
	 */
	@Override
	public void vRetGetRecordTypeResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_GET_RECORD_TYPE");
		intent.putExtra("type", result);
		BaseApplication.app.sendBroadcast(intent);
		CameraVideoType bean=new CameraVideoType();
		bean.setType(result);
		EventBus.getDefault().post(bean);
		Log.i("sssssr","videotype---"+result);
	}

	/**
	 * The value arrives in a parameter named type but goes out under the "time" extra. Nothing is
	 * posted on EventBus, so only broadcast receivers learn it.
	 */
	@Override
	public void vRetGetRecordTimeResult(int type) {
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_GET_RECORD_TIME");
		intent.putExtra("time", type);
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Works the opposite way from vRetGetRecordTimeResult: the plan-time string goes only to
	 * EventBus as a CameraBean with just its time set, and no broadcast is sent.
	 */
	@Override
	public void vRetGetRecordPlanTimeResult(String time) {
		CameraBean bean=new CameraBean();
		bean.setTime(time);
		EventBus.getDefault().post(bean);
	}

	/**
	 * Broadcast first, then a RetSetRecordTypeResult event carrying the same int.
	 * vRetSetRecordTimeResult below sends only the broadcast.
	 */
	@Override
	public void vRetSetRecordTypeResult(int type) {		
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_SET_RECORD_TYPE");
		intent.putExtra("result", type);
		BaseApplication.app.sendBroadcast(intent);
		Log.i("sssssr",type+"---设置录像类型");
		RetSetRecordTypeResult bean=new RetSetRecordTypeResult();
		bean.setType(type);
		EventBus.getDefault().post(bean);
	}

	@Override
	public void vRetSetRecordTimeResult(int type) {
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_SET_RECORD_TIME");
		intent.putExtra("result", type);
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Same two-channel pattern as vRetSetRecordTypeResult, but the event bean is CameraType and
	 * the value goes in through setResult rather than setType.
	 */
	@Override
	public void vRetSetRecordPlanTimeResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_SET_RECORD_PLAN_TIME");
		intent.putExtra("result", result);
		BaseApplication.app.sendBroadcast(intent);
		CameraType bean=new CameraType();
		bean.setResult(result);
		EventBus.getDefault().post(bean);
		Log.i("sssssr",result+"---");
	}

	/**
	 * Sends the broadcast before the null check, so receivers get it even when recordFileNames is
	 * null, with a null "recordList", and must handle that. startIndex is not put in the
	 * broadcast. Only a non-null array also leads to an EventBus post.
	 */
	@Override
	public void vRetGetRecordFiles(String[] recordFileNames, byte startIndex, byte count) {
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.RET_GET_PLAYBACK_FILES");
		intent.putExtra("recordList", recordFileNames);
		// count is a byte, so putExtra stores a byte extra and receivers must read "option1" with
		// getByteExtra to get the value back.
		intent.putExtra("option1", count);
		BaseApplication.app.sendBroadcast(intent);
		if(recordFileNames==null)
		return;
		// Example: startIndex 10, count 3 and three names post a RecordFiles with option0 10,
		// option1 3 and three RecordFile items numbered 0, 1 and 2. Item numbers are positions in
		// this array, not startIndex plus position.
		RecordFiles bean=new RecordFiles();
		bean.setOption0(startIndex);
		bean.setOption1(count);
		List<RecordFile> list=new ArrayList<RecordFile>();
		for (int i =0;i<recordFileNames.length;i++){
			RecordFile item=new RecordFile(i,recordFileNames[i]);
			list.add(item);
		}
		bean.setRecordFiles(list);
		EventBus.getDefault().post(bean);
		Log.i("sssssr",startIndex+"---"+count);
		// Logging happens after the post, so subscribers in posting mode have already handled the
		// list when these lines appear. An empty array posts a bean with an empty list and logs no
		// names.
		for (int i =0;i<recordFileNames.length;i++){
			Log.i("sssssr",recordFileNames[i]);
		}

	}

	/**
	 * Sends cmd under "result" on its own ACK_ action, separate from RET_GET_PLAYBACK_FILES, so a
	 * file-list receiver gets it only if it also registers for this action.
	 */
	@Override
	public void ACK_vRetGetRecordFileList(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_GET_PLAYBACK_FILES");
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * The broadcast carries the version string under "cur_version" and three component versions as
	 * int extras. Receivers must use these exact key spellings, since getIntExtra returns its
	 * default for a missing key.
	 */
	@Override
	public void vRetGetDeviceVersion(int result, String ver, int iUbootVersion, int iKernelVersion,
			int iRootfsVersion, int iIntegerVersion) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", ver);
		intent.putExtra("iUbootVersion", iUbootVersion);
		intent.putExtra("iKernelVersion", iKernelVersion);
		intent.putExtra("iRootfsVersion", iRootfsVersion);
		intent.setAction("com.obtezo7.RET_GET_DEVICE_INFO");
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Only cmd reaches receivers, under "result".
	 */
	@Override
	public void ACK_vRetGetDeviceVersion(int msgType, int cmd, int value) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_GET_DEVICE_INFO");
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Puts both version strings and the result in the broadcast. Receivers read the fileUrl
	 * argument under the "contactId" key, so code handling this action should look there for it.
	 */
	@Override
	public void vRetCheckDeviceUpdate(String fileUrl, int result, String curVersion, String upgVersion) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", curVersion);
		intent.putExtra("upg_version", upgVersion);
		intent.putExtra("contactId", fileUrl);
		intent.setAction("com.obtezo7.RET_CHECK_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_CHECK_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Each call becomes one broadcast carrying result, complete under "value", and contactId.
	 */
	@Override
	public void vRetDoDeviceUpdate(String contactId, int result, int complete) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("value", complete);
		intent.putExtra("contactId", contactId);
		intent.setAction("com.obtezo7.RET_DO_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_DO_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void vRetCancelDeviceUpdate(int result) {
		Intent intent = new Intent();		
		intent.putExtra("result", result);
		intent.setAction("com.obtezo7.RET_CHECK_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int msgType, int cmd) {
		Intent intent = new Intent();
		intent.putExtra("result", cmd);
		intent.setAction("com.obtezo7.ACK_RET_CANCEL_DEVICE_UPDATE");
		BaseApplication.app.sendBroadcast(intent);
	}

	/**
	 * Example: result 9999 sends RET_GET_REMOTE_DEFENCE with state 3 and then
	 * ACK_GET_REMOTE_DEFENCE with result 9999. 9998 maps to state 4 and 9996 to state 5. Any other
	 * code, such as 9997 or 0, sends only the acknowledgement broadcast.
	 */
	@Override
	public void ACK_vRetGetDefenceStates(String contactId, int msgType, int result) {
		// special result codes are also reported as a defence state
		if (result == 9998) {
			Intent intent = new Intent();
			intent.putExtra("state", 4);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.obtezo7.RET_GET_REMOTE_DEFENCE");
			BaseApplication.app.sendBroadcast(intent);
		} else if (result == 9999) {
			Intent intent = new Intent();
			intent.putExtra("state", 3);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.obtezo7.RET_GET_REMOTE_DEFENCE");
			BaseApplication.app.sendBroadcast(intent);
		} else if (result == 9996) {
			Intent intent = new Intent();
			intent.putExtra("state", 5);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.obtezo7.RET_GET_REMOTE_DEFENCE");
			BaseApplication.app.sendBroadcast(intent);
		}
		// Reached on every path, including the three mapped codes, so those codes produce two
		// broadcasts in a fixed order: the state first, then this acknowledgement with the raw
		// result and contactId.
		Intent intent = new Intent();
		intent.setAction("com.obtezo7.ACK_GET_REMOTE_DEFENCE");
		intent.putExtra("contactId", contactId);
		intent.putExtra("result", result);
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetSensorSwitchs(int result, ArrayList<int[]> areaInfos) {
	}

	@Override
	public void ACK_vRetGetSensorSwitchs(int msg, int cmd) {
	}

	@Override
	public void ACK_vRetSetSensorSwitchs(int msg, int cmd) {
	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
	}

	@Override
	public void vRetSdFormat(int result) {
	}

	@Override
	public void ACK_vRetSdFormat(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetWifi(int msgType, int cmd) {
	}

	@Override
	public void vRetSetWifiMode(String callId, int type) {
	}

	@Override
	public void vRetWifiResult(int result, int currentId, int count, int[] types, int[] strengths, String[] names) {
	}

	@Override
	public void ACK_vRetSetDevicePassword(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetWifiList(int msgType, int cmd) {
	}

	/**
	 * Only logs the message type and result. This callback sends no broadcast or event, so
	 * listeners are not told the outcome of the password check.
	 */
	@Override
	public void ACK_vRetCheckDevicePassword(int msgType, int cmd, String callId) {
		Log.e("testP2P","ACK_vRetCheckDevicePassword msgId = "+msgType+"//// result ="+cmd);
	}

	/**
	 * From this class, a remote-record set reaches subscribers only through the fixed-type event
	 * posted by ACK_vRetSetRemoteRecord.
	 */
	@Override
	public void vRetSetRemoteRecordResult(int type) {
	}

	@Override
	public void vRetSetRemoteDefenceResult(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetRemoteDefence(String contactId, int msgType, int cmd) {
	}

	/**
	 * From this class, defence state reaches listeners only through the result-code mapping in
	 * ACK_vRetGetDefenceStates.
	 */
	@Override
	public void vRetGetRemoteDefenceResult(String contactId, int result) {
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int arg0, String arg1, int arg2) {
	}

	@Override
	public void ACK_vRetGetSDCard(int arg0, int arg1) {
	}

	@Override
	public void ACK_vRetGetVideoQuality(int arg0, int arg1) {
	}

	@Override
	public void ACK_vRetGuardSetting(String arg0, int arg1) {
	}

	@Override
	public void vRetAPModeSurpport(String callId, int result) {
	}

	@Override
	public void vRetAlarmEmailResult(int type, String email) {
	}

	@Override
	public void vRetAlarmEmailResultWithSMTP(int pos, String smtpServer, int smtpPort,
			byte smtpTls, String[] sendEmailLabel, byte hasAccount) {
	}

	@Override
	public void vRetGuardSetting(String callId, byte[] buff) {
	}

	@Override
	public void ACK_vRetGetGarageLight(String id, int msgType) {
	}

	@Override
	public void ACK_vRetSetGarageLight(String contactId, int cmd) {
	}

	@Override
	public void vRetRetGarageLightStatus(String callId, byte[] status) {
	}

	@Override
	public void ACK_vRetSetInitPassword(int msgType, int cmd) {
	}

	@Override
	public void vRetSetInitPasswordResult(int value) {
	}

	@Override
	public void vRetGetDeviceIPInfo(String callId, byte[] buff) {
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetDefenceArea(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetDefenceWorkGroup(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int msgType, String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetDefenceArea(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetDeviceTime(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetLockInfo(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int msgType, String contactId, int cmd) {
	}

	@Override
	public void vRetBindAlarmIdResult(int type, int alarmtype, int result, String[] alarmIds) {
	}

	@Override
	public void vRetClearDefenceAreaState(int result) {
	}

	@Override
	public void vRetDefenceAreaResult(int areamode, ArrayList<int[]> areaInfos, int locationnum, int result) {
	}

	@Override
	public void vRetDefenceFrag(String fileUrl, int result) {
	}

	@Override
	public void vRetDefenceSwitchStatus(int state) {
	}

	@Override
	public void vRetGetDefenceSwitch(int state) {
	}

	@Override
	public void vRetGetFriendStatus(int count, String[] friendId, int[] onLineState, int[] deviceType,
			boolean bIsAuthError) {
	}

	@Override
	public void vRetGetLockState(String fileUrl, int state) {
	}

	@Override
	public void vRetGetNvrIpcList(String fileUrl, String[] ipclist, int onlinenum) {
	}

	@Override
	public void vRetGetSupportSetVisitorUnlock(String fileUrl, int support) {
	}

	@Override
	public void vRetDeleteDeviceAlarmID(String fileUrl, int result, int delete) {
	}

	@Override
	public void vRetSetDefenceSwitch(int result) {
	}

	@Override
	public void vRetSetVisitorUnlock(String fileUrl, int result) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsMotion(int msgType, String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsMotionSens(int msgType, String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetPreRecord(int msgType, int cmd) {
	}

	@Override
	public void vRetGetAlarmCenter(int type, int result, String host, int port, String service) {
	}

	@Override
	public void vRetNPCSettings(int result, int count, int[] types, int[] values) {
	}

	@Override
	public void vRetGetPIRLightControl(int result) {
	}

	@Override
	public void vRetGetPreRecord(int result) {
	}

	@Override
	public void vRetSetAlarmCenter(int result) {
	}

	@Override
	public void vRetSetSpecialAlarmSound(String callId, int result) {
	}

	@Override
	public void ACK_vRetSetAlarmCenter(int msgType, int cmd) {
	}

	@Override
	public void vRetDeviceNotSupportAlarmCenter() {
	}

	@Override
	public void ACK_vRetSetAlarmEmail(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetBodyDetection(String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetNightColorSupport(String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetWhiteAlarmLight(String contactId, int cmd) {
	}

	@Override
	public void vRetGetAlarmInterval(String callID, int result) {
	}

	@Override
	public void vRetGetAllarmImage(int imageID, String callID, int type) {
	}

	@Override
	public void vRetGetHaveRecordDays(String contactId, byte[] days) {
	}

	@Override
	public void vRetGetIRLEDResult(int result) {
	}

	@Override
	public void vRetGetLEDResult(String callID, int result) {
	}

	@Override
	public void vRetGetMotionResult(int result, int Sensitivity) {
	}

	@Override
	public void vRetGetMotionSensResult(int result) {
	}

	@Override
	public void vRetGetNetTypeResult(int result) {
	}

	@Override
	public void vRetGetRTSPResult(String callID, int result) {
	}

	@Override
	public void vRetGetVideoFormatResult(int result) {
	}

	@Override
	public void vRetGetVideoVolumeResult(int result) {
	}

	@Override
	public void vRetWhiteAlarmLightSetting(String callID, int result) {
	}

	@Override
	public void vRetLockInfo(String callId, byte[] buff) {
	}

	@Override
	public void vRetRTSPType_M3(String callID, int result) {
	}

	@Override
	public void vRetSetIRLEDResult(String callID, int result) {
	}

	@Override
	public void vRetSetLEDResult(String callID, int result) {
	}

	@Override
	public void vRetSetMotionResult(int status, int result) {
	}

	@Override
	public void vRetSetRTSPPWD(String callID, int result) {
	}

	@Override
	public void vRetSetRTSPResult(String callID, int result) {
	}

	@Override
	public void ACK_vRetSetWiredAlarmInput(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int msgType, int cmd) {
	}

	@Override
	public void vRetGetWiredAlarmInput(int type) {
	}

	@Override
	public void vRetGetWiredAlarmOut(int type) {
	}

	@Override
	public void vRetSetWiredAlarmInput(int type) {
	}

	@Override
	public void vRetSetWiredAlarmOut(int type) {
	}

	@Override
	public void ACK_vRetSetUpdateId(String callId, int msgType, int cmd) {
	}

	@Override
	public void vRetFishInfo(String callId, byte[] pBuff) {
	}

	@Override
	public void ACK_vRetSetTimeZone(int msgType, int cmd) {
	}

	@Override
	public void vRetGetTimeZone(int cmd) {
	}

	@Override
	public void vRetSetTimeZone(int cmd) {
	}

	@Override
	public void ACK_vRetSetDownloadVideoQuality(String callId, int cmd) {
	}

	@Override
	public void ACK_vRetWarmLightSetting(String contactId, int cmd) {
	}

	@Override
	public void vRetWarmLightSetting(String callID, int result) {
	}

	@Override
	public void vRetGetScheduleDefence(String fileUrl, int result) {
	}

	@Override
	public void ACK_vRetGetPIRLight(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetPIRLight(int msgType, int cmd) {
	}

	@Override
	public void vRetGetDeviceTimeResult(String time) {
	}

	@Override
	public void ACK_vRetGetAlarmBindId(int msgType, int cmd) {
	}

	@Override
	public void vRetGroupMessage(String contactID, int messageType, int senderid, byte[] szMessage,
			int messageSize, int type) {
	}

	@Override
	public void vRetGroupMessageAck(String contactId, int msgType, int cmd) {
	}

	@Override
	public void vRetGroupMessageOver() {
	}

	@Override
	public void ACK_vRetGetLockInfo(String fileUrl, int msgId, int result) {
	}

	@Override
	public void vRetLoginAnother(int msgType) {
	}

	@Override
	public void vRetNPCVistorPwd(int result) {
	}

	@Override
	public void ACK_VRetGetNvrInfo(String contactID, int msg, int reason) {
	}

	@Override
	public void ACK_VRetSetVisitorDevicePassword(int msg, int reason) {
	}

	@Override
	public void ACK_VRetSetKeepClient(String contactID, int msg, int reason) {
	}

	@Override
	public void vRecvSetLAMPStatus(String callId, int Mode) {
	}

	@Override
	public void vACK_RecvSetLAMPStatus(int flag, int Mode) {
	}

	@Override
	public void vRecvGetLAMPStatus(String callId, int Mode) {
	}

	@Override
	public void vRetNVRInfo(int result, byte[] buff, int nLength) {
	}

	@Override
	public void vRetPresetMotorPos(byte[] buff) {
	}

	@Override
	public void vRetHxstPresetMotorPos(byte[] buff) {
	}

	@Override
	public void vRetAlarmPresetMotorPos(byte[] buff) {
	}

	@Override
	public void vRetFocusZoom(String callId, int type) {
	}

	@Override
	public void vRetSetFocusZoom(String callId, int type, int value) {
	}

	@Override
	public void ACK_vRetSetAutomaticUpgrade(int msgType, int cmd) {
	}

	@Override
	public void vRetGetAutomaticUpgrade(int onOff) {
	}

	@Override
	public void vRetSetAutomaticUpgrade(int result) {
	}

	@Override
	public void ACK_vRetSetSpecialAlarmSound(String contactId, int cmd) {
	}

	@Override
	public void vRetSetObjectTracking(String fileUrl, int result) {
	}

	@Override
	public void vRetGetObjectTracking(String fileUrl, int result) {
	}

	@Override
	public void ACK_vRetSetObjectTracking(String contactId, int cmd) {
	}

	@Override
	public void vRetSpecialAlarmSoundSetting(String callID, int result) {
	}

	@Override
	public void ACK_vRetCustomCmd(int msgType, int cmd) {
	}

	@Override
	public void vRetCustomCmd(int msgType, int cmd, byte[] buff) {
	}

	@Override
	public void ACK_vRetMessage(int msgType, int cmd) {
	}

	@Override
	public void vRetMessage(String from, String value) {
	}

	@Override
	public void vRetSysMessage(String value) {
	}

	@Override
	public void ACK_vRetSetRedBlueAlarmLight(String contactId, int msgType) {
	}

	@Override
	public void vRetGetBodyDetection(String contactId, int value) {
	}

	@Override
	public void vRetRedBlueAlarmLightSetting(String contactId, int value) {
	}

	@Override
	public void vRetSetRedBlueAlarmLight(String contactId, int value) {
	}

	@Override
	public void vRecvGetPrepointSurpporte(String contactId, int value) {
	}

	@Override
	public void ACK_vRetSetApStaWifiInfo(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetApIsWifiSetting(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetApStart(String contactId, int msgType, int cmd) {
	}

	@Override
	public void vRetSetApStart(String contactId, int value) {
	}

	@Override
	public void vRetGetApIsWifiSetting(String contactId, byte[] buff) {
	}

	@Override
	public void vRetSetApStaWifiInfo(String contactId, byte[] buff) {
	}

	@Override
	public void ACK_vRetGetAlarmCenter(int msgType, int cmd) {
	}
	
	/**
	 * Does nothing when RecipientIDBytes is null. Otherwise it parses each ID as a decimal int
	 * into test, saves a JSON summary of the IDs, wifiRank and number to shared preferences, and
	 * then hands the same values to MediaPlayer.setP2PLibVersion on the UI thread. It relies on
	 * DeviceFragment.cam_ctx being a live Activity and on wifiRank being non-null whenever the IDs
	 * are non-null.
	 */
	@Override
	public void vRetGetIndexFriendStatus(int number, String[] RecipientIDBytes, int[] deviceonline, int[] contactMode,
			int[] noticeState, int[] noticeType, int[] cameraSignal, byte downloadPercent, long[] batteryTime,
			int[][] startTime, int[][] endTime, int[] overtimDuration, short[] wifiRank) {
			if(RecipientIDBytes!=null)
			{
				test=new int[RecipientIDBytes.length];
				for (int i = 0; i < RecipientIDBytes.length; i++) {
					// Integer.parseInt throws NumberFormatException for any ID that is not a plain
					// decimal within int range. That ends the callback before anything is saved or
					// posted, and test is left holding a partly filled array.
					test[i] = Integer.parseInt(RecipientIDBytes[i]);
					Log.i("ssssssr1",test[i]+"");
				}
				// Example: IDs {"1001","1002"}, wifiRank {3,4} and number 2 give an object holding
				// "deviceid":[1001,1002], "ver":["3","4"] and "devicesum":2. IDs become JSON
				// numbers, while wifiRank entries become strings.
				JSONObject jo = new JSONObject();
			    JSONArray jsonArray = new JSONArray();
			    for(int i : test){
			    	jsonArray.put(i);
			    }
			    JSONArray jsonArray1 = new JSONArray(); 
			    for (short s : wifiRank) {
			    	jsonArray1.put(Short.toString(s));
				}
			    try {
				    jo.put("deviceid", jsonArray);
					jo.put("ver", jsonArray1);
				    jo.put("devicesum", number);
			    } catch (JSONException e) {
					e.printStackTrace();
				}
			    // Mode 0 is MODE_PRIVATE. Each call overwrites the previous summary under the
			    // single key "cameraversion". commit writes synchronously, on the library's
			    // thread.
			    SharedPreferences preferences=DeviceFragment.cam_ctx.getSharedPreferences("cameraversion",0);
	    		preferences.edit().putString("cameraversion",jo.toString()).commit();
			    // The runnable captures wifiRank and number but reads test from the field when it
			    // runs. It runs at once if this callback is already on the UI thread and later
			    // otherwise; in either case it runs after commit has finished.
			    DeviceFragment.cam_ctx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.i("obtezo7",test+"---"+wifiRank+"---"+number);
						MediaPlayer.setP2PLibVersion(test, wifiRank, number);
					}
				});
			}
	}
	
	@Override
	public void vRetSetWhiteLightSchedule(String contactId, int result) {
	}

	@Override
	public void vRetSetAutoSnapshotSwitch(int cmd) {
	}

	@Override
	public void vRetGetAutoSnapshotSwitch(int cmd) {
	}

	/**
	 * Only logs contactId, flag and type; no broadcast or event.
	 */
	@Override
	public void vRetDeviceType(String contactId, int flag, int type) {
		Log.i("devicetype",contactId+"---"+flag+"---"+type);
	}

	@Override
	public void ACK_vResult(String contactId, int cmd) {
	}

	@Override
	public void vRetFgP2PNotifyAppUpdate(int contactId, byte[] procode, int verflag) {
	}

	@Override
	public void vRetAuthManageMsgNotify(long time, byte flag, byte[] erro, int result) {
	}

	@Override
	public void vRetSystemMsgNotify(long time, int flag, byte[] erro, int result) {
	}

	@Override
	public void vRetIpConfig(byte[] erro) {
	}

	@Override
	public void VRetGetUsb(int msg, int errno, int usbstatus, int sdstatus) {
	}

	/**
	 * Set-side image reverse results are only logged; the read side below is the one that acts.
	 */
	@Override
	public void vRetSetImageReverse(int cmd) {
		Log.e("testP2P","vRetSetImageReverse = "+cmd);
	}

	@Override
	public void ACK_vRetSetImageReverse(int msgType, int cmd) {
		Log.e("testP2P","ACK_vRetSetImageReverse msgId = "+msgType+"//// result ="+cmd);
	}

	/**
	 * Logs the value, then passes it unchanged to the static MonitorActivity.setRotateDirection on
	 * the library's thread rather than the UI thread.
	 */
	@Override
	public void vRetGetImageReverseResult(int cmd) {
		Log.e("testP2P","vRetGetImageReverseResult = "+cmd);
		 MonitorActivity.setRotateDirection(cmd);
	}

	@Override
	public void vRetSetGPIO(int cmd) {
	}

	@Override
	public void ACK_VRetSetLed(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_VRetGetLed(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetGPIO(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetGPIO1_0(int msgType, int cmd) {
	}

	/**
	 * Logs the total and free sizes, SD card ID and state in one line. Nothing is broadcast or
	 * posted, so callers that need SD card data cannot get it from this callback.
	 */
	@Override
	public void vRetGetSdCard(int allSize, int freeSize, int SDcardID,
			int state) {
		Log.i("sssssr","sd卡总存储容量"+allSize+"---剩余存储容量"+freeSize+"---SDcardID"+SDcardID+"---state1时有TF卡，其余值表示没有TF卡"+state);
	}

	@Override
	public void ACK_vRetGetDeviceTime(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetFTPInfo(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetGetNpcSettings(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetGuardPlan(String contactId, int cmd) {
	}

	@Override
	public void ACK_vRetSetLEDStatus(String contactId, int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetVideoQuality(int msgType, int cmd) {
	}

	@Override
	public void ACK_vRetSetVisitorUnlock(String contactId, int cmd) {
	}

	@Override
	public void vRetDefenceAreaName(String contactId, byte[] buff) {
	}

	@Override
	public void vRetDefenceSwitchStatusResult(byte[] buff) {
	}

	@Override
	public void vRetDeviceLanguege(int result, int curLanguage, int count, int[] languages) {
	}

	@Override
	public void vRetDeviceNotSupport(String contactId) {
	}

	@Override
	public void vRetFTPConfigInfo(String contactId, byte[] buff) {
	}

	@Override
	public void vRetFishEyeData(int result, byte[] buff, int length) {
	}

	@Override
	public void vRetGPIOStatus(String contactId, byte[] buff) {
	}

	@Override
	public void vRetGetAudioDeviceType(int type) {
	}

	@Override
	public void vRetGetBuzzerResult(int result) {
	}

	@Override
	public void vRetGetDefenceWorkGroup(String contactId, byte[] buff) {
	}

	@Override
	public void vRetGetDownloadVideoQuality(String contactId, int result) {
	}

	@Override
	public void vRetGetFocusZoom(String contactId, int type, int value) {
	}

	@Override
	public void vRetGetGPIO(String contactId, int group, int result) {
	}

	@Override
	public void vRetGetInfraredSwitch(int state, int result) {
	}

	@Override
	public void vRetGetNightColorSupport(String contactId, int result) {
	}

	@Override
	public void vRetGetSupportAddSensor(String contactId, int result) {
	}

	@Override
	public void vRetGetWhiteLightState(String contactId, int state) {
	}

	@Override
	public void vRetGetWhiteLightSupport(String contactId, int support) {
	}

	@Override
	public void vRetGuardPlan(String contactId, byte[] buff) {
	}

	@Override
	public void vRetOfflineGroupMessage(String contactID, int messageType, int senderid, byte[] szMessage,
			int messageSize, int type) {
	}

	@Override
	public void vRetSetAlarmInterval(String contactId, int result) {
	}

	@Override
	public void vRetSetBuzzerResult(int result) {
	}

	@Override
	public void vRetSetDefenceWorkGroup(String contactId, byte[] buff) {
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {
	}

	@Override
	public void vRetSetDeviceTimeResult(int result) {
	}

	@Override
	public void vRetSetGPIO(String contactId, int result) {
	}

	@Override
	public void vRetSetInfraredSwitch(int result) {
	}

	@Override
	public void vRetSetMotionSensResult(int result) {
	}

	@Override
	public void vRetSetNetTypeResult(int result) {
	}

	@Override
	public void vRetSetPreRecord(int result) {
	}

	@Override
	public void vRetSetScheduleDefence(String contactId, int result) {
	}

	@Override
	public void vRetSetVideoFormatResult(int result) {
	}

	@Override
	public void vRetSetVisitorDevicePassword(int result) {
	}

	@Override
	public void vRetSetVolumeResult(int result) {
	}

	@Override
	public void vRetSetWhiteAlarmLight(String contactId, int result) {
	}

	@Override
	public void vRetSetWhiteLight(String contactId, int result) {
	}

	@Override
	public void vRetSupport443DoorBell(String contactId, int result) {
	}

	@Override
	public void vRetVideoQuality(String contactId, byte[] buff) {
	}

	@Override
	public void vRetWhiteLightSchedule(String contactId, int result) {
	}

	@Override
	public void vRetWhiteLightScheduleTimeSetting(String contactId, byte[] buff) {
	}

}
