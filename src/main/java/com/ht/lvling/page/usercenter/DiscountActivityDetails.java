/*
 * Shows the details of one discount activity and lets the viewer approve or reject it. onCreate
 * binds the views in init, which also reads the activity id, activity type and list type from the
 * launching Intent and shows rank rows for the stored identity. It then submits a task to
 * MyThreadPool that posts message 1 to handler, and handler calls inGoods on the main thread.
 * inGoods POSTs the ids, writes the returned fields into the TextViews and hides the rows that do
 * not fit the returned activity way. The approve and reject buttons call agreeOr, which POSTs the
 * new status, asks DiscountActivity.Instance to reload and closes this screen. show() is called
 * before loading, and dismiss() is called when either request ends.
 */
package com.ht.lvling.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核详情
 */
@SuppressLint({"HandlerLeak", "WorldReadableFiles", "ShowToast"})
public class DiscountActivityDetails extends BaseActivity 
{

	// Set in onCreate and cleared in onDestroy. changeData2 is public so a holder of this
	// reference can reload the details.
	public static DiscountActivityDetails instance;

	private ImageButton back;
	// All bound in init and filled by inGoods; discount_yesButton and discount_noButton are
	// TextViews used as the approve and reject buttons.
	private TextView 
	discount_act_id ,// 活动id，用于审核
	discount_name ,// 活动名称
	supplier_name ,// 商家名称
	discount_way ,// 活动方式
	discount_type ,// 活动分类
	discount_goodsName ,// 商品名称
	discount_moneyDown ,// 最小值
	discount_moneyUp ,// 最大值
	discount_jianmian ,// 减免内容
	discount_zhekou ,// 折扣内容
	discount_zengpinName ,// 赠品名称
	discount_zengpinNum ,// 赠品数量
	discount_cash_way ,// 返现方式
	discount_proportion ,// 返现比例/每次返现额
	discount_zhekou2,
	discount_moneyUpTV,
	discount_moneyDownTV,
	discount_act_time ,// 活动时间
	discount_hongbao ,// 红包面额
	discount_minUseMoney ,// 最小订单金额
	discount_maxNum ,// 最大领取数
	discount_sendTime ,// 发放时间
	discount_useTime ,// 使用时间
	discount_yesButton ,// 同意
	discount_noButton ,// 不同意
	discount_supplier_user_rank,//商家需求等级
	discount_user_rank,//用户会员等级
	discount_user_rankc;// 用户买家等级

