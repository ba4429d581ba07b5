/*
 * Fetches free-product statistics page by page with a POST and appends each page's rows to one
 * shared list shown in a LoadListView. onCreate posts a message to han, whose handler runs the
 * first request; later pages come from onLoad, which raises page and requests again. Each response
 * adds rows numbered by a running counter, then showListView either creates the adapter or
 * refreshes it, and a "null" goods_list marks the list as finished. onDestroy cancels requests
 * tagged "gratis11" and drops the list and adapter.
 */
package com.ht.lvling.page.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.GiftBean;
import com.ht.lvling.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows free-product statistics one page at a time. The LoadListView calls onLoad for the next
 * page.
 */
public class GratisCountActivity extends BaseActivity implements
		LoadListView.ILoadListener {
	private LoadListView taskbox_listview;// (包邮记录)查询结果以列表的形式显示
	private GratisAdapter taskListAdapter;
	/**
	 * Page sent with the next request; it starts at 1 and onLoad raises it by one before each
	 * further request.
	 */
	private int page = 1;// 页面
	private int pagecount = 1;
	private boolean over;
	private List<GiftBean> taskList = new ArrayList<GiftBean>();
	private Dialog dialog;
	private Toast mToast;
	/**
	 * Running row counter kept across pages, so ids continue, e.g. 10 rows on page 1 are numbered
	 * 1 to 10 and page 2 starts at 11.
	 */
	private int number = 0;
	/**
	 * Any message starts a request; onCreate sends one so the first load runs after onCreate has
	 * returned.
	 */
	private Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jsonData();// 请求数据
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.gratiscount);
		AppClose.getInstance().addActivity(this);
		init();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});

		han.sendEmptyMessage(0);// 发送给handler指定消息
	}

	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * The body carries the stored user id, an empty goods_name and the current page, e.g.
	 * {"user_id":"42","goods_name":"","page":2}.
	 */
	public void jsonData() {
		String url = AddressData.URLhead + "?c=Free&a=free_product_statistics";
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", sp.getString("user_id", ""));
			jo.put("goods_name", "");
			jo.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("url:" + url + ">>>" + jo.toString());
		JsonObjectRequest submitAddress = new JsonObjectRequest(
				Request.Method.POST, url, jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// An errcode of "1" shows the server's errorMessage and leaves the
							// list unchanged.
							if (result.getString("errcode").equals("1")) {
								Toast.makeText(GratisCountActivity.this,
										result.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else {
								// A response that arrives while the activity is finishing is
								// dropped before any view is touched.
								if (GratisCountActivity.this.isFinishing()) {
									return;
								} else {
									JSONObject data = result
											.getJSONObject("data");
									if (!data.getString("goods_list").equals(
											"null")) {
										JSONArray ja = data
												.getJSONArray("goods_list");
										for (int i = 0; i < ja.length(); i++) {
											GiftBean g = new GiftBean();
											number = number + 1;
											g.id = number + "";
											g.name = ja.getJSONObject(i)
													.getString("supplier_name");
											g.time = ja.getJSONObject(i)
													.getString("month");
											g.num = ja.getJSONObject(i)
													.getString("total_num");
											taskList.add(g);
										}
									}
									// The raw goods_list text is passed along so showListView can
									// tell a "null" page, which ends loading.
									showListView(taskList,
											data.getString("goods_list"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(GratisCountActivity.this,
								error.toString(), Toast.LENGTH_LONG).show();
					}
				});
		// Raises the socket timeout to 20000 ms while keeping Volley's default retry count and
		// backoff.
		submitAddress.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets onDestroy cancel every request still queued for this screen.
		submitAddress.setTag("gratis11");
		Myapplication.getHttpQueues().add(submitAddress);
	}

	private void showListView(List<GiftBean> Omlist, String array) {
		// The first successful response creates the adapter over taskList and registers this
		// activity for load callbacks; later responses only notify, since rows are already
		// appended to the same list.
		if (taskListAdapter == null && taskbox_listview != null) {
			taskbox_listview.setInterface(this);
			taskListAdapter = new GratisAdapter(GratisCountActivity.this,
					Omlist);
			if (taskbox_listview != null) {
				taskbox_listview.setAdapter(null);
				taskbox_listview.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null)
			taskListAdapter.onDateChange(Omlist);
		if (array.equals("null")) {
			taskbox_listview.over(true);
		}
	}

	@Override
	public void onLoad() {
		// After a 1500 ms delay the page is raised and the next request sent, while loadComplete
		// is called straight away rather than when that response arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (taskbox_listview != null) {
					page++;
					jsonData();
					taskbox_listview.loadComplete();
				}

			}
		}, 1500);
	}

	/**
	 * Binds each GiftBean to a row showing its running number, supplier name, month and total
	 * count.
	 */
	class GratisAdapter extends BaseAdapter{
		private List<GiftBean> mlist;
		private LayoutInflater mInflater;
		private Context mContext;

		public GratisAdapter(Context context, List<GiftBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;

		}

		/**
		 * Swaps in the given list and redraws; with taskList passed each time, the list object
		 * stays the same.
		 */
		public void onDateChange(List<GiftBean> list) {
			this.mlist = list;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		/**
		 * Ids are just row positions, since the beans carry no stable id here.
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are inflated once and their text views kept in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gratiscoun_item, null);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.gratiscoun_item_number);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.gratiscoun_item_name);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.gratiscoun_item_time);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.gratiscoun_item_num);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			GiftBean taskmap = mlist.get(position);
			viewHolder.number.setText(taskmap.id);
			viewHolder.name.setText(taskmap.name);
			viewHolder.time.setText(taskmap.time);
			viewHolder.num.setText(taskmap.num);
			return convertView;
		}

		class ViewHolder {
			public TextView number;
			public TextView name;
			public TextView time;
			public TextView num;
		}

	}

	// 初始化控件
	private void init() {
		taskbox_listview = (LoadListView) findViewById(R.id.discount_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.gratiscount_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag before clearing the list stops pending responses from running their
		// listeners against a torn-down screen.
		Myapplication.getHttpQueues().cancelAll("gratis11");
		if (taskbox_listview != null) {
			taskbox_listview.setAdapter(null);
			taskbox_listview = null;
		}
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}
		taskListAdapter = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
