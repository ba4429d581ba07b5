/*
 * Shows one of two instruction lists: onResume and the tab clicks call jsonData, which colors the
 * tabs, requests the list for the current type and swaps the rows into the adapter. The item
 * listener reads the list field and current to open the detail screen for a row.
 */
package com.ht.lvling.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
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
import com.ht.lvling.page.Adapter.InstructAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.InstructBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作指令：我执行的 / 我发出的两个列表。点一行看指令详情，新增则发布指令。
 */
public class InstructActivity extends BaseActivity implements OnClickListener {
	private TextView tab1, tab2;
	private InstructAdapter adapter;
	/**
	 * Replaced, not mutated, on each load, so the click listener always reads the latest rows.
	 */
	private List<InstructBean> list = new ArrayList<InstructBean>();
	// "1" 我执行的，"2" 我发出的（也是详情页的 CURRENT）
	private String current = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruct);
		AppClose.getInstance().addActivity(this);
		tab1 = (TextView) findViewById(R.id.instruct_tab1);
		tab2 = (TextView) findViewById(R.id.instruct_tab2);
		ListView listView = (ListView) findViewById(R.id.instruct_list);
		// Starts in type 1, matching current, until the first response sets the type again.
		adapter = new InstructAdapter(this, list, 1, "");
		listView.setAdapter(adapter);
		findViewById(R.id.instruct_back).setOnClickListener(this);
		findViewById(R.id.instruct_add).setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(InstructActivity.this, OrderDetailActivity.class);
				// The detail screen receives the tab type along with the instruction id and the
				// executor record id.
				in.putExtra("CURRENT", current);
				in.putExtra("instruction_id", list.get(position).id);
				in.putExtra("instruction_user_id", list.get(position).instruction_user_id);
				startActivity(in);
			}
		});
	}

	// 每次回到本页都重新加载（如发布指令、办理之后）
	@Override
	protected void onResume() {
		super.onResume();
		// Also performs the first load, since onResume follows onCreate.
		jsonData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.instruct_back:
			finish();
			break;
		case R.id.instruct_add:// 新增指令
			startActivity(new Intent(this, ZhiLingAddActivity.class));
			break;
		case R.id.instruct_tab1:
			current = "1";
			jsonData();
			break;
		case R.id.instruct_tab2:
			current = "2";
			jsonData();
			break;
		}
	}

	/**
	 * Reloads the list for the tab in current; it is called from onResume and from both tab
	 * clicks.
	 */
	private void jsonData() {
		// Captured at request time, so the response is parsed with the tab it was sent for even if
		// the user switches tabs before it returns.
		final String type = current;
		// The active tab is highlighted in blue and the other tab is greyed.
		tab1.setTextColor(Color.parseColor(type.equals("1") ? "#18b4e7" : "#666666"));
		tab2.setTextColor(Color.parseColor(type.equals("2") ? "#18b4e7" : "#666666"));
		// For example, user_id 7 on the second tab asks for ...&user_id=7&type=2.
		String url = AddressData.URLhead + "?c=Instruction&a=instruction_list&user_id=" + sp.getString("user_id", "")
				+ "&type=" + type;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							List<InstructBean> rows = new ArrayList<InstructBean>();
							// A data value that reads as "null" means there are no rows; the empty
							// list is still applied, so old rows clear.
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									InstructBean bean = new InstructBean();
									bean.id = jo.getString("id");
									bean.instruction_user_id = jo.getString("instruction_user_id");
									bean.instruction_con = jo.getString("instruction_con");
									bean.status = jo.getString("status");
									bean.by_the_time = jo.getString("by_the_time");
									// 我执行的显示发起人，我发出的显示执行人
									bean.user_name = jo.getString(type.equals("1") ? "user_name" : "instruction_user_name");
									rows.add(bean);
								}
							} else {
								Toast.makeText(InstructActivity.this, "抱歉，暂无！", Toast.LENGTH_SHORT).show();
							}
							// Skipped when parsing throws, so the previously shown rows stay in
							// place.
							list = rows;
							// The tab type becomes the adapter's label mode: 1 shows the initiator
							// and 2 the executor.
							adapter.onChage(list, Integer.parseInt(type), "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(InstructActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// Tagged so queued list requests can be found by this name in the shared queue.
		request.setTag("instructList");
		Myapplication.getHttpQueues().add(request);
	}
}
