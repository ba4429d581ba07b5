/*
 * Loads the current user's distribution orders from the server and lists them, or shows a no-data
 * placeholder. onCreateView reads the user id and order type from the "User" preferences, builds
 * the request URL and calls orderjson, which queues a Volley GET. changeUrl1 rebuilds the URL for
 * another type and loads again. The response listener parses the "one" array into
 * StatisticSaleBean items, then hands off through a pool thread to mHandler, which runs
 * changeLayout to bind the adapter and closes the loading dialog. The one flag, set when rows are
 * bound, gates the click listener that opens an order's detail screen.
 */
package com.ht.lvling.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.usercenter.Distribution_orderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//***********销售统计fragment**********************
public class StatisticSaleFragment4 extends Fragment {

	private List<StatisticSaleBean> list0;
	private SharedPreferences sp;
	/**
	 * Static handle to the fragment whose view was created most recently. It is set in
	 * onCreateView and reset to null nowhere else in this class.
	 */
	public static StatisticSaleFragment4 Instance = null;
	private ListView lv0;
	private RelativeLayout layout;
	private ScrollView sv;
	private String url;
	private View view;
	private Context context;
	private String saleType;
	/**
	 * Set to true by changeLayout once rows are bound; until then a list click does nothing.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private String uid;
	private StatisticSaleAdapter adapter2_1;
	private StatisticSaleAdapter adapter2_1_2;
	private StatisticSaleAdapter adapter2_1_3;
	private Dialog dialog;

	/**
	 * Stores saleType in the arguments Bundle so a fragment rebuilt by the system can recover it
	 * in onCreateView.
	 */
	public StatisticSaleFragment4(Context context,String saleType) {
		this.saleType = saleType;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticSaleFragment4() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the no-arg constructor ran, so saleType comes from the arguments.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance = this;
		
		dialog();
		// The dialog stays up until mHandler or one of the error paths in orderjson dismisses it.
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		// Order4 and Client4 relabel the header columns; other types keep the layout's defaults.
		if("Order4".equals(saleType))
		{
			saleNumType.setText("地区名称");
			saleNumType2.setText("地区订单数量");
		}
		if("Client4".equals(saleType))
		{
			saleNumType.setText("客户阶段");
			saleNumType2.setText("订单数量");
		}
		// uid defaults to an empty string when no user is stored, and it goes into the URL as it
		// is.
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		String type = sp.getString("order_type", "");
		// Only an order_type of exactly "2" selects type=2. Any other value, including the empty
		// default, selects type=1.
		if (type.equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=2";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=1";
		}
		orderjson();
		return view;
	}

	/**
	 * Loads again for another order type: 1 selects type=1 and any other number selects type=2. It
	 * shows the dialog and clears the current rows before the new request, so the list is empty
	 * while loading. onCreateView must have run first, since dialog, uid and the views are set up
	 * there.
	 */
	public void changeUrl1(int type) {
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=1";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=2";
		}
			if (list0 != null && list0.size() != 0) {
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}
		orderjson();
	}

	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							// Each of the sections one, two and all counts as empty when getString
							// returns the text "null", and the placeholder shows only when all
							// three do. A missing data or section key throws JSONException, which
							// dismisses the dialog and leaves the list view as it was.
							JSONObject data = response.getJSONObject("data");
							if (data.getString("one").equals("null")
									&& data.getString("two").equals("null")
									&& data.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the one section becomes rows; two and all are used only in
								// the empty check above.
								if (!data.getString("one").equals("null")) {
									JSONArray oneArray = data
											.getJSONArray("one");
									int count = oneArray.length();
									for (int i = 0; i < count; i++) {
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = oneArray.getJSONObject(i)
												.getString("user_id");
										bean.user_name = oneArray.getJSONObject(i)
												.getString("user_name");
										bean.add_time = oneArray.getJSONObject(i)
												.getString("add_time");
										bean.order_id = oneArray.getJSONObject(i)
												.getString("order_id");
										bean.total_amount = oneArray.getJSONObject(
												i).getString("total_amount");
										bean.order_status = oneArray
												.getJSONObject(i).getString(
														"order_status");
										bean.pay_status = oneArray.getJSONObject(i)
												.getString("pay_status");
										bean.shipping_status = oneArray
												.getJSONObject(i).getString(
														"shipping_status");
										bean.return_goods = oneArray.getJSONObject(i)
												.getString("return_goods");
										bean.parent_user_id = oneArray
												.getJSONObject(i).getString(
														"parent_user_id");
										bean.saler_xuhao = "";
										bean.saler_name = "王明";
										bean.saler_amount = "5988";
										list0.add(bean);
									}
								}
								
							}
							
							// The message is sent from a pool thread, but mHandler was created
							// with the fragment on the thread that built it, so changeLayout and
							// the dismiss run there. This also runs when every section is "null";
							// changeLayout then binds nothing, because the list is empty.
							MyThreadPool.submit(new Runnable() {
								
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							});
							// The listener is installed again after each response. A click reads
							// list0 when it happens, so it always follows the newest list.
							listIetm();
							
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// Each attempt waits up to 20000 ms at first. On each retry Volley adds the timeout times
		// the multiplier, so 1.0 doubles it: 20000 ms, then 40000 ms.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		// The tag lets the queue cancel this request together with others under the same tag
		// through cancelAll.
		jsonRequest.setTag("orderjson");
		Myapplication.getHttpQueues().add(jsonRequest);
	}

	/**
	 * Binds a new adapter over list0 and enables clicks. With an empty list, the old adapter and
	 * the one flag stay as they were.
	 */
	private void changeLayout() {
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}
	
	private void listIetm() {
		if(lv0 != null){
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Passes the order's order_id as goodid, along with the user name, to
					// Distribution_orderItem.
					if (one) {
						Intent intent = new Intent();
						intent.putExtra("goodid", list0.get(position).order_id);
						intent.putExtra("user_name", list0.get(position).user_name);
						intent.setClass(context, Distribution_orderItem.class);
						startActivity(intent);
					}
					
				}
			});
		}
	}

	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, runs changeLayout
	 * and closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		};
	};
	// 没数据提示
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		// setTextSize with a single argument uses scaled-pixel units, while the margins below are
		// raw pixels.
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);

		layout.addView(iv);
		layout.addView(tv);
	}
	
	/**
	 * Builds a loading dialog that cannot be cancelled, with a square window one third of the
	 * screen width; on a 1080-pixel-wide screen it is 360 by 360. context must be an Activity for
	 * the cast below.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context,R.style.MyLoading);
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
	
	
	/**************统计销售的适配器***********************/
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context,
				List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row inflates item_statistic_saler and caches its views in a
			// ViewHolder stored as the tag, and a reused row takes that holder back from its tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_statistic_saler, null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) convertView
						.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView
						.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView
						.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView
						.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// saler_xuhao is put in front of the rank, and orderjson sets it empty, so rows show
			// 1, 2, 3 and so on.
			viewHolder.sale_xuhao.setText(bean.saler_xuhao + ""
					+ (position + 1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			return convertView;
		}
		class ViewHolder {
			public TextView user_name;
			public TextView total_amount;
			public TextView add_time;
			public TextView buy;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}
	}
	
	

}
