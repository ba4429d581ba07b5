/*
 * Covers the other user-centre screens: messages, a distributor's order lists, frequently bought
 * goods, customers and the feedback form. These screens load asynchronously, so checks go through
 * eventually, which settles until the rendered rows match. Its rows keeps each row as a separate
 * string filtered by a regex prefix, unlike the joined text of UserCentreCase. signIn, eventually,
 * rows and at are public statics that ShaiDanTest and MyBuyGoodsTest reuse.
 */
package com.ht.lvling.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.ClassificationGoodsCart;
import com.ht.lvling.page.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class UserCenterScreensTest extends AppCase {
	/** Logs in and waits for the answer. */
	public static void signIn(String name, String password) throws Exception {
		// Waiting until the login screen finishes means later screens open with the account
		// already signed in.
		final LoginActivity login = login(name, password);
		await(login::isFinishing);
	}

	/** Lets the answers arrive until got gives want, or a few seconds have passed. */
	public static void eventually(Object want, Callable<?> got) throws Exception {
		// At most 20 settle rounds; got is called once more in the final assertion, so it must
		// give the same answer when called again.
		for (int i = 0; i < 20 && !want.equals(got.call()); i++) {
			settle();
		}
		assertEquals(want, got.call());
	}

	/** The texts of every row of a list, as its adapter draws them, keeping those that start with prefix. */
	public static List<String> rows(ListView lv, String prefix) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields an empty result instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			String t = texts(lv.getAdapter().getView(i, null, lv));
			// prefix is a regex made to span lines by (?s): prefix 60 keeps only order rows, and
			// an empty prefix keeps every row, empty ones included.
			if (t.matches("(?s)" + prefix + ".*")) {
				rows.add(t);
			}
		}
		return rows;
	}

	/** A time relative to today, as the server writes it. */
	public static String at(int days, String hm) {
		// For example at(-3, "12:00") gives the yyyy-MM-dd date three days back followed by
		// 12:00:00.
		return LocalDate.now().plusDays(days) + " " + hm + ":00";
	}

	@Test
	public void messagesListAndDeleteOne() throws Exception {
		Activity list = openCell("zhangwei", "123456", "消息中心");
		final ListView lv = (ListView) list.findViewById(R.id.msg_list);
		eventually(Arrays.asList("您的采购单LV6012已付款，商家将尽快发货\n" + at(-3, "12:00") + "\n",
				"新客户王家便利店已加入\n" + at(-3, "09:05") + "\n"), () -> rows(lv, ""));
		// Tapping a message closes the list and hands over to the delete screen.
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		final Activity del = next(list);
		assertEquals("您的采购单LV6012已付款，商家将尽快发货", ((TextView) del.findViewById(R.id.dmEdit)).getText().toString());
		del.findViewById(R.id.dmbtn).performClick();
		await(del::isFinishing);
		// Deletion removes 6301 from the server, and the list started afterwards shows only the
		// other message.
		assertNull(server.find("messages", "msg_id", "6301"));
		final Activity back = next(del);
		eventually(Arrays.asList("新客户王家便利店已加入\n" + at(-3, "09:05") + "\n"),
				() -> rows((ListView) back.findViewById(R.id.msg_list), ""));
	}

	private static void orders(final Activity a, final int id, String... want) throws Exception {
		// Only rows starting with 60 are compared; with no wanted values the list must show no
		// order rows.
		eventually(Arrays.asList(want), () -> rows((ListView) a.findViewById(id), "60"));
	}

	@Test
	public void distributorOrdersAndTheSwitch() throws Exception {
		Activity a = openCell("zhangwei", "123456", "订单查看");
		String o1 = "6001\n￥90.00\n李记超市\n" + at(-5, "10:00") + "\n";
		String o2 = "6002\n￥59.90\n王家便利店\n" + at(-2, "15:30") + "\n";
		String o3 = "6003\n￥68.00\n陈氏粮油\n" + at(-1, "09:00") + "\n";
		// LV0 and LV1 split the three orders between them, and LV2 holds all of them.
		orders(a, R.id.uc_order3LV0, o1, o2);
		orders(a, R.id.uc_order3LV1, o3);
		orders(a, R.id.uc_order3LV2, o1, o2, o3);
		// The unpaid switch narrows every list, dropping 6001.
		a.findViewById(R.id.dorder_unpaid).performClick();
		orders(a, R.id.uc_order3LV0, o2);
		orders(a, R.id.uc_order3LV1, o3);
		orders(a, R.id.uc_order3LV2, o2, o3);
		ListView lv = (ListView) a.findViewById(R.id.uc_order3LV0);
		// The click position comes from the rendered rows, and the started intent carries the
		// order id as goodid.
		lv.performItemClick(null, rows(lv, "").indexOf(o2), 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(Distribution_orderItem.class.getName(), item.getComponent().getClassName());
		assertEquals("6002", item.getStringExtra("goodid"));
	}

	@Test
	public void distOrderOneIsOwnSalesTwoIsStaffSalesEmptyShowsOnce() throws Exception {
		signIn("lina", "654321");
		Activity a = open(Distribution_order.class, new Intent());
		orders(a, R.id.uc_order3LV0, "6003\n￥68.00\n陈氏粮油\n" + at(-1, "09:00") + "\n");
		orders(a, R.id.uc_order3LV1);
		// wangfang sells nothing and manages no one
		signIn("wangfang", "616161");
		final Activity b = open(Distribution_order.class, new Intent());
		// After switching to unpaid and back to all, the empty notice must appear once: the scroll
		// view is hidden and the container keeps exactly two children.
		b.findViewById(R.id.dorder_unpaid).performClick();
		settle();
		b.findViewById(R.id.dorder_all).performClick();
		final ViewGroup empty = (ViewGroup) b.findViewById(R.id.uc_orderRl3);
		eventually("还没有订单哦\n", () -> texts(empty));
		settle();
		assertEquals(View.GONE, b.findViewById(R.id.uc_order3sv).getVisibility());
		assertEquals(2, empty.getChildCount());
	}

	@Test
	public void collectionListOpensTheGoods() throws Exception {
		Activity a = openCell("zhangwei", "123456", "常采商品");
		final ListView lv = (ListView) a.findViewById(R.id.collection_list);
		// 五常香米 shows its price to agents only, and zhangwei is none
		eventually(Arrays.asList("有机大米5kg\n45.00\n", "五常香米\n代理价签约后查看\n"), () -> rows(lv, ""));
		lv.performItemClick(null, 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), goods.getComponent().getClassName());
		// The first row is goods 601, passed to the goods screen as the id extra.
		assertEquals("601", goods.getStringExtra("id"));
	}

	@Test
	public void customersAndNewCustomers() throws Exception {
		Activity a = openCell("zhangwei", "123456", "客户管理");
		final ListView lv = (ListView) a.findViewById(R.id.customer_list);
		// Only rows starting with one of these customer names are compared.
		final String mine = "(李记超市|王家便利店|陈氏粮油|赵氏商行)\n";
		eventually(Arrays.asList("李记超市\n消费金额：\n90.00\n最近购买：\n" + at(-5, "10:00") + "\n",
				"王家便利店\n消费金额：\n59.90\n最近购买：\n" + at(-2, "15:30") + "\n",
				"赵氏商行\n消费金额：\n0\n最近购买：\n"), () -> rows(lv, mine));
		// The second tab shows each customer's joined time and location, with a fallback text when
		// no location is stored.
		a.findViewById(R.id.customer_tab2).performClick();
		eventually(Arrays.asList("王家便利店\n" + at(-3, "09:00") + "\n暂没有位置信息\n",
				"赵氏商行\n" + at(-10, "09:00") + "\n解放路8号\n"), () -> rows(lv, mine));
	}

	private static CustomerserviceActivity feedback(String title, String content) throws Exception {
		final CustomerserviceActivity cs = open(CustomerserviceActivity.class, new Intent());
		// email reads 0 until the account's details arrive, so the form is filled only afterwards.
		await(() -> !cs.email.equals("0"));
		cs.findViewById(R.id.CStype3).performClick();
		((EditText) cs.findViewById(R.id.CStheme)).setText(title);
		((EditText) cs.findViewById(R.id.CScontent)).setText(content);
		cs.findViewById(R.id.CSBtn).performClick();
		return cs;
	}

	@Test
	public void feedbackIsStoredAndCloses() throws Exception {
		signIn("zhangwei", "123456");
		await(feedback("发货慢", "LV6012 三天未发货")::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The stored record joins the signed-in account's id, name and email with type 2, chosen
		// by CStype3, and the typed title and content.
		JSONObject f = server.table("feedback").getJSONObject(0);
		assertEquals("1|zhangwei|zhangwei@example.com|2|发货慢|LV6012 三天未发货", f.getString("uid") + "|"
				+ f.getString("user_name") + "|" + f.getString("email") + "|" + f.getString("type") + "|"
				+ f.getString("title") + "|" + f.getString("content"));
	}

	@Test
	public void feedbackRefusesAnEmptyTitleOrContent() throws Exception {
		signIn("zhangwei", "123456");
		// Each empty field keeps the form open and shows its own toast, and nothing is stored even
		// after settle.
		assertFalse(feedback("", "内容").isFinishing());
		assertEquals("请输入主题内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback("主题", "").isFinishing());
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, server.table("feedback").length());
	}
}
