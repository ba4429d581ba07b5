/*
 * Shows a list of daily reports from the server, with two tabs that send type 1 or type 3, and
 * opens DailyManageEdit to write one. onClick sets the shared type field and calls jsonData.
 * onResume also calls jsonData, so the list is fetched again on every return to the page. jsonData
 * colors the tabs, sends a Volley GET, parses the data array into DailyManageBean objects and
 * passes them, with the type, to the single adapter built in onCreate.
 */
package com.ht.lvling.page.patrolShopManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.DailyManageAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.DailyManageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作日报：我的日报（适配器 type 1）/ 下属日报（type 3，同一行布局）。写日报进入 DailyManageEdit。
 */
public class DailyManage extends BaseActivity implements OnClickListener {
	private TextView tab1, tab2;
	private DailyManageAdapter adapter;
	/**
	 * Tab type sent to the server and to the adapter: 1 for the first tab, 3 for the second. It
	 * starts at 1 to match the adapter built in onCreate.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dailymanage);
		AppClose.getInstance().addActivity(this);
		tab1 = (TextView) findViewById(R.id.dailymanage_tab1);
		tab2 = (TextView) findViewById(R.id.dailymanage_tab2);
		// Created once with an empty list and type 1. Later loads refill it through onChage
		// instead of replacing the adapter.
		adapter = new DailyManageAdapter(this, new ArrayList<DailyManageBean>(), 1);
		((ListView) findViewById(R.id.dailymanage_list)).setAdapter(adapter);
		findViewById(R.id.dailymanage_back).setOnClickListener(this);
		findViewById(R.id.dailymanage_add).setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
	}

	// 每次回到本页都重新加载（如写完日报）
	@Override
	protected void onResume() {
		super.onResume();
		jsonData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dailymanage_back:
			finish();
			break;
		case R.id.dailymanage_add:// 写日报
			startActivity(new Intent(this, DailyManageEdit.class));
			break;
		case R.id.dailymanage_tab1:
			type = 1;
			jsonData();
			break;
		case R.id.dailymanage_tab2:
			type = 3;
			jsonData();
			break;
		}
	}

	private void jsonData() {
		// Copied into a final local so the callback gives the adapter the type this request was
		// made for, even if the other tab is tapped before the reply arrives.
		final int t = type;
		tab1.setTextColor(Color.parseColor(t == 1 ? "#18b4e7" : "#666666"));
		tab2.setTextColor(Color.parseColor(t == 3 ? "#18b4e7" : "#666666"));
		// For example, on the second tab the URL ends with &type=3, after the user_id read from sp
		// with an empty default.
		String url = AddressData.URLhead + "?c=att&a=daily_list&user_id=" + sp.getString("user_id", "") + "&type=" + t;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							List<DailyManageBean> list = new ArrayList<DailyManageBean>();
							// A JSON null or the text null under data shows a toast, and the empty
							// list is then passed on, which empties the rows.
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									DailyManageBean bean = new DailyManageBean();
									bean.time_md = jo.getString("time_md");
									bean.week = jo.getString("week");
									bean.add_time = jo.getString("add_time");
									bean.scoring = jo.getString("scoring");
									bean.user_name = jo.getString("user_name");
									list.add(bean);
								}
							} else {
								Toast.makeText(DailyManage.this, "抱歉，暂无！", Toast.LENGTH_SHORT).show();
							}
							adapter.onChage(list, t);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(DailyManage.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets requests from this page be found on the shared queue, for example to cancel
		// them by tag.
		request.setTag("dailyList");
		Myapplication.getHttpQueues().add(request);
	}
}
