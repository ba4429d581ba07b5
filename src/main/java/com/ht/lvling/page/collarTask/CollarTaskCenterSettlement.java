/*
 * Shows a list of reward records fetched over HTTP. The list is filtered by two string query
 * parameters: type (unsettled "0" or settled "1") and info ("0" or "1", set by the balance and
 * goods tabs). Each tab click in init updates its highlight, sets the matching parameter, resets
 * over, clears taskList and calls taskData. taskData shows the loading dialog, sends a Volley GET,
 * appends the parsed rows and hands taskList to showListView. setGo posts a settle request for one
 * record and, on errcode "0", reloads the list the same way. Both requests carry tags so onDestroy
 * can cancel them before it nulls the fields the callbacks use.
 */
package com.ht.lvling.page.collarTask;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.ht.lvling.page.Adapter.CollarTaskContentAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.LoadListView;
import com.ht.lvling.page.worker.WorkInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心结算记录
 */
public class CollarTaskCenterSettlement extends BaseActivity implements LoadListView.ILoadListener 
{
	/**
	 * Assigned in onCreate, so it points at the most recently created instance of this screen, and
	 * cleared in onDestroy.
	 */
	public static CollarTaskCenterSettlement instance = null;
	private LoadListView settlement_listview;
	private TextView settlement_yes;
	private TextView settlement_no;
	private View settlement_viewL;
	private View settlement_viewR;
	private TextView settlement_balance;
	private TextView settlement_goods;
	private View settlement_balanceL;
	private View settlement_goodsR;
	private String uid;
	private Dialog dialog;
	/**
	 * Paging counters used only by getLoadData; neither is sent to the server.
	 */
	private int pagecount = 1;
	private int page = 1;
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();
	private List<WorkInfoBean> taskListR = new ArrayList<WorkInfoBean>();
	private CollarTaskContentAdapter taskListAdapter;
	/**
	 * Kept so repeated "none found" messages reuse one Toast instead of creating a new one each
	 * time.
	 */
	private Toast mToast;
	/**
	 * True once nothing more should be loaded. Each filter change and each successful settle reset
	 * it to false, and onLoad passes it to the list view.
	 */
	private boolean over;
	private String type = "0"; //关键参数,设置为0标识为未结算
	/**
	 * Sent as the info query parameter and copied into each row's work_type: "0" for the balance
	 * tab, "1" for the goods tab.
	 */
	private String info = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_settlement);
		AppClose.getInstance().addActivity(this);
		// dialog() must run before taskData, which calls dialog.show().
		dialog();
		instance = this;
		
		// sp comes from BaseActivity; with no stored id, the user_id query parameter is sent
		// empty.
		uid = sp.getString("user_id", "");
		// init must run first so settlement_listview exists when the first response reaches
		// showListView.
		init();
		taskData();
	}
	
	/** 
	 * loading
	 */
	@Override
	protected void dialog() 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		
		dialog = new Dialog(this, R.style.MyLoading);

		dialog.setContentView(view);

		// Not cancelable, so only the request callbacks dismiss it.
		dialog.setCancelable(false);

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置Dialog的宽高为屏幕宽度的1/3
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width and height are both a third of the screen width, so on a 1080-px-wide display the
		// dialog is 360 × 360 px.
		params.width = screenW/3;
		params.height = screenW/3;
		dialog.getWindow().setAttributes(params);

	}
	
	/**
	 * 点击结算后的跳转方法
	 */
	public void settlementGo(String exid){
		
		// Public entry point that forwards the record's exchange_id to setGo unchanged.
		setGo(exid);
	}
	
	/** 
	 * 获取请求"结算"
	 * @param exid 货架任务id
	 */
	public void setGo(String exid)
	{
	// exid is appended to the query string as is, without URL encoding.
	String url = AddressData.URLhead + "?c=displayrack&a=to_balance&user_id="+ uid + "&exchange_id="+exid;
	System.out.println("点结算:" + url);
	
	final JsonObjectRequest submitAddress = new JsonObjectRequest( Request.Method.GET, url, null,
			new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject result)
				{
					try
					{
						String errcode = result.getString("errcode");
						// Only errcode "0" refreshes the list; any other code just dismisses the
						// dialog, with no message.
						if (errcode.equals("0")) 
						{
							Toast.makeText(CollarTaskCenterSettlement.this, result.getString("errorMessage"), 500).show();
							over = false;
							// After a settle, the list reloads the unsettled records (type "0")
							// for the current info tab, whichever type filter was showing.
							type = "0";
							// Cleared first because taskData appends to taskList rather than
							// replacing it.
							taskList.clear();
							taskData();
						} 
						dialog.dismiss();
					} catch (JSONException e){
						e.printStackTrace();
						dialog.dismiss();
					}
				}
			}, 
			
			new Response.ErrorListener() 
			{
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					dialog.dismiss();
					Toast.makeText( CollarTaskCenterSettlement.this, error.toString(), Toast.LENGTH_LONG).show();
				}
			});
		
	// 20 s timeout, one retry, backoff multiplier 1.0, so the retry waits 40 s.
	submitAddress.setRetryPolicy(new DefaultRetryPolicy(1000 * 20,1,1.0f));
	submitAddress.setTag("setGo");
	Myapplication.getHttpQueues().add(submitAddress);
	}
	
	/** 
	 * 获取结算任务记录
	 */
	private void taskData()
	{
		// Shown for each load; every path of both callbacks below dismisses it.
		dialog.show();
		// Every caller clears taskList just before this call; the refresh runs before the request
		// is sent.
		if (taskListAdapter != null)
			taskListAdapter.notifyDataSetChanged();
		// The page field is not part of the URL, so each call asks for all records matching the
		// current type and info.
		String url = AddressData.URLhead + "?c=displayrack&a=reward_list_new&user_id="+ uid + "&is_settlement=" + type + "&info=" + info;
		System.out.println("已未结算:" + url);
		
		final JsonObjectRequest submitAddress = new JsonObjectRequest( Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result)
					{
						try {
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							// Only errcode "1" is treated as an error; any other value goes on to
							// read data.
							if (errcode.equals("1")) {
								Toast.makeText(CollarTaskCenterSettlement.this, errorMessage,Toast.LENGTH_LONG).show();
							} else {
								// A JSON null in data reads back from getString as the string
								// "null", which is taken to mean no records.
								if (!result.getString("data").equals("null")) 
								{
									JSONArray object = result.getJSONArray("data");
									int catnum = object.length();
									for (int i = 0; i < catnum; i++) 
									{
										// Every listed key must be present. A missing one throws
										// JSONException, which leaves the rows already added in
										// taskList without calling showListView.
										WorkInfoBean cBean = new WorkInfoBean();
										cBean.exchange_id = object.getJSONObject(i).getString("exchange_id");
										cBean.display_rack_name = object.getJSONObject(i).getString("display_rack_name");
										cBean.count = object.getJSONObject(i).getString("count");
										cBean.award_money = object.getJSONObject(i).getString("award_money");
										cBean.user_head = object.getJSONObject(i).getString("imgs");
										cBean.settlement = object.getJSONObject(i).getString("is_settlement");
										cBean.user_name = object.getJSONObject(i).getString("user_name");
										cBean.suppliers_name = object.getJSONObject(i).getString("suppliers_name");
										cBean.supplier_name = object.getJSONObject(i).getString("supplier_name");
										cBean.goods_name = object.getJSONObject(i).getString("goods_name");
										
										cBean.work_type = info; //设置参数用于适配器
										cBean.jiesuan = type; //结算状态：0 未结算，1 已结算
										taskList.add(cBean);
									} 
									showListView(taskList);
								} else {
									// Cleared again so the adapter is given an empty list for this
									// filter.
									taskList.clear();
									showListView(taskList);
									String st = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(CollarTaskCenterSettlement.this, st,500);
									} else {
										mToast.setText(st);
										mToast.setDuration(500);
									}
				
									mToast.show();
								}
							}
							dialog.dismiss();
						}catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(CollarTaskCenterSettlement.this, error.toString(), Toast.LENGTH_LONG).show();
					}
				});
			submitAddress.setRetryPolicy(new DefaultRetryPolicy(1000 * 20,1,1.0f));
			submitAddress.setTag("taskData");
			Myapplication.getHttpQueues().add(submitAddress);
	}
	
	/** 
	 * 加载适配器
	 */
	private void showListView(List<WorkInfoBean> Omlist)
	{
			// The adapter is built once, after the list view's load callback is set; later calls
			// only pass the list to onDateChange. Nothing happens while settlement_listview is
			// null.
			if (taskListAdapter == null && settlement_listview != null) 
			{
				settlement_listview.setInterface(this);
				taskListAdapter = new CollarTaskContentAdapter(this, Omlist,3);
					if (settlement_listview != null) 
					{
						settlement_listview.setAdapter(null);
						settlement_listview.setAdapter(taskListAdapter);
					}
			} 
			else if (taskListAdapter != null)
			{
				taskListAdapter.onDateChange(Omlist);
			}
	}
	
	/**
	 * 预留
	 */
	private void getLoadData() 
	{
		// With page and pagecount both 1, this sets over to true on the first call, so no further
		// request is made.
		if (page >= pagecount) {
			over = true;
		}
		if (over == false) {
			page = page + 1;
			taskData();
		}
	}
	
	/** 
	 * loadListView 下拉加载事件
	 */
	@Override
	public void onLoad() 
	{

		// The no-argument Handler binds to the calling thread's Looper, so the runnable runs on
		// that thread after 1500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				// Skipped if onDestroy has already nulled the list view during the delay.
				if (settlement_listview != null)
				{
					getLoadData();					
					// over is read after getLoadData may have set it, so the list view is told
					// whether more can load before loadComplete is called.
					settlement_listview.over(over);
					showListView(taskList);
					settlement_listview.loadComplete();
				}
			}
		}, 1500);
	}
	
	/**
	 * 初始化
	 */
	private void init() 
	{
		settlement_balance = (TextView) findViewById(R.id.settlement_balance);
		settlement_goods = (TextView) findViewById(R.id.settlement_goods);

		settlement_balanceL = findViewById(R.id.settlement_balanceL);
		settlement_goodsR = findViewById(R.id.settlement_goodsR);
		
		settlement_yes = (TextView) findViewById(R.id.settlement_yes);
		settlement_no = (TextView) findViewById(R.id.settlement_no);
		settlement_viewL = findViewById(R.id.settlement_viewL);
		settlement_viewR = findViewById(R.id.settlement_viewR);
		
		settlement_listview = (LoadListView) findViewById(R.id.settlement_listviewL);
		
		ImageButton back = (ImageButton) findViewById(R.id.settlement_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CollarTaskCenterSettlement.this.finish();
			}
		});

		settlement_balance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The selected tab label gets the highlight color, and only its matching marker
				// view is visible.
				settlement_balance.setTextColor(Color.parseColor("#18b4e7"));
				settlement_goods.setTextColor(Color.parseColor("#666666"));
				settlement_balanceL.setVisibility(View.VISIBLE);
				settlement_goodsR.setVisibility(View.GONE);
				
				// The current type is kept, so the settled or unsettled choice carries across
				// tabs.
				info = "0";
				over = false;
				taskList.clear();
				taskData();
			}
		});
		settlement_goods.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				settlement_balance.setTextColor(Color.parseColor("#666666"));
				settlement_goods.setTextColor(Color.parseColor("#18b4e7"));
				settlement_balanceL.setVisibility(View.GONE);
				settlement_goodsR.setVisibility(View.VISIBLE);
				
				info = "1";
				over = false;
				taskList.clear();
				taskData();
			}
		});
		settlement_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settlement_yes.setTextColor(Color.parseColor("#18b4e7"));
				settlement_no.setTextColor(Color.parseColor("#666666"));
				// The yes filter shows viewR and hides viewL; the no filter does the reverse.
				settlement_viewL.setVisibility(View.GONE);
				settlement_viewR.setVisibility(View.VISIBLE);
				type = "1";
				over = false;
				taskList.clear();
				taskData();
			}
		});
		settlement_no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settlement_yes.setTextColor(Color.parseColor("#666666"));
				settlement_no.setTextColor(Color.parseColor("#18b4e7"));
				settlement_viewL.setVisibility(View.VISIBLE);
				settlement_viewR.setVisibility(View.GONE);
				over = false;
				type = "0";
				taskList.clear();
				taskData();
			}
		});
	}

	@Override
	protected void onDestroy() 
	{
		// 取消网络请求
		Myapplication.getHttpQueues().cancelAll("taskData");
		Myapplication.getHttpQueues().cancelAll("setGo");
		// Cleared so the static reference no longer holds this destroyed activity.
		instance = null;
		if(settlement_yes!=null)
		{
			settlement_yes.setOnClickListener(null);
			settlement_yes = null;
		}
		if(settlement_no!=null)
		{
			settlement_no.setOnClickListener(null);
			settlement_no = null;
		}
		if(settlement_viewL!=null)
		{
			settlement_viewL.setVisibility(View.VISIBLE);
			settlement_viewL = null;
		}
		if(settlement_no!=null)
		{
			settlement_no.setVisibility(View.VISIBLE);
			settlement_no = null;
		}
		
		if (settlement_listview != null) 
		{
			settlement_listview.setAdapter(null);
			settlement_listview = null;
		}
		if (taskList != null) 
		{
			taskList.clear();
			taskList = null;
		}
		if (taskListR != null) 
		{
			taskListR.clear();
			taskListR = null;
		}
		taskListAdapter = null;
		
		// These two fields are used without a null check, so onDestroy expects init to have run.
		settlement_balance.setOnClickListener(null);
		settlement_goods.setOnClickListener(null);
		settlement_balance = null;
		settlement_goods = null;
		settlement_balanceL = null;
		settlement_goodsR = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

}
