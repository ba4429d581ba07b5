/*
 * Shows a ranked sales statistics list built from a JSON array string that the caller passes in,
 * with the column headers and row fields chosen by saleType. onCreateView restores the arguments
 * if needed, sets the headers and passes datas to changeUrl1. changeUrl1 clears the old rows and
 * calls orderjson, which parses the array, sorts it in descending order and binds a new
 * StatisticSaleAdapter. The adapter reads saleType from the fragment as it fills each row, so
 * parsing and display always follow the same type. If datas is the text "null", the list is hidden
 * and a no-data placeholder shows instead.
 */
package com.ht.lvling.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ht.lvling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//***********销售统计fragment**********************
public class StatisticSaleFragment3 extends Fragment {

	private List<StatisticSaleBean> list0;
	/**
	 * Static handle to the fragment whose view was created most recently. It is set in
	 * onCreateView and reset to null in onDestroy.
	 */
	public static StatisticSaleFragment3 Instance = null;
	private ListView lv0;
	private RelativeLayout layout;
	private ScrollView sv;
	private View view;
	private Context context;
	private String saleType;
	private StatisticSaleAdapter adapter2_1;
	private StatisticSaleAdapter adapter2_1_2;
	private StatisticSaleAdapter adapter2_1_3;
	private Dialog dialog;
	private String datas;
	/**
	 * Copies saleType and datas into the arguments Bundle. When the system rebuilds the fragment
	 * with the no-arg constructor, onCreateView can then read them back.
	 */
	public StatisticSaleFragment3(Context context,String saleType,String datas) {
		this.saleType = saleType;
		this.context = context;
		this.datas = datas;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
		getArguments().putString("datas", datas);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticSaleFragment3() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the no-arg constructor ran, so the values are taken from the
		// arguments and the host activity.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
			datas = getArguments().getString("datas");
		}
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance = this;
		
		dialog();
		lv0 = (ListView) view.findViewById(R.id.statistic_listview);
		layout = (RelativeLayout) view.findViewById(R.id.statistic_Rl1);
		sv = (ScrollView) view.findViewById(R.id.statistic_sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		// Each recognized saleType relabels the header columns; other types keep the layout's
		// default labels. The third header is made visible only for Goods3, matching the extra
		// column the adapter fills for that type.
		if("Order3".equals(saleType))
		{
			saleNumType.setText("商品名称");
			saleNumType2.setText("订单数量");
		}
		if("SaleNum3".equals(saleType))
		{
			saleNumType.setText("商品名称");
			saleNumType2.setText("销量额");
		}
		if("Client3".equals(saleType))
		{
			saleNumType.setText("客户名称");
			saleNumType2.setText("订单数量");
		}
		if("Goods3".equals(saleType))
		{
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("商品名称");
			saleNumType2.setText("销售数量");
			saleNumType3.setText("销售额");
		}
		// The first load goes through the same path as later updates.
		changeUrl1(datas);
		return view;
	}

