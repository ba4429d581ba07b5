/*
 * Robolectric tests drive the work-instruction screens end to end against the test server's
 * tables: the two-tab list, the detail screen, and the comment, result and new-instruction forms.
 * Each test logs in through the base case's helpers, opens a screen with intent extras, acts on
 * its views, and then checks both the shown texts and the server rows the action changed. Expected
 * times are read from the server rows, so the assertions follow whatever the fixture holds rather
 * than fixed values.
 */
package com.ht.lvling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ht.lvling.FieldCase;
import com.ht.lvling.R;
import com.ht.lvling.choiceList.ExecutePersion;
import com.ht.lvling.page.worker.PhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InstructTest extends FieldCase {
	/**
	 * Launches tab 1, logs in and opens the detail screen. CURRENT selects the detail mode: "2" is
	 * what a row of the sent tab passes, and "1" gives the executor's view used in the result
	 * test. instruction_id names the instructions row and instruction_user_id the executor's user
	 * id, so the three extras must agree with one fixture row.
	 */
	private static OrderDetailActivity detail(String user, String password, String current, String id, String executor)
			throws Exception {
		launch(1);
		login(user, password);
		return open(OrderDetailActivity.class, new Intent().putExtra("CURRENT", current).putExtra("instruction_id", id)
				.putExtra("instruction_user_id", executor));
	}

	@Test
	public void theListsShowTheInstructionsToCarryOutAndSent() throws Exception {
		InstructActivity instruct = (InstructActivity) openCell("zhangwei", "123456", "工作指令");
		ListView list = (ListView) instruct.findViewById(R.id.instruct_list);
		// The first tab holds only the one instruction this user must carry out, and its deadline
		// is taken from row 702.
		assertEquals("发起人：lina | 已完成 | 整理本月客户回访记录 | 截止日期：" + server.find("instructions", "id", "702").getString("by_the_time") + "\n",
				rows(list));
		// The second tab reuses the same ListView for sent instructions, so rows(list) is read
		// again after the click.
		instruct.findViewById(R.id.instruct_tab2).performClick();
		String sent = rows(list);
		assertTrue(sent, sent.startsWith("执行人：zhaomin | 重办 | 补充华南区促销活动报表"));
		assertTrue(sent, sent.contains("\n执行人：sunhao | 待执行 | 走访华东区门店并提交陈列照片"));
		// Row 1 of the sent tab is instruction 701 with executor user 71. The click only records
		// the started intent, which the next lines read without starting the screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent in = shadowOf(instruct).getNextStartedActivity();
		assertEquals("2", in.getStringExtra("CURRENT"));
		assertEquals("701", in.getStringExtra("instruction_id"));
		assertEquals("71", in.getStringExtra("instruction_user_id"));
	}

	@Test
	public void anInstructionOpensWithItsFieldsPicturesAndComments() throws Exception {
		// The creator opens 701 in the sent-tab mode, as the list click above would.
		final OrderDetailActivity detail = detail("zhangwei", "123456", "2", "701", "71");
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("执行人：\nsunhao\n状态：\n待执行\n"));
		// The creation time and the 创建 suffix appear with no newline between them, so they are a
		// single text, while every other label and value is its own text.
		assertTrue(shown, shown.contains("创建人：\nzhangwei\n" + server.find("instructions", "id", "701").getString("add_time") + "创建\n抄送：\nlina\n"));
		assertTrue(shown, shown.contains("指令内容：\n走访华东区门店并提交陈列照片\n"));
		assertEquals("lina | 评分：3 | 请本周内完成 | " + server.find("instructions", "id", "701").getJSONArray("comments")
				.getJSONObject(0).getString("add_time") + "\n", rows((ListView) detail.findViewById(R.id.detail_listview)));
		final GridView pictures = (GridView) detail.findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview);
		// Pictures load asynchronously, so the test waits until the adapter holds both. settle
		// then runs before the cell is clicked, so that getChildAt(1) finds a laid-out cell.
		await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
		settle();
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		// the second picture (48x64) full size
		PhotoActivity photo = (PhotoActivity) next(detail);
		ImageView full = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) full.getDrawable()).getBitmap();
		assertEquals(48, bitmap.getWidth());
		assertEquals(64, bitmap.getHeight());
	}

	@Test
	public void aCommentIsStoredAndShownOnReload() throws Exception {
		// the earlier commenter's name holds the user's own name: not a comment of the user's
		server.find("users", "user_id", "2").put("user_name", "sunhao的主管");
		// The executor opens 702, whose executor id is "1", and the results grid starts with one
		// picture.
		final OrderDetailActivity detail = detail("sunhao", "111111", "2", "702", "1");
		final GridView results = (GridView) detail.findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview2);
		assertEquals(1, results.getAdapter().getCount());
		// The edit button opens the comment editor; the text and a rating of 4 are then filled in
		// and submitted.
		detail.findViewById(R.id.detail_edit).performClick();
		OrderDetailEditorActivity editor = (OrderDetailEditorActivity) next(detail);
		((EditText) editor.findViewById(R.id.editor_content)).setText("值得推广");
		((RatingBar) editor.findViewById(R.id.editor_rating)).setRating(4);
		editor.findViewById(R.id.editor_submit).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// The comment list reloads after the submit; two rows are the earlier comment plus the new
		// one.
		await(() -> comments.getAdapter().getCount() == 2);
		assertTrue(editor.isFinishing());
		String shown = rows(comments);
		assertTrue(shown, shown.contains("\nsunhao | 评分：4 | 值得推广 | "));
		// The stored comment carries user id 71, the logged-in executor's id, while the list shows
		// the name.
		assertEquals("71", server.find("instructions", "id", "702").getJSONArray("comments").getJSONObject(1).getString("user_id"));
		// the reload shows the result picture once, and a second comment is refused
		assertEquals(1, results.getAdapter().getCount());
		detail.findViewById(R.id.detail_edit).performClick();
		assertEquals("你已评论过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResultIsStoredAndShownOnReload() throws Exception {
		// With CURRENT "1" the executor opens 701: the state block is hidden and the result button
		// offers to submit a result.
		final OrderDetailActivity detail = detail("sunhao", "111111", "1", "701", "71");
		assertEquals(View.GONE, detail.findViewById(R.id.detail_state_conLL).getVisibility());
		assertEquals("提交办理结果", text(detail, R.id.detail_result));
		detail.findViewById(R.id.detail_result).performClick();
		OrderDetailResultActivity result = (OrderDetailResultActivity) next(detail);
		((EditText) result.findViewById(R.id.result_content)).setText("已走访 8 家门店");
		result.findViewById(R.id.result_submit).performClick();
		// Waits for both the new state and the result text, since the detail screen reloads only
		// after the result screen submits.
		await(() -> "已完成".equals(text(detail, R.id.detail_state)) && "已走访 8 家门店".equals(text(detail, R.id.detail_result_context)));
		assertTrue(result.isFinishing());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_state_conLL).getVisibility());
		assertEquals("已走访 8 家门店", server.find("instructions", "id", "701").getString("results"));
	}

	@Test
	public void aNewInstructionWithPickedExecutorsIsStoredAndReachesTheExecutor() throws Exception {
		// Same launch and login as detail(), but the instruction list is opened directly rather
		// than through its user-centre cell.
		launch(1);
		login("zhangwei", "123456");
		InstructActivity instruct = open(InstructActivity.class, new Intent());
		instruct.findViewById(R.id.instruct_add).performClick();
		final ZhiLingAddActivity add = (ZhiLingAddActivity) next(instruct);
		add.findViewById(R.id.zhiling_do).performClick();
		ExecutePersion tree = (ExecutePersion) next(add);
		ListView people = (ListView) tree.findViewById(R.id.execute_persion);
		// The people picker is a tree: each click on a group row expands it, and settle lets the
		// list redraw before the next row index is used. After two expansions, row 3 is the person
		// picked by its select button.
		people.performItemClick(people.getChildAt(0), 0, 0);// 销售部
		settle();
		people.performItemClick(people.getChildAt(1), 1, 1);// 华东区
		settle();
		people.getChildAt(3).findViewById(R.id.ib_select).performClick();// lina
		tree.findViewById(R.id.addInstructPeopleSubmit).performClick();
		// Submitting the picker writes the picked names back into the executor field of the form.
		assertEquals("lina", text(add, R.id.zhiling_do));
		((EditText) add.findViewById(R.id.zhiling_content)).setText("下周一前上报库存");
		((EditText) add.findViewById(R.id.zhiling_time)).setText("2030-01-31");
		add.findViewById(R.id.zhiling_submit).performClick();
		await(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONArray all = server.table("instructions");
		JSONObject row = all.getJSONObject(all.length() - 1);
		// The new instruction is the last row of the table: sender id 1, executor id 2, the
		// initial state and the entered content, joined with spaces.
		assertEquals("1 2 待执行 下周一前上报库存", row.getString("sender_id") + " " + row.getString("executor_id") + " "
				+ row.getString("status") + " " + row.getString("instruction_con"));
		// Logging in as the picked executor shows the new instruction first on that user's first
		// tab, with the deadline that was entered.
		login("lina", "654321");
		InstructActivity linas = open(InstructActivity.class, new Intent());
		String shown = rows((ListView) linas.findViewById(R.id.instruct_list));
		assertTrue(shown, shown.startsWith("发起人：zhangwei | 待执行 | 下周一前上报库存 | 截止日期：2030-01-31\n"));
	}
}
