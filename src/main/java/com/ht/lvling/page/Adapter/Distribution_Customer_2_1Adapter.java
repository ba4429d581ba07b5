/*
 * Renders Distribution_Customer_2_1bean rows in one of three modes set by type. Mode 0 shows name,
 * amount and buy time in customer_2_1_list. Mode 1 uses the same layout for name, purchase amount,
 * procurement amount, store number and an info marker. Mode 2 shows only a name in the
 * workerdropdown layout. onDataChange replaces the list and the mode at once and redraws, and
 * getView then inflates fresh rows for holders tagged with another mode.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.page.Bean.Distribution_Customer_2_1bean;

import java.util.List;

public class Distribution_Customer_2_1Adapter extends BaseAdapter{

	private List<Distribution_Customer_2_1bean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Row mode, 0 by default and read on every bind.
	 */
	private int type=0;
	
	public Distribution_Customer_2_1Adapter(Context context,List<Distribution_Customer_2_1bean> list,int type){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		mContext=context;
		this.type=type;
	}
	public void onDataChange(List<Distribution_Customer_2_1bean> list,int type){
		this.mlist=list;
		this.type=type;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder=null;
		// A view inflated for another type (before onDataChange) is not reused but inflated anew.
		if(convertView==null||((ViewHolder)convertView.getTag()).type!=type){
			viewHolder = new ViewHolder();
			viewHolder.type=type;
			if(type==0){
				convertView=mInflater.inflate(R.layout.customer_2_1_list, null);
				viewHolder.user_name=( TextView) convertView.findViewById(R.id.customer_tv1);
				viewHolder.user_amount=(TextView) convertView.findViewById(R.id.customer_tv2);
				viewHolder.user_buytime=(TextView) convertView.findViewById(R.id.customer_tv3);
			}
			// Mode 1 puts the procurement amount in the third text view, where mode 0 puts the buy
			// time, and also binds the fourth and fifth text views.
			if(type==1){
				convertView=mInflater.inflate(R.layout.customer_2_1_list, null);
				viewHolder.user_name=( TextView) convertView.findViewById(R.id.customer_tv1);
				viewHolder.user_amount=(TextView) convertView.findViewById(R.id.customer_tv2);
				viewHolder.user_sale=(TextView) convertView.findViewById(R.id.customer_tv3);
				viewHolder.user_lirnum=(TextView) convertView.findViewById(R.id.customer_tv4);
				viewHolder.infoo=(TextView) convertView.findViewById(R.id.customer_tv5);
			}
			if(type==2){
				convertView=mInflater.inflate(R.layout.workerdropdown, null);
				viewHolder.downName=(TextView) convertView.findViewById(R.id.dropName);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		
		Distribution_Customer_2_1bean bean=mlist.get(position);
		if(type==0){
			viewHolder.user_name.setText(bean.user_name);
			// An empty amount is shown as "0": "" becomes 0, and "35" stays 35.
			String user_amount=bean.user_amount;
			if(bean.user_amount.equals("")){
				user_amount="0";
			}
			viewHolder.user_amount.setText(user_amount);
			
			viewHolder.user_buytime.setText(bean.user_buytime);
		}
		if(type==1){
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.user_amount.setText(bean.buy_amout);
			viewHolder.user_sale.setText(bean.procurement_amount);
			viewHolder.user_lirnum.setText(bean.store_number);
			// The info marker is hidden for "0" and shown for any other value; both branches are
			// set so a recycled row drops its old state.
			if(bean.infoo.equals("0")){
				viewHolder.infoo.setVisibility(View.GONE);
			}else{
				viewHolder.infoo.setVisibility(View.VISIBLE);
			}
			
		}
		if(type==2){
			viewHolder.downName.setText(bean.name);
		}
	 	
		
		return convertView;
	}

	
   /**
    * One row's child views, kept as its tag and tagged with the mode they were inflated for.
    */
   static class ViewHolder {
	   public TextView user_name;
	   public TextView user_amount;
	   public TextView user_buytime;
	   public TextView user_sale;
	   public TextView user_lirnum;
	   public TextView infoo;
	   
	   public TextView downName;
	   public int type;//布局所属类型
	   
     }
}
