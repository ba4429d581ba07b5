/*
 * Shows a daily attendance report screen: it binds views, puts today's date in two date fields,
 * then fetches a summary over HTTP with Volley and fills three counters from the reply. Only after
 * that reply parses does it build a two-page ViewPager of attendance fragments, so tab clicks and
 * the confirm button do nothing until mPager exists. Tapping a date field opens a popup date wheel
 * that writes the chosen value back into that field. The confirm button turns both dates into
 * epoch seconds and hands them to the fragment for the current page, while tab colors and a red
 * cursor bar follow the selected page.
 */
package com.ht.lvling.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.ClassificationGoodsCartViewPagerAdapter;
import com.ht.lvling.page.timeUtil.DataWheelView;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 考勤日报
 */
public class StatisticDailyActivity extends FragmentActivity {

	private ImageButton ib;
	private ViewPager mPager; // 页卡内容
	private ArrayList<Fragment> fragmentList;
	private TextView view1, view2;
	private TextView[] btnArgs;
	/**
	 * Widths of the two tab titles, captured on the first page change when layout has given them
	 * real sizes; cursorAnim reads it by page index.
	 */
	private int[] widthArgs;
	private ImageView cursor;
	public static int SHOUYE = 0;

	private View view;

	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView submit;
	private TextView submits;
	private TextView submit_lv;
	private TextView timechoice_sure;
	private DataWheelView loopViewData;
	private LinearLayout leaveTypeLayoutShow;
	private PopupWindow popupWindow;

