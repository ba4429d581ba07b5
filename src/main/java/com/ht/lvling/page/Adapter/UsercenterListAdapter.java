/*
 * Builds the user-center list from beans of two kinds. A bean whose tag is 0 gives a section row
 * with a title and a grid, and its grid is filled by the inner UserAdapter from a list of maps.
 * Each grid cell opens an activity named in its map on a tap, or the login screen when the user id
 * is empty. onDateChange swaps in a new list and user id, and grid cells read the outer uid field
 * when they are tapped, so the change reaches them too.
 */
package com.ht.lvling.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.page.Bean.userBean;
import com.ht.lvling.page.LoginActivity;

import java.util.List;
import java.util.Map;

public class UsercenterListAdapter extends BaseAdapter {
	private List<userBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds only the grid adapter made for the most recently bound section row.
	 */
	private UserAdapter uAdapter;
	private String uid;
	private int TYPE_0 = 0;
	private int TYPE_1 = 1;
	
	public UsercenterListAdapter(Context context, List<userBean> list, String uid) {
		mInflater = LayoutInflater.from(context);// 获取布局渲染器
		mlist = list;
		mContext = context;
		this.uid = uid;
	}

	public void onDateChange(List<userBean> list, String uid) {
		mlist = list;
		this.uid = uid;
		this.notifyDataSetChanged();
	}

	public int getCount() {// 设置数量
		return mlist.size();
	}
	/**
	 * A tag of 0 selects type 0 and every other tag selects type 1, which matches the two layouts
	 * inflated in getView.
	 */
	public int getItemViewType(int position) {
		if (mlist.get(position).tag == 0) {
			return TYPE_0;
		} else {
			return TYPE_1;
		}
	}

	/**
	 * Two view types make the list hand getView only recycled views of the same type, so a reused
	 * holder has the fields that type needs.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	public Object getItem(int position) {

		return mlist.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type must be computed before inflation, because it picks both the layout and the
		// holder fields that get filled.
		int type = getItemViewType(position);
		ViewHolder viewHolder;// 声明对象管理替代findviewbyid
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.usercenterlist_item01,
						null);
				viewHolder.text01 = (TextView) convertView
						.findViewById(R.id.usercenterlist_itemTV);
				viewHolder.gridview = (GridView) convertView
						.findViewById(R.id.usercenter_Gridview);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.usercenterlist_item02,
						null);
				viewHolder.textIV = (ImageView) convertView
						.findViewById(R.id.usercenterlist_itemIV);
				viewHolder.text02 = (TextView) convertView
						.findViewById(R.id.usercenterlist_itemTV02);
				viewHolder.text03 = (TextView) convertView
						.findViewById(R.id.usercenterlist_itemTV03);
				break;
			}
			convertView.setTag(viewHolder);// 将view装入缓存
		} else {// 如果view不为空从运行缓存中取出view
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 1 rows are inflated but no bean data is bound to them here.
		userBean bean = mlist.get(position);
		// 设置布局控件信息

		// Only a type 0 holder has the title and grid.
		if (type == 0) {
			viewHolder.text01.setText(bean.name);
			// A new grid adapter is made on every bind, so a recycled section row shows this
			// bean's cells rather than the previous ones.
			uAdapter = new UserAdapter(mContext, bean.mlis);
			viewHolder.gridview.setAdapter(uAdapter);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView text01;// 第一部分
		public TextView text02;
		public TextView text03;
		public ImageView textIV;
		public GridView gridview;
		public RelativeLayout itemLayout;
	}

	/**
	 * Converts density-independent pixels to pixels with rounding: 1 dip at density 1.5 gives 1 ×
	 * 1.5 + 0.5 = 2.0, which becomes 2.
	 */
	public int getDipConversionPx(Context con, float dip) {// dip转px
		float DIP = dip;
		float px2 = -1;
		// ,比如1dp在分辨率为hdpi下等于1.5px
		Resources mResources = con.getResources();
		DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
		// 屏幕密度缩放系数
		float density = mDisplayMetrics.density;
		px2 = DIP * density + 0.5f;// 四舍五入
		return (int) px2;
	}

	/**
	 * Fills one section's grid, one cell per map. Each map holds an "image" resource id as a
	 * string, a "name", an optional "num" and a "class" name to launch.
	 */
	public class UserAdapter extends BaseAdapter {
		private List<Map<String, Object>> mlist;
		private LayoutInflater mInflater;
		private Context mContext;


		
		public UserAdapter(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);// 获取布局渲染器
			mlist = list;
			mContext = context;
		}
		
		public void changeData(List<Map<String, Object>> list){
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
			return position;
		}

		/**
		 * Uses the outer ViewHolder class, whose itemLayout field is filled only here, from the
		 * second layout.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;// 声明对象管理替代findviewbyid
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.usercenterlist_item02,
						null);
				viewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.usercenterlist_itemLayout);
				viewHolder.textIV = (ImageView) convertView
						.findViewById(R.id.usercenterlist_itemIV);
				viewHolder.text02 = (TextView) convertView
						.findViewById(R.id.usercenterlist_itemTV02);
				viewHolder.text03 = (TextView) convertView
						.findViewById(R.id.usercenterlist_itemTV03);
				convertView.setTag(viewHolder);// 将view装入缓存
			} else {// 如果view不为空从运行缓存中取出view
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> bean = mlist.get(position);

			// 设置布局控件信息
			viewHolder.textIV.setBackgroundResource(Integer.parseInt(bean.get(
					"image").toString()));
			viewHolder.text02.setText(bean.get("name").toString());
			// The count view is made visible only when "num" is present; with no "num" it keeps
			// whatever visibility it had.
			if (bean.get("num") != null) {
				viewHolder.text03.setText(bean.get("num").toString());
				viewHolder.text03.setVisibility(View.VISIBLE);
			}
			// The listener captures this cell's map, so a tap launches the entry bound at this
			// position.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						Intent in ;
						// uid is the outer adapter's field read at tap time, so an empty id always
						// sends the user to login first.
						if (uid.equals("")) {
							in = new Intent(mContext,LoginActivity.class);
						} else {
							// The "class" value must be a fully qualified class name; if it cannot
							// be found, the exception is printed and no activity starts.
							Class cla = Class.forName(bean.get("class")
									.toString());

							in = new Intent(mContext, cla);
							// Two entries get extras picked by their display name; the favourites
							// entry gets a web address built from URLhead and the current uid.
							if (bean.get("name").toString().equals("菜谱库")) {
								in.putExtra("BottomLine", "caipuku");
							}
							if (bean.get("name").toString().equals("收藏菜谱")) {
								String webUrl8 = AddressData.URLhead
										+ "index.php?c=u&a=mycollection&uid="
										+ uid;
								in.putExtra("webId", webUrl8);
								in.putExtra("title", "我的收藏");
							}
							}
							mContext.startActivity(in);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}
}
