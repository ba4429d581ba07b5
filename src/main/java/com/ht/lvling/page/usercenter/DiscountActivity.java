/*
 * Shows the user's promotional activities in three status tabs, opens a detail screen when an
 * entry is tapped, and can delete an entry. taskData posts the user id with the current type as
 * status, parses the fbrlist array into GiftBean items appended to taskList, and hands the list to
 * showListView. showListView creates the adapter once and afterwards passes new data through
 * onDateChange. Tab clicks and deleteData go through changeData, which clears the list and
 * reloads; the static Instance lets other classes reach these methods. A non-cancelable loading
 * dialog is shown for each load and dismissed in every taskData callback path.
 */
package com.ht.lvling.page.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ht.lvling.page.Adapter.DiscountAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.GiftBean;
import com.ht.lvling.page.LoadListView;
import com.ht.lvling.page.LoadListView.ILoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity implements ILoadListener{
	private LoadListView taskbox_listview;
	private Dialog dialog;
	private Toast mToast;
	private TextView discount_stay, discount_stayNot, discount_stayYes;
	private View discount_stayView, discount_stayNotView, discount_stayYesView;
	private DiscountAdapter taskListAdapter;
	/**
	 * Set by getLoadData when no more pages remain and passed to the list view; changeData resets
	 * it to false.
	 */
	private boolean over;
	private int pagecount = 1;
	/**
	 * page starts at 1 and pagecount is never changed in this class, so the first onLoad already
	 * marks over as true.
	 */
	private int page = 1;
	private List<GiftBean> taskList = new ArrayList<GiftBean>();
	private String uid, check_id = "";
	/**
	 * Status code sent with each list request and passed to the adapter and the detail screen:
	 * "0", "1" or "-1", depending on the selected tab.
	 */
	public String type = "0";
	public static DiscountActivity Instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discountactivity);
		AppClose.getInstance().addActivity(this);

		// Set before the first load so other classes can call changeData or deleteData on this
		// instance.
		Instance = this;
		// The dialog must exist before taskData runs, because taskData shows it immediately.
		dialog();
		uid = sp.getString("user_id", "");
		// init binds taskbox_listview, which showListView needs when the first response arrives.
		init();
		check_id = getIntent().getStringExtra("check_id");
		taskData();

		taskbox_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(DiscountActivity.this, DiscountActivityDetails.class);
				// Reads the tapped item from taskList by position and passes its id, its act_type
				// code and the current tab's type.
				in.putExtra("act_id", taskList.get(position).id);
				in.putExtra("type", type);
				in.putExtra("act_types",taskList.get(position).act_types);
				startActivity(in);
			}
		});
	}

	/**
	 * 初始化加载框
	 */
	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		// Not cancelable, so it stays up until a request callback dismisses it.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is square, one third of the screen width on each side; on a 1080-pixel-wide
		// screen it is 360 by 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	
	/**
	 * 刷新数据
	 */
	public void changeData() {
		// Clearing the list and resetting over means the next response fills the list from empty
		// instead of appending to the old rows.
		over = false;
		taskList.clear();
		taskData();
	}
	
	/**
	 * 删除数据
	 */
	public void deleteData(String cid,String act_types) {
		String url = AddressData.URLhead + "?c=engineerfavourable&a=delete_fbrfavourable&uid="
				+ sp.getString("user_id", "") + "&act_id="+ cid + "" + "&act_type=" + act_types;
		System.out.println("删除url:" + url);
		JsonObjectRequest submitAddress = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {

						try {
							// The server's message is shown whatever errcode it carries, and then
							// the list is reloaded; a missing errorMessage skips both.
							Toast.makeText(DiscountActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							changeData();
						} catch (final JSONException e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(DiscountActivity.this, error.toString(), Toast.LENGTH_LONG).show();
					}
				});
		// Sets a 20-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
		// waits 20 seconds.
		submitAddress.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		submitAddress.setTag("taskData555");
		Myapplication.getHttpQueues().add(submitAddress);
	}

	/**
	 * 数据加载
	 */
	private void taskData() {
		dialog.show();
		// Notifies the adapter before the request is sent, so the list view redraws against the
		// current data while the dialog shows.
		if (taskListAdapter != null) {
			taskListAdapter.notifyDataSetChanged();
		}
		String url = AddressData.URLhead + "?c=engineerfavourable&a=index";
		JSONObject jo = new JSONObject();
		try {
			jo.put("uid", sp.getString("user_id", ""));
			jo.put("status", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("促销列表 url:" + url + ">>>" + jo);
		JsonObjectRequest submitAddress = new JsonObjectRequest(Request.Method.POST, url, jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {

						try {
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							// data is read before errcode is tested, so a reply without a data
							// object falls into the catch, which still dismisses the dialog.
							JSONObject data = result.getJSONObject("data");
							if (errcode.equals("1")) {
								Toast.makeText(DiscountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
							} else {
								// fbrlist is compared as text, so both a JSON null and an empty
								// array count as having no entries.
								if (data.getString("fbrlist").equals("null") || data.getString("fbrlist").equals("[]")) {
									taskList.clear();
									showListView(taskList);
									String st = "抱歉，暂无！";
									// One Toast is kept and reused, so repeated empty results
									// update the same toast instead of queuing new ones.
									if (mToast == null) {
										mToast = Toast.makeText(DiscountActivity.this, st, 500);
									} else {
										mToast.setText(st);
										mToast.setDuration(500);
									}
									mToast.show();
								} else {
									JSONArray fbrlist = data.getJSONArray("fbrlist");
									int catnum = fbrlist.length();
									// Items are appended to taskList; if item i lacks a field,
									// items 0 to i-1 have already been added, and showListView is
									// then skipped.
									for (int i = 0; i < catnum; i++) {
										GiftBean cBean = new GiftBean();
										cBean.id = fbrlist.getJSONObject(i).getString("act_id");
										cBean.name = fbrlist.getJSONObject(i).getString("act_name");
										cBean.supplier_name = fbrlist.getJSONObject(i).getString("supplier_name");
										cBean.act_type = fbrlist.getJSONObject(i).getString("act_type_text");
										cBean.act_types = fbrlist.getJSONObject(i).getString("act_type");
										taskList.add(cBean);
									}
									showListView(taskList);
								}
							}
							dialog.dismiss();
						} catch (final JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(DiscountActivity.this, error.toString(), Toast.LENGTH_LONG).show();
					}
				});
		submitAddress.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		submitAddress.setTag("taskData");
		Myapplication.getHttpQueues().add(submitAddress);
		
	}

	/**
	 * 加载数据显示
	 */
	private void showListView(List<GiftBean> Omlist) {
		// On the first call the adapter is built and this activity is registered as the load
		// listener; later calls pass the list and type through onDateChange.
		if (taskListAdapter == null && taskbox_listview != null) {
			taskbox_listview.setInterface(this);
			taskListAdapter = new DiscountAdapter(DiscountActivity.this, Omlist,type);
			if (taskbox_listview != null) {
				taskbox_listview.setAdapter(null);
				taskbox_listview.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null) {
			taskListAdapter.onDateChange(Omlist,type);
		}
	}

	/**
	 *加载数据
	 */
	private void getLoadData() {
		// With page 1 and pagecount 1, page >= pagecount holds, so over becomes true and no
		// request is made.
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			taskData();
		}
	}
	
	@Override
	public void onLoad() {
		// Delays the page load by 1500 ms; the null check skips the work if onDestroy has already
		// cleared the list view.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (taskbox_listview != null) {
					getLoadData();
					// The list view is told over after getLoadData runs, so it gets the value that
					// call has just set.
					taskbox_listview.over(over);
					taskbox_listview.loadComplete();
				}
			}
		}, 1500);
	}
		
	private void init() {
		discount_stay = (TextView) findViewById(R.id.discount_stay);
		discount_stayNot = (TextView) findViewById(R.id.discount_stayNot);
		discount_stayYes = (TextView) findViewById(R.id.discount_stayYes);
		discount_stayView = findViewById(R.id.discount_stayView);
		discount_stayNotView = findViewById(R.id.discount_stayNotView);
		discount_stayYesView = findViewById(R.id.discount_stayYesView);
		taskbox_listview = (LoadListView) findViewById(R.id.discount_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.discount_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each tab highlights its own label, shows only its own underline view, sets type and
		// reloads the list.
		discount_stay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				discount_stay.setTextColor(Color.parseColor("#18b4e7"));
				discount_stayNot.setTextColor(Color.parseColor("#666666"));
				discount_stayYes.setTextColor(Color.parseColor("#666666"));
				discount_stayView.setVisibility(View.VISIBLE);
				discount_stayNotView.setVisibility(View.GONE);
				discount_stayYesView.setVisibility(View.GONE);
				type = "0";
				changeData();
			}
		});
		discount_stayNot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				discount_stay.setTextColor(Color.parseColor("#666666"));
				discount_stayNot.setTextColor(Color.parseColor("#18b4e7"));
				discount_stayYes.setTextColor(Color.parseColor("#666666"));
				discount_stayView.setVisibility(View.GONE);
				discount_stayNotView.setVisibility(View.VISIBLE);
				discount_stayYesView.setVisibility(View.GONE);
				type = "1";
				changeData();
			}
		});
		discount_stayYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				discount_stay.setTextColor(Color.parseColor("#666666"));
				discount_stayNot.setTextColor(Color.parseColor("#666666"));
				discount_stayYes.setTextColor(Color.parseColor("#18b4e7"));
				discount_stayView.setVisibility(View.GONE);
				discount_stayNotView.setVisibility(View.GONE);
				discount_stayYesView.setVisibility(View.VISIBLE);
				type = "-1";
				changeData();
			}
		});
}
		
    @Override
    protected void onDestroy() {
		// Cancels the pending requests, then detaches listeners and the adapter and drops view
		// references before the activity goes away.
		Myapplication.getHttpQueues().cancelAll("taskData");
		Myapplication.getHttpQueues().cancelAll("taskData555");
		if (discount_stayNot != null) {
			discount_stayNot.setOnClickListener(null);
			discount_stayNot = null;
		}
		if (discount_stay != null) {
			discount_stay.setOnClickListener(null);
			discount_stay = null;
		}
		if (discount_stayYes != null) {
			discount_stayYes.setOnClickListener(null);
			discount_stayYes = null;
		}
		if (discount_stayView != null) {
			discount_stayView.setVisibility(View.VISIBLE);
			discount_stayView = null;
		}
		if (discount_stayNotView != null) {
			discount_stayNotView.setVisibility(View.VISIBLE);
			discount_stayNotView = null;
		}
		if (discount_stayYesView != null) {
			discount_stayYesView.setVisibility(View.VISIBLE);
			discount_stayYesView = null;
		}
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
