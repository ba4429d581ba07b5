/*
 * Loads one user's order list from the server and shows it as a numbered list, or as an image with
 * a short text when the response has nothing. onCreateView picks the column headings from the
 * saleType string, builds the request URL from the stored user id and order type, and calls
 * orderjson. changeUrl1 rebuilds the URL and runs the load again. The Volley response fills the
 * list field, then a message to mHandler builds the adapter and closes the loading dialog, and
 * listIetm attaches a click handler that opens an order's detail screen.
 */
package com.ht.lvling.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.usercenter.Distribution_orderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "ValidFragment" })
public class StatisticAttendPersonFragment extends Fragment
{
	// Set in onCreateView to the fragment that most recently built its view, so code elsewhere can
	// reach it, for example to call changeUrl1.
	public static StatisticAttendPersonFragment Instance = null;
	
	private SharedPreferences sp;
	private RelativeLayout layout;
	// Becomes true once changeLayout has put a non-empty list into an adapter; until then item
	// clicks do nothing.
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	// Chooses the column headings in onCreateView; it is also kept in the arguments so it survives
	// the system rebuilding the fragment.
	private String saleType;

	private ListView listView;
	private ScrollView scrollView;

	// Replaced by a fresh list on every response; the adapter keeps the instance it was built
	// with, while the click handler reads this field.
	private List<StatisticSaleBean> list;

	private String uid;
	private String url;

	private Dialog dialog;
	
	private StatisticSaleAdapter adapter;
	private Context context;
	
	private View view;

	// setArguments is called here, in the constructor, before the fragment is added, which is when
	// the arguments bundle may still be set.
	public StatisticAttendPersonFragment(Context context,String saleType)
	{
		this.saleType = saleType;
		this.context = context;
		setArguments(new Bundle());
		getArguments().putString("saleType", saleType);
	}

	// For the system, which rebuilds the fragment from its arguments when the activity is recreated.
	public StatisticAttendPersonFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A null context means the no-argument constructor was used, so the host activity and the
		// type saved in the arguments are taken instead.
		if (context == null)
		{
			context = getActivity();
			saleType = getArguments().getString("saleType");
		}
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		Instance = this;
		
		// The dialog is shown before the request; the success path (through mHandler), the error
		// path and the JSON failure path each dismiss it.
		dialog();
		dialog.show();
		
		listView = (ListView) view.findViewById(R.id.uc_orderLV0);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		scrollView = (ScrollView) view.findViewById(R.id.uc_order1sv);
		
		TextView view = (TextView) this.view.findViewById(R.id.salenum_type0);
		
