/*
 * Shows attendance statistics: on creation it builds a non-cancelable loading dialog, binds the
 * views and tab handlers, then sends one GET request whose data.use_info fields fill seven summary
 * counters. Only after that response parses does it create the ViewPager with three
 * StatisticAttendFragment pages, so tab clicks and the date "sure" button do nothing until then.
 * Two date fields default to today and open a wheel popup that writes the picked date back; the
 * sure button turns both dates into epoch seconds and asks the current page to reload. Tab clicks,
 * swipes and the red cursor under the tabs are kept in step through cursorAnim.
 */
package com.ht.lvling.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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

public class StatisticAttendActivity extends FragmentActivity {
	/**
	 * Root of the date popup, inflated again on each showWindow call.
	 */
	private View view;
	private PopupWindow popupWindow;
	/** 首页条目 */
	private ViewPager mPager;
	private TextView view1, view2, view3;
	private ImageButton ib;
	private ImageView cursor;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	/**
	 * Loading dialog; it is closed by both request callbacks and by onDestroy.
	 */
	private Dialog dialog;
	/**
	 * Holds the "User" preferences; it is assigned in InitTextView and read by jsonData.
	 */
	private SharedPreferences sp;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	private TextView todayOut;
	private TextView todayOuts;
	private TextView todayOut_lv;
	private TextView late;
	private TextView retreat;
	private TextView leave;
	private TextView notwork;
	
