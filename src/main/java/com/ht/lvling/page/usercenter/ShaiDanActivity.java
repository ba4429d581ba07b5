/*
 * Shows a paged list of share-order records for the logged-in user, split into two tabs by type,
 * with pull-to-refresh, load-more paging and actions that settle, review or move amounts to
 * balance. shaidan posts user_id, type and page, appends each returned row to shaidanBeans and
 * hands that one list to the adapter through showListView. changeData is the shared reset: it sets
 * type, goes back to page 1, clears the list and refetches. Every action request reloads through
 * changeData(0) on success. Work from background threads reaches the UI only through mHandler
 * messages 1 and 2.
 */
package com.ht.lvling.page.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.ShaiDanAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.UcCouponsBean;
import com.ht.lvling.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShaiDanActivity extends BaseActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Set to the running activity in onCreate and never cleared here, so other code can reach the
	 * current screen through it.
	 */
	public static ShaiDanActivity instance=null;
	/**
	 * Holds every page fetched so far for the current type; changeData clears it, while load-more
	 * appends to it.
	 */
	private List<UcCouponsBean>shaidanBeans = new ArrayList<UcCouponsBean>();
	private EditText shaidanEdit;
	private ImageButton shaidanbtn,addshaidan;
	private LoadListView shaidanlist01,shaidanlist02;
	private SwipeRefreshLayout searchSV;
	private ShaiDanAdapter shaidanAdapter01;
	
	SharedPreferences pref;
	String addUrl=AddressData.URLhead+"index.php?c=user&a=add_coupon";
	String userId ="",userName="";
	/**
	 * One-based page index sent to the list request; onLoad increments it and changeData resets it
	 * to 1.
	 */
	private int page=1;
	private int type=0;//0为代金券  1为赠品
	
	public TextView daijinjuan,zengpinjuan;
	public View daijinjuanView,zengpinjuanView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_shaidan);
		instance=this;
		AppClose.getInstance().addActivity(this);
		init();
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		
	}
	/**
	 * Created on the main thread when the activity is built, so its messages run there. Message 1
	 * does the first fetch; message 2 ends a pull-to-refresh by reloading the current tab and
	 * stopping the spinner.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {	
			case 1:
				shaidan();
				break;
			case 2:
			// Message 2 can arrive after the 500 ms delay from onRefresh, so the view check keeps
			// a missing layout from causing a crash.
			if(searchSV!=null){
				if (shaidanAdapter01 != null) {
					shaidanAdapter01.notifyDataSetChanged();
				}
				changeData(type);
				searchSV.setRefreshing(false);
			}
				break;
			}
			super.handleMessage(msg);
		};
	};	
	
	/**
	 * Fetches one page of records for the current type and page. The body has user_id, type and
	 * page, so with page 3 and type 1 the server is asked for the third page of the gift list.
	 */
	protected void shaidan() {
		String url=AddressData.URLhead+"?c=Shareorder&a=drying_list";
        final JSONObject jo = new JSONObject();
        try {
        	jo.put("user_id", userId);
        	jo.put("type", type);//0为代金券  1为赠品
        	jo.put("page", page);//页数
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        System.out.println("列表："+url+">"+jo);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.POST, url, jo,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							JSONObject data=result.getJSONObject("data");
							// Reading a JSON null with getString gives the text "null", so this
							// test tells an empty page apart from an array of rows.
							if(!data.getString("row").equals("null")){
								JSONArray row=data.getJSONArray("row");
								// Each row is copied into a new bean and appended, so earlier
								// pages stay in the list and the new rows follow them.
								for(int i=0;i<row.length();i++){
									UcCouponsBean cBean=new UcCouponsBean();
									cBean.supplier_name=row.getJSONObject(i).getString("supplier_name");
									cBean.user_name=row.getJSONObject(i).getString("user_name");
									cBean.type_money=row.getJSONObject(i).getString("order_price");//订单金额
									cBean.bonus_sn=row.getJSONObject(i).getString("order_sn");
									cBean.use_enddate=row.getJSONObject(i).getString("add_time");//下单时间
									cBean.status=row.getJSONObject(i).getString("order_status");//订单状态
									cBean.goods_name=row.getJSONObject(i).getString("goods_name");
									cBean.status_01=row.getJSONObject(i).getString("status");
									cBean.status_03=row.getJSONObject(i).getString("statuss");
									cBean.share_id=row.getJSONObject(i).getString("share_id");
									cBean.gift_num=row.getJSONObject(i).getString("num");//数量
									cBean.gift_price=row.getJSONObject(i).getString("total");//商品总价
									cBean.month=row.getJSONObject(i).getString("month");
									cBean.status_02=row.getJSONObject(i).getString("supplier_statuss");
									// For identity_new "1", the date and amount columns are
									// replaced by the row's month and order_price_f, so that user
									// type sees monthly totals.
									if(sp.getString("identity_new", "").equals("1")){
										cBean.use_enddate=row.getJSONObject(i).getString("month");
										cBean.type_money=row.getJSONObject(i).getString("order_price_f");
									}
									cBean.supplier_id=row.getJSONObject(i).getString("supplier_id");//商家
									shaidanBeans.add(cBean);
								}
								showListView(shaidanBeans);
							}else{
								if(shaidanAdapter01!=null){
									shaidanAdapter01.notifyDataSetChanged();
								}
								shaidanlist01.over(true);
							}
							shaidanlist01.loadComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("shaidanResult");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Starts settlement for one supplier and month with the amount typed in the dialog, sent as
	 * order_price_f together with the share_ids. Only showDialogDia calls it, when identity_new is
	 * "1".
	 */
	private void goSettlment(String supplier_id,String month,String sid,String price){
		String url=AddressData.URLhead+"?c=Shareorder&a=settlements&share_ids="+sid+"&user_id="+userId+"&order_price_f="+price+"&supplier_id="+supplier_id+"&month="+month;
        System.out.println("发起结算："+url);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.GET, url,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// Any errcode other than "0" is shown to the user with the server's
							// errorMessage; on success the list goes back to type 0 and reloads
							// from page 1.
							if(!result.getString("errcode").equals("0")){
								Toast.makeText(ShaiDanActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								changeData(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("toWalletsss22");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Sends the review request for one supplier and month; here sid is passed on as supplier_id.
	 * Success reloads the type 0 list.
	 */
	public void toExamine(String sid,String month){
		String url=AddressData.URLhead+"?c=Shareorder&a=shenhe&month="+month+"&user_id="+userId+"&supplier_id="+sid;
        System.out.println("F审核："+url);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.GET, url,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if(!result.getString("errcode").equals("0")){
								Toast.makeText(ShaiDanActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								changeData(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("toWalletsss333");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Asks the server to move the supplier's amount for the given month into the user's balance.
	 * It uses the same errcode handling and the same reload as the other actions.
	 */
	public void toWallet(String sid,String month){
		String url=AddressData.URLhead+"?c=Shareorder&a=update_user_moneys&month="+month+"&user_id="+userId+"&supplier_id="+sid;
        System.out.println("结转余额："+url);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.GET, url,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if(!result.getString("errcode").equals("0")){
								Toast.makeText(ShaiDanActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								changeData(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("toWalletsss");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Single-record version of settlement, used when identity_new is not "1": it sends one
	 * share_id and the typed amount as order_price.
	 */
	private void goBSettlment(String sid,String price){
		String url=AddressData.URLhead+"?c=Shareorder&a=settlement&share_id="+sid+"&user_id="+userId+"&order_price="+price;
        System.out.println("发起结算："+url);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.GET, url,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if(!result.getString("errcode").equals("0")){
								Toast.makeText(ShaiDanActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								changeData(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("toWalletsss009");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Moves the amount of one share record into the user's balance, keyed only by share_id and the
	 * user.
	 */
	public void toBWallet(String sid){
		String url=AddressData.URLhead+"?c=Shareorder&a=update_user_money&share_id="+sid+"&user_id="+userId;
        System.out.println("结转余额："+url);
        JsonObjectRequest shaidanResult = new JsonObjectRequest(Method.GET, url,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if(!result.getString("errcode").equals("0")){
								Toast.makeText(ShaiDanActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}else{
								changeData(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShaiDanActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		shaidanResult.setTag("toWalletsss88");
        Myapplication.getHttpQueues().add(shaidanResult);
	}
	/**
	 * Opens an amount dialog by reusing the library_showwindow layout. The scroll part is hidden,
	 * and only the edit row is shown, filled in with "2". Confirm sends the raw typed text as the
	 * price.
	 */
	public void showDialogDia(final String suid,final String month,final String sid) {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.library_showwindow, null);
		final ScrollView library_ScrollView=(ScrollView) textEntryView.findViewById(R.id.library_ScrollView);
		final LinearLayout library_attrEditLL=(LinearLayout) textEntryView.findViewById(R.id.library_attrEditLL);
		final EditText library_attrEdit=(EditText) textEntryView.findViewById(R.id.library_attrEdit);
		final TextView library_attrEdit_cancle=(TextView) textEntryView.findViewById(R.id.library_attrEdit_cancle);
		final TextView library_attrEdit_confirm=(TextView) textEntryView.findViewById(R.id.library_attrEdit_confirm);
		library_ScrollView.setVisibility(View.GONE);
		library_attrEditLL.setVisibility(View.VISIBLE);
		library_attrEdit.setText("2");	
		final AlertDialog.Builder dialog = new AlertDialog.Builder(ShaiDanActivity.this);
		dialog.setView(textEntryView);
		final AlertDialog dialog2=dialog.show();
		library_attrEdit_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The identity decides the settlement form: identity "1" settles by supplier suid
				// and month, and any other identity settles the single record sid.
				if(sp.getString("identity_new", "").equals("1")) goSettlment(suid,month,sid,library_attrEdit.getText().toString());
				else goBSettlment(sid,library_attrEdit.getText().toString());
				dialog2.dismiss();
			}
		});
		library_attrEdit_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}
	private void dialog(final String gid) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定删除吗？")
		       .setCancelable(false)
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		           }
		       })
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		           }
		     });
		final AlertDialog alert = builder.create();
		alert.show();	
	}
	/**
	 * Creates the adapter on the first call, with the list, the identity and the type, and
	 * registers this activity as the load-more listener. Later calls pass the same list and the
	 * current type to onDateChange, so a tab switch changes how rows are drawn.
	 */
	private void showListView(List<UcCouponsBean> Omlist) {
		if(shaidanAdapter01 == null){
			shaidanlist01.setInterface(this);
			shaidanAdapter01 = new ShaiDanAdapter(this, Omlist,sp.getString("identity_new", ""),type); 
			if (shaidanlist01 != null) {
				// The adapter is cleared first, so the list fully rebinds to the new one.
				shaidanlist01.setAdapter(null);
				shaidanlist01.setAdapter(shaidanAdapter01);     
			}
		}else{
			shaidanAdapter01
			.onDateChange(Omlist,sp.getString("identity_new", ""),type);
		}
	}
	/**
	 * Waits 1.5 seconds, then asks for the next page. The loaded rows are added to the current
	 * list, so each scroll to the bottom that loads adds one more page.
	 */
	@Override
	public void onLoad() {//LoadListView的onlistener
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (shaidanBeans != null) {
					page++;
					shaidan();
				}
			}
		}, 1500);
	}
	/**
	 * Switches to type ti and restarts paging. Clearing the list and the finished mark before
	 * fetching keeps rows from the old tab out of the new one and lets load-more run again.
	 */
	private void changeData(int ti) {//刷新
		type=ti;
		// Before init has bound the list view, this call does nothing, not even setting page or
		// clearing rows, although type is already set.
		if (shaidanlist01 != null) {
			page=1;
			if(shaidanBeans!=null)shaidanBeans.clear();
			shaidanlist01.over(false);
			shaidanlist01.loadComplete();
			shaidan();
		}
	}
	private void init() {
		shaidanlist01=(LoadListView) findViewById(R.id.shaidanlist);
		shaidanlist02=(LoadListView) findViewById(R.id.shaidanlist02);
		shaidanEdit=(EditText) findViewById(R.id.shaidanEdit);
		shaidanbtn=(ImageButton) findViewById(R.id.shaidanbtn);
		addshaidan=(ImageButton) findViewById(R.id.addshaidan);
		searchSV=(SwipeRefreshLayout) findViewById(R.id.shaidan2RV);
		LinearLayout layout=(LinearLayout) findViewById(R.id.uc_shaidan_searchLayout);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// If no one is logged in, the user id falls back to "0", and that id is then used in every
		// request URL and body.
		userId = pref.getString("user_id", "0");
		userName = pref.getString("user_Name", "");
		searchSV.setOnRefreshListener(this);
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		searchSV.setColorSchemeResources(R.color.blue,R.color.groupt,R.color.groupt,R.color.groupt);
		
		daijinjuan=(TextView) findViewById(R.id.uc_shaidan_daijinjuan);
		daijinjuanView=findViewById(R.id.uc_shaidan_daijinjuanView);
		zengpinjuan=(TextView) findViewById(R.id.uc_shaidan_zengpinjuan);
		zengpinjuanView=findViewById(R.id.uc_shaidan_zengpinjuanView);
		// Each tab click highlights its own label and underline, dims the other tab, and reloads
		// from page 1 with type 0 for vouchers or type 1 for gifts.
		daijinjuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daijinjuan.setTextColor(Color.parseColor("#e13f4e"));
				zengpinjuan.setTextColor(Color.parseColor("#666666"));
				daijinjuanView.setVisibility(View.VISIBLE);
				zengpinjuanView.setVisibility(View.GONE);
				changeData(0);
			}
		});
		zengpinjuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daijinjuan.setTextColor(Color.parseColor("#666666"));
				zengpinjuan.setTextColor(Color.parseColor("#e13f4e"));
				zengpinjuanView.setVisibility(View.VISIBLE);
				daijinjuanView.setVisibility(View.GONE);
				changeData(1);
			}
		});
		// This image button only closes the screen.
		shaidanbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	/**
	 * The swipe spinner is already shown by the time this runs. After a short background wait,
	 * message 2 reloads the current tab on the main thread and hides the spinner.
	 */
	@Override
	public void onRefresh() {//SwipeRefreshLayout的onrefreshlistener
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// If the sleep is interrupted, message 2 is never sent and the spinner keeps
					// turning.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
