/*
 * Checks the free-goods statistics list, which shows a first page of five rows and adds more when
 * scrolled to its end. Rows carry year-months derived from today, so the expected text follows the
 * server's dated records on any day. Both tests read the list through the inherited rows and
 * loadMore helpers.
 */
package com.ht.lvling.page.usercenter;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ht.lvling.R;
import com.ht.lvling.page.LoadListView;

import org.junit.Test;

import java.time.LocalDate;

public class GratisCountTest extends UserCentreCase {
	/**
	 * Returns the yyyy-MM part of today shifted by days; since no month has more than 31 days, 0,
	 * -35 and -70 always fall in three different months.
	 */
	static String month(int days) {
		return LocalDate.now().plusDays(days).toString().substring(0, 7);
	}

	@Test
	public void freeGoodsShowPageOneThenLoadPageTwo() throws Exception {
		GratisCountActivity g = (GratisCountActivity) openCell("zhangwei", "123456", "免品统计");
		LoadListView list = (LoadListView) g.findViewById(R.id.discount_listviewL);
		String m0 = month(0), m1 = month(-35), m2 = month(-70);
		String page1 = "1 好味来食品 " + m0 + " 4 \n2 田园粮油 " + m0 + " 6 \n3 鲜果坊 " + m0 + " 5 \n"
				+ "4 好味来食品 " + m1 + " 2 \n5 田园粮油 " + m1 + " 3 \n";
		assertEquals(page1, rows(list));
		loadMore(list);
		assertEquals(page1 + "6 鲜果坊 " + m1 + " 1 \n7 好味来食品 " + m2 + " 8 \n8 田园粮油 " + m2 + " 9 \n"
				+ "9 鲜果坊 " + m2 + " 7 \n", rows(list));
	}

	@Test
	public void pagingEndsWhenTheServerHasNoMore() throws Exception {
		GratisCountActivity g = (GratisCountActivity) openCell("zhangwei", "123456", "免品统计");
		LoadListView list = (LoadListView) g.findViewById(R.id.discount_listviewL);
		loadMore(list);
		loadMore(list);
		// Two loads give nine rows ending in count 7, so the second loadMore added nothing.
		assertTrue(rows(list), rows(list).endsWith(" 7 \n") && rows(list).split("\n").length == 9);
		// An idle scroll at the end, after the server has nothing more, must not bring back the
		// 正在加载... footer.
		list.onScrollStateChanged(list, SCROLL_STATE_IDLE);
		assertFalse(texts(list).contains("正在加载..."));
	}
}
