/*
 * Receives the outcome of an analytics post, either as a parsed reply or as a failure code and
 * text.
 */
package com.s.core.analytics;

import com.s.base.model.ServerResponse;

public interface SAnalyticsListener {
	void onSuccess(ServerResponse response);

	void onFailed(int code, String error);
}
