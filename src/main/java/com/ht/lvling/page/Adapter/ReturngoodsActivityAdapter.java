/*
 * Shows returned goods in uc_returngoods_list rows: the goods name, time, return status and
 * content as text, plus a thumbnail fetched through ImageUtil when the bean has one. onDateChange
 * swaps in a new list and triggers a redraw, so callers replace the data rather than edit the old
 * list.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.ImageUtil;
import com.ht.lvling.page.Bean.ReturngoodsActivityBean;

import java.util.List;

/**
 * 退货 列表
 */
public class ReturngoodsActivityAdapter extends BaseAdapter   {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<ReturngoodsActivityBean> mlist;


	public ReturngoodsActivityAdapter(Context context, List<ReturngoodsActivityBean> list) {

		mInflater = LayoutInflater.from(context);
		mlist = list;

	}


	/**
	 * Stores the caller's list reference itself, then notifies observers so getCount and getView
	 * work from the new list on the next redraw.
	 */
	public void onDateChange(List<ReturngoodsActivityBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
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

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder built on first inflation is kept as the row's tag, so recycled rows skip the
		// findViewById lookups.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_returngoods_list, null);
			viewHolder.user_name = (TextView) convertView.findViewById(R.id.uc_returngoods_tv1);
			viewHolder.time = (TextView) convertView. findViewById(R.id.uc_returngoods_tv2);
			viewHolder.return_status = (TextView) convertView.findViewById(R.id.uc_returngoods_tv3);
			viewHolder.goods_thumb = (ImageView) convertView.findViewById(R.id.uc_returngoods_iv);
			viewHolder.return_content = (TextView) convertView.findViewById(R.id.uc_returngoods_tv5);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ReturngoodsActivityBean	bean = mlist.get(position);
		// goods_thumb must be non-null. A thumbnail equal to the literal text "null" is treated as
		// missing and gets the launcher icon instead of a load.
		if(!bean.goods_thumb.equals("null")){
			String url =bean.goods_thumb;
			viewHolder.goods_thumb.setTag(url);
			// A load starts only when both layout dimensions are non-zero. No placeholder is set
			// on this branch before the request, so with a zero width the view keeps whatever
			// image it already had.
			ViewGroup.LayoutParams layoutParams = viewHolder.goods_thumb.getLayoutParams();
			if (layoutParams.width != 0 && layoutParams.height != 0&& url != null) {

			final ViewHolder holder = viewHolder;
				viewHolder.goods_thumb.setTag(url);

				ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, layoutParams.width, layoutParams.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						// A failed load (null bitmap) shows the launcher icon as the image source.
						if(bitmap!=null){
							holder.goods_thumb.setImageBitmap(bitmap);
						}else{
							holder.goods_thumb .setImageResource(R.drawable.ic_launcher);
						}

					}
				});
			}
		}else{
			// The tag is still updated, so the view's tag holds the current bean's thumb value on
			// both branches.
			viewHolder.goods_thumb.setTag(bean.goods_thumb);
			viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
		}

		// All four texts are set on every bind, which overwrites a recycled row's previous values.
		viewHolder.user_name.setText( bean.goods_name);
		viewHolder.time.setText( bean.time);
		viewHolder.return_status.setText( bean.return_status);
		viewHolder.return_content.setText( bean.return_content);

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once per inflated view.
	 */
	static class ViewHolder {
		public TextView user_name;
		public TextView time ;
		public TextView return_sn;
		public TextView return_status ;
		public ImageView goods_thumb ;
		public TextView return_content;

	}
}
