// A stand-in written for this project for the Umeng community SDK: how a login reports its result.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

	void onComplete(int stCode, CommUser user);
}
