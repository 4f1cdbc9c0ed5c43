// Stand-in, written for this project, for the camera SDK's callback interfaces (com.p2p.core).
// The real SDK is a device and video renderer library that no registry serves. ISetting holds the
// callbacks that the app's geewe.SettingListener implements; IP2P the call-state callbacks that the
// app's geewe.P2PListener implements (default no-ops, so a listener implements only what it uses).
package com.p2p.core;

import java.util.ArrayList;

public interface P2PInterface {

    interface IP2P {
        /** A call to a camera has started ("calling"). */
        default void vCalling(boolean isOutCall, String threeNumber, int type) {
        }

        /** The call was refused or ended; reason_code says why. */
        default void vReject(int reason_code) {
        }

        /** The camera accepted the call; type is the stream type, state the picture scale. */
        default void vAccept(int type, int state) {
        }

        /** The stream is ready to be shown. */
        default void vConnectReady() {
        }

        /** The number of viewers watching this camera. */
        default void vRetPlayNumber(int number) {
        }
    }

    interface ISetting {
        void ACK_vRetSetRemoteRecord(int msgType, int cmd);
        void ACK_vRetSetNpcSettingsRecordType(int msgType, int cmd);
        void ACK_vRetSetNpcSettingsRecordTime(int msgType, int cmd);
        void ACK_vRetSetNpcSettingsRecordPlanTime(int msgType, int cmd);
        void vRetGetRemoteRecordResult(int msgType, int cmd);
        void vRecvSetGPIOStatus(String callId, byte[] cmd);
        void ACK_OpenDoor(int msgType, int cmd);
        void ACK_VRetGetPresetPos(int msgId, int arg2);
        void ACK_VRetGetNvrIpcList(int msg1, int arg2);
        void vRetGetRecordTypeResult(int result);
        void vRetGetRecordTimeResult(int type);
        void vRetGetRecordPlanTimeResult(String time);
        void vRetSetRecordTypeResult(int type);
        void vRetSetRecordTimeResult(int type);
        void vRetSetRecordPlanTimeResult(int result);
        void vRetGetRecordFiles(String[] recordFileNames, byte startIndex, byte count);
        void ACK_vRetGetRecordFileList(int msgType, int cmd);
        void vRetGetDeviceVersion(int result, String ver, int iUbootVersion, int iKernelVersion, int iRootfsVersion, int iIntegerVersion);
        void ACK_vRetGetDeviceVersion(int msgType, int cmd, int value);
        void vRetCheckDeviceUpdate(String fileUrl, int result, String curVersion, String upgVersion);
        void ACK_vRetCheckDeviceUpdate(int msgType, int cmd);
        void vRetDoDeviceUpdate(String contactId, int result, int complete);
        void ACK_vRetDoDeviceUpdate(int msgType, int cmd);
        void vRetCancelDeviceUpdate(int result);
        void ACK_vRetCancelDeviceUpdate(int msgType, int cmd);
        void ACK_vRetGetDefenceStates(String contactId, int msgType, int result);
        void vRetGetSensorSwitchs(int result, ArrayList<int[]> areaInfos);
        void ACK_vRetGetSensorSwitchs(int msg, int cmd);
        void ACK_vRetSetSensorSwitchs(int msg, int cmd);
        void vRetSetSensorSwitchs(int result);
        void vRetSdFormat(int result);
        void ACK_vRetSdFormat(int msgType, int cmd);
        void ACK_vRetSetWifi(int msgType, int cmd);
        void vRetSetWifiMode(String callId, int type);
        void vRetWifiResult(int result, int currentId, int count, int[] types, int[] strengths, String[] names);
        void ACK_vRetSetDevicePassword(int msgType, int cmd);
        void ACK_vRetSetInfraredSwitch(int msgType, int cmd);
        void ACK_vRetGetWifiList(int msgType, int cmd);
        void ACK_vRetCheckDevicePassword(int msgType, int cmd, String callId);
        void vRetSetRemoteRecordResult(int type);
        void vRetSetRemoteDefenceResult(String contactId, int result);
        void ACK_vRetSetRemoteDefence(String contactId, int msgType, int cmd);
        void vRetGetRemoteDefenceResult(String contactId, int result);
        void ACK_vRetGetAlarmEmail(int arg0, String arg1, int arg2);
        void ACK_vRetGetSDCard(int arg0, int arg1);
        void ACK_vRetGetVideoQuality(int arg0, int arg1);
        void ACK_vRetGuardSetting(String arg0, int arg1);
        void vRetAPModeSurpport(String callId, int result);
        void vRetAlarmEmailResult(int type, String email);
        void vRetAlarmEmailResultWithSMTP(int pos, String smtpServer, int smtpPort, byte smtpTls, String[] sendEmailLabel, byte hasAccount);
        void vRetGuardSetting(String callId, byte[] buff);
        void ACK_vRetGetGarageLight(String id, int msgType);
        void ACK_vRetSetGarageLight(String contactId, int cmd);
        void vRetRetGarageLightStatus(String callId, byte[] status);
        void ACK_vRetSetInitPassword(int msgType, int cmd);
        void vRetSetInitPasswordResult(int value);
        void vRetGetDeviceIPInfo(String callId, byte[] buff);
        void ACK_vRetClearDefenceAreaState(int msgType, int cmd);
        void ACK_vRetGetDefenceArea(int msgType, int cmd);
        void ACK_vRetGetDefenceWorkGroup(int msgType, int cmd);
        void ACK_vRetSetAlarmBindId(int msgType, String contactId, int cmd);
        void ACK_vRetSetDefenceArea(int msgType, int cmd);
        void ACK_vRetSetDeviceTime(int msgType, int cmd);
        void ACK_vRetSetLockInfo(String contactId, int msgType, int cmd);
        void ACK_vRetSetNpcSettingsBuzzer(int msgType, String contactId, int cmd);
        void vRetBindAlarmIdResult(int type, int alarmtype, int result, String[] alarmIds);
        void vRetClearDefenceAreaState(int result);
        void vRetDefenceAreaResult(int areamode, ArrayList<int[]> areaInfos, int locationnum, int result);
        void vRetDefenceFrag(String fileUrl, int result);
        void vRetDefenceSwitchStatus(int state);
        void vRetGetDefenceSwitch(int state);
        void vRetGetFriendStatus(int count, String[] friendId, int[] onLineState, int[] deviceType, boolean bIsAuthError);
        void vRetGetLockState(String fileUrl, int state);
        void vRetGetNvrIpcList(String fileUrl, String[] ipclist, int onlinenum);
        void vRetGetSupportSetVisitorUnlock(String fileUrl, int support);
        void vRetDeleteDeviceAlarmID(String fileUrl, int result, int delete);
        void vRetSetDefenceSwitch(int result);
        void vRetSetVisitorUnlock(String fileUrl, int result);
        void ACK_vRetSetNpcSettingsMotion(int msgType, String contactId, int cmd);
        void ACK_vRetSetNpcSettingsMotionSens(int msgType, String contactId, int cmd);
        void ACK_vRetSetNpcSettingsNetType(int msgType, int cmd);
        void ACK_vRetSetNpcSettingsVideoFormat(int msgType, int cmd);
        void ACK_vRetSetNpcSettingsVideoVolume(int msgType, int cmd);
        void ACK_vRetSetPreRecord(int msgType, int cmd);
        void vRetGetAlarmCenter(int type, int result, String host, int port, String service);
        void vRetNPCSettings(int result, int count, int[] types, int[] values);
        void vRetGetPIRLightControl(int result);
        void vRetGetPreRecord(int result);
        void vRetSetAlarmCenter(int result);
        void vRetSetSpecialAlarmSound(String callId, int result);
        void ACK_vRetSetAlarmCenter(int msgType, int cmd);
        void vRetDeviceNotSupportAlarmCenter();
        void ACK_vRetSetAlarmEmail(int msgType, int cmd);
        void ACK_vRetSetBodyDetection(String contactId, int cmd);
        void ACK_vRetSetNightColorSupport(String contactId, int cmd);
        void ACK_vRetSetWhiteAlarmLight(String contactId, int cmd);
        void vRetGetAlarmInterval(String callID, int result);
        void vRetGetAllarmImage(int imageID, String callID, int type);
        void vRetGetHaveRecordDays(String contactId, byte[] days);
        void vRetGetIRLEDResult(int result);
        void vRetGetLEDResult(String callID, int result);
        void vRetGetMotionResult(int result, int Sensitivity);
        void vRetGetMotionSensResult(int result);
        void vRetGetNetTypeResult(int result);
        void vRetGetRTSPResult(String callID, int result);
        void vRetGetVideoFormatResult(int result);
        void vRetGetVideoVolumeResult(int result);
        void vRetWhiteAlarmLightSetting(String callID, int result);
        void vRetLockInfo(String callId, byte[] buff);
        void vRetRTSPType_M3(String callID, int result);
        void vRetSetIRLEDResult(String callID, int result);
        void vRetSetLEDResult(String callID, int result);
        void vRetSetMotionResult(int status, int result);
        void vRetSetRTSPPWD(String callID, int result);
        void vRetSetRTSPResult(String callID, int result);
        void ACK_vRetSetWiredAlarmInput(int msgType, int cmd);
        void ACK_vRetSetWiredAlarmOut(int msgType, int cmd);
        void vRetGetWiredAlarmInput(int type);
        void vRetGetWiredAlarmOut(int type);
        void vRetSetWiredAlarmInput(int type);
        void vRetSetWiredAlarmOut(int type);
        void ACK_vRetSetUpdateId(String callId, int msgType, int cmd);
        void vRetFishInfo(String callId, byte[] pBuff);
        void ACK_vRetSetTimeZone(int msgType, int cmd);
        void vRetGetTimeZone(int cmd);
        void vRetSetTimeZone(int cmd);
        void ACK_vRetSetDownloadVideoQuality(String callId, int cmd);
        void ACK_vRetWarmLightSetting(String contactId, int cmd);
        void vRetWarmLightSetting(String callID, int result);
        void vRetGetScheduleDefence(String fileUrl, int result);
        void ACK_vRetGetPIRLight(int msgType, int cmd);
        void ACK_vRetSetPIRLight(int msgType, int cmd);
        void vRetGetDeviceTimeResult(String time);
        void ACK_vRetGetAlarmBindId(int msgType, int cmd);
        void vRetGroupMessage(String contactID, int messageType, int senderid, byte[] szMessage, int messageSize, int type);
        void vRetGroupMessageAck(String contactId, int msgType, int cmd);
        void vRetGroupMessageOver();
        void ACK_vRetGetLockInfo(String fileUrl, int msgId, int result);
        void vRetLoginAnother(int msgType);
        void vRetNPCVistorPwd(int result);
        void ACK_VRetGetNvrInfo(String contactID, int msg, int reason);
        void ACK_VRetSetVisitorDevicePassword(int msg, int reason);
        void ACK_VRetSetKeepClient(String contactID, int msg, int reason);
        void vRecvSetLAMPStatus(String callId, int Mode);
        void vACK_RecvSetLAMPStatus(int flag, int Mode);
        void vRecvGetLAMPStatus(String callId, int Mode);
        void vRetNVRInfo(int result, byte[] buff, int nLength);
        void vRetPresetMotorPos(byte[] buff);
        void vRetHxstPresetMotorPos(byte[] buff);
        void vRetAlarmPresetMotorPos(byte[] buff);
        void vRetFocusZoom(String callId, int type);
        void vRetSetFocusZoom(String callId, int type, int value);
        void ACK_vRetSetAutomaticUpgrade(int msgType, int cmd);
        void vRetGetAutomaticUpgrade(int onOff);
        void vRetSetAutomaticUpgrade(int result);
        void ACK_vRetSetSpecialAlarmSound(String contactId, int cmd);
        void vRetSetObjectTracking(String fileUrl, int result);
        void vRetGetObjectTracking(String fileUrl, int result);
        void ACK_vRetSetObjectTracking(String contactId, int cmd);
        void vRetSpecialAlarmSoundSetting(String callID, int result);
        void ACK_vRetCustomCmd(int msgType, int cmd);
        void vRetCustomCmd(int msgType, int cmd, byte[] buff);
        void ACK_vRetMessage(int msgType, int cmd);
        void vRetMessage(String from, String value);
        void vRetSysMessage(String value);
        void ACK_vRetSetRedBlueAlarmLight(String contactId, int msgType);
        void vRetGetBodyDetection(String contactId, int value);
        void vRetRedBlueAlarmLightSetting(String contactId, int value);
        void vRetSetRedBlueAlarmLight(String contactId, int value);
        void vRecvGetPrepointSurpporte(String contactId, int value);
        void ACK_vRetSetApStaWifiInfo(String contactId, int msgType, int cmd);
        void ACK_vRetGetApIsWifiSetting(String contactId, int msgType, int cmd);
        void ACK_vRetSetApStart(String contactId, int msgType, int cmd);
        void vRetSetApStart(String contactId, int value);
        void vRetGetApIsWifiSetting(String contactId, byte[] buff);
        void vRetSetApStaWifiInfo(String contactId, byte[] buff);
        void ACK_vRetGetAlarmCenter(int msgType, int cmd);
        void vRetGetIndexFriendStatus(int number, String[] RecipientIDBytes, int[] deviceonline, int[] contactMode, int[] noticeState, int[] noticeType, int[] cameraSignal, byte downloadPercent, long[] batteryTime, int[][] startTime, int[][] endTime, int[] overtimDuration, short[] wifiRank);
        void vRetSetWhiteLightSchedule(String contactId, int result);
        void vRetSetAutoSnapshotSwitch(int cmd);
        void vRetGetAutoSnapshotSwitch(int cmd);
        void vRetDeviceType(String contactId, int flag, int type);
        void ACK_vResult(String contactId, int cmd);
        void vRetFgP2PNotifyAppUpdate(int contactId, byte[] procode, int verflag);
        void vRetAuthManageMsgNotify(long time, byte flag, byte[] erro, int result);
        void vRetSystemMsgNotify(long time, int flag, byte[] erro, int result);
        void vRetIpConfig(byte[] erro);
        void VRetGetUsb(int msg, int errno, int usbstatus, int sdstatus);
        void vRetSetImageReverse(int cmd);
        void ACK_vRetSetImageReverse(int msgType, int cmd);
        void vRetGetImageReverseResult(int cmd);
        void vRetSetGPIO(int cmd);
        void ACK_VRetSetLed(String contactId, int msgType, int cmd);
        void ACK_VRetGetLed(String contactId, int msgType, int cmd);
        void ACK_vRetSetGPIO(int msgType, int cmd);
        void ACK_vRetSetGPIO1_0(int msgType, int cmd);
        void vRetGetSdCard(int allSize, int freeSize, int SDcardID, int state);
        void ACK_vRetGetDeviceTime(int msgType, int cmd);
        void ACK_vRetGetFTPInfo(int msgType, int cmd);
        void ACK_vRetGetNpcSettings(String contactId, int msgType, int cmd);
        void ACK_vRetSetGuardPlan(String contactId, int cmd);
        void ACK_vRetSetLEDStatus(String contactId, int msgType, int cmd);
        void ACK_vRetSetVideoQuality(int msgType, int cmd);
        void ACK_vRetSetVisitorUnlock(String contactId, int cmd);
        void vRetDefenceAreaName(String contactId, byte[] buff);
        void vRetDefenceSwitchStatusResult(byte[] buff);
        void vRetDeviceLanguege(int result, int curLanguage, int count, int[] languages);
        void vRetDeviceNotSupport(String contactId);
        void vRetFTPConfigInfo(String contactId, byte[] buff);
        void vRetFishEyeData(int result, byte[] buff, int length);
        void vRetGPIOStatus(String contactId, byte[] buff);
        void vRetGetAudioDeviceType(int type);
        void vRetGetBuzzerResult(int result);
        void vRetGetDefenceWorkGroup(String contactId, byte[] buff);
        void vRetGetDownloadVideoQuality(String contactId, int result);
        void vRetGetFocusZoom(String contactId, int type, int value);
        void vRetGetGPIO(String contactId, int group, int result);
        void vRetGetInfraredSwitch(int state, int result);
        void vRetGetNightColorSupport(String contactId, int result);
        void vRetGetSupportAddSensor(String contactId, int result);
        void vRetGetWhiteLightState(String contactId, int state);
        void vRetGetWhiteLightSupport(String contactId, int support);
        void vRetGuardPlan(String contactId, byte[] buff);
        void vRetOfflineGroupMessage(String contactID, int messageType, int senderid, byte[] szMessage, int messageSize, int type);
        void vRetSetAlarmInterval(String contactId, int result);
        void vRetSetBuzzerResult(int result);
        void vRetSetDefenceWorkGroup(String contactId, byte[] buff);
        void vRetSetDevicePasswordResult(int result);
        void vRetSetDeviceTimeResult(int result);
        void vRetSetGPIO(String contactId, int result);
        void vRetSetInfraredSwitch(int result);
        void vRetSetMotionSensResult(int result);
        void vRetSetNetTypeResult(int result);
        void vRetSetPreRecord(int result);
        void vRetSetScheduleDefence(String contactId, int result);
        void vRetSetVideoFormatResult(int result);
        void vRetSetVisitorDevicePassword(int result);
        void vRetSetVolumeResult(int result);
        void vRetSetWhiteAlarmLight(String contactId, int result);
        void vRetSetWhiteLight(String contactId, int result);
        void vRetSupport443DoorBell(String contactId, int result);
        void vRetVideoQuality(String contactId, byte[] buff);
        void vRetWhiteLightSchedule(String contactId, int result);
        void vRetWhiteLightScheduleTimeSetting(String contactId, byte[] buff);
    }
}
