/*
 * Opens a screen that only shows the uc_introduction layout, with behaviour inherited from
 * BaseActivity.
 */
package com.ht.lvling.page.usercenter;

import android.os.Bundle;

import com.ht.lvling.R;
import com.ht.lvling.page.BaseActivity;

public class IntroductionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uc_introduction);
	}
}
