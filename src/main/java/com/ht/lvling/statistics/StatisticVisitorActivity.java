/*
 * Shows a visitor-statistics screen for the user whose id is stored in the "User" preferences. On
 * creation it shows a loading dialog, wires the header, date and tab controls, and requests
 * statistics with empty start and end times. The JSON reply fills six summary text views, and its
 * "person" and "shop" strings either build a two-page ViewPager on the first reply or are passed
 * to the existing fragments through their static Instance fields. Picking two dates and pressing
 * confirm sends the same request again with those dates as epoch seconds. Tab taps and page
 * changes recolor the labels and slide a red cursor under the active tab.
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class StatisticVisitorActivity extends FragmentActivity{
	public static int SHOUYE=0;
	private ViewPager mPager;//页卡内容

	private TextView view1,view2;//页面按钮
	private ImageButton ib;
	/**
	 * Filled once, in onPageSelected, with both label widths; cursorAnim reads it, so it must be
	 * set before any cursor move.
	 */
	private int[] widthArgs; //button的宽度
	private TextView[] btnArgs;
	private ImageView cursor;//页卡切换下标滚动imageview
	private ArrayList<Fragment> fragmentList;//fragment容器
	private Dialog dialog;


	private SharedPreferences sp;
	/**
	 * Running x offset that cursorAnim rebuilds from zero on every call.
	 */
	float cursorX=0;

	private TextView visitorToday,yesterday,visitorMonth,lastMonth,fugai,monthFugai; //定义访客统计上方textview
	private LinearLayout timechoice_linear,leaveTypeLayoutShow; //时间选择器显示隐藏
	private DataWheelView loopViewData;
	private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
	private View view;
	private PopupWindow popupWindow; //显示选择框。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_visitor);
		AppClose.getInstance().addActivity(this);
		dialog();
		dialog.show();
		//初始化页卡内容区
		InitTextView();
		jsonData("","");
	}

	//展示fragment数据
	private void jsonData(String sTime,String eTime){
		String url="";
		// On the first load both times are empty strings; later they are seconds since the epoch.
		// A missing user_id falls back to an empty string.
		url= AddressData.URLhead +"?c=statistical&a=visitor_statistics&user_id="+sp.getString("user_id","")+"&start_time="+sTime+"&end_time="+eTime;
		Log.i("访客url",url);
		JsonObjectRequest requestStore=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject jsonObject=response.getJSONObject("data");
					String datas1=jsonObject.getString("person");
					String datas2=jsonObject.getString("shop");
					//根据时间查询出来的数据
					visitorToday.setText(jsonObject.getJSONObject("arr").getString("today_num"));
					yesterday.setText(jsonObject.getJSONObject("arr").getString("bizuori"));
					fugai.setText(jsonObject.getJSONObject("arr").getString("fugailv_t"));
					visitorMonth.setText(jsonObject.getJSONObject("arr").getString("dangyuefangke"));
					lastMonth.setText(jsonObject.getJSONObject("arr").getString("bishangyue"));
					monthFugai.setText(jsonObject.getJSONObject("arr").getString("fugailv_y"));
					// A null fragmentList means this is the first successful reply, so the pager
					// is built; later replies reuse the fragments already created.
					if (fragmentList==null){
						InitViewPager(datas1,datas2);
					}else {
						StatisticSaleFragment1.Instance.changeUrl1(datas1);
						StatisticSaleFragment2.Instance.changeUrl1(datas2);
					}
					// The dialog cannot be cancelled by the user, so each path through both
					// listeners dismisses it.
					dialog.dismiss();
				}catch (JSONException e){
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
		//超时时间
		int socketTimeout = 20000;
		// A 20000 ms timeout with one retry; with multiplier 1.0, Volley doubles the timeout for
		// the retry, so the second attempt waits up to 40000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
		requestStore.setRetryPolicy(policy);
		// The same tag is cancelled in onDestroy.
		requestStore.setTag("jsonDatacustoment");
		Myapplication.getHttpQueues().add(requestStore);

	}
	//点击时间加载时间选择器
	private void showWindow(View parent,int num) {

		// A new layout and popup are built on every tap, so listeners from an earlier popup are
		// not reused.
		view= LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show,null);
		leaveTypeLayoutShow=(LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		// Both date labels pass 2 or 3, so they take the date-wheel branch and set loopViewData.
		if (num==1){
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData=(DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//加载动画
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		//获取焦点
		popupWindow.setFocusable(true);
		//添加触摸外部可以退出
		popupWindow.setOutsideTouchable(true);
		//设置窗口背景变透明
		popupWindow.setBackgroundDrawable(new BitmapDrawable() );
		//设置宽高---基于的是包裹住内部元素的
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

		int location[] = new int[2];
		// The popup's top-left corner is placed at the screen position of the tapped view.
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,location[0],location[1]);
		// The anonymous listener needs a final copy: 2 writes the picked date to the start label,
		// 3 to the end label.
		final int in=num;
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {
			@Override
			public void select2Data(String dataString) {
				if (in==2) {
					timechoice_tv.setText(dataString);
				}
				if (in==3) {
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


	/**
	 * 初始化textview
	 */
	public void InitTextView(){
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);

		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);


		visitorToday= (TextView) findViewById(R.id.statistic_visitor_today);
		yesterday=(TextView)findViewById(R.id.statistic_visitor_yesterday);
		fugai=(TextView)findViewById(R.id.statistic_visitor_fugai);
		visitorMonth=(TextView)findViewById(R.id.statistic_visitor_month);
		lastMonth=(TextView)findViewById(R.id.statistic_visitor_lastMonth);
		monthFugai=(TextView)findViewById(R.id.statistic_visitor_monthFugai);


		// Both date labels start as today's date, so confirming at once asks for a single day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = sdf.format(curDate);

		timechoice_tv.setText(str);
		timechoice_tv2.setText(str);

		timechoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button is set up once; the search icon only shows or hides the date
				// row.
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
				}else{
					timechoice_linear.setVisibility(View.GONE);
				}
			}
		});


		ib.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				StatisticVisitorActivity.this.finish();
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

				// Dates are parsed in the device's default time zone as that day's midnight and
				// divided by 1000 to get seconds; if both labels hold the same day, start and end
				// are equal.
				String stt=timechoice_tv.getText().toString();
				String ent=timechoice_tv2.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date1 = sdf.parse(stt);
					Date date2 = sdf.parse(ent);
					long start_time=date1.getTime()/1000;
					long ent_time=date2.getTime()/1000;
					// The dialog is shown only after both dates parse; on a ParseException no
					// request is sent and no dialog appears.
					dialog.show();
					jsonData(String.valueOf(start_time),String.valueOf(ent_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// The preference file is read here, so sp exists before the first jsonData call in
		// onCreate.
		sp=getSharedPreferences("User",Context.MODE_PRIVATE);
		/*
		 * 获得视图
		 * */
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);

		//设置按钮默认颜色


		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));




		btnArgs=new TextView[]{view1,view2};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(0xFFFF0000);
		resetButtonColor();
		view1.setTextColor( Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when getWidth returns the real size; with a width of 300
		// and padding 20, the cursor becomes 260 wide at x 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				//根据设备修改cursor的长度
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				//初始时cursor移到第一个位置
				cursor.setX(view1.getPaddingLeft());
			}
		});
	}

	/**
	 * Tab index 0 or 1 matches the pager position and the btnArgs order.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;
		public txListener(int position){
			index = position;
		}
		// 会触发页面切换，同时会触发 OnPageChangeListener 中的 OnPageSelected 方法
		@Override
		public void onClick(View v) {
			// Until the first reply builds the pager, mPager is null and taps do nothing; tapping
			// the tab already shown does nothing either.
			if (mPager!=null && mPager.getCurrentItem()!=index){
				mPager.setCurrentItem(index);
				// cursorAnim reads widthArgs, which onPageSelected fills.
				cursorAnim(index);
			}
		}
	};

	/*
     * 按钮颜色全部置为初始化颜色
     * */
	public void resetButtonColor(){
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setTextColor(0xFF000000);
		view2.setTextColor(0xFF000000);
	}
	// 根据当前按钮下标作cursor动画
	public void  cursorAnim(int curItem ){
		// Reset first, because the loop below adds to the field rather than to a local.
		cursorX=0;
		//设置cursor宽度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		// The cursor is as wide as the chosen label minus twice the first label's left padding.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		// The x position is the sum of the widths of all labels before curItem plus its padding:
		// with label 0 at 300 wide and padding 20, item 1 gives x 320.
		for (int i = 0; i < curItem; i++)
			cursorX+=btnArgs[i].getWidth();
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}
	/*
     * 初始化ViewPager滑动页，将两个tab子页面内容填充到ViewPager
     * */
	public void InitViewPager(String datas1,String datas2) {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		//使用viewpager加载fragment页面
		fragmentList = new ArrayList<Fragment>();
		// Page 0 gets the "person" data and page 1 the "shop" data, matching view1 and view2.
		Fragment secondFragment =new StatisticSaleFragment1(this,"Visitor1",datas1);
		Fragment thirdFragment = new StatisticSaleFragment2(this,"Visitor2",datas2);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		mPager.setAdapter( new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem( 0);
		// The listener is set after setCurrentItem(0), so that call does not reach onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/*
     *为选项卡绑定监听器
     * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Widths are captured lazily, at a point where the labels have been laid out.
			if( widthArgs==null){
				widthArgs=new int[]{view1.getWidth(),view2.getWidth()};
			}
			// All labels go back to black, then the selected one turns red.
			resetButtonColor();
			//改变字体颜色
			btnArgs[arg0].setTextColor(0xFFFF0000);
			//标识选项卡滑动动画
			cursorAnim(arg0);

		}
	}

	/**
	 * 网络加载dialog
	 */
	protected void dialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);

		// A modal loading box for network requests; it cannot be cancelled, so only dismiss calls
		// close it.
		dialog = new Dialog(this,
				R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		//获取屏幕窗口
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;// 屏幕宽度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The box is square, a third of the screen width: on a screen 1080 pixels wide it is 360
		// by 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		// A request still under way is dropped, so no answer reaches this closed screen,
		// and the loading dialog is closed.
		Myapplication.getHttpQueues().cancelAll("jsonDatacustoment");
		dialog.dismiss();
		super.onDestroy();
		// The list stays null if no reply ever arrived.
		if (fragmentList!=null){
			fragmentList.clear();
		}
	}
}
