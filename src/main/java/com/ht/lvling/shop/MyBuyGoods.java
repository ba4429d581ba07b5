/*
 * Shows the user's purchase orders in one ListView. Each tab's tag carries a status code; tapping
 * a tab reloads the list from the server, and the tab tagged "4" loads returns instead. Tapping an
 * order replaces the list with that order's goods. Every request goes through get(), which appends
 * the stored uid. The info flag records whether goods are shown: while it is set, back returns to
 * the orders instead of leaving. Each answer installs a new adapter, so whichever answer arrives
 * last decides what the list shows.
 */
package com.ht.lvling.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Adapter.PaidInfoAdapter;
import com.ht.lvling.page.Adapter.ReturngoodsActivityAdapter;
import com.ht.lvling.page.Adapter.ToBePaidAdapter;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.PaidInfoBean;
import com.ht.lvling.page.Bean.ReturngoodsActivityBean;
import com.ht.lvling.page.Bean.ToBePaidBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购单管理：按状态的采购订单（1 待付款、2 待发货、3 待收货、5 已完成）、订单商品、退货（4）
 */
public class MyBuyGoods extends BaseActivity {
	private ListView buyList;
	private LinearLayout tabs;
	/**
	 * Starts at "1", the first tab, and is sent as the status parameter of my_orders; the value
	 * "4" loads returns instead.
	 */
	private String status = "1";
	/**
	 * Must match the rows the list shows, because item taps look up an order by position in this
	 * list.
	 */
	private List<ToBePaidBean> orders = new ArrayList<ToBePaidBean>();
	// 正在显示一个订单的商品
	private boolean info = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mybuygoods);
		buyList = (ListView) findViewById(R.id.mybuy_list);
		tabs = (LinearLayout) findViewById(R.id.mybuy_tabs);
		findViewById(R.id.mybuy_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		OnClickListener tab = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped tab's tag is its status code; for example, a tab tagged "3" reloads
				// orders waiting to be received. The loop colours the tapped tab blue and every
				// other tab grey.
				status = v.getTag().toString();
				for (int i = 0; i < tabs.getChildCount(); i++) {
					((TextView) tabs.getChildAt(i)).setTextColor(Color.parseColor(tabs.getChildAt(i) == v ? "#18b4e7" : "#666666"));
				}
				if (status.equals("4")) {
					returnData();
				} else {
					orderData();
				}
			}
		};
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setOnClickListener(tab);
		}
		buyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only order rows respond to taps. While goods are shown, or returns are listed
				// under status "4", a row position does not refer to an entry in orders.
				if (!info && !status.equals("4")) {
					infoData(orders.get(position).order_id);
				}
			}
		});
		orderData();
	}

	@Override
	public void onBackPressed() {
		// 订单商品返回订单列表
		if (info) {
			// orderData clears info at once, so a second back press that comes before the answer
			// arrives leaves the screen.
			orderData();
		} else {
			super.onBackPressed();
		}
	}

	private void get(String url, Response.Listener<JSONObject> listener) {
		// Joins the base address, a relative path that already has a query string (hence "&"), and
		// the saved user id, which is empty when none is stored; for example, my_orders with
		// status 2 becomes base + "index.php?c=user&a=my_orders&status=2&uid=" + id.
		loadJson(AddressData.URLhead + url + "&uid=" + sp.getString("user_id", ""), "MyBuyGoods", listener);
	}

	// 采购订单
	private void orderData() {
		// Cleared when the request is sent rather than when the answer arrives, so back already
		// means "leave" while the order list loads.
		info = false;
		get("index.php?c=user&a=my_orders&status=" + status, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A new list replaces the old one before parsing, so an answer that fails midway
				// still leaves orders consistent with the adapter set below.
				orders = new ArrayList<ToBePaidBean>();
				try {
					// The server sends the text "null" instead of an array when there are no
					// orders; the list then stays empty.
					if (!response.getString("data").equals("null")) {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							ToBePaidBean bean = new ToBePaidBean();
							bean.order_id = jo.getString("order_id");
							bean.order_sn = jo.getString("order_sn");
							bean.order_time = jo.getString("order_time");
							bean.total_fee = jo.getString("total_fee");
							bean.order_status = jo.getString("order_status");
							bean.goods_thumb = jo.getString("goods_thumb");
							orders.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block, so even if a JSON error occurs, the rows parsed before
				// it are shown and stay tappable.
				buyList.setAdapter(new ToBePaidAdapter(MyBuyGoods.this, orders));
			}
		});
	}

	// 订单商品
	private void infoData(final String orderId) {
		get("index.php?c=user&a=order_info&order_id=" + orderId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing or null data object throws here; the list then keeps showing the
					// orders and info stays false.
					JSONObject data = response.getJSONObject("data");
					List<PaidInfoBean> list = new ArrayList<PaidInfoBean>();
					JSONArray ja = data.getJSONArray("goods");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						PaidInfoBean bean = new PaidInfoBean();
						bean.goods_id = jo.getString("goods_id");
						bean.goods_name = jo.getString("goods_name");
						bean.goods_thumb = jo.getString("goods_thumb");
						bean.goods_price = jo.getString("goods_price");
						bean.goods_number = jo.getString("goods_number");
						bean.subtotal = jo.getString("subtotal");
						bean.brand_name = jo.getString("brand_name");
						bean.field_id = jo.getString("field_id");
						list.add(bean);
					}
					// Besides the goods, the adapter receives the current tab's status and the
					// order's header fields (time, number, id, status, sfid, after_type).
					buyList.setAdapter(new PaidInfoAdapter(MyBuyGoods.this, list, status, data.getString("add_time"),
							data.getString("order_sn"), orderId, data.getString("order_status"),
							data.getString("sfid"), data.getString("after_type")));
					// Set only after the adapter is installed, so a parse error keeps the order
					// list in place and its taps working.
					info = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 退货
	private void returnData() {
		// The returns list is not an order list, so back leaves the screen instead of reloading
		// orders.
		info = false;
		get("index.php?c=user&a=return_list", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				List<ReturngoodsActivityBean> list = new ArrayList<ReturngoodsActivityBean>();
				try {
					if (!response.getString("data").equals("null")) {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							ReturngoodsActivityBean bean = new ReturngoodsActivityBean();
							bean.goods_thumb = jo.getString("goods_thumb");
							bean.goods_name = jo.getString("goods_name");
							bean.time = jo.getString("time");
							bean.return_status = jo.getString("return_status");
							bean.return_content = jo.getString("return_content");
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// As with orders, the rows parsed before any JSON error are still shown, and an
				// answer of "null" gives an empty list.
				buyList.setAdapter(new ReturngoodsActivityAdapter(MyBuyGoods.this, list));
			}
		});
	}
}
