package com.ht.lvling;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Field work tests: opening a feature through the user centre's grid, and reading a screen. */
public abstract class FieldCase extends AppCase {
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows, one row per line (its texts joined by " | "). */
	public static String rows(ListView list) throws Exception {
		settle();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			b.append(texts(row).trim().replace("\n", " | ")).append('\n');
		}
		return b.toString();
	}
}
