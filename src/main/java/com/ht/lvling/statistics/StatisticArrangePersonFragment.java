/*
 * Lists the logged-in user's instructions for one status (0, 1 or 2) as a table. The status comes
 * from the last character of saleType and is also stored in the arguments, so a fragment rebuilt
 * by the system through the empty constructor reads it back in onCreateView. onCreateView sets the
 * column headers, shows a loading dialog the user cannot dismiss, and sends one Volley request.
 * The answer either fills list0 for the inner adapter or shows a "no data" picture; the dialog is
 * dismissed on every path. A fourth column appears only for status 1 (superior's score) and status
 * 2 (deadline).
 */
package com.ht.lvling.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的指令：ArrangePerson1/2/3 分别为未办理、已办理、已超时（status 0/1/2）
 */
public class StatisticArrangePersonFragment extends Fragment {
	private Context context;
	private String saleType;
	private String status;
	private ListView lv0;
	private RelativeLayout layout;
	private ScrollView sv;
	private Dialog dialog;
	private List<StatisticSaleBean> list0;

	public StatisticArrangePersonFragment(Context context, String saleType) {
		this.context = context;
		this.saleType = saleType;
		// Character arithmetic gives the status. For example, "ArrangePerson2" ends in '2', and
		// '2' - '1' is the int 1, so status becomes "1"; a name ending in '1' gives "0".
		status = String.valueOf(saleType.charAt(saleType.length() - 1) - '1');
		// The status goes into the arguments because the fields are lost when the fragment is
		// recreated.
		setArguments(new Bundle());
		getArguments().putString("status", status);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticArrangePersonFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null context means the empty constructor was used, so the status has to be read back
		// from the arguments.
		if (context == null) {
			context = getActivity();
			status = getArguments().getString("status");
		}
		View view = inflater.inflate(R.layout.fragment_statistic_arrange, container, false);
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		((TextView) view.findViewById(R.id.salenum_type)).setText("发布人");
		((TextView) view.findViewById(R.id.salenum_type2)).setText("执行人");
		((TextView) view.findViewById(R.id.salenum_type3)).setText("发布时间");
		TextView tv4 = (TextView) view.findViewById(R.id.salenum_type4);
		// For status "0", the fourth header keeps whatever visibility the layout gives it.
		if (!status.equals("0")) {
			tv4.setVisibility(View.VISIBLE);
			tv4.setText(status.equals("1") ? "上级评分" : "截止时间");
		}
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(R.layout.loading);
		// Because the dialog cannot be cancelled, it closes only through the dismiss calls in the
		// answer, JSON-error and network-error paths.
		dialog.setCancelable(false);
		dialog.show();
		jsonData();
		return view;
	}

	// 获取本人的指令
	private void jsonData() {
		SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Asks for every instruction of this user with the given status; start_time and end_time
		// are sent empty.
		String url = AddressData.URLhead + "?c=att&a=instruction_list&status=" + status + "&user_id="
				+ sp.getString("user_id", "") + "&start_time=&end_time=";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject obj = response.getJSONObject("data");
							// The server sends the text "null" instead of a list when there are no
							// instructions; the table is then hidden and the empty state shown.
							if (!obj.getString("instruction_list").equals("null")) {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								list0 = new ArrayList<StatisticSaleBean>();
								JSONArray ja = obj.getJSONArray("instruction_list");
								for (int i = 0; i < ja.length(); i++) {
									StatisticSaleBean item = new StatisticSaleBean();
									item.user_name = ja.getJSONObject(i).getString("user_name");
									item.instruction_user_name = ja.getJSONObject(i).getString("instruction_user_name");
									item.add_time = ja.getJSONObject(i).getString("add_time");
									if (!status.equals("0")) {
										// Status "1" reads "fractions" and status "2" reads
										// "by_the_time", both into the field fractions. For status
										// "0" the field stays null, which tells the adapter to
										// keep the fourth column hidden.
										item.fractions = ja.getJSONObject(i).getString(status.equals("1") ? "fractions" : "by_the_time");
									}
									list0.add(item);
								}
								lv0.setAdapter(new StatisticSaleAdapter());
							} else {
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
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				});
		// The tag lets the shared queue cancel this request by name.
		request.setTag("jsonDataArrangePerson");
		Myapplication.getHttpQueues().add(request);
	}

	// 没有数据时的图片
	private void goinImg() {
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		layout.addView(iv, params);
		layout.addView(tv, params2);
	}

	/**
	 * Reads list0 directly, which is filled before this adapter is set.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list0.size();
		}

		@Override
		public Object getItem(int position) {
			return list0.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are. Every text is set again below; amount3 is only
			// ever made visible, which still matches because all rows of one list either have
			// fractions or all lack it, depending on status.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_statistic_arrange, null);
			}
			StatisticSaleBean o = list0.get(position);
			((TextView) convertView.findViewById(R.id.item_saler_xuhao)).setText(position + 1 + "");
			((TextView) convertView.findViewById(R.id.item_saler_name)).setText(o.user_name);
			((TextView) convertView.findViewById(R.id.item_saler_amount)).setText(o.instruction_user_name);
			((TextView) convertView.findViewById(R.id.item_saler_amount2)).setText(o.add_time);
			TextView amount3 = (TextView) convertView.findViewById(R.id.item_saler_amount3);
			if (o.fractions != null) {
				amount3.setVisibility(View.VISIBLE);
				amount3.setText(o.fractions);
			}
			return convertView;
		}
	}
}
