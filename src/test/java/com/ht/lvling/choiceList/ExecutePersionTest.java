/*
 * Tests the executor picker under Robolectric. It logs in through the user centre, opens
 * ZhiLingAddActivity, then opens ExecutePersion with source "do". It expands the tree and checks
 * each level's indentation, selects a division, filters by name, and submits. Finally it reads the
 * chosen people back from the adding screen.
 */
package com.ht.lvling.choiceList;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.lvling.FieldCase;
import com.ht.lvling.R;
import com.ht.lvling.order.ZhiLingAddActivity;

import org.junit.Test;

public class ExecutePersionTest extends FieldCase {
	@Test
	public void theTreeHasLevelsABranchPicksItsPeopleAndTheFilterOpensThePathToAMatch() throws Exception {
		launch(1);
		login("zhangwei", "123456");
		ZhiLingAddActivity add = open(ZhiLingAddActivity.class, new Intent());
		// The picker is opened after the adding screen so that its submit result can be read from
		// add below.
		ExecutePersion tree = open(ExecutePersion.class, new Intent().putExtra("source", "do"));
		ListView people = (ListView) tree.findViewById(R.id.execute_persion);
		assertEquals("销售部\n市场部\n", rows(people));
		// Expanding 销售部 inserts its divisions under it; once the answer arrives, row 1 is 华东区, and
		// clicking it lists that division's people.
		people.performItemClick(people.getChildAt(0), 0, 0);
		settle();
		people.performItemClick(people.getChildAt(1), 1, 1);
		assertEquals("销售部\n华东区\nzhangwei\nlina\n华南区\n市场部\n", rows(people));
		// department, division, person: indented 25 px a level
		assertEquals(0, people.getChildAt(0).findViewById(R.id.icon).getPaddingLeft());
		// Row 1 is the division and row 3 is the person lina, one and two levels deep: 25 and 50
		// px.
		assertEquals(25, people.getChildAt(1).findViewById(R.id.icon).getPaddingLeft());
		assertEquals(50, people.getChildAt(3).findViewById(R.id.icon).getPaddingLeft());
		// a division selects its own people only
		people.getChildAt(1).findViewById(R.id.ib_select).performClick();
		((EditText) tree.findViewById(R.id.et_filter)).setText("zhao");
		// The filter keeps each top-level department and opens only the branch leading to a match:
		// 市场部, then 推广组, then zhaomin.
		assertEquals("销售部\n市场部\n推广组\nzhaomin\n", rows(people));
		// people only, without the user
		tree.findViewById(R.id.addInstructPeopleSubmit).performClick();
		// The division picked zhangwei and lina; zhangwei is the logged-in user and is dropped,
		// which leaves lina, whose user_id is "2".
		assertEquals(1, add.dopeopleList.size());
		assertEquals("2", add.dopeopleList.get(0).get("user_id"));
		assertEquals("lina", ((TextView) add.findViewById(R.id.zhiling_do)).getText().toString());
	}
}
