/*
 * Fills a grid cell for each goods item: a thumbnail, a name, up to three badge icons and, for a
 * user id other than "0", the current and the struck-through market price. getView reuses cells
 * through a ViewHolder stored as the view tag and fetches the thumbnail asynchronously at the
 * image view's layout size. The user id is fixed at construction, and the list is read on each
 * call, so getView's position must be below its size.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.ImageUtil;
import com.ht.lvling.page.Bean.TypegoodsBean;

import java.util.List;

public class TypeGoodsAdapter extends BaseAdapter {
	private List<TypegoodsBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Only the value "0" is tested, and it hides both price views in every cell.
	 */
	private String uid;

	public TypeGoodsAdapter(Context context, List<TypegoodsBean> list,String uid) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		this.uid = uid;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.griditem, null);
			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.gridItemImage);
			viewHolder.actionimg = (ImageView) convertView
					.findViewById(R.id.actionimg);
			viewHolder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimg1);
			viewHolder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimg2);
			viewHolder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimg3);
			viewHolder.gridItemName = (TextView) convertView
					.findViewById(R.id.gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView
					.findViewById(R.id.gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.gridItemMarketprice);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TypegoodsBean bean = mlist.get(position);

		String url = bean.thumb;

		ViewGroup.LayoutParams params = viewHolder.gridItemImage.getLayoutParams();
		// A zero layout width or height, or a missing URL, skips the load and shows the launcher
		// icon instead.
		if (params.width != 0 && params.height != 0 && url != null) {

			viewHolder.gridItemImage.setTag(url);
			// The anonymous callback keeps this holder and sets the bitmap, or the launcher icon
			// when the bitmap is null, on the view the holder owns when the load finishes.
			ViewHolder holder = viewHolder;
			ImageUtil.img.imgBitmap(viewHolder.gridItemImage, url, params.width,
					params.height, new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.gridItemImage.setImageBitmap(bitmap);
							} else {
								holder.gridItemImage
										.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		} else {
			viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		}
		viewHolder.gridItemName.setText(bean.name);
		// Each badge is hidden only when its flag is exactly "0"; any other value, even an empty
		// string, shows it. Both branches set visibility, so a recycled cell never keeps another
		// item's badge.
		if (bean.volume.equals("0"))
			viewHolder.actionimg3.setVisibility(View.GONE);
		else
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		if (bean.packages.equals("0"))
			viewHolder.actionimg2.setVisibility(View.GONE);
		else
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		if (bean.favourable.equals("0"))
			viewHolder.actionimg1.setVisibility(View.GONE);
		else
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		if(uid.equals("0")){
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		}else{
			// An empty promotion price means the shop price is shown and the promotion badge is
			// hidden; otherwise the promotion price is shown with the badge.
			if (bean.promote_price.equals("")) {
				String str = bean.shop_price;
				// Keeps all but the final character, so a 6-character value shows as its first 5;
				// the value needs at least one character.
				str = str.substring(0, str.length() - 1);
				viewHolder.gridItemShopprice.setText(str);
				viewHolder.actionimg.setVisibility(View.GONE);
			} else {
				String str = bean.promote_price;
				str = str.substring(0, str.length() - 1);
				viewHolder.gridItemShopprice.setText(str);
				viewHolder.actionimg.setVisibility(View.VISIBLE);
			}
			viewHolder.gridItemShopprice.setVisibility(View.VISIBLE);
			
			viewHolder.gridItemMarketprice.setVisibility(View.VISIBLE);
			String strs = bean.market_price;
			// This default stays only when market_price is empty; otherwise it is replaced by the
			// value minus its last character.
			viewHolder.gridItemMarketprice.setText("0元");
			if(!strs.equals("")){
				strs = strs.substring(0, strs.length() - 1);
				viewHolder.gridItemMarketprice.setText(strs);
			}
			
			// Strike-through is added to the paint's flags, keeping the others such as anti-aliasing.
			viewHolder.gridItemMarketprice.setPaintFlags(
					viewHolder.gridItemMarketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
	}
}
