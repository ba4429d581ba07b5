package com.ht.lvling.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.ClassificationGoodsCart;
import com.ht.lvling.page.UserCenterActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterScreensTest extends AppCase {
	/** Logs zhangwei in on the user centre and opens the grid cell of that name. */
	public static Activity cell(String name) throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		login("zhangwei", "123456");
		settle();
		((View) find(uc.getWindow().getDecorView(), name).getParent()).performClick();
		return next(uc);
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The texts of every row of a list, as its adapter draws them, keeping those that start with prefix. */
	public static List<String> rows(ListView lv, String prefix) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			String t = texts(lv.getAdapter().getView(i, null, lv));
			if (t.matches("(?s)" + prefix + ".*")) {
				rows.add(t);
			}
		}
		return rows;
	}

	/** A time relative to today, as the server writes it. */
	public static String at(int days, String hm) {
		return LocalDate.now().plusDays(days) + " " + hm + ":00";
	}

	@Test
	public void messagesListAndDeleteOne() throws Exception {
		Activity list = cell("消息中心");
		ListView lv = (ListView) list.findViewById(R.id.msg_list);
		assertEquals(Arrays.asList("您的采购单LV6012已付款，商家将尽快发货\n" + at(-3, "12:00") + "\n",
				"新客户王家便利店已加入\n" + at(-3, "09:05") + "\n"), rows(lv, ""));
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		Activity del = next(list);
		assertEquals("您的采购单LV6012已付款，商家将尽快发货", ((TextView) del.findViewById(R.id.dmEdit)).getText().toString());
		del.findViewById(R.id.dmbtn).performClick();
		settle();
		assertNull(server.find("messages", "msg_id", "6301"));
		assertTrue(del.isFinishing());
		Activity back = next(del);
		assertEquals(Arrays.asList("新客户王家便利店已加入\n" + at(-3, "09:05") + "\n"),
				rows((ListView) back.findViewById(R.id.msg_list), ""));
	}

	private static List<String> orders(Activity a, int id) {
		return rows((ListView) a.findViewById(id), "60");
	}

	@Test
	public void distributorOrdersAndTheSwitch() throws Exception {
		Activity a = cell("订单查看");
		String o1 = "6001\n￥90.00\n李记超市\n" + at(-5, "10:00") + "\n";
		String o2 = "6002\n￥59.90\n王家便利店\n" + at(-2, "15:30") + "\n";
		String o3 = "6003\n￥68.00\n陈氏粮油\n" + at(-1, "09:00") + "\n";
		assertEquals(Arrays.asList(o1, o2), orders(a, R.id.uc_order3LV0));
		assertEquals(Arrays.asList(o3), orders(a, R.id.uc_order3LV1));
		assertEquals(Arrays.asList(o1, o2, o3), orders(a, R.id.uc_order3LV2));
		a.findViewById(R.id.dorder_unpaid).performClick();
		settle();
		assertEquals(Arrays.asList(o2), orders(a, R.id.uc_order3LV0));
		assertEquals(Arrays.asList(o3), orders(a, R.id.uc_order3LV1));
		assertEquals(Arrays.asList(o2, o3), orders(a, R.id.uc_order3LV2));
		ListView lv = (ListView) a.findViewById(R.id.uc_order3LV0);
		lv.performItemClick(null, rows(lv, "").indexOf(o2), 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(Distribution_orderItem.class.getName(), item.getComponent().getClassName());
		assertEquals("6002", item.getStringExtra("goodid"));
	}

	@Test
	public void distOrderOneIsOwnSalesTwoIsStaffSalesEmptyShowsOnce() throws Exception {
		login("lina", "654321");
		Activity a = open(Distribution_order.class, new Intent());
		assertEquals(Arrays.asList("6003\n￥68.00\n陈氏粮油\n" + at(-1, "09:00") + "\n"), orders(a, R.id.uc_order3LV0));
		assertEquals(0, orders(a, R.id.uc_order3LV1).size());
		// wangfang sells nothing and manages no one
		login("wangfang", "616161");
		a = open(Distribution_order.class, new Intent());
		a.findViewById(R.id.dorder_unpaid).performClick();
		settle();
		a.findViewById(R.id.dorder_all).performClick();
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.uc_order3sv).getVisibility());
		ViewGroup empty = (ViewGroup) a.findViewById(R.id.uc_orderRl3);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("还没有订单哦\n", texts(empty));
		assertEquals(2, empty.getChildCount());
	}

	@Test
	public void collectionListOpensTheGoods() throws Exception {
		Activity a = cell("常采商品");
		ListView lv = (ListView) a.findViewById(R.id.collection_list);
		// 五常香米 shows its price to agents only, and zhangwei is none
		assertEquals(Arrays.asList("有机大米5kg\n45.00\n", "五常香米\n代理价签约后查看\n"), rows(lv, ""));
		lv.performItemClick(null, 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), goods.getComponent().getClassName());
		assertEquals("601", goods.getStringExtra("id"));
	}

	@Test
	public void customersAndNewCustomers() throws Exception {
		Activity a = cell("客户管理");
		ListView lv = (ListView) a.findViewById(R.id.customer_list);
		String mine = "(李记超市|王家便利店|陈氏粮油|赵氏商行)\n";
		assertEquals(Arrays.asList("李记超市\n消费金额：\n90.00\n最近购买：\n" + at(-5, "10:00") + "\n",
				"王家便利店\n消费金额：\n59.90\n最近购买：\n" + at(-2, "15:30") + "\n",
				"赵氏商行\n消费金额：\n0\n最近购买：\n"), rows(lv, mine));
		a.findViewById(R.id.customer_tab2).performClick();
		settle();
		assertEquals(Arrays.asList("王家便利店\n" + at(-3, "09:00") + "\n暂没有位置信息\n",
				"赵氏商行\n" + at(-10, "09:00") + "\n解放路8号\n"), rows(lv, mine));
	}
}
