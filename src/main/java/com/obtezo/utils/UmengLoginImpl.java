/*
 * Connects the app's own login state to the Umeng community Loginable interface: the login status
 * comes from a stored isLogin flag, and login reports the current Commons.USER profile as a
 * CommUser with code 200.
 */
package com.obtezo.utils;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.CommUser.Gender;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;

public class UmengLoginImpl implements Loginable {

	private SPUtil sp;

	public boolean isLogined(Context context) {
		sp = SPUtil.getInstance(context);
		// Any failure while reading the flag counts as logged out.
		try {
			return sp.getBoolean("isLogin", false);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void login(Context context, LoginListener listener) {
		sp = SPUtil.getInstance(context);
		CommUser loginedUser = new CommUser(
				Commons.USER.getUserId());
		loginedUser.name = Commons.USER.getNickName();
		loginedUser.iconUrl = "http://media.example/files/"
				+ Commons.USER.getUserImg();
		loginedUser.source = Source.QQ;
		// "1" maps to male, "0" to female, and any other value, null included, falls back to male.
		if ("1".equals(Commons.USER.getUserSex())) {
			loginedUser.gender = Gender.MALE;
		} else if ("0".equals(Commons.USER.getUserSex())) {
			loginedUser.gender = Gender.FEMALE;
		} else {
			loginedUser.gender = Gender.MALE;
		}

		listener.onComplete(200, loginedUser);

	}

	@Override
	public void logout(Context context, LoginListener listener) {
		listener.onComplete(200, null);
	}

	/**
	 * Relies on sp from an earlier isLogined or login call; before those calls sp is null, and the
	 * caught exception returns false.
	 */
	public boolean isLogin() {
		try {
			return sp.getBoolean("isLogin", false);
		} catch (Exception e) {
			return false;
		}
	}

}
