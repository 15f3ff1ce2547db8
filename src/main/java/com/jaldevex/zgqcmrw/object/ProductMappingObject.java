/*
 * Holds one app-wide deep-link target in a static instance: the menu ids from the top catalog
 * level down, and the id of the detail to open. The tests reset the levels before each run.
 */
package com.jaldevex.zgqcmrw.object;

import java.util.ArrayList;

/**
 * A deep link into the catalog: the menu ids of its levels and the detail id. Empty until a link
 * is handed in.
 */
public class ProductMappingObject {

	private static ProductMappingObject instance = new ProductMappingObject();
	private ArrayList<Integer> levels = new ArrayList<Integer>();
	private int detailID;

	public static ProductMappingObject getInstance() {
		return instance;
	}

	public ArrayList<Integer> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<Integer> levels) {
		// Stores the caller's list itself, so later changes the caller makes to that list show
		// here.
		this.levels = levels;
	}

	public int getDetailID() {
		return detailID;
	}

	public void setDetailID(int detailID) {
		this.detailID = detailID;
	}
}
