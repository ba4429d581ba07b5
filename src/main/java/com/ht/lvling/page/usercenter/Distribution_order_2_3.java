/*
 * Loads a user's distribution orders from the server and shows them in three lists, filled from
 * the "one", "two" and "all" arrays of the response's data object. onCreateView reads the order
 * type from the "User" preferences and starts the first GET, and changeUrl3 switches the type,
 * clears what is shown and fetches again. Each response rebuilds list1 to list3, then a message to
 * mHandler runs changeLayout to attach adapters, and listIetm wires each row to open
 * Distribution_orderItem. When all three arrays are null, the scroll view is hidden and goinImg
 * fills the empty-state layout instead.
 */
package com.ht.lvling.page.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.Distribution_order_2_3Adapter;
import com.ht.lvling.page.Bean.Distribution_order_2_3bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_order_2_3 extends Fragment {
	private View view;
	private List<Distribution_order_2_3bean> list1,list2,list3;
	private Distribution_order_2_3Adapter adapter2_3_1,adapter2_3_2,adapter2_3_3;
	/**
	 * Set to the latest instance each time its view is created, so other code can reach the
	 * fragment statically.
	 */
	public static Distribution_order_2_3 Instance = null;
	private ListView lv1,lv2,lv3;
	private ImageView iv1,iv2,iv3;
	private ScrollView sv;
	private String url,uid;
	/**
	 * Each flag turns true once its list has been shown with data; until then the matching click
	 * listener ignores taps.
	 */
	private boolean one = false,two = false,all = false;
	private Context context;
	private SharedPreferences sp;
	private Dialog dialog;
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment. Because dispatchMessage itself is overridden, every message, whatever its what
	 * value, runs changeLayout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			changeLayout();
		}
	};
	private RelativeLayout layout;
	/**
	 * The context serves preferences, adapters, intents and the loading dialog, and dialog() casts
	 * it to Activity, so an Activity must be passed.
	 */
	public Distribution_order_2_3(Context context) {
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.uc_order_2_3, container, false);
		Instance = this;
		dialog();
		lv1 = (ListView) view.findViewById(R.id.uc_order3LV0);
		lv2 = (ListView) view.findViewById(R.id.uc_order3LV1);
		lv3 = (ListView) view.findViewById(R.id.uc_order3LV2);
		iv1 = (ImageView) view.findViewById(R.id.uc_order3IV1);
		iv2 = (ImageView) view.findViewById(R.id.uc_order3IV2);
		iv3 = (ImageView) view.findViewById(R.id.uc_order3IV3);
		sv = (ScrollView) view.findViewById(R.id.uc_order3sv);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl3);
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// Only a stored order_type of exactly "2" selects type=2; a missing or any other value
		// falls back to type=1, e.g. uid 42 gives "?c=user&a=dist_order&uid=42&t=1&type=1" after
		// URLhead.
		if (sp.getString("order_type", "").equals("2")) url = AddressData.URLhead + "?c=user&a=dist_order&uid="+uid+"&t=1"+"&type=2";
		else url = AddressData.URLhead + "?c=user&a=dist_order&uid="+uid+"&t=1"+"&type=1";//获取数据网址
		orderjson3();//获取订单信息
		return view;
	}
	/**
	 * Here type 1 selects type=1 and every other value selects type=2, the reverse default of the
	 * choice made in onCreateView.
	 */
	public void changeUrl3(int type){//网址地址更改
		if (type == 1)url = AddressData.URLhead + "?c=user&a=dist_order&uid="+uid+"&t=1"+"&type=1";
		else url = AddressData.URLhead + "?c=user&a=dist_order&uid="+uid+"&t=1"+"&type=2";
		// The size check skips lists that are still null or empty, so notify is only sent for
		// lists that held rows.
		if (list1 != null && list1.size() != 0) {//清空所有list
			list1.clear();
			adapter2_3_1.notifyDataSetChanged();
		} 
		if (list2 != null && list2.size() != 0) {
			list2.clear();
			adapter2_3_2.notifyDataSetChanged();
		}
		if (list3 != null && list3.size() != 0) {
			list3.clear();
			adapter2_3_3.notifyDataSetChanged();
		}
		// Header icons are hidden so that only the sections with data in the next response become
		// visible again in changeLayout.
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		orderjson3();//重新获取数据
	}
	
	/**
	 * A request error only shows a toast, so the views keep their previous state. The tag lets
	 * pending requests be cancelled by name.
	 */
	private void orderjson3() {
		System.out.println("退单url:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {//得到json数据
					@Override
					public void onResponse(JSONObject response) {
						// New lists are made on every response, so rows from an earlier type or
						// request never mix with the new ones.
						list1 = new ArrayList<Distribution_order_2_3bean>();
						list2 = new ArrayList<Distribution_order_2_3bean>();
						list3 = new ArrayList<Distribution_order_2_3bean>();
						try {
							JSONObject jo = response.getJSONObject("data");
							// With org.json, a JSON null read by getString comes back as the text
							// "null", which is what these checks compare against; a missing key
							// throws instead and lands in the catch below.
							if (jo.getString("one").equals("null") && jo.getString("two").equals("null") && jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();//如果没有一个数据的话，就显示还没有订单哦
								layout.setVisibility(View.VISIBLE);
							}else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								JSONArray ja2;
								int in;
								// Only entries of "one" also read order_status, pay_status and
								// shipping_status.
								if (!jo.getString("one").equals("null")) {
									ja2 = jo.getJSONArray("one");
									in = ja2.length();
									for (int i = 0; i < in; i++) {//将json数据得到存到Bean中
										Distribution_order_2_3bean d2 = new Distribution_order_2_3bean();
										d2.user_id = ja2.getJSONObject(i).getString("user_id");
										d2.user_name = ja2.getJSONObject(i).getString("user_name");
										d2.add_time = ja2.getJSONObject(i).getString("add_time");
										d2.order_id = ja2.getJSONObject(i).getString("order_id");
										d2.total_amount = ja2.getJSONObject(i).getString("total_amount");
										d2.order_status = ja2.getJSONObject(i).getString("order_status");
										d2.pay_status = ja2.getJSONObject(i).getString("pay_status");
										d2.shipping_status = ja2.getJSONObject(i).getString("shipping_status");
										d2.parent_user_id = ja2.getJSONObject(i).getString("parent_user_id");
										list1.add(d2);
									}
								}
								// Entries of "two" and "all" read just the six shared fields, so
								// the three status fields of their beans are left unset.
								if (!jo.getString("two").equals("null")) {
									ja2 = jo.getJSONArray("two");
									in = ja2.length();
									for (int i = 0; i < in; i++) {//将json数据得到存到Bean中
										Distribution_order_2_3bean d2 = new Distribution_order_2_3bean();
										d2.user_id = ja2.getJSONObject(i).getString("user_id");
										d2.user_name = ja2.getJSONObject(i).getString("user_name");
										d2.add_time = ja2.getJSONObject(i).getString("add_time");
										d2.order_id = ja2.getJSONObject(i).getString("order_id");
										d2.total_amount = ja2.getJSONObject(i).getString("total_amount");
										d2.parent_user_id = ja2.getJSONObject(i).getString("parent_user_id");
										list2.add(d2);
									}
								}
								if (!jo.getString("all").equals("null")) {
									ja2 = jo.getJSONArray("all");
									in = ja2.length();
									for (int i = 0; i < in; i++) {//将json数据得到存到Bean中
										Distribution_order_2_3bean d2 = new Distribution_order_2_3bean();
										d2.user_id = ja2.getJSONObject(i).getString("user_id");
										d2.user_name = ja2.getJSONObject(i).getString("user_name");
										d2.add_time = ja2.getJSONObject(i).getString("add_time");
										d2.order_id = ja2.getJSONObject(i).getString("order_id");
										d2.total_amount = ja2.getJSONObject(i).getString("total_amount");
										d2.parent_user_id = ja2.getJSONObject(i).getString("parent_user_id");
										list3.add(d2);
									}
								}
							}
							// The adapter work is handed to mHandler rather than done here, so
							// changeLayout runs on the handler's thread after this callback has
							// filled all three lists.
							MyThreadPool.submit(new Runnable(){
								
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);//先在线程中开启指定线程，在在线程中通知UI更新
								}});
							
							// Listeners read the list fields at click time, so they pick up
							// whichever lists the latest response built.
							listIetm();//点击事件
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setTag("orderjson3");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	 /**
	  * For each non-empty list a fresh adapter is built and its header icon shown; empty lists
	  * leave their ListView and icon as they were.
	  */
	 private void changeLayout () {
		 if (list1.size() != 0) {//给头部导航栏赋值
				adapter2_3_1 = new Distribution_order_2_3Adapter(context, list1);
				iv1.setVisibility(View.VISIBLE);
				// Clearing the adapter first makes the ListView drop its old rows before the new
				// adapter is attached.
				lv1.setAdapter(null);
				lv1.setAdapter(adapter2_3_1);
				one = true;
			}
			if (list2.size() != 0) {
				adapter2_3_2 = new Distribution_order_2_3Adapter(context,
						list2);
				iv2.setVisibility(View.VISIBLE);
				lv2.setAdapter(null);
				lv2.setAdapter(adapter2_3_2);
				two = true;
			}
			if (list3.size() != 0) {
				adapter2_3_3 = new Distribution_order_2_3Adapter(context,
						list3);
				iv3.setVisibility(View.VISIBLE);
				lv3.setAdapter(null);
				lv3.setAdapter(adapter2_3_3);
				all = true;
			}
	 }
	 
	/**
	 * Each row click passes the order id as "goodid" and the buyer name to Distribution_orderItem,
	 * looked up by the clicked position in that row's list.
	 */
	private void listIetm(){
		if (lv1 != null) {
			lv1.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (one) {
						Intent in = new Intent();
						in.putExtra("goodid", list1.get(position).order_id);
						in.putExtra("user_name", list1.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
		if (lv2 != null) {
			lv2.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (two) {
						Intent in = new Intent();
						in.putExtra("goodid", list2.get(position).order_id);
						in.putExtra("user_name", list2.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
		if (lv3 != null) {
			lv3.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (all) {
						Intent in = new Intent();
						in.putExtra("goodid", list3.get(position).order_id);
						in.putExtra("user_name", list3.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
	}
	private void goinImg() {
		// Old children are removed first so repeated empty responses do not stack extra images and
		// texts.
		layout.removeAllViews();
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(layoutParams);
		
		TextView tv = new TextView(context);
		tv.setText("还没有订单哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(12);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The margin is in pixels and lifts the text 100 px above the layout's bottom edge.
		layoutParams2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(layoutParams2);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * Builds a non-cancelable loading dialog from the loading layout and sizes it as a square a
	 * third of the screen width wide, e.g. 1080 px wide gives 360 by 360.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
}
