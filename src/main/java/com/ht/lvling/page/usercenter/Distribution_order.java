/*
 * Hosts a Distribution_order_2_3 fragment in dorder_frame and two tabs. Each tab recolors both
 * tabs and passes type 1 for all orders or 2 for unpaid orders to that fragment through its static
 * Instance.
 */
package com.ht.lvling.page.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ht.lvling.R;

/**
 * 订单查看：分销订单（Distribution_order_2_3），可切换全部订单 / 未付款订单
 */
public class Distribution_order extends FragmentActivity {
	private TextView orderAll, orderUnpaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distribution_order);
		orderAll = (TextView) findViewById(R.id.dorder_all);
		orderUnpaid = (TextView) findViewById(R.id.dorder_unpaid);
		// Added once here with this activity. The tabs never replace it; they only ask it to
		// change its URL.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.dorder_frame, new Distribution_order_2_3(this)).commit();
		findViewById(R.id.dorder_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		OnClickListener change = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = v == orderAll ? 1 : 2;
				orderAll.setTextColor(Color.parseColor(type == 1 ? "#18b4e7" : "#666666"));
				orderUnpaid.setTextColor(Color.parseColor(type == 2 ? "#18b4e7" : "#666666"));
				// Instance must be non-null by the time a tab is tapped.
				Distribution_order_2_3.Instance.changeUrl3(type);
			}
		};
		orderAll.setOnClickListener(change);
		orderUnpaid.setOnClickListener(change);
	}
}
