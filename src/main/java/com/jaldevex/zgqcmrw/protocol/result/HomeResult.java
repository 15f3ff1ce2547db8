/*
 * Splits the getHome reply into three HomeItems. getJSONObject throws when supplyDemand, shop or
 * news is missing, so the home request fails and no tabs are built. A section that is present but
 * lacks fields still parses, with defaults.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import com.jaldevex.zgqcmrw.view.ecommerce.HomeItem;

import org.json.JSONObject;

/** The home data: the supply/demand catalog, the shop section and the news section. */
public class HomeResult {

	private HomeItem supplyDemand;
	private HomeItem shop;
	private HomeItem news;

	public HomeResult(JSONObject json) throws Exception {
		supplyDemand = new HomeItem(json.getJSONObject("supplyDemand"));
		shop = new HomeItem(json.getJSONObject("shop"));
		news = new HomeItem(json.getJSONObject("news"));
	}

	public HomeItem getSupplyDemand() {
		return supplyDemand;
	}

	public HomeItem getShop() {
		return shop;
	}

	public HomeItem getNews() {
		return news;
	}
}
