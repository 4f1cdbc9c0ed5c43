// A stand-in written for this project for the Umeng community SDK: where a community user comes from.
package com.umeng.comm.core.beans;

public enum Source {
	QQ
}
