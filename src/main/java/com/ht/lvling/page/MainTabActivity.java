/*
 * Hosts two tab screens, home and user center, each as an embedded activity, and maps the bottom
 * radio group onto them. The tab host, two radio buttons and two more views are handed to
 * Myapplication.setMainTab.
 */
package com.ht.lvling.page;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.Myapplication;

/**
 * 主界面：底部单选按钮切换标签页（首页、我的），并把标签页部件交给 Myapplication。
 */
public class MainTabActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		tabHost = getTabHost();
		// Tab order matters: index 0 is home and index 1 is the user center, matching the
		// setCurrentTab mapping below.
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页")
				.setContent(new Intent(this, HomePageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("user").setIndicator("我的")
				.setContent(new Intent(this, UserCenterActivity.class)));

		RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
		RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
		View tabmsg = findViewById(R.id.tabmsg);
		TextView tabShopOrderNum = (TextView) findViewById(R.id.tabShopOrderNum);
		((Myapplication) getApplication()).setMainTab(tabHost, rb1, rb4, tabmsg, tabShopOrderNum);

		((RadioGroup) findViewById(R.id.main_radio))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only rb4 selects the user tab; any other checked id, such as rb1,
						// selects home.
						tabHost.setCurrentTab(checkedId == R.id.rb4 ? 1 : 0);
					}
				});
	}
}
