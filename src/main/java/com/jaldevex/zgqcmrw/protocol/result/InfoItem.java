/*
 * Reads only a news entry's title; a missing title becomes an empty string.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import org.json.JSONObject;

import java.io.Serializable;

/** A news article of a news group. */
public class InfoItem implements Serializable {

	public String title;

	public InfoItem(JSONObject json) {
		title = json.optString("title");
	}
}
