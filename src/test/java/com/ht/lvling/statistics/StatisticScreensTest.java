/*
 * Robolectric tests of each screen behind wangqiang's hub. Each test opens its entry and reads the
 * header figures with show() and every pager page with page(). It then sets the range to days -91
 * to -90 and to day -200 and reads them again. The expected strings fix the figures, row order and
 * formats that the app builds from the answers to its requests. A change to that data, or to a
 * screen's sorting or formatting, breaks them. The last tests cover a recreated screen, blank
 * amounts, and fragments added on their own through add() and rows().
 */
package com.ht.lvling.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ht.lvling.R;
import com.ht.lvling.page.usercenter.Distribution_orderItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Each screen of the hub: its figures and lists for wangqiang's team, for a range, for an empty range. */
public class StatisticScreensTest extends StatisticCase {
	/**
	 * The placeholder exactly as page() returns it for a page without rows.
	 */
	private static final String EMPTY = "还没有数据哦\n";
	/**
	 * Today's date is fixed when JUnit builds the instance for one test, so a run across midnight
	 * would no longer match the rows' dates.
	 */
	private final String t = d(0);

	@Test
	public void sales() throws Exception {
		Activity a = entry("销售统计");
		// The percentages are sale over target, rounded. 2180.50 / 1800.00 = 1.211 gives 121%, and
		// 2180.50 / 50000.00 = 0.044 gives 4%. Both +2180.50 rises equal the sales themselves.
		assertEquals("1800.00 2180.50 +2180.50 121% 50000.00 2180.50 +2180.50 4%", show(a, R.id.statistic_todayTarget,
				R.id.statistic_todaysale, R.id.statistic_yestarday, R.id.statistic_todaynum, R.id.statistic_monthTarget,
				R.id.statistic_monthSale, R.id.statistic_lastMonth, R.id.statistic_Monthnum));
		// The salesmen's amounts, highest first, add up to the header's 2180.50: 1280.50 + 900.00.
		assertEquals("1 liuyang 1280.50\n2 chenjing 900.00\n", page(a, 0));
		assertEquals("1 华联超市 1195.50\n2 惠民菜场 900.00\n3 家乐便利店 85.00\n", page(a, 1));
		assertEquals("1 有机大米 1000.00\n2 土鸡蛋 900.00\n3 绿领鲜奶 280.50\n", page(a, 2));
		// the first day from 00:00 (order 3005 at 00:05), the last one to its end (3004 at 23:30);
		// not the evening before (3007 at 23:50) nor the night after (3006 at 00:10)
		range(a, -91, -90);
		// Within the range the order follows that range's own totals, so chenjing now leads with
		// 200.00.
		assertEquals("1 chenjing 200.00\n2 liuyang 30.00\n", page(a, 0));
		assertEquals("1 新城小卖部 200.00\n2 华联超市 30.00\n", page(a, 1));
		assertEquals("1 有机大米 200.00\n2 土鸡蛋 30.00\n", page(a, 2));
		range(a, -200, -200);
		// All three pages must fall back to the placeholder rather than keep the rows of the
		// earlier range.
		assertEquals(EMPTY + EMPTY + EMPTY, page(a, 0) + page(a, 1) + page(a, 2));
	}

	@Test
	public void customers() throws Exception {
		Activity a = entry("客户统计");
		int[] head = { R.id.statistic_customer_cNum, R.id.statistic_customer_todayAdd, R.id.statistic_customer_yesterday,
				R.id.statistic_customer_monthAdd, R.id.statistic_customer_lostMonth };
		assertEquals("4 2 +2 2 +2", show(a, head));
		assertEquals("1 华联超市 1195.50\n2 惠民菜场 900.00\n3 家乐便利店 85.00\n", page(a, 0));
		assertEquals("1 华联超市 1195.50\n2 惠民菜场 900.00\n", page(a, 1));
		((ViewGroup) a.findViewById(R.id.tl_10)).getChildAt(1).performClick();
		// Tapping the second child of the tab strip must move the pager to page 1.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.orderViewpage)).getCurrentItem());
		range(a, -91, -90);
		assertEquals("2 1 0", show(a, head[0], head[1], head[2]));
		assertEquals("1 新城小卖部 200.00\n2 华联超市 30.00\n", page(a, 0));
		assertEquals("1 新城小卖部 200.00\n2 华联超市 30.00\n", page(a, 1));
		range(a, -200, -200);
		// On the empty day only the customer count is checked, and it must read 0.
		assertEquals("0 " + EMPTY + EMPTY, show(a, head[0]) + " " + page(a, 0) + page(a, 1));
	}

