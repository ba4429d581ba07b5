/*
 * Shows display statistics for the logged-in user over a date range that the user can choose.
 * onCreate builds a loading dialog, wires the views, then requests the statistics once with empty
 * start and end times. The response fills the total count text; on the first response it also
 * builds the ViewPager with one StatisticSaleFragment1, and on later responses it passes the new
 * data to StatisticSaleFragment1.Instance.changeUrl1. Both date fields open a popup DataWheelView,
 * and the confirm button turns the two dates into Unix seconds and sends the request again. The
 * fields sp, dialog and fragmentList are shared across these paths, so their setup order in
 * onCreate matters.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class StatisticDisplayActivity extends FragmentActivity {

	public static int SHOUYE = 0;
	private TextView view1, view2;// 页卡头标
	private ViewPager mPager;// 页卡内容

	private SharedPreferences sp;

	// 设置顶部滑动块组件显示属性用的参数
	private TextView[] btnArgs;
	/**
	 * Tab widths, filled on the first page selection and then reused by cursorAnim.
	 */
	private int[] widthArgs;
	private ImageView cursor; // 下划线

	/**
	 * Running x offset for the underline; cursorAnim resets it and adds up the widths of the tabs
	 * to the left of the chosen one.
	 */
	float cursorX = 0;

	private Dialog dialog;

	private ImageButton ib;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv, timechoice_tv2, timechoice_sure;

	private TextView display_first;

	private View view;
	private LinearLayout leaveTypeLayoutShow;
	private PopupWindow popupWindow;// 用于弹出选择
	private DataWheelView loopViewData;// 时间
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_display);
		AppClose.getInstance().addActivity(this);
		// The dialog must exist before show, and InitTextView must run before jsonData because sp
		// is only assigned inside InitTextView.
		dialog();
		dialog.show();
		InitTextView();
		jsonData("","");
	}

	// /**============================请求============================**/
	private void jsonData(String sTime, String eTime) {

		// user_id comes from the "User" preferences, with "" when absent. Empty start and end
		// times are sent on the first load, and second-based timestamps are sent after the user
		// confirms a range.
		String url = AddressData.URLhead
				+ "?c=statistical&a=display_statistics&user_id="
				+ sp.getString("user_id", "") + "&start_time=" + sTime
				+ "&end_time=" + eTime;

		Log.i("陈列url", url);
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// -----销售/总端数

							JSONObject jb_data = jsonObject.getJSONObject("data");

							// The response must contain data.all as a string and
							// data.arr.zongduanshu; any missing key throws JSONException and lands
							// in the catch.
							String datas1 = jb_data.getString("all");
							JSONObject Obj = jb_data.getJSONObject("arr");
							String zongduanshu = Obj.getString("zongduanshu");

							//适配销售/总端数
							display_first.setText(zongduanshu);
							
							// fragmentList is null only until the first successful response, so
							// the pager and fragment are created once and later refreshes go
							// through the fragment's static Instance.
							if (fragmentList == null) {
								InitViewPager(datas1);
							} else {
								StatisticSaleFragment1.Instance.changeUrl1(datas1);
							}
							// The loading dialog is dismissed on success, on a JSON error and on a
							// network error alike, so it does not stay stuck after a request.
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
		// Volley policy: 20 000 ms timeout, one retry, backoff multiplier 1.0, so the retry gets
		// 40 s.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		jsonObjectRequest.setTag("jsonData");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/*
	 * 时间选择
	 */
	private void showWindow(View parent, final int num) {
		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);

		// num 1 only reveals and empties the leave-type container. Values 2 and 3 mean the start
		// and end date fields and show the date wheel instead.
		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		} else {
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 实例化一个PopupWindow
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);// 自适应布局
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measures the inflated content with unspecified size before the popup is placed.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Places the popup's top-left corner at the tapped view's screen position, which
		// getLocationOnScreen returns as x then y.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		final int type = num;
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {
			@Override
			public void select2Data(String dateString) {
				// The chosen yyyy-MM-dd date goes to the field that opened the popup: 2 is the
				// start field and 3 is the end field. The popup closes either way.
				if (type == 2) {
					timechoice_tv.setText(dateString);
				} 
				
				if (type == 3) {
					timechoice_tv2.setText(dateString);
					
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

		display_first = (TextView) findViewById(R.id.display_first);

		// 获取当前时间 ，设置为默认时间
		String sdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);

		timechoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The search icon toggles the date-range bar between shown and gone.
				if (timechoice_linear.getVisibility() == View.GONE) {
					timechoice_linear.setVisibility(View.VISIBLE);
				} else {
					timechoice_linear.setVisibility(View.GONE);
				}

			}
		});

		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		timechoice_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindow(arg0, 2);
			}
		});

		timechoice_tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindow(arg0, 3);
			}
		});

		timechoice_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String stt = timechoice_tv.getText().toString();
				String ent = timechoice_tv2.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 定义格式，不显示毫秒
				try {
					// Both dates parse to local midnight, and dividing by 1000 gives Unix seconds
					// as the server parameters. If either text fails to parse, no dialog is shown
					// and no request is sent.
					Date date1 = sdf.parse(stt); // 将给定的字符串中的日期提取出来
					Date date2 = sdf.parse(ent);
					long start_time = date1.getTime() / 1000; // 时间戳
					long ent_time = date2.getTime() / 1000; // 时间戳
					dialog.show();
					jsonData(start_time+"", ent_time+"");
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// Assigned here rather than in onCreate, so anything that builds a URL must run after this
		// method.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);

		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);


		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));

		// 初始化顶部滑动块
		btnArgs = new TextView[] { view1, view2 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		// The underline starts on the first tab, highlighted after resetButtonColor clears both
		// tabs.
		cursor.setBackgroundColor(Color.RED);

		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when view1 has a real width. A 200 px tab with 20 px
		// left padding gives a 160 px bar at x = 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});

	}

	// 子类定义监听器需要

	public class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			// Ignores taps before the pager exists and taps on the page already shown.
			if (mPager != null && mPager.getCurrentItem() != index) {
				mPager.setCurrentItem(index);
				cursorAnim(index);
			}
		}
	}

	// 切换按钮字体颜色
	public void resetButtonColor() {
		// Clears both tabs to white background and black text, so the caller only has to highlight
		// the chosen one.
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));

		view1.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	// 顶部滑块属性动画
	public void cursorAnim(int curItem) {
		cursorX = 0;
		LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
		// Width uses the first tab's padding and x uses the chosen tab's padding. With widths 200
		// and 180 and padding 20, item 1 gives a 140 px bar at x = 200 + 20 = 220.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		for (int i = 0; i < curItem; i++)
			cursorX += btnArgs[i].getWidth();

		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	public void InitViewPager(String datas1) {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();

		// The fragment receives the activity, the "Display1" label and the data.all string from
		// the first response.
		Fragment secondFragment = new StatisticSaleFragment1(
				StatisticDisplayActivity.this, "Display1", datas1);

		fragmentList.add(secondFragment);

		
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Widths are captured on the first selection, after both tabs have been laid out.
			if (widthArgs == null)
				widthArgs = new int[] { view1.getWidth(), view2.getWidth() };
			resetButtonColor();
			btnArgs[index].setTextColor(Color.RED);
			cursorAnim(index);
		}
	}

	protected void dialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// Not cancelable, so only code can close it: the request callbacks and onDestroy.
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		// 屏幕宽度/3
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// A square one third of the screen width, e.g. 1080 px gives 360 × 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	// 生命周期方法
	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonData");
		dialog.dismiss();
		super.onDestroy();
	}

}
