/*
 * Parses a getAllDataByType reply. parseList requires a top-level list array and builds one
 * AllDataItem per element, and each item fills whichever of its shop and news lists the element
 * carries. A missing list array makes parseList throw, which fails the whole action, and a missing
 * id or name becomes an empty string.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a getAllDataByType page: its id, its name, and its entries, ShopItems in lists for
 * type shop or InfoItems in infols for type news. A list the reply lacks is empty.
 */
public class AllDataItem {

	private String id;
	private String name;
	private List<InfoItem> infols = new ArrayList<InfoItem>();
	private List<ShopItem> lists = new ArrayList<ShopItem>();

	public AllDataItem(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		JSONArray shops = json.optJSONArray("lists");
		// The null check in the loop condition leaves the list empty, instead of throwing, when
		// the array is missing.
		for (int i = 0; shops != null && i < shops.length(); i++) {
			lists.add(new ShopItem(shops.optJSONObject(i)));
		}
		JSONArray infos = json.optJSONArray("infols");
		for (int i = 0; infos != null && i < infos.length(); i++) {
			infols.add(new InfoItem(infos.optJSONObject(i)));
		}
	}

	/** Parses the groups of a getAllDataByType reply. */
	public static ArrayList<AllDataItem> parseList(String jsonResult) throws Exception {
		JSONArray groups = new JSONObject(jsonResult).getJSONArray("list");
		ArrayList<AllDataItem> items = new ArrayList<AllDataItem>();
		for (int i = 0; i < groups.length(); i++) {
			// getJSONObject throws on an element that is not an object, so one bad group fails the
			// whole page.
			items.add(new AllDataItem(groups.getJSONObject(i)));
		}
		return items;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<InfoItem> getInfols() {
		return infols;
	}

	@SuppressWarnings("rawtypes")
	public List getLists() {
		return lists;
	}
}
