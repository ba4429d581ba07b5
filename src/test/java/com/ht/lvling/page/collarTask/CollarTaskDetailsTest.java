/*
 * Tests of a display task's details screen and of the apply screen it leads to, using task 501,
 * which has some left, and task 502, which has none. details logs in and opens the screen for a
 * task id. last returns a table's last row, where the tests find rows written by a submit. The
 * tests cover the three tabs, the bounds of the quantity stepper, and what an application writes
 * to the applies and rewards tables.
 */
package com.ht.lvling.page.collarTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.ClassificationGoodsCart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CollarTaskDetailsTest extends AppCase {
	private static CollarTaskDetailsActivity details(String id) throws Exception {
		login("zhangwei", "123456");
		return open(CollarTaskDetailsActivity.class, new Intent().putExtra("id", id));
	}

	/**
	 * Throws JSONException on an empty table, since index -1 is not a row.
	 */
	private static JSONObject last(String table) throws Exception {
		JSONArray t = server.table(table);
		return t.getJSONObject(t.length() - 1);
	}

	@Test
	public void detailsShowTheTaskItsDescriptionAndRelatedGoods() throws Exception {
		final CollarTaskDetailsActivity d = details("501");
		String shown = texts(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("绿领大米端架陈列\n奖励金额：\n50\n"));
		assertTrue(shown, shown.contains("陈列类别：\n端架陈列\n品牌：\n绿领\n发起组织：\n绿领食品旗舰店\n计奖方式：\n余额奖励\n"
				+ "兑奖时间：\n任务结束后7天内\n有效时间：\n30天\n反馈周期：\n每周\n兑现周期：\n每月\n任务时间：\n"));
		assertTrue(shown, shown.contains("最多领取：\n5\n剩余数量：\n10\n"));
		ViewGroup banner = (ViewGroup) d.findViewById(R.id.WorkerDetailedAdvertiseBoard2);
		// The banner holds one page, and its two children are the task's two pictures.
		assertEquals(2, ((ViewGroup) banner.getChildAt(0)).getChildCount());

		final ViewGroup tab02 = (ViewGroup) d.findViewById(R.id.collartask_tab02layout);
		// The description tab's WebView is added asynchronously, so the test waits until it exists
		// before reading its loaded HTML.
		await(() -> tab02.getChildCount() == 1);
		String html = shadowOf((WebView) tab02.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		// Image sources in the description are made absolute against the server URL and given full
		// width.
		assertTrue(html, html.contains("整箱堆放") && html.contains("src=\"" + server.url() + "img/task501a.png\" width=\"100%\""));
		// Clicking a tab shows its layout and hides the first tab's layout.
		d.findViewById(R.id.collartask_tab02TV).performClick();
		assertEquals(View.VISIBLE, tab02.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.collartask_tab01layout).getVisibility());

		d.findViewById(R.id.collartask_tab03TV).performClick();
		settle();
		GridView related = (GridView) d.findViewById(R.id.relatedGrid);
		// The related-goods tab lists each goods name with a single price.
		assertEquals("绿领有机大米5kg\n59.00元\n绿领东北小米2kg\n29.00元\n", texts(related));
		// Cell 1 opens the goods page for goods 502 by its id.
		related.performItemClick(related.getChildAt(1), 1, 1);
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), intent.getComponent().getClassName());
		assertEquals("502", intent.getStringExtra("id"));
	}

	@Test
	public void theQuantityStepperStaysBetweenOneAndTheMaximum() throws Exception {
		CollarTaskDetailsActivity d = details("501"); // at most 5
		EditText number = (EditText) d.findViewById(R.id.taskNum_edit);
		View minus = d.findViewById(R.id.taskNum_iv01), plus = d.findViewById(R.id.taskNum_iv02);
		// minus at 1 stays at 1. Six plus clicks from 1 stop at the maximum: 2, 3, 4, 5, then 5
		// twice.
		minus.performClick();
		assertEquals("1", number.getText().toString());
		for (int i = 0; i < 6; i++) {
			plus.performClick();
		}
		assertEquals("5", number.getText().toString());
		// A typed 7 above the maximum is brought back to 5 by the next plus, and an empty field
		// becomes 1 on minus.
		number.setText("7");
		plus.performClick();
		assertEquals("5", number.getText().toString());
		number.setText("");
		minus.performClick();
		assertEquals("1", number.getText().toString());
	}

	@Test
	public void applyingForTwoLowersTheRemainingCountByTwo() throws Exception {
		CollarTaskDetailsActivity d = details("501");
		// One plus makes 2, and the apply screen receives that quantity.
		d.findViewById(R.id.taskNum_iv02).performClick();
		d.findViewById(R.id.workerDetailed_apply).performClick();
		final CollarTaskApplyActivity apply = (CollarTaskApplyActivity) next(d);
		assertEquals("2", ((TextView) apply.findViewById(R.id.apply_number)).getText().toString());
		apply.findViewById(R.id.apply_submit).performClick();
		await(() -> apply.isFinishing());
		settle();
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The remaining count falls from 10 to 8 after the reload.
		assertEquals("8", ((TextView) d.findViewById(R.id.WorkerDetaileds_taskSurplusNum)).getText().toString());
		// the reload shows one banner of the task's two pictures
		ViewGroup banner = (ViewGroup) d.findViewById(R.id.WorkerDetailedAdvertiseBoard2);
		assertEquals(1, banner.getChildCount());
		assertEquals(2, ((ViewGroup) banner.getChildAt(0)).getChildCount());
		JSONObject applied = last("display_applies"), reward = last("rewards");
		// The apply row records task 501, user 1 and number 2. The reward row has count 2 and
		// award_money 100, that is 50 per item times 2, with info and is_settlement both "0".
		assertEquals("501 1 2", applied.getString("display_id") + " " + applied.getString("user_id") + " " + applied.getString("number"));
		assertEquals("501 2 100 0 0", reward.getString("display_id") + " " + reward.getString("count") + " "
				+ reward.getString("award_money") + " " + reward.getString("info") + " " + reward.getString("is_settlement"));
	}

	@Test
	public void aTaskWithNoneLeftIsRefused() throws Exception {
		CollarTaskDetailsActivity d = details("502");
		String shown = texts(d.getWindow().getDecorView());
		// Task 502 rewards goods, shown with the goods and its count, and it has no related
		// material.
		assertTrue(shown, shown.contains("兑现商品：\n绿领东北小米2kg\n  兑现数量：\n2\n"));
		assertEquals("暂无该相关物料", ((TextView) d.findViewById(R.id.goodsCartTV)).getText().toString());
		// With none remaining, the apply click only shows a toast and starts nothing.
		d.findViewById(R.id.workerDetailed_apply).performClick();
		assertEquals("该任务已经领取完毕", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		// the server refuses more than remain
		CollarTaskApplyActivity apply = open(CollarTaskApplyActivity.class, new Intent().putExtra("dsid", "502")
				.putExtra("number", "1").putExtra("supplier_id", "51").putExtra("display_rack_name", "小米堆头陈列"));
		apply.findViewById(R.id.apply_submit).performClick();
		settle();
		assertEquals("剩余数量不足", ShadowToast.getTextOfLatestToast());
		// The refused submit keeps the apply screen open and leaves display_number at "0".
		assertFalse(apply.isFinishing());
		assertEquals("0", server.find("display_tasks", "display_id", "502").getString("display_number"));
	}
}
