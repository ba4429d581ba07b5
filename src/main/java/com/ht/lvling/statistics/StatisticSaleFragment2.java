/*
 * Shows a ranked statistics list for saleType values ending in "2", parsing a JSON array string
 * into StatisticSaleBean rows. onCreateView restores state from the arguments when needed, builds
 * the loading dialog, sets header labels for the type and calls orderjson; changeUrl1 clears the
 * shown rows and parses new data. orderjson picks JSON keys by type, sorts rows by saler_amount
 * from largest to smallest and attaches the inner adapter, or shows a placeholder image and text
 * when the data is the text "null". The adapter chooses per type which bean fields fill the name
 * and number columns, and the static Instance tracks the fragment whose view was last created
 * until onDestroy.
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

public class StatisticSaleFragment2 extends Fragment {
	private Context context;
	/**
	 * Replaced by a new list on every orderjson call; the adapter shares this list object, so
	 * clearing it empties the rows on screen.
	 */
	private List<StatisticSaleBean> list0;

	/**
	 * Replaced only when a parse yields at least one row.
	 */
	private StatisticSaleAdapter adapter2_1;
	private ListView lv0;
	private View view;
	private ScrollView sv;
	//被选中
	public static StatisticSaleFragment2 Instance = null;
	private Dialog dialog;
	/**
	 * Compared by exact string in onCreateView, orderjson and the adapter; this fragment has
	 * blocks for values ending in "2".
	 */
	private String saleType;
	/**
	 * JSON array text, or the literal text "null" for the placeholder.
	 */
	private String datas;
	private RelativeLayout layout;

	/**
	 * Values are copied into the arguments bundle as well as fields, so a fragment rebuilt through
	 * the no-argument constructor can recover them.
	 */
	public StatisticSaleFragment2(Context context,String saleType,String datas) {
		super();
		this.saleType=saleType;
		this.context=context;
		this.datas=datas;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
		getArguments().putString("datas", datas);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticSaleFragment2() {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context marks a fragment built by the no-argument constructor; the activity
		// replaces it and the other values come from the arguments.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
			datas = getArguments().getString("datas");
		}
		view =inflater.inflate(R.layout.fragment_statistic_sale1, container,
                false);
		// Overwritten each time a view is created, so it tracks the most recently built fragment.
		Instance = this;
		// Must come before orderjson, which dismisses the dialog built here.
		dialog();
		// Looked up before orderjson, which depends on all three views.
		lv0 = (ListView) view.findViewById(R.id.statistic_listview);
		layout = (RelativeLayout) view.findViewById(R.id.statistic_Rl1);
		sv = (ScrollView) view.findViewById(R.id.statistic_sv);

		//数量根据接口类型调整
		TextView saleNumType =(TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 =(TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 =(TextView) view.findViewById(R.id.salenum_type3);

		// Each check stands alone; a type without a block keeps the header texts from the layout.
		if ("Order2".equals(saleType)) {
			saleNumType.setText("客户名称");
			saleNumType2.setText("订单数量");
		}

		if ("SaleNum2".equals(saleType)) {
			saleNumType.setText("客户名称");
			saleNumType2.setText("订单金额");
		}

		// The adapter fills the third Daily2 column with fixed text, not with a value from the
		// data.
		if ("Daily2".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("上级评分");
		}
		if ("Client2".equals(saleType)) {
			saleNumType.setText("客户名称");
			saleNumType2.setText("销售金额");
		}
		if ("Visitor2".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("业务经理");
			saleNumType2.setText("商家名称");
			saleNumType3.setText("最近访客时间");
		}
		if ("Goods2".equals(saleType)) {
			saleNumType.setText("商品名称");
			saleNumType2.setText("点击量");
		}
		if ("Display2".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("商品名称");
			saleNumType2.setText("终端陈列(家)");
			saleNumType3.setText("商品数量(件)");
		}

		orderjson(datas);
		return view;
	}

	/**
	 * Requires the view to exist. Old rows are cleared in place and the adapter notified, so they
	 * disappear even if the new data attaches no adapter, as with "[]".
	 */
	public void changeUrl1(String datas) {
		if (list0 != null) {
			if (list0.size() != 0) {
				if (adapter2_1 != null) {
					list0.clear();
					adapter2_1.notifyDataSetChanged();
				}
			}
		}
		orderjson(datas);
	}
	private void orderjson(String datas) {
		//获取Json成功后更换值
		if(datas.equals("null")){
			sv.setVisibility(View.GONE);
			goinImg();
			layout.setVisibility(View.VISIBLE);
		}else{
			sv.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			// A new list per call, so an earlier adapter keeps the previous list object.
			list0 = new ArrayList<StatisticSaleBean>();
			try {
				// Non-array text or a missing key below throws JSONException and skips the sort,
				// adapter update and dismiss.
				JSONArray ja = new JSONArray(datas);
				for (int i = 0; i < ja.length(); i++) {
					StatisticSaleBean bean = new StatisticSaleBean();
					if("Goods2".equals(saleType)){
						bean.goods_name=ja.getJSONObject(i).getString("goods_name");
						bean.saler_amount=ja.getJSONObject(i).getString("click_count");
					}else if("Client2".equals(saleType)){
						bean.saler_amount=ja.getJSONObject(i).getString("amount");
						bean.goods_name=ja.getJSONObject(i).getString("user_name");
					}else if("Visitor2".equals(saleType)){
						bean.user_name = ja.getJSONObject(i).getString("user_name");
						bean.shop_user_name = ja.getJSONObject(i).getString("shop_user_name");
						bean.add_time = ja.getJSONObject(i).getString("add_time");
						bean.saler_amount = "0";
					}else {
						bean.saler_name = ja.getJSONObject(i).getString("user_name");
						bean.saler_amount = ja.getJSONObject(i).getString("amount");
					}
					list0.add(bean);
				}
				// 按数值降序排列
				Collections.sort(list0, new Comparator<StatisticSaleBean>() {
					public int compare(StatisticSaleBean o1, StatisticSaleBean o2) {
						// Descending numeric order. "12.5", "3", "100" sort to 100, 12.5, 3. A
						// non-numeric amount makes parseDouble throw NumberFormatException, which
						// is caught with JSONException below.
						return Double.compare(Double.parseDouble(o2.saler_amount), Double.parseDouble(o1.saler_amount));
					}
				});
				// An empty array attaches no adapter, so a first call with "[]" shows an empty
				// list, not the placeholder.
				if(list0.size()!=0){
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

	/**
	 * 实现ListView点击事件
	 *
	 */
	private void listIetm() {
		if (lv0 != null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

				}
			});
		}
	}
	/**
	 * 添加占位符
	 */
	private void goinImg() {
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		// Centered in the placeholder layout.
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// The 100 bottom margin is in pixels, so it does not scale with screen density.
		RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * Creates a dialog the user cannot cancel, sized to a square one third of the screen width,
	 * such as 360 by 360 on a 1080-pixel-wide screen. The cast requires context to be an Activity.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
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
	/**
	 * Uses the outer fragment's saleType in getView to pick which bean fields fill each column.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;

		public StatisticSaleAdapter(Context context,
				List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
		}

		public int  getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is kept in the row's tag so recycled rows skip the findViewById lookups.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler,null);
				viewHolder.user_name =(TextView) convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time =(TextView) convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount =(TextView) convertView.findViewById(R.id.order_tv2);
				viewHolder.buy =(TextView) convertView.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao =(TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name =(TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount =(TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 =(TextView) convertView.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
			}else{
				viewHolder =(ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean =mlist.get(position);
			// Shown rank is position plus one, so the largest amount after the descending sort is
			// 1.
			viewHolder.sale_xuhao.setText(position+1 +"");
			viewHolder.sale_amount.setText(bean.saler_amount);
			// Goods2 and Client2 both keep their name in goods_name; other types use saler_name
			// unless overridden below.
			if("Goods2".equals(saleType)){
				viewHolder.sale_name.setText(bean.goods_name);
			}else if("Client2".equals(saleType)){
				viewHolder.sale_name.setText(bean.goods_name);
			}else {
				viewHolder.sale_name.setText(bean.saler_name);
			}
			// Display2 shows the same amount again in the second column.
			if("Display2".equals(saleType)){
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.saler_amount);
			}
			// Visitor2 overrides all three texts: name from user_name, the first column from
			// shop_user_name, and the second column from add_time.
			if("Visitor2".equals(saleType)){
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.add_time);
				viewHolder.sale_name.setText(bean.user_name);
				viewHolder.sale_amount.setText(bean.shop_user_name);
			}
			// Daily2 shows a fixed score text in the second column for every row.
			if("Daily2".equals(saleType)){
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("56分");
			}

			return convertView;
		}

		class ViewHolder {
			public TextView user_name;
			public TextView total_amount;
			public TextView buy;
			public TextView add_time;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}

	}

	/**
	 * Nulls Instance so that the destroyed fragment is no longer reachable through it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//不被选中
		Instance = null;
	}
}
