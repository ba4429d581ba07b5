/*
 * Displays the uc_warranty layout, with no data loading, listeners or other logic of its own.
 */
package com.ht.lvling.page.usercenter;

import android.os.Bundle;

import com.ht.lvling.R;
import com.ht.lvling.page.BaseActivity;

public class WarrantyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_warranty);
	}
}
