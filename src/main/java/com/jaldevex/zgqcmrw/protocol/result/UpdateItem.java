/*
 * Reads the update info leniently: a missing allowUpgrade becomes 0 and a missing version or url
 * an empty string, so absent keys never make construction fail. MainIndexActivity keeps the
 * instance in its static item.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import org.json.JSONObject;

/** The update info: whether updates are allowed (1), the newest version and its APK's address. */
public class UpdateItem {

	private int allowUpgrade;
	private String version;
	private String url;

	public UpdateItem(JSONObject json) {
		allowUpgrade = json.optInt("allowUpgrade");
		version = json.optString("version");
		url = json.optString("url");
	}

	public int getAllowUpgrade() {
		return allowUpgrade;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
