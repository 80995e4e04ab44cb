// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.YYApplication;

/**
 * The network state.
 */
public class YYNetUtils {

	/** The connected network's type, or -1 with no network. */
	public static int getNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) YYApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
