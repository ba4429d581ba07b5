/*
 * Puts the page in a static field from onCreate until onDestroy, so other code can reach it to
 * call changeData while the page lives.
 */
package com.ht.lvling.shop;

import android.app.Activity;
import android.os.Bundle;

/**
 * 仅供跳转的页面（商铺订单）：只显示页面标题。
 */
public class ShopOrder2 extends Activity {
	public static ShopOrder2 instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	// 登录状态改变时刷新；本页尚无内容可刷新
	public void changeData() {
	}
}
