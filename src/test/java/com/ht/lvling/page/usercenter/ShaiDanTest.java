/*
 * Tests the share-order statistics screen for three kinds of account: one settling single share
 * orders, one seeing monthly red-packet rows per distributor, and one that only sees states.
 * Settling opens an amount dialog, while carrying to the balance acts at once; each action is
 * checked against the server's share_orders table and the reloaded rows. tap drives both paths,
 * and the last test reuses a row view across a change of identity.
 */
package com.ht.lvling.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ht.lvling.R;
import com.ht.lvling.page.LoadListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class ShaiDanTest extends UserCentreCase {
	static ListView list(ShaiDanActivity s) {
		return (ListView) s.findViewById(R.id.shaidanlist);
	}

	/** Taps the row's button; a settle button opens the amount dialog, where the amount is typed and confirmed. */
	static void tap(ShaiDanActivity s, int row, String amount) throws Exception {
		// Builds a fresh view for the row from the adapter rather than using an on-screen child,
		// so any row can be tapped whether or not it is laid out.
		list(s).getAdapter().getView(row, null, list(s)).findViewById(R.id.shaidan_button01).performClick();
		if (amount != null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog opens prefilled with 2, which the typed amount then replaces.
			assertEquals("2", ((EditText) dialog.findViewById(R.id.library_attrEdit)).getText().toString());
			((EditText) dialog.findViewById(R.id.library_attrEdit)).setText(amount);
			dialog.findViewById(R.id.library_attrEdit_confirm).performClick();
		}
		// settle delivers the request's answer and the list reload that follows it.
		settle();
	}

	@Test
	public void shareOrdersShowPerTabAndRefresh() throws Exception {
		final ShaiDanActivity s = (ShaiDanActivity) openCell("lina", "654321", "晒单统计");
		String first = "用户名称： 王芳 金额： ¥128.00 分享订单号：2018061200431 分享时间：" + LocalDate.now().minusDays(1)
				+ " 10:20:00 订单状态：已完成 订单产品：红富士苹果 发起结算 \n";
		String shown = rows(list(s));
		// Three rows: the first awaits settlement, the last is already settled and offers carrying
		// to the balance.
		assertTrue(shown, shown.startsWith(first) && shown.contains(" 赵磊 ") && shown.endsWith("东北大米5kg 结转到余额 \n"));
		assertEquals(3, shown.split("\n").length);
		// Loading more changes nothing, since all rows came on the first page.
		loadMore((LoadListView) list(s));
		assertEquals(shown, rows(list(s)));
		// Setting statuss 2 on 4302 in the server makes the refresh drop that row, the 赵磊 one.
		server.find("share_orders", "share_id", "4302").put("statuss", "2");
		s.onRefresh();
		await(() -> rows(list(s)).startsWith("用户名称： 王芳") && !rows(list(s)).contains("赵磊"));
		// The other tab shows a single order.
		s.findViewById(R.id.uc_shaidan_zengpinjuan).performClick();
		settle();
		assertTrue(rows(list(s)), rows(list(s)).matches("用户名称： 周杰 金额： ¥158.00 .* 订单产品：花生油5L \n"));
	}

	@Test
	public void settlingAShareWithAnAmountChangesItsState() throws Exception {
		ShaiDanActivity s = (ShaiDanActivity) openCell("lina", "654321", "晒单统计");
		// Amount 3.5 is stored as price_f and moves 4301 to state 1, whose row then offers
		// carrying to the balance.
		tap(s, 0, "3.5");
		assertEquals("1", server.find("share_orders", "share_id", "4301").getString("statuss"));
		assertEquals("3.5", server.find("share_orders", "share_id", "4301").getString("price_f"));
		assertTrue(rows(list(s)), rows(list(s)).startsWith("用户名称： 王芳 ") && rows(list(s)).contains("红富士苹果 结转到余额 \n"));
	}

	@Test
	public void settlingOneNoLongerOpenShowsTheServersMessage() throws Exception {
		ShaiDanActivity s = (ShaiDanActivity) openCell("lina", "654321", "晒单统计");
		// Marking 4301 settled behind the screen's back makes the server refuse, and its message
		// is shown as a toast.
		server.find("share_orders", "share_id", "4301").put("statuss", "1");
		tap(s, 0, "3");
		assertEquals("该晒单已结算，请刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carryingASettledShareToTheBalanceRemovesIt() throws Exception {
		ShaiDanActivity s = (ShaiDanActivity) openCell("lina", "654321", "晒单统计");
		// Row 2 is already settled, so its button carries it at once with no dialog; state 2
		// removes the row, leaving two.
		tap(s, 2, null);
		assertEquals("2", server.find("share_orders", "share_id", "4303").getString("statuss"));
		assertEquals(2, rows(list(s)).split("\n").length);
		assertTrue(rows(list(s)).contains(" 王芳 ") && !rows(list(s)).contains(" 孙丽 "));
	}

	@Test
	public void monthlyRowsAreSettledReviewedAndCarried() throws Exception {
		// This account sees one row per distributor and month, whose action follows its state:
		// settle, review or carry to the balance.
		ShaiDanActivity s = (ShaiDanActivity) openCell("zhangwei", "123456", "晒单统计");
		String m0 = LocalDate.now().toString().substring(0, 7), m1 = LocalDate.now().minusDays(35).toString().substring(0, 7);
		assertEquals("发放经销商名称： 鲜果坊 金额： ¥0 费用产生月份：" + m0 + " 发放红包数量：3 发放红包金额：15.00 发起结算 \n"
				+ "发放经销商名称： 好味来食品 金额： ¥0 费用产生月份：" + m0 + " 发放红包数量：3 发放红包金额：9.00 发起结算 \n"
				+ "发放经销商名称： 好味来食品 金额： ¥30 费用产生月份：" + m1 + " 发放红包数量：2 发放红包金额：6.00 审核 \n"
				+ "发放经销商名称： 田园粮油 金额： ¥12 费用产生月份：" + m1 + " 发放红包数量：2 发放红包金额：12.00 结转到余额 \n",
				rows(list(s)));
		// Settling the first monthly row with 20 sets its amount and moves it on to review.
		tap(s, 0, "20");
		assertTrue(rows(list(s)), rows(list(s)).startsWith("发放经销商名称： 鲜果坊 金额： ¥20 费用产生月份：" + m0
				+ " 发放红包数量：3 发放红包金额：15.00 审核 \n"));
		tap(s, 2, null);
		assertTrue(rows(list(s)), rows(list(s)).contains("¥30 费用产生月份：" + m1 + " 发放红包数量：2 发放红包金额：6.00 结转到余额"));
		// Carrying the last row sets supplier_statuss 3 on 4315 and drops it, leaving three rows.
		tap(s, 3, null);
		assertEquals("3", server.find("share_orders", "share_id", "4315").getString("supplier_statuss"));
		assertEquals(3, rows(list(s)).split("\n").length);
	}

	@Test
	public void otherIdentitiesSeeTheStateWithoutAction() throws Exception {
		ShaiDanActivity s = (ShaiDanActivity) openCell("zhoujie", "111111", "晒单统计");
		String shown = rows(list(s));
		assertTrue(shown, shown.startsWith("经销商名称： 好味来食品 金额： ¥35.00 ") && shown.contains("苏打饼干 待结算 \n")
				&& shown.endsWith("花生油5L 待结转 \n"));
		// For this account the button opens no dialog and the stored state stays 0.
		tap(s, 0, null);
		assertEquals("0", server.find("share_orders", "share_id", "4321").getString("statuss"));
	}

	@Test
	public void aRowReusedAfterTheIdentityChangesToAnotherOffersNoSettlement() throws Exception {
		final ShaiDanActivity s = (ShaiDanActivity) openCell("lina", "654321", "晒单统计");
		// A view built while the first identity is signed in is kept and, after the switch, passed
		// back to getView as the view to reuse.
		View row = list(s).getAdapter().getView(0, null, list(s));
		UserCenterScreensTest.signIn("zhoujie", "111111");
		s.onRefresh();
		await(() -> rows(list(s)).startsWith("经销商名称： 鲜果坊 "));
		list(s).getAdapter().getView(0, row, list(s)).findViewById(R.id.shaidan_button01).performClick();
		settle();
		// The reused view must not keep the earlier identity's settle handler, so no dialog may
		// open.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
