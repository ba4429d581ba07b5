/*
 * Collects report text and a set of recipients and posts them to the add_daily action. Recipients
 * are held in the public peopleList, and each map carries name and user_id. Tapping the recipient
 * field empties that list and opens ExecutePersion with source newDaily, and setPeople shows the
 * names. The public static instance points at the most recently created page, so these members can
 * be reached from other classes.
 */
package com.ht.lvling.page.patrolShopManage;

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
import com.ht.lvling.order.ZhiLingAddActivity;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写日报：内容和接收人，接收人在 ExecutePersion 里选（source "newDaily"），选好后由 setPeople 显示出来。
 */
public class DailyManageEdit extends BaseActivity implements OnClickListener {
	public static DailyManageEdit instance = null;
	// 每项 {"name", "user_id"}
	public List<Map<String, String>> peopleList = new ArrayList<Map<String, String>>();
	private EditText content;
	private TextView people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daily_edit);
		AppClose.getInstance().addActivity(this);
		instance = this;
		content = (EditText) findViewById(R.id.dailyedit_content);
		people = (TextView) findViewById(R.id.dailyedit_people);
		findViewById(R.id.dailyedit_back).setOnClickListener(this);
		findViewById(R.id.dailyedit_submit).setOnClickListener(this);
		people.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dailyedit_back:
			finish();
			break;
		case R.id.dailyedit_people:// 接收人：重新选择
			// Cleared before the picker opens, so each pick starts from nothing, and the following
			// setPeople blanks the field at once.
			peopleList.clear();
			setPeople("newDaily");
			startActivity(new Intent(this, ExecutePersion.class).putExtra("source", "newDaily"));
			break;
		case R.id.dailyedit_submit:
			submit();
			break;
		}
	}

	public void setPeople(String source) {
		people.setText(ZhiLingAddActivity.join(peopleList, "name"));
	}

	/**
	 * Sends user_id, the text as typed, and readers (the user_id values joined by
	 * ZhiLingAddActivity.join) as one JSON object through postForm with the tag dailyAdd. Nothing
	 * here checks for empty text or an empty peopleList before posting.
	 */
	private void submit() {
		String url = AddressData.URLhead + "?c=att&a=add_daily";
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", sp.getString("user_id", ""));
			jo.put("content", content.getText().toString());
			jo.put("readers", ZhiLingAddActivity.join(peopleList, "user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postForm(url, jo, "dailyAdd", null);
	}
}
