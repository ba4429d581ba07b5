/*
 * Shows one list row per unpaid order: a thumbnail plus the order's time, number, total and
 * status. The caller passes a list of beans to the constructor or to onDateChange, and getView
 * binds the bean at each position. Rows are recycled through a ViewHolder kept as the row view's
 * tag. The thumbnail is fetched by ImageUtil with the image view's layout size, and a callback
 * sets the result.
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
import com.ht.lvling.page.Bean.ToBePaidBean;

import java.util.List;

public class ToBePaidAdapter extends BaseAdapter {
	private List<ToBePaidBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;

	public ToBePaidAdapter(Context context, List<ToBePaidBean> list) {
		mInflater = LayoutInflater.from(context);// 获取布局渲染器
		mlist = list;
		mContext = context;
	}

	/**
	 * Replaces the list reference with the caller's list, not a copy, and asks the list view to
	 * redraw every visible row.
	 */
	public void onDateChange(List<ToBePaidBean> list) {
		mlist = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {// 设置数量
		return mlist.size();
	}

	public Object getItem(int position) {

		return mlist.get(position);

	}

	public long getItemId(int position) {
		// The id is just the position, so it changes when items are reordered.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 声明对象管理替代findviewbyid
		if (convertView == null) {// 如果view为空渲染控件
			viewHolder = new ViewHolder();// 初始化替代
			convertView = mInflater.inflate(R.layout.uc_tobepaiditem, null);
			viewHolder.tbpImg = (ImageView) convertView
					.findViewById(R.id.tbpImg);
			viewHolder.tbptime = (TextView) convertView
					.findViewById(R.id.tbptime);
			viewHolder.tbpsn = (TextView) convertView.findViewById(R.id.tbpsn);
			viewHolder.tbptotal = (TextView) convertView
					.findViewById(R.id.tbptotal);
			viewHolder.tbpstatus = (TextView) convertView
					.findViewById(R.id.tbpstatus);
			convertView.setTag(viewHolder);// 将view装入缓存
		} else {// 如果view不为空从运行缓存中取出view
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position must be below getCount(), or the list get throws.
		ToBePaidBean bean = mlist.get(position);
		// 设置布局控件信息
		String url = bean.goods_thumb;
		viewHolder.tbpImg.setTag(url);
		ViewGroup.LayoutParams params = viewHolder.tbpImg.getLayoutParams();
		// No load starts when the layout gives the image a zero width or height, or the row has no
		// URL. In that case the launcher icon replaces a reused row's old thumbnail.
		if (params.width != 0 && params.height != 0 && url != null) {
			viewHolder.tbpImg.setTag(url);
			
			// The callback keeps this holder and writes to whatever row the holder serves when the
			// load finishes.
			ViewHolder holder = viewHolder;
			ImageUtil.img.imgBitmap(viewHolder.tbpImg, url, params.width,
					params.height, new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							// A null bitmap falls back to the launcher icon, so a failed load
							// still clears the reused row's old image.
							if (bitmap != null) {
								holder.tbpImg.setImageBitmap(bitmap);
							} else {
								holder.tbpImg
										.setImageResource(R.drawable.ic_launcher);
							}

						}
					});

		} else {
			viewHolder.tbpImg.setImageResource(R.drawable.ic_launcher);
		}
		// All four texts are set on every bind, so a recycled row never keeps the previous order's
		// values.
		viewHolder.tbptime.setText(bean.order_time);
		viewHolder.tbpsn.setText(bean.order_sn);
		viewHolder.tbptotal.setText(bean.total_fee);
		viewHolder.tbpstatus.setText(bean.order_status);
		return convertView;
	}

	static class ViewHolder {
		public ImageView tbpImg;
		public TextView tbptime;
		public TextView tbpsn;
		public TextView tbptotal;
		public TextView tbpstatus;
	}

}
