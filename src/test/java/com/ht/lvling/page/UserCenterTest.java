/*
 * Tests of the user-centre tab's two panels across login and logout: ucl1 shows while logged out
 * and ucl2 after login, and the feature list fills from the user's codes. login returns the login
 * screen, and whether that screen is finishing tells whether the credentials were accepted. settle
 * runs after login or logout so that the user centre redraws before it is read.
 */
package com.ht.lvling.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.usercenter.DiscountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends AppCase {
	@Test
	public void startsLoggedOutOnTheUserCentreTab() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		assertEquals(View.VISIBLE, uc.findViewById(R.id.ucl1).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.ucl2).getVisibility());
		// Before any login the feature list has no adapter at all, unlike after a logout.
		assertNull(((ListView) uc.findViewById(R.id.usercenter_Gridlist)).getAdapter());
	}

	@Test
	public void loginShowsTheUsersNameRankAndFeatureGrid() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		// A finishing login screen means the credentials were accepted; settle then lets the user
		// centre refresh.
		assertTrue(login("lina", "654321").isFinishing());
		settle();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.ucl2).getVisibility());
		String shown = texts(uc.getWindow().getDecorView());
		assertTrue(shown, shown.contains("lina\n银牌会员"));
		// lina's codes: xiaoxizhongxin (quick), gongzuoribao, waiqinguanli, gongzuozhiling,
		// shaidantongji (operations), in that order
		assertTrue(shown, shown.contains("快捷管理\n消息中心\n经营管理\n工作日报\n外勤管理\n工作指令\n晒单统计\n"));
		// A feature that is not among the user's codes must not show.
		assertFalse(shown, shown.contains("统计报表"));
	}

	@Test
	public void wrongPasswordAndEmptyNameAreRefused() throws Exception {
		// A refused login keeps the login screen open, and the toast tells wrong credentials apart
		// from an empty name.
		assertFalse(login("lina", "wrong").isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login("", "654321").isFinishing());
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCellOpensItsScreen() throws Exception {
		// The cell is picked by its label after logging in, and the screen it opens is checked by
		// its class.
		assertEquals(DiscountActivity.class, openCell("zhangwei", "123456", "促销管理").getClass());
	}

	@Test
	public void logoutReturnsToTheLoggedOutPanel() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		login("zhangwei", "123456");
		settle();
		uc.findViewById(R.id.uc_quitlogin).performClick();
		settle();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.ucl1).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.ucl2).getVisibility());
		// Logout leaves an adapter with zero items rather than removing the adapter.
		assertEquals(0, ((ListView) uc.findViewById(R.id.usercenter_Gridlist)).getAdapter().getCount());
	}
}
