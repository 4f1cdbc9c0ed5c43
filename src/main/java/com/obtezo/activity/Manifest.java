/*
 * Holds string constants for four custom permission names, grouped in a nested permission class so
 * code refers to them as Manifest.permission.NAME.
 */
package com.obtezo.activity;

/**
 * Names of custom permissions, each scoped under the com.obtezo.activity package prefix.
 */
public final class Manifest {
	/**
	 * Each value joins the package prefix, the word permission and the constant's own name.
	 */
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.obtezo.activity.permission.C2D_MESSAGE";

		public static final java.lang.String JPUSH_MESSAGE = "com.obtezo.activity.permission.JPUSH_MESSAGE";

		public static final java.lang.String MIPUSH_RECEIVE = "com.obtezo.activity.permission.MIPUSH_RECEIVE";

		public static final java.lang.String RECEIVE_MSG = "com.obtezo.activity.permission.RECEIVE_MSG";
	}
}
