/*
 * One web-service request. A subclass supplies parseJson, callers add params and a listener, and
 * ProtocolManager reads the package-private fields when it sends. parseJson runs off the main
 * thread, and the listener's methods run on the main thread.
 */
package com.jaldevex.zgqcmrw.protocol.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a method of the site's web service: its JSON params, the parsing of its reply into
 * T, and the listener that gets the result.
 */
public abstract class SoapAction<T> {

	public enum ACTION_TYPE { ACTION_COMMON }

	public interface ActionListener<T> {
		void onError(int errorCode);

		void onSucceed(T result);
	}

	final ACTION_TYPE type;
	final String method;
	final JSONObject params = new JSONObject();
	ActionListener<T> listener;

	public SoapAction(ACTION_TYPE type, String method) {
		this.type = type;
		this.method = method;
	}

	public void addJsonParam(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			// JSONObject.put rejects a null key or a non-finite number with a checked exception,
			// and it is rethrown unchecked so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}

	public void setActionListener(ActionListener<T> listener) {
		this.listener = listener;
	}

	public abstract T parseJson(String jsonResult) throws Exception;
}
