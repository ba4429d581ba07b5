/*
 * Binds instruction rows or comment rows onto one shared row layout: the int type chosen at
 * construction or in onChage decides which bean fields fill the four text views in getView.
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
import com.ht.lvling.page.Bean.InstructBean;

import java.util.List;

/**
 * 工作指令：type 1 我执行的（显示发起人），2 我发出的（显示执行人），3 指令的评论。三种共用一个行布局。
 */
public class InstructAdapter extends BaseAdapter {
	private List<InstructBean> mlist;
	private LayoutInflater mInflater;
	private int type;

	public InstructAdapter(Context context, List<InstructBean> list, int type, String str) {
		mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
	}

	/**
	 * Replaces both the rows and the mode, then redraws; the list passed in becomes the adapter's
	 * own reference.
	 */
	public void onChage(List<InstructBean> list, int type, String str) {
		this.mlist = list;
		this.type = type;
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

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.instruct_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.instruct_item_name);
			viewHolder.state = (TextView) convertView.findViewById(R.id.instruct_item_state);
			viewHolder.content = (TextView) convertView.findViewById(R.id.instruct_item_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.instruct_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InstructBean bean = mlist.get(position);
		// Comment rows show the commenter, the score, the text and the time the comment was added.
		if (type == 3) {
			viewHolder.name.setText(bean.pinglun_name);
			viewHolder.state.setText("评分：" + bean.fractions);
			viewHolder.content.setText(bean.commentaries);
			viewHolder.time.setText(bean.add_time);
		} else {
			// Type 1 labels the name as initiator and any other value as executor, each before the
			// user name.
			viewHolder.name.setText((type == 1 ? "发起人：" : "执行人：") + bean.user_name);
			viewHolder.state.setText(bean.status);
			viewHolder.content.setText(bean.instruction_con);
			// The time field holds the deadline here, while in comment mode it holds when the
			// comment was added.
			viewHolder.time.setText("截止日期：" + bean.by_the_time);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView name;//发起人/执行人/评论人
		public TextView state;//状态/评分
		public TextView content;//内容
		public TextView time;//时间
	}
}
