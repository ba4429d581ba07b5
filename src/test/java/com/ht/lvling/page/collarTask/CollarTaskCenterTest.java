/*
 * Tests of the display-task rules page and of the settlement records. The records screen has
 * balance and goods tabs plus a settled filter, settlement_yes; each of these clicks reloads the
 * same list, so settle runs before its texts are read. CONFIRMED holds the text of the confirmed
 * balance record that two tests expect.
 */
package com.ht.lvling.page.collarTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

public class CollarTaskCenterTest extends AppCase {
	private static final String CONFIRMED = "绿领大米端架陈列\n申请数量：\n2个\n奖励金：100元\n结算方：绿领食品旗舰店\n";

	@Test
	public void theRulesLinkLoadsTheRulesPage() throws Exception {
		HomePageActivity home = (HomePageActivity) launch(0);
		home.findViewById(R.id.homepage_taskWord).performClick();
		CollarTaskCenterWordActivity word = (CollarTaskCenterWordActivity) next(home);
		String url = shadowOf((WebView) word.findViewById(R.id.rookieWeb)).getLastLoadedUrl();
		// The rules URL is the test server's base plus the page name. The page is then fetched for
		// real, and the \A delimiter makes the Scanner read the whole stream as one token.
		assertEquals(server.url() + "collartaskword.html", url);
		Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("陈列任务规则"));
	}

	@Test
	public void settlementRecordsShowPerTab() throws Exception {
		HomePageActivity home = (HomePageActivity) launch(0);
		login("zhangwei", "123456");
		home.findViewById(R.id.homepage_taskSettlement).performClick();
		CollarTaskCenterSettlement records = (CollarTaskCenterSettlement) next(home);
		ListView list = (ListView) records.findViewById(R.id.settlement_listviewL);
		// The balance tab shows the confirmed record, then one awaiting review, and each row ends
		// with its state.
		assertEquals(CONFIRMED + "已确认\n绿领大米端架陈列\n申请数量：\n1个\n奖励金：50元\n结算方：绿领食品旗舰店\n待审核\n", texts(list));
		records.findViewById(R.id.settlement_goods).performClick();
		settle();
		// The goods tab shows applicant and goods lines in place of the money lines.
		assertEquals("小米堆头陈列\n申请数量：\n3个\n申请人：zhangwei\n兑现商品：绿领东北小米2kg\n兑现数量：6\n待审核\n", texts(list));
		// back on the balance tab, the reused row shows the money line again and no goods lines
		records.findViewById(R.id.settlement_balance).performClick();
		settle();
		assertTrue(texts(list), texts(list).startsWith(CONFIRMED + "已确认\n"));
		// The settled filter lists only the settled record: 3 applied with 150元.
		records.findViewById(R.id.settlement_yes).performClick();
		settle();
		assertEquals("绿领大米端架陈列\n申请数量：\n3个\n奖励金：150元\n结算方：绿领食品旗舰店\n已结算\n", texts(list));
	}

	@Test
	public void settlingAConfirmedRecordMovesItToSettled() throws Exception {
		login("zhangwei", "123456");
		CollarTaskCenterSettlement records = open(CollarTaskCenterSettlement.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.settlement_listviewL);
		View row = list.getChildAt(0);
		// The settle button on the confirmed row sets is_settlement to "1" for exchange 501, and
		// the reloaded list keeps only the record awaiting review.
		row.findViewById(R.id.collartasklistSettlement_tv).performClick();
		settle();
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.find("rewards", "exchange_id", "501").getString("is_settlement"));
		assertEquals("绿领大米端架陈列\n申请数量：\n1个\n奖励金：50元\n结算方：绿领食品旗舰店\n待审核\n", texts(list));
		// The settled filter now lists the record that was just settled, with its state changed.
		records.findViewById(R.id.settlement_yes).performClick();
		settle();
		assertTrue(texts(list), texts(list).startsWith(CONFIRMED + "已结算\n"));
	}

	@Test
	public void closingTheRecordsBeforeTheyArriveDoesNotCrash() throws Exception {
		login("zhangwei", "123456");
		// setup brings the screen up to resumed. The click starts a load, and the screen is
		// destroyed before settle delivers the reply; the test passes if that reply raises no
		// exception.
		ActivityController<CollarTaskCenterSettlement> c = Robolectric.buildActivity(CollarTaskCenterSettlement.class).setup();
		settle();
		c.get().findViewById(R.id.settlement_yes).performClick();
		c.destroy();
		settle();
	}
}
