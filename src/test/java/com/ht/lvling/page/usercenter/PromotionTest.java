/*
 * Exercises the promotion screen: its three tabs (the default one plus those behind the stayNot
 * and stayYes buttons), the details opened from a row, approving from the details, and deleting
 * from the stayYes tab. Each test works against the server's promotions table and checks both the
 * redrawn rows and the stored record afterwards. The details screen is also opened directly with
 * act_id, type and act_types extras, to check which sections each promotion way shows and when the
 * review buttons appear. The last test destroys the screen while a tab request is still
 * unanswered.
 */
package com.ht.lvling.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ht.lvling.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PromotionTest extends UserCentreCase {
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.discount_listviewL);
	}

	@Test
	public void promotionsShowPerTab() throws Exception {
		DiscountActivity d = (DiscountActivity) openCell("zhangwei", "123456", "促销管理");
		// The default tab lists three promotions; rows joins each row's texts with spaces.
		assertEquals("4001 活动名称：满100减10 发布商家： 鲜果坊 促销类型：商品促销 \n"
				+ "4002 活动名称：夏日饮品8折 发布商家： 好味来食品 促销类型：订单促销 \n"
				+ "4003 活动名称：买二赠一 发布商家： 田园粮油 促销类型：商品促销 \n", rows(list(d)));
		// settle lets the tab's request be answered before the rows are read.
		d.findViewById(R.id.discount_stayNot).performClick();
		settle();
		assertEquals("4004 活动名称：新客红包 发布商家： 鲜果坊 促销类型：红包促销 \n", rows(list(d)));
		d.findViewById(R.id.discount_stayYes).performClick();
		settle();
		// Only rows on this tab end with the 删除 action that deletingARejectedOneRemovesIt taps.
		assertEquals("4005 活动名称：清仓满减 发布商家： 好味来食品 促销类型：商品促销 删除 \n"
				+ "4006 活动名称：周末折扣 发布商家： 田园粮油 促销类型：订单促销 删除 \n", rows(list(d)));
	}

	@Test
	public void detailsShowThePromotionsFields() throws Exception {
		DiscountActivity d = (DiscountActivity) openCell("zhangwei", "123456", "促销管理");
		ListView list = list(d);
		// next returns the activity the click started, here the details of 4001.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = next(d);
		String shown = texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("活动编号：\n4001\n活动名称：\n满100减10\n商家名称：\n鲜果坊\n活动分类：\n商品促销\n"
				+ "活动方式：\n满额减免\n商品名称：\n红富士苹果\n金额下限：\n100\n金额上限：\n500\n减免内容：\n减10元\n"
				+ "返现方式：\n下单立减\n返现比例/每次返现额：\n10元\n活动时间：\n"));
		// The agree and disagree buttons close the text, showing this promotion can still be
		// reviewed.
		assertTrue(shown, shown.endsWith("同意\n不同意\n"));
	}

	@Test
	public void approvingMovesOneOutOfThePendingTab() throws Exception {
		DiscountActivity d = (DiscountActivity) openCell("zhangwei", "123456", "促销管理");
		ListView list = list(d);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity details = next(d);
		details.findViewById(R.id.discount_yesButton).performClick();
		settle();
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		// Approval stores status 1 and the reloaded list keeps 4001 and 4003 in order without
		// 4002.
		assertEquals("1", server.find("promotions", "act_id", "4002").getString("status"));
		String shown = rows(list);
		assertTrue(shown, shown.startsWith("4001 ") && shown.contains("\n4003 ") && !shown.contains("4002"));
	}

	@Test
	public void deletingARejectedOneRemovesIt() throws Exception {
		DiscountActivity d = (DiscountActivity) openCell("zhangwei", "123456", "促销管理");
		d.findViewById(R.id.discount_stayYes).performClick();
		settle();
		// The delete action sits on the row's discount_layout view, not on a list item click.
		list(d).getChildAt(0).findViewById(R.id.discount_layout).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("promotions", "act_id", "4005"));
		assertEquals("4006 活动名称：周末折扣 发布商家： 田园粮油 促销类型：订单促销 删除 \n", rows(list(d)));
	}

	@Test
	public void detailsShowTheSectionsOfTheirWayAndReviewOnlyWhenPending() throws Exception {
		login("zhangwei", "123456");
		// 红包 hides the reduction, discount, gift, time and lower-bound sections
		Activity details = open(DiscountActivityDetails.class, new Intent().putExtra("act_id", "4004")
				.putExtra("type", "1").putExtra("act_types", "2"));
		String shown = texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("返现比例/每次返现额：\n红包面额：\n20\n最小订单金额：\n100\n最大领取数：\n1\n"));
		assertFalse(shown, shown.contains("减免内容") || shown.contains("活动时间") || shown.contains("金额下限"));
		// With type 1 the review buttons are absent; with type 0 in the next case they are shown.
		assertFalse(shown, shown.contains("同意"));
		// 折扣 keeps the discount row, hides the others; a promotion not its own hides the merchant
		details = open(DiscountActivityDetails.class, new Intent().putExtra("act_id", "4002")
				.putExtra("type", "0").putExtra("act_types", "1"));
		shown = texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("折扣内容：\n8折\n") && shown.contains("同意"));
		assertFalse(shown, shown.contains("减免内容") || shown.contains("红包面额") || shown.contains("赠品名称")
				|| shown.contains("商家名称"));
	}

	@Test
	public void closingThePromotionsBeforeTheyArriveDoesNotCrash() throws Exception {
		login("zhangwei", "123456");
		ActivityController<DiscountActivity> c = Robolectric.buildActivity(DiscountActivity.class).setup();
		settle();
		c.get().findViewById(R.id.discount_stayNot).performClick();
		// Destroying before the tab's answer arrives; the following settle delivers that answer to
		// a destroyed screen, and the test passes as long as nothing throws.
		c.destroy();
		settle();
	}
}
