package com.ht.lvling.statistics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;

import java.time.LocalDate;

/** The statistics screens of wangqiang (user 31, manager of liuyang 32 and chenjing 33). */
public abstract class StatisticCase extends AppCase {
	/** The date of a day counted from today, as the screens and the data write it. */
	static String d(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/** Logs in as wangqiang, opens the hub and taps its entry: the screen it starts. */
	static Activity entry(String name) throws Exception {
		login("wangqiang", "123456");
		settle();
		StatisticTotalActivity hub = open(StatisticTotalActivity.class, new Intent());
		ListView list = (ListView) hub.findViewById(R.id.total_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(name)) {
				list.performItemClick(null, i, i);
			}
		}
		Activity screen = next(hub);
		settle();
		return screen;
	}

	/** Types the days (counted from today) into the date bar and confirms. */
	static void range(Activity a, int from, int to) throws Exception {
		((TextView) a.findViewById(R.id.tv_date_setting)).setText(d(from));
		((TextView) a.findViewById(R.id.tv_date_setting2)).setText(d(to));
		a.findViewById(R.id.tv_date_sure).performClick();
		settle();
	}

	/** Taps the tab caption with that id. */
	static void tab(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		settle();
	}

	/** The texts of the views, separated by spaces. */
	static String show(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() == 0 ? "" : " ").append(((TextView) a.findViewById(id)).getText());
		}
		return b.toString();
	}

	/** What page i of the pager shows: its rows, one line each, or its placeholder. */
	static String page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.orderViewpage);
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.statistic_listview, R.id.uc_orderLV0 }) {
			ListView list = (ListView) v.findViewById(id);
			Adapter rows = list == null ? null : list.getAdapter();
			for (int k = 0; rows != null && ((View) list.getParent()).getVisibility() == View.VISIBLE
					&& k < rows.getCount(); k++) {
				b.append(texts(rows.getView(k, null, list)).trim().replace('\n', ' ')).append('\n');
			}
		}
		for (int id : new int[] { R.id.statistic_Rl1, R.id.uc_orderRl1 }) {
			View empty = v.findViewById(id);
			b.append(empty == null ? "" : texts(empty));
		}
		return b.toString();
	}
}
