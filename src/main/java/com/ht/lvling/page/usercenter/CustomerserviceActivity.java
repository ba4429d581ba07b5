/*
 * Lets the user send a feedback message with a chosen category, title and body to the server's
 * user feedback endpoint. On create it reads the stored user id, then a pool task posts a message
 * to mHandler, which fetches the user's email and name into fields on the handler's thread.
 * Feedback later reads those fields, the selected type and the two text boxes to build a JSON
 * POST. If the profile request has not answered or has failed, Feedback sends the defaults
 * instead: email "0" and an empty name.
 */
package com.ht.lvling.page.usercenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerserviceActivity extends BaseActivity {
	private ImageButton uc_csbtn;
	private EditText CStheme, CScontent;
	private RadioButton CStype1, CStype2, CStype3, CStype4, CStype5;
	private Button CSBtn;
	SharedPreferences pref;
	/**
	 * userId is appended when PersonalInfo builds its request, so this holds only the URL prefix.
	 */
	String psUrl = AddressData.URLhead + "index.php?c=user&a=userinfo&uid=";
	String cUrl = AddressData.URLhead + "index.php?c=user&a=feedback";
	String userId = "";
	/**
	 * These defaults are sent by Feedback until PersonalInfo's response overwrites email and
	 * user_name.
	 */
	String email = "0";
	String user_name = "";
	/**
	 * Category code set by typeListener; "0" matches the first radio button.
	 */
	String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_customerservice);

		// init must run first because it fills userId, which PersonalInfo appends to psUrl, and
		// binds CSBtn, which is used below.
		init();
		// The pool task only posts what=1, so the profile request itself is built and queued on
		// mHandler's thread.
		MyThreadPool.submit(new Runnable() {

			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		CSBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Feedback();
			}
		});
	}

	private void Feedback() {
		String theme = CStheme.getText().toString();
		String content = CScontent.getText().toString();
		// An empty title is checked before empty content, so with both empty only the title prompt
		// appears and nothing is sent.
		if (theme.equals("")) {
			Toast.makeText(this, "请输入主题内容", Toast.LENGTH_LONG).show();
		} else if (content.equals("")) {
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", userId);
			params.put("user_name", user_name);
			params.put("email", email);
			params.put("type", type);
			params.put("title", theme);
			params.put("content", content);
			// orderid is always "0" from this screen.
			params.put("orderid", "0");
			JSONObject object = new JSONObject(params);

			JsonObjectRequest feedback = new JsonObjectRequest(Method.POST,
					cUrl, object, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String errorMessage = response
										.getString("errorMessage");
								String errcode = response.getString("errcode");
								// Only errcode "0" closes the screen; any other code leaves it
								// open, and either way the server's errorMessage is shown.
								if (errcode.equals("0")) {
									CustomerserviceActivity.this.finish();
								}
								Toast.makeText(CustomerserviceActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(CustomerserviceActivity.this,
									"网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
						}
					});
			feedback.setTag("FeedbackInfo");
			Myapplication.getHttpQueues().add(feedback);
		}
	}

	private void PersonalInfo() {
		JsonObjectRequest csResult = new JsonObjectRequest(Method.GET, psUrl
				+ userId, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				// A missing data object or field is swallowed here, leaving email and user_name at
				// their earlier values.
				try {
					email = result.getJSONObject("data").getString("email");
					user_name = result.getJSONObject("data").getString(
							"user_name");
				} catch (Exception e) {

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CustomerserviceActivity.this, "网络请求超时,请检查网络",
						Toast.LENGTH_LONG).show();
			}
		});
		csResult.setTag("csPersonalInfo");
		Myapplication.getHttpQueues().add(csResult);
	}

	private void init() {
		uc_csbtn = (ImageButton) findViewById(R.id.uc_csbtn);
		CStype1 = (RadioButton) findViewById(R.id.CStype1);
		CStype2 = (RadioButton) findViewById(R.id.CStype2);
		CStype3 = (RadioButton) findViewById(R.id.CStype3);
		CStype4 = (RadioButton) findViewById(R.id.CStype4);
		CStype5 = (RadioButton) findViewById(R.id.CStype5);
		CStheme = (EditText) findViewById(R.id.CStheme);
		CScontent = (EditText) findViewById(R.id.CScontent);
		CSBtn = (Button) findViewById(R.id.CSBtn);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Falls back to "0" when no user_id is stored, so requests then carry uid=0.
		userId = pref.getString("user_id", "0");

		uc_csbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		CStype1.setOnClickListener(typeListener);
		CStype2.setOnClickListener(typeListener);
		CStype3.setOnClickListener(typeListener);
		CStype4.setOnClickListener(typeListener);
		CStype5.setOnClickListener(typeListener);
	}

	/**
	 * Maps the five radio buttons to the codes "0" through "4"; any other view leaves type
	 * unchanged.
	 */
	OnClickListener typeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.CStype1:
				type = "0";
				break;
			case R.id.CStype2:
				type = "1";
				break;
			case R.id.CStype3:
				type = "2";
				break;
			case R.id.CStype4:
				type = "3";
				break;
			case R.id.CStype5:
				type = "4";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity; only
	 * what=1 does any work.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PersonalInfo();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