	/**
	 * Preferences file "User", assigned in InitTextView and read by jsonData for the user_id.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_daily);
		AppClose.getInstance().addActivity(this);
		// InitTextView must run before jsonData because it assigns sp, which jsonData reads to
		// build the URL.
		InitTextView();
		jsonData();

	}

	/**
	 * 考勤日报
	 */
	private void jsonData() {
		// user_id comes from preferences, or "" when absent; start_time and end_time are sent with
		// empty values.
		String urlString = AddressData.URLhead + "?c=att&a=data_list&order=0&user_id="
				+ sp.getString("user_id", "")+"&start_time="+"&end_time=";
		Log.i("日报url", urlString);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				urlString, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The reply must hold data.user_info with count_user, work_num and tjl; a
					// missing key throws JSONException, which is only printed, leaving the
					// counters unchanged and the pager unbuilt.
					JSONObject jsonObject = response.getJSONObject("data");

					submit.setText(jsonObject.getJSONObject("user_info").getString("count_user"));
					submits.setText(jsonObject.getJSONObject("user_info").getString("work_num"));
					submit_lv.setText(jsonObject.getJSONObject("user_info").getString("tjl"));

					InitViewPager();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, so the pager is never built and the tabs and confirm
				// button stay inert.
				error.printStackTrace();
			}
		});
		// 20000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry waits
		// 40000 ms: about 60 s at worst before the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				1.0f));
		request.setTag("jsonDataatdaily");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * i chooses the target field: 2 writes the picked date to the first field, 3 to the second;
	 * the popup view is inflated afresh on each call.
	 */
	private void showWindow(View parent, int i) {
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);
		// 类型选择器

		if (i == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		} else {
			// The date wheel is looked up inside the newly inflated popup view, so each popup gets
			// its own wheel and listeners.
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With setOutsideTouchable, a background drawable lets touches outside the popup dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		// The popup's top-left corner is placed at the tapped view's top-left corner on screen.
		parent.getLocationOnScreen(location);
		// 设置 popwindow 显示的位置
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		// 确定选择的日期
		final int in=i;
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {
			@Override
			public void select2Data(String timeString) {
				if (in==2) {
					timechoice_tv.setText(timeString);
				}
				if(in==3){
					timechoice_tv2.setText(timeString);
				}
				
				popupWindow.dismiss();
			}
		});

		// 取消选择
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});

	}

	public void InitTextView() {

		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);

		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		submit=(TextView) findViewById(R.id.statistic_daily_submit);
		submits=(TextView) findViewById(R.id.statistic_daily_submits);
		submit_lv=(TextView) findViewById(R.id.statistic_daily_submit_lv);
		// Both fields start as today in yyyy-MM-dd, the same pattern the confirm button parses
		// back.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String sdate = format.format(new Date());
		timechoice_tv.setText(sdate);

		timechoice_tv2.setText(sdate);

		timechoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 时间选择
				if (timechoice_linear.getVisibility() == View.GONE) {
					timechoice_linear.setVisibility(View.VISIBLE);
				} else {
					timechoice_linear.setVisibility(View.GONE);
				}

			}
		});

		// 绑定事件
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 添加监听
		timechoice_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v, 2);

			}
		});

		timechoice_tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v, 3);

			}
		});

		timechoice_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String stt = timechoice_tv.getText().toString();
				String ent = timechoice_tv2.getText().toString();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {
					// Each text parses to midnight local time; text not in yyyy-MM-dd throws
					// ParseException, which is printed and nothing is sent.
					Date date = sdf.parse(stt);
					Date date2 = sdf.parse(ent);

					// 需要将格式化后的字符串转化为long类型，进行传值
					long start_time = date.getTime()/1000;
					long ent_time = date2.getTime()/1000;
					
					
					String type = "0";

					// Page 1 sends type "1" to the second fragment and any other page sends "0" to
					// the first; nothing is sent while there is no pager or that fragment has no
					// instance.
					if (mPager == null) {
						return;
					}
					if (mPager.getCurrentItem() == 1) {
						type = "1";
						if(StatisticAttendFragment2.instance!=null)
						StatisticAttendFragment2.instance.changeUrl1(start_time
								+ "", ent_time + "", type);
					}else {
						if(StatisticAttendFragment.instance!=null)
						StatisticAttendFragment.instance.changeUrl1(start_time
								+ "", ent_time + "", type);
					}
					

				} catch (ParseException e) {
					e.printStackTrace();
				}
				


			}
		});

		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);

		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));

		btnArgs = new TextView[] { view1, view2 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);

		resetButtonColor();
		// The first tab starts highlighted because the page-change listener does not fire for the
		// initial page.
		view1.setTextColor(Color.parseColor("#ff6666"));

		// 注意要在整个view加载完毕后才能调用下面这个方法获取到大小
		// 动态设置cursor跟按钮等宽
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// Bar width is the button width less its left padding counted twice, e.g. a 200 px
				// button with 20 px padding gives a 160 px bar at x = 20.
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
	}

	/**
	 * Clears both tabs to white background and black text; callers then color the selected one.
	 */
	public void resetButtonColor() {
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);

	}

	float cursorX = 0;

	// 当点击了某个按钮时 、viewpager切换页时, 光标随之移动
	public void cursorAnim(int curItem) {
		// Reset so the offset sum below starts from zero on every call.
		cursorX = 0;

		// 动态设置光标宽度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// Reads widthArgs, so onPageSelected must have filled that array before this runs.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		// 计算光标位置
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}

		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);

		fragmentList = new ArrayList<Fragment>();

		// Page 0 holds StatisticAttendFragment and page 1 StatisticAttendFragment2, matching the
		// page test in the confirm button handler.
		Fragment secondFragment = new StatisticAttendFragment(
				StatisticDailyActivity.this, "Daily1");
		Fragment thirdFragment = new StatisticAttendFragment2(
				StatisticDailyActivity.this, "Daily2");

		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so selecting page 0 here does not call
		// onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 头标点击监听
	 */
	public class txListener implements View.OnClickListener {
		/**
		 * Page index this tab title switches to.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Clicking the tab already shown, or any tab before the pager exists, does nothing.
			if (mPager != null && mPager.getCurrentItem() != index) {
				mPager.setCurrentItem(index);
				cursorAnim(index);

			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int select) {
			// Widths are captured once, lazily, since by the first page change the titles have
			// been laid out.
			if (widthArgs == null)
				widthArgs = new int[] { view1.getWidth(), view2.getWidth() };
			resetButtonColor();
			// The selected tab turns pure red, while InitTextView colored the first tab #ff6666 at
			// start.
			btnArgs[select].setTextColor(Color.RED);
			cursorAnim(select);
		}

	}

	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen.
		Myapplication.getHttpQueues().cancelAll("jsonDataatdaily");
		super.onDestroy();
	}

}