		// The local TextView named view hides the field, so the inflated layout is reached through
		// this.view.
		TextView saleNumType = (TextView)this.view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView)this.view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView)this.view.findViewById(R.id.salenum_type3);
		
		// Each of the four known type strings sets the first two column headings; any other type
		// keeps the headings from the layout.
		if("AttendPerson1".equals(saleType)){
			saleNumType.setText("日期");
			saleNumType2.setText("打卡时间");
		}
		if("AttendPerson2".equals(saleType)){
			saleNumType.setText("日期");
			saleNumType2.setText("打卡时间");
		}
		if("AttendPerson3".equals(saleType)){
			saleNumType.setText("日期");
			saleNumType2.setText("请假类型");
		}
		if("AttendPerson4".equals(saleType)){
			saleNumType.setText("日期");
			saleNumType2.setText("打卡时间");
		}
		
		// The user id defaults to an empty string when missing, and that empty value goes into the
		// URL as is.
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		
		// A stored order_type of "2" selects type=2 in the query; any other value, including a
		// missing one, selects type=1.
		if (sp.getString("order_type", "").equals("2"))
		{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+ "&type=2";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+ "&type=1";
		}
		
		orderjson();

		return this.view;
	}
	
	// Reloads for another order type: 1 gives type=1 and any other value gives type=2. The current
	// rows are cleared and the adapter told first, so old rows don't stay on screen while the
	// request runs. Needs onCreateView to have run, since it uses the dialog and uid.
	public void changeUrl1(int type)
	{   
		dialog.show();
		if(type == 1){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t="+ 0 + "&type=" + 1;
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t="+ 0 + "&type=" + 2;
		}
		
		if(list!=null&&list.size()!=0)
		{
			list.clear();
			adapter.notifyDataSetChanged();
		}
		orderjson();
	}

	// 获取订单管理数据
	private void orderjson()
	{
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response)
					{
						// A new list is made for each response, so rows from an earlier load never
						// mix in; when the data holds nothing to read, the list stays empty.
						list = new ArrayList<StatisticSaleBean>();
						try
						{
							JSONObject jo = response.getJSONObject("data");

							// The server marks an empty section with the text "null"; the
							// placeholder shows only when all three sections are "null". Of the
							// three, only "one" is read into rows.
							if (jo.getString("one").equals("null") && jo.getString("two").equals("null") && jo.getString("all").equals("null"))
							{
								scrollView.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							}
							else
							{
								scrollView.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);

								// Each entry of the "one" array becomes a bean. A missing field
								// raises JSONException, so the handler message is never sent and
								// only the dialog is closed.
								if (!jo.getString("one").equals("null"))
								{
									JSONArray ja2 = jo.getJSONArray("one");
									int count = ja2.length();
									for (int i = 0; i < count; i++)
									{
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = ja2.getJSONObject(i).getString("user_id");
										bean.user_name = ja2.getJSONObject(i).getString("user_name");
										bean.add_time = ja2.getJSONObject(i).getString("add_time");
										bean.order_id = ja2.getJSONObject(i).getString("order_id");
										bean.total_amount = ja2.getJSONObject(i).getString("total_amount");
										bean.order_status = ja2.getJSONObject(i).getString("order_status");
										bean.pay_status = ja2.getJSONObject(i).getString("pay_status");
										bean.shipping_status = ja2.getJSONObject(i).getString("shipping_status");
										bean.return_goods = ja2.getJSONObject(i).getString("return_goods");
										bean.parent_user_id = ja2.getJSONObject(i).getString("parent_user_id");
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "85548";
										list.add(bean);
									}
								}
							}
							// The message is sent from a pool thread, but mHandler handles it on
							// the looper it was bound to when the fragment was built, where
							// changeLayout can touch the views.
							MyThreadPool.submit(new Runnable(){

								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							});
							// Runs after every successful parse; setOnItemClickListener replaces
							// the previous listener rather than adding another.
							listIetm();
						}
						catch (JSONException e)
						{
							dialog.dismiss();
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// The timeout is 20 s with one retry and a backoff multiplier of 1.0, so the retry
		// waits 40 s.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		request.setTag("orderjson");
		// 将请求加入全局队列中
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 数据解析完成后刷新列表并关闭加载框
	 */
	private Handler mHandler = new Handler()
	{
		// dispatchMessage is overridden, so every message, whatever its what value, rebuilds the
		// list and closes the dialog.
		public void dispatchMessage(Message msg)
		{
			changeLayout();
			dialog.dismiss();
		};
	};

	// 配置listview
	private void changeLayout()
	{
		// An empty list leaves the previous adapter and the one flag as they were. Otherwise a new
		// adapter over the current list instance is set each time.
		if (list.size() != 0)
		{
			adapter = new StatisticSaleAdapter(context, list);
			listView.setAdapter(null);
			listView.setAdapter(adapter);
			one = true;
		}
	}

	// listView的单项监听
	private void listIetm()
	{
		if (listView != null)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
				{
					// The extras carry the clicked row's order id under the key goodid, and its
					// user name.
					if (one)
					{
						Intent intent = new Intent();
						intent.putExtra("goodid", list.get(position).order_id);
						intent.putExtra("user_name", list.get(position).user_name);
						intent.setClass(context, Distribution_orderItem.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	// 没有数据的时候加图片
	private void goinImg()
	{
		// The placeholder of an earlier empty result is removed, so one image and text show.
		layout.removeAllViews();
		// The image is centred in the layout; the text gets both the centre and the bottom rules,
		// plus a 100 px bottom margin, and a size of 20 sp.
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params);
		layout.addView(iv);// 添加图片和文本
		layout.addView(tv);
	}
	
	// Binds each bean to a row of item_statistic_saler, reusing recycled rows through a ViewHolder
	// kept in the row's tag.
	class StatisticSaleAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list)
		{
			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
		}

		@Override
		public int getCount()
		{
			// Uses the list instance passed in at construction; changeUrl1 clears that same
			// instance and notifies, which empties the rows.
			return mlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are just positions, so they are not stable across reloads.
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			
			// A row is inflated and its views looked up only when there is no recycled row;
			// otherwise the holder stored in its tag is reused.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView.findViewById(R.id.order_tv4);
				
				viewHolder.sale_xuhao = (TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView.findViewById(R.id.item_saler_amount2);
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			
			// Shows saler_xuhao followed by position + 1. The parentheses make the addition happen
			// before the string join, so with the empty prefix set in orderjson, position 9 shows
			// "10" rather than "91".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
			viewHolder.sale_name.setText("12-09");
			viewHolder.sale_amount.setText("17:46");
			
			return convertView;
		}

		class ViewHolder
		{
			public TextView user_name;
			public TextView add_time;
			public TextView total_amount;
			public TextView buy;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}
	}
	
	/**
	 * 创建dialog
	 */
	protected void dialog()
	{
		// The context must be an Activity, since it is cast to reach the window manager. The
		// dialog is square, a third of the screen width on each side, so a 1080 px wide screen
		// gives 360 × 360. The user cannot cancel it, so it stays up until code dismisses it.
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕宽度
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ww = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ww / 3;
		params.height = ww / 3;
		dialog.getWindow().setAttributes(params);
	}
	

}
