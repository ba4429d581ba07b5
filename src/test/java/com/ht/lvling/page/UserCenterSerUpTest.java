package com.ht.lvling.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

public class UserCenterSerUpTest extends AppCase {
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpensEachRow() throws Exception {
		UserCenterActivity uc = (UserCenterActivity) launch(1);
		uc.findViewById(R.id.center_setUp).performClick();
		Activity set = next(uc);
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
		screen.findViewById(R.id.distribution_bu).performClick();
		assertEquals(RegisteredActivity.class.getName(), started(screen));
		screen.findViewById(R.id.distribution_TV1).performClick();
		assertEquals(LoginActivity.class.getName(), started(screen));
		screen.findViewById(R.id.distribution_TV2).performClick();
		assertEquals(UserProtocolActivity.class.getName(), started(screen));
	}

	private static CustomerserviceActivity feedback(String title, String content) throws Exception {
		CustomerserviceActivity cs = open(CustomerserviceActivity.class, new Intent());
		cs.findViewById(R.id.CStype3).performClick();
		((EditText) cs.findViewById(R.id.CStheme)).setText(title);
		((EditText) cs.findViewById(R.id.CScontent)).setText(content);
		cs.findViewById(R.id.CSBtn).performClick();
		settle();
		return cs;
	}

	@Test
	public void feedbackIsStoredAndCloses() throws Exception {
		login("zhangwei", "123456");
		assertTrue(feedback("发货慢", "LV6012 三天未发货").isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject f = server.table("feedback").getJSONObject(0);
		assertEquals("1|zhangwei|zhangwei@example.com|2|发货慢|LV6012 三天未发货", f.getString("uid") + "|"
				+ f.getString("user_name") + "|" + f.getString("email") + "|" + f.getString("type") + "|"
				+ f.getString("title") + "|" + f.getString("content"));
	}

	@Test
	public void feedbackRefusesAnEmptyTitleOrContent() throws Exception {
		login("zhangwei", "123456");
		assertFalse(feedback("", "内容").isFinishing());
		assertEquals("请输入主题内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback("主题", "").isFinishing());
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.table("feedback").length());
	}

	@Test
	public void addressesShowPlaceNames() throws Exception {
		login("zhangwei", "123456");
		Activity set = open(UserCenterSerUpActivity.class, new Intent());
		ListView lv = (ListView) set.findViewById(R.id.setup_address);
		assertEquals(2, lv.getChildCount());
		assertEquals("张伟\n13800000001\n广东省\n广州市\n天河区\n石牌街道\n天河路1号\n", texts(lv.getChildAt(0)));
		assertEquals("张伟\n13800000001\n已失效\n北京市\n北京市\n朝阳区\n望京街道\n阜通东大街6号\n", texts(lv.getChildAt(1)));
		// a row reused for a valid address drops the invalid mark
		View reused = lv.getAdapter().getView(0, lv.getChildAt(1), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.is_invalid).getVisibility());
	}
}
