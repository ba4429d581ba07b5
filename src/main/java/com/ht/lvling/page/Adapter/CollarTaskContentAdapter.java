/*
 * Binds WorkInfoBean rows to list item views for several task screens, and the integer passed at
 * construction chooses both the item layout and how the fields are filled. getView first inflates
 * a row or reuses one, keeping its child views in a ViewHolder stored as the view tag. It then
 * binds the bean at that position: modes 3, 4 and 5 each have their own binding branch, and mode 2
 * shares the last branch with every other value. Each branch starts an asynchronous avatar load
 * through ImageUtil, and in mode 3 tapping a confirmed settlement row calls into
 * CollarTaskCenterSettlement.instance. onDateChange swaps the backing list and asks the list view
 * to redraw.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.ImageLoaderImg;
import com.ht.lvling.httpdate.ImageUtil;
import com.ht.lvling.page.collarTask.CollarTaskCenterSettlement;
import com.ht.lvling.page.worker.WorkInfoBean;

import java.util.List;

/**
 * @功能描述：领取任务适配器
 */
public class CollarTaskContentAdapter extends BaseAdapter {

	/**
	 * Backing list; getCount and getView read it directly, so it must not be null.
	 */
	private List<WorkInfoBean> mlist;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Layout mode fixed at construction: 2 and 5 use the task box layout, 3 the settlement layout,
	 * 4 the feedback layout, and any other value the index layout. Because it never changes, every
	 * recycled convertView comes from the layout the current mode expects.
	 */
	private int num;
	public CollarTaskContentAdapter(Context mcontext,List<WorkInfoBean> list,int num1) {
		mInflater = LayoutInflater.from(mcontext);
		mlist = list;
		mContext = mcontext;
		num = num1;
	}

