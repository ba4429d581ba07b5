/*
 * Fills griditem cells with hot goods: a thumbnail loaded through ImageUtil, the name, and up to
 * three promotion badges. For a user id other than "0" it also shows the shop or promotion price
 * and a struck-through market price. Every bind sets each badge's visibility explicitly, so
 * recycled cells show only the current item's badges. Price strings have their last character
 * dropped before display.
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
import com.ht.lvling.page.Bean.ShopAgoodsBeanHot;

import java.util.List;

public class ShopAgoodsHotAdapter extends BaseAdapter {
	private List<ShopAgoodsBeanHot> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Must be non-null; it is compared with "0" on every bind. "0" hides both prices, and any
	 * other value shows them.
	 */
	private String uid;

	public ShopAgoodsHotAdapter(Context context, List<ShopAgoodsBeanHot> list,String uid) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		this.mContext = context;
		this.uid=uid;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.griditem,
					null);

			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.gridItemImage);
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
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

		ShopAgoodsBeanHot bean = mlist.get(position);


		// No placeholder is set here before loading. A zero width or height or a null url starts
		// no load, and the launcher icon replaces a reused cell's old image.
		String url =bean.thumb;
		ViewGroup.LayoutParams layoutParams = viewHolder.gridItemImage.getLayoutParams();
		if (layoutParams.width != 0 && layoutParams.height != 0&& url != null) {
			// Final copy, so the anonymous callback can set this cell's image.
			final ViewHolder holder = viewHolder;
			viewHolder.gridItemImage.setTag(url);


			ImageUtil.img.imgBitmap(viewHolder.gridItemImage, url, layoutParams.width, layoutParams.height, new ImageLoaderImg.imageInterface() {
				@Override
				public void imageload(Bitmap bitmap) {
					if(bitmap!=null){
						holder.gridItemImage.setImageBitmap(bitmap);
					}else{
						holder.gridItemImage .setImageResource(R.drawable.ic_launcher);
					}

				}
			});
		} else {
			viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		}

		viewHolder.gridItemName.setText(bean.name);

		// volume, packages and favourable must be non-null. A value of "0" hides the matching
		// badge (actionimg3, actionimg2, actionimg1), and any other value shows it.
		if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}

		if (uid.equals("0")) {
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE); 
		}else{
			// An empty promote_price shows the shop price and hides the promotion badge; otherwise
			// the promotion price is shown with the badge. The chosen price must have at least one
			// character, since the last one is cut off; for example "58元" is shown as "58".
			if (bean.promote_price.equals("")) {
				String str = bean.shop_price;
				str = str.substring(0, str.length()-1);
				viewHolder.gridItemShopprice.setText(str);
				viewHolder.actionimg.setVisibility(View.GONE);
			}else {
				String str = bean.promote_price;
				str = str.substring(0, str.length()-1);
				viewHolder.gridItemShopprice.setText(str);
				viewHolder.actionimg.setVisibility(View.VISIBLE);
			}
			// Both price views are made visible again because a recycled cell may have been hidden
			// earlier by the uid "0" branch.
			viewHolder.gridItemShopprice.setVisibility(View.VISIBLE);
			viewHolder.gridItemMarketprice.setVisibility(View.VISIBLE);
			
			String strs = bean.market_price;
			// An empty market price shows the fixed text "0元" instead of being trimmed, while
			// "88元" shows as "88".
			strs = strs.equals("") ? "0元" : strs.substring(0, strs.length()-1);
			viewHolder.gridItemMarketprice.setText(strs);
			// Strike-through is added to the paint's flags, keeping the others such as anti-aliasing.
			viewHolder.gridItemMarketprice.setPaintFlags(
					viewHolder.gridItemMarketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}
	
 
	/**
	 * Holds the cell's child views. actionimg marks a promotion price, and actionimg1 to
	 * actionimg3 follow favourable, packages and volume.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg,actionimg1,actionimg2,actionimg3;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
	}
}
