/*
 * Prints each tab's title and, under it, every part of that tab's screen in order: lists row by
 * row once their adapter is set, and other parts as their joined words. It relies on startApp
 * having built the four tabs, and on each screen's layout root being a ViewGroup.
 */
package com.jaldevex.zgqcmrw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldevex.zgqcmrw.main.MainIndexActivity;

import org.junit.Test;

/**
 * Starts the app as its host runs it here (see README): the launcher against the site stub, then
 * each tab in turn, printing what its screen shows. Not a test: the test command leaves it out.
 */
public class RunApp extends AppHost {

	@Test
	public void run() throws Exception {
		MainIndexActivity main = startApp();
		// 4 matches the four tabs that initTabs builds.
		for (int i = 0; i < 4; i++) {
			Activity screen = tap(main, i);
			// The tab's indicator text, which is the title initTabs took from the home data.
			System.out.println("== " + words(main.getTabWidget().getChildTabViewAt(i)));
			// The first child of the content frame is the root of the screen's own layout.
			ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			for (int c = 0; c < content.getChildCount(); c++) {
				View part = content.getChildAt(c);
				if (part instanceof ListView) {
					final ListView list = (ListView) part;
					// A screen may set its list's adapter only after its own request returns, so
					// the rows are read only once the adapter is there.
					await(() -> list.getAdapter() != null);
					for (String row : rows(list)) {
						System.out.println("  " + row);
					}
				} else {
					System.out.println(words(part));
				}
			}
		}
	}
}
