/*
 * Keeps one lazily created registry of screens, which they join in onCreate; entries are only
 * removed by exit, which finishes each screen not already finishing and then empties the list.
 */
package com.ht.lvling.page;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，exit() 时全部关闭。
 */
public class AppClose {
	private static AppClose instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppClose getInstance() {
		if (instance == null) {
			instance = new AppClose();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, so a second exit finds nothing to finish.
		activities.clear();
	}
}
