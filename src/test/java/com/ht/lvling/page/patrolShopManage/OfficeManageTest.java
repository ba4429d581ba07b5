/*
 * Tests of the field-attendance screen: the schedule card, punches in and out, the refusal rules
 * and the explanation for a late arrival. schedule returns the schedules row of an attendance
 * group, and tests edit it before opening the screen. A punch starts a map screen that carries a
 * label and the slot time. Once that screen has a location, the punch is posted to the attendance
 * table and the card shows its time and state. The test that changes the default time zone
 * restores it in finally.
 */
package com.ht.lvling.page.patrolShopManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.ht.lvling.FieldCase;
import com.ht.lvling.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

public class OfficeManageTest extends FieldCase {
	/**
	 * Returns the server's row itself, so the tests' put calls change what the screen loads next.
	 */
	private static JSONObject schedule(String group) {
		return server.find("schedules", "attence_group", group);
	}

	@Test
	public void theCardShowsTheScheduleAndTheLinksOpenTheOfficeScreens() throws Exception {
		OfficeManage office = (OfficeManage) openCell("zhangwei", "123456", "外勤管理");
		// group "2": two slots; today's late sign-in replaces its time
		assertEquals("09:20", text(office, R.id.officemanage_singTime));
		assertEquals("迟到", text(office, R.id.officemanage_singStaus));
		assertEquals("12:00", text(office, R.id.officemanage_singOutTime));
		assertEquals("13:30", text(office, R.id.officemanage_singTime02));
		assertEquals("18:00", text(office, R.id.officemanage_singOutTime02));
		assertEquals(View.VISIBLE, office.findViewById(R.id.officemanage_Layout02).getVisibility());
		assertEquals(View.GONE, office.findViewById(R.id.officemanage_singOutStaus).getVisibility());
		// The apply link is checked only by the class it starts.
		office.findViewById(R.id.officemanage_lookApply).performClick();
		assertEquals(OfficeLookmyApply.class.getName(), shadowOf(office).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPunchThroughMapBaiDuIsStoredAndShowsItsTimeAndState() throws Exception {
		schedule("2").put("sign_in_time2", ""); // no earliest time: the window holds now
		final OfficeManage office = (OfficeManage) openCell("zhangwei", "123456", "外勤管理");
		office.findViewById(R.id.officemanage_singLayout02).performClick();
		// peekNextStartedActivity leaves the intent queued, so next(office) can still start the
		// map screen below.
		Intent map = shadowOf(office).peekNextStartedActivity();
		assertEquals("外勤签到", map.getStringExtra("startAddress"));
		assertEquals("13:30", map.getStringExtra("singtime"));
		// The shadow location manager is given an enabled GPS provider and a last known fix before
		// the map screen starts, and that fix becomes the punch address.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		final JSONArray punches = server.table("attendance");
		// before is the index the new punch will take in the attendance array.
		final int before = punches.length();
		Activity mapBaiDu = next(office);
		// Waits for the new row, a visible state, and a shown time equal to the HH:mm of
		// daka_time, characters 11 to 16.
		await(() -> punches.length() == before + 1 && office.findViewById(R.id.officemanage_singStaus02).getVisibility() == View.VISIBLE
				&& punches.getJSONObject(before).getString("daka_time").substring(11, 16).equals(text(office, R.id.officemanage_singTime02)));
		JSONObject punch = punches.getJSONObject(before);
		assertEquals("1", punch.getString("user_id"));
		assertEquals("2", punch.getString("type"));
		// The address is latitude and longitude joined with a comma.
		assertEquals("31.25,121.5", punch.getString("address"));
		assertEquals(punch.getString("status"), text(office, R.id.officemanage_singStaus02));
		assertTrue(mapBaiDu.isFinishing());
	}

	@Test
	public void punchesOutsideTheWindowOrWithoutAScheduleAreRefused() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// the app's zone; there "00:00" is not the screen's 0 (= no limit)
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// An earliest sign-in of 23:59 and a cutoff of 00:00 are expected to put now outside
			// both windows of the first slot.
			schedule("2").put("sign_in_time", "23:59").put("sign_back_time", "00:00");
			OfficeManage office = (OfficeManage) openCell("zhangwei", "123456", "外勤管理");
			office.findViewById(R.id.officemanage_singLayout).performClick();
			assertEquals("未到签到时间", ShadowToast.getTextOfLatestToast());
			office.findViewById(R.id.officemanage_singOutLayout).performClick();
			assertEquals("已过签退时间", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(office).getNextStartedActivity());
			// Emptying the schedules table and reopening the screen leaves it with no attendance
			// time, so the punch is refused with a toast.
			server.data.put("schedules", new JSONArray());
			office = open(OfficeManage.class, new Intent());
			office.findViewById(R.id.officemanage_singLayout02).performClick();
			assertEquals("未设置考勤时间!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(office).getNextStartedActivity());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anExplanationIsStored() throws Exception {
		final OfficeManage office = (OfficeManage) openCell("zhangwei", "123456", "外勤管理");
		// today's late sign-in awaits its explanation
		assertEquals("填写说明", text(office, R.id.officemanage_singReason));
		office.findViewById(R.id.officemanage_singReason).performClick();
		// The explanation dialog is the latest AlertDialog, and its sure button posts the text for
		// attendance row 703.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.reason_dialog)).setText("路上堵车");
		dialog.findViewById(R.id.dialog_sure).performClick();
		await(() -> "已提交说明".equals(text(office, R.id.officemanage_singReason)));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("路上堵车", server.find("attendance", "id", "703").getString("instruction1"));
	}

	@Test
	public void theSecondSignOutSlotSendsItsOwnTime() throws Exception {
		schedule("2").put("sign_back_time2", ""); // no cutoff: the window holds now
		OfficeManage office = (OfficeManage) openCell("zhangwei", "123456", "外勤管理");
		office.findViewById(R.id.officemanage_singOutLayout02).performClick();
		// The second sign-out slot sends its own time, 18:00, to the map screen.
		assertEquals("18:00", shadowOf(office).getNextStartedActivity().getStringExtra("singtime"));
	}

	@Test
	public void aPunchAnsweredAfterTheScreenClosedDoesNotCrash() throws Exception {
		schedule("2").put("sign_in_time2", "");
		login("zhangwei", "123456");
		ActivityController<OfficeManage> c = Robolectric.buildActivity(OfficeManage.class).setup();
		settle();
		c.get().findViewById(R.id.officemanage_singLayout02).performClick();
		// as MapBaiDu hands the place over, then the user leaves
		c.get().singPostData("外勤签到", "31.25,121.5", "31.25", "121.5", "", "");
		c.destroy();
		settle();
	}
}