	/**
	 * Replaces the data on screen. The current list is emptied and the adapter notified first, so
	 * the old rows disappear even if the new datas fails to parse or has no items.
	 */
	public void changeUrl1(String datas) {
		this.datas = datas;
		if (list0 != null && list0.size() != 0 && adapter2_1 != null) {
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson(datas);
	}

	/**
	 * datas must be non-null. Each array element maps into a StatisticSaleBean by saleType: Goods3
	 * keeps goods_name, amount and num; Client3 keeps supplier_name and num; Order3 and SaleNum3
	 * keep goods_name and num; any other type keeps goods_name and amount. A missing key throws
	 * JSONException, which stops the parse, so no new adapter is set.
	 */
	private void orderjson(String datas) {
		if(datas.equals("null"))
		{
			sv.setVisibility(View.GONE);
			goinImg();
			layout.setVisibility(View.VISIBLE);
		}else{
			sv.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			// A fresh list is built on every call. The old adapter keeps the old, cleared list
			// until a new adapter replaces it.
			list0 = new ArrayList<StatisticSaleBean>();
			try {
				JSONArray ja = new JSONArray(datas);
				for(int i = 0; i<ja.length();i++)
				{
					StatisticSaleBean bean = new StatisticSaleBean();
					if("Goods3".equals(saleType))
					{
						// For Goods3, amount goes to saler_amount, which is the sort key and the
						// third column, and num goes to amount, which is the second column.
						bean.saler_name = ja.getJSONObject(i).getString("goods_name");
						bean.saler_amount = ja.getJSONObject(i).getString("amount");
						bean.amount = ja.getJSONObject(i).getString("num");
					}else if("Client3".equals(saleType))
					{
						// Client3 stores the name in goods_name, and for that type the adapter
						// reads goods_name instead of saler_name.
						bean.goods_name = ja.getJSONObject(i).getString("supplier_name");
						bean.saler_amount = ja.getJSONObject(i).getString("num");
					}else if("Order3".equals(saleType) || "SaleNum3".equals(saleType)){
						bean.saler_name = ja.getJSONObject(i).getString("goods_name");
						bean.saler_amount = ja.getJSONObject(i).getString("num");
					}else{
						bean.saler_name = ja.getJSONObject(i).getString("goods_name");
						bean.saler_amount = ja.getJSONObject(i).getString("amount");
					}
					list0.add(bean);
				}
				// Sort descending by amount
				Collections.sort(list0, new Comparator<StatisticSaleBean>() {

					@Override
					public int compare(StatisticSaleBean o1, StatisticSaleBean o2) {
						// o2 comes before o1, so the order is descending and numeric, not textual.
						// For example, "40", "12.5", "3" sort as 40, 12.5, 3. A saler_amount that
						// is not a number throws NumberFormatException, which is caught with
						// JSONException below.
						return Double.compare(Double.parseDouble(o2.saler_amount), Double.parseDouble(o1.saler_amount));
					}
				});
				// An empty array sets no adapter. The ListView keeps the previous adapter, whose
				// list changeUrl1 has already cleared, so it shows no rows.
				if (list0.size() != 0) {
					adapter2_1 = new StatisticSaleAdapter(context, list0);
					lv0.setAdapter(null);
					lv0.setAdapter(adapter2_1);
				}
				dialog.dismiss();
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	private void listIetm() {
		if(lv0 != null){
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				}
			});
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

		};
	};
	// 没数据提示
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		// setTextSize with a single argument uses scaled-pixel units, while the margins below are
		// raw pixels.
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
	
	/**
	 * Builds a loading dialog that cannot be cancelled, with a square window one third of the
	 * screen width; on a 1080-pixel-wide screen it is 360 by 360. context must be an Activity for
	 * the cast below.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context,R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
	
	
	/**************统计销售的适配器***********************/
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context,
				List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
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
		
		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row inflates item_statistic_saler and caches its views in a
			// ViewHolder stored as the tag, and a reused row takes that holder back from its tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_statistic_saler, null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) convertView
						.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView
						.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView
						.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView
						.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean = mlist.get(position);
			// The rank shown is position + 1, so after the descending sort the largest amount is
			// row 1.
			viewHolder.sale_xuhao.setText(""
					+ (position + 1));
			viewHolder.sale_amount.setText(bean.saler_amount);
			// For Goods3, the second column shows the quantity (amount) and the now-visible third
			// column shows saler_amount. Other types show saler_amount in the second column only.
			if("Goods3".equals(saleType))
			{
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.saler_amount);
				viewHolder.sale_amount.setText(bean.amount);
				viewHolder.sale_name.setText(bean.saler_name);
			}else if("Client3".equals(saleType)){
				viewHolder.sale_name.setText(bean.goods_name);
			}else{
				viewHolder.sale_name.setText(bean.saler_name);
			}
			return convertView;
		}
		class ViewHolder {
			public TextView user_name;
			public TextView total_amount;
			public TextView add_time;
			public TextView buy;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}
	}
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Clears the static handle so it no longer points at a destroyed fragment.
		Instance = null;
    }
	
	
	

}
