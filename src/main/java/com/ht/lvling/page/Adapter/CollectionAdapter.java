/*
 * Lists the user's collected goods, one row per CollectionBean, each with a thumbnail, a name and
 * a price. getView reuses recycled rows through a ViewHolder kept in the view tag, starts an
 * asynchronous thumbnail load through ImageUtil, and picks the price text from three flags.
 * onDateChange swaps the list and triggers a redraw.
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
import com.ht.lvling.page.Bean.CollectionBean;

import java.util.List;

/**
 * @功能描述：我的收藏适配器
 */

public class CollectionAdapter extends BaseAdapter {

	private List<CollectionBean> mlist;
	private Context mContext;
	private LayoutInflater mInflater;

	public CollectionAdapter(Context mcontext, List<CollectionBean> list) {

		mInflater = LayoutInflater.from(mcontext);
		mlist = list;
		mContext = mcontext;
	}

	/**
	 * Replaces the list reference and notifies observers; the list must be non-null because
	 * getCount calls size on it.
	 */
	public void onDateChange(List<CollectionBean> list){
		mlist = list;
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
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(int position, View convertView , ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_collectionitem, null);

			holder.collectionImgId = (ImageView) convertView.findViewById(R.id.collectionImgId);//图片
			holder.collectionTextName = (TextView) convertView.findViewById(R.id.collectionTextName);//名字
			holder.collectionTextPrice = (TextView) convertView.findViewById(R.id.collectionTextPrice);//价格

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CollectionBean bean = mlist.get(position);//根据所在位置取得相应的bean
		final String url = bean.goods_thumb;

		holder.collectionImgId.setTag(url);

		ViewGroup.LayoutParams parames = holder.collectionImgId.getLayoutParams();
		// The load runs only when the image has a non-zero width, a non-zero height and a URL. A
		// null bitmap in the callback falls back to the launcher icon.
		if(parames.width != 0&&parames.height != 0&&url != null) {
			holder.collectionImgId.setTag(url);
			ImageUtil.img.imgBitmap(holder.collectionImgId, url,parames.width,parames.height, new ImageLoaderImg.imageInterface() {
				@Override
				public void imageload(Bitmap bitmap) {
					if(bitmap != null){
						holder.collectionImgId.setImageBitmap(bitmap);
					}else{
						holder.collectionImgId.setImageResource(R.drawable.ic_launcher);
					}
				}
			});
		} 
		holder.collectionTextName.setText(bean.goods_name);
		
		// shop_price is withheld only when is_on_price, isagency and isverifystatus are all "0".
		// In that case a prompt saying the agent price is visible after signing is shown; any
		// other combination shows shop_price.
		if(bean.is_on_price.equals("0")){
			if(bean.isagency.equals("0")){
				if(bean.isverifystatus.equals("0")){
					holder.collectionTextPrice.setText("代理价签约后查看");
				}else{
					holder.collectionTextPrice.setText(bean.shop_price);
				}
			}else{
				holder.collectionTextPrice.setText(bean.shop_price);
			}
		}else{
			holder.collectionTextPrice.setText(bean.shop_price);
		}
		return convertView;
	}

	/*
	 * 定义一个静态类。用来提高适配器的效率
	 */
	static class ViewHolder {

		public ImageView collectionImgId;
		public TextView collectionTextName;
		public TextView collectionTextPrice;
	}
}
