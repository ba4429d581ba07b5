/*
 * Apply screen for one display task. It shows the rack name and number passed in the intent, and
 * the submit button POSTs user_id together with the dsid, number and supplier_id extras to
 * display_apply. The progress indicator started by show is dismissed on any reply. The server's
 * errorMessage is shown for every reply; on errcode "0" the details screen is told to reload and
 * this screen closes.
 */
package com.ht.lvling.page.collarTask;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取任务 申请页：提交申请，成功后刷新详细页（剩余数量）并关闭。
 */
public class CollarTaskApplyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_apply);
		((TextView) findViewById(R.id.apply_name)).setText(getIntent().getStringExtra("display_rack_name"));
		((TextView) findViewById(R.id.apply_number)).setText(getIntent().getStringExtra("number"));
		findViewById(R.id.apply_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.apply_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
	}

	/** 提交申请 */
	private void apply() {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", sp.getString("user_id", ""));
			// A missing extra is null, and putting a null value removes the key, so that field is
			// left out of the body.
			params.put("display_id", getIntent().getStringExtra("dsid"));
			params.put("number", getIntent().getStringExtra("number"));
			params.put("supplier_id", getIntent().getStringExtra("supplier_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown before the request is queued; both listeners dismiss it first, so it never stays
		// up after a reply or a network error.
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				AddressData.URLhead + "?c=displayrack&a=display_apply", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							// The message toast comes first, for success and failure alike.
							Toast.makeText(CollarTaskApplyActivity.this, response.getString("errorMessage"),
									Toast.LENGTH_SHORT).show();
							if (response.getString("errcode").equals("0")) {
								// 详细页重新加载，显示新的剩余数量
								CollarTaskDetailsActivity.instances.changeData();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(CollarTaskApplyActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("taskApply");
		Myapplication.getHttpQueues().add(request);
	}
}
