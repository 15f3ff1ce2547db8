/*
 * Runs every SoapAction through one shared single-thread executor, so requests go out strictly in
 * the order submitAction was called and their listeners fire in that order. submitAction captures
 * the action's address, body and listener on the calling thread. The worker thread posts the
 * request and parses the reply, and a Handler on the main looper delivers the outcome. parseJson
 * therefore runs on the worker thread and must not touch views.
 */
package com.jaldevex.zgqcmrw.protocol.base;

import android.os.Handler;
import android.os.Looper;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends actions to the site's web service one after another, off the main thread: the params go
 * as a JSON body to the server address plus the method name, and the reply's result or error
 * reaches the action's listener on the main thread.
 */
public class ProtocolManager {

	/** Error code for a request that failed or a reply that could not be parsed. */
	private static final int ERROR_REQUEST = -1;

	private static ProtocolManager manager = new ProtocolManager();
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static ProtocolManager getProtocolManager() {
		return manager;
	}

	public <T> void submitAction(final SoapAction<T> action) {
		// The method name is appended as is, so the configured address must already end where a
		// method name begins.
		final String url = WiseSiteApplication.getContext().getString(R.string.server_address) + action.method;
		final byte[] body = action.params.toString().getBytes(StandardCharsets.UTF_8);
		// The params and the listener are captured here, so changes made to the action after
		// submitAction do not reach this request.
		final SoapAction.ActionListener<T> listener = action.listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays -1 unless the server answers with a status other than 200. A timeout, a
				// failed connect or a parse error all report -1, while a 500 reply, for example,
				// reports 500.
				int errorCode = ERROR_REQUEST;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Waits at most 10 s to connect and 15 s for each read, and otherwise fails
					// with -1.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					// Turns the request into a POST that carries the JSON body.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						errorCode = conn.getResponseCode();
						throw new Exception("HTTP " + errorCode);
					}
					// Any exception parseJson throws here ends in onError(-1).
					final T result = action.parseJson(read(conn.getInputStream()));
					// With no listener, the result is parsed and then dropped.
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSucceed(result);
							}
						});
					}
				} catch (Exception e) {
					// Copied into a final local so the posted runnable can read it.
					final int code = errorCode;
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(code);
							}
						});
					}
				}
			}
		});
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
		// across two 4096-byte reads still decodes whole.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
