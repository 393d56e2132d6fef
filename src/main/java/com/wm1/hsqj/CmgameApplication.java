/*
 * Loads the native library megjb when the application starts.
 */
package com.wm1.hsqj;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}

}
