/*
 * Hosts three statistic fragments in a ViewPager under three tab labels, with a red cursor bar
 * that follows the selected tab. Tapping a label goes through txListener, which sets the page and
 * moves the cursor; swiping reaches onPageSelected, which also recolors the labels before moving
 * the cursor. A date bar, shown or hidden by the search icon, holds two date labels that a wheel
 * picker in a popup fills in. Its confirm button writes order_type "1" to the "User" preferences,
 * and onDestroy removes that key again.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import android.widget.Toast;

import com.ht.lvling.R;
import com.ht.lvling.page.ClassificationGoodsCartViewPagerAdapter;
import com.ht.lvling.page.timeUtil.DataWheelView;

import java.util.ArrayList;

public class StatisticArrangePersonActivity extends FragmentActivity {
	private ImageButton ib;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	private ImageView cursor;
	private TextView view1, view2, view3;
	private View view;
	private TextView[] btnArgs;
	/**
	 * Filled on the first cursorAnim or page change, after layout, because label widths are 0
	 * before the views are measured.
	 */
	private int[] widthArgs;
	/**
	 * Running x offset for the cursor, rebuilt from 0 in each cursorAnim call.
	 */
	float cursorX = 0;
	// 显示popupWindow界面
	private PopupWindow popupWindow;
	// 选择器的布局
	private LinearLayout leaveTypeLayoutShow;
	// 时间改变
	private TextView timechoice_tv, timechoice_sure,timechoice_tv2;
	private LinearLayout timechoice_linear;
	/**
	 * The flag is static, so it is set back to 0 in onCreate, where the layout shows the date bar;
	 * the first tap hides the date bar and sets it to 1.
	 */
	public static int SHOUYE = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	// 滚轮选择时间
	private DataWheelView loopViewData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_arrange);
		SHOUYE = 0;
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		// Toggles the date bar and SHOUYE together, so SHOUYE 0 means the bar is shown and 1 means
		// it is hidden.
		timechoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SHOUYE == 1) {
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE = 0;
				} else {
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE = 1;
				}
			}
		});
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 2 and 3 tell showWindow which label receives the picked date.
		timechoice_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 2);
			}
		});
		timechoice_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
		timechoice_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticArrangePersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				// edit is assigned further down in onCreate, but clicks arrive only after onCreate
				// returns, so it is set by then.
				edit.putString("order_type", "1");
				edit.commit();
			}
		});
		sp=getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		InitTextView();

	}

	/**
	 * num 1 shows the type layout; any other value shows the date wheel, and pickType keeps num
	 * for the callbacks. The popup opens at the tapped view's on-screen top-left corner.
	 */
	private void showWindow(View parent, final int num) {
		final int pickType = num;
		view = LayoutInflater.from(StatisticArrangePersonActivity.this).inflate(
				R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout) view
				.findViewById(R.id.show_leaveTypeLayout);

		if (num == 1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();

		} else {
			loopViewData = (DataWheelView) view
					.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		@SuppressWarnings("unused")
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		// OK writes the date into the label chosen by pickType, shows the date bar again and
		// closes the popup; cancel only closes it.
		loopViewData
				.setListenerOKClick(new DataWheelView.OnListenerOKClick() {

					@Override
					public void selectData(String dataString) {
						timechoice_linear.setVisibility(View.VISIBLE);
						if (pickType == 2) {
							timechoice_tv.setText(dataString);
						}
						if (pickType == 3) {
							timechoice_tv2.setText(dataString);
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

	/*
	 * 点击切换部分
	 */
	public void InitTextView() {
		view1 = (TextView) findViewById(R.id.orderTV1);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);

		// The array order matches the page indexes 0–2 used by txListener and onPageSelected.
		btnArgs = new TextView[] { view1, view2, view3 };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		InitViewPager();
		// 调用一次，重置按钮颜色
		resetButtonColor();
		// 开始切换是第一页，所以字体和背景就直接设为第一个页面的颜色。
		view1.setTextColor(Color.parseColor("#ff6666"));
		// Posted so it runs after layout, when getWidth is real: for a width of 120 and left
		// padding of 10, the cursor is 100 wide at x 10, under the first label.
		view1.post(new Runnable() {
			public void run() {
				// 这里其实就是把位图的初始位置调用一次，使其位置不至于不显示
				LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
				lp.width = view1.getWidth() - view1.getPaddingLeft() * 2;
				cursor.setLayoutParams(lp);
				cursor.setX(view1.getPaddingLeft());
				// 滑动条在第一个位置
			}
		});

		// 点击事件，就直接向右滑动了，然后再点击滑动条返回
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
	}

	// 重置字体和背景的颜色
	public void resetButtonColor() {
		// 此处其实就是直接把按钮的背景色改为白色，字体颜色改为黑色
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view1.setBackgroundColor(Color.parseColor("#FFFFFF"));

		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
		view1.setTextColor(Color.BLACK);
	}

	// 实现滑动条的滑动
	public void cursorAnim(int curItem) {
		if (widthArgs == null) {
			widthArgs = new int[] { view1.getWidth(), view2.getWidth(),
					view3.getWidth() };
		}
		// 重置滑动条的初始x坐标，使滑动条在动画开始的时候，在最初的位置
		cursorX = 0;

		// 按钮被点击时，把展示部分改为合适自身的宽度
		LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
		// The width uses the first label's left padding for every tab, so the cursor is narrowed
		// by the same amount on each tab.
		lp.width = widthArgs[curItem] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(lp);

		// 这里遍历控件的置顶和内边距间隔换算成滑动条实际的位置坐标
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<Fragment>();

		// The type string passed with each fragment tells them apart, and adding them in this
		// order makes them pages 0, 1 and 2.
		Fragment secondFragment = new StatisticArrangePersonFragment(StatisticArrangePersonActivity.this,"ArrangePerson1");
		Fragment thirdFragment = new StatisticArrangePersonFragment(StatisticArrangePersonActivity.this,"ArrangePerson2");
		Fragment threeFragment = new StatisticArrangePersonFragment(StatisticArrangePersonActivity.this,"ArrangePerson3");

		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(threeFragment);

		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 实现按钮的监听，就是具体的滑动部分

	public class txListener implements OnClickListener {
		private int index = 0;

		public txListener(int poindex) {
			index = poindex;
		}

		// 点击时，ViewPager设置好参数
		public void onClick(View v) {
			// The cursor is moved here as well because the page change listener fires only when
			// the page actually changes.
			mPager.setCurrentItem(index);
			// 另外一个实现滑动条位置改变的方法
			cursorAnim(index);
		}
	};

	@Override
	protected void onDestroy() {
		// order_type is removed so the value written by the confirm button does not last beyond
		// this activity.
		edit.remove("order_type");
		edit.commit();
		super.onDestroy();
	}

	// 页面切换的监听
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Captured here too, because a swipe can come before any tap has filled the widths.
			if (widthArgs == null) {
				widthArgs = new int[] { view1.getWidth(), view2.getWidth(),
						view3.getWidth() };
			}
			// Resetting first leaves only the selected label red.
			resetButtonColor();
			// 点击完以后，被点击到的按钮改变字体的颜色
			btnArgs[position].setTextColor(Color.RED);
			cursorAnim(position);
		}
	}
}
