/*
 * Loads the stored user's instruction records with status 1 for an optional time range into a
 * list, and shows an image-and-text placeholder when the server reports none. With saleType
 * Arrange2, each row's fourth column shows the record's fractions. onCreateView sets up the view,
 * a loading dialog and the header labels, then calls changeUrl1, which stores the range, empties
 * the current rows and calls jsonData. The Volley callback in jsonData rebuilds list0 and its
 * adapter or the placeholder, and closes the dialog on success, bad JSON and network failure
 * alike.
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

public class StatisticArrangeFragment2 extends Fragment {
	/**
	 * Assigned in onCreateView, so it points at the fragment whose view was created most recently;
	 * changeUrl1 can be reached through it.
	 */
	public static StatisticArrangeFragment2 instance = null;
	private View view;
	private ListView lv0;
	private List<StatisticSaleBean> list0;
	private StatisticSaleAdapter adapter2_1;
	private Dialog dialog;
	/**
	 * Last range given to changeUrl1; empty strings at first, so the initial request carries empty
	 * time parameters.
	 */
	private String start_time="";
	private String ent_time="";
	private RelativeLayout layout;
	private ScrollView sv;
	private SharedPreferences sp;

	/**
	 * Compared with Arrange1, Arrange2 and Arrange3 for the header labels; only Arrange2 changes
	 * the row contents in the adapter.
	 */
	private String saleType;
	private Context context;
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
		}
	};
	/**
	 * saleType goes both into a field and into the argument bundle, which is where onCreateView
	 * recovers it after a no-argument rebuild.
	 */
	public StatisticArrangeFragment2(Context context, String saleType) {
		super();
		this.saleType = saleType;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticArrangeFragment2() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No context means the fragment came from the no-argument constructor; the Activity is
		// used instead, and dialog() relies on it being an Activity.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_arrange, container,false);
		instance = this;
		// changeUrl1 shows this dialog, so it has to be created before the call at the end of this
		// method.
		dialog();
		dialog.show();
		lv0=(ListView) view.findViewById(R.id.uc_orderLV0);
		layout=(RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView tv1= (TextView) view.findViewById(R.id.salenum_type);
		TextView tv2= (TextView) view.findViewById(R.id.salenum_type2);
		TextView tv3= (TextView) view.findViewById(R.id.salenum_type3);
		TextView tv4 = (TextView) view.findViewById(R.id.salenum_type4);
		// user_id for the URL is read from the User preferences, defaulting to an empty string.
		sp= context.getSharedPreferences("User", Context.MODE_PRIVATE);
		if ("Arrange1".equals(saleType)) {
			tv1.setText("发布人");
			tv2.setText("办理人");
			tv3.setText("发布时间");
		}
		// Arrange2 and Arrange3 reveal the fourth header column; Arrange1 leaves it as the layout
		// defines it.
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
		// A view created again reuses the range from the last changeUrl1 call.
		changeUrl1(start_time, ent_time);
		return view;
	}


	/**
	 * Public entry for a new range. It depends on dialog, sp and the views from onCreateView, so
	 * calling it before the view exists fails.
	 */
	public void changeUrl1(String startTime,String endTime){
		dialog.show();
		start_time=startTime;
		ent_time=endTime;
		// list0 is the list the current adapter displays, so clearing it and notifying empties the
		// screen until the response arrives.
		if(list0!=null&&list0.size()!=0&&adapter2_1!=null){
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}

		jsonData();
	}

	//初始化数据
	private void jsonData() {
		// status is fixed at 1 here; the times are concatenated unencoded, so they must already be
		// URL-safe.
		String url=AddressData.URLhead+"?c=att&a=instruction_list&status=1"+"&user_id="+sp.getString("user_id", "")
				+"&start_time="+start_time+"&end_time="+ent_time;
		Log.i("url2", url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject obj=response.getJSONObject("data");
							// The text null stands for a JSON null list; a value that is neither
							// null nor an array throws from getJSONArray into the catch.
							if(!obj.getString("instruction_list").equals("null")){
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// list0 is replaced rather than refilled, leaving the old adapter
								// holding the cleared list until a new one is set.
								list0 = new ArrayList<StatisticSaleBean>();
								JSONArray ja=obj.getJSONArray("instruction_list");
								for (int i = 0; i < ja.length(); i++) {
									StatisticSaleBean item = new StatisticSaleBean();
									item.user_name = ja.getJSONObject(i).getString("user_name");
									item.instruction_user_name = ja.getJSONObject(i).getString("instruction_user_name");
									item.add_time = ja.getJSONObject(i).getString("add_time");
									// getString throws when a record lacks fractions, which ends
									// the whole parse in the catch, and rows parsed so far are not
									// bound.
									item.fractions = ja.getJSONObject(i).getString("fractions");
									list0.add(item);
								}
								// For an empty array nothing is bound and no placeholder appears,
								// so the blank list from changeUrl1 remains.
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
							// The dialog is closed here, in the catch and in onErrorResponse,
							// since the user cannot dismiss it.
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

		// 20000 ms for the first attempt and one retry; multiplier 1.0 adds the current timeout
		// once, making the retry 40000 ms, so a silent server keeps the dialog up about a minute.
		jsonObjectRequest
		.setRetryPolicy(new DefaultRetryPolicy(
				20*1000, 1, 1.0f));
		// Shares its tag with StatisticArrangeFragment1, so cancelling by tag stops both
		// fragments' requests.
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
		// The image is centered in the placeholder layout; the message below gets its own
		// parameters.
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
		// The 100 value is in pixels, not density-independent units.
		BParams.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(BParams);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * 自定义圆形对话框
	 */
	protected void dialog() {
		// The loading dialog is a square a third of the screen width: 720 px wide gives 720 / 3 =
		// 240 px per side.
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context,R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = screenW / 3;    //宽度为屏幕的1/3
        p.height = screenW / 3;    //高度设置为屏幕的1/3
        dialog.getWindow().setAttributes(p);
	}

	/**
	 * Being an inner class, the adapter sees the fragment's saleType when filling rows.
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
			// A null convertView means a new row: it is inflated and its views cached in a holder
			// kept in the tag for reuse.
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
			// Displayed numbering starts at 1: position 4 shows 5.
			viewHolder.sale_xuhao.setText(position+1+"");
			viewHolder.sale_name.setText(o.user_name);
			viewHolder.sale_amount.setText(o.instruction_user_name);
			viewHolder.sale_amount2.setText(o.add_time);
			// Only Arrange2 fills the fourth row column, here with the record's fractions;
			// Arrange3 shows a fourth header label, but its rows leave that column as the layout
			// defines it.
			if ("Arrange2".equals(saleType)) {
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText(o.fractions);
			}

			return convertView;
		}

		class ViewHolder{
			public TextView user_name,add_time,total_amount,buy;
			public TextView sale_xuhao,sale_name,sale_amount,sale_amount2,sale_amount3;
		}
	}

}
