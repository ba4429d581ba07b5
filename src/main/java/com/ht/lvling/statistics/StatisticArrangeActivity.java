/*
 * Shows one user's task statistics and three tabbed pages of detail, and lets the user choose a
 * date range for the page on screen. onCreate binds the views and reads the "User" preferences,
 * then sends a GET request whose reply fills four counters and only then builds the ViewPager, so
 * mPager stays null until a good reply arrives. The three tab labels, the red cursor under them
 * and the pager are kept in step through btnArgs, widthArgs and cursorAnim. Chosen dates go from
 * the popup wheel into two text views, and the confirm button turns them into epoch seconds for
 * the fragment on the visible page.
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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

public class StatisticArrangeActivity extends FragmentActivity{
	
	private LinearLayout timechoice_linear;
	private TextView timechoice_sure;
	private TextView timechoice_tv,timechoice_tv2;
	private View view;
	private ImageButton ib;
	private TextView view1,view2,view3;
	private ViewPager mPager;
	private ImageView cursor; 
	private ArrayList<Fragment> fragmentList;
	private DataWheelView loopViewData;
	private TextView sendWork,notDo,yesDo,month_lv;
	private SharedPreferences sp;
	
	/**
	 * The three tab labels in page order, so a page index picks its label and the labels to its
	 * left.
	 */
	private TextView[] btnArgs; 
	/**
	 * Tab label widths, captured once on the first page change and reused after that; null until
	 * then.
	 */
	private int[]widthArgs;
	private LinearLayout leaveTypeLayoutShow;
	 private PopupWindow popupWindow;
	/**
	 * Left edge of the cursor in pixels, rebuilt from zero on each cursorAnim call.
	 */
	float cursorX=0.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitTextView must run before jsonData because it assigns sp, which jsonData reads for
		// the user id.
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_arrange);
	    AppClose.getInstance().addActivity(this);
		InitTextView();
		jsonData();
	}
	
	private void jsonData(){
		// Asks for status 0 with an empty start_time and end_time, using the stored user_id, or an
		// empty id if none is stored.
		String uUrl = AddressData.URLhead + "?c=att&a=instruction_list"+ "&status="+"0"+"&user_id="+sp.getString("user_id","")+"&start_time="+"&end_time="+"";
		Log.i("url", uUrl);
		JsonObjectRequest jOR = new JsonObjectRequest(Method.GET, uUrl, null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			        	try {
							// Reads data.use_info for the four counters. A missing key throws
							// JSONException, which skips InitViewPager, so the pager and tabs are
							// never built.
							JSONObject jsonObject = response.getJSONObject("data");
							sendWork.setText(jsonObject.getJSONObject("use_info").getString("count"));
							notDo.setText(jsonObject.getJSONObject("use_info").getString("not_transact"));
							yesDo.setText(jsonObject.getJSONObject("use_info").getString("is_transact"));
							month_lv.setText(jsonObject.getJSONObject("use_info").getString("wcl"));
							InitViewPager();
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			        	arg0.printStackTrace();
			        }
		});
				// A 20000 ms timeout per try, with Volley's default retry count and backoff
				// multiplier.
				jOR.setRetryPolicy(new DefaultRetryPolicy(20000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// The tag lets onDestroy cancel this request by name.
				jOR.setTag("jsonDataatwork");
				Myapplication.getHttpQueues().add(jOR);
	}
	
	//显示选择时间的选择器。
	private void showWindow(View parent,int in) {
		
			// A new popup view is inflated on each call. The mode in chooses its content: 1 shows
			// the emptied leave-type list, and any other value shows the date wheel.
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			view = layoutInflater.inflate(R.layout.officemanage_leaverapply_show, null);
			leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
			if(in==1){
				leaveTypeLayoutShow.setVisibility(View.VISIBLE);
				leaveTypeLayoutShow.removeAllViews();
			}else{
				loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
				loopViewData.setVisibility(View.VISIBLE);
				loopViewData.setTitleName("选择日期");
			}

		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Set the pop-up animation
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		//设置点击屏幕空白区域是否退出Popwindow,若想保留弹窗，则改为false。
		popupWindow.setOutsideTouchable(true);
		
		// 必须设置背景，setOutsideTouchable 才能生效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int position[] = new int[2];  //获取当前点击view的位置。
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);							
		parent.getLocationOnScreen(position);
		// Places the popup's top-left corner at the clicked view's on-screen position, with no
		// gravity offset.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, position[0],position[1]);
		
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {
			
			@Override
			public void select2Data(String dataString) {
				// Mode 2 writes the chosen date to the start field and mode 3 to the end field.
				// Either way the popup closes.
				if(in==2){
					timechoice_tv.setText(dataString);
				}
				if(in==3){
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
		});

	}
	
	
	//初始化全部控件
	public void InitTextView() {
		// Binds every view, fills both date fields with today's date in yyyy-MM-dd, and attaches
		// all click handlers.
		ib = (ImageButton)findViewById(R.id.order_back);
		ImageView timechoice = (ImageView)findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout)findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		sendWork = (TextView) findViewById(R.id.statistic_work_send);
		notDo = (TextView) findViewById(R.id.statistic_work_notDo);
		yesDo = (TextView) findViewById(R.id.statistic_work_yesDo);
		month_lv = (TextView) findViewById(R.id.statistic_work_month_lv);
		
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");    
		String   date   =   sDateFormat.format(new   Date());  
		timechoice_tv.setText(date);
		timechoice_tv2.setText(date);
		
		timechoice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search icon toggles the date-range bar between shown and gone.
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
				}else{
					timechoice_linear.setVisibility(View.GONE);
				}
			}
		});
		
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
				// Reads both date fields, which showWindow keeps in yyyy-MM-dd form.
				String     stt     =     timechoice_tv.getText().toString();
				String     ent     =     timechoice_tv2.getText().toString(); 

				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

				Date date1;
				try {
					date1 = sdf.parse(stt);
					Date date2=sdf.parse(ent); 
					// Date.getTime is in milliseconds, and integer division by 1000 gives whole
					// seconds, so 1500 ms becomes 1 s. Text that does not parse ends in the
					// ParseException branch, and nothing is sent.
					long start_time=date1.getTime()/1000;
					long ent_time=date2.getTime()/1000;
					
					// Only the fragment on the visible page gets the new range, and only if the
					// pager and the page's static instance exist; the other pages keep their
					// previous range.
					if(mPager==null){
						return;
					}
					if(mPager.getCurrentItem()==0){
						if(StatisticArrangeFragment1.instance!=null){
							StatisticArrangeFragment1.instance.changeUrl1(start_time+"",ent_time+"");
						}
					}
					
					if(mPager.getCurrentItem()==1){
						if(StatisticArrangeFragment2.instance!=null){
							StatisticArrangeFragment2.instance.changeUrl1(start_time+"",ent_time+"");
						}
					}
					if(mPager.getCurrentItem()==2){
						if(StatisticArrangeFragment3.instance!=null){
							StatisticArrangeFragment3.instance.changeUrl1(start_time+"",ent_time+"");
						}
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		

		// Assigned here, so jsonData, called right after, can read user_id.
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);

		 btnArgs = new TextView[]{view1,view2,view3};   
		 cursor = (ImageView) findViewById(R.id.cursor_btn);
		 // The first tab starts highlighted: every label is reset, and then view1 gets its own
		 // colour.
		 cursor.setBackgroundColor(0xffFF0000);  
		 resetButtonColor();           
		 view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when view1.getWidth returns the real width and not 0 as
		// during onCreate.
		view1.post(new Runnable() {  
			@Override  
			public void run() {  
					LinearLayout.LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
					// The cursor is the label width minus padding on both sides, and starts at the
					// left padding, so it sits under the text.
					lp.width = view1.getWidth()-(view1.getPaddingLeft()*2);
					cursor.setLayoutParams(lp);  
					cursor.setX(view1.getPaddingLeft());  //初始化启动时，默认界面的位置，就是首界面的左Padding宽
		        }  
		});  

		// Each listener holds its own page index: 0, 1 or 2.
		view1.setOnClickListener(new txListener(0));  
		view2.setOnClickListener(new txListener(1));     
		view3.setOnClickListener(new txListener(2));    
	}
	
	
		//重置导航栏的颜色
		public void resetButtonColor(){
			 // All three labels go back to a white background and black text before one is
			 // highlighted.
			 view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			 view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			 view1.setBackgroundColor(Color.parseColor("#FFFFFF"));  
			 view3.setTextColor(0xff000000);
			 view2.setTextColor(0xff000000);
			 view1.setTextColor(0xff000000);
		}
		
		
		public void cursorAnim(int curItem){   //传进来一个整数，这个整数是第几个界面的位置。这样就能每个界面的位置精确的指定到
			cursorX=0.0f;       //初始化滑块的位置，0
			LinearLayout.LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
			// Width uses the target tab's width minus twice the first label's padding. With widths
			// 120, 100, 110 and padding 10, moving to page 2 gives a width of 110 - 20 = 90.
			lp.width = widthArgs[curItem]-(btnArgs[0].getPaddingLeft()*2);
			cursor.setLayoutParams(lp);
			// Adds the widths of all tabs left of curItem, then adds that tab's left padding. For
			// the widths above, page 2 gives x = 120 + 100 + 10 = 230.
			for(int i=0;i<curItem;i++)
				cursorX += (float)btnArgs[i].getWidth();
			cursor.setX(cursorX+btnArgs[curItem].getPaddingLeft());
		
		}
		
		public void InitViewPager() {
			// Runs only from a successful reply. The page order here (Fragment1, 2, 3) must match
			// the indexes the confirm button and tab listeners use.
			mPager = (ViewPager)findViewById(R.id.orderViewpage);
			fragmentList = new ArrayList<Fragment>();

			
			Fragment secondFragment = new StatisticArrangeFragment1(this, "Arrange1") ;
			Fragment thirdFragment = new StatisticArrangeFragment2(this, "Arrange2") ;
			Fragment threeFragment = new StatisticArrangeFragment3(this, "Arrange3");
			
			fragmentList.add(secondFragment);
			fragmentList.add(thirdFragment);
			fragmentList.add(threeFragment);
			mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter (getSupportFragmentManager(),fragmentList));
			// The page listener is attached after setCurrentItem(0), so the first tab keeps the
			// highlight set in InitTextView.
			mPager.setCurrentItem(0);	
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
			public void onPageSelected(int index) {
				// Widths are read lazily here, by which point the labels have been laid out.
				if(widthArgs==null)
					widthArgs=new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth()};
				resetButtonColor();
				// Only the selected tab turns red. The cursor then moves under it.
				btnArgs[index].setTextColor(Color.RED);
				cursorAnim(index);
				
			}
		}
		
		
		public class txListener implements View.OnClickListener{
			private int index = 0;

			public txListener(int i) {
				index = i;
			}

			public void onClick(View v) {
				// Does nothing before the pager exists or when the tab is already showing, so a
				// repeated tap does not re-run the animation.
				if(mPager!=null&&mPager.getCurrentItem()!=index){
					mPager.setCurrentItem(index);  //点击时切换的是对应该TextView的界面
					cursorAnim(index);
				}
			}
		};
		
		@Override
		protected void onDestroy() {
			// A request still under way is dropped, so no answer reaches this closed screen.
			Myapplication.getHttpQueues().cancelAll("jsonDataatwork");
			super.onDestroy();
		}
		
		

}
