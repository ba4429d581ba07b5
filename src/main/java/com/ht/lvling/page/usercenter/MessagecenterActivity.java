/*
 * Fetches the user's messages once in onCreate into a list of maps with msg_id, msg_content and
 * add_time, and shows content above time in a two-line SimpleAdapter. Tapping a row passes that
 * message's id and content to DeleteMsgActivity and closes this page.
 */
package com.ht.lvling.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：用户的消息，点击进入消息详情（可删除）
 */
public class MessagecenterActivity extends BaseActivity {
	private ListView msgList;
	/**
	 * Backs both the SimpleAdapter and the click handler, so a position always names the map shown
	 * in that row.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_messagecenter);
		msgList = (ListView) findViewById(R.id.msg_list);
		findViewById(R.id.msg_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msgList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessagecenterActivity.this, DeleteMsgActivity.class);
				intent.putExtra("msgId", list.get(position).get("msg_id"));
				intent.putExtra("rmsgC", list.get(position).get("msg_content"));
				startActivity(intent);
				// 删除后消息详情会重新打开消息中心
				finish();
			}
		});
		msgData();
	}

	private void msgData() {
		String url = AddressData.URLhead + "index.php?c=user&a=msg_list&uid=" + sp.getString("user_id", "");
		loadJson(url, "msgList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A JSON null or the text null under data skips parsing, and the empty list is
					// still shown.
					if (!response.getString("data").equals("null")) {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							// Each message becomes a map keyed by the names that the SimpleAdapter
							// and the click handler read.
							Map<String, String> map = new HashMap<String, String>();
							map.put("msg_id", ja.getJSONObject(i).getString("msg_id"));
							map.put("msg_content", ja.getJSONObject(i).getString("msg_content"));
							map.put("add_time", ja.getJSONObject(i).getString("add_time"));
							list.add(map);
						}
					}
				} catch (JSONException e) {
					// Messages read before a bad entry remain in the list and are shown.
					e.printStackTrace();
				}
				// msg_content goes to text1 and add_time goes to text2 of the built-in two-line
				// row.
				msgList.setAdapter(new SimpleAdapter(MessagecenterActivity.this, list,
						android.R.layout.simple_list_item_2, new String[] { "msg_content", "add_time" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}
