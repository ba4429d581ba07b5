/*
 * Shows one statistics list, either attendance or daily reports, chosen by a type string such as
 * Attend1 or Daily2. onCreateView sets the column headers and a status code from that type, then
 * calls changeUrl1. changeUrl1 shows a loading dialog, empties the current rows and calls
 * jsonData. jsonData builds a GET URL from the saved user id, the status and the time range, then
 * queues a Volley request. On reply it either fills StatisticSaleAdapter with beans or hides the
 * list and shows a no-data placeholder built by goinImg. dialog() must run before changeUrl1,
 * because changeUrl1 shows the dialog and each reply path dismisses it.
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

/**
 * ClassName: 统计中：考勤与日报列表 <br/>
 * 
 */
public class StatisticAttendFragment extends Fragment {
	private View view;
	private ListView listView;
	/**
	 * Type string passed as the title; it selects the headers, the URL, the JSON list key and
	 * which bean fields each row shows.
	 */
	private String saleType;
	private StatisticSaleAdapter adapter;
	/**
	 * Set in onCreateView to the fragment whose view was created most recently.
	 */
	public static StatisticAttendFragment instance = null;
	private Context context;
	private SharedPreferences sp;
	private List<StatisticSaleBean> list;
	private RelativeLayout layout;
	private ScrollView scrollView;
	/**
	 * Query range; both ends start empty, so the first request sends empty start_time and end_time
	 * values.
	 */
	private String start_time;
	private String ent_time;
	private Dialog dialog;
	/**
	 * Code sent to the server: 0, 1 or 2, set in onCreateView from saleType.
	 */
	private String status;
	private Handler mHandler = new Handler() {
	    @Override
	    public void dispatchMessage(Message msg) {
	        switch (msg.what) {
	        default:
	            break;
	        }
	    }
	};

	/**
	 * The title is also put in the arguments so that a fragment rebuilt through the no-arg
	 * constructor can read it back in onCreateView.
	 */
	public StatisticAttendFragment(Context context, String title) {
		start_time = "";
		ent_time = "";
		this.saleType = title;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", title);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticAttendFragment() {
		start_time = "";
		ent_time = "";
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null context means the no-arg constructor built this fragment, so the activity and the
		// saved saleType are used instead.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		// The dialog must exist before changeUrl1, which calls dialog.show.
		dialog();
		dialog.show();

		instance = this;

		listView = (ListView) view.findViewById(R.id.statistic_listview);
		layout = (RelativeLayout) view.findViewById(R.id.statistic_Rl1);

		scrollView = (ScrollView) view.findViewById(R.id.statistic_sv);
		TextView tv1 = (TextView) view.findViewById(R.id.salenum_type);
		TextView tv2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView tv3 = (TextView) view.findViewById(R.id.salenum_type3);
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);

		// Attend1, Attend2 and Attend3 map to status 0, 1 and 2, while Daily1 and Daily2 map to 0
		// and 1; an unknown type leaves status null.
		if ("Attend1".equals(saleType)) {
			tv3.setVisibility(View.VISIBLE);
			tv1.setText("姓名");
			tv2.setText("日期");
			tv3.setText("打卡时间");
			status = "0";
		}
		if ("Attend2".equals(saleType)) {
			tv3.setVisibility(View.VISIBLE);
			tv1.setText("姓名");
			tv2.setText("日期");
			tv3.setText("请假类型");
			status = "1";
		}
		if ("Attend3".equals(saleType)) {
			tv3.setVisibility(View.VISIBLE);
			tv1.setText("姓名");
			tv2.setText("日期");
			tv3.setText("打卡时间");
			status = "2";
		}
		if ("Daily1".equals(saleType)) {
			tv3.setVisibility(View.VISIBLE);
			tv1.setText("姓名");
			tv2.setText("日期");
			tv3.setText("提交状态");
			status = "0";
		}
		if ("Daily2".equals(saleType)) {
			tv3.setVisibility(View.VISIBLE);
			tv1.setText("姓名");
			tv2.setText("日期");
			tv3.setText("上级评分");
			status = "1";
		}

		changeUrl1(this.start_time, this.ent_time, this.status);

