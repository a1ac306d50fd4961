package com.bm.framework.utils;

/**
 * Log wrappers that all use BmConstant.BMTAG. A null message is logged as an empty string rather
 * than "null".
 */
public class BmLog {

	/**
	 * log d
	 * @param msg
	 */
	public static void d(Object msg){
		android.util.Log.d(BmConstant.BMTAG, (msg != null ? msg.toString() : ""));
	}

	/**
	 * log e
	 * @param msg
	 */
	public static void e(Object msg){
		android.util.Log.e(BmConstant.BMTAG, (msg != null ? msg.toString() : ""));
	}

	/**
	 * log i
	 * @param msg
	 */
	public static void i(Object msg){
		android.util.Log.i(BmConstant.BMTAG, (msg != null ? msg.toString() : ""));
	}

	/**
	 * log warn
	 * @param msg
	 */
	public static void w(Object msg){
		android.util.Log.w(BmConstant.BMTAG, (msg != null ? msg.toString() : ""));
	}

	/**
	 * log verbose
	 * @param msg
	 */
	public static void v(Object msg){
		android.util.Log.v(BmConstant.BMTAG, (msg != null ? msg.toString() : ""));
	}
}
