/*
 * Home tab: homeData sends two independent GETs, one to display_module for the goods grid and one
 * to display_list, carrying the saved user_id, for the task list. Each response replaces its list
 * and sets a fresh adapter, and the click handlers read goods and tasks by position to open the
 * goods page or a task's details page. The static instance lets LoginActivity call onChange once a
 * login is saved. onChange repeats both requests and, if one exists, refreshes the user center
 * screen. Two more buttons open CollarTaskCenterWordActivity and CollarTaskCenterSettlement.
 */
package com.ht.lvling.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.CollarTaskContentAdapter;
import com.ht.lvling.page.Adapter.DisplayModuleAdapter;
import com.ht.lvling.page.Bean.DisplayModuleBean;
import com.ht.lvling.page.collarTask.CollarTaskCenterSettlement;
import com.ht.lvling.page.collarTask.CollarTaskCenterWordActivity;
import com.ht.lvling.page.collarTask.CollarTaskDetailsActivity;
import com.ht.lvling.page.worker.WorkInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页（标签页 0）：推荐商品（未登录不显示价格）与陈列任务列表。
 */
public class HomePageActivity extends BaseActivity {
	/**
	 * Set in onCreate and not cleared here, so it refers to the most recently created instance.
	 */
	public static HomePageActivity instance;
	private GridView goodsGrid;
	private ListView taskList;
	/**
	 * Replaced by a new list on each response before the adapter is rebuilt from it; the click
	 * handlers read this field by position.
	 */
	private List<DisplayModuleBean> goods = new ArrayList<DisplayModuleBean>();
	private List<WorkInfoBean> tasks = new ArrayList<WorkInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		instance = this;
		goodsGrid = (GridView) findViewById(R.id.homepage_goodsGrid);
		taskList = (ListView) findViewById(R.id.homepage_taskList);
		goodsGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// goods_id travels as the "id" extra, which ClassificationGoodsCart reads to build
				// its request URL.
				startActivity(new Intent(HomePageActivity.this, ClassificationGoodsCart.class)
						.putExtra("id", goods.get(position).goods_id));
			}
		});
		taskList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// check_id holds the server's display_id (see the task parser), sent as the "id"
				// extra.
				startActivity(new Intent(HomePageActivity.this, CollarTaskDetailsActivity.class)
						.putExtra("id", tasks.get(position).check_id));
			}
		});
		findViewById(R.id.homepage_taskWord).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, CollarTaskCenterWordActivity.class));
			}
		});
		findViewById(R.id.homepage_taskSettlement).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, CollarTaskCenterSettlement.class));
			}
		});
		homeData();
	}

	// 登录状态改变：按当前用户刷新，并同步个人中心
	public void onChange() {
		// homeData rereads user_id, so the reload uses the new login; the old lists stay on screen
		// until each response replaces them.
		homeData();
		// Only a user center screen that already exists is refreshed; when it is null, only this
		// tab reloads.
		if (UserCenterActivity.Instances != null) {
			UserCenterActivity.Instances.userCenterChange();
		}
	}

	// 下载图片（在后台线程调用）
	public Bitmap returnBitMap(String url) {
		// Delegates straight to ImageLoaderImg.download, with no caching or thread switch of its
		// own.
		return ImageLoaderImg.download(url);
	}

	/** 推荐商品与陈列任务（带当前用户的已申请标记） */
	private void homeData() {
		// Final so both listeners share the same id; it is "0" when nobody is logged in, is passed
		// to the goods adapter, and is sent as user_id=0 in the task query.
		final String uid = sp.getString("user_id", "0");
		get("?c=index&a=display_module", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					goods = new ArrayList<DisplayModuleBean>();
					// A missing or non-array data key gives null, so the loop is skipped and the
					// grid gets an empty adapter.
					JSONArray ja = response.optJSONArray("data");
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						DisplayModuleBean bean = new DisplayModuleBean();
						bean.goods_id = o.getString("goods_id");
						bean.image = o.getString("image");
						bean.name = o.getString("name");
						bean.volume = o.getString("volume");
						bean.packages = o.getString("packages");
						bean.favourable = o.getString("favourable");
						bean.promote_price = o.getString("promote_price");
						bean.shop_price = o.getString("shop_price");
						bean.market_price = o.getString("market_price");
						goods.add(bean);
					}
					goodsGrid.setAdapter(new DisplayModuleAdapter(HomePageActivity.this, goods, uid));
				} catch (JSONException e) {
					// A missing key in any entry stops parsing; goods then holds only the entries
					// read so far, while the grid keeps its previous adapter.
					e.printStackTrace();
				}
			}
		});
		get("?c=displayrack&a=display_list&user_id=" + uid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					tasks = new ArrayList<WorkInfoBean>();
					JSONArray ja = response.optJSONArray("data");
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						WorkInfoBean bean = new WorkInfoBean();
						// Server fields are renamed into WorkInfoBean: display_id becomes
						// check_id, thumb becomes user_head and display_category_info becomes
						// work_type.
						bean.check_id = o.getString("display_id");
						bean.display_rack_name = o.getString("display_rack_name");
						bean.user_head = o.getString("thumb");
						bean.work_type = o.getString("display_category_info");
						bean.supplier_name = o.getString("supplier_name");
						bean.price = o.getString("price");
						bean.bonus_status = o.getString("bonus_status");
						bean.start_data = o.getString("start_data");
						bean.end_data = o.getString("end_data");
						// Only the exact string "1" counts as applied; any other value, such as
						// "0" or "", gives false.
						bean.isApply = o.getString("is_apply").equals("1");
						// Every task built on this screen gets the same fixed tName label.
						bean.tName = "任务首页";
						tasks.add(bean);
					}
					taskList.setAdapter(new CollarTaskContentAdapter(HomePageActivity.this, tasks, 1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shared sender for both home requests: it prefixes the query with AddressData.URLhead,
	 * attaches one common error toast, and tags the request "homeData" so both can be cancelled
	 * together.
	 */
	private void get(String query, Response.Listener<JSONObject> listener) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AddressData.URLhead + query, null,
				listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HomePageActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("homeData");
		Myapplication.getHttpQueues().add(request);
	}
}
