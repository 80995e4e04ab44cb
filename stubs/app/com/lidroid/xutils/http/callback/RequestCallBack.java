// Stand-in for xUtils 2 (not served): only the members this app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the steps of one request, all on the main thread: onStart first, then onSuccess or
 * onFailure.
 */
public abstract class RequestCallBack<T> {
	public abstract void onStart();

	public abstract void onLoading(long total, long current, boolean isUploading);

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
