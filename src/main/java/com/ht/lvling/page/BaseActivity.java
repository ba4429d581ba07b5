package com.ht.lvling.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ht.lvling.R;

/**
 * 页面基类：用户信息 sp（"User"），以及加载框 show()/dismiss()。
 */
public class BaseActivity extends Activity {
	protected SharedPreferences sp;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("User", MODE_PRIVATE);
	}

	protected void dialog() {
		loading = new Dialog(this, R.style.MyLoading);
		loading.setContentView(R.layout.loading);
		loading.setCancelable(false);
	}

	public void show() {
		if (loading == null) {
			dialog();
		}
		if (!isFinishing()) {
			loading.show();
		}
	}

	public void dismiss() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
