/*
 * Shows customer counts for the signed-in user and two ranking pages, loaded from the
 * customer_statistics endpoint for an optional date range. onCreate builds the loading dialog and
 * the views, reading the User preferences in InitView, then requests with empty start and end
 * times. The first response fills the counts and builds the ViewPager with two fragments. Each
 * later response, sent when the user confirms a range, refreshes the counts and passes new data to
 * both pages through their static Instance fields. Tapping a date field opens a popup wheel, and
 * the chosen date is written back into that field.
 */
package com.ht.lvling.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.ht.lvling.statistics.tablay.SlidingTabLayout;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticClientActivity extends FragmentActivity{
	public static int SHOUYE = 0;
	private View view;
	
	private SharedPreferences sp;
	
	// 头部
	private ImageButton ib;
	/**
	 * Start and end date texts, written by the popup wheel and read by the confirm button.
	 */
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	private LinearLayout timechoice_linear;
	
	// 客户数量
	private TextView customerNum;
	private TextView todayAdd;
	private TextView yesterday;
	private TextView monthAdd;
	private TextView lostMonth;
	
	// 分页
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Tab titles, in the same order as the fragments added in InitViewPager.
	 */
	private final String[] mTitles = { "采购排行榜", "销量排行榜"};
		
	//选择窗口
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_statistic_client);
		AppClose.getInstance().addActivity(this);

		dialog();
		dialog.show();
        
		InitView();// 初始化控件
		
		jsonData("","");
	}
	
	private void jsonData(String sTime,String eTime)
	{
		// Start and end times go into the URL as given: empty on the first load, seconds since the
		// epoch on later loads. sp must already be set, which InitView does before onCreate calls
		// this.
		String url = AddressData.URLhead + "?c=statistical&a=customer_statistics&user_id="+sp.getString("user_id", "")+"&start_time="+sTime+"&end_time="+eTime;
		Log.i("客户url", url);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{   
					// A missing data object or field raises JSONException, which stops the update
					// at that point and only closes the dialog.
					JSONObject  data = response.getJSONObject("data");
					
					String datas1 = data.getString("user_order");
					String datas2 = data.getString("goods_list");
					String datas3 = data.getString("order_goods");
					
					// The five counts are shown exactly as the strings the server sends, with no
					// formatting.
					customerNum.setText(data.getJSONObject("arr").getString("user_num"));
					todayAdd.setText(data.getJSONObject("arr").getString("user_num_t"));
					yesterday.setText(data.getJSONObject("arr").getString("zuoriduibi"));
					monthAdd.setText(data.getJSONObject("arr").getString("user_num_md"));
					lostMonth.setText(data.getJSONObject("arr").getString("shangyueduibi"));
					
					// fragmentList is null only before the first successful response, so the pager
					// is built once; after that, both pages are updated in place. user_order goes
					// to the first page and goods_list to the second.
					if(fragmentList==null)
					{
						InitViewPager(datas1,datas2,datas3);
					}else{
						StatisticSaleFragment1.Instance.changeUrl1(datas1);
						StatisticSaleFragment2.Instance.changeUrl1(datas2);
					}
					
					dialog.dismiss();
				} catch (JSONException e)
				{
					dialog.dismiss();
					
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialog.dismiss();
				error.printStackTrace();
			}
		});
		// The timeout is 20 s with one retry; the 1.0 backoff multiplier raises the retry's
		// timeout to 40 s.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		// The tag matches the one cancelled in onDestroy.
		jsonObjectRequest.setTag("jsonDataorder");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	
	 //窗口设置
		private void showWindow(View parent, int num)
		{
			// A new layout and popup are built on each call. num 1 shows the emptied leave-type
			// area; any other value shows the date wheel. The wheel's OK handler writes the date
			// into the start field for 2 and into the end field for 3.
			view  = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
			
			leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
			
			 if(num==1)
				{
					leaveTypeLayoutShow.setVisibility(View.VISIBLE);
					leaveTypeLayoutShow.removeAllViews();
				}
				else
				{
					loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
					loopViewData.setVisibility(View.VISIBLE);
					loopViewData.setTitleName("选择日期");
				}
			 
			WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
             //设置弹出窗体的宽和高
	        popupWindow = new  PopupWindow(view  , ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true );  
	            
	        popupWindow.setAnimationStyle(R.style.ThemeActivity2); //设置动画
	        popupWindow .setFocusable(true );                      //设置窗体是否获取焦点  
	        popupWindow.setOutsideTouchable(true );                //设置可以在外条状  
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
	        
	        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
             // 获取要弹出的控件的位置坐标
	        int[] location = new int[2];
			// The popup's top-left corner is placed at the tapped view's position on screen, so it
			// covers that view rather than dropping below it.
			parent.getLocationOnScreen(location);
          //在锚点上显示窗口
	        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] );
	        
	        
	        // Copied into a final local so the wheel's listener can read it.
	        final int type = num;
	        
	        loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click(){
				@Override
				public void select2Data(String dataString)
				{
					if (type == 2) {
						timechoice_tv.setText(dataString);
					}
					
					if (type == 3) {
						timechoice_tv2.setText(dataString);
					}
					
					popupWindow.dismiss();
				}
			});
	        
	        loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick(){
				@Override
				public void selectDataCancle()
				{
					popupWindow.dismiss();
				}
			});
		}

	// 初始化控件
	public void InitView()
	{
		ib = (ImageButton) findViewById(R.id.order_back);
		final ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		
		customerNum = (TextView) findViewById(R.id.statistic_customer_cNum);
		todayAdd = (TextView) findViewById(R.id.statistic_customer_todayAdd);
		yesterday = (TextView) findViewById(R.id.statistic_customer_yesterday);
		monthAdd = (TextView) findViewById(R.id.statistic_customer_monthAdd);
		lostMonth = (TextView) findViewById(R.id.statistic_customer_lostMonth);
		
		/**
		 * 时间为当天
		 */
		String sdate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		
		// Both fields start at today's date in yyyy-MM-dd, the same pattern the confirm button
		// parses back.
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);
		
		timechoice.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The search icon toggles the date row between shown and hidden.
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
				}else{
					timechoice_linear.setVisibility(View.GONE);
				}
			}
		});
		
		// 返回
		ib.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		timechoice_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWindow(v, 2);
			}
		});
		
		timechoice_tv2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWindow(v, 3);
			}
		});
		
		timechoice_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both dates are parsed in the device's default time zone and turned into whole
				// seconds. For example, in a UTC zone, 1970-01-02 becomes 86400000 ms and so
				// 86400.
				String stt = timechoice_tv.getText().toString();
				String ent = timechoice_tv2.getText().toString();
				
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				
				try
				{
					Date date1 = sdf.parse(stt);
					
					Date date2 = sdf.parse(ent);
					
					long start_time = date1.getTime()/1000;
					
					long ent_time = date2.getTime()/1000;
					
					// Shown only after both dates have parsed, so a ParseException sends no
					// request and never leaves the dialog up.
					dialog.show();
					
					jsonData(start_time+"",ent_time+"");
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		});
		
		// Set at the end of InitView because onCreate calls jsonData right after InitView, and
		// jsonData reads the user id from it.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
	}
	
	public void InitViewPager(String datas1,String datas2,String datas3)
	{
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();

		// Each page gets this activity, a type string and its section of the response.
		Fragment oneFragment = new StatisticSaleFragment1(this,"Client1",datas1);
		
		Fragment twoFragment = new StatisticSaleFragment2(this,"Client2",datas2);
	
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragment);
		
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));

		mPager.setCurrentItem(0);
		// An offscreen limit of 2 keeps both pages loaded while the user switches tabs.
		mPager.setOffscreenPageLimit(2);

		// 加载Tablayout选项卡
		SlidingTabLayout tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);
		// The tab strip gets the same pager, titles and fragment list, so tab positions line up
		// with pages.
		tabLayout_10.setViewPager(mPager, mTitles, this, fragmentList);
	}
	
	/**
	 * 创建dialog
	 */
	protected void dialog()
	{
		// A square loading dialog, a third of the screen width on each side, so a 720 px wide
		// screen gives 240 × 240. The user cannot cancel it, so each request path has to dismiss
		// it.
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ww = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
		params.width = ww/3;
		params.height = ww/3;
		dialog.getWindow().setAttributes(params);
	}
	
	@Override
	protected void onDestroy()
	{
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDataorder");
		dialog.dismiss();
		super.onDestroy();
	}
	
	
	
}
