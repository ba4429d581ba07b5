/*
 * Tests of the home page's goods grid and task list, and of the goods page, checking what changes
 * with login. The child helper finds a row or cell of a list or grid by its texts, and fails with
 * the whole list's text when it is absent. The tests then read that row's texts, or click it
 * through performItemClick and inspect the intent started or the next activity. Goods and task
 * states come from the test server's tables, and one test adds a goods row first.
 */
package com.ht.lvling.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.collarTask.CollarTaskDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;

public class HomePageTest extends AppCase {
	/** The row or cell of a list or grid whose texts contain the given text. */
	public static View child(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	@Test
	public void homeGoodsShowPricesOnlyWhileLoggedIn() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		// The goods grid belongs to the home tab, so it is reached through the static instance
		// while tab 1, the user centre, is launched.
		GridView grid = (GridView) HomePageActivity.instance.findViewById(R.id.homepage_goodsGrid);
		assertEquals("绿领有机大米5kg\n", texts(child(grid, "绿领有机大米5kg")));
		assertFalse(texts(grid).contains("绿领黑米1kg")); // not on sale
		login("zhangwei", "123456");
		settle();
		// After login each cell adds a sale and a market price; settle lets the refreshed grid
		// redraw first.
		assertEquals("绿领有机大米5kg\n59.00元\n79.00元\n", texts(child(grid, "绿领有机大米5kg")));
		View promoted = child(grid, "绿领东北小米2kg");
		assertEquals("绿领东北小米2kg\n25.00元\n35.00元\n", texts(promoted));
		assertEquals(View.VISIBLE, promoted.findViewById(R.id.actionimg).getVisibility());
		// Logging out from the user centre removes the prices from the same cell again.
		uc.findViewById(R.id.uc_quitlogin).performClick();
		settle();
		assertEquals("绿领有机大米5kg\n", texts(child(grid, "绿领有机大米5kg")));
	}

	@Test
	public void taskListMarksTheUsersAppliedTasksAndOpensDetails() throws Exception {
		HomePageActivity home = (HomePageActivity) launch(0);
		ListView tasks = (ListView) home.findViewById(R.id.homepage_taskList);
		assertFalse(texts(child(tasks, "小米堆头陈列")).contains("已申请"));
		login("zhangwei", "123456");
		settle();
		String claimed = texts(child(tasks, "小米堆头陈列"));
		// The applied mark shows only after login, and only on a task this user applied for.
		assertTrue(claimed, claimed.contains("堆头陈列\n发布商家：\n绿领食品旗舰店\n兑换数量：\n2\n已申请\n"));
		View row = child(tasks, "绿领大米端架陈列");
		assertTrue(texts(row), texts(row).endsWith("端架陈列\n发布商家：\n绿领食品旗舰店\n奖励金额：\n50元\n"));
		// performItemClick needs the adapter position, which is taken from the row view rather
		// than assumed.
		tasks.performItemClick(row, tasks.getPositionForView(row), 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CollarTaskDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("501", intent.getStringExtra("id"));
	}

	@Test
	public void aGoodsCellOpensTheGoodsPageWithHotAndSameTypeGoods() throws Exception {
		ClassificationGoodsCart page = open(ClassificationGoodsCart.class, new Intent().putExtra("id", "501"));
		// Opened before any login, the goods page hides its price block.
		assertEquals(View.GONE, page.findViewById(R.id.goods_priceLL).getVisibility());
		assertEquals("绿领菜籽油5L\n", texts(child((GridView) page.findViewById(R.id.goods_hotGrid), "菜籽油")));
		HomePageActivity home = (HomePageActivity) launch(0);
		login("zhangwei", "123456");
		settle();
		GridView grid = (GridView) home.findViewById(R.id.homepage_goodsGrid);
		View cell = child(grid, "绿领有机大米5kg");
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		page = (ClassificationGoodsCart) next(home);
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("绿领有机大米5kg\n59.00元\n79.00元\n绿领食品旗舰店\n"));
		// the shop's goods on sale by clicks; the type's goods on sale (a missing market price shows 0元)
		assertEquals("绿领菜籽油5L\n88.00\n98.00\n绿领东北小米2kg\n25.00\n35.00\n",
				texts(page.findViewById(R.id.goods_hotGrid)));
		assertEquals("绿领东北小米2kg\n25.00\n35.00\n田园糙米2.5kg\n32.00\n0元\n",
				texts(page.findViewById(R.id.goods_typeGrid)));
	}

	@Test
	public void aShopGoodsWithoutAMarketPriceShowsZeroOnTheGoodsPage() throws Exception {
		// Copies goods 504 into a new row 506 with its own name and market price. Opening 506 then
		// lists only 504 in the hot grid, with 0元, and not the viewed goods itself.
		server.table("goods").put(new JSONObject(server.find("goods", "goods_id", "504").toString())
				.put("goods_id", "506").put("goods_name", "田园绿豆1kg").put("market_price", "12.00"));
		launch(0);
		login("zhangwei", "123456");
		ClassificationGoodsCart page = open(ClassificationGoodsCart.class, new Intent().putExtra("id", "506"));
		assertEquals("田园糙米2.5kg\n32.00\n0元\n", texts(page.findViewById(R.id.goods_hotGrid)));
	}
}
