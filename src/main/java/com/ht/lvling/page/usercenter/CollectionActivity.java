/*
 * Loads the user's collected goods once in onCreate, builds a CollectionBean for each entry of the
 * data array and shows them through a CollectionAdapter. Tapping a row opens
 * ClassificationGoodsCart with that row's goods_id.
 */
package com.ht.lvling.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Response;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Adapter.CollectionAdapter;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.CollectionBean;
import com.ht.lvling.page.ClassificationGoodsCart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常采商品：点击进入商品页
 */
public class CollectionActivity extends BaseActivity {
	private ListView collectionList;
	/**
	 * The adapter and the click handler share this list, so a tapped position indexes the same
	 * bean that row shows. The list is only ever appended to, never cleared.
	 */
	private List<CollectionBean> list = new ArrayList<CollectionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_collection);
		collectionList = (ListView) findViewById(R.id.collection_list);
		findViewById(R.id.collection_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectionList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionActivity.this, ClassificationGoodsCart.class);
				intent.putExtra("id", list.get(position).goods_id);
				startActivity(intent);
			}
		});
		collectionData();
	}

	private void collectionData() {
		// The uid is the user_id read from sp, with an empty default.
		String url = AddressData.URLhead + "index.php?c=user&a=collection_goods&uid=" + sp.getString("user_id", "");
		loadJson(url, "collectionList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A JSON null or the text null under data leaves the list empty, and an empty
					// adapter is still set.
					if (!response.getString("data").equals("null")) {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							CollectionBean bean = new CollectionBean();
							bean.goods_id = jo.getString("goods_id");
							bean.goods_name = jo.getString("goods_name");
							bean.goods_thumb = jo.getString("goods_thumb");
							bean.shop_price = jo.getString("shop_price");
							bean.is_on_price = jo.getString("is_on_price");
							bean.isagency = jo.getString("isagency");
							bean.isverifystatus = jo.getString("isverifystatus");
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					// Beans added before a bad entry stay in the list and are still shown below.
					e.printStackTrace();
				}
				// Set after the try so the list appears whatever the parse outcome, and a new
				// adapter replaces any earlier one.
				collectionList.setAdapter(new CollectionAdapter(CollectionActivity.this, list));
			}
		});
	}
}
