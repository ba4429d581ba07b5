/*
 * Hosts four person-attendance statistics tabs in a ViewPager, under a row of four tab labels with
 * a red cursor bar beneath the selected one. Tapping a label or swiping moves the pager.
 * onPageSelected recolors the labels, and cursorAnim places the cursor from the tab widths. A
 * search icon toggles a date row whose two fields are filled from a date wheel in a popup. The
 * confirm button only writes an order_type flag to the User preferences, which onDestroy removes
 * again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.lvling.R;
import com.ht.lvling.page.ClassificationGoodsCartViewPagerAdapter;
import com.ht.lvling.page.timeUtil.DataWheelView;

import java.util.ArrayList;

public class StatisticAttendPersonActivity extends FragmentActivity {
	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentList;//Tab页面列表
	private TextView view1,view2,view3,view4;
	private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
	private ImageView cursor;//动画图片
	private LinearLayout timechoice_linear,leaveTypeLayoutShow;
	/**
	 * btnArgs holds the tabs in pager order. widthArgs caches their widths the first time a page
	 * is selected or the cursor is moved.
	 */
	private TextView[] btnArgs;private int[] widthArgs;
	private ImageButton ib;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Static, so it is set back to 0 in onCreate, where the layout shows the date row. Starting
	 * at 0, the first tap on the search icon hides the date row.
	 */
	public  static int SHOUYE=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_attend_person);
		SHOUYE=0;
		ib=(ImageButton) findViewById(R.id.order_back);
		ImageView timechoice=(ImageView) findViewById(R.id.order_search);
		timechoice_linear=(LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv=(TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2=(TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure=(TextView) findViewById(R.id.tv_date_sure);
		timechoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SHOUYE==1){
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE=0;
				}else{
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE=1;
				}
			}
		});
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticAttendPersonActivity.this.finish();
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
				// The "order_type" flag written here is removed again in onDestroy.
				Toast.makeText(StatisticAttendPersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				edit.putString("order_type", "1");
				edit.commit();
			}
		});
		// sp and edit are set after the listeners are attached but still inside onCreate, so they
		// exist before any click handler or onDestroy uses edit.
		sp=getSharedPreferences("User", Context.MODE_PRIVATE);
		edit=sp.edit();
		InitTextView();
	}
	private DataWheelView loopViewData;
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Shows a full-width popup at the tapped field's top-left screen position. Callers pass only 2
	 * or 3, which pick the start or end date field, so the else branch runs and loopViewData is
	 * set before its listeners are attached below.
	 */
	private void showWindow(final View parent, final int t){
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		if(t==1){
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
		}else{
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		final int dateType=t;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			
			@Override
			public void selectData(String data) {
				// The date row is shown again even if the search icon had hidden it. SHOUYE is not
				// changed here, so the next icon tap sets the row visible and sets SHOUYE back to
				// 0.
				timechoice_linear.setVisibility(View.VISIBLE);
				if(dateType==2){
					timechoice_tv.setText(data);
				}
				if(dateType==3){
					timechoice_tv2.setText(data);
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
	 * Cursor x offset, reset to zero and summed again on each cursorAnim call.
	 */
	float cursorX = 0;
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view4 = (TextView) findViewById(R.id.orderTV4);
		
		// resetButtonColor below sets every tab back to black; the first tab, where the pager
		// opens, is then highlighted.
		btnArgs = new TextView[] { view1, view2, view3,view4};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(0xffff0000);
		InitViewPager();

		resetButtonColor();
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when view1 has a width. For example, width 200 and left
		// padding 20 give a cursor 160 wide at x 20.
		view1.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
			}
		});
	
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
		view4.setOnClickListener(new txListener(3));
	}

	public void resetButtonColor() {
			view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view3.setTextColor(0xff000000);
			view2.setTextColor(0xff000000);
			view4.setTextColor(0xff000000);
			view1.setTextColor(0xff000000);
	}

	/**
	 * Tab click handler for a fixed pager index. setCurrentItem fires onPageSelected only when the
	 * page actually changes, and the recoloring happens there. cursorAnim runs here in every case,
	 * so clicking the current tab only places the cursor again.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			cursorAnim(index);
		}
	}

	/**
	 * Sizes the cursor to tab i's width minus twice the first tab's left padding, and places it
	 * after the summed widths of all earlier tabs. Example: tabs 180 wide with padding 20 and i =
	 * 2 give width 140 and x = 180 + 180 + 20 = 380.
	 */
	public void cursorAnim(int i) {
		// tab widths may not be known yet if no page change has happened
		if (widthArgs == null) {
			// These widths are cached once and reused on later calls, while the x offset below is
			// summed from the tabs' current widths.
			widthArgs = new int[] { view1.getWidth(), view2.getWidth(),view3.getWidth(),view4.getWidth() };
		}
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = widthArgs[i] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);
		for (int j = 0; j < i; j++)
			cursorX += btnArgs[j].getWidth();
		cursor.setX(cursorX + btnArgs[i].getPaddingLeft());
	}

	/**
	 * The list order fixes the index mapping: tab n opens page n for n from 0 to 3, matching
	 * btnArgs and the txListener indexes.
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();
		Fragment secondFragment = new StatisticAttendPersonFragment(this,"AttendPerson1");
		Fragment thirdFragment = new StatisticAttendPersonFragment(this,"AttendPerson2");
		Fragment threeFragment = new StatisticAttendPersonFragment(this,"AttendPerson3");
		Fragment fourFragment = new StatisticAttendPersonFragment(this,"AttendPerson4");
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);
		fragmentList.add(fourFragment);
		
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter( getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onDestroy() {
		// The order_type flag is cleared before the activity is destroyed, whether or not a search
		// was confirmed.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override public void onPageScrollStateChanged(int arg0) {}

		/**
		 * Recolors the selected tab in plain red (0xffff0000), which differs from the #ff6666
		 * given to the first tab at start.
		 */
		@Override
		public void onPageSelected(int position) {
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(),view3.getWidth(),view4.getWidth() };
			}
			resetButtonColor();
			btnArgs[position].setTextColor(0xffff0000);
			cursorAnim(position);
		}
	}
}
