/*
 * Base for the app's screens: onCreate loads the User preferences into sp, show and dismiss manage
 * a loading dialog created on first use, and loadJson and postForm put Volley requests on the
 * shared queue, with postForm closing the screen on a zero errcode.
 */
package com.ht.lvling.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.Myapplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类：用户信息 sp（"User"），加载框 show()/dismiss()，数据读取 loadJson() 和表单提交 postForm()。
 */
public class BaseActivity extends Activity {
	protected SharedPreferences sp;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before subclasses read sp, which is why subclasses call super.onCreate first.
		sp = getSharedPreferences("User", MODE_PRIVATE);
	}

	protected void dialog() {
		loading = new Dialog(this, R.style.MyLoading);
		loading.setContentView(R.layout.loading);
		loading.setCancelable(false);
	}

	public void show() {
		if (loading == null) {
			dialog();
		}
		// Not shown while the screen is finishing, when the dialog would have no live window.
		if (!isFinishing()) {
			loading.show();
		}
	}

	public void dismiss() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * 读取数据：GET 请求，失败时提示检查网络。
	 */
	protected void loadJson(String url, String tag, Response.Listener<JSONObject> listener) {
		// The caller's listener receives the parsed object; failures only show a toast.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BaseActivity.this, "网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 提交表单：提示服务器的 errorMessage；errcode 为 0 时先执行 onSuccess（可为 null），再关闭本页。
	 */
	protected void postForm(String url, JSONObject form, String tag, final Runnable onSuccess) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, form,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The server message is shown whether or not the submit succeeded.
							Toast.makeText(BaseActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							// Compared as a string; getString also turns a numeric 0 into "0".
							if (response.getString("errcode").equals("0")) {
								if (onSuccess != null) {
									onSuccess.run();
								}
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(BaseActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets the shared queue find this screen's requests by name.
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}
}
