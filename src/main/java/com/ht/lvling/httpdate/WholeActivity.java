/*
 * Gives subclasses a loading dialog: each onCreate replaces one static dialog, so the static show
 * and dismiss act on the dialog of the most recently created screen.
 */
package com.ht.lvling.httpdate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.ht.lvling.R;

/**
 * 带全局加载框的页面基类：show()/dismiss() 控制当前页面的加载框。
 */
public class WholeActivity extends Activity {
	private static Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 作为标签页的子页面时，对话框须挂在父页面上
		dialog = new Dialog(getParent() != null ? getParent() : this, R.style.MyLoading);
		dialog.setContentView(R.layout.loading);
		dialog.setCancelable(false);
	}

	/**
	 * Both methods do nothing when no screen has created the dialog yet or when it is already in
	 * the wanted state.
	 */
	public static void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
