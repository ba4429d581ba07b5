/*
 * Holds app-wide state: a Volley queue created once when the application starts and read through
 * the static getter, plus references to the main tab widgets that one screen registers with
 * setMainTab and other screens fetch through the getters.
 */
package com.ht.lvling.httpdate;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局：Volley 请求队列，以及主标签页的各部件（由主标签页登记）。
 */
public class Myapplication extends Application {
	private static RequestQueue queues;
	private TabHost onlyTabHost;
	private RadioButton rb1, rb4;
	private View tabmsg;
	private TextView tabShopOrderNum;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built from the application context, so the queue outlives any single screen.
		queues = Volley.newRequestQueue(getApplicationContext());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	/**
	 * Stores references only; each getter returns null until this has been called.
	 */
	public void setMainTab(TabHost tabHost, RadioButton rb1, RadioButton rb4, View tabmsg,
			TextView tabShopOrderNum) {
		this.onlyTabHost = tabHost;
		this.rb1 = rb1;
		this.rb4 = rb4;
		this.tabmsg = tabmsg;
		this.tabShopOrderNum = tabShopOrderNum;
	}

	public TabHost getOnlyTabHost() {
		return onlyTabHost;
	}

	public RadioButton getRb1() {
		return rb1;
	}

	public RadioButton getRb4() {
		return rb4;
	}

	public View getTabmsg() {
		return tabmsg;
	}

	public TextView getTabShopOrderNum() {
		return tabShopOrderNum;
	}
}
