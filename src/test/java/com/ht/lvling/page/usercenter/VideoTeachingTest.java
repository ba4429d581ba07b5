/*
 * Tests the video-course screen: a grid of categories, a paged list of the chosen category's
 * videos, a tap that counts the click and plays the video, and empty or late answers from the
 * server. Expected rows come from row, which builds dates relative to today so they match the
 * server's records on any day. The last test swaps the category endpoint's handler and puts the
 * previous one back in finally, so later tests get the usual answer.
 */
package com.ht.lvling.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.ht.lvling.R;
import com.ht.lvling.page.LoadListView;
import com.ht.lvling.server.StandInServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.LocalDate;

public class VideoTeachingTest extends UserCentreCase {
	static String row(String title, int daysAgo, String time, String count, String name) {
		// Builds the title, the date daysAgo days back, the time, the viewer count with 人看过 and
		// the teacher, each followed by a space, as rows joins a row's texts.
		return title + " " + LocalDate.now().minusDays(daysAgo) + " " + time + " " + count + "人看过 " + name + " \n";
	}

	@Test
	public void coursesShowTheCategoriesAndTheFirstCategorysVideos() throws Exception {
		VideoTeaching v = (VideoTeaching) openCell("zhangwei", "123456", "视频课件");
		// The grid's texts are the categories in order, and the list opens on the first one.
		assertEquals("产品知识\n销售技巧\n陈列规范\n", texts(v.findViewById(R.id.video_gridview)));
		assertEquals(row("苹果的品种与储存", 1, "09:00:00", "12", "王老师") + row("大米的等级", 2, "09:00:00", "8", "王老师")
				+ row("食用油怎么选", 3, "09:00:00", "5", "刘老师") + row("饮品的保质期", 4, "09:00:00", "3", "刘老师")
				+ row("饼干的配料表", 5, "09:00:00", "2", "王老师"), rows((LoadListView) v.findViewById(R.id.video_listviewL)));
	}

	@Test
	public void aTapCountsTheClickAndPlaysTheVideo() throws Exception {
		VideoTeaching v = (VideoTeaching) openCell("zhangwei", "123456", "视频课件");
		LoadListView list = (LoadListView) v.findViewById(R.id.video_listviewL);
		// Tapping the second row raises 4402's click_count to 9 and starts the player with the
		// video's URL.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(v).peekNextStartedActivity();
		VideoTeachingPlay play = (VideoTeachingPlay) next(v);
		assertEquals(server.url() + "video/lesson2.mp4", intent.getStringExtra("url"));
		assertEquals("9", server.find("videos", "id", "4402").getString("click_count"));
		// The player holds a VideoView as the first child of PLVideoTextureView, and it must be
		// started, not just given its path.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) play.findViewById(R.id.PLVideoTextureView)).getChildAt(0));
		assertEquals(server.url() + "video/lesson2.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void videosPageAndFollowTheChosenCategory() throws Exception {
		VideoTeaching v = (VideoTeaching) openCell("zhangwei", "123456", "视频课件");
		LoadListView list = (LoadListView) v.findViewById(R.id.video_listviewL);
		GridView cats = (GridView) v.findViewById(R.id.video_gridview);
		loadMore(list);
		loadMore(list);
		// Two loads give six rows, so the second one added nothing.
		assertEquals(6, rows(list).split("\n").length);
		cats.performItemClick(cats.getChildAt(1), 1, 1);
		settle();
		assertEquals(row("开口三句话", 2, "10:00:00", "20", "赵老师") + row("促销活动怎么讲", 8, "10:00:00", "7", "赵老师"), rows(list));
		cats.performItemClick(cats.getChildAt(2), 2, 2);
		settle();
		// An empty category clears the list and shows the notice toast.
		assertEquals("", rows(list));
		assertEquals("抱歉，暂无！", ShadowToast.getTextOfLatestToast());
		// back on a category of two pages, the list loads its second page again
		cats.performItemClick(cats.getChildAt(0), 0, 0);
		settle();
		loadMore(list);
		assertEquals(6, rows(list).split("\n").length);
	}

	@Test
	public void closingTheCoursesBeforeTheyArriveDoesNotCrash() throws Exception {
		login("zhangwei", "123456");
		ActivityController<VideoTeaching> c = Robolectric.buildActivity(VideoTeaching.class).setup();
		settle();
		GridView cats = (GridView) c.get().findViewById(R.id.video_gridview);
		// Switching category and destroying before its answer arrives; the test passes if the late
		// answer throws nothing.
		cats.performItemClick(cats.getChildAt(1), 1, 1);
		c.destroy();
		settle();
	}

	@Test
	public void anEmptyCategoryArrayShowsTheEmptyNotice() throws Exception {
		// the server answers an empty array here instead of null
		StandInServer.Api before = server.on("video", "video_cat_list",
				r -> StandInServer.ok(StandInServer.obj("video_cat_list", new JSONArray())));
		// server.on returns the handler it replaced, kept in before so that finally reinstalls it
		// even when the assertion fails.
		try {
			openCell("zhangwei", "123456", "视频课件");
			assertEquals("抱歉，暂无！", ShadowToast.getTextOfLatestToast());
		} finally {
			server.on("video", "video_cat_list", before);
		}
	}
}
