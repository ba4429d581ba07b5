/*
 * Tests of the daily-report list and of the new-report form. time reads a report's add_time from
 * the server, so the expected rows follow the fixture. The first tab lists the user's own reports
 * and the second the reports of the user's staff. The second test picks a reader through the
 * people tree, then checks the stored row and the reloaded list.
 */
package com.ht.lvling.page.patrolShopManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ht.lvling.FieldCase;
import com.ht.lvling.R;
import com.ht.lvling.choiceList.ExecutePersion;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class DailyManageTest extends FieldCase {
	private static String time(String id) throws Exception {
		return server.find("daily_reports", "id", id).getString("add_time");
	}

	@Test
	public void myReportsAndMyStaffsReportsAreListedPerTab() throws Exception {
		DailyManage daily = (DailyManage) openCell("zhangwei", "123456", "工作日报");
		ListView list = (ListView) daily.findViewById(R.id.dailymanage_list);
		// The row starts with MM-dd, characters 5 to 10 of add_time, then the weekday. getValue
		// gives 1 for Monday up to 7 for Sunday, so the value minus 1 indexes the seven weekday
		// characters, Monday first; a Wednesday gives 3, index 2, 三.
		assertEquals(time("701").substring(5, 10) + " | 星期" + "一二三四五六日".charAt(LocalDate.parse(time("701").substring(0, 10)).getDayOfWeek().getValue() - 1)
				+ " | 提交时间：" + time("701") + " | 上级评分：未评分\n", rows(list));
		daily.findViewById(R.id.dailymanage_tab2).performClick();
		// An ungraded report shows 未评分, and a graded one shows its score.
		assertEquals("lina | 提交时间：" + time("702") + " | 上级评分：9\nlina | 提交时间：" + time("703") + " | 上级评分：未评分\n", rows(list));
	}

	@Test
	public void aNewReportWithReadersIsStoredAndListed() throws Exception {
		launch(1);
		login("lina", "654321");
		DailyManage daily = open(DailyManage.class, new Intent());
		daily.findViewById(R.id.dailymanage_add).performClick();
		final DailyManageEdit edit = (DailyManageEdit) next(daily);
		edit.findViewById(R.id.dailyedit_people).performClick();
		ExecutePersion tree = (ExecutePersion) next(edit);
		ListView people = (ListView) tree.findViewById(R.id.execute_persion);
		// Two clicks expand the tree as in the instruction test, with settle after each, and row 2
		// is then the reader picked.
		people.performItemClick(people.getChildAt(0), 0, 0);
		settle();
		people.performItemClick(people.getChildAt(1), 1, 1);
		settle();
		people.getChildAt(2).findViewById(R.id.ib_select).performClick();// zhangwei
		tree.findViewById(R.id.addInstructPeopleSubmit).performClick();
		assertEquals("zhangwei", text(edit, R.id.dailyedit_people));
		((EditText) edit.findViewById(R.id.dailyedit_content)).setText("陈列检查 4 家");
		edit.findViewById(R.id.dailyedit_submit).performClick();
		await(() -> edit.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray all = server.table("daily_reports");
		JSONObject report = all.getJSONObject(all.length() - 1);
		// readers is stored as a JSON array of user ids, and user_id 2 is the logged-in author.
		assertEquals("2 陈列检查 4 家 [\"1\"]", report.getString("user_id") + " " + report.getString("content") + " " + report.getJSONArray("readers"));
		daily = open(DailyManage.class, new Intent());
		String shown = rows((ListView) daily.findViewById(R.id.dailymanage_list));
		// The new report's row starts with today's MM-dd, since substring(5) of yyyy-MM-dd drops
		// the year.
		assertTrue(shown, shown.startsWith(LocalDate.now().toString().substring(5) + " | "));
		assertTrue(shown, shown.contains("提交时间：" + report.getString("add_time") + " | 上级评分：未评分\n"));
	}
}
