/*
 * Before each test it resets the shared deep link and makes sure the site stub answers, starting
 * it if not, so the app talks to it over real HTTP. ProtocolManager posts replies to the main
 * looper, so await drives that looper while polling a condition. startApp waits for the home
 * reply, so the tabs exist when it returns. The other helpers tap tabs, pull lists and turn views
 * into text.
 */
package com.jaldevex.zgqcmrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.main.MainIndexActivity;
import com.jaldevex.zgqcmrw.object.ProductMappingObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The host's part, for the tests and RunApp: the site stub started if it isn't running, the app
 * started from its launcher, the main looper run until the replies are handled, and the words
 * that a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	private static Process stub;

	@Before
	public void startStub() throws Exception {
		// Cleared every time because ProductMappingObject is a static instance and would otherwise
		// carry a deep link from one test into the next.
		ProductMappingObject.getInstance().setLevels(new ArrayList<Integer>());
		if (isUp()) {
			return;
		}
		// Started from the working directory with its output written to target/stub.log. The
		// shutdown hook ends the process when the JVM exits.
		stub = new ProcessBuilder("python3", "stubs/site_server.py").redirectErrorStream(true)
				.redirectOutput(new File("target/stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Polls up to 100 times at 100 ms, about 10 s. If the stub still does not answer, the test
		// goes on and its requests fail.
		for (int i = 0; i < 100 && !isUp(); i++) {
			Thread.sleep(100);
		}
	}

	protected static void stopStub() throws Exception {
		stub.destroy();
		// Waits for the process to exit, so the next startStub finds it down and starts a new one.
		stub.waitFor();
	}

	/** What the stub answers to a GET of this path. */
	protected static String get(String path) throws Exception {
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_address) + path);
		// The \A delimiter matches only at the start of the input, so next returns the whole reply
		// as one token. An empty reply throws, which isUp counts as down.
		return new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static boolean isUp() {
		try {
			get("flowcount");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until done holds, for twenty seconds at most. */
	protected static void await(Callable<Boolean> done) throws Exception {
		// 800 rounds of at least 25 ms make the twenty seconds. Each round first runs the tasks
		// posted to the main looper, which is where ProtocolManager delivers replies.
		for (int i = 0; i < 800 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Checked once more so that a condition met during the last round still passes.
		assertTrue("timed out", done.call());
	}

	/** The next screen that the app started, or null. */
	protected static Intent nextStarted() {
		// Each call removes the intent it returns, so repeated calls walk the started screens in
		// order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the stub's flowcount record at index kept, and compares it but for its date. */
	protected static void assertRecordKept(final int kept, String expected) throws Exception {
		// Waits for exactly kept + 1 records, so kept 0 waits for the first one. Any extra records
		// keep the wait going until it times out.
		await(() -> new JSONArray(get("flowcount")).length() == kept + 1);
		JSONObject record = new JSONArray(get("flowcount")).getJSONObject(kept);
		// The date is removed before comparing because it changes from run to run. It must read as
		// a four-digit year, then a two-digit month, day, hour, minute and second.
		assertTrue(record.remove("createdate").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(expected, record.toString());
	}

	protected static MainIndexActivity startApp() throws Exception {
		// setup drives the activity through create, start and resume, so both requests are
		// submitted before the wait begins.
		MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		// The home result is set just before initTabs, in the same main-thread callback, so the
		// tabs exist once this holds.
		await(() -> WiseSiteApplication.getContext().getHomeResult() != null);
		return main;
	}

	/** Taps tab i and returns the screen shown. */
	protected static Activity tap(MainIndexActivity main, int i) {
		// Goes through the listener set in initTabs, so tapping the shown tab sends its reload
		// broadcast instead of switching.
		main.getTabWidget().getChildTabViewAt(i).performClick();
		// Lets the tab host start the tab's screen before that screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Pulls the list down from its top and lets go. */
	protected static void pull(ListView list) {
		// Down at y 10 and up at y 300 are 290 px apart, more than PULL_DISTANCE. The pull counts
		// only while the list shows its first row.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** The words of each row of the list, its header and footer included. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Once a list has headers or footers, its adapter counts them too, so index 0 is the pull
		// header.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Calling getView with no recycled view builds fresh rows, leaving the list's shown
			// views untouched.
			rows.add(words(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of the shown text views in v, in order. */
	protected static String words(View v) {
		// Views that are invisible or gone add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder words = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String w = words(((ViewGroup) v).getChildAt(i));
			// A space goes only between two non-empty texts, so children "A", an empty view and
			// "B" give "A B". A view that is neither text nor a group gives "".
			words.append(words.length() > 0 && !w.isEmpty() ? " " : "").append(w);
		}
		return words.toString();
	}
}
