/*
 * Builds a date and time picker from five LoopView wheels (year, month, day, hour, minute)
 * inflated from a layout into this LinearLayout. The constructor runs initView, initData and
 * initEvent in that order, because the data and event steps use the wheel references that initView
 * looks up. Each wheel's selection listener writes one shared int field, and a year or month
 * change rebuilds the day list so it fits that month. The OK button reads the five fields and
 * hands two strings to whichever listeners are set: a loose date-time and a zero-padded
 * yyyy-MM-dd. The other button only forwards a cancel callback.
 */
package com.ht.lvling.page.timeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.lvling.R;

import java.util.ArrayList;

/**
 * 
 *         时间滚轮
 * 
 */

public class DataWheelView extends LinearLayout {

	private LoopView loopView_year, loopView_mooth, loopView_day, loopView_hour,
			loopView_minute;

	private TextView tv_selectToday, tv_selectOK, tv_data_title;

	/**
	 * Placeholders only; initData overwrites all five with the current time before any wheel is
	 * shown.
	 */
	private int year = 2010, mooth = 10, day = 10, hour = 10, minute = 10;

	/**
	 * Size of the day list the day wheel last received; it starts at 31 to match the 31 entries
	 * initDataList puts in list_day.
	 */
	private int oldDayCounts = 31;

	private String startTime = "2010-10-10"; // 选择后的时间

