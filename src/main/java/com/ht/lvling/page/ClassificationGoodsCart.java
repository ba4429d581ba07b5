/*
 * Shows one goods item whose id arrives as the "id" intent extra. onCreate wires the back button
 * and both grids, then goodsData sends one GET to goods_info. Its response fills the name, shop,
 * price and struck-through market price views and loads the thumbnail. It then parses shop_hot and
 * type_goods into hotList and typeList, and hands each list to its grid's adapter together with
 * uid. Tapping a grid cell opens a new copy of this same screen for that cell's goods_id, so goods
 * pages stack on the back stack.
 */
package com.ht.lvling.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.ImageUtil;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.ShopAgoodsHotAdapter;
import com.ht.lvling.page.Adapter.TypeGoodsAdapter;
import com.ht.lvling.page.Bean.ShopAgoodsBeanHot;
import com.ht.lvling.page.Bean.TypegoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品页：商品信息、本店热销、同类商品（未登录不显示价格）。
 */
public class ClassificationGoodsCart extends BaseActivity {
	/**
	 * Saved user_id, or "0" when none is stored; "0" is treated as not logged in and is also
	 * passed to both grid adapters.
	 */
	private String uid;
	/**
	 * Filled once per response; the grid click handler indexes it by position, so it must hold the
	 * same items, in the same order, as the hot grid's adapter.
	 */
	private List<ShopAgoodsBeanHot> hotList = new ArrayList<ShopAgoodsBeanHot>();
	/**
	 * Same role as hotList, for the type_goods grid.
	 */
	private List<TypegoodsBean> typeList = new ArrayList<TypegoodsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoodscart);
		// Read once here, so a login made while this screen stays open does not reveal the price
		// block until the screen is created again.
		uid = sp.getString("user_id", "0");
		findViewById(R.id.goods_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((GridView) findViewById(R.id.goods_hotGrid)).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toGoods(hotList.get(position).goods_id);
			}
		});
		((GridView) findViewById(R.id.goods_typeGrid)).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toGoods(typeList.get(position).goods_id);
			}
		});
		// Until the response arrives both grids have no adapter, so there are no cells to tap.
		goodsData();
	}

	private void toGoods(String id) {
		// Starts another instance of this screen rather than reloading this one; back returns to
		// the previous goods page.
		startActivity(new Intent(this, ClassificationGoodsCart.class).putExtra("id", id));
	}

	/** 商品信息、本店热销、同类商品 */
	private void goodsData() {
		// The id is taken straight from the intent; if the extra is missing, string concatenation
		// appends the text null.
		String url = AddressData.URLhead + "?c=goods&a=goods_info&id=" + getIntent().getStringExtra("id");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any errcode other than "0" only shows the server's errorMessage and
							// leaves every view untouched.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(ClassificationGoodsCart.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							((TextView) findViewById(R.id.goods_name)).setText(data.getString("goods_name"));
							((TextView) findViewById(R.id.goods_shop)).setText(data.getString("supplier_name"));
							// An empty promote_price falls back to shop_price; e.g. promote "" and
							// shop "12.00" shows 12.00, while promote "9.90" shows 9.90.
							String price = data.getString("promote_price");
							((TextView) findViewById(R.id.goods_price)).setText(
									price.equals("") ? data.getString("shop_price") : price);
							TextView market = (TextView) findViewById(R.id.goods_marketprice);
							market.setText(data.getString("market_price"));
							// setFlags replaces the paint's existing flags with strike-through
							// alone, rather than adding it to them.
							market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							// 登录后才显示价格
							if (!uid.equals("0")) {
								findViewById(R.id.goods_priceLL).setVisibility(View.VISIBLE);
							}
							// Declared final so the callback can reach it; the callback ignores a
							// null bitmap, leaving the view's current image in place.
							final ImageView img = (ImageView) findViewById(R.id.goods_img);
							ImageUtil.img.imgBitmap(img, data.getString("thumb"), -1, -1, new ImageLoaderImg.imageInterface() {
								@Override
								public void imageload(Bitmap bitmap) {
									if (bitmap != null) {
										img.setImageBitmap(bitmap);
									}
								}
							});
							// optJSONArray gives null for a missing or non-array key, and the loop
							// guard treats that as an empty list.
							JSONArray hot = data.optJSONArray("shop_hot");
							for (int i = 0; hot != null && i < hot.length(); i++) {
								JSONObject o = hot.getJSONObject(i);
								ShopAgoodsBeanHot bean = new ShopAgoodsBeanHot();
								bean.goods_id = o.getString("goods_id");
								bean.thumb = o.getString("thumb");
								bean.name = o.getString("name");
								bean.volume = o.getString("volume");
								bean.packages = o.getString("packages");
								bean.favourable = o.getString("favourable");
								bean.promote_price = o.getString("promote_price");
								bean.shop_price = o.getString("shop_price");
								bean.market_price = o.getString("market_price");
								hotList.add(bean);
							}
							// Same null guard as the hot list; any entry missing one of the nine
							// keys makes getString throw.
							JSONArray type = data.optJSONArray("type_goods");
							for (int i = 0; type != null && i < type.length(); i++) {
								JSONObject o = type.getJSONObject(i);
								TypegoodsBean bean = new TypegoodsBean();
								bean.goods_id = o.getString("goods_id");
								bean.thumb = o.getString("thumb");
								bean.name = o.getString("name");
								bean.volume = o.getString("volume");
								bean.packages = o.getString("packages");
								bean.favourable = o.getString("favourable");
								bean.promote_price = o.getString("promote_price");
								bean.shop_price = o.getString("shop_price");
								bean.market_price = o.getString("market_price");
								typeList.add(bean);
							}
							((GridView) findViewById(R.id.goods_hotGrid)).setAdapter(
									new ShopAgoodsHotAdapter(ClassificationGoodsCart.this, hotList, uid));
							((GridView) findViewById(R.id.goods_typeGrid)).setAdapter(
									new TypeGoodsAdapter(ClassificationGoodsCart.this, typeList, uid));
						} catch (JSONException e) {
							// A parse error lands here after some views may already be filled, and
							// then neither grid gets an adapter.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClassificationGoodsCart.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag groups this request in the shared Volley queue, so it can be cancelled by tag.
		request.setTag("goodsInfo");
		Myapplication.getHttpQueues().add(request);
	}
}
