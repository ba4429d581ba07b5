/*
 * Shows one tab of attendance or daily-report statistics as a numbered list fetched from the
 * server. onCreateView sets the column headers and a status code from saleType, then calls
 * changeUrl1, which empties the rows on screen and hands off to jsonData for a Volley GET on the
 * shared application queue. The response callback builds a new bean list and a new
 * StatisticSaleAdapter, or swaps the list for a placeholder image and text when the server's list
 * is null. A non-cancelable loading dialog is shown before each request and dismissed on success,
 * on a parse error and on a network error. saleType is read in onCreateView, jsonData, the
 * response callback and the inner adapter, so it must stay the same for the fragment's lifetime.
 */
package com.ht.lvling.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.ht.lvling.httpdate.Myapplication;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticAttendFragment2 extends Fragment{
	
	private RelativeLayout layout;
	private ListView lv0;
	private ScrollView sv;
	/**
	 * Rows of the latest response. Each response assigns a new list, so an adapter built earlier
	 * keeps pointing at the older list.
	 */
	private List<StatisticSaleBean> list0;
	private StatisticSaleAdapter adapter2_1;
	private View view;
	private Dialog dialog;
	/**
	 * Date range sent as start_time and end_time. Both start empty, so the first request from
	 * onCreateView sends empty values until changeUrl1 is called with a range.
	 */
	private String start_time="",ent_time="";
	private Context context;
	/**
	 * dispatchMessage is overridden to do nothing, so any message or Runnable sent through this
	 * handler is dropped.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
		}
		
	};
	/**
	 * Set in onCreateView to the fragment whose view was created most recently.
	 */
	public static StatisticAttendFragment2 instance = null;
	private String saleType;
	private SharedPreferences sp;
	/**
	 * Status code chosen in onCreateView from saleType and sent as status or as order, depending
	 * on the type.
	 */
	private String stats;
	/**
	 * The context is held only in the field and not in the arguments, so after recreation
	 * onCreateView falls back to getActivity() while saleType is read back from the bundle.
	 */
	public StatisticAttendFragment2(Context context,String saleType) {
		this.saleType=saleType;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticAttendFragment2() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is null only on the no-argument constructor path. getActivity() returns an
		// Activity, which dialog() needs for its cast.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		// dialog() must run before changeUrl1, which calls dialog.show() and whose callbacks
		// dismiss it.
		dialog();
		dialog.show();
		instance=this;
		lv0 = (ListView) view.findViewById(R.id.statistic_listview);
		layout=(RelativeLayout) view.findViewById(R.id.statistic_Rl1);
		sv=(ScrollView)view.findViewById(R.id.statistic_sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// For any other saleType the third header keeps the layout's setting and stats stays null,
		// which string concatenation in jsonData writes into the URL as null.
		if("Attend1".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("打卡时间");
			stats = "0";
		}
		if("Attend2".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("请假类型");
			stats = "1";
		}
		if("Attend3".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("打卡时间");
			stats = "2";
		}
		if("Daily1".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("提交状态");
			stats = "0";
		}
		if("Daily2".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("上级评分");
			stats = "1";
		}
		changeUrl1(start_time, ent_time,stats);
		return view;
	}
	/**
	 * Public entry for a new date range: it stores the range for jsonData, then empties the rows
	 * already shown so old rows do not stay visible while the request runs. The clear needs an
	 * adapter because it calls notifyDataSetChanged on it.
	 */
	public void changeUrl1(String st,String et,String status) {
		dialog.show();
		start_time=st;
		ent_time=et;
		if (list0 !=null&&list0.size()!=0) {
			if(adapter2_1!=null){
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}
			
		}
		jsonData(status);
	}
	
	private void jsonData(String status) {
		String url,tag_data_list;
		// Daily types use data_list with an "order" parameter and read "daily_report_list". Every
		// other type uses attence_list with "status" and reads "user_lists".
		if(saleType.contains("Daily")){
			url=AddressData.URLhead+"?c=att&a=data_list&order="+status+"&user_id="+sp.getString("user_id", "")+"&start_time="+start_time+"&end_time="+ent_time;
			tag_data_list = "daily_report_list";
		}else{
			url=AddressData.URLhead+"?c=att&a=attence_list&status="+status+"&user_id="+sp.getString("user_id", "")+"&start_time="+start_time+"&end_time="+ent_time;
			tag_data_list = "user_lists";
		}
		Log.i("url", url);
		String listName = tag_data_list;
		JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// A missing data object or list key throws JSONException, and the
							// catch below only dismisses the dialog, leaving the screen as it was.
							// org.json's getString returns the text null for a JSON null, which is
							// what this check compares against.
							JSONObject obj = json.getJSONObject("data");
							if(!obj.getString(listName).equals("null")){
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// If the array is empty, no new adapter is set. The old adapter
								// stays attached with the list changeUrl1 emptied, so no rows
								// show, and the placeholder is not shown either.
								list0 = new ArrayList<StatisticSaleBean>();
								JSONArray ja = obj.getJSONArray(listName);
								for (int i = 0; i < ja.length(); i++) {
									StatisticSaleBean bean = new StatisticSaleBean();
									if(saleType.contains("Daily")){
										bean.name = ja.getJSONObject(i).getString("user_name");
										bean.add_time = ja.getJSONObject(i).getString("add_time");
										// For Daily2 the status field holds the scoring value.
										// Every other Daily type reads status.
										bean.status = ja.getJSONObject(i).getString("Daily2".equals(saleType) ? "scoring" : "status");
									}else if("Attend2".equals(saleType)){
										bean.name = ja.getJSONObject(i).getString("user_name");
										// Attend2 stores the record's start_time in daka_time,
										// which the adapter shows in the date column.
										bean.daka_time = ja.getJSONObject(i).getString("start_time");
										bean.leave_type_name = ja.getJSONObject(i).getString("leave_type_name");
									}else{
										bean.name = ja.getJSONObject(i).getString("name");
										bean.daka_time = ja.getJSONObject(i).getString("daka_time");
										bean.year_months_day = ja.getJSONObject(i).getString("year_months_day");
									}
									
									list0.add(bean);
								}
								if(list0.size()!=0){
									adapter2_1 = new StatisticSaleAdapter(context,list0);
									// Setting null first detaches the old adapter before the new
									// one, built on the new list, is attached.
									lv0.setAdapter(null);
									lv0.setAdapter(adapter2_1);
								}
							}else{
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						arg0.printStackTrace();
					}
				});
		// 20000 ms timeout, one retry, backoff multiplier 1.0. Volley adds timeout times
		// multiplier before retrying, so the retry waits up to 40000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));	
		// The tag lets these requests be cancelled as a group through the queue's cancelAll(tag).
		jsonObjectRequest.setTag("jsonDataatattend");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	
	private void listIetm(){
		if(lv0!=null){
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				}
			});
		}
	}
	/**
	 * Builds the empty-result placeholder inside layout. The text's 100 bottom margin is in
	 * pixels, since setMargins takes pixels.
	 */
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		ImageView iv=new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(parentParams);
	
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams parentParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//底端
		parentParams1.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(parentParams1);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * Builds the loading dialog as a square one third of the screen width on each side, for
	 * example 360 by 360 on a screen 1080 pixels wide. context is cast to Activity to read the
	 * display size, so it must be one. Because of setCancelable(false), the back key cannot close
	 * the dialog; only the request callbacks dismiss it.
	 */
	protected void dialog() {
		View loadingView = LayoutInflater.from(context).inflate(
				R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(loadingView);
		dialog.setCancelable(false);
		
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕分辨率
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int windowsWidth = dm.widthPixels;
		WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
		layoutparams.width = windowsWidth / 3;
		layoutparams.height = windowsWidth / 3;
		dialog.getWindow().setAttributes(layoutparams);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(">>>>>>>>>>>>>out>>>>>>>");
	}
	/**
	 * Binds the bean list to numbered rows. As an inner class it reads the fragment's saleType in
	 * getView to pick which bean fields to show.
	 */
	class StatisticSaleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
		}

		@Override public int getCount() { 
			return mlist.size(); 
			} 
		@Override 
		public Object getItem(int position) { 
			return mlist.get(position); 
			}

		@Override 
		public long getItemId(int position) { 
			return  position; 
			}

		@SuppressLint({"ViewHolder", "InflateParams"}) 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the ViewHolder kept as the view's tag, so the findViewById
			// lookups run once per inflated row.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
				
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView.findViewById(R.id.order_tv4);
				
				viewHolder.sale_xuhao = (TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean = mlist.get(position);
			// The serial number is the 1-based position, so the first row shows 1.
			viewHolder.sale_xuhao.setText(String.valueOf(position+1));
			viewHolder.sale_name.setText(bean.name);
			// "Daily" types show add_time and status, Attend2 the leave's date and type. All others
			// show year_months_day and daka_time.
			if(saleType.contains("Daily")){
				viewHolder.sale_amount.setText(bean.add_time);
				viewHolder.sale_amount2.setText(bean.status);
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
			}else if("Attend2".equals(saleType)){
				viewHolder.sale_amount.setText(bean.daka_time);
				viewHolder.sale_amount2.setText(bean.leave_type_name);
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.sale_amount.setText(bean.year_months_day);
				viewHolder.sale_amount2.setText(bean.daka_time);
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * getView writes only the sale_ fields. The other four views are looked up but keep the
		 * item layout's content.
		 */
		class ViewHolder {
			public TextView sale_xuhao,sale_name,sale_amount,total_amount,buy,add_time,user_name;
			public TextView sale_amount2;
		}
	}
	
}
