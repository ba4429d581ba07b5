/*
 * Binds UcCouponsBean rows to uc_shaidanitem in one of two formats, chosen by identity. With "1"
 * it shows a settlement summary per supplier with gift count and amount; otherwise it shows a
 * per-order share record. The action button's text and click depend on status_02 or status_03.
 * Clicks go to the static ShaiDanActivity.instance, which must be set while the list is shown.
 * onDateChange replaces the list, identity and type together and redraws, and type 1 hides the
 * button whatever else was set.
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
import com.ht.lvling.page.Bean.UcCouponsBean;
import com.ht.lvling.page.usercenter.ShaiDanActivity;

import java.util.List;

public class ShaiDanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UcCouponsBean> mlist;
	private Context mContext;
	/**
	 * Chooses the row format and which actions a click may trigger. It is read on every getView,
	 * so a change through onDateChange affects all rows at the next redraw.
	 */
	private String identity;
	/**
	 * Only the value 1 matters here: it hides the action button, and any other value shows it.
	 */
	private int type;

	public ShaiDanAdapter(Context context, List<UcCouponsBean> list, String identity, int type) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mlist = list;
		this.identity = identity;
		this.type = type;
	}

	public void onDateChange(List<UcCouponsBean> list, String identity, int type) {
		this.mlist = list;
		this.type = type;
		this.identity = identity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_shaidanitem, null);
			viewHolder.shaidan_user_nameTV = (TextView) convertView.findViewById(R.id.shaidan_user_nameTV);
			viewHolder.shaidan_user_name = (TextView) convertView.findViewById(R.id.shaidan_user_name);
			viewHolder.shaidan_money = (TextView) convertView.findViewById(R.id.shaidan_money);
			viewHolder.coupons_min = (TextView) convertView.findViewById(R.id.coupons_min);
			viewHolder.shaidan_sn = (TextView) convertView.findViewById(R.id.shaidan_sn);
			viewHolder.shaidan_data = (TextView) convertView.findViewById(R.id.shaidan_data);
			viewHolder.shaidan_status = (TextView) convertView.findViewById(R.id.shaidan_status);
			viewHolder.shaidan_goodsname = (TextView) convertView.findViewById(R.id.shaidan_goodsname);
			viewHolder.shaidan_button01 = (TextView) convertView.findViewById(R.id.shaidan_button01);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UcCouponsBean bean = mlist.get(position);
		// Supplier layout. The goods-name line gets its label but is then hidden, and the left
		// label is replaced so it names the distributor.
		if (identity.equals("1")) {
			viewHolder.shaidan_user_name.setText(bean.supplier_name);

			viewHolder.shaidan_money.setText("¥" + bean.type_money);

			viewHolder.shaidan_sn.setText("费用产生月份：" + bean.use_enddate);

			viewHolder.shaidan_data.setText("发放红包数量：" + bean.gift_num);

			viewHolder.shaidan_status.setText("发放红包金额：" + bean.gift_price);

			viewHolder.shaidan_goodsname.setText("订单产品：");
			viewHolder.shaidan_goodsname.setVisibility(View.GONE);
			viewHolder.shaidan_user_nameTV.setText("发放经销商名称：");
			// status_02 must be non-null. The values "0", "1" and "2" select the button text and
			// background. Since identity is "1" throughout this branch, status_02 "1" shows the
			// review text with the active background.
			if (bean.status_02.equals("0")) {
				viewHolder.shaidan_button01.setText("发起结算");
				viewHolder.shaidan_button01
						.setBackgroundResource(R.drawable.rounded_corners_yes);
			}
			if (bean.status_02.equals("1")) {
				if (identity.equals("1")) {
					viewHolder.shaidan_button01.setText("审核");
					viewHolder.shaidan_button01
							.setBackgroundResource(R.drawable.rounded_corners_yes);
				} else {
					viewHolder.shaidan_button01.setText("等待审核");
					viewHolder.shaidan_button01
							.setBackgroundResource(R.drawable.rounded_corners);
				}
			}
			if (bean.status_02.equals("2")) {
				viewHolder.shaidan_button01.setText("结转到余额");
				viewHolder.shaidan_button01
						.setBackgroundResource(R.drawable.rounded_corners_yes);
			}
			// The click re-reads status_02 when it fires. "0" opens the settlement dialog with
			// supplier, month and share id; "1" starts the review; "2" moves the amount to the
			// wallet. Any other value does nothing.
			viewHolder.shaidan_button01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (bean.status_02.equals("0")) {
						ShaiDanActivity.instance.showDialogDia(bean.supplier_id, bean.month,bean.share_id);
					}
					if (bean.status_02.equals("1")) {
						if (identity.equals("1")) {
							ShaiDanActivity.instance.toExamine(bean.supplier_id, bean.month);
						}
					}
					if (bean.status_02.equals("2")) {
						ShaiDanActivity.instance.toWallet(bean.supplier_id, bean.month);
					}
				}
			});

		} else {
			// Share-record layout: user name, share order number, share time, order status and
			// product name, each with its own label.
			viewHolder.shaidan_user_name.setText(bean.user_name);

			viewHolder.shaidan_money.setText("¥" + bean.type_money);

			viewHolder.shaidan_sn.setText("分享订单号：" + bean.bonus_sn);

			viewHolder.shaidan_data.setText("分享时间：" + bean.use_enddate);

			viewHolder.shaidan_status.setText("订单状态：" + bean.status);

			viewHolder.shaidan_goodsname.setText("订单产品：" + bean.goods_name);

			viewHolder.shaidan_button01
					.setBackgroundResource(R.drawable.rounded_corners_yes);
			// Identity "1" never reaches here because it took the branch above, so this path
			// serves identity "0". With status_03 "0" the click opens the settlement dialog with
			// an empty supplier and month and only the share id. Any other status_03 value sends
			// the share id to toBWallet.
			if (identity.equals("0") || identity.equals("1")) {
				if (bean.status_03.equals("0")) {
					viewHolder.shaidan_button01.setText("发起结算");
				} else {
					viewHolder.shaidan_button01.setText("结转到余额");
				}
				viewHolder.shaidan_button01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (bean.status_03.equals("0")) {
							ShaiDanActivity.instance.showDialogDia("","",bean.share_id);
						}else{
							ShaiDanActivity.instance.toBWallet(bean.share_id);

						}
					}
				});
			} else {
				// For identities other than "0" and "1", the button is a read-only label showing
				// status_01, so a reused row's click listener is cleared.
				viewHolder.shaidan_button01.setOnClickListener(null);
				viewHolder.shaidan_user_nameTV.setText("经销商名称：");
				viewHolder.shaidan_user_name.setText(bean.supplier_name);
				viewHolder.shaidan_button01
						.setBackgroundResource(R.drawable.rounded_corners);
				viewHolder.shaidan_button01.setText(bean.status_01);
			}
		}
		// Applied last, so it overrides the branches above: with type 1 the button is GONE even
		// though its text and listener were set.
		if (type == 1) {
			viewHolder.shaidan_button01.setVisibility(View.GONE);
		}else{
			viewHolder.shaidan_button01.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView shaidan_user_nameTV;
		public TextView shaidan_user_name;
		public TextView shaidan_money;
		public TextView coupons_min;
		public TextView shaidan_sn;
		public TextView shaidan_data;
		public TextView shaidan_status;
		public TextView shaidan_button01;
		public TextView shaidan_goodsname;
	}
}