	// Rows whose visibility is set in init from the activity type and identity, and in inGoods
	// from the activity way text.
	private LinearLayout 
	supplier_nameLayout,// 商家名称布局
	jianmianLayout,// 减免布局
	zhekouLayout,// 折扣布局
	zengpinLayout,// 赠品布局
	discount_moneyDownLayout,// 最小值布局
	discount_act_timeLayout,// 活动时间布局
	discount_hongbaoLayout,// 红包布局
	discount_buttonLayout,// 按钮布局
	discount_user_rankLayout,//用户会员等级布局
	discount_supplier_user_rankLayout,//商家需求等级
	discount_user_rankcLayout;// 用户买家等级
	// Both come from the launching Intent and are sent with the load request and with the
	// approve/reject request.
	private String act_id,act_types;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_toexamine_s);

		AppClose.getInstance().addActivity(this);// 把当前Activity加入AppClose
		instance = this;
		
		show();
		
		// init must run before inGoods, because inGoods reads act_id and act_types and writes into
		// the views bound here.
		init();

		// The message goes to handler, which belongs to the main thread, so inGoods runs on the UI
		// thread after onCreate has returned.
		MyThreadPool.submit(new Runnable()
		{

			@Override
			public void run() 
			{
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});

	}

	// Public entry point for reloading the details, for example through the static instance.
	public void changeData2() 
	{
		inGoods();
	}

	/**
	 * 获取数据
	 */
	private void inGoods() 
	{
		String url = AddressData.URLhead +"?c=engineerfavourable&a=fbr_favourable_activity_info";
		JSONObject jo = new JSONObject();
		try 
		{
			// uid is read from sp under "user_id", with "" as the default.
			jo.put("uid",sp.getString("user_id", ""));
			jo.put("act_id",act_id);
			jo.put("act_type",act_types);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		System.out.println("详情：" + url + ">>" + jo);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.POST, url, jo, new Listener<JSONObject>() 
				{

			@Override
			public void onResponse(JSONObject object) 
			{
				try 
				{
					// If "data" or any key read below is missing, getString throws, and the
					// remaining setText and visibility steps are skipped. dismiss() still runs,
					// because it comes after the catch.
					JSONObject data = object.getJSONObject("data");

					String act_way_text = data.getString("act_way_text");
					// onDestroy nulls discount_act_id, so a response that arrives after the screen
					// is destroyed writes nothing.
					if (discount_act_id != null) 
					{
						discount_act_id.setText(data.getString("act_id"));// 活动id
						discount_name.setText(data.getString("act_name"));// 活动名称
						supplier_name.setText(data.getString("supplier_name"));// 商家名称
						discount_type.setText(data.getString("act_type_text"));// 活动分类
						discount_way.setText(act_way_text);// 活动方式
						discount_goodsName.setText(data.getString("goods_name"));// 商品名称
						discount_moneyDown.setText(data.getString("min_amount"));// 最小值
						discount_moneyUp.setText(data.getString("max_amount"));// 最大值
						// The same act_type_ext value goes into both the reduction row and the
						// discount row, and the way checks below hide the one that does not apply.
						discount_jianmian.setText(data.getString("act_type_ext"));// 减免内容
						discount_zhekou.setText(data.getString("act_type_ext"));// 折扣内容
						discount_cash_way.setText(data.getString("cash_way"));// 返现方式
						discount_proportion.setText(data.getString("proportion"));// 返现比例/每次返现额

						discount_act_time.setText(data.getString("act_time"));// 活动时间

						discount_supplier_user_rank.setText(data.getString("supplier_user_rank_list"));// 商家需求等级
						discount_user_rank.setText(data.getString("user_rank_list"));// 用户会员等级
						discount_user_rankc.setText(data.getString("user_rankc_list"));// 用户买家等级

						discount_zengpinName.setText(data.getString("gift_name"));// 赠品名称
						discount_zengpinNum.setText(data.getString("gift_number"));// 赠品数量

						discount_hongbao.setText(data.getString("bonus_money"));// 红包面额
						discount_minUseMoney.setText(data.getString("bonus_minorder_use_money"));// 最小订单金额
						discount_maxNum.setText(data.getString("r_receive_num"));// 最大领取数
						discount_sendTime.setText(data.getString("bonus_send_date"));// 发放时间
						discount_useTime.setText(data.getString("bonus_use_date"));// 使用时间

						// Only the exact string "false" hides the merchant row; any other value
						// leaves the row as the layout defines it.
						if (data.getString("is_self_activity").equals("false")) 
						{// 隐藏商家名称
							supplier_nameLayout.setVisibility(View.GONE);
						}

						// These checks use contains and are not exclusive. A way text holding two
						// keywords runs both blocks, and the hidden rows add up. For example, text
						// containing 减免 only hides the red-envelope, discount and gift rows and
						// leaves the reduction row.
						if (act_way_text.contains("减免")) 
						{
							discount_hongbaoLayout.setVisibility(View.GONE);
							zhekouLayout.setVisibility(View.GONE);
							zengpinLayout.setVisibility(View.GONE);
						}
						if (act_way_text.contains("折扣")) 
						{
							discount_hongbaoLayout.setVisibility(View.GONE);
							jianmianLayout.setVisibility(View.GONE);
							zengpinLayout.setVisibility(View.GONE);
						}
						// For gift activities the min/max rows hold quantities, so their labels
						// are changed to lower and upper quantity limits.
						if (act_way_text.contains("赠")) 
						{
							discount_hongbaoLayout.setVisibility(View.GONE);
							jianmianLayout.setVisibility(View.GONE);
							zhekouLayout.setVisibility(View.GONE);
							discount_moneyDownTV.setText("数量下限：");
							discount_moneyUpTV.setText("数量上限：");
						}
						// Red-envelope activities also hide the activity-time row and the
						// minimum-value row.
						if (act_way_text.contains("红包")) 
						{
							jianmianLayout.setVisibility(View.GONE);
							zhekouLayout.setVisibility(View.GONE);
							zengpinLayout.setVisibility(View.GONE);
							discount_act_timeLayout.setVisibility(View.GONE);
							discount_moneyDownLayout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				dismiss();
			}
		}, new ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError arg0) 
			{
				dismiss();
				// The failure is only reported; the user has to leave and reopen the screen to try
				// again.
				Toast.makeText(DiscountActivityDetails.this,"网络信号不好哦，数据加载失败..返回重新加载！",Toast.LENGTH_LONG).show();

			}
		});
		// The initial timeout is 20000 ms, with Volley's default retry count and backoff
		// multiplier.
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 设置超时时间
		// The tag lets this request be cancelled through the queue by tag.
		mosResult.setTag("toexamineinGoods2s");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/**
	 * 同意/不同意
	 *
	 * @param type：1同意-1不同意
	 */
	private void agreeOr(final String type) 
	{
		String url = AddressData.URLhead +"?c=engineerfavourable&a=change_fbrfavourable_status";
		JSONObject jo = new JSONObject();
		try 
		{
			jo.put("uid",sp.getString("user_id", ""));
			jo.put("act_id",act_id);
			// type is "1" for approve or "-1" for reject, as passed by the two button listeners in
			// init.
			jo.put("status",type);
			jo.put("act_type",act_types);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		System.out.println("操作审核：" + url+ ">>" + jo);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.POST, url, jo, new Listener<JSONObject>() 
				{

			@Override
			public void onResponse(JSONObject object) 
			{
				try 
				{
					// The server's errorMessage is shown whatever the outcome; if the key is
					// missing, the screen still dismisses, refreshes and closes.
					Toast.makeText(DiscountActivityDetails.this,object.getString("errorMessage"),Toast.LENGTH_LONG).show();
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				dismiss();
				
				// This depends on DiscountActivity.Instance being set. The list screen reloads
				// before this screen closes, so it reflects the changed status.
				DiscountActivity.Instance.changeData();
				finish();
			}
		}, new ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError arg0) 
			{
				dismiss();
				Toast.makeText(DiscountActivityDetails.this,"网络信号不好哦，数据未执行，请重新操作！",Toast.LENGTH_LONG).show();

			}
		});
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 设置超时时间
		mosResult.setTag("toagreeOr55");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/**
	 * 初始化
	 */
	private void init() 
	{

		Intent in = getIntent();
		act_id = in.getStringExtra("act_id");// 活动id
		act_types = in.getStringExtra("act_types");// 活动分类
		// The list type that opened this screen; it decides whether the approve/reject buttons
		// stay.
		String type = in.getStringExtra("type");// 判断待审核还是已审核

		supplier_nameLayout = (LinearLayout) findViewById(R.id.discount_supplier_nameLayout);
		jianmianLayout = (LinearLayout) findViewById(R.id.discount_jianmianLayout);
		zhekouLayout = (LinearLayout) findViewById(R.id.discount_zhekouLayout);
		zengpinLayout = (LinearLayout) findViewById(R.id.discount_zengpinLayout);
		discount_act_timeLayout = (LinearLayout) findViewById(R.id.discount_act_timeLayout);
		discount_hongbaoLayout = (LinearLayout) findViewById(R.id.discount_hongbaoLayout);
		discount_buttonLayout = (LinearLayout) findViewById(R.id.discount_buttonLayout);
		discount_supplier_user_rankLayout = (LinearLayout) findViewById(R.id.discount_supplier_user_rankLayout);
		discount_user_rankLayout = (LinearLayout) findViewById(R.id.discount_user_rankLayout);
		discount_user_rankcLayout = (LinearLayout) findViewById(R.id.discount_user_rankcLayout);
		discount_moneyDownLayout = (LinearLayout) findViewById(R.id.discount_moneyDownLayout);

		discount_act_id = (TextView) findViewById(R.id.discount_act_id);// 活动id，用于审核
		discount_name = (TextView) findViewById(R.id.discount_names);// 活动名称
		supplier_name = (TextView) findViewById(R.id.discount_supplier_name);// 商家名称
		discount_type = (TextView) findViewById(R.id.discount_types);// 活动分类
		discount_way = (TextView) findViewById(R.id.discount_way);// 活动方式
		discount_goodsName = (TextView) findViewById(R.id.discount_goodsName);// 商品名称
		discount_moneyDown = (TextView) findViewById(R.id.discount_moneyDown);// 最小值
		discount_moneyUp = (TextView) findViewById(R.id.discount_moneyUp);// 最大值
		discount_moneyDownTV = (TextView) findViewById(R.id.discount_moneyDownTV);
		discount_moneyUpTV = (TextView) findViewById(R.id.discount_moneyUpTV);
		discount_jianmian = (TextView) findViewById(R.id.discount_jianmian);// 减免内容
		discount_zhekou = (TextView) findViewById(R.id.discount_zhekou);// 折扣内容
		discount_zengpinName = (TextView) findViewById(R.id.discount_zengpinName);// 赠品名称
		discount_zengpinNum = (TextView) findViewById(R.id.discount_zengpinNum);// 赠品数量
		discount_cash_way = (TextView) findViewById(R.id.discount_cash_way);// 返现方式
		discount_proportion = (TextView) findViewById(R.id.discount_proportion);// 返现比例/每次返现额

		discount_act_time = (TextView) findViewById(R.id.discount_act_time);// 活动时间

		discount_hongbao = (TextView) findViewById(R.id.discount_hongbao);// 红包面额
		discount_minUseMoney = (TextView) findViewById(R.id.discount_minUseMoney);// 最小订单金额
		discount_maxNum = (TextView) findViewById(R.id.discount_maxNum);// 最大领取数
		discount_sendTime = (TextView) findViewById(R.id.discount_sendTime);// 发放时间
		discount_useTime = (TextView) findViewById(R.id.discount_useTime);// 使用时间
		discount_supplier_user_rank = (TextView) findViewById(R.id.discount_supplier_user_rank);// 商家需求等级
		discount_user_rank = (TextView) findViewById(R.id.discount_user_rank);// 用户会员等级
		discount_user_rankc = (TextView) findViewById(R.id.discount_user_rankc);// 用户买家等级
		discount_yesButton = (TextView) findViewById(R.id.discount_yesButton);// 同意
		discount_noButton = (TextView) findViewById(R.id.discount_noButton);// 不同意

		// Only type "0" keeps the button row; any other value hides it. A null extra here throws
		// when equals is called.
		if (!type.equals("0")) 
		{
			discount_buttonLayout.setVisibility(View.GONE);
		}
		// Rank rows are made visible from act_types and the stored identity_new. For example, with
		// act_types "1" and identity "0", all three rank rows are shown. With identity "2", only
		// the member and buyer rows are shown. With identity "1", none is made visible here.
		if (act_types.equals("0")) 
		{
			if (sp.getString("identity_new", "").equals("0")) 
			{
				discount_user_rankLayout.setVisibility(View.VISIBLE);
			}
			if (!sp.getString("identity_new", "").equals("0") && !sp.getString("identity_new", "").equals("1")) 
			{
				discount_user_rankcLayout.setVisibility(View.VISIBLE);
			}
		}
		if (act_types.equals("1")) 
		{
			if (sp.getString("identity_new", "").equals("0")) 
			{
				discount_supplier_user_rankLayout.setVisibility(View.VISIBLE);
				discount_user_rankLayout.setVisibility(View.VISIBLE);
				discount_user_rankcLayout.setVisibility(View.VISIBLE);
			}
			if (!sp.getString("identity_new", "").equals("0") && !sp.getString("identity_new", "").equals("1")) 
			{
				discount_user_rankLayout.setVisibility(View.VISIBLE);
				discount_user_rankcLayout.setVisibility(View.VISIBLE);
			}
		}
		if (act_types.equals("2")) 
		{
			if (sp.getString("identity_new", "").equals("0")) 
			{
				discount_user_rankLayout.setVisibility(View.VISIBLE);
				discount_user_rankcLayout.setVisibility(View.VISIBLE);
			}
			if (!sp.getString("identity_new", "").equals("0") && !sp.getString("identity_new", "").equals("1")) 
			{
				discount_user_rankcLayout.setVisibility(View.VISIBLE);
			}
		}

		back = (ImageButton) findViewById(R.id.toexamine_s_back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		// Both buttons send their status to agreeOr, and neither asks for confirmation first.
		discount_yesButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				agreeOr("1");
			}
		});
		discount_noButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				agreeOr("-1");
			}
		});

	}

	@Override
	protected void onDestroy() 
	{
		// The content view is swapped before the listeners and view fields are cleared. Nulling
		// discount_act_id and instance stops late responses and outside callers from reaching this
		// screen's views.
		setContentView(R.layout.a);
		back.setOnClickListener(null);
		discount_yesButton.setOnClickListener(null);
		discount_noButton.setOnClickListener(null);
		discount_act_id = null;
		discount_name = null;
		supplier_name = null;
		discount_way = null;
		discount_type = null;
		discount_goodsName = null;
		discount_moneyDown = null;
		discount_moneyUp = null;
		discount_jianmian = null;
		discount_zhekou = null;
		discount_zengpinName = null;
		discount_zengpinNum = null;
		discount_cash_way = null;
		discount_proportion = null;
		discount_zhekou2 = null;
		discount_moneyUpTV = null;
		discount_moneyDownTV = null;
		discount_act_time = null;
		discount_hongbao = null;
		discount_minUseMoney = null;
		discount_maxNum = null;
		discount_sendTime = null;
		discount_useTime = null;
		discount_yesButton = null;
		discount_noButton = null;
		discount_supplier_user_rank = null;
		discount_user_rankc = null;
		discount_user_rank = null;
		supplier_nameLayout = null;
		jianmianLayout = null;
		zhekouLayout = null;
		zengpinLayout = null;
		discount_act_timeLayout = null;
		discount_hongbaoLayout = null;
		discount_buttonLayout = null;
		discount_supplier_user_rankLayout = null;
		back = null;
		instance = null;
		super.onDestroy();
	}

	// Created as a field during construction on the main thread, so messages are handled on the UI
	// thread. Only what == 1 does anything, which is loading the details.
	Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			// 接收消息并加载数据
			switch (msg.what) 
			{
			case 1:
				inGoods();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};




}
