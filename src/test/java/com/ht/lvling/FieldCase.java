package com.ht.lvling;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.page.UserCenterActivity;

/** Field work tests: opening a feature through the user centre's grid, and reading a screen. */
public abstract class FieldCase extends AppCase {
	/** Launches the user centre, logs in, taps the grid cell of the caption and opens its screen. */
	public static Activity openCell(String user, String password, String caption) throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		login(user, password);
		settle();
		ListView sections = (ListView) uc.findViewById(R.id.usercenter_Gridlist);
		for (int i = 0; i < sections.getChildCount(); i++) {
			GridView grid = (GridView) sections.getChildAt(i).findViewById(R.id.usercenter_Gridview);
			for (int j = 0; j < grid.getChildCount(); j++) {
				if (texts(grid.getChildAt(j)).startsWith(caption + "\n")) {
					grid.getChildAt(j).findViewById(R.id.usercenterlist_itemLayout).performClick();
					return next(uc);
				}
			}
		}
		fail("no cell " + caption);
		return null;
	}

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