	/**
	 * Replaces the list reference rather than copying into it, then notifies observers so that
	 * visible rows are rebound from the new list.
	 */
	public void onDateChange(List<WorkInfoBean> list1){
		mlist = list1;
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
		// The position doubles as the id, so an id names a slot, not a particular bean across
		// onDateChange calls.
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(int position, View convertView , ViewGroup parent) {
		ViewHolder holder;
		// Inflation phase: a new row is built only when the list offers no recycled view;
		// otherwise the holder stored in its tag is reused, which skips the findViewById lookups.
		if(num == 2) {
			if(convertView == null) {
				holder = new ViewHolder();
				// Mode 2 caches the price title and the applied marker, which the shared binding
				// branch at the end of getView writes, but not the label views that mode 5 hides.
				convertView = mInflater.inflate(R.layout.collartask_taskbox_item, null);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklisttaskboxImg);//图片
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartasklisttaskboxName);//品牌
				holder.worklist_endTimeTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTimeTV);//结束时间
				holder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTime);//结束时间
				holder.worklist_type = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_type);//类型
				holder.worklistname = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_name);//公司名字
				holder.worklist_priceT = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_priceT);//价格
				holder.worklist_price = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_price);//价格
				holder.worklist_complete = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_complete);//+完成进度
				holder.worklist_completeLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_completeLL);//+完成进度
				holder.worklist_isapply = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_isapply);//是否已申请
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else if(num == 5) {
			if(convertView == null) {
				// Mode 5 uses the same layout but also caches the label views and the price
				// container so that binding can hide them. It does not cache the price title or
				// the applied marker.
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.collartask_taskbox_item, null);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklisttaskboxImg);//图片
				holder.worklistNameTV = (TextView) convertView.findViewById(R.id.collartasklisttaskboxNameTV);//品牌
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartasklisttaskboxName);//品牌
				holder.worklist_endTimeTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTimeTV);//结束时间
				holder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTime);//结束时间
				holder.worklist_typeTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_typeTV);//类型
				holder.worklist_type = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_type);//类型
				holder.worklistname = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_name);//公司名字
				holder.worklistnameTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_nameTV);//公司名字
				holder.worklist_priceLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_priceLL);//价格
				holder.worklist_price = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_price);//价格
				holder.worklist_complete = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_complete);//+完成进度
				holder.worklist_completeLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_completeLL);//+完成进度
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else if(num == 3) {
			if(convertView == null) {
				holder = new ViewHolder();
				// Settlement layout: besides the status text, it caches the status container and
				// the goods name and quantity views, which are shown or hidden by work type.
				convertView = mInflater.inflate(R.layout.collartask_settlement_item, null);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklistSettlementImg);//图片
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartasklistSettlementName);//品牌
				holder.worklistSettlement_count = (TextView) convertView.findViewById(R.id.collartasklistSettlement_count);//申请数量
				holder.worklistSettlement_money = (TextView) convertView.findViewById(R.id.collartasklistSettlement_money);//申请金额
				holder.worklistSettlement_tv = (TextView) convertView.findViewById(R.id.collartasklistSettlement_tv);//结算状态
				holder.collartasklistSettlement_tvll = (LinearLayout) convertView.findViewById(R.id.collartasklistSettlement_tvll);//结算状态
				holder.collartasklistSettlement_applys = (TextView) convertView.findViewById(R.id.collartasklistSettlement_applys);//申请人
				holder.collartasklistSettlement_goods = (TextView) convertView.findViewById(R.id.collartasklistSettlement_goods);//兑换商品
				holder.collartasklistSettlement_goodsNum = (TextView) convertView.findViewById(R.id.collartasklistSettlement_goodsNum);//兑换数量
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else if(num == 4) {
			if(convertView == null) {
				holder = new ViewHolder();
				// Feedback layout holds only the image, name, times, progress and state texts.
				convertView = mInflater.inflate(R.layout.collartask_feedback_item, null);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklistFeedbackImg);//图片
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartasklistFeedbackName);//品牌
				holder.worklistFeedback_addtime = (TextView) convertView.findViewById(R.id.collartasklistFeedback_addtime);//执行时间
				holder.worklistFeedback_times = (TextView) convertView.findViewById(R.id.collartasklistFeedback_times);//审核时间
				holder.worklistFeedback_complete = (TextView) convertView.findViewById(R.id.collartasklistFeedback_complete);//完成进度
				holder.worklistFeedback_state = (TextView) convertView.findViewById(R.id.collartasklistFeedback_state);//申请状态
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			if(convertView == null) {
				holder = new ViewHolder();
				// Index layout for any mode other than 2, 3, 4 or 5. It caches the same set of
				// views as mode 2, from different ids.
				convertView = mInflater.inflate(R.layout.collartask_index_item, null);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartask_indexlistImg);//图片
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartask_indexlistName);//品牌
				holder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartask_indexlist_endTime);//停止时间
				holder.worklist_endTimeTV = (TextView) convertView.findViewById(R.id.collartask_indexlist_endTimeTV);//停止时间标题
				holder.worklist_type = (TextView) convertView.findViewById(R.id.collartask_indexlist_type);//类型
				holder.worklistname = (TextView) convertView.findViewById(R.id.collartask_indexlist_name);//公司名字
				holder.worklist_price = (TextView) convertView.findViewById(R.id.collartask_indexlist_price);//价格
				holder.worklist_priceT = (TextView) convertView.findViewById(R.id.collartask_indexlist_priceT);//价格
				holder.worklist_isapply = (LinearLayout) convertView.findViewById(R.id.collartask_indexlist_isapply);//是否已申请
				holder.worklist_complete = (TextView) convertView.findViewById(R.id.collartask_indexlist_complete);//+完成进度
				holder.worklist_completeLL = (LinearLayout) convertView.findViewById(R.id.collartask_indexlist_completeLL);//+完成进度
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		// Binding phase: the holder now matches this mode's layout, and each branch below writes
		// only the fields that its mode cached.
		final WorkInfoBean bean = mlist.get(position);//根据所在位置取得相应的bean
		if(num == 3) {
			final String url = bean.user_head;//+获取头像图片
			// The avatar request runs only when the image has a non-zero layout height and a URL;
			// otherwise the ImageView is left untouched. The URL is stored as the view's tag
			// before the request is made.
			ViewGroup.LayoutParams parames = holder.worklistImg.getLayoutParams();
			if(parames.height != 0&&url != null) {
				holder.worklistImg.setTag(url);
				ImageUtil.img.imgBitmap(holder.worklistImg, url,parames.width,parames.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						// A null bitmap falls back to the launcher icon.
						if(bitmap != null){
							holder.worklistImg.setImageBitmap(bitmap);
						}else{
							holder.worklistImg.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			} 
			holder.worklistName.setText(bean.display_rack_name);
			holder.worklistSettlement_count.setText(bean.count+"个");
			holder.worklistSettlement_money.setText("奖励金："+bean.award_money+"元");
			// 行会被复用：先恢复货补分支隐藏/显示的部分
			holder.worklistSettlement_money.setVisibility(View.VISIBLE);
			holder.collartasklistSettlement_goods.setVisibility(View.GONE);
			holder.collartasklistSettlement_goodsNum.setVisibility(View.GONE);
			holder.collartasklistSettlement_tvll.setVisibility(View.VISIBLE);
			// A work_type of "0" is the cash branch, where the settlement code picks the label and
			// colour. Codes "1" (settled), "0" or "3" (awaiting review) and "5" (awaiting payment)
			// are grey, and "2" (confirmed) is red and tappable. The grey states set the listener
			// to null so that a recycled row cannot keep an earlier row's tap handler.
			if(bean.work_type.equals("0")){
				holder.collartasklistSettlement_applys.setText("结算方："+bean.supplier_name);
				if(bean.settlement.equals("1")){
					holder.worklistSettlement_tv.setText("已结算");
					holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				}else if(bean.settlement.equals("0")||bean.settlement.equals("3")){
					holder.worklistSettlement_tv.setText("待审核");
					holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				}else if(bean.settlement.equals("2")){
					holder.worklistSettlement_tv.setText("已确认");
					holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#f71f29"));
					holder.worklistSettlement_tv.setTextColor(Color.parseColor("#f71f29"));
					// Tapping a confirmed row passes this bean's exchange_id to the settlement
					// screen's static instance, which must be set while this list is shown.
					holder.worklistSettlement_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CollarTaskCenterSettlement.instance.settlementGo(bean.exchange_id);
						}
					});
				}else if(bean.settlement.equals("5")){
					holder.worklistSettlement_tv.setText("待收款");
					holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				}
			}else{
				// Any other work_type is the goods branch. The money line is replaced by the goods
				// name and quantity, where the quantity comes from award_money, and the party
				// label shows the applicant instead of the supplier.
				holder.worklistSettlement_money.setVisibility(View.GONE);
				holder.collartasklistSettlement_goods.setVisibility(View.VISIBLE);
				holder.collartasklistSettlement_goodsNum.setVisibility(View.VISIBLE);
				holder.collartasklistSettlement_applys.setText("申请人："+bean.user_name);
				holder.collartasklistSettlement_goods.setText("兑现商品："+bean.goods_name);
				holder.collartasklistSettlement_goodsNum.setText("兑现数量："+bean.award_money);
				// A jiesuan of "0" splits on settlement: "3" shows awaiting review and any other
				// code shows awaiting settlement. When jiesuan is not "0", codes "1" or "2" show
				// settled and any other code hides the whole status container; the VISIBLE reset
				// above shows it again on the next bind.
				if(bean.jiesuan.equals("0")){
					if(bean.settlement.equals("3")){
						holder.worklistSettlement_tv.setText("待审核");
						holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setOnClickListener(null);
					}else{
						holder.worklistSettlement_tv.setText("待结算");
						holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setOnClickListener(null);
					}
				}else if(bean.settlement.equals("1")||bean.settlement.equals("2")){
					holder.worklistSettlement_tv.setText("已结算");
					holder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				}else{
					holder.collartasklistSettlement_tvll.setVisibility(View.GONE);
				}
			}
		} else if(num == 4) {
			final String url = bean.user_head;//+获取头像图片
			ViewGroup.LayoutParams parames = holder.worklistImg.getLayoutParams();
			if(parames.height != 0&&url != null) {
				holder.worklistImg.setTag(url);
				ImageUtil.img.imgBitmap(holder.worklistImg, url,parames.width,parames.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						if(bitmap != null){
							holder.worklistImg.setImageBitmap(bitmap);
						}else{
							holder.worklistImg.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			} 
			holder.worklistName.setText(bean.display_rack_name);
			holder.worklistFeedback_addtime.setText(bean.add_time);
			holder.worklistFeedback_state.setText(bean.shenhe);
			// The audit time is blanked while shenhe contains the not-yet-reviewed text, so a
			// reused row does not show another row's time.
			if(bean.shenhe.contains("未审核")){
				holder.worklistFeedback_times.setText("");
			}else{
				holder.worklistFeedback_times.setText(bean.shenhe_time);
			}
			// count is compared against the literal string "null", which blanks the progress.
			// Otherwise progress reads count/renwu_num; for example "3" and "10" give 3/10.
			if(bean.count.equals("null")){
				holder.worklistFeedback_complete.setText("");
			}else{
				holder.worklistFeedback_complete.setText(bean.count+"/"+bean.renwu_num);
			}
		} else if(num == 5) {
			final String url = bean.user_head;//+获取头像图片
			ViewGroup.LayoutParams parames = holder.worklistImg.getLayoutParams();
			if(parames.height != 0&&url != null) {
				holder.worklistImg.setTag(url);
				ImageUtil.img.imgBitmap(holder.worklistImg, url,parames.width,parames.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						if(bitmap != null){
							holder.worklistImg.setImageBitmap(bitmap);
						}else{
							holder.worklistImg.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			} 
			// Mode 5 hides every label, the price block and the progress block, and recolours the
			// name and date. The row then shows the name, tName, a viewed-by count such as 12人看过
			// built from count, and add_time.
			holder.worklistNameTV.setVisibility(View.GONE);
			holder.worklistnameTV.setVisibility(View.GONE);
			holder.worklist_typeTV.setVisibility(View.GONE);
			holder.worklist_endTimeTV.setVisibility(View.GONE);
			holder.worklist_priceLL.setVisibility(View.GONE);
			holder.worklist_completeLL.setVisibility(View.GONE);
			holder.worklistName.setTextColor(Color.parseColor("#333333"));
			holder.worklist_endTime.setTextColor(Color.parseColor("#666666"));
			holder.worklistName.setText(bean.display_rack_name);
			holder.worklistname.setText(bean.tName);
			holder.worklist_type.setText(bean.count+"人看过");
			holder.worklist_endTime.setText(bean.add_time);
		} else {
			// Shared binding for mode 2 and every index mode. It writes the price title and the
			// applied marker, which both the task box inflation for mode 2 and the index inflation
			// cache.
			final String url = bean.user_head;//+获取头像图片
			ViewGroup.LayoutParams parames = holder.worklistImg.getLayoutParams();
			if(parames.height != 0&&url != null) {
				holder.worklistImg.setTag(url);
				ImageUtil.img.imgBitmap(holder.worklistImg, url,parames.width,parames.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						if(bitmap != null){
							holder.worklistImg.setImageBitmap(bitmap);
						}else{
							holder.worklistImg.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			} 
			holder.worklistName.setText(bean.display_rack_name);
			holder.worklist_type.setText(bean.work_type);
			holder.worklistname.setText(bean.supplier_name);
			
			holder.worklist_price.setText(bean.price+"元");
			holder.worklist_endTime.setText(bean.execute_end_time);
			holder.worklist_priceT.setText("奖励金额：");// 行会被复用：先恢复货补改过的标题
			// A bonus_status containing 货补 relabels the price as an exchange quantity and shows
			// price without the 元 suffix, so "20" appears as 20 instead of 20元.
			if(bean.bonus_status.contains("货补")){
				holder.worklist_priceT.setText("兑换数量：");
				holder.worklist_price.setText(bean.price);
			}
			// tName picks the time display. The home task list shows start-end at size 10 and
			// toggles the applied marker by isApply. The executing list shows the same range at
			// size 11 under an execution time title.
			if(bean.tName.equals("任务首页")){
				holder.worklist_endTime.setText(bean.start_data+"-"+bean.end_data);
				holder.worklist_endTime.setTextSize(10);
				if(bean.isApply){
					holder.worklist_isapply.setVisibility(View.VISIBLE);
				}else{
					holder.worklist_isapply.setVisibility(View.GONE);
				}
			}
			if(bean.tName.equals("执行任务")){
				holder.worklist_endTime.setText(bean.start_data+"-"+bean.end_data);
				holder.worklist_endTime.setTextSize(11);
				holder.worklist_endTimeTV.setText("执行时间：");
			}
			// doTasktype is null-checked before the comparison. Only "2" shows the count/renwu_num
			// progress block; every other value, including null, hides it.
			if(bean.doTasktype != null&&bean.doTasktype.equals("2")){
				holder.worklist_complete.setText(bean.count+"/"+bean.renwu_num);
				holder.worklist_completeLL.setVisibility(View.VISIBLE);
			}else{
				holder.worklist_completeLL.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/*
	 * 定义一个静态类。用来提高适配器的效率
	 */
	static class ViewHolder {
		/**
		 * Union of the views of all four layouts. Each mode fills only its own subset and leaves
		 * the rest null, so a binding branch must touch only the fields its mode cached.
		 */
		public ImageView worklistImg;
		public TextView worklistName;
		public TextView worklistNameTV;
		public TextView worklistnameTV;
		public TextView worklist_endTime;//产品截止时间
		public TextView worklist_endTimeTV;//产品截止时间标题
		public TextView worklist_type;
		public TextView worklist_typeTV;
		public TextView worklistname;
		public TextView worklist_complete;//任务首页完成进度内容
		public LinearLayout worklist_completeLL;//任务首页完成进度整体
		public LinearLayout worklist_priceLL;//任务首页价格整体
		public TextView worklist_price;//价格
		public TextView worklist_priceT;//价格标题
		public LinearLayout worklist_isapply;//是否已申请
		/**
		 * These fields and the last three below belong to the settlement layout and are filled
		 * only in mode 3; the four feedback fields are filled only in mode 4.
		 */
		public TextView worklistSettlement_count;
		public TextView worklistSettlement_money;
		public TextView worklistSettlement_tv;
		public TextView collartasklistSettlement_applys;
		public TextView worklistFeedback_addtime;
		public TextView worklistFeedback_times;
		public TextView worklistFeedback_complete;
		public TextView worklistFeedback_state;
		public LinearLayout collartasklistSettlement_tvll;
		public TextView collartasklistSettlement_goods;
		public TextView collartasklistSettlement_goodsNum;
	}
}
