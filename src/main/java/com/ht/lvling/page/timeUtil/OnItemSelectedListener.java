/*
 * LoopView calls this with the new index once a drag settles on a different item.
 */
package com.ht.lvling.page.timeUtil;

/**
 * 滚轮选中某一项的监听
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
