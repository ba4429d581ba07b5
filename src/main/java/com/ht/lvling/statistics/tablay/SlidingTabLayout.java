/*
 * Draws a horizontal strip of equal-width titles tied to a ViewPager. setViewPager installs a
 * FragmentPagerAdapter over the given fragments, creates one tappable TextView per title that
 * jumps to its page, and listens for page changes. select() recolours the titles and stores the
 * index that onDraw uses to paint a red bar under the chosen title. Titles and fragments are
 * matched by index, so both need the same length.
 */
package com.ht.lvling.statistics.tablay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 页签条：一行标题，选中的标题变红并在下面画红线；点标题切换页卡，滑动页卡时跟着切换。
 */
public class SlidingTabLayout extends LinearLayout {
	private final Paint paint = new Paint();
	/**
	 * Index of the highlighted title, read by onDraw; it is 0 until select runs.
	 */
	private int selected;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw by default; without this the underline would never be
		// painted.
		setWillNotDraw(false);
		paint.setColor(Color.RED);
	}

	public void setViewPager(final ViewPager vp, final String[] titles, FragmentActivity fa,
			final ArrayList<Fragment> fragments) {
		vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		// Removes the titles from an earlier call so they are not added twice.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vp.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 shares the width equally; with four titles, each gets a
			// quarter.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// No page-change event fires for the page already shown, so it is highlighted here
		// directly.
		select(vp.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? Color.RED : Color.BLACK);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		View tab = getChildAt(selected);
		if (tab != null) {
			// The bar spans the chosen title from its left to its right edge and is 3 dp tall at
			// the bottom; at density 2 that is 6 px. If no child exists at selected, nothing is
			// drawn.
			canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density,
					tab.getRight(), getHeight(), paint);
		}
	}
}
