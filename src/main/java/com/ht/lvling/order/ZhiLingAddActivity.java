/*
 * Builds a new instruction: choose clears the matching people list and opens the picker, and the
 * picker fills the public lists and calls setDoPeople through the static instance. submit joins
 * the chosen user ids with commas and posts the form with postForm, which closes the screen on
 * success.
 */
package com.ht.lvling.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.choiceList.ExecutePersion;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增指令：内容、截止日期，执行人和抄送人在 ExecutePersion 里选（source "do" / "send"），
 * 选好后由 setDoPeople 显示出来。
 */
public class ZhiLingAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate; the picker screen reaches the lists and setDoPeople through this reference.
	 */
	public static ZhiLingAddActivity instance = null;
	// 每项 {"name", "user_id"}
	public List<Map<String, String>> dopeopleList = new ArrayList<Map<String, String>>();
	/**
	 * Copy recipients, held in the same name and user_id map form as the executors.
	 */
	public List<Map<String, String>> sendpeopleList = new ArrayList<Map<String, String>>();
	private EditText content, time;
	private TextView doPeople, sendPeople;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhiling_add);
		AppClose.getInstance().addActivity(this);
		instance = this;
		content = (EditText) findViewById(R.id.zhiling_content);
		time = (EditText) findViewById(R.id.zhiling_time);
		doPeople = (TextView) findViewById(R.id.zhiling_do);
		sendPeople = (TextView) findViewById(R.id.zhiling_send);
		findViewById(R.id.zhiling_back).setOnClickListener(this);
		findViewById(R.id.zhiling_submit).setOnClickListener(this);
		doPeople.setOnClickListener(this);
		sendPeople.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhiling_back:
			finish();
			break;
		case R.id.zhiling_do:// 执行人
			choose("do");
			break;
		case R.id.zhiling_send:// 抄送人
			choose("send");
			break;
		case R.id.zhiling_submit:
			submit();
			break;
		}
	}

	// 重新选择：清空原来选的人
	private void choose(String source) {
		(source.equals("do") ? dopeopleList : sendpeopleList).clear();
		// Run right after clearing, so the label is blank while the picker is open.
		setDoPeople(source);
		startActivity(new Intent(this, ExecutePersion.class).putExtra("source", source));
	}

	/**
	 * Any value other than "do" refreshes the copy recipients label.
	 */
	public void setDoPeople(String which) {
		if (which.equals("do")) {
			doPeople.setText(join(dopeopleList, "name"));
		} else {
			sendPeople.setText(join(sendpeopleList, "name"));
		}
	}

	// 选中人员的某一项，逗号分隔（日报的阅读人也用它）
	public static String join(List<Map<String, String>> people, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> map : people) {
			// No comma goes before the first value, so names A and B give "A,B" and an empty list
			// gives "".
			sb.append(sb.length() == 0 ? "" : ",").append(map.get(key));
		}
		return sb.toString();
	}

	private void submit() {
		String url = AddressData.URLhead + "?c=Instruction&a=add_instruction";
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", sp.getString("user_id", ""));
			jo.put("instruction_con", content.getText().toString());
			jo.put("by_the_time", time.getText().toString());
			// Executors go out as comma-joined user ids, for example "12,15".
			jo.put("executor_ids", join(dopeopleList, "user_id"));
			jo.put("copied_to", join(sendpeopleList, "user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No success callback is needed; postForm closes this screen when errcode is "0".
		postForm(url, jo, "zhilingAdd", null);
	}
}
