/*
 * Shows a shop's figures for the day. onCreate reads the shop name and user id from the private
 * "User" preferences, binds the text views, and sends one GET request tagged "shop" with the user
 * id as uid. Its listener copies six fields of the response's "data" object into the views, adding
 * 元 after the two money values. onDestroy cancels that tag and releases the views and the
 * back-button listener.
 */
package com.ht.lvling.page.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class User_meterManage extends BaseActivity {

	private TextView shopTitle,shopInM,shopInM2,shopOnul,shopOnul2,shopWOnul,shopgoodsN;
	private TextView shopIn;
	private SharedPreferences sp;
	private ImageButton meterBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meter_manage);
		AppClose.getInstance().addActivity(this);
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		show();
		shopInM = (TextView) findViewById(R.id.shopInM);
		shopInM2 = (TextView) findViewById(R.id.shopInM2);
		shopOnul2 = (TextView) findViewById(R.id.shopOnul2);
		shopOnul = (TextView) findViewById(R.id.shopOnul);
		shopWOnul = (TextView) findViewById(R.id.shopWOnul);
		shopgoodsN = (TextView) findViewById(R.id.shopgoodsN);
		shopTitle = (TextView) findViewById(R.id.shopTitle);
		// With no stored shopName the title is set to an empty string.
		shopTitle.setText(sp.getString("shopName", ""));
		meterBack = (ImageButton) findViewById(R.id.meterBack);
		meterBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Called last, so every view that the listener writes to is already bound when the request
		// goes out.
		shop();
	}

	private void shop() {
		// A missing user_id still sends the request, with an empty uid value.
		String url = AddressData.URLhead +"index.php?c=user&a=total_today&uid="
				+ sp.getString("user_id", "");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// If a key is missing, getString throws partway through. The views set
							// before that key keep their new text, and the catch still calls
							// dismiss(). For example, with no "nums", only shopInM2 is updated.
							if (shopInM2!=null&&shopOnul2!=null&&shopInM!=null&&shopOnul!=null&&shopWOnul!=null&&shopgoodsN!=null) {
								shopInM2.setText(response.getJSONObject("data").getString("total_money") + "元");
								shopOnul2.setText(response.getJSONObject("data").getString("nums"));
								shopInM.setText(response.getJSONObject("data").getString("money") + "元");
								shopOnul.setText(response.getJSONObject("data").getString("order_num"));
								shopWOnul.setText(response.getJSONObject("data").getString("wait_shipping"));
								shopgoodsN.setText(response.getJSONObject("data").getString("storeAllGoodsNum"));
							}
							// dismiss() is reached on success, on a parse error and in the error
							// listener, so each request ends with exactly one call.
							dismiss();
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the views keep whatever the layout shows.
						dismiss();
					}
				});
		// The tag is what lets onDestroy cancel this request with cancelAll.
		request.setTag("shop");
		Myapplication.getHttpQueues().add(request);
	}
	

	@Override
	protected void onDestroy() {
		// The pending request is cancelled, and the view fields are nulled here, which is what
		// makes the null check in the response listener skip late responses.
		Myapplication.getHttpQueues().cancelAll("shop");
		setContentView(R.layout.a);
		// The anonymous listener holds a reference to this activity, so it is detached along with
		// the button.
		meterBack.setOnClickListener(null);
		meterBack=null;
		shopTitle=null;
		shopIn=null;
		shopInM=null;
		shopInM2=null;
		shopOnul=null;
		shopOnul2=null;
		shopWOnul=null;
		shopgoodsN=null;
		super.onDestroy();
	}
}
