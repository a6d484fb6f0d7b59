/*
 * Receives a request's outcome on the main thread: the body on HTTP 200, otherwise a code and
 * text.
 */
package com.s.base.http;

public interface ResponseCallback {
	void onSuccess(String response);

	void onFailed(int code, String error);
}
