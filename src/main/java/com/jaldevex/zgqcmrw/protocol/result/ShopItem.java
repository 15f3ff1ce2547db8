/*
 * Copies a shop's name and logo address from its JSON. A missing one becomes an empty string,
 * which ImageLoader fails to open, leaving the view unchanged.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import org.json.JSONObject;

import java.io.Serializable;

/** A shop of a shop group: its name and logo. */
public class ShopItem implements Serializable {

	public String shopName;
	public String logoImageUrl2;

	public ShopItem(JSONObject json) {
		shopName = json.optString("shopName");
		logoImageUrl2 = json.optString("logoImageUrl2");
	}
}
