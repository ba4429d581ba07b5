/*
 * Serves the fragments of the caller's list as pages in list order, with the page count equal to
 * the list size. The list is kept by reference, not copied, so instantiateItem's writes reach the
 * caller's list too.
 */
package com.ht.lvling.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页卡适配器：按列表顺序显示各个 Fragment
 */
public class ClassificationGoodsCartViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public ClassificationGoodsCartViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	/** 重建后页卡用系统恢复的 Fragment：放回列表，列表里的就是显示的 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// After the framework restores its own fragment instances, this swaps them into the list,
		// so the list refers to the fragments actually shown and not to fresh ones built by the
		// caller.
		list.set(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
