/*
 * Loads a list of instructions for the user saved in the "User" preferences, within an optional
 * start/end time range, and shows them in a ListView or, when the server reports no list, a
 * placeholder image with text. onCreateView sets the column headers from saleType, builds the
 * loading dialog and calls changeUrl1. changeUrl1 stores the range, clears old rows and calls
 * jsonData, whose Volley callbacks fill StatisticSaleBean objects, attach a new adapter and
 * dismiss the dialog. dialog() must run before the first changeUrl1, since changeUrl1 shows the
 * dialog it builds.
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
import android.widget.RelativeLayout.LayoutParams;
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

public class StatisticArrangeFragment3 extends Fragment {
	private View view;
	private ListView lv0;
	private List<StatisticSaleBean> list0;
	private StatisticSaleAdapter adapter2_1;
	private SharedPreferences sp;
	/**
	 * Reassigned on every onCreateView, so it holds the most recently created fragment and lets
	 * outside code call changeUrl1 on it.
	 */
	public static StatisticArrangeFragment3 instance = null;
	/**
	 * Both start empty, so the first request sends empty start_time and end_time parameters.
	 */
	private String start_time="", ent_time = "";
	private RelativeLayout layout;
	private Dialog dialog;
	private Context context;
	private ScrollView sv;
	private String saleType;

	/**
	 * saleType is also copied into the arguments so that, when the fragment is rebuilt without a
	 * context, onCreateView can read it back from there.
	 */
	public StatisticArrangeFragment3(Context ctx, String saleType) {
		this.saleType = saleType;
		this.context = ctx;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticArrangeFragment3() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the fragment came from the no-argument constructor, so the activity
		// and the saved arguments supply both values.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_arrange, container,
				false);
		instance = this;

		dialog();
		dialog.show();

		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv=(ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		TextView saleNumType4=(TextView) view.findViewById(R.id.salenum_type4);
		
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// saleType picks the header labels: "Arrange2" and "Arrange3" also reveal a fourth column,
		// and any other value keeps the labels from the layout.
		if("Arrange1".equals(saleType)){
			saleNumType.setText("发布人");
			saleNumType2.setText("办理人");
			saleNumType3.setText("发布时间");
		}
		if("Arrange2".equals(saleType)){
			saleNumType4.setVisibility(View.VISIBLE);
			saleNumType.setText("发布人");
			saleNumType2.setText("执行人");
			saleNumType3.setText("发布时间");
			saleNumType4.setText("上级评分");
		}
		if("Arrange3".equals(saleType)){
			saleNumType4.setVisibility(View.VISIBLE);
			saleNumType.setText("发布人");
			saleNumType2.setText("执行人");
			saleNumType3.setText("发布时间");
			saleNumType4.setText("截止时间");
		}
		
		// The first load uses the current range, which is empty unless changeUrl1 was already
		// called.
		changeUrl1(start_time, ent_time);
		return view;
	}
	/*
	 * 更改选择时间
	 * 
	 * @param start =开始时间
	 * 
	 * @param ent =结束时间
	 */
	public void changeUrl1(String start, String ent) {
		dialog.show();
		start_time = start;
		ent_time = ent;
		// Old rows are cleared before the request so they do not stay on screen while loading;
		// with no list or no adapter yet there is nothing to clear.
		if (list0 != null && list0.size() != 0) {
			if (adapter2_1 != null) {
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}

		}
		
		jsonData();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

		};
	};

	/*
	 * 加载指令列表
	 */
	private void jsonData() {

		// status is fixed at 2, and user_id becomes an empty string when the preferences hold
		// none.
		String Url = AddressData.URLhead + "?c=att&a=instruction_list"
				+ "&status=2" + "&user_id=" + sp.getString("user_id", "")
				+ "&start_time=" + start_time + "&end_time=" + ent_time;

		Log.i("url3", Url);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				Url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");

							// org.json returns the text "null" for a JSON null, which is treated
							// as "no data": the scroll view is hidden and the placeholder is shown
							// instead.
							if (data.getString("instruction_list").equals(
									"null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Each response gets a new list, so the adapter created below
								// wraps this list and not the one cleared in changeUrl1.
								list0 = new ArrayList<StatisticSaleBean>();
								JSONArray ja = data
										.getJSONArray("instruction_list");
								for (int i = 0; i < ja.length(); i++) {
									StatisticSaleBean bean = new StatisticSaleBean();
									bean.user_name = ja.getJSONObject(i)
											.getString("user_name");
									bean.instruction_user_name = ja.getJSONObject(i)
											.getString("instruction_user_name");
									bean.add_time = ja.getJSONObject(i)
											.getString("add_time");
									// by_the_time is kept in fractions, and the adapter shows it
									// only for "Arrange3".
									bean.fractions = ja.getJSONObject(i)
											.getString("by_the_time");
									list0.add(bean);
								}
								// An empty array leaves the previous, already cleared adapter in
								// place, so the list shows no rows and no placeholder either.
								if (list0.size() != 0) {
									adapter2_1 = new StatisticSaleAdapter(context,
											list0);
									
									lv0.setAdapter(null);
									lv0.setAdapter(adapter2_1);
								}
							}
							
							// The success, parse-failure and network-error paths each dismiss the
							// dialog; it is not cancelable, so nothing else would close it.
							dialog.dismiss();
						} catch (JSONException e) {
							// A parse error partway through leaves list0 partly filled with no new
							// adapter attached.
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
		// 20000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets the shared queue cancel this request by name.
		request.setTag("jsonDataatawork");
		Myapplication.getHttpQueues().add(request);
	}

	private void listIetm() {
		
	}

	/**
	 * Row positions double as item ids, and the adapter reads saleType from the enclosing
	 * fragment.
	 */
	class StatisticSaleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context poctx, List<StatisticSaleBean> items) {
			mInflater = LayoutInflater.from(poctx);
			mlist = items;
			mContext = poctx;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_statistic_arrange, null);
				viewHolder.user_name = (TextView) view
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) view
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) view
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) view.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) view.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) view.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) view.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) view.findViewById(R.id.item_saler_amount2);
				viewHolder.sale_amount3 = (TextView) view.findViewById(R.id.item_saler_amount3);
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// The sequence number starts at 1: position 0 shows "1", position 4 shows "5".
			viewHolder.sale_xuhao.setText((position+1)+"");
			viewHolder.sale_name.setText(bean.user_name);
			viewHolder.sale_amount.setText(bean.instruction_user_name);
			viewHolder.sale_amount2.setText(bean.add_time);
			// The fourth cell is only ever made visible, never hidden again; saleType is fixed for
			// the fragment, so every recycled row shares the same visibility.
			if("Arrange3".equals(saleType)){
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText(bean.fractions);
			}
			
			return view;
		}

		class ViewHolder {
			public TextView user_name, add_time, buy, total_amount;
			
			public TextView sale_xuhao,sale_name,sale_amount,sale_amount2,sale_amount3;
		}
	}

	/*
	 * 添加页面置灰图
	 */
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		// The image is centered, and the text is centered and aligned to the bottom with a
		// 100-pixel bottom margin, so it sits below the image.
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}

	/*
	 * 创建提示
	 */

	@SuppressWarnings("deprecation")
	protected void dialog() {
		// Builds a non-cancelable loading dialog sized as a square one third of the screen width,
		// e.g. 1080 px wide gives 360 × 360. context must be an Activity for the window-manager
		// cast to succeed.
		View view = LayoutInflater.from(context).inflate(R.layout.loading,
				null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
}
