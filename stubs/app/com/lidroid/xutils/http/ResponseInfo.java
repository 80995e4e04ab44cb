// Stand-in for xUtils 2 (not served): only the members this app calls.
package com.lidroid.xutils.http;

/**
 * The answer of a request: its body.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
