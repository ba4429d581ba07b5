package com.ht.lvling.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.ImageLoaderImg;

/**
 * 首页（标签页 0）。
 */
public class HomePageActivity extends Activity {
	public static HomePageActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		instance = this;
	}

	// 登录状态改变：按当前用户刷新，并同步个人中心
	public void onChange() {
		if (UserCenterActivity.Instances != null) {
			UserCenterActivity.Instances.userCenterChange();
		}
	}

	// 下载图片（在后台线程调用）
	public Bitmap returnBitMap(String url) {
		return ImageLoaderImg.download(url);
	}
}
