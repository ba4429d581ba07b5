/*
 * Binds a list of DailyManageBean rows to a BaseAdapter in one of three row modes chosen by the
 * int type. Mode 1 shows date, weekday, submit time and superior score. Mode 3 reuses that layout
 * but puts the user name in the date slot and blanks the weekday. Mode 2 uses a comment layout and
 * compares each row's month-day with timemd to label today's comments. onChage swaps the list and
 * the mode together and redraws, and getView then rebuilds rows whose holder was made for an older
 * mode.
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
import com.ht.lvling.page.Bean.DailyManageBean;

import java.util.List;

public class DailyManageAdapter extends BaseAdapter{

	private List<DailyManageBean> mlist;
	private LayoutInflater mInflater;
	/**
	 * Row mode, read on every getView: modes 1 and 3 share dailymanage_item, and mode 2 uses
	 * dailymanage_comment_item.
	 */
	private int type=1;
	/**
	 * Month-day string set only by the four-argument constructor; mode 2 compares each bean's
	 * time_md against it.
	 */
	private String timemd;
	public DailyManageAdapter(Context context,List<DailyManageBean> list,int type){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		this.type=type;
	}
	
	public DailyManageAdapter(Context context,List<DailyManageBean> list,int type,String timemd){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		this.type=type;
		this.timemd=timemd;
	}
	
	/**
	 * Replaces the list reference and the mode before notifying, so the redraw that follows sees
	 * both together; the list is kept by reference, not copied.
	 */
	public void onChage(List<DailyManageBean> Alllist,int type){
		this.mlist=Alllist;
		this.type=type;
		this.notifyDataSetChanged();
	}
	
	
	public int getCount() {
		return mlist.size();
	}

	
	public Object getItem(int position) {
		return mlist.get(position);
	}

	
	/**
	 * Ids are plain positions, so the same id can point to a different bean after onChage.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Holder fields are filled only for the type in force when the row is inflated. A reused
		// view inflated for another type (before onChage) is not reused but inflated anew.
		if(convertView==null||((ViewHolder)convertView.getTag()).type!=type){
			viewHolder = new ViewHolder();
			viewHolder.type=type;
			if(type==1){
				convertView=mInflater.inflate(R.layout.dailymanage_item, null);
			  	viewHolder.day=( TextView) convertView.findViewById(R.id.dailymanage_item_day);
			  	viewHolder.week=(TextView) convertView.findViewById(R.id.dailymanage_item_week);
			  	viewHolder.time=(TextView) convertView.findViewById(R.id.dailymanage_item_time);
			 	viewHolder.upscore=(TextView) convertView.findViewById(R.id.dailymanage_item_score);
			}
			if(type==2){
				convertView=mInflater.inflate(R.layout.dailymanage_comment_item, null);
				viewHolder.comment_name=(TextView) convertView.findViewById(R.id.dailymanage_comment_item_name);
			 	viewHolder.comment_time=(TextView) convertView.findViewById(R.id.dailymanage_comment_item_time);
			 	viewHolder.comment_content=(TextView) convertView.findViewById(R.id.dailymanage_comment_item_content);
			 	viewHolder.comment_rating=(TextView) convertView.findViewById(R.id.dailymanage_comment_item_rating);
			}
			if(type==3){
				convertView=mInflater.inflate(R.layout.dailymanage_item, null);
			  	viewHolder.day=( TextView) convertView.findViewById(R.id.dailymanage_item_day);
			  	viewHolder.week=(TextView) convertView.findViewById(R.id.dailymanage_item_week);
			  	viewHolder.time=(TextView) convertView.findViewById(R.id.dailymanage_item_time);
			 	viewHolder.upscore=(TextView) convertView.findViewById(R.id.dailymanage_item_score);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		// Each bind rewrites every field the current layout shows, because a reused row still
		// holds the previous bean's text.
		DailyManageBean bean=mlist.get(position);
		if(type==1){
			viewHolder.upscore.setVisibility(View.VISIBLE);
			
			viewHolder.day.setText(bean.time_md);
			viewHolder.week.setText(bean.week);
			viewHolder.time.setText("提交时间："+bean.add_time);
			viewHolder.upscore.setText("上级评分："+bean.scoring);
		}
		if(type==2){
			viewHolder.comment_name.setText(bean.user_name);
			viewHolder.comment_rating.setText(bean.scoring);
			// Example: with timemd "03-15", a bean with time_md "03-15" and time_hm "09:30" shows
			// 今天09:30, while time_md "03-14" shows "03-14 09:30".
			if(timemd.equals(bean.time_md)){
				viewHolder.comment_time.setText("今天"+bean.time_hm);
			}else{
			 	viewHolder.comment_time.setText(bean.time_md+" "+bean.time_hm);
			}
			viewHolder.comment_content.setText(bean.comment_content);
		}
		if(type==3){
			viewHolder.upscore.setVisibility(View.VISIBLE);
			
			// Mode 3 shows the user name where mode 1 shows the date, and empties the weekday so a
			// recycled row keeps no old text.
			viewHolder.day.setText(bean.user_name);
			viewHolder.week.setText("");
			viewHolder.time.setText("提交时间："+bean.add_time);
			viewHolder.upscore.setText("上级评分："+bean.scoring);
		}
		
		return convertView;
	}

	
   /**
    * Holds one row's looked-up child views as its tag; only the fields for its own type are
    * filled, and the others stay null.
    */
   static class ViewHolder {
	   public TextView day;//日期
	   public TextView week;//星期
	   public TextView time;//提交时间
	   public TextView upscore;//上级评分
	   
	   public TextView comment_name;//评论人
	   public TextView comment_time;//评论时间
	   public TextView comment_content;//评论内容
	   public TextView comment_rating;//评分
	   public int type;//布局所属类型
	   
     }
}
