/*
 * Sends one form-encoded POST per call and hands the outcome back on the main thread. The URL and
 * body are built on the calling thread from SDataCenter's state at that moment. A new thread then
 * opens the connection, writes the body and reads the status and text. It posts a runnable to a
 * main-looper Handler, which picks onSuccess or onFailed. Nothing is kept between calls, so each
 * request stands alone.
 */
package com.s.base.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SDataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/*
 * 请求接口：在后台线程提交，在主线程回调
 */
public final class HttpRequester {

	/**
	 * POSTs params form-encoded to the API URL (the spare one while it is in use) plus action.
	 * HTTP 200 answers onSuccess with the body, another status onFailed with it, and an I/O error
	 * onFailed with -1.
	 */
	public static void send(Context context, int type, String action, Map<String, String> params,
							final ResponseCallback callback) {
		SDataCenter dataCenter = SDataCenter.getInstance();
		// Plain concatenation with no separator. With the spare URL in use at index 1, the request
		// goes to getSpareURLs()[1] followed directly by the action. The URL is read once here, so
		// changing SDataCenter afterwards does not move a request already built.
		final String url = (dataCenter.isUseSpareURL()
				? dataCenter.getSpareURLs()[dataCenter.getSpareURLIndex()]
				: dataCenter.getApiURL()) + action;
		// Uri.Builder serves only to percent-encode the pairs. A map {level=3} gives the body
		// "level=3", and pairs follow the map's iteration order.
		Uri.Builder form = new Uri.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		// Can be null when no pair was appended; the write below then sends an empty body.
		final String body = form.build().getEncodedQuery();
		// Created here so the reply is delivered on the main thread, whichever thread called send.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				String reply;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// Closing the stream before getResponseCode makes sure the whole body has gone
					// out before the status is awaited.
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
					}
					status = connection.getResponseCode();
					// Only 200 reads the normal stream. For other statuses the error stream can be
					// null, and then the status line's message stands in as the text.
					InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
					reply = in == null ? connection.getResponseMessage()
							: new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					// Any I/O failure, such as a refused connection, becomes code -1 with the
					// exception's toString, for example "java.net.ConnectException: ...".
					status = -1;
					reply = e.toString();
				}
				// Copied into final locals because the posted runnable can capture only
				// effectively final variables, and status and reply are assigned in two branches.
				final int code = status;
				final String text = reply;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only exactly 200 succeeds; a 201 or 204 also goes to onFailed.
						if (code == 200) {
							callback.onSuccess(text);
						} else {
							callback.onFailed(code, text);
						}
					}
				});
			}
		}).start();
	}
}
