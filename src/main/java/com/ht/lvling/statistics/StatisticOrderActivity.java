/*
 * Shows order statistics for the logged-in user: four summary values plus three swipeable pages,
 * all filled from one HTTP response. onCreate builds a loading dialog, wires the views, then
 * requests data with empty start and end times. The first successful reply builds the pager, and
 * later replies push new data into the existing page fragments through their static Instance
 * fields. The date row lets the user pick a start and an end date in a popup wheel, and the
 * confirm button converts both to Unix seconds and requests again. A cursor under the three tab
 * labels follows the current page and is sized from the label widths.
 */
package com.ht.lvling.statistics;

import android.app.Dialog;
import android.app.Service;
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
 * 订单统计
 * @category 统计
 */
public class StatisticOrderActivity extends FragmentActivity{
	
	private ImageButton ib;
	private ImageView cursor;
	private ViewPager mPager;

	private Dialog dialog;
	private TextView view1, view2, view3, view4;
	private TextView[] btnArgs;
	private int[] widthArgs;
	float cursorX=0;
	
	private ArrayList<Fragment> fragmentList;

	private SharedPreferences sp;
	
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	private TextView todayOrderNum;
	private TextView yesterdayOrder;
	private TextView monthOrderNum;
	private TextView lastMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_order);
		AppClose.getInstance().addActivity(this);
		
		// dialog() must run before show() and before jsonData, because both the success and error
		// callbacks dismiss the dialog field.
		dialog();
		dialog.show();
		// InitTextView opens the SharedPreferences read by jsonData, so it has to run before the
		// first request.
		InitTextView();
		jsonData("","");
	}
	
	/**
	 * 订单数
	 * @param sTime
	 * @param eTime
	 */
	private void jsonData(String sTime,String eTime){
		// Times are appended exactly as given: the first call sends both empty, while later calls
		// send seconds since the epoch as decimal strings; user_id is read from the "User"
		// preferences file.
		String url=AddressData.URLhead+"?c=statistical&a=statistics_order_list&user_id="+sp.getString("user_id", "")+"&start_time="+sTime+"&end_time="+eTime;
		Log.i("订单url", url);
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The three page payloads are handed to the fragments as raw strings, and the
					// "arr" object supplies the four summary values shown at the top.
					JSONObject data=response.getJSONObject("data");
					String datas1=data.getString("person");
					String datas2=data.getString("user_order");
					String datas3=data.getString("goods_list");
					
					todayOrderNum.setText(data.getJSONObject("arr").getString("today_order_num"));
					yesterdayOrder.setText(data.getJSONObject("arr").getString("than_yestoday"));
					monthOrderNum.setText(data.getJSONObject("arr").getString("during_month"));
					lastMonth.setText(data.getJSONObject("arr").getString("than_last_month"));
					// fragmentList stays null until the first reply that parses, so that reply
					// creates the pager and its fragments, and every later reply reuses them.
					if(fragmentList==null){
						InitViewPager(datas1, datas2, datas3);
					}else{
						StatisticSaleFragment1.Instance.changeUrl1(datas1);
						StatisticSaleFragment2.Instance.changeUrl1(datas2);
						StatisticSaleFragment3.Instance.changeUrl1(datas3);
					}
					// The success, parse-failure and network-error paths each dismiss the dialog,
					// which cannot be cancelled by the user.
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
		// 20-second timeout with one retry, and a backoff multiplier of 1.0, so the retry also
		// waits 20 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets onDestroy cancel this request by name.
		request.setTag("jsonDataorder");
		Myapplication.getHttpQueues().add(request);
	}
	
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	private PopupWindow popupWindow;
	private View view;
	/**
	 * 显示日期选择
	 * @param parent
	 * @param num
	 */
	private void showWindow(View parent,int num){
		// A new view and PopupWindow are built on every call; num 2 fills the start date, num 3
		// the end date, and num 1 shows the emptied layout instead of the date wheel.
		view=LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow=(LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		if(num==1){
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		final WindowManager wm=(WindowManager) getSystemService(Service.WINDOW_SERVICE);
		popupWindow=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup's top-left corner is placed at the screen coordinates of the tapped view.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location=new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);//显示在触发控件所在位置
		
		// Copied into a final local so the anonymous listener below can read it.
		final int in=num;
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {

			@Override
			public void select2Data(String dataString) {
				// Only the text view matching the caller's num is updated before the popup closes.
				if(in==2) timechoice_tv.setText(dataString);
				if(in==3) timechoice_tv2.setText(dataString);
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
	
	public void InitTextView(){
		ib=(ImageButton) findViewById(R.id.order_back);
		
		ImageView timechoice=(ImageView) findViewById(R.id.order_search);
		timechoice_linear=(LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv=(TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2=(TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure=(TextView) findViewById(R.id.tv_date_sure);
		
		todayOrderNum=(TextView) findViewById(R.id.statistic_order_todayOrderNum);
		yesterdayOrder=(TextView) findViewById(R.id.statistic_order_yesterdayOrder);
		monthOrderNum=(TextView) findViewById(R.id.statistic_order_monthOrderNum);
		lastMonth=(TextView) findViewById(R.id.statistic_order_lastMonth);
		
		// Both dates start as today, so confirming without changes sends the same start and end.
		String sdate=(new SimpleDateFormat("yyyy-MM-dd")).format(new Date());//获取当前时间
		timechoice_tv.setText(sdate);
		timechoice_tv2.setText(sdate);
		timechoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
				}else{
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
				// Each date is parsed at local midnight and its milliseconds are divided by 1000,
				// e.g. 1,500,000,000,000 ms becomes 1500000000. If either text fails to parse,
				// nothing is sent and the dialog is not shown.
				String stt=timechoice_tv.getText().toString();
				String ent=timechoice_tv2.getText().toString();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date1=sdf.parse(stt);
					Date date2=sdf.parse(ent);
					long start_time=date1.getTime()/1000;
					long ent_time=date2.getTime()/1000;
					// The dialog is shown before the request because the response handlers are
					// what dismiss it.
					dialog.show();
					jsonData(start_time+"",ent_time+"");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//有滑动效果的切换界面按钮
		sp=getSharedPreferences("User", MODE_PRIVATE);
		view1=(TextView) findViewById(R.id.orderTV1);
		view2=(TextView) findViewById(R.id.orderTV2);
		view3=(TextView) findViewById(R.id.orderTV3);
		view4=(TextView) findViewById(R.id.orderTV4);
		// Only three labels act as tabs; view4 is just reset to black on white along with them.
		btnArgs=new TextView[]{view1,view2,view3};
		cursor=(ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(0xffff0000);
		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posting defers the sizing until layout, when getWidth is no longer zero. The cursor is
		// the label width minus twice the left padding, starting at that padding.
		view1.post(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cursor.getLayoutParams();
				lp.width=view1.getWidth()-view1.getPaddingLeft()*2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
	}
	
	/**
	 * 重置按钮背景颜色和文字颜色
	 */
	public void resetButtonColor(){
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view4.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);
	}
	
	/**
	 * 动画执行
	 * @param curItem
	 */
	public void cursorAnim(int curItem){
		// The cursor x is the sum of the widths of the labels before curItem plus that label's
		// left padding. With widths 120 and padding 10, item 2 gives x = 240 + 10 = 250 and width
		// 120 − 20 = 100.
		cursorX=0;
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cursor.getLayoutParams();
		// Width comes from widthArgs, which is captured on the first page change, together with
		// the first label's padding.
		lp.width=widthArgs[curItem]-btnArgs[0].getPaddingLeft()*2;
		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; i++) {
			cursorX+=btnArgs[i].getWidth();
		}
		cursor.setX(cursorX+btnArgs[curItem].getPaddingLeft());
	}
	
	/**
	 * FragmentVierPager初始化
	 */
	public void InitViewPager(String datas1,String datas2,String datas3){
		mPager=(ViewPager) findViewById(R.id.orderViewpage);
		fragmentList=new ArrayList<Fragment>();
		Fragment secondFragment=new StatisticSaleFragment1(this, "Order1",datas1);
		Fragment thirdFragment=new StatisticSaleFragment2(this, "Order2",datas2);
		Fragment threeFragment=new StatisticSaleFragment3(this, "Order3",datas3);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);
		// Page order matches the label order, fragments 1, 2 and 3 for tabs 0, 1 and 2, which
		// txListener and onPageSelected rely on.
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		//默认显示第一页
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit equal to the page count keeps all three fragments alive instead of destroying
		// those off-screen.
		mPager.setOffscreenPageLimit(fragmentList.size());
	}
	
	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDataorder");
		dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * ViewPager滑动监听器
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		//重置文字颜色和背景颜色
      	//设置当前页文字颜色为红色
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Label widths are captured lazily on the first page change, after layout has given
			// them real sizes.
			if(widthArgs==null) widthArgs=new int[]{view1.getWidth(),view2.getWidth(),view3.getWidth()};
			resetButtonColor();
			// The selected tab text is set to red after every label has been reset.
			btnArgs[arg0].setTextColor(0xffff0000);
			cursorAnim(arg0);
		}
	}
	
	/**
	 * Button的监听器
	 *
	 */
	public class txListener implements View.OnClickListener {
		private int index=0;
		public txListener(int i){
			index=i;
		}
		
		@Override
		public void onClick(View v) {
			// Taps do nothing before the first reply has built the pager, or when the tapped tab
			// is already current.
			if(mPager!=null&&mPager.getCurrentItem()!=index){
				mPager.setCurrentItem(index);
				cursorAnim(index);
			}
		}
		
	}
	
	protected void dialog() {
		View view= LayoutInflater.from(this).inflate(R.layout.loading, null);
		// The loading dialog blocks the screen until a request callback dismisses it.
		dialog =new Dialog(this, R.style.MyLoading);
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is a square a third of the screen width on each side, e.g. 360 × 360 on a
		// 1080-pixel-wide display.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
}
