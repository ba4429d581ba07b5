/*
 * Shows a rules page. It loads a fixed HTML file under AddressData.URLheads into a WebView set to
 * wide viewport, overview mode and single-column layout, and finishes when the back button is
 * pressed.
 */
package com.ht.lvling.page.collarTask;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.BaseActivity;

//查看规则的显示页面
public class CollarTaskCenterWordActivity extends BaseActivity {
	private LinearLayout rookieLayout; // 主视图
	private ImageButton backbtn; // back
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏掉标题
		setContentView(R.layout.rookie);

		rookieLayout = (LinearLayout) findViewById(R.id.rookieLayout);
		web = (WebView) findViewById(R.id.rookieWeb); //显示控件
		backbtn = (ImageButton) findViewById(R.id.rookie_backbtn);

		backbtn.setOnClickListener(new View.OnClickListener() //返回按钮
		{
			@Override
			public void onClick(View v) {
				CollarTaskCenterWordActivity.this.finish();
			}
		});

		// The page name is fixed; only the base address comes from AddressData.
		String url = AddressData.URLheads + "collartaskword.html"; //请求网址参数存入url中
		web.loadUrl(url);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared so it no longer references this activity.
		backbtn.setOnClickListener(null);

		// Detached from rookieLayout before destroy() so the layout no longer holds the destroyed
		// view.
		rookieLayout.removeView(web);
		web.destroy();
		backbtn = null;
		super.onDestroy();
	}

}
