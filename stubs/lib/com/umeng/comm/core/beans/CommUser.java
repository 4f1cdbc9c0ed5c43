// A stand-in written for this project for the Umeng community SDK: the community's user, as UmengLoginImpl fills it.
package com.umeng.comm.core.beans;

public class CommUser {

	public String id;
	public String name;
	public String iconUrl;
	public Source source;
	public Gender gender;

	public CommUser(String id) {
		this.id = id;
	}

	public enum Gender {
		MALE, FEMALE
	}
}
