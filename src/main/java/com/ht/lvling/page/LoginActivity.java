/*
 * Signs a user in. The button handler rejects an empty name or password, then login POSTs both as
 * JSON to the login endpoint. On errcode "0" it copies the returned fields into sp with one
 * commit, calls HomePageActivity.instance.onChange so the home tab, and through it the user
 * center, reload for the new user, and then closes. Any other errcode only shows the server's
 * message. A network failure shows a fixed toast and keeps the screen open.
 */
package com.ht.lvling.page;

import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后把用户信息存入 "User"，通知首页刷新，关闭本页。
 */
public class LoginActivity extends BaseActivity {
	private EditText login_name, login_pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		login_name = (EditText) findViewById(R.id.login_name);
		login_pw = (EditText) findViewById(R.id.login_pw);
		findViewById(R.id.login_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed, e.g. "  bob " becomes "bob"; the password is sent
				// exactly as typed, spaces included.
				String name = login_name.getText().toString().trim();
				String pw = login_pw.getText().toString();
				if (name.equals("") || pw.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					login(name, pw);
				}
			}
		});
	}

	private void login(String name, String pw) {
		JSONObject params = new JSONObject();
		// The keys are fixed non-null strings; the catch exists only to satisfy the checked
		// exception.
		try {
			params.put("user_name", name);
			params.put("password", pw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = AddressData.URLhead + "index.php?c=user&a=login";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(LoginActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Any missing field makes getString throw before commit, so nothing is
							// saved and the screen stays open with no message.
							JSONObject data = response.getJSONObject("data");
							// All keys go into one edit and one commit, so they are saved
							// together; user_name is stored under both "name" and "user_name".
							Editor edit = sp.edit();
							edit.putString("user_id", data.getString("user_id"));
							edit.putString("name", data.getString("user_name"));
							edit.putString("user_name", data.getString("user_name"));
							edit.putString("identity", data.getString("identity"));
							edit.putString("identity_new", data.getString("identity_new"));
							edit.putString("admin_id", data.getString("admin_id"));
							edit.putString("store_id", data.getString("store_id"));
							edit.putString("shopName", data.getString("supplier_name"));
							edit.putString("attence_group", data.getString("attence_group"));
							edit.commit();
							// Runs after commit, so that onChange, which rereads user_id, sees the
							// value just saved.
							if (HomePageActivity.instance != null) {
								HomePageActivity.instance.onChange();
							}
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LoginActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		jsonRequest.setTag("login");
		Myapplication.getHttpQueues().add(jsonRequest);
	}
}
