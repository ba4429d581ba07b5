/*
 * Lists GiftBean promotions with id, name, supplier and promotion type, plus an action strip whose
 * visibility depends on the string mode mType. The strip is shown only in mode "-1", labelled 删除.
 * A tap on it passes the row's id and act_types to DiscountActivity.Instance.deleteData.
 * onDateChange swaps the list and the mode and redraws.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.page.Bean.GiftBean;
import com.ht.lvling.page.usercenter.DiscountActivity;

import java.util.List;

public class DiscountAdapter extends BaseAdapter{

	private List<GiftBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * String mode: "-1" enables the delete strip, and any other value hides it.
	 */
	private String mType;
	public DiscountAdapter(Context context,List<GiftBean> list,String mtype){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		this.mType=mtype;
		
	}
	
	public void onDateChange(List<GiftBean> list,String mtype){
		this.mlist=list;
		this.mType=mtype;
		this.notifyDataSetChanged();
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
			convertView=mInflater.inflate(R.layout.discountactivity_item, null);
		 
			viewHolder.number=( TextView) convertView.findViewById(R.id.discount_number);
			viewHolder.name=(TextView) convertView.findViewById(R.id.discount_name);
			viewHolder.issue= (TextView) convertView.findViewById(R.id.discount_issue);
			viewHolder.type=(TextView) convertView.findViewById(R.id.discount_type);
			viewHolder.buttonTV=(TextView) convertView.findViewById(R.id.discount_layoutTV);
			viewHolder.discount_layout=(LinearLayout) convertView.findViewById(R.id.discount_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Declared final so the click listener created below can capture this row's bean.
		final GiftBean bean=mlist.get(position);
		
		viewHolder.number.setText(bean.id);
		viewHolder.name.setText("活动名称："+bean.name);
		viewHolder.issue.setText(bean.supplier_name);
		viewHolder.type.setText("促销类型："+bean.act_type);
		if(mType.equals("0")){
			viewHolder.discount_layout.setVisibility(View.GONE);
		}
		
		// This if/else alone settles the strip's final visibility: "-1" shows it, and every other
		// value, "0" included, hides it.
		if(mType.equals("-1")){
			viewHolder.discount_layout.setVisibility(View.VISIBLE);
			viewHolder.buttonTV.setText("删除");
		}else{
			viewHolder.discount_layout.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind and replaces the recycled row's old one, so a tap
		// acts on the bean the row now shows. The mode is checked when the tap happens, not at
		// bind time.
		viewHolder.discount_layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mType.equals("-1")){
					DiscountActivity.Instance.deleteData(bean.id, bean.act_types);
				}
			}
		});
		
		return convertView;
	}

	
   /**
    * Caches one row's child views as the view's tag so later binds skip findViewById.
    */
   static class ViewHolder {
	   public TextView number;
	   public TextView issue;
	   public TextView name;
	   public TextView type;
	   public TextView buttonTV;
	   public ImageView tbpImg;
	   public LinearLayout discount_layout;
     }
}
