// Stand-in for xUtils 2 (not served): only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: no connection, or an HTTP error status.
 */
public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
