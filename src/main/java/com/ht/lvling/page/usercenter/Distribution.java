/*
 * Shows the distribution explanation page, with links to register, to log in and to read the
 * distribution agreement. When the launching Intent carries "distitle" equal to "db", the page is
 * retitled as the promotion explanation, and the open button and the isnone block are hidden.
 * Register and login replace this screen, while the agreement opens on top of it.
 */
package com.ht.lvling.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.LoginActivity;
import com.ht.lvling.page.RegisteredActivity;

/**
 * 分销管理说明
 */
public class Distribution extends BaseActivity 
{
	private TextView tv1, tv2, distribution_tt;
	private Button distribution_bu;
	private LinearLayout isnone;
	private ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distribution);
		// init must come first because it binds the views the listeners below are attached to.
		init();
		// 立即开启分销按钮
		distribution_bu.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(Distribution.this, RegisteredActivity.class);
				startActivity(intent);
				// finish() removes this page, so pressing back from registration does not return
				// here.
				finish();
			}
		});

		// 已有账号\直接登录\立即注册
		tv1.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(Distribution.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 《分销协议》
		tv2.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(Distribution.this, UserProtocolActivity.class);
				// There is no finish() here, so back from the agreement returns to this page.
				startActivity(intent);
			}
		});
	}

	private void init() 
	{
		back = (ImageButton) findViewById(R.id.distribution_back);
		distribution_bu = (Button) findViewById(R.id.distribution_bu);
		tv1 = (TextView) findViewById(R.id.distribution_TV1);
		tv2 = (TextView) findViewById(R.id.distribution_TV2);
		distribution_tt = (TextView) findViewById(R.id.distribution_tt);
		isnone = (LinearLayout) findViewById(R.id.isnone);
		// Requires the "distitle" extra; if it is absent, equals is called on null and throws. Any
		// value other than "db" keeps the default title and layout.
		if (getIntent().getStringExtra("distitle").equals("db")) 
		{
			distribution_tt.setText("推广管理说明");
			distribution_bu.setVisibility(View.GONE);
			isnone.setVisibility(View.GONE);
		}
		back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
	}
}
