/*
 * Shows a ranked list of statistics rows built from a JSON array string. saleType chooses which
 * JSON keys are read, which header labels appear and which columns each row fills. onCreateView
 * restores context and arguments when needed, inflates the layout, builds the loading dialog, sets
 * the headers and then calls orderjson on the stored data. orderjson turns each array element into
 * a StatisticSaleBean, sorts the beans by saler_amount from largest to smallest and gives them to
 * the inner adapter, or shows a placeholder when the data is the text "null". changeUrl1 swaps in
 * new data after the view exists, and the static Instance refers to the fragment whose view was
 * last created until onDestroy clears it.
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

public class StatisticSaleFragment1 extends Fragment {
	private Context context;
	/**
	 * Rows built by the latest orderjson call, which replaces this with a new list each time; the
	 * adapter holds the same list object, so clearing it empties the shown rows.
	 */
	private List<StatisticSaleBean> list0;

	/**
	 * Rebuilt only when a parse yields at least one row; otherwise the list view keeps whatever
	 * adapter it already had.
	 */
	private StatisticSaleAdapter adapter2_1;
	private ListView lv0;
	private View view;
	private ScrollView sv;
	//被选中
	public static StatisticSaleFragment1 Instance = null;
	private Dialog dialog;
	/**
	 * Matched by exact, case-sensitive comparison in onCreateView, orderjson and the adapter; this
	 * fragment has blocks for values ending in "1".
	 */
	private String saleType;
	/**
	 * Either JSON array text or the literal text "null", which selects the placeholder instead of
	 * a parse.
	 */
	private String datas;
	private RelativeLayout layout;


	/**
	 * The values go into fields and also into the arguments bundle, so a fragment rebuilt through
	 * the no-argument constructor can read them back in onCreateView.
	 */
	public StatisticSaleFragment1(Context context,String saleType,String datas) {
		super();
		this.saleType=saleType;
		this.context=context;
		this.datas=datas;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
		getArguments().putString("datas", datas);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticSaleFragment1() {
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
		// context is null after the no-argument constructor, so the activity stands in for it, and
		// saleType and datas come from the arguments saved by the other constructor.
		if (context == null) {
			context = getActivity();
			saleType = getArguments().getString("saleType");
			datas = getArguments().getString("datas");
		}
		view =inflater.inflate(R.layout.fragment_statistic_sale1, container,
                false);
		// Set on every view creation, so it points to the fragment whose view was built most
		// recently.
		Instance = this;
		// Must run before orderjson, which dismisses this dialog; dialog() also casts context to
		// Activity.
		dialog();
		// These three views must be found before orderjson, which toggles sv and layout and sets
		// the adapter on lv0.
		lv0 = (ListView) view.findViewById(R.id.statistic_listview);
		layout = (RelativeLayout) view.findViewById(R.id.statistic_Rl1);
		sv = (ScrollView) view.findViewById(R.id.statistic_sv);

		//数量根据接口类型调整
		TextView saleNumType =(TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 =(TextView) view.findViewById(R.id.salenum_type2);
		// The third header keeps the visibility the layout gives it unless Visitor1 or Goods1
		// makes it visible below.
		TextView saleNumType3 =(TextView) view.findViewById(R.id.salenum_type3);

		// The checks are independent; a type with no block here, such as Daily1, keeps the header
		// texts from the layout.
		if("SaleNum1".equals(saleType)){
			saleNumType.setText("姓名");
			saleNumType2.setText("销量额");
		}

		if("Client1".equals(saleType)){
			saleNumType.setText("客户名称");
			saleNumType2.setText("总金额");
		}

		if("Order1".equals(saleType)){
			saleNumType.setText("姓名");
			saleNumType2.setText("订单数量");
		}

		if("Visitor1".equals(saleType)){
			saleNumType.setText("姓名");
			saleNumType2.setText("拜访数量");
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType3.setText("拜访时长");
		}

		// The adapter fills these three columns from goods_name, the supplier_num value held in
		// saler_amount, and supplier_nums.
		if("Goods1".equals(saleType)){
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("商品名称");
			saleNumType2.setText("代理经销商");
			saleNumType3.setText("代理零售商");
		}

		if("Display1".equals(saleType)){
			saleNumType.setText("任务名称");
			saleNumType2.setText("终端名称");
		}

		orderjson(datas);
		return view;
	}

	/**
	 * Needs onCreateView to have run, since orderjson uses the views it found. The old rows are
	 * cleared in place and the adapter notified, so they vanish even when the new data attaches no
	 * adapter; for example, new data "[]" leaves the emptied adapter attached and the list shows
	 * no rows.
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
			// A fresh list on each call, so an adapter built earlier keeps pointing at the old
			// list object.
			list0 = new ArrayList<StatisticSaleBean>();
			try {
				// Text that is not a JSON array, or any missing key below, throws JSONException,
				// which skips the sort, the adapter update and the dismiss.
				JSONArray ja = new JSONArray(datas);
				for (int i = 0; i < ja.length(); i++) {
					StatisticSaleBean bean = new StatisticSaleBean();
					// Goods1 stores supplier_num as saler_amount, so that count decides the sort
					// order and fills the first number column; goods_id is kept in user_id.
					if("Goods1".equals(saleType)){
						bean.goods_name=ja.getJSONObject(i).getString("goods_name");
						bean.saler_amount=ja.getJSONObject(i).getString("supplier_num");
						bean.supplier_nums=ja.getJSONObject(i).getString("supplier_nums");
						bean.user_id=ja.getJSONObject(i).getString("goods_id");
					}else if("Client1".equals(saleType)){
						bean.user_name = ja.getJSONObject(i).getString("user_name");
						bean.saler_amount = ja.getJSONObject(i).getString("amount");
					}else if("Visitor1".equals(saleType)){
						bean.user_name = ja.getJSONObject(i).getString("name");
						bean.saler_amount = ja.getJSONObject(i).getString("num");
						bean.visitor_time = ja.getJSONObject(i).getString("length_time");
						
					}else if ("Display1".equals(saleType)) {
						bean.user_name = ja.getJSONObject(i).getString("display_rack_name");
						bean.supplier_name = ja.getJSONObject(i).getString("supplier_name");
						bean.saler_amount = ja.getJSONObject(i).getString("num");
					}else {
						bean.saler_name = ja.getJSONObject(i).getString("name");
						bean.saler_amount = ja.getJSONObject(i).getString("goods_amount");
						bean.user_id = ja.getJSONObject(i).getString("user_id");
					}
					list0.add(bean);
				}
				// 按数值降序排列
				Collections.sort(list0, new Comparator<StatisticSaleBean>() {
					// Descending numeric order, not string order. "12.5", "3", "100" sort to 100,
					// 12.5, 3. A saler_amount that is not a number makes parseDouble throw
					// NumberFormatException, which is caught with JSONException below.
					public int compare(StatisticSaleBean o1, StatisticSaleBean o2) {
						return Double.compare(Double.parseDouble(o2.saler_amount), Double.parseDouble(o1.saler_amount));
					}
				});
				// An empty array attaches no adapter, so on a first call with "[]" the scroll view
				// shows an empty list rather than the placeholder.
				if(list0.size()!=0){
					adapter2_1 = new StatisticSaleAdapter(context, list0);
					lv0.setAdapter(null);
					lv0.setAdapter(adapter2_1);
				}
				// Reached only when the whole array parsed. The "null" branch and a caught
				// exception both skip it.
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
		// The image is centered in the placeholder layout.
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
		// The text gets both centering and bottom alignment with a bottom margin of 100;
		// setMargins takes pixels, so the gap does not scale with screen density.
		RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
	/**
	 * Builds a loading dialog the user cannot cancel and sizes its window to a square one third of
	 * the screen width; a 1080-pixel-wide screen gives 360 by 360, and integer division makes 1081
	 * give 360 too. context must be an Activity, or the cast throws ClassCastException.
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
	 * Reads the outer fragment's saleType in every getView call, so the columns follow the type of
	 * the fragment that built it.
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
			// Rows are recycled: the holder made on first inflation is stored in the view's tag
			// and reused when convertView comes back.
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
			// Rank is position plus one; because the list is sorted descending, the largest amount
			// is ranked 1.
			viewHolder.sale_xuhao.setText(position+1 +"");
			// The first number column defaults to saler_amount; the branches below may overwrite
			// it or the name.
			viewHolder.sale_amount.setText(bean.saler_amount);
			if("Goods1".equals(saleType)){
				// Goods1 and Visitor1 reveal the second number column, which the other types leave
				// as the item layout defines it.
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.supplier_nums);
				viewHolder.sale_name.setText(bean.goods_name);
			}else if("Client1".equals(saleType)){
				viewHolder.sale_name.setText(bean.user_name);
			}else if("Visitor1".equals(saleType)){
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.visitor_time);
				viewHolder.sale_name.setText(bean.user_name);
			}else {
				viewHolder.sale_name.setText(bean.saler_name);
			}
			// Display1 first gets saler_name from the else branch above; this then overrides the
			// name with user_name and the number column with supplier_name.
			if("Display1".equals(saleType)){
				viewHolder.sale_name.setText(bean.user_name);
				viewHolder.sale_amount.setText(bean.supplier_name);
			}
			// Daily1 shows a fixed "not submitted" label in the second column rather than a value
			// from the bean.
			if("Daily1".equals(saleType)){
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("未提交");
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
	 * Clears Instance so that the destroyed fragment is no longer reachable through it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//不被选中
		Instance = null;
	}
}
