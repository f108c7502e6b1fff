/*
 * Wraps android.util.Log at five levels and passes tag and message through only while LOG_ENABLE
 * is true. With LOG_ENABLE set to false, every call does nothing.
 */
package com.ls2021.commonmoduleproject.util.log;

import android.util.Log;

/**
 * 日志/Logger打印类
 *
 */
public class Logger {

	//true：打印日志, false：不打印日志，发布正式版建议disable
	private static final boolean LOG_ENABLE = true;

	/**
	 * 信息打印
	 */
	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, msg);
		}
	}
}
