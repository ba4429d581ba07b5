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
