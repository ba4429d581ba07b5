/*
 * Loads the stored user's instruction records with status 0 for an optional time range and shows
 * them in a list, or an image-and-text placeholder when the server reports none. onCreateView
 * builds the view and a loading dialog, labels the header columns by saleType, and calls
 * changeUrl1. changeUrl1 records the range, empties the shown rows and calls jsonData. jsonData
 * sends a Volley GET whose callback fills list0 and binds a new StatisticSaleAdapter or builds the
 * placeholder, then dismisses the dialog on every outcome. The adapter reads the fragment's
 * saleType to decide what its fourth column shows.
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

public class StatisticArrangeFragment1 extends Fragment {
	/**
	 * Set in onCreateView, so it refers to the fragment whose view was created last; other code
	 * can reach that fragment's changeUrl1 through it.
	 */
	public static StatisticArrangeFragment1 instance = null;
	private View view;
	private ListView lv0;
	private List<StatisticSaleBean> list0;   
	private StatisticSaleAdapter adapter2_1;
	private Dialog dialog;     
	/**
	 * Holds the range last passed to changeUrl1; both start empty, so the first load sends empty
	 * start_time and end_time parameters.
	 */
	private String start_time="";  
	private String ent_time="";  
	private RelativeLayout layout;
	private ScrollView sv;
	private SharedPreferences sp;

	/**
	 * Expected to be Arrange1, Arrange2 or Arrange3 by the checks below; it picks the header
	 * labels and the fourth row column, and any other value leaves the layout's own header text.
	 */
	private String saleType;
	private Context context;
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
		}
	};
	/**
	 * Keeps context and saleType in fields and also stores saleType in the argument bundle, which
	 * onCreateView reads back when the fragment was rebuilt through the no-argument constructor.
	 */
	public StatisticArrangeFragment1(Context context, String saleType) {
		super();
		this.saleType = saleType;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticArrangeFragment1() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the no-argument constructor was used, so the Activity becomes the
		// context and saleType comes from the arguments; dialog() below casts this context to
		// Activity.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_arrange, container,false);
		instance = this;
		// The dialog must exist before changeUrl1 runs, because changeUrl1 calls show on it.
		dialog();
		dialog.show();
		lv0=(ListView) view.findViewById(R.id.uc_orderLV0);
		layout=(RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView tv1= (TextView) view.findViewById(R.id.salenum_type);
		TextView tv2= (TextView) view.findViewById(R.id.salenum_type2);
		TextView tv3= (TextView) view.findViewById(R.id.salenum_type3);
		TextView tv4 = (TextView) view.findViewById(R.id.salenum_type4);
		// The User preferences supply user_id for the request URL; a missing key yields an empty
		// user_id.
		sp= context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Arrange1 keeps three header columns; Arrange2 and Arrange3 make the fourth one visible,
		// each with its own label.
		if ("Arrange1".equals(saleType)) {
			tv1.setText("发布人");
			tv2.setText("办理人");
			tv3.setText("发布时间");
		}
		if ("Arrange2".equals(saleType)) {
			tv4.setVisibility(View.VISIBLE);
			tv1.setText("发布人");
			tv2.setText("执行人");
			tv3.setText("发布时间");
			tv4.setText("上级评分");
		}
		if ("Arrange3".equals(saleType)) {
			tv4.setVisibility(View.VISIBLE);
			tv1.setText("发布人");
			tv2.setText("执行人");
			tv3.setText("发布时间");
			tv4.setText("截止时间");
		}
		// On a view created again later, the range stored by the last changeUrl1 call is reused.
		changeUrl1(start_time, ent_time);
		return view;
	}


	/**
	 * Reloads for a new range. It needs onCreateView to have run first, since dialog, sp and the
	 * views are assigned there.
	 */
	public void changeUrl1(String startTime,String endTime){
		dialog.show();
		start_time=startTime;
		ent_time=endTime;
		// The adapter was built on this same list object, so clearing it and notifying blanks the
		// shown rows while the new request runs.
		if(list0!=null&&list0.size()!=0&&adapter2_1!=null){
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}

		jsonData();
	}

	//初始化数据
	private void jsonData() {
		// start_time and end_time are appended as given, without URL encoding; status is fixed at
		// 0 in this fragment.
		String url=AddressData.URLhead+"?c=att&a=instruction_list&status=0"+"&user_id="+sp.getString("user_id", "")+
				"&start_time="+start_time+"&end_time="+ent_time;
		Log.i("url1", url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject obj=response.getJSONObject("data");
							// A JSON null under instruction_list reads back as the text null and
							// marks an empty result; any other non-array value makes getJSONArray
							// throw, and the catch closes the dialog.
							if(!obj.getString("instruction_list").equals("null")){
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// A fresh list replaces list0, so the cleared list stays with the
								// old adapter until a new adapter is bound.
								list0 = new ArrayList<StatisticSaleBean>();		  	   		
								JSONArray ja=obj.getJSONArray("instruction_list");
								for (int i = 0; i < ja.length(); i++) {
									StatisticSaleBean item = new StatisticSaleBean();
									item.user_name = ja.getJSONObject(i).getString("user_name");
									item.instruction_user_name = ja.getJSONObject(i).getString("instruction_user_name");
									item.add_time = ja.getJSONObject(i).getString("add_time");
									list0.add(item);
								}
								// An empty array binds no new adapter and shows no placeholder, so
								// the rows cleared by changeUrl1 stay blank.
								if(list0.size()!=0){
									adapter2_1 = new StatisticSaleAdapter(context, list0);
									lv0.setAdapter(null);
									lv0.setAdapter(adapter2_1);
								}
							}else{
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							}
							// The success path, the JSON error path and the network error path
							// each dismiss the dialog, which the user cannot cancel.
							dialog.dismiss();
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

		// Each attempt waits 20000 ms and one retry is allowed; the backoff multiplier 1.0 adds
		// the current timeout again, so the retry waits 40000 ms, about a minute in all before
		// onErrorResponse closes the dialog.
		jsonObjectRequest
		.setRetryPolicy(new DefaultRetryPolicy(
				20*1000, 1, 1.0f));
		// Volley can cancel all requests with this tag at once; StatisticArrangeFragment2 uses the
		// same tag.
		jsonObjectRequest.setTag("jsonDataatawork");
		// 将请求加入全局队列中
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	//列表
	private void listIetm() {	
	}
	//显示情况图片
	private void goinImg(){
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		// Puts a centered image and a grey message into the placeholder layout; the caller makes
		// the layout visible afterwards.
		ImageView iv=new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams AParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(AParams);
		TextView tv=new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20.0f);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams BParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		BParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		BParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// setMargins takes pixels, so this 100 px bottom gap varies in size with screen density.
		BParams.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(BParams);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * 自定义圆形对话框
	 */
	protected void dialog() {
		// Builds the non-cancelable loading dialog; the cast below needs context to be an
		// Activity, which holds for getActivity() and must hold for a context given to the
		// two-argument constructor.
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context,R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 1080 px wide screen both sides become 1080 / 3 = 360 px; integer division drops
        // the remainder, so 1081 also gives 360.
        int screenW = dm.widthPixels;
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = screenW / 3;    //宽度为屏幕的1/3
        p.height = screenW / 3;    //高度设置为屏幕的1/3
        dialog.getWindow().setAttributes(p);
	}

	/**
	 * Inner class, so getView can read the fragment's saleType.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context mContext,
				List<StatisticSaleBean> mData) {
			mInflater = LayoutInflater.from(mContext);
			this.mlist = mData;
			this.mContext = mContext;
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views looked up once, then cached in the tag; a
			// recycled row reuses the cached holder.
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_statistic_arrange,null);
				//吧item的控件id记住
				viewHolder.user_name=(TextView) convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time=(TextView) convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount=(TextView) convertView.findViewById(R.id.order_tv2);
				viewHolder.buy=(TextView) convertView.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao=(TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name=(TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount=(TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2=(TextView) convertView.findViewById(R.id.item_saler_amount2);
				viewHolder.sale_amount3 = (TextView) convertView.findViewById(R.id.item_saler_amount3);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final StatisticSaleBean o=mlist.get(position);
			// The row number is position plus one, so position 0 shows 1.
			viewHolder.sale_xuhao.setText(position+1+"");
			viewHolder.sale_name.setText(o.user_name);
			viewHolder.sale_amount.setText(o.instruction_user_name);
			viewHolder.sale_amount2.setText(o.add_time);
			// Arrange2 and Arrange3 put fixed text in the fourth column rather than a bean field;
			// other types leave the column as the layout defines it, and since saleType is fixed
			// per fragment, recycled rows never switch between cases.
			if ("Arrange2".equals(saleType)) {
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText("80分");
			}
			if ("Arrange3".equals(saleType)) {
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText("2017-12-15");
			}
			return convertView;
		}

		class ViewHolder{
			public TextView user_name,add_time,total_amount,buy;
			public TextView sale_xuhao,sale_name,sale_amount,sale_amount2,sale_amount3;
		}
	}
	
}
