package com.obtezo.geewe;

import android.content.Intent;

import com.obtezo.baseclass.BaseApplication;
import com.p2p.core.P2PInterface;

import de.greenrobot.event.EventBus;

/**
 * The camera SDK's call-state callbacks (given to P2PHandler.p2pInit by DeviceFragment), passed on
 * to the monitor and playback screens: broadcasts P2P_ACCEPT (int[] "type": stream type and
 * scale), P2P_READY and P2P_REJECT, and the EventBus events GeeWeReady, GeeWeReject and
 * VideoPlayNumber.
 */
public class P2PListener implements P2PInterface.IP2P {

	public static final String P2P_ACCEPT = "com.obtezo7.P2P_ACCEPT";
	public static final String P2P_READY = "com.obtezo7.P2P_READY";
	public static final String P2P_REJECT = "com.obtezo7.P2P_REJECT";

	@Override
	public void vCalling(boolean isOutCall, String threeNumber, int type) {
	}

	@Override
	public void vReject(int reason_code) {
		Intent intent = new Intent();
		intent.setAction(P2P_REJECT);
		intent.putExtra("reason_code", reason_code);
		BaseApplication.app.sendBroadcast(intent);
		EventBus.getDefault().post(new GeeWeReject("连接已断开(" + reason_code + ")"));
	}

	@Override
	public void vAccept(int type, int state) {
		Intent intent = new Intent();
		intent.setAction(P2P_ACCEPT);
		intent.putExtra("type", new int[]{type, state});
		BaseApplication.app.sendBroadcast(intent);
	}

	@Override
	public void vConnectReady() {
		Intent intent = new Intent();
		intent.setAction(P2P_READY);
		BaseApplication.app.sendBroadcast(intent);
		EventBus.getDefault().post(new GeeWeReady());
	}

	@Override
	public void vRetPlayNumber(int number) {
		EventBus.getDefault().post(new VideoPlayNumber(number));
	}
}
