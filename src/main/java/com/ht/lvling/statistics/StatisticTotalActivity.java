/*
 * Lists report names in a plain ListView; tapping row n starts the screen at index n of SCREENS.
 * NAMES and SCREENS are therefore parallel arrays and need the same order and length. The back
 * button finishes the screen, and the activity registers itself with AppClose when it is created.
 */
package com.ht.lvling.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ht.lvling.R;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.usercenter.User_meterManage;

/**
 * 统计报表：每一行打开一个统计页面
 */
public class StatisticTotalActivity extends Activity {
	/**
	 * Matched to SCREENS by index. For example, position 10, "我的指令", opens
	 * StatisticArrangePersonActivity, and position 11, "今日店铺统计", opens User_meterManage.
	 */
	private static final String[] NAMES = { "销售统计", "客户统计", "订单统计", "商品统计", "访客统计", "陈列统计",
			"考勤统计", "日报统计", "指令统计", "我的考勤", "我的指令", "今日店铺统计" };
	private static final Class<?>[] SCREENS = { StatisticSaleNumActivity.class, StatisticClientActivity.class,
			StatisticOrderActivity.class, StatisticGoodsActivity.class, StatisticVisitorActivity.class,
			StatisticDisplayActivity.class, StatisticAttendActivity.class, StatisticDailyActivity.class,
			StatisticArrangeActivity.class, StatisticAttendPersonActivity.class,
			StatisticArrangePersonActivity.class, User_meterManage.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_total);
		AppClose.getInstance().addActivity(this);
		findViewById(R.id.total_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.total_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's position indexes SCREENS directly, so a name without a matching
				// entry there would throw ArrayIndexOutOfBoundsException.
				startActivity(new Intent(StatisticTotalActivity.this, SCREENS[position]));
			}
		});
	}
}
