/*
 * Shows goods statistics for the user whose id is stored in the "User" preferences, fetched from
 * the server with Volley for an optional date range. Each response fills four count labels and
 * hands two JSON strings to a pair of fragments in a two-page ViewPager: the first response builds
 * the pager, and later ones push the new strings into the fragments already shown. Two date fields
 * open a wheel-picker popup, and the confirm button turns both dates into epoch seconds and
 * requests again. A loading dialog covers every request, and a red underline with tab colours
 * follows the selected page.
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
import android.view.ViewGroup.LayoutParams;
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
import com.ht.lvling.page.timeUtil.DataWheelView.OnListenerCancleClick;
import com.ht.lvling.page.timeUtil.DataWheelView.OnListenerOK2Click;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticGoodsActivity extends FragmentActivity {

	/**
	 * Stays null until the first successful response builds the pager, so tab clicks before then
	 * do nothing.
	 */
	private ViewPager mPager;// 页卡内容
	private LinearLayout timechoice_linear,leaveTypeLayoutShow;
	private TextView timechoice_tv,timechoice_tv2,timechoice_sure,view2, view3, view12, btnArgs[],upGoods,downGoods,
	                       distributorDai,distributorYesterday,examine,waitEdit,endDai,endYesterday;
	private ImageView cursor;
	/**
	 * Null means the pager has not been built yet; jsonData checks this to choose between building
	 * the fragments and updating them.
	 */
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	private ImageButton ib;
	/**
	 * Tab widths captured once, on the first page selection, and reused by cursorAnim afterwards.
	 */
	private int widthArgs[];// 控件长度
	/**
	 * Running x offset for the underline, rebuilt from zero on each cursorAnim call.
	 */
	float cursorX = 0;// 下划线动画X坐标
	private SharedPreferences sp;
	private PopupWindow popupWindow;
	private View view;
	private DataWheelView loopViewData;
	/**
	 * One loading dialog shared by every request: shown before each request and dismissed on
	 * success, parse error, network error and destroy.
	 */
	private  Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_goods);
		AppClose.getInstance().addActivity(this);
		dialog();
		dialog.show();
		// Must run before jsonData, because it assigns sp and the count TextViews that the request
		// and its response read.
		InitTextView();
		// The first load sends empty start_time and end_time values; only the confirm button sends
		// epoch seconds.
		jsonData("","");
	}

	
	 private void jsonData(String sTime,String eTime) {// 获取数据 联网	
	 		
	 		// The user id falls back to an empty string when no "user_id" is stored in the
	 		// preferences.
	 		String url = "" + AddressData.URLhead + "?c=statistical" +
	 				  "&a=statistical_goods&user_id="+sp.getString("user_id", "")
	 				  +"&start_time="+sTime+"&end_time="+eTime;
	 		Log.i("商品url", url);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
						try {
							// Any missing key throws JSONException, which is caught below; the
							// dialog closes and the earlier labels and fragments keep their
							// values.
							JSONObject	data=response.getJSONObject("data");
							String datas2=data.getString("supplier_goods_list");
							String datas3=data.getString("order_goods");
							upGoods.setText(data.getJSONObject("arr").getString("is_on_sale")); 
							downGoods.setText(data.getJSONObject("arr").getString("is_on_sales")); 
							examine.setText(data.getJSONObject("arr").getString("supplier_status")); 
							waitEdit.setText(data.getJSONObject("arr").getString("supply_goods")); 
							
							
							// The first response creates the fragments with the two strings; after
							// that the same two strings are handed to the fragments already on
							// screen.
							if(fragmentList==null){
								InitViewPager(datas2,datas3);
							}
							else{
									StatisticSaleFragment2.Instance.changeUrl1(datas2);
									StatisticSaleFragment3.Instance.changeUrl1(datas3);
							}
							
							dialog.dismiss();
							
							} catch (JSONException e) {
								dialog.dismiss();
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
							arg0.printStackTrace();
						}
					});
			// 设置请求超时时间和请求次数是否重发
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
					20 * 1000, 1, 1.0f));
			// This tag must match the one onDestroy cancels, or a pending response could still
			// arrive after the screen closes.
			jsonObjectRequest.setTag("jsonDatagoods2");
			// Timeout is 20 s with one retry and a backoff multiplier of 1.0, so the retry
			// waits 40 s.
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		}
		/**
		 * 设置PopupWindow窗口
		 */
		@SuppressWarnings("deprecation")
		private void showWindow(View parent,int num) {
			view = LayoutInflater.from(this).inflate(
					R.layout.officemanage_leaverapply_show, null);
			leaveTypeLayoutShow=(LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
			// A final copy of num, because the anonymous picker listener below can only read final
			// locals.
			final int in;
			 if(num==1){
				leaveTypeLayoutShow.setVisibility(View.VISIBLE);
				leaveTypeLayoutShow.removeAllViews();
			}else{
				loopViewData=(DataWheelView) view.findViewById(R.id.startLoopViewData);
				loopViewData.setVisibility(View.VISIBLE);
				loopViewData.setTitleName("选择日期");  
			}

			WindowManager manager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// Full width and only as tall as its content; the true argument makes the popup take
			// focus.
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.ThemeActivity2);
			// 手动设置popupwindow既可以响应outside又可以相应menu键
			// 设置允许在外点击消失
			popupWindow.setFocusable(true);
			// Together with focus and the background drawable set next, this lets a touch outside
			// the popup or the back key close it.
			popupWindow.setOutsideTouchable(true);
			// 设置PopupWindow的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// 获得popupwindow的宽 高
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			// The popup opens with its top-left corner at the tapped field's position on screen.
			int[] location = new int[2];
			// 获得控件的坐标
			parent.getLocationOnScreen(location);
			// 计算出window展示的位置
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
					location[1]);
			in=num;
			loopViewData.setListenerOK2Click(new OnListenerOK2Click(){

				@Override
				public void select2Data(String dataString) {
					// 2 comes from the start-date field and 3 from the end-date field, so the
					// chosen date goes back into the field that was tapped.
					if(in==2){
						timechoice_tv.setText(dataString);
					}
					if(in==3){
						timechoice_tv2.setText(dataString);
					}
					popupWindow.dismiss();
					
				}});
			loopViewData.setListenerCancleClick(new OnListenerCancleClick() {
				
				@Override
				public void selectDataCancle() {
					popupWindow.dismiss();
				}
			});
		}
	
	public void InitTextView() {
	
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView  timechoice= (ImageView) findViewById(R.id.order_search);
		timechoice_linear=(LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv=(TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2=(TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure=(TextView) findViewById(R.id.tv_date_sure);
		upGoods=(TextView) findViewById(R.id.statistic_goods_upGoods);
		downGoods=(TextView) findViewById(R.id.statistic_goods_downGoods);
		distributorDai=(TextView) findViewById(R.id.statistic_goods_distributorDai);
		distributorYesterday=(TextView) findViewById(R.id.statistic_goods_distributorYesterday);
		examine=(TextView) findViewById(R.id.statistic_goods_examine);
		waitEdit=(TextView) findViewById(R.id.statistic_goods_waitEdit);
		endDai=(TextView) findViewById(R.id.statistic_goods_endDai);
		endYesterday=(TextView) findViewById(R.id.statistic_goods_endYesterday);
		
		// Both fields start at today's date, in the same yyyy-MM-dd pattern the confirm button
		// parses.
		String sdate=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);
		
		timechoice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The calendar icon toggles the row that holds the date fields and the confirm
				// button.
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
					
				}else{
					timechoice_linear.setVisibility(View.GONE);
				}
				
			}
		});
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatisticGoodsActivity.this.finish();
			}

		});
		
		timechoice_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showWindow(arg0,2);
			}
		});
		timechoice_tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showWindow(arg0,3);
			}
		});
		timechoice_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String stt=timechoice_tv.getText().toString();
				String ent=timechoice_tv2.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				// 设置日期格式
			    
				try {
					Date date1 = sdf.parse(stt);
					Date date2 = sdf.parse(ent);
					// parse gives midnight local time in milliseconds; dividing by 1000 gives
					// seconds, so 86,400,000 ms becomes 86400.
					long start_time = date1.getTime()/1000;
					long ent_time = date2.getTime()/1000;
					// The dialog and the request happen only when both dates parse; on a
					// ParseException nothing is sent.
					dialog.show();
					jsonData(start_time+"",ent_time+"");
					
				} catch (ParseException e) {
					e.printStackTrace();;
				}
				
					
			}
		});
	
		// Preferences are opened here rather than in onCreate, so anything that reads sp must run
		// after InitTextView.
		sp=this.getSharedPreferences("User", MODE_PRIVATE);

		// 初始化头标
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		btnArgs = new TextView[] { view2, view3 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		resetButtonColor();
		view2.setTextColor(Color.parseColor("#ff6666"));

		// Posting defers the sizing until view2 has been laid out; getWidth returns 0 before that.
		view2.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// The underline is narrowed by the padding on both sides, e.g. a 200 px tab with
				// 20 px padding gives a 160 px line starting at x = 20.
				lp.width = view2.getWidth() - view2.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view2.getPaddingLeft());

			}
		});

		// Tab indexes 0 and 1 match the order of the fragments added in InitViewPager.
		view2.setOnClickListener(new txListener(0));
		view3.setOnClickListener(new txListener(1));
	}
	protected void dialog() {// dialog样式
		  View view = LayoutInflater.from(StatisticGoodsActivity.this)
					.inflate(R.layout.loading, null);
				 dialog = new Dialog(StatisticGoodsActivity.this,
						R.style.MyLoading);// 创建自定义样式dialog

				dialog.setContentView(view);
				dialog.setCancelable(false);// 不可以用“返回键”取消
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenW = dm.widthPixels;// 获取宽度像素
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				// A square one third of the screen width, e.g. 360 × 360 on a 1080 px wide screen.
				params.width = screenW / 3;
				params.height = screenW / 3;
				dialog.getWindow().setAttributes(params);// 设置宽高比例为1:1
	  }
	/**
	 * 初始化头标颜色
	 */
	public void resetButtonColor() {
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	/**
	 * 头标点击监听
	 */
	public class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Clicking the tab that is already selected does nothing; so does any click before the
			// pager exists.
			if (mPager != null && mPager.getCurrentItem() != index)// 不与当前重复点击
			{

				mPager.setCurrentItem(index);
				cursorAnim(index);
			}
		}
	}

	/**
	 * 下划线动画
	 * 
	 * @param curItem
	 *            滑动到该项
	 */
	public void cursorAnim(int curItem) {
		cursorX = 0;// 重置
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// Relies on widthArgs, which only onPageSelected fills. With tabs 200 and 180 px wide and
		// 20 px padding, item 1 gets a 140 px line.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		for (int i = 0; i < curItem; i++) {
			cursorX += (float) btnArgs[i].getWidth();
		}

		// The x position is the sum of the widths of the tabs to the left plus this tab's padding,
		// e.g. 200 + 20 = 220 for item 1.
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}

	/**
	 * 初始化显示ViewPager
	 */
	public void InitViewPager(String datas2,String datas3) {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		// Each fragment gets the activity, a name string and its slice of the response: the
		// supplier goods list goes to the first page and the order goods to the second.
		Fragment thirdFragment = new StatisticSaleFragment2(StatisticGoodsActivity.this,
				"Goods2",datas2); 
				
		Fragment threeFragment = new StatisticSaleFragment3(StatisticGoodsActivity.this,
				"Goods3",datas3); 
				
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);
		
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

	}

	/**
	 * 页面切换监听，切换时更新头标颜色和下划线位置
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 页面正在选中时
		public void onPageSelected(int page) {
			// Widths are read only once, on the first page change, when the layout has already
			// been measured.
			if (widthArgs == null) {
				widthArgs = new int[] { view2.getWidth(), view3.getWidth() };
			}
			resetButtonColor();
			// resetButtonColor clears both tabs first, so only the selected tab ends up red.
			btnArgs[page].setTextColor(Color.RED);
			cursorAnim(page);
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDatagoods2");
		dialog.dismiss();
		super.onDestroy();
	}

}
