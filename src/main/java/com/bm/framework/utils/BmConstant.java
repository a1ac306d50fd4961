/*
 * Constants shared across the framework; BmLog tags every message it writes with BMTAG.
 */
package com.bm.framework.utils;

public class BmConstant {


	/**
	 * 该常量如果为true, 视为测试模式, 开启Log等. true：表示打开测试模式；false 表示关闭测试模式
	 */
	public final static boolean DEVELOPER_MODE = true;

	public static final String IMAGE_POSITION = "com.bm.framework.IMAGE_POSITION";

	public static final String IMAGE_LIST = "com.bm.framework.IMAGE_LIST";

	public static final String parametersKey = "parameters";

	/**
	 * Changing this value changes the log tag on every BmLog call.
	 */
	public static final String BMTAG ="BMLOG" ;

}
