/*
 * Binds one saved delivery address per list row. Province, city and district are stored in each
 * bean as codes and are turned into names by scanning three static code tables on every getView
 * call. An invalid-address label is shown only when the bean's flag is "1". Rows are recycled
 * through a ViewHolder kept as the view tag.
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
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.DistrictData;
import com.ht.lvling.httpdate.ProviceData;
import com.ht.lvling.page.Bean.UcAddressBean;

import java.util.List;

public class UcAddressAdapter extends BaseAdapter {
	private List<UcAddressBean> mlist;
	private LayoutInflater mInflater;

	public UcAddressAdapter(Context context, List<UcAddressBean> list) {
		mInflater = LayoutInflater.from(context);// 获取布局渲染器
		mlist = list;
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

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 声明对象管理替代findviewbyid
		if (convertView == null) {// 如果view为空渲染控件
			viewHolder = new ViewHolder();// 初始化替代
			convertView = mInflater.inflate(R.layout.uc_addressitem, null);
			viewHolder.adrTextP = (TextView) convertView
					.findViewById(R.id.ucadrTextP);
			viewHolder.adrTextC = (TextView) convertView
					.findViewById(R.id.ucadrTextC);
			viewHolder.adrTextA = (TextView) convertView
					.findViewById(R.id.ucadrTextA);
			viewHolder.ucadrTextV = (TextView) convertView
					.findViewById(R.id.ucadrTextV);
			viewHolder.adrTextD = (TextView) convertView
					.findViewById(R.id.ucadrTextD);
			viewHolder.adrTextName = (TextView) convertView
					.findViewById(R.id.ucadrTextName);
			viewHolder.adrTextNum = (TextView) convertView
					.findViewById(R.id.ucadrTextNum);
			viewHolder.is_invalid = (TextView) convertView.findViewById(R.id.is_invalid);

			convertView.setTag(viewHolder);// 将view装入缓存
		} else {// 如果view不为空从运行缓存中取出view
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UcAddressBean bean = mlist.get(position);
		// 设置布局控件信息
		String[][] province = ProviceData.Provice;
		String[][] city = AddressData.CITIES;
		String[][] district = DistrictData.District;
		// A code found in no table row leaves its name empty, so the matching text view shows
		// nothing.
		String pName = "";
		String cName = "";
		String dName = "";
		int pSize = province.length;
		// The scan has no break, so if a code occurs twice the last matching row's name wins; each
		// call walks every row of all three tables.
		for (int i = 0; i < pSize; i++) {
			String code = province[i][1];
			if (code.equals(bean.province)) {
				pName = province[i][0];
			}
		}
		int cSize = city.length;
		for (int i = 0; i < cSize; i++) {
			String code = city[i][1];
			if (code.equals(bean.city)) {
				cName = city[i][0];
			}
		}
		int dSize = district.length;
		for (int i = 0; i < dSize; i++) {
			String code = district[i][1];
			if (code.equals(bean.district)) {
				dName = district[i][0];
			}
		}
		// Visibility is set in both branches so a recycled row does not keep another address's
		// label.
		if(bean.is_invalid.equals("1")){
			viewHolder.is_invalid.setVisibility(View.VISIBLE);
		} else {
			viewHolder.is_invalid.setVisibility(View.GONE);
		}
		// The text views are assigned the names resolved above, not the raw codes.
		viewHolder.adrTextP.setText(pName);
		viewHolder.adrTextC.setText(cName);
		viewHolder.adrTextA.setText(dName);
		viewHolder.ucadrTextV.setText(bean.villagesname);
		viewHolder.adrTextD.setText(bean.address);
		viewHolder.adrTextName.setText(bean.consignee);
		viewHolder.adrTextNum.setText(bean.mobile);// 将字符串替换当请求回来的数据
		return convertView;
	}

	static class ViewHolder {
		public TextView adrTextP;
		public TextView adrTextC;
		public TextView adrTextA;
		public TextView ucadrTextV;
		public TextView adrTextD;
		public TextView adrTextName;
		public TextView adrTextNum;
		public TextView is_invalid;
	}

}