		return view;
	}

	/**
	 * Public entry for reloading with a new range; the status argument is sent only with this
	 * request and is not stored in the field.
	 */
	public void changeUrl1(String st, String en, String status) {
		dialog.show();
		this.start_time = st;
		this.ent_time = en;
		// list is the same object the adapter holds, so clearing it and notifying empties the
		// visible rows until the reply arrives.
		if (list == null || list.size() == 0 || adapter == null) {
		} else {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		jsonData(status);
	}

	/**
	 * 获取JSONObject填充ListView数据
	 */
	private void jsonData(String status) {
		String url = "";
		final String listKey;
		// For Daily2 the status goes in the order parameter, e.g.
		// "...?c=att&a=data_list&order=1&user_id=...", while attendance types send it as status to
		// attence_list.
		if (saleType.contains("Daily")) {
			url = AddressData.URLhead + "?c=att&a=data_list&order=" + status + "&user_id=" + sp.getString("user_id", "") + "&start_time="
			        + start_time + "&end_time=" + ent_time;
			listKey = "daily_report_list";
		} else {

			url = AddressData.URLhead + "?c=att&a=attence_list&status=" + status + "&user_id=" + sp.getString("user_id", "") + "&start_time="
			        + start_time + "&end_time=" + ent_time;
			listKey = "user_lists";
		}
		Log.i("url", url);

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
		        new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
				        try {
					        JSONObject fdata = response.getJSONObject("data");
					        // A JSON null under the list key reads as the text null, which is
					        // taken as no data and leads to the placeholder.
					        if (!fdata.getString(listKey).equals("null")) {
						        scrollView.setVisibility(View.VISIBLE);
						        layout.setVisibility(View.GONE);
						        // A fresh list is built on each reply, and the adapter is
						        // recreated around it below.
						        list = new ArrayList<StatisticSaleBean>();
						        JSONArray ja = fdata.getJSONArray(listKey);
						        for (int i = 0; i < ja.length(); i++) {
							        StatisticSaleBean bean = new StatisticSaleBean();
							        if (saleType.contains("Daily")) {
								        bean.name = ja.getJSONObject(i).getString("user_name");
								        bean.add_time = ja.getJSONObject(i).getString("add_time");
								        bean.status = ja.getJSONObject(i).getString("status");
							        } else {
								        // Attend2 rows are leave records, so the daka_time field
								        // holds the leave start_time and year_months_day stays
								        // unset.
								        if ("Attend2".equals(saleType)) {
									        bean.name = ja.getJSONObject(i).getString("user_name");
									        bean.daka_time = ja.getJSONObject(i).getString("start_time");
									        bean.leave_type_name = ja.getJSONObject(i).getString("leave_type_name");
								        } else {
									        bean.name = ja.getJSONObject(i).getString("name");
									        bean.daka_time = ja.getJSONObject(i).getString("daka_time");
									        bean.year_months_day = ja.getJSONObject(i).getString("year_months_day");
								        }
							        }
							        list.add(bean);
						        }
						        // On an empty array the old adapter stays, and its list was
						        // already emptied in changeUrl1, so the list shows no rows.
						        if (list.size() == 0) {
						        } else {
							        adapter = new StatisticSaleAdapter(context, list);
							        // Clearing the adapter first makes the ListView drop its old
							        // row views before the new adapter is set.
							        listView.setAdapter(null);
							        listView.setAdapter(adapter);
						        }
					        } else {
						        scrollView.setVisibility(View.GONE);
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
			        public void onErrorResponse(VolleyError error) {
				        dialog.dismiss();
				        error.printStackTrace();
			        }
		        });
		// 20 s timeout with one retry and backoff 1.0: the retry waits 20000 + 20000 × 1.0 = 40000
		// ms.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		// The tag lets all requests from this screen be cancelled together through the queue.
		jsObjRequest.setTag("jsonDataatattend");
		Myapplication.getHttpQueues().add(jsObjRequest);
	}

	private void listIetm() {
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		}
	}

	/**
	 * 当没有数据的时候显示的图片
	 */
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		// The image is centred in the layout, and the text is centred and pinned to the bottom,
		// raised by a 100 px margin.
		ImageView iv = new android.widget.ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params3);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params);
		layout.addView(iv);
		layout.addView(tv);
	}

	/**
	 * Builds a square loading dialog sized from the screen width; context must be an Activity for
	 * the cast below.
	 */
	protected void dialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(v);
		// Not cancellable, so the dialog closes only when jsonData dismisses it.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// One third of the screen width on both sides, e.g. 1080 px wide gives a 360 × 360 px
		// dialog.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(">>>>>>>>>>>>>out>>>>>>>");
	}

	/**
	 * Reads saleType from the enclosing fragment, so the columns follow the fragment's current
	 * type.
	 */
	class StatisticSaleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<StatisticSaleBean> mlist;

		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
			this.mInflater = LayoutInflater.from(context);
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated and its views looked up only when no recycled view is
			// offered; otherwise the cached holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.mInflater.inflate(R.layout.item_statistic_saler, null);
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
			// Row numbers start at 1, so position 0 shows "1".
			viewHolder.sale_xuhao.setText(position + 1 + "");
			viewHolder.sale_name.setText(bean.name);

			// Daily rows show add_time and status, Attend2 rows show the leave start and leave
			// type, and other attendance rows show the date and punch time.
			if (saleType.contains("Daily")) {
				viewHolder.sale_amount.setText(bean.add_time);
				viewHolder.sale_amount2.setText(bean.status);
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
			} else {
				if ("Attend2".equals(saleType)) {
					viewHolder.sale_amount.setText(bean.daka_time);
					viewHolder.sale_amount2.setText(bean.leave_type_name);
					viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.sale_amount.setText(bean.year_months_day);
					viewHolder.sale_amount2.setText(bean.daka_time);
					viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		/**
		 * Caches the looked-up views of one row view, stored as its tag.
		 */
		class ViewHolder {
			public TextView user_name;
			public TextView add_time;
			public TextView total_amount;
			public TextView buy;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}
	}
}
