/*
 * Shows one of two customer lists in the same ListView, chosen by tab. customer_list gives name,
 * amount and last purchase time, and new_customer gives name, add time and address. Both tabs
 * share one listener that recolors the tabs and calls customerData with the action name.
 * customerData builds the URL, parses data into the matching bean type and installs a fresh
 * adapter of the matching kind. The first tab's list loads in onCreate.
 */
package com.ht.lvling.page.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Adapter.Distribution_Customer_2_1Adapter;
import com.ht.lvling.page.Adapter.Distribution_Customer_2_2Adapter;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.Distribution_Customer_2_1bean;
import com.ht.lvling.page.Bean.Distribution_Customer_2_2bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理：我的客户（消费金额、最近购买）和新增客户（地址）
 */
public class Distribution_NewCustomer extends BaseActivity {
	private ListView customerList;
	private TextView tab1, tab2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distribution_newcustomer);
		customerList = (ListView) findViewById(R.id.customer_list);
		tab1 = (TextView) findViewById(R.id.customer_tab1);
		tab2 = (TextView) findViewById(R.id.customer_tab2);
		findViewById(R.id.customer_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// v == tab1 picks both the highlight and the action, and any other view counts as the
		// second tab.
		OnClickListener tab = new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setTextColor(Color.parseColor(v == tab1 ? "#18b4e7" : "#666666"));
				tab2.setTextColor(Color.parseColor(v == tab2 ? "#18b4e7" : "#666666"));
				customerData(v == tab1 ? "customer_list" : "new_customer");
			}
		};
		tab1.setOnClickListener(tab);
		tab2.setOnClickListener(tab);
		customerData("customer_list");
	}

	/**
	 * a is both the server action in the URL and the switch that picks which bean and adapter to
	 * use. It is final so the callback can read it.
	 */
	private void customerData(final String a) {
		// For example, the second tab requests action new_customer for the uid read from sp.
		String url = AddressData.URLhead + "index.php?c=user&a=" + a + "&uid=" + sp.getString("user_id", "");
		loadJson(url, "customerList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				List<Distribution_Customer_2_1bean> list1 = new ArrayList<Distribution_Customer_2_1bean>();
				List<Distribution_Customer_2_2bean> list2 = new ArrayList<Distribution_Customer_2_2bean>();
				try {
					// Treating a JSON null or the text null as an empty array lets the step below
					// install an empty adapter, which clears rows left over from the other tab.
					JSONArray ja = response.getString("data").equals("null") ? new JSONArray()
							: response.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (a.equals("customer_list")) {
							Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
							bean.user_name = jo.getString("user_name");
							bean.user_amount = jo.getString("user_amount");
							bean.user_buytime = jo.getString("user_buytime");
							list1.add(bean);
						} else {
							Distribution_Customer_2_2bean bean = new Distribution_Customer_2_2bean();
							bean.user_name = jo.getString("user_name");
							bean.user_addtime = jo.getString("user_addtime");
							bean.address = jo.getString("address");
							list2.add(bean);
						}
					}
				} catch (JSONException e) {
					// Rows parsed before the failing entry are still shown.
					e.printStackTrace();
				}
				// 两种列表布局不同，每次换新的适配器
				if (a.equals("customer_list")) {
					customerList.setAdapter(new Distribution_Customer_2_1Adapter(Distribution_NewCustomer.this, list1, 0));
				} else {
					customerList.setAdapter(new Distribution_Customer_2_2Adapter(Distribution_NewCustomer.this, list2));
				}
			}
		});
	}
}
