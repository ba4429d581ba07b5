/*
 * Shows one order per row by rebinding four text fields from the bean at that position; recycled
 * rows are reused, but the fields are found again on each bind.
 */
package com.ht.lvling.page.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.page.Bean.Distribution_order_2_3bean;

import java.util.List;

/**
 * 分销订单列表：订单号、客户、下单时间、金额
 */
public class Distribution_order_2_3Adapter extends BaseAdapter {
	private List<Distribution_order_2_3bean> mlist;
	private LayoutInflater mInflater;

	public Distribution_order_2_3Adapter(Context context, List<Distribution_order_2_3bean> list) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching applies the row layout's parameters.
			convertView = mInflater.inflate(R.layout.uc_order_2_3_item, parent, false);
		}
		Distribution_order_2_3bean bean = mlist.get(position);
		((TextView) convertView.findViewById(R.id.order23_id)).setText(bean.order_id);
		((TextView) convertView.findViewById(R.id.order23_name)).setText(bean.user_name);
		((TextView) convertView.findViewById(R.id.order23_time)).setText(bean.add_time);
		((TextView) convertView.findViewById(R.id.order23_total)).setText("￥" + bean.total_amount);
		return convertView;
	}
}
