/*
 * Robolectric tests of rules the statistic screens share, rather than their figures. The hub's
 * rows start the screens in list order, and the start date's wheel clamps the day to the chosen
 * month. A list switches between its rows and its placeholder as the range changes, and the search
 * icon toggles the date bar. Requests that fail or never get an answer must leave no pager and no
 * open dialog. The last two tests point AddressData.URLhead at a local port before opening each
 * screen directly.
 */
package com.ht.lvling.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.usercenter.User_meterManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

public class StatisticRulesTest extends StatisticCase {
	@Test
	public void theUserCentreCellOpensTheHubWhoseRowsOpenTheScreens() throws Exception {
		Activity hub = openCell("wangqiang", "123456", "统计报表");
		// The array order must match the hub's row order, since row i is expected to start
		// screens[i]. The count check fails on a missing or extra row before any click.
		Class<?>[] screens = { StatisticSaleNumActivity.class, StatisticClientActivity.class, StatisticOrderActivity.class,
				StatisticGoodsActivity.class, StatisticVisitorActivity.class, StatisticDisplayActivity.class,
				StatisticAttendActivity.class, StatisticDailyActivity.class, StatisticArrangeActivity.class,
				StatisticAttendPersonActivity.class, StatisticArrangePersonActivity.class, User_meterManage.class };
		ListView list = (ListView) hub.findViewById(R.id.total_list);
		assertEquals(screens.length, list.getCount());
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theWheelGivesAPaddedDateWithinTheMonth() throws Exception {
		Activity a = entry("销售统计");
		LocalDate today = LocalDate.now();
		// one row up: the next day of the month's own days
		View wheel = wheel(a);
		drag(wheel.findViewById(R.id.loopView_day), 1);
		wheel.findViewById(R.id.tv_selectOK).performClick();
		// Worked example: on the 15th of a 30-day month this gives 16. On the 30th, 30 % 30 + 1 =
		// 1, so one row up from the last day is expected to wrap to the first.
		int next = today.getDayOfMonth() % today.lengthOfMonth() + 1;
		assertEquals(today.withDayOfMonth(next).toString(), show(a, R.id.tv_date_setting));
		// the month's last day, then February: the day follows February's end
		wheel = wheel(a);
		// Counted from today's day, where the reopened wheel is expected to start. On the 10th of
		// a 31-day month this drags 21 rows to reach the 31st.
		drag(wheel.findViewById(R.id.loopView_day), today.lengthOfMonth() - today.getDayOfMonth());
		// Negative outside February, so the finger moves down. In May this is -3 rows.
		drag(wheel.findViewById(R.id.loopView_mooth), 2 - today.getMonthValue());
		wheel.findViewById(R.id.tv_selectOK).performClick();
		// A day such as the 31st does not exist in February, so the wheel is expected to fall back
		// to February's last day of this year, 28 or 29.
		assertEquals(today.withMonth(2).with(TemporalAdjusters.lastDayOfMonth()).toString(), show(a, R.id.tv_date_setting));
	}

	/** Opens the start date's wheel. */
	private static View wheel(Activity a) {
		a.findViewById(R.id.tv_date_setting).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(R.id.startLoopViewData);
	}

	/** Drags a wheel up by that many rows. */
	private static void drag(View wheel, int rows) {
		// One row is taken as 36dp. At density 2.0 that is 72 pixels, so dragging 3 rows lifts the
		// finger at y = 200 - 216 = -16.
		float row = 36 * wheel.getResources().getDisplayMetrics().density;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 200 - rows * row, 0));
	}

	@Test
	public void anEmptyListShowsThePlaceholderUntilRowsComeBack() throws Exception {
		Activity a = entry("陈列统计");
		range(a, -200, -200);
		assertEquals("还没有数据哦\n", page(a, 0));
		range(a, -91, -90);
		assertEquals("1 堆头陈列 新城小卖部\n", page(a, 0));
	}

	@Test
	public void theMyScreensSearchIconTogglesTheDateBarFromTheFirstTap() throws Exception {
		for (String name : new String[] { "我的考勤", "我的指令" }) {
			Activity a = entry(name);
			View bar = a.findViewById(R.id.linear_date_setting);
			assertEquals(View.VISIBLE, bar.getVisibility());
			a.findViewById(R.id.order_search).performClick();
			assertEquals(View.GONE, bar.getVisibility());
			a.findViewById(R.id.order_search).performClick();
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
	}

	@Test
	public void aTabOrDateTappedWithoutAnAnswerIsIgnored() throws Exception {
		login("wangqiang", "123456");
		settle();
		// Port 1 on the local host is expected to refuse connections, so every request of the
		// screens below fails.
		AddressData.URLhead = "http://127.0.0.1:1/";
		for (Class<? extends Activity> c : new Class[] { StatisticArrangeActivity.class, StatisticDailyActivity.class,
				StatisticGoodsActivity.class, StatisticOrderActivity.class, StatisticDisplayActivity.class, StatisticAttendActivity.class }) {
			Activity a = open(c, new Intent());
			settle();
			a.findViewById(R.id.orderTV2).performClick();
			a.findViewById(R.id.tv_date_sure).performClick();
			settle();
			assertNull(((ViewPager) a.findViewById(R.id.orderViewpage)).getAdapter());
		}
	}

	@Test
	public void aScreenClosedBeforeItsAnswerClosesItsDialog() throws Exception {
		login("wangqiang", "123456");
		settle();
		// a server that takes the calls and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			AddressData.URLhead = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			for (Class<? extends Activity> c : new Class[] { StatisticSaleNumActivity.class, StatisticClientActivity.class,
					StatisticOrderActivity.class, StatisticGoodsActivity.class, StatisticVisitorActivity.class,
					StatisticDisplayActivity.class, StatisticAttendActivity.class }) {
				// setup() runs create, start and resume, which send the requests. destroy()
				// follows while they still wait.
				Robolectric.buildActivity(c, new Intent()).setup().destroy();
				// The class name is the failure message, naming the screen whose latest dialog is
				// still showing.
				assertFalse(c.getName(), ShadowDialog.getLatestDialog().isShowing());
			}
		}
	}
}
