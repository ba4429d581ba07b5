/*
 * Sends a comment and a star rating for the instruction whose id comes in the ID extra: submit
 * builds a JSON form and hands it to postForm, whose success callback refreshes the detail screen
 * through its static instance before postForm closes this screen.
 */
package com.ht.lvling.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论指令：内容和评分，提交后刷新指令详情。
 */
public class OrderDetailEditorActivity extends BaseActivity {
	private EditText content;
	private RatingBar rating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail_editor);
		AppClose.getInstance().addActivity(this);
		content = (EditText) findViewById(R.id.editor_content);
		rating = (RatingBar) findViewById(R.id.editor_rating);
		findViewById(R.id.editor_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.editor_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String url = AddressData.URLhead + "?c=Instruction&a=add_comment";
		JSONObject jo = new JSONObject();
		try {
			// The id comes from the ID extra of the launching intent.
			jo.put("id", getIntent().getStringExtra("ID"));
			// The user id comes from the User preferences that BaseActivity loads, and is empty
			// when none is stored.
			jo.put("user_id", sp.getString("user_id", ""));
			jo.put("commentaries", content.getText().toString());
			// The rating is truncated to a whole number, so 3.5 stars is sent as "3".
			jo.put("fractions", String.valueOf((int) rating.getRating()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postForm(url, jo, "zlComment", new Runnable() {
			@Override
			public void run() {
				// Runs only when errcode is "0", and before postForm finishes this screen.
				OrderDetailActivity.instance.setChangeData();
			}
		});
	}
}
