package com.ht.lvling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.HomePageActivity;
import com.ht.lvling.page.LoginActivity;
import com.ht.lvling.page.MainTabActivity;
import com.ht.lvling.page.UserCenterActivity;
import com.ht.lvling.server.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the app under Robolectric against the stand-in server, whose data is reloaded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start();
		} else {
			server.reset();
		}
		AddressData.URLhead = AddressData.URLheads = server.url();
		// this test's own count: the calls of earlier tests' queues may still end meanwhile
		final AtomicInteger calls = inFlight = new AtomicInteger();
		Myapplication.getHttpQueues().addRequestEventListener(new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
					calls.incrementAndGet();
				} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
					calls.decrementAndGet();
				}
			}
		});
	}

	/** Runs the main looper until the condition holds: the answers arrive on other threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/**
	 * Lets the answers of the app's calls under way arrive (and of the calls that they start),
	 * after a short while for the calls that worker threads start.
	 */
	public static void settle() throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (i >= 30 && inFlight.get() == 0) {
				return;
			}
			Thread.sleep(10);
		}
		fail("calls still under way");
	}

	private static AtomicInteger inFlight;

	public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/** The activity that the given one started last, opened as Android would. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/**
	 * Launches the main tab screen as Android would, then opens the given tab's activity from
	 * the tab's intent (Robolectric's TabHost embeds none).
	 */
	public static Activity launch(int tab) throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTab(tab);
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		if (tab != 0) {
			open(HomePageActivity.class, new Intent(main, HomePageActivity.class));
		}
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Logs in through the login screen. */
	public static LoginActivity login(String name, String password) throws Exception {
		final LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pw)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		settle();
		return login;
	}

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

	/** The texts that a view shows, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}
}
