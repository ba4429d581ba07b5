/*
 * Settings screen. One shared click listener opens the feedback, introduction, warranty or
 * distribution screen, and any other clicked view, which here is only the back button, closes the
 * screen. addressData loads the saved user's addresses through loadJson. On each response the list
 * view gets a new adapter, which is empty when the data is null and partly filled when parsing
 * fails part way.
 */
package com.ht.lvling.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.android.volley.Response;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Adapter.UcAddressAdapter;
import com.ht.lvling.page.Bean.UcAddressBean;
import com.ht.lvling.page.usercenter.CustomerserviceActivity;
import com.ht.lvling.page.usercenter.Distribution;
import com.ht.lvling.page.usercenter.IntroductionActivity;
import com.ht.lvling.page.usercenter.WarrantyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：意见反馈、平台介绍、服务保障、分销说明，以及用户的收货地址
 */
public class UserCenterSerUpActivity extends BaseActivity {
	private ListView addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_setup);
		addressList = (ListView) findViewById(R.id.setup_address);
		findViewById(R.id.setup_back).setOnClickListener(listener);
		findViewById(R.id.setup_feedback).setOnClickListener(listener);
		findViewById(R.id.setup_introduction).setOnClickListener(listener);
		findViewById(R.id.setup_warranty).setOnClickListener(listener);
		findViewById(R.id.setup_distribution).setOnClickListener(listener);
		addressData();
	}

	/**
	 * A field initializer, so it is assigned before onCreate runs and the setOnClickListener calls
	 * never receive null.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.setup_feedback:// 意见反馈
				intent.setClass(UserCenterSerUpActivity.this, CustomerserviceActivity.class);
				break;
			case R.id.setup_introduction:// 平台介绍
				intent.setClass(UserCenterSerUpActivity.this, IntroductionActivity.class);
				break;
			case R.id.setup_warranty:// 服务保障
				intent.setClass(UserCenterSerUpActivity.this, WarrantyActivity.class);
				break;
			case R.id.setup_distribution:// 分销管理说明
				intent.setClass(UserCenterSerUpActivity.this, Distribution.class);
				// Only this target gets an extra: "fx" is passed to Distribution as distitle.
				intent.putExtra("distitle", "fx");
				break;
			// The back button has no case of its own and lands here; return skips startActivity,
			// which would otherwise get an intent with no target.
			default:
				finish();
				return;
			}
			startActivity(intent);
		}
	};

	// 收货地址
	private void addressData() {
		// Without a saved user_id the query ends in uid= with no value.
		String url = AddressData.URLhead + "index.php?c=user&a=address_list&uid=" + sp.getString("user_id", "");
		loadJson(url, "addressList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Built fresh on each response and handed to the adapter even when empty or only
				// partly filled.
				List<UcAddressBean> list = new ArrayList<UcAddressBean>();
				try {
					// A JSON null data reads back as the string "null" and is checked before
					// getJSONArray, so null data gives an empty list instead of throwing.
					if (!response.getString("data").equals("null")) {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							UcAddressBean bean = new UcAddressBean();
							bean.province = jo.getString("province");
							bean.city = jo.getString("city");
							bean.district = jo.getString("district");
							bean.villagesname = jo.getString("villagesname");
							bean.address = jo.getString("address");
							bean.consignee = jo.getString("consignee");
							bean.mobile = jo.getString("mobile");
							bean.is_invalid = jo.getString("is_invalid");
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					// A missing key stops parsing, but the addresses read before it are still
					// shown.
					e.printStackTrace();
				}
				addressList.setAdapter(new UcAddressAdapter(UserCenterSerUpActivity.this, list));
			}
		});
	}
}
