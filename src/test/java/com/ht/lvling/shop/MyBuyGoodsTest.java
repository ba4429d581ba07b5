/*
 * Tests the purchase-order screen: status tabs found by tag inside mybuy_tabs, an order's goods
 * drawn in the same list once its adapter becomes a PaidInfoAdapter, the return button on
 * completed orders, and the returns tab. tab and goods drive the screen and wait for each
 * asynchronous load through the helpers of UserCenterScreensTest. DONE and RETURNING are the two
 * rows of the completed tab.
 */
package com.ht.lvling.shop;

import static com.ht.lvling.page.usercenter.UserCenterScreensTest.at;
import static com.ht.lvling.page.usercenter.UserCenterScreensTest.eventually;
import static com.ht.lvling.page.usercenter.UserCenterScreensTest.rows;
import static com.ht.lvling.page.usercenter.UserCenterScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Adapter.PaidInfoAdapter;
import com.ht.lvling.page.usercenter.AfReturnActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MyBuyGoodsTest extends AppCase {
	private static ListView list(MyBuyGoods a) {
		return (ListView) a.findViewById(R.id.mybuy_list);
	}

	/** Opens a status tab and waits for its rows (the LV60 orders; every row on tab 4). */
	private static void tab(final MyBuyGoods a, String status, String... want) throws Exception {
		((LinearLayout) a.findViewById(R.id.mybuy_tabs)).findViewWithTag(status).performClick();
		// Tab 4 lists returns, whose rows do not start with LV60, so every row is compared there.
		eventually(Arrays.asList(want), () -> rows(list(a), status.equals("4") ? "" : "LV60"));
	}

	/** Opens the goods of one of the listed orders. */
	private static List<String> goods(final MyBuyGoods a, String sn) throws Exception {
		ListView lv = list(a);
		List<String> all = rows(lv, "");
		// The position is found by order number among the rendered rows, and get fails the test if
		// the order is not listed.
		lv.performItemClick(null, all.indexOf(all.stream().filter(t -> t.startsWith(sn + "\n")).findFirst().get()), 0);
		// The goods replace the orders in the same ListView, so the change of adapter type marks
		// their arrival.
		await(() -> list(a).getAdapter() instanceof PaidInfoAdapter);
		return rows(lv, "");
	}

	private static final String DONE = "LV6013\n" + at(-10, "11:00") + "\n181.00\n已完成\n",
			RETURNING = "LV6014\n" + at(-12, "11:00") + "\n83.00\n退货处理中\n";

	@Test
	public void purchaseOrdersByStatus() throws Exception {
		final MyBuyGoods a = (MyBuyGoods) openCell("zhangwei", "123456", "采购单管理");
		// The screen opens on the unpaid tab with a single order.
		eventually(Arrays.asList("LV6011\n" + at(-1, "11:00") + "\n45.00\n待付款\n"), () -> rows(list(a), "LV60"));
		tab(a, "2", "LV6012\n" + at(-3, "11:00") + "\n119.80\n待发货\n");
		// Tab 3 must show no orders.
		tab(a, "3");
		tab(a, "5", DONE, RETURNING);
	}

	@Test
	public void aCompletedOrdersGoodsOfferTheReturn() throws Exception {
		signIn("zhangwei", "123456");
		final MyBuyGoods a = open(MyBuyGoods.class, new Intent());
		tab(a, "5", DONE, RETURNING);
		assertEquals(Arrays.asList("有机大米5kg\n￥\n45.00\n x \n1\n小计：￥\n45.00\n退货\n",
				"五常香米\n五常\n黑龙江\n￥\n68.00\n x \n2\n小计：￥\n136.00\n退货\n"), goods(a, "LV6013"));
		View row = list(a).getAdapter().getView(1, null, list(a));
		// The return button of the second goods row starts the return screen with the order's id,
		// number and date and the goods id 602.
		row.findViewById(R.id.pireturn).performClick();
		Intent ret = shadowOf(a).getNextStartedActivity();
		assertEquals(AfReturnActivity.class.getName(), ret.getComponent().getClassName());
		assertEquals("6013", ret.getStringExtra("orderId"));
		assertEquals("LV6013", ret.getStringExtra("orderSn"));
		assertEquals(at(-10, "11:00"), ret.getStringExtra("orderDate"));
		assertEquals("602", ret.getStringExtra("goodsId"));
		// AddressData.slaseList must then hold two entries, as many as LV6013 has goods.
		assertEquals(2, AddressData.slaseList.size());
		// back to the orders: an order whose return is under way offers none, nor an unpaid one
		a.onBackPressed();
		// Back from the goods shows the orders again instead of closing the screen.
		assertFalse(a.isFinishing());
		eventually(Arrays.asList(DONE, RETURNING), () -> rows(list(a), "LV60"));
		// The goods of the order whose return is under way have no return button.
		assertFalse(goods(a, "LV6014").get(0).contains("退货"));
		tab(a, "1", "LV6011\n" + at(-1, "11:00") + "\n45.00\n待付款\n");
		assertEquals("有机大米5kg\n￥\n45.00\n x \n1\n小计：￥\n45.00\n", goods(a, "LV6011").get(0));
	}

	@Test
	public void returnsShowTheUsersReturns() throws Exception {
		MyBuyGoods a = (MyBuyGoods) openCell("zhangwei", "123456", "采购单管理");
		tab(a, "4", "五常香米\n" + at(-8, "10:00") + "\n退货原因：\n包装破损\n退货处理中\n",
				"散装红枣\n" + at(-11, "10:00") + "\n退货原因：\n发错商品\n退货成功\n");
		// a row reused for the goods that has no picture shows the placeholder, not the last picture
		ListView lv = list(a);
		// Row 0's view is reused to draw row 1, which has no picture; settle lets pending work
		// finish before the image is checked, so a late picture for row 0 would show.
		View recycled = lv.getAdapter().getView(0, null, lv);
		lv.getAdapter().getView(1, recycled, lv);
		settle();
		ImageView iv = (ImageView) recycled.findViewById(R.id.uc_returngoods_iv);
		assertEquals(R.drawable.ic_launcher, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}
}