	@Test
	public void orders() throws Exception {
		Activity a = entry("订单统计");
		int[] head = { R.id.statistic_order_todayOrderNum, R.id.statistic_order_yesterdayOrder,
				R.id.statistic_order_monthOrderNum, R.id.statistic_order_lastMonth };
		assertEquals("3 +3 3 +3", show(a, head));
		// Today's 3 orders split as 2 for liuyang and 1 for chenjing, matching the header.
		assertEquals("1 liuyang 2\n2 chenjing 1\n", page(a, 0));
		// All counts tie at 1, so the assertion also fixes the order among equal counts.
		assertEquals("1 家乐便利店 1\n2 惠民菜场 1\n3 华联超市 1\n", page(a, 1));
		assertEquals("1 绿领鲜奶 2\n2 土鸡蛋 1\n3 有机大米 1\n", page(a, 2));
		range(a, -91, -90);
		assertEquals("1 0", show(a, head[0], head[1]));
		assertEquals("1 chenjing 1\n2 liuyang 1\n", page(a, 0));
		assertEquals("1 新城小卖部 1\n2 华联超市 1\n", page(a, 1));
		assertEquals("1 有机大米 1\n2 土鸡蛋 1\n", page(a, 2));
		range(a, -200, -200);
		assertEquals(EMPTY + EMPTY + EMPTY, page(a, 0) + page(a, 1) + page(a, 2));
	}

	@Test
	public void goods() throws Exception {
		Activity a = entry("商品统计");
		assertEquals("3 2 1 1", show(a, R.id.statistic_goods_upGoods, R.id.statistic_goods_downGoods,
				R.id.statistic_goods_examine, R.id.statistic_goods_waitEdit));
		String clicks = "1 绿领鲜奶 300\n2 有机大米 120\n3 土鸡蛋 45\n4 山核桃 8\n5 小磨香油 0\n";
		assertEquals(clicks, page(a, 0));
		// Ranked by amount, not quantity: 20 items for 1000.00 come before 60 for 900.00.
		assertEquals("1 有机大米 20 1000.00\n2 土鸡蛋 60 900.00\n3 绿领鲜奶 33 280.50\n", page(a, 1));
		range(a, -91, -90);
		// The click ranking on page 0 is the same before and after the range. Only page 1 follows
		// the date bar.
		assertEquals(clicks + "1 有机大米 4 200.00\n2 土鸡蛋 2 30.00\n", page(a, 0) + page(a, 1));
		range(a, -200, -200);
		assertEquals(EMPTY, page(a, 1));
	}

	@Test
	public void visitors() throws Exception {
		Activity a = entry("访客统计");
		int[] head = { R.id.statistic_visitor_today, R.id.statistic_visitor_yesterday, R.id.statistic_visitor_fugai,
				R.id.statistic_visitor_month, R.id.statistic_visitor_lastMonth, R.id.statistic_visitor_monthFugai };
		assertEquals("3 +3 75% 3 +3 75%", show(a, head));
		// The visits, 2 + 1, match the header's 3 for today.
		assertEquals("1 liuyang 2 75分钟\n2 chenjing 1 20分钟\n", page(a, 0));
		assertEquals("1 chenjing 惠民菜场 " + t + " 16:00:00\n2 liuyang 家乐便利店 " + t + " 14:00:00\n3 liuyang 华联超市 "
				+ t + " 09:00:00\n", page(a, 1));
		range(a, -91, -90);
		assertEquals("1 0 25%", show(a, head[0], head[1], head[2]));
		assertEquals("1 chenjing 1 60分钟\n2 liuyang 1 15分钟\n", page(a, 0));
		// Each row carries its own day, so day -90 comes before day -91.
		assertEquals("1 chenjing 新城小卖部 " + d(-90) + " 10:00:00\n2 liuyang 华联超市 " + d(-91) + " 11:00:00\n", page(a, 1));
		range(a, -200, -200);
		assertEquals(EMPTY + EMPTY, page(a, 0) + page(a, 1));
	}

