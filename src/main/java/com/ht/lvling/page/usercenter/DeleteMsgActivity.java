/*
 * Shows one message's text and deletes that message on request. init reads the user id from the
 * "User" preferences, and the message id and text from the launching intent. The button then sends
 * a GET to the delete endpoint carrying both ids. An errcode of "1" shows the server's message and
 * stays on this screen; any other code opens the message center and closes this screen.
 */
package com.ht.lvling.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMsgActivity extends BaseActivity {
	private ImageButton dmback;
	private TextView dmEdit;
	private Button dmbtn;
	SharedPreferences pref;
	String dmsgUrl = AddressData.URLhead
			+ "index.php?c=user&a=msg_del&uid=";
	String userId = "";
	/**
	 * Filled from the launching intent's msgId and rmsgC extras in init.
	 */
	String msgId = "";
	String rmsgC = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_deletemsg);
		init();
		dmbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DeleteMsg();
			}
		});
	}

	protected void DeleteMsg() {
		// Both ids go into the query string as uid and id; for example, uid 7 and msgId 12 give
		// ...msg_del&uid=7&id=12.
		JsonObjectRequest deleteMsg = new JsonObjectRequest(Method.GET, dmsgUrl
				+ userId + "&id=" + msgId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String errcode = result.getString("errcode");
							String errorMessage = result
									.getString("errorMessage");
							// Only "1" counts as failure; every other errcode takes the success
							// branch.
							if (errcode.equals("1")) {
								Toast.makeText(DeleteMsgActivity.this,
										errorMessage, Toast.LENGTH_LONG)
										.show();
							} else {
								Intent intent = new Intent();
								intent.setClass(DeleteMsgActivity.this,
										MessagecenterActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the Volley error's own text rather than a fixed message.
						Toast.makeText(DeleteMsgActivity.this,
								error.toString(), Toast.LENGTH_LONG).show();
					}
				});
		deleteMsg.setTag("deleteMsg");
		Myapplication.getHttpQueues().add(deleteMsg);
	}

	private void init() {
		dmback = (ImageButton) findViewById(R.id.dmback);
		dmEdit = (TextView) findViewById(R.id.dmEdit);
		dmbtn = (Button) findViewById(R.id.dmbtn);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Defaults to "0" when no user_id is stored.
		userId = pref.getString("user_id", "0");

		Intent intent = getIntent();
		msgId = intent.getStringExtra("msgId");
		rmsgC = intent.getStringExtra("rmsgC");
		dmEdit.setText(rmsgC);
		
		dmback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
