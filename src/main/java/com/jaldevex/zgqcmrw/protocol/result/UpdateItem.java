package com.jaldevex.zgqcmrw.protocol.result;

import org.json.JSONObject;

/** The update info: whether updates are allowed (1), the newest version and its APK's address. */
public class UpdateItem {

	private int allowUpdgrate;
	private String version;
	private String url;

	public UpdateItem(JSONObject json) {
		allowUpdgrate = json.optInt("allowUpdgrate");
		version = json.optString("version");
		url = json.optString("url");
	}

	public int getAllowUpdgrate() {
		return allowUpdgrate;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
