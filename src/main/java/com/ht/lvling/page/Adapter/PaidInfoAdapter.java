/*
 * Binds each PaidInfoBean of one order to a uc_paidinfoitem row, with a thumbnail loaded through
 * ImageUtil and a return button that opens AfReturnActivity. The constructor takes order-level
 * values: order id, date, serial, status, the orHdId and sfid flags and afterType. These are the
 * same for every row. They decide whether the return button shows and which extras its click
 * sends. Before the click starts the activity, it copies the whole item list into the static
 * AddressData.slaseList, so the opened screen can reach the order's goods through AddressData
 * rather than the intent.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.ImageUtil;
import com.ht.lvling.page.Bean.PaidInfoBean;
import com.ht.lvling.page.usercenter.AfReturnActivity;

import java.util.ArrayList;
import java.util.List;

public class PaidInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PaidInfoBean> mlist;
	private Context mContext;
	/**
	 * Order-level values shared by all rows. They are set once in the constructor and only read
	 * afterwards.
	 */
	String orHdId, orderdate, ordersn, orderId, order_status, sfid,afterType;

	public PaidInfoAdapter(Context context, List<PaidInfoBean> list,
			String orHdId, String orderdate, String ordersn,String orderId,String order_status,String sfid,String afterType) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		this.orHdId = orHdId;
		this.orderdate = orderdate;
		this.ordersn = ordersn;
		this.orderId = orderId;
		this.order_status = order_status;
		this.sfid = sfid;
		this.afterType = afterType;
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
		// Rows are recycled. A view is inflated and its children looked up once, then the holder
		// stored as the view's tag is reused for later positions.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_paidinfoitem, null);

			viewHolder.piImg = (ImageView) convertView.findViewById(R.id.piImg);
			viewHolder.piname = (TextView) convertView.findViewById(R.id.piname);
			viewHolder.piprice = (TextView) convertView
					.findViewById(R.id.piprice);
			viewHolder.pinum = (TextView) convertView.findViewById(R.id.pinum);
			viewHolder.pisub = (TextView) convertView.findViewById(R.id.pisub);
			viewHolder.pireturn = (TextView) convertView
					.findViewById(R.id.pireturn);
			viewHolder.pibfll = (LinearLayout) convertView
					.findViewById(R.id.pibfll);
			viewHolder.piab = (TextView) convertView.findViewById(R.id.piab);
			viewHolder.piaf = (TextView) convertView.findViewById(R.id.piaf);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PaidInfoBean bean = mlist.get(position);
		// The launcher icon is set first, so a recycled row does not keep the previous item's
		// picture while a load is pending or when no load starts.
		viewHolder.piImg.setImageResource(R.drawable.ic_launcher);
		
		String url = bean.goods_thumb;
		ViewGroup.LayoutParams param = viewHolder.piImg.getLayoutParams();
		// goods_thumb must be non-null. An empty url or a zero layout width starts no load and
		// leaves the launcher icon in place. Only the width is checked here; the height is passed
		// through as is.
		if (param.width != 0 && !url.equals("")) {


			// Final copy, so the anonymous callback can reach this row's views.
			final ViewHolder holder = viewHolder;
			viewHolder.piImg.setTag(url);


			ImageUtil.img.imgBitmap(viewHolder.piImg, url, param.width, param.height,  new ImageLoaderImg.imageInterface() {
				@Override
				public void imageload(Bitmap bitmap) {
					if(bitmap!=null){
						holder.piImg.setImageBitmap(bitmap);
					}else{
						holder.piImg.setImageResource(R.drawable.ic_launcher);
					}

				}
			});
		}

		viewHolder.piname.setText(bean.goods_name);
		viewHolder.piprice.setText(bean.goods_price);
		viewHolder.pinum.setText(bean.goods_number);
		viewHolder.pisub.setText(bean.subtotal);
		// field_id must be non-null. An empty value hides the brand/field block; any other value
		// shows brand_name and field_id in it.
		if (bean.field_id.equals("")) {
			viewHolder.pibfll.setVisibility(View.GONE);
		} else {
			viewHolder.pibfll.setVisibility(View.VISIBLE);
			viewHolder.piab.setText(bean.brand_name);
			viewHolder.piaf.setText(bean.field_id);
		}
		// The return button is made visible only when orHdId is "5", the order status is neither
		// of the two return texts, and sfid is "0". Otherwise its visibility is not changed here.
		if(orHdId.equals("5")){
			if(!order_status.equals("退货处理中")&&!order_status.equals("退货成功")){
				if(sfid.equals("0"))
					viewHolder.pireturn.setVisibility(View.VISIBLE);
			}
		}

		// The listener is attached on every bind so it captures this position's bean. goodsId
		// comes from the clicked item, and the other extras come from the constructor.
		viewHolder.pireturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderDate", orderdate);
				intent.putExtra("orderSn", ordersn);
				intent.putExtra("goodsId", bean.goods_id);
				intent.putExtra("afterType", afterType);
				// The static list is replaced with a fresh list holding every row of this adapter,
				// not only the clicked one.
				AddressData.slaseList = new ArrayList<PaidInfoBean>();
				AddressData.slaseList.clear();
				AddressData.slaseList.addAll(mlist);

				intent.setClass(mContext, AfReturnActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView piImg; 
		public TextView piname;
		public TextView piprice;
		public TextView pinum;
		public TextView pisub;
		public TextView pireturn;
		public LinearLayout pibfll;
		public TextView piab;
		public TextView piaf;
	}
}