	@Test
	public void display() throws Exception {
		Activity a = entry("陈列统计");
		assertEquals(View.GONE, a.findViewById(R.id.orderTV2).getVisibility()); // one tab, one page
		assertEquals("3", show(a, R.id.display_first));
		assertEquals("1 端架陈列 家乐便利店\n2 堆头陈列 惠民菜场\n3 端架陈列 华联超市\n", page(a, 0));
		range(a, -91, -90);
		assertEquals("1 1 堆头陈列 新城小卖部\n", show(a, R.id.display_first) + " " + page(a, 0));
		range(a, -200, -200);
		assertEquals("0 " + EMPTY, show(a, R.id.display_first) + " " + page(a, 0));
	}

	@Test
	public void attendance() throws Exception {
		Activity a = entry("考勤统计");
		// 67% is 2 of 3 rounded.
		assertEquals("3 2 67% 1 1 1 0", show(a, R.id.statistic_attend_todayOut, R.id.statistic_attend_todayOuts,
				R.id.statistic_attend_todayOut_lv, R.id.statistic_attend_late, R.id.statistic_attend_retreat,
				R.id.statistic_attend_leave, R.id.statistic_attend_notwork));
		assertEquals("1 liuyang " + t + " 08:55\n2 chenjing " + t + " 09:20\n", page(a, 0));
		assertEquals("1 wangqiang " + t + " 事假\n", page(a, 1));
		// the range refreshes the tab shown, not the one created last
		range(a, -91, -90);
		assertEquals("1 chenjing " + d(-90) + " 09:00\n", page(a, 0));
		assertEquals("1 wangqiang " + t + " 事假\n", page(a, 1));
		tab(a, R.id.orderTV3);
		// The third tab is first shown after the range was set, yet its rows are today's.
		assertEquals("1 chenjing " + t + " 09:20\n2 liuyang " + t + " 17:40\n", page(a, 2));
		range(a, -91, -90);
		assertEquals("1 chenjing " + d(-91) + " 17:30\n", page(a, 2));
		tab(a, R.id.orderTV2);
		// Back on the second tab, the same range now refreshes page 1, which has no leave in those
		// days.
		range(a, -91, -90);
		assertEquals(EMPTY, page(a, 1));
	}

	@Test
	public void dailyReports() throws Exception {
		Activity a = entry("日报统计");
		// 2 of 3 reports submitted gives 67%.
		assertEquals("3 2 67%", show(a, R.id.statistic_daily_submit, R.id.statistic_daily_submits,
				R.id.statistic_daily_submit_lv));
		assertEquals("1 liuyang " + t + " 18:00:00 已批阅\n2 chenjing " + t + " 18:30:00 未批阅\n", page(a, 0));
		assertEquals("1 liuyang " + t + " 18:00:00 90\n", page(a, 1));
		range(a, -91, -90);
		assertEquals("1 liuyang " + d(-90) + " 18:00:00 已批阅\n", page(a, 0));
		tab(a, R.id.orderTV2);
		range(a, -91, -90);
		assertEquals("1 liuyang " + d(-90) + " 18:00:00 85\n", page(a, 1));
		range(a, -200, -200);
		assertEquals(EMPTY, page(a, 1));
	}

	@Test
	public void instructions() throws Exception {
		Activity a = entry("指令统计");
		// 1 done out of 3 sent gives 33%.
		assertEquals("3 2 1 33%", show(a, R.id.statistic_work_send, R.id.statistic_work_notDo, R.id.statistic_work_yesDo,
				R.id.statistic_work_month_lv));
		assertEquals("1 wangqiang liuyang " + t + " 09:00:00\n", page(a, 0));
		assertEquals("1 wangqiang liuyang " + t + " 10:00:00 95\n", page(a, 1));
		tab(a, R.id.orderTV3);
		assertEquals("1 wangqiang chenjing " + t + " 00:00:00 " + t + " 00:01:00\n", page(a, 2));
		range(a, -91, -90);
		assertEquals(EMPTY, page(a, 2));
		tab(a, R.id.orderTV2);
		range(a, -91, -90);
		assertEquals("1 wangqiang chenjing " + d(-90) + " 09:00:00 80\n", page(a, 1));
	}

