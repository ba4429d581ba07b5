/*
 * Sends the executor's result text for the instruction named by the ID extra: submit builds a JSON
 * form, and postForm's success callback refreshes the detail screen through its static instance
 * before postForm closes this screen.
 */
package com.ht.lvling.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交办理结果：执行人填写结果，提交后刷新指令详情。
 */
public class OrderDetailResultActivity extends BaseActivity {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail_result);
		AppClose.getInstance().addActivity(this);
		content = (EditText) findViewById(R.id.result_content);
		findViewById(R.id.result_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.result_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String url = AddressData.URLhead + "?c=Instruction&a=add_result";
		JSONObject jo = new JSONObject();
		try {
			// Identifies the instruction from the launching intent's ID extra.
			jo.put("id", getIntent().getStringExtra("ID"));
			jo.put("user_id", sp.getString("user_id", ""));
			// Sent as typed; empty text is not rejected here and is left to the server.
			jo.put("results", content.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postForm(url, jo, "zlResult", new Runnable() {
			@Override
			public void run() {
				// Runs only when errcode is "0", just before postForm finishes this screen.
				OrderDetailActivity.instance.setChangeData();
			}
		});
	}
}
