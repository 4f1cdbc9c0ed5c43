// A stand-in written for this project for the Umeng community SDK: the login hook that UmengLoginImpl implements.
package com.umeng.comm.core.login;

import android.content.Context;

public interface Loginable {

	void login(Context context, LoginListener listener);

	void logout(Context context, LoginListener listener);
}
