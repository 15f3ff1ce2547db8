/*
 * Shows a two-level list of catalog menus. Each MenuItem is a group row and its sub list gives the
 * child rows, all read straight from the list passed in, so changes to that list appear on the
 * next redraw. Both kinds of row are plain TextViews built by line. The group whose index was last
 * given to setPos is drawn red, and all others are black.
 */
package com.jaldevex.zgqcmrw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.view.ecommerce.HomeItem.MenuItem;

import java.util.ArrayList;

/**
 * The catalog's menus as groups and their sub menus as children; the group at pos is marked.
 */
public class ExListAdapter extends BaseExpandableListAdapter {

	private ArrayList<MenuItem> menus;
	private Context context;
	/**
	 * -1 matches no group index, so no group is red until setPos is called.
	 */
	private int pos = -1;

	public ExListAdapter(ArrayList<MenuItem> menus, Context context) {
		this.menus = menus;
		this.context = context;
	}

	/** Marks the group at this position as the current one. */
	public void setPos(int pos) {
		this.pos = pos;
		// Makes the visible group rows rebuild, so the red color moves to the new group.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return menus.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return menus.get(groupPosition).getSub().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menus.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return menus.get(groupPosition).getSub().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: the child at index 0
		// of every group has the same id.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = line(convertView, menus.get(groupPosition).getTitle(), 16);
		tv.setTextColor(groupPosition == pos ? Color.RED : Color.BLACK);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = line(convertView, menus.get(groupPosition).getSub().get(childPosition).getTitle(), 48);
		tv.setTextColor(Color.DKGRAY);
		return tv;
	}

	private TextView line(View convertView, String title, int indent) {
		// A recycled row is reused only when it is a TextView; any other view is replaced by a new
		// TextView.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The left padding sets the indent, 16 px for groups and 48 px for children, so sub menus
		// sit 32 px further right.
		tv.setPadding(indent, 20, 16, 20);
		tv.setText(title);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
