/*
 * Keeps the application object in a static field when it is created, so code with no Context of
 * its own, such as ProtocolManager and the tests, can reach resources and the shared home data.
 * MainIndexActivity stores the parsed home reply here once it arrives, and readers see null until
 * then.
 */
package com.jaldevex.zgqcmrw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldevex.zgqcmrw.protocol.result.HomeResult;

import java.util.ArrayList;

/**
 * The application: holds the home data loaded at start and the screens that were opened.
 */
public class WiseSiteApplication extends Application {

	private static WiseSiteApplication context;
	private HomeResult homeResult;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in the application's onCreate, which runs before any activity is created, so
		// getContext is non-null from the first screen on.
		context = this;
	}

	public static WiseSiteApplication getContext() {
		return context;
	}

	public HomeResult getHomeResult() {
		return homeResult;
	}

	public void setHomeResult(HomeResult homeResult) {
		this.homeResult = homeResult;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static String getVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version string instead of an exception.
			return "";
		}
	}
}
