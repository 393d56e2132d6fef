/*
 * Forwards tagged info and error messages to Android's log using each message's toString().
 */
package javax.microedition.data;

import android.util.Log;

/**
 * 描述:日志工具类
 */
public final class LogUtil {
	public static void info(String tag, Object message) {
		Log.i(tag, message.toString());
	}

	public static void error(String tag, Object message) {
		Log.e(tag, message.toString());
	}

}