	public DataWheelView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
		initData();
		initEvent();
	}

	public DataWheelView(Context context) {
		this(context, null);
	}

	public DataWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		LayoutInflater.from(context).inflate(R.layout.layout_loop_data, this);
		loopView_year = (LoopView) findViewById(R.id.loopView_year);
		loopView_mooth = (LoopView) findViewById(R.id.loopView_mooth);
		loopView_day = (LoopView) findViewById(R.id.loopView_day);
		loopView_hour = (LoopView) findViewById(R.id.loopView_hour);
		loopView_minute = (LoopView) findViewById(R.id.loopView_minute);
		tv_selectOK = (TextView) findViewById(R.id.tv_selectOK);
		tv_data_title = (TextView) findViewById(R.id.tv_data_title);
		tv_selectToday = (TextView) findViewById(R.id.tv_selectToday);
	}

	/**
	 * 初始化滚轮的显示数据等
	 */
	private void initData() {
		// The list fields are declared further down, but field initializers run before the
		// constructor body, so they are already non-null here.
		initDataList();
		// 设置默认选择为当前时间
		year = getYear();
		mooth = getMooth();
		day = getDay();
		hour = getHours();
		minute = getMinutes();
		loopView_year.setItems(list_year);
		loopView_mooth.setItems(list_mooth);
		loopView_day.setItems(list_day);
		loopView_hour.setItems(list_hours);
		loopView_minute.setItems(list_minutes);
		// 设置原始位置
		for (int i = 0; i < list_year.size(); i++) {
			// Linear search because the year list starts at 2000 rather than 0; if the current
			// year is outside 2000–2030, setCurrentPosition is never called for this wheel.
			if (Integer.parseInt((list_year.get(i))) == getYear())
				loopView_year.setCurrentPosition(i);
		}
		// Month and day values start at 1, so the index is the value minus one, e.g. March gives
		// index 2.
		loopView_mooth.setCurrentPosition(getMooth() - 1);
		loopView_day.setCurrentPosition(getDay() - 1);
		for (int i = 0; i < list_hours.size(); i++) {
			if (Integer.parseInt((list_hours.get(i))) == getHours())
				loopView_hour.setCurrentPosition(i);
		}
		// The minute list starts at 0, so a minute value is also its index.
		loopView_minute.setCurrentPosition(getMinutes());
		// 当前月的天数
		setRightDayCount();
	}

	/**
	 * 初始化滚轮的事件
	 */
	private void initEvent() {
		loopView_year.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// Each listener turns the selected index back into a value by parsing the list
				// entry rather than by arithmetic.
				year = Integer.parseInt(list_year.get(index));
				// Changing the year or month can change the length of the month, so the day wheel
				// is recomputed; day, hour and minute changes do not affect other wheels.
				setRightDayCount();
			}
		});

		loopView_mooth.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				mooth = Integer.parseInt(list_mooth.get(index));
				setRightDayCount();
			}
		});
		loopView_day.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				day = Integer.parseInt(list_day.get(index));
			}
		});
		loopView_hour.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				hour = Integer.parseInt(list_hours.get(index));
			}
		});
		loopView_minute.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				minute = Integer.parseInt(list_minutes.get(index));
			}
		});

		tv_selectOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unpadded, e.g. 2024, month 3, day 5, 9:07 gives "2024-3-5 9:7".
				startTime = year + "-" + mooth + "-" + day + " " + hour + ":"
						+ minute;
				// Both callbacks are optional and each is called only when set, so a caller can
				// register just one.
				if (listenerOKClick != null)
					listenerOKClick.selectData(startTime);
				// 只要日期：补零的 yyyy-MM-dd
				if (listenerOK2Click != null)
					listenerOK2Click.select2Data(String.format("%04d-%02d-%02d", year, mooth, day));
			}
		});

		tv_selectToday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards straight to the cancel callback with no null check, so a caller must
				// register one before this button can be used.
				listenerCancleClick.selectDataCancle();
			}
		});
	}

	private ArrayList<String> list_year = new ArrayList<String>();
	private ArrayList<String> list_mooth = new ArrayList<String>();
	private ArrayList<String> list_day = new ArrayList<String>();
	private ArrayList<String> list_hours = new ArrayList<String>();
	private ArrayList<String> list_minutes = new ArrayList<String>();

	/**
	 * Clears the lists first, so calling this again does not append duplicates. Years run
	 * 2000–2030 (31 entries), months 1–12, days 1–31, hours 0–23 and minutes 0–59.
	 */
	private void initDataList() {
		list_year.clear();
		list_mooth.clear();
		list_day.clear();
		list_hours.clear();
		list_minutes.clear();
		for (int i = 2000; i < 2031; i++) {
			list_year.add("" + i);
		}
		for (int i = 1; i < 13; i++) {
			list_mooth.add("" + i);
		}
		for (int i = 1; i < 32; i++) {
			list_day.add("" + i);
		}
		for (int i = 0; i <= 23; i++) {
			list_hours.add("" + i);
		}
		for (int i = 0; i <= 59; i++) {
			list_minutes.add("" + i);
		}
	}

	/**
	 * 设置当前月有多少天
	 */
	private void setRightDayCount() {
		// Picks the length of the month from year and month: 29 or 28 for February depending on
		// leapYear, 30 for April, June, September and November, and 31 otherwise.
		int dayCounts = 31;
		// 闰年2月是29天
		if (leapYear(year) && mooth == 2) {
			dayCounts = 29;
		} else if (!leapYear(year) && mooth == 2) {
			dayCounts = 28;
		} else if (mooth == 2 || mooth == 4 || mooth == 6 || mooth == 9
				|| mooth == 11) {
			dayCounts = 30;
		} else {
			dayCounts = 31;
		}
		// list_day is rebuilt every time, but the wheel is only given the new list when the length
		// actually changed.
		list_day.clear();
		for (int i = 1; i <= dayCounts; i++) {
			list_day.add("" + i);
		}
		// 当前天数有改变，刷新滚轮
		// 1、重新设置天的集合，
		if (oldDayCounts != dayCounts) {
			loopView_day.setItems(list_day);
			// Clamps a day that no longer exists. In 2023, moving from January 31 to February
			// gives dayCounts 28, so the wheel moves to index 27 and day becomes 28.
			if (dayCounts < day) {
				loopView_day.setCurrentPosition(dayCounts - 1);
				day = dayCounts;
			}
			oldDayCounts = dayCounts;
		}
	}

	private boolean leapYear(int year) {
		// Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 only),
		// and 2024 is leap (divisible by 4).
		return year % 400 == 0 || (year % 100 != 0 && (year % 4 == 0));
	}

	private int getDay() {
		// Current-time field from TimeUtil for pattern "d"; initData subtracts one to get the day
		// wheel index.
		return TimeUtil.getTimeInt("d");
	}

	private int getMooth() {
		return TimeUtil.getTimeInt("M");
	}

	private int getYear() {
		return TimeUtil.getTimeInt("yyyy");
	}

	private int getMinutes() {
		return TimeUtil.getTimeInt("m");
	}

	private int getHours() {
		return TimeUtil.getTimeInt("H");
	}

	/**
	 * 设置标题的名称
	 */
	public void setTitleName(String titleName) {
		// Concatenating with "" turns a null title into the text "null" instead of passing null to
		// setText.
		tv_data_title.setText("" + titleName);
	}

	/**
	 * 设置标题的字体颜色
	 */
	public void setTitleColor(int color) {
		tv_data_title.setTextColor(color);
	}

	/**
	 * 设置标题的背景颜色
	 */
	public void setTitleBackground(int color) {
		tv_data_title.setBackgroundColor(color);
	}

	/**
	 * 设置年，月，日不循环
	 */
	public void setNotLoop() {
		// Hour and minute are left looping; only the three date wheels change.
		loopView_year.setNotLoop();
		loopView_mooth.setNotLoop();
		loopView_day.setNotLoop();
	}

	private OnListenerOKClick listenerOKClick; // 选择的监听

	private OnListenerCancleClick listenerCancleClick; // 取消的监听

	private OnListenerOK2Click listenerOK2Click; // 只选日期的监听

	/**
	 * 选择的监听器
	 * 
	 */
	public void setListenerOKClick(OnListenerOKClick listenerOKClick) {
		this.listenerOKClick = listenerOKClick;
	}

	/**
	 * 只选日期的监听器
	 */
	public void setListenerOK2Click(OnListenerOK2Click listenerOK2Click) {
		this.listenerOK2Click = listenerOK2Click;
	}

	/**
	 * 取消的监听器
	 * 
	 */
	public void setListenerCancleClick(
			OnListenerCancleClick listenerCancleClick) {
		this.listenerCancleClick = listenerCancleClick;
	}

	/**
	 * 监听器
	 * 
	 */
	public interface OnListenerOKClick {
		/**
		 * Receives the unpadded "year-month-day hour:minute" string built on OK.
		 */
		void selectData(String dateString);
	}

	/**
	 * 日期（yyyy-MM-dd）的监听
	 */
	public interface OnListenerOK2Click {
		/**
		 * Receives the zero-padded yyyy-MM-dd date built on OK.
		 */
		void select2Data(String dateString);
	}

	/**
	 * 取消的监听
	 * 
	 */
	public interface OnListenerCancleClick {
		void selectDataCancle();
	}

}
