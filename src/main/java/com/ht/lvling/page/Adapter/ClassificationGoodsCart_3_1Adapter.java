/*
 * Fills a grid of related materials: getView reuses row views through a ViewHolder, tags the image
 * view with the row's thumbnail url and asks the shared loader for it at the view's layout size,
 * then sets the name and the price, whose visibility depends on uid.
 */
package com.ht.lvling.page.Adapter;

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
import com.ht.lvling.page.Bean.ClassificationGoodsCart_3_1bean;

import java.util.List;

/**
 * 相关物料网格：图片、名称、价格（uid 为 "0" 时不显示价格）。
 */
public class ClassificationGoodsCart_3_1Adapter extends BaseAdapter {
	private List<ClassificationGoodsCart_3_1bean> mlist;
	private LayoutInflater mInflater;
	private String uid;

	public ClassificationGoodsCart_3_1Adapter(Context context, List<ClassificationGoodsCart_3_1bean> list,
			String uid, int type) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		this.uid = uid;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the item's root layout parameters are not applied.
			convertView = mInflater.inflate(R.layout.griditem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.gridItemImage);
			holder.name = (TextView) convertView.findViewById(R.id.gridItemName);
			holder.price = (TextView) convertView.findViewById(R.id.gridItemShopprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassificationGoodsCart_3_1bean bean = mlist.get(position);
		// The image view's layout size is the scale target; match_parent or wrap_content are
		// negative and leave the image unscaled.
		ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
		// Tagged before the load starts, so the loader drops a result meant for an earlier row
		// once this view is recycled.
		holder.img.setTag(bean.goods_thumb);
		ImageUtil.img.imgBitmap(holder.img, bean.goods_thumb, lp.width, lp.height, new ImageLoaderImg.imageInterface() {
			@Override
			public void imageload(Bitmap bitmap) {
				if (bitmap != null) {
					holder.img.setImageBitmap(bitmap);
				} else {
					// A failed download shows the launcher icon instead of leaving the previous
					// row's image.
					holder.img.setImageResource(R.drawable.ic_launcher);
				}
			}
		});
		holder.name.setText(bean.goods_name);
		holder.price.setText(bean.shop_price);
		// Set on each bind because recycled rows keep their last visibility.
		holder.price.setVisibility(uid.equals("0") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name, price;
	}
}
