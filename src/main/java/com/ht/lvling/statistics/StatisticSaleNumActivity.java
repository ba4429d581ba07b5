/*
 * Shows a sales statistics screen: a summary of daily and monthly targets, sales and rates, and a
 * three-page pager of ranking lists for a chosen date range. On create it builds a loading dialog,
 * binds the views, reads the stored user id and then sends two Volley GET requests. One request
 * fills the summary text views. The other returns three JSON strings that create the pager's
 * fragments on first load and are pushed into those same fragments on later loads. A date bar with
 * two wheel-picker popups reruns the list request for a picked range, while tab labels and a red
 * cursor follow the current page.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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

//销售统计
public class StatisticSaleNumActivity extends FragmentActivity {

	private SharedPreferences sp;
	/**
	 * The three tab labels in pager order, indexed by page position in cursorAnim and
	 * onPageSelected.
	 */
	private TextView[] btnArgs;
	private ViewPager mPager;
	private TextView view1;
	private TextView view2;
	private TextView view3;
	private ImageView cursor;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Running x offset rebuilt on each cursorAnim call; it does not carry over between calls.
	 */
	float cursorX = 0.0f;
	private Dialog dialog;
	private ImageButton ib;

	private LinearLayout leaveTypeLayoutShow;
	private View view;
	private PopupWindow popupWindow;
	private DataWheelView loopViewData;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	/**
	 * Label widths captured on the first page selection and reused afterwards; null until then,
	 * and cursorAnim reads it.
	 */
	private int[] widthArgs;

	private TextView todayTarget;
	private TextView todaySale;
	private TextView yestarday;
	private TextView todaynum;
	private TextView monthTarget;
	private TextView monthSale;
	private TextView lastMonth;
	private TextView Monthnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_sales);
		AppClose.getInstance().addActivity(this);
		// The dialog must exist before show and before any response handler dismisses it.
		dialog();
		dialog.show();
		// InitTextView assigns sp, so it must run before jsonData and jsonListData, which read the
		// user id from sp.
		InitTextView();
		jsonData();
		// Empty start and end times on first load; later calls pass second-based timestamps from
		// the confirm button.
		jsonListData("", "");
	}

	private void jsonData() {
		String url = AddressData.URLhead + "?c=statistical"
				+ "&a=sales_statistics" + "&user_id="
				+ sp.getString("user_id", "");
		Log.i("销售url", url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONObject datas = jsonObject.getJSONObject("data")
									.getJSONObject("division_schedule");
							// Each summary field is copied as a string, so the server's formatting
							// is shown unchanged; a missing key aborts the rest of the block.
							todayTarget.setText(datas.getString("plan_day"));
							todaySale.setText(datas.getString("sale_day"));
							yestarday.setText(datas.getString("bizuori"));
							todaynum.setText(datas.getString("dachenglv"));
							monthTarget.setText(datas.getString("plan"));
							monthSale.setText(datas.getString("sale"));
							lastMonth.setText(datas.getString("m_bizuori"));
							Monthnum.setText(datas.getString("m_dachenglv"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Only the failure path closes the dialog here; on success the list
						// request's handler is what dismisses it.
						dialog.dismiss();
						volleyError.printStackTrace();
					}
				});
		// 20 s timeout, one retry, backoff multiplier 1.0, so the retry waits 40 s. That is
		// roughly 60 s before the error handler runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		request.setTag("jsonDatass");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Results land in the pager, whose fragments are built on the first successful reply and
	 * updated on later ones.
	 */
	private void jsonListData(String sTime, String eTime) {
		String url = AddressData.URLhead + "?c=statistical"
				+ "&a=statistics_list" + "&user_id="
				+ sp.getString("user_id", "") + "&start_time=" + sTime
				+ "&end_time=" + eTime;
		Log.i("销售排行url", url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONObject datas = jsonObject.getJSONObject("data");
							String datas1 = datas.getString("person");
							String datas2 = datas.getString("user_order");
							String datas3 = datas.getString("goods_list");

							// A null list means the pager has never been built, so this reply
							// creates it; later replies reuse the fragments through their static
							// Instance references.
							if (fragmentList == null) {
								InitViewPager(datas1, datas2, datas3);
							} else {
								StatisticSaleFragment1.Instance
										.changeUrl1(datas1);
								StatisticSaleFragment2.Instance
										.changeUrl1(datas2);
								StatisticSaleFragment3.Instance
										.changeUrl1(datas3);
							}

							// Dismissed on success and on both failure paths, so the dialog shown
							// by onCreate or the confirm button always closes once this request
							// ends.
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialog.dismiss();
						volleyError.printStackTrace();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		request.setTag("jsonListDatass");
		Myapplication.getHttpQueues().add(request);
	}

	public void InitTextView() {
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);

		todayTarget = (TextView) findViewById(R.id.statistic_todayTarget);
		todaySale = (TextView) findViewById(R.id.statistic_todaysale);
		yestarday = (TextView) findViewById(R.id.statistic_yestarday);
		todaynum = (TextView) findViewById(R.id.statistic_todaynum);
		monthTarget = (TextView) findViewById(R.id.statistic_monthTarget);
		monthSale = (TextView) findViewById(R.id.statistic_monthSale);
		lastMonth = (TextView) findViewById(R.id.statistic_lastMonth);
		Monthnum = (TextView) findViewById(R.id.statistic_Monthnum);

		// Both date fields start at today's date in the same pattern that the confirm handler
		// parses.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String sdate = format.format(new Date());
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);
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
				// Code 2 makes the picker write into the start field, and code 3 into the end
				// field.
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
					// Each parsed date is local midnight; dividing milliseconds by 1000 gives
					// seconds, e.g. 86400000 ms becomes 86400. A text that fails to parse skips
					// the request and leaves the dialog unshown.
					Date date1 = sdf.parse(stt);
					Date date2 = sdf.parse(ent);
					long start_time = date1.getTime() / 1000;
					long ent_time = date2.getTime() / 1000;
					dialog.show();
					jsonListData(start_time + "", ent_time + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// Assigned here rather than in onCreate, which is why the call order there matters.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);

		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		btnArgs = new TextView[] { view1, view2, view3 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		
		// The cursor is the red underline placed under the selected tab label.
		cursor.setBackgroundColor(Color.RED);

		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));
		// 获取首项进行赋值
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
		// Each listener carries its tab's page index, matching the order in btnArgs.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));

	}

	// 弹出PopupWindow
	private void showWindow(View parent, final int num) {
		// --------------动态生成的 popupWindow 对象中包含的控件 ---------------//
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);

		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);
		// Code 1 shows the plain list layout, while any other code uses the date wheel; the
		// listeners set below target the wheel.
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		} else {
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);

			loopViewData.setTitleName("选择日期");
		}
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A new popup and view are inflated on every tap, so nothing from a previous pick is kept.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		// 触摸popupwindow外部，popupwindow消失
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so taps outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		// 获取点击按钮的坐标
		parent.getLocationOnScreen(location);
		int in = num;
		// NO_GRAVITY places the popup's top-left at the tapped view's screen coordinates.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {

			@Override
			public void select2Data(String dataString) {
				// The code captured when the popup opened decides which date field receives the
				// picked text.
				if (in == 2) {
					timechoice_tv.setText(dataString);
				}
				if (in == 3) {
					timechoice_tv2.setText(dataString);
				}

				popupWindow.dismiss();
			}
		});

		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});// 点击取消时关闭弹出框
	}

	// 重置颜色
	public void resetButtonColor() {
		// All three tabs go back to white with black text, and the callers then highlight the
		// selected one.
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);

	}

	public class txListener implements View.OnClickListener {

		private int index = 0;

		public txListener(int position) {

			index = position;

		}

		@Override
		public void onClick(View v) {

			// 数据加载前页面尚未创建
			if (mPager != null && mPager.getCurrentItem() != index) {
				mPager.setCurrentItem(index);
				cursorAnim(index);

			}
		}

	}

	/**
	 * 动画处理
	 */
	public void cursorAnim(int curItem) {
		// Width and x are computed from scratch each call; widthArgs must already be set, which
		// onPageSelected does first.
		cursorX = 0f;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// Width is the stored label width minus twice the first label's left padding, e.g. 140 -
		// 2*10 = 120 for the third tab.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		for (int m = 0; m < curItem; m++) {

			// Summing the widths of the labels before this one gives the tab's left edge, e.g. 120
			// + 130 = 250, so the cursor sits at 260 with padding 10.
			cursorX = cursorX + btnArgs[m].getWidth();

		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}

	public void InitViewPager(String datas1, String datas2, String datas3) {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();

		// Each fragment receives this activity, a key string and its own JSON string from the list
		// reply.
		Fragment secondFragment = new StatisticSaleFragment1(this, "SaleNum1",
				datas1);
		Fragment thirdFragment = new StatisticSaleFragment2(this, "SaleNum2",
				datas2);
		Fragment threeFragment = new StatisticSaleFragment3(this, "SaleNum3",
				datas3);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);

		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The limit equals the page count, so all three fragments stay alive and their Instance
		// references remain usable for later updates.
		mPager.setOffscreenPageLimit(fragmentList.size());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Widths are read once, on the first selection after layout; later size changes are
			// not picked up.
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(),
						view3.getWidth() };
			}
			resetButtonColor();
			// The selected label turns pure red here, while onCreate uses a lighter red for the
			// first tab.
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		// Not cancelable, so only the dismiss calls in the handlers and in onDestroy close it.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels; // 获取屏幕分辨率宽度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is a square one third of the screen width, e.g. a 1080-pixel-wide screen
		// gives 360 by 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDatass");
		Myapplication.getHttpQueues().cancelAll("jsonListDatass");
		dialog.dismiss();
		super.onDestroy();
	}
}
