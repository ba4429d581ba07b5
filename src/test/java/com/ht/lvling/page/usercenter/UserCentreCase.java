package com.ht.lvling.page.usercenter;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.LoadListView;
import com.ht.lvling.page.UserCenterActivity;

import java.time.Duration;

/** The user centre's screens opened from its grid, and their lists. */
public abstract class UserCentreCase extends AppCase {
	/** Logs in on the user centre and taps the grid cell with the given name: the screen it opens. */
	static Activity cell(String user, String password, String name) throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		login(user, password);
		settle();
		ListView sections = (ListView) uc.findViewById(R.id.usercenter_Gridlist);
		for (int i = 0; i < sections.getChildCount(); i++) {
			GridView grid = (GridView) sections.getChildAt(i).findViewById(R.id.usercenter_Gridview);
			for (int j = 0; j < grid.getChildCount(); j++) {
				View c = grid.getChildAt(j);
				if (((TextView) c.findViewById(R.id.usercenterlist_itemTV02)).getText().toString().equals(name)) {
					c.findViewById(R.id.usercenterlist_itemLayout).performClick();
					return next(uc);
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** The texts of each row of a list, one line per row. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			String row = texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ');
			b.append(row.isEmpty() ? "" : row + "\n");
		}
		return b.toString();
	}

	/** Scrolls a list to its end and lets it load what it loads there. */
	static void loadMore(LoadListView list) throws Exception {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		settle();
		list.onScrollStateChanged(list, SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		settle();
	}
}
