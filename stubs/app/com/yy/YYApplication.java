// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy;

import android.app.Application;
import android.content.Context;

/**
 * The application class: it keeps the application context for the com.yy utilities.
 */
public class YYApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
