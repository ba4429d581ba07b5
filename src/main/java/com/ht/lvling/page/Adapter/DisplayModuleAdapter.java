/*
 * Fills grid cells from DisplayModuleBean products. Each cell shows an image loaded through
 * ImageUtil.img, the name, and three badges shown when their flag is not "0". Prices appear only
 * when uid is not "0". A promotion price, when present, replaces the shop price and turns on the
 * actionimg badge, and the market price is drawn struck through. The list and uid are fixed at
 * construction, and no method here replaces them.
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
import com.ht.lvling.page.Bean.DisplayModuleBean;

import java.util.List;

public class DisplayModuleAdapter extends BaseAdapter{

	private List<DisplayModuleBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Checked on every bind; the value "0" hides both price fields.
	 */
	private String uid;
	public DisplayModuleAdapter(Context context,List<DisplayModuleBean> list,String uid){
		mInflater = LayoutInflater.from(context);
		this.mlist=list;
		mContext=context;
		this.uid=uid;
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
			convertView=mInflater.inflate(R.layout.griditem, null);
			viewHolder.gridItemImage=(ImageView) convertView.findViewById(R.id.gridItemImage);
			viewHolder.actionimg=(ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1=(ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2=(ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3=(ImageView) convertView.findViewById(R.id.actionimg3);
			
			viewHolder.gridItemName=(TextView) convertView.findViewById(R.id.gridItemName);
			viewHolder.gridItemShopprice=(TextView) convertView.findViewById(R.id.gridItemShopprice);
			viewHolder.gridItemMarketprice=(TextView) convertView.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		DisplayModuleBean bean=mlist.get(position);
		String url=bean.image;
		viewHolder.gridItemImage.setTag(url);
		// Final copies so the asynchronous load callback can reach this cell's views.
		final ViewHolder holder=viewHolder;
		final ViewGroup.LayoutParams params=viewHolder.gridItemImage.getLayoutParams();
		// Width and height are passed as the target bitmap size. Loading runs only when both are
		// non-zero and the url is not null; a row without a url shows the launcher icon.
		if(params.width!=0&&params.height!=0){
			if(url!=null){
				viewHolder.gridItemImage.setTag(url);
				ImageUtil.img.imgBitmap(viewHolder.gridItemImage, url, params.width, params.height, new ImageLoaderImg.imageInterface() {
					
					// Shows the delivered bitmap, or the launcher icon when the loader delivers
					// null.
					public void imageload(Bitmap bitmap) {
						if(bitmap!=null){
							holder.gridItemImage.setImageBitmap(bitmap);
						}else{	
							holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			}else{
				viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
			}
		}
		viewHolder.gridItemName.setText(bean.name);
		
		// Each badge flag is a string: "0" hides its badge, and any other value, empty included,
		// shows it. Both branches set visibility because a recycled cell keeps the previous bean's
		// state.
		if(bean.volume.equals("0")){
			viewHolder.actionimg3.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if(bean.packages.equals("0")){
			viewHolder.actionimg2.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if(bean.favourable.equals("0")){
			viewHolder.actionimg1.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		
		if(uid.equals("0")){
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		}else{
			// An empty promote_price means no promotion. Example: "" with shop_price "12.00" shows
			// 12.00 and hides the badge, while "9.90" shows 9.90 and shows the badge.
			if(bean.promote_price.equals("")){
				viewHolder.gridItemShopprice.setText(bean.shop_price);
				viewHolder.actionimg.setVisibility(View.GONE);
			}else{
				viewHolder.gridItemShopprice.setText(bean.promote_price);
				viewHolder.actionimg.setVisibility(View.VISIBLE);
			}
			viewHolder.gridItemMarketprice.setText(bean.market_price);
			// OR-ing the strike-through flag keeps the existing paint flags, and repeating it on a
			// reused cell changes nothing.
			viewHolder.gridItemMarketprice.setPaintFlags(viewHolder.gridItemMarketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); //中间横线
		}
		
		
		return convertView;
	}

	
   /**
    * Per-cell view cache stored as the cell's tag.
    */
   static class ViewHolder {
	   public ImageView gridItemImage;
	   public TextView gridItemName;
	   public TextView gridItemShopprice;
	   public TextView gridItemMarketprice;
	   public ImageView actionimg;
	   public ImageView actionimg1;
	   public ImageView actionimg2;
	   public ImageView actionimg3;
     }
}