	/** 每次按钮点击后，游标移动的偏移距离 */
	float cursorX = 0;
	/** 每个条目的页卡集合 */
	private ArrayList<Fragment> fragmentList;
	/** 三个条目按钮 */
	private TextView[] btnArgs;
	/** 三个按钮的宽度 */
	private int[] widthArgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_attend);
		AppClose.getInstance().addActivity(this);
		
		// Order matters: the dialog must exist before jsonData, because both response callbacks
		// dismiss it. InitTextView must run first because it assigns sp and the counter TextViews
		// that jsonData and its callback use.
		dialog();
	
		InitTextView();
		
		jsonData();
		
	}

	/**
	 * Requests the summary with status=0, the stored user_id ("" if none is saved) and empty
	 * start_time and end_time values.
	 */
	private void jsonData() {
		String url = AddressData.URLhead + "?c=att&a=attence_list&status=0" +  "&user_id=" + sp.getString("user_id","")+
				"&start_time="+"&end_time="+"";
		Log.i("出勤早退url",url);
	
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing key throws JSONException, which skips InitViewPager; this is
						// its only caller, so the pages are then never built on this screen,
						// though the dialog is still dismissed.
						try {
							JSONObject jsonObject = response
									.getJSONObject("data");
							todayOut.setText(jsonObject.getJSONObject("use_info").getString("count_user"));
							todayOuts.setText(jsonObject.getJSONObject("use_info").getString("qd_num"));
							todayOut_lv.setText(jsonObject.getJSONObject("use_info").getString("qdl"));
							
							late.setText(jsonObject.getJSONObject("use_info").getString("latenum"));
							retreat.setText(jsonObject.getJSONObject("use_info").getString("earlynum"));
							leave.setText(jsonObject.getJSONObject("use_info").getString("qjnum"));
							notwork.setText(jsonObject.getJSONObject("use_info").getString("leavenum"));
							
							InitViewPager();
							
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry waits 40000 ms.
		jsonObjectRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The same tag is passed to cancelAll in onDestroy.
		jsonObjectRequest.setTag("jsonDataattend");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * 显示日期选择
	 */
	private void showWindow(View parent,int num) {
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);
	
		// The callers in this class pass only 2 or 3, so the wheel branch is the one they reach.
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		} else {
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// Places the popup's top-left corner at the tapped field's position on screen.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		// 设置监听器实际上是调用DataWheel的接口
		final int  in = num;
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {

			@Override
			public void select2Data(String data) {
				if (in==2) {
					timechoice_tv.setText(data);
				}
				if (in==3) {
					timechoice_tv2.setText(data);
				}
				popupWindow.dismiss();
			}
		});
		loopViewData
				.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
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
		 todayOut = (TextView) findViewById(R.id.statistic_attend_todayOut);
		 todayOuts = (TextView) findViewById(R.id.statistic_attend_todayOuts);
		 todayOut_lv = (TextView) findViewById(R.id.statistic_attend_todayOut_lv);
		 late = (TextView) findViewById(R.id.statistic_attend_late);
		 retreat = (TextView) findViewById(R.id.statistic_attend_retreat);
		 leave = (TextView) findViewById(R.id.statistic_attend_leave);
		 notwork = (TextView) findViewById(R.id.statistic_attend_notwork);
		
		// Both fields start as today's date in yyyy-MM-dd, the same pattern the sure button parses
		// back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String sdate= sdf.format(date);
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);
		
		// The search icon shows or hides the date bar each time it is tapped.
		timechoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (timechoice_linear.getVisibility() == View.GONE) {
					timechoice_linear.setVisibility(View.VISIBLE);
				} else {
					timechoice_linear.setVisibility(View.GONE);
				}
			}
		});

		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timechoice_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v,2);
			}
		});
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v,3);
			}
		});
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 按所选起止日期和当前页签刷新列表
				String stt = timechoice_tv.getText().toString();
				String ent = timechoice_tv2.getText().toString();
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date1 = sdf1.parse(stt);
					Date date2 = sdf1.parse(ent);
				
					// getTime is in milliseconds, so dividing by 1000 gives seconds at local
					// midnight; two consecutive days normally lie 86400 apart. str carries the
					// page index: 0 gives "0", 1 gives "1", 2 gives "2".
					long start_time = date1.getTime()/1000;
					long ent_time = date2.getTime()/1000;
					String str ="0";
					// Refreshes only when the pager is built and a fragment has set the static
					// instance; a parse failure is just logged.
					if (mPager!=null&&StatisticAttendFragment.instance!=null) {
						if (mPager.getCurrentItem()==1) {
							str ="1";
						}
						if (mPager.getCurrentItem()==2) {
							str ="2";
						}
						
						// 刷新当前显示的页卡
						((StatisticAttendFragment) fragmentList.get(mPager.getCurrentItem())).changeUrl1(start_time+"", ent_time+"",str);
					}	
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		

		// sp is set here, before onCreate calls jsonData, which reads user_id from it.
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		
		
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		btnArgs = new TextView[] { view1, view2, view3 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(0xffff0000);
		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));
		// View实测后可以使用
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});

		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));


	}

	/**
	 * Each tab gets its own listener with a fixed page index; a click on the tab already shown
	 * does nothing.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// 数据加载完成前页卡尚未创建
			if (mPager != null && mPager.getCurrentItem() != index) {
				mPager.setCurrentItem(index);
				cursorAnim(index);
			}

		}

	}

	/**
	 * Resets all three tabs to white backgrounds and black text; callers then recolor the selected
	 * tab.
	 */
	public void resetButtonColor() {

		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(0xff000000);
		view2.setTextColor(0xff000000);
		view1.setTextColor(0xff000000);
		

	}

	/**
	 * Places the cursor under a tab by adding up the widths of the tabs before it. Example with
	 * three 120 px tabs and 10 px padding and curItem 2: cursorX = 240, x = 250, width = 120 - 20
	 * = 100. The width comes from widthArgs, so it must already be filled.
	 */
	public void cursorAnim(int curItem) {

		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}

	/**
	 * The position of each fragment in fragmentList is its page index, the same index the sure
	 * button reads to pick str and the fragment to refresh.
	 */
	public void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.orderViewpage);

		// 用于盛fragment的容器
		fragmentList = new ArrayList<Fragment>();
		// 页卡们
		final Fragment secondFragment = new StatisticAttendFragment(
				StatisticAttendActivity.this, "Attend1");
		final Fragment thirdFragment = new StatisticAttendFragment(
				StatisticAttendActivity.this, "Attend2");
		final Fragment threeFragment = new StatisticAttendFragment(
				StatisticAttendActivity.this, "Attend3");

		// 2.添加fragment
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);

		// 3.viewPager 和 一个适配器绑定在一起
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// 4.设置当前页
		mPager.setCurrentItem(0);
		// 5.设置监听的事件
		/** 当页卡滑动切换时跟随切换 */
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Tab widths are captured once, on the first page change, after layout has given them
			// real sizes.
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(),
						view3.getWidth() };
			}

			resetButtonColor();
			// The selected tab gets red text here; the others keep the black set by
			// resetButtonColor.
			btnArgs[arg0].setTextColor(0xffff0000);
			cursorAnim(arg0);

		}

	}

	/**
	 * Builds the loading dialog as a square one third of the screen width on each side, e.g.
	 * 360x360 on a 1080 px wide screen. It cannot be cancelled by the user, so only the request
	 * callbacks or onDestroy close it.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(StatisticAttendActivity.this).inflate(
				R.layout.loading, null);
		dialog = new Dialog(StatisticAttendActivity.this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = screenW/3;
        params.height = screenW/3;
        dialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDataattend");
		dialog.dismiss();
		super.onDestroy();

	}

}
