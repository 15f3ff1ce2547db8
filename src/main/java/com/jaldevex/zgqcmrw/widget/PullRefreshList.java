/*
 * Adds a header row that cannot be selected and carries the refresh text, plus a footer that is
 * built at once but shown only by showFoot. onTouchEvent notes where a touch began while the list
 * is at its top, and calls the listener once the finger lifts far enough below that point. The
 * refreshing flag blocks further calls until the owner calls onRefreshComplete.
 */
package com.jaldevex.zgqcmrw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and let go, with a "load more" footer.
 */
public class PullRefreshList extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far, in pixels, the list must be pulled down before letting go refreshes it. */
	private static final int PULL_DISTANCE = 80;

	private TextView head;
	private TextView foot;
	private OnRefreshListener refreshListener;
	/**
	 * -1 marks that no pull is in progress.
	 */
	private float downY = -1;
	private boolean refreshing;

	public PullRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = newLine(context, "下拉刷新");
		// Added in the constructor, before any adapter is set, so the header is always row 0;
		// false keeps it from being selected.
		addHeaderView(head, null, false);
		foot = newLine(context, "加载更多");
	}

	private static TextView newLine(Context context, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setGravity(Gravity.CENTER);
		line.setPadding(0, 24, 0, 24);
		return line;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFootOnClickListener(View.OnClickListener listener) {
		foot.setOnClickListener(listener);
	}

	public void showFoot() {
		// Keeps the footer from being added twice. The check counts any footer, and foot is the
		// only footer this class adds.
		if (getFooterViewsCount() == 0) {
			addFooterView(foot);
		}
	}

	public void hiddenFoot() {
		removeFooterView(foot);
	}

	public void onRefreshComplete() {
		refreshing = false;
		head.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when it starts with the list at its top.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A touch down at y 10 and up at y 300 moves 290 px, more than 80, and so refreshes.
			// The same gesture made while a refresh is running does nothing.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && refreshListener != null) {
				refreshing = true;
				head.setText("正在刷新…");
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event always goes on to ListView, so scrolling and row clicks keep working.
		return super.onTouchEvent(ev);
	}
}
