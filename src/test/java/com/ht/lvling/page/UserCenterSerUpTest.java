/*
 * Tests of the settings screen reached from the user centre: its rows open their screens in turn,
 * the distribution notes link onward, and the address list shows place names. started reads the
 * class of the next started activity from Robolectric's shadow, which takes that intent off the
 * queue, so each call sees the intent of the click just before it.
 */
package com.ht.lvling.page;

import static com.ht.lvling.page.usercenter.UserCenterScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ht.lvling.AppCase;
import com.ht.lvling.R;
import com.ht.lvling.page.usercenter.CustomerserviceActivity;
import com.ht.lvling.page.usercenter.Distribution;
import com.ht.lvling.page.usercenter.IntroductionActivity;
import com.ht.lvling.page.usercenter.UserProtocolActivity;
import com.ht.lvling.page.usercenter.WarrantyActivity;

import org.json.JSONObject;
import org.junit.Test;

public class UserCenterSerUpTest extends AppCase {
	/**
	 * Throws NullPointerException when no activity was started, which fails the test.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpensEachRow() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		signIn("zhangwei", "123456");
		uc.findViewById(R.id.center_setUp).performClick();
		Activity set = next(uc);
		// rows and screens are parallel arrays, so row i must open screen i. screen keeps the last
		// one opened, the distribution notes, for the checks after the loop.
		int[] rows = { R.id.setup_feedback, R.id.setup_introduction, R.id.setup_warranty, R.id.setup_distribution };
		Class<?>[] screens = { CustomerserviceActivity.class, IntroductionActivity.class, WarrantyActivity.class,
				Distribution.class };
		Activity screen = null;
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			screen = next(set);
			assertEquals(screens[i], screen.getClass());
		}
		// the distribution notes: open, log in, the agreement
		assertEquals("分销管理说明\n", texts(screen.findViewById(R.id.distribution_tt)));
		// Each link is checked by its started intent alone, so the next link can be clicked on the
		// same screen.
		screen.findViewById(R.id.distribution_bu).performClick();
		assertEquals(RegisteredActivity.class.getName(), started(screen));
		screen.findViewById(R.id.distribution_TV1).performClick();
		assertEquals(LoginActivity.class.getName(), started(screen));
		screen.findViewById(R.id.distribution_TV2).performClick();
		assertEquals(UserProtocolActivity.class.getName(), started(screen));
	}

	@Test
	public void addressesShowPlaceNames() throws Exception {
		// Copies address 6201 as 6204 with new region codes. The list should show the names of
		// those regions, not the codes, while the street lines stay those of 6201.
		server.table("addresses").put(new JSONObject(server.find("addresses", "address_id", "6201").toString())
				.put("address_id", "6204").put("province", "320000").put("city", "320100").put("district", "320102"));
		signIn("zhangwei", "123456");
		Activity set = open(UserCenterSerUpActivity.class, new Intent());
		final ListView lv = (ListView) set.findViewById(R.id.setup_address);
		// The list fills asynchronously, so the test waits for three rows to be laid out before
		// reading them.
		await(() -> lv.getChildCount() == 3);
		assertEquals("张伟\n13800000001\n广东省\n广州市\n天河区\n石牌街道\n天河路1号\n", texts(lv.getChildAt(0)));
		// The second address carries the invalid mark among its texts.
		assertEquals("张伟\n13800000001\n已失效\n北京市\n北京市\n朝阳区\n望京街道\n阜通东大街6号\n", texts(lv.getChildAt(1)));
		assertEquals("张伟\n13800000001\n江苏省\n南京市\n玄武区\n石牌街道\n天河路1号\n", texts(lv.getChildAt(2)));
		// a row reused for a valid address drops the invalid mark
		View reused = lv.getAdapter().getView(0, lv.getChildAt(1), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.is_invalid).getVisibility());
	}
}