	@Test
	public void myAttendance() throws Exception {
		Activity a = entry("我的考勤");
		// a stand-in list: one row per order wangqiang sells himself
		assertEquals("1 12-09 17:46\n", page(a, 0));
		// The test checks only the toast that the confirmation shows on this screen.
		a.findViewById(R.id.tv_date_sure).performClick();
		assertEquals("开始搜索", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myInstructions() throws Exception {
		Activity a = entry("我的指令");
		assertEquals("1 wangqiang liuyang " + t + " 09:00:00\n", page(a, 0));
		assertEquals("1 wangqiang liuyang " + t + " 10:00:00 95\n", page(a, 1));
		tab(a, R.id.orderTV3);
		assertEquals("1 wangqiang chenjing " + t + " 00:00:00 " + t + " 00:01:00\n", page(a, 2));
	}

	@Test
	public void todaysShop() throws Exception {
		Activity a = entry("今日店铺统计");
		assertEquals("旺强食品店 2180.50元 3 1 2509.50元 8 5", show(a, R.id.shopTitle, R.id.shopInM, R.id.shopOnul,
				R.id.shopWOnul, R.id.shopInM2, R.id.shopOnul2, R.id.shopgoodsN));
	}

	@Test
	public void recreatedScreen() throws Exception {
		login("wangqiang", "123456");
		ActivityController<StatisticAttendActivity> c = Robolectric.buildActivity(StatisticAttendActivity.class).setup();
		settle();
		// as after a rotation: the system rebuilds the pages that the screen had, and a range is asked for
		c.recreate();
		settle();
		// c.get() is the new instance, and its restored page 0 must answer the range.
		range(c.get(), -91, -90);
		assertEquals("1 chenjing " + d(-90) + " 09:00\n", page(c.get(), 0));
	}

	@Test
	public void amountsThatAreNoNumbers() throws Exception {
		server.find("display_applies", "id", "3451").put("number", "");
		server.find("goods", "goods_id", "3201").put("click_count", "");
		// the list is dropped, as for a row without a field; the screen stays
		Activity a = entry("陈列统计");
		// The count still reads 3 while page 0 gives nothing, neither rows nor placeholder.
		assertEquals("3 ", show(a, R.id.display_first) + " " + page(a, 0));
		a = entry("商品统计");
		// Only page 1's sales appear, because the whole click list on page 0 is dropped, not just
		// its blank row.
		assertEquals("1 有机大米 20 1000.00\n2 土鸡蛋 60 900.00\n3 绿领鲜奶 33 280.50\n", page(a, 0) + page(a, 1));
	}

	@Test
	public void secondAttendanceFragment() throws Exception {
		FragmentActivity a = (FragmentActivity) entry("日报统计");
		assertEquals("1 liuyang " + t + " 18:00:00 已批阅\n2 chenjing " + t + " 18:30:00 未批阅\n",
				rows(add(a, new StatisticAttendFragment2(a, "Daily1"), R.id.statistic_listview)));
		assertEquals("1 liuyang " + t + " 08:55\n2 chenjing " + t + " 09:20\n",
				rows(add(a, new StatisticAttendFragment2(a, "Attend1"), R.id.statistic_listview)));
		assertEquals("1 wangqiang " + t + " 事假\n", rows(add(a, new StatisticAttendFragment2(a, "Attend2"),
				R.id.statistic_listview)));
	}

	@Test
	public void rowsOpenTheirOrder() throws Exception {
		FragmentActivity a = (FragmentActivity) entry("我的考勤");
		ViewPager pager = (ViewPager) a.findViewById(R.id.orderViewpage);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		((ListView) page.findViewById(R.id.uc_orderLV0)).performItemClick(null, 0, 0);
		assertEquals(Distribution_orderItem.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The same click on a StatisticSaleFragment4 added directly must also open an order.
		add(a, new StatisticSaleFragment4(a, "Order4"), R.id.uc_orderLV0).performItemClick(null, 0, 0);
		assertEquals(Distribution_orderItem.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Adds the fragment to the screen and lets it load: its list. */
	private static ListView add(FragmentActivity a, Fragment f, int list) throws Exception {
		// With no container id the fragment's view is built but not placed in the layout.
		// commitNow() does this before returning.
		a.getSupportFragmentManager().beginTransaction().add(f, null).commitNow();
		settle();
		return (ListView) f.getView().findViewById(list);
	}

	/** The rows of the list, one line each. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
			// As in page(), but without the parent visibility check or the placeholder. A list
			// with no adapter gives "".
			b.append(texts(list.getAdapter().getView(k, null, list)).trim().replace('\n', ' ')).append('\n');
		}
		return b.toString();
	}
}
