/*
 * Shows Distribution_Customer_2_2bean rows with name, add time and address from customer_2_2_list.
 * Each row keeps one holder as its tag. onDateChange swaps in a new list by reference and redraws.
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
import com.ht.lvling.page.Bean.Distribution_Customer_2_2bean;

import java.util.List;

public class Distribution_Customer_2_2Adapter extends BaseAdapter{

	private List<Distribution_Customer_2_2bean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public Distribution_Customer_2_2Adapter(Context context,List<Distribution_Customer_2_2bean> list){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		mContext=context;
		
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
	 * next redraw.
	 */
	public void onDateChange(List<Distribution_Customer_2_2bean> list){
		this.mlist=list;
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
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.customer_2_2_list, null);
			viewHolder.user_name=( TextView) convertView.findViewById(R.id.customer2_tv1);
			viewHolder.user_addtime=(TextView) convertView.findViewById(R.id.customer2_tv2);
			viewHolder.user_address=(TextView) convertView.findViewById(R.id.customer2_tv3);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		Distribution_Customer_2_2bean bean=mlist.get(position);
		
		viewHolder.user_name.setText(bean.user_name);
		viewHolder.user_addtime.setText(bean.user_addtime);
		
		// An empty address shows the placeholder 暂没有位置信息, and any non-empty address is shown as
		// is. Both branches set text, so a recycled row never keeps the old address.
		if(bean.address.equals("")){
			viewHolder.user_address.setText("暂没有位置信息");
		}else{
			viewHolder.user_address.setText(bean.address);
		}
		
		
		return convertView;
	}

	
   /**
    * Caches the three text views of one row as the view's tag.
    */
   static class ViewHolder {
	   public TextView user_name;
	   public TextView user_addtime;
	   public TextView user_address;
	   
     }
}
