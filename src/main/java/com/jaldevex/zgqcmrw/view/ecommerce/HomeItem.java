/*
 * Parses one home section into a title and a tree of MenuItems of any depth. Each menu's sub array
 * goes through the same parseList, and a missing array gives an empty list. findIndexById on a
 * section searches its top menus, and on a menu its sub menus, one level at a time.
 */
package com.jaldevex.zgqcmrw.view.ecommerce;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A section of the home data: its title and its menus. */
public class HomeItem {

	private String title;
	private ArrayList<MenuItem> menus;

	public HomeItem(JSONObject json) {
		title = json.optString("title");
		// optJSONArray gives null for a missing menus key, which parseList turns into an empty
		// list.
		menus = MenuItem.parseList(json.optJSONArray("menus"));
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<MenuItem> getMenus() {
		return menus;
	}

	/** The position of the menu with this id, or -1. */
	public int findIndexById(int id) {
		return MenuItem.findIndexById(menus, id);
	}

	/** A catalog menu and its sub menus. */
	public static class MenuItem {

		private int id;
		private String title;
		private ArrayList<MenuItem> sub;

		MenuItem(JSONObject json) {
			// A missing id reads as 0.
			id = json.optInt("id");
			title = json.optString("title");
			sub = parseList(json.optJSONArray("sub"));
		}

		static ArrayList<MenuItem> parseList(JSONArray array) {
			ArrayList<MenuItem> list = new ArrayList<MenuItem>();
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(new MenuItem(array.optJSONObject(i)));
			}
			return list;
		}

		static int findIndexById(ArrayList<MenuItem> list, int id) {
			// A linear scan in which the first match wins when ids repeat: ids [5, 7, 5] searched
			// for 5 give 0.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).id == id) {
					return i;
				}
			}
			return -1;
		}

		public String getTitle() {
			return title;
		}

		public ArrayList<MenuItem> getSub() {
			return sub;
		}

		/** The position of the sub menu with this id, or -1. */
		public int findIndexById(int id) {
			return findIndexById(sub, id);
		}
	}
}
