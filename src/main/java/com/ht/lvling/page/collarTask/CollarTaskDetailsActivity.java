/*
 * Shows one task whose id comes from the launching Intent, then lets the user choose a quantity
 * and go on to CollarTaskApplyActivity. onCreate binds the views and asks a pooled thread to post
 * message 1; the handler then wires the back button and sends a Volley GET whose response fills
 * the text fields, the banner gallery and the related-materials grid. A separate thread fetches
 * the task's HTML description with Jsoup, widens its images and posts message 2, so the handler
 * can load the HTML into a WebView on the second tab. The fields number, supplier_id and
 * display_rack_name carry state from the quantity box and the response to the apply button.
 * onDestroy cancels tagged requests and drops listeners and view references.
 */
package com.ht.lvling.page.collarTask;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MyThreadPool;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.ClassificationGoodsCart_3_1Adapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.ClassificationGoodsCartBean;
import com.ht.lvling.page.Bean.ClassificationGoodsCart_3_1bean;
import com.ht.lvling.page.ClassificationGoodsCart;
import com.ht.lvling.page.FlowRadioGroup;
import com.ht.lvling.page.slideshow.Advertisements2;
import com.ht.lvling.page.slideshow.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 领取任务 详细页
 */
@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "ShowToast" })
public class CollarTaskDetailsActivity extends BaseActivity {
	// Public and static, and set to the newest instance in onCreate, so code outside the activity
	// can reach it, for example to call changeData.
	public static CollarTaskDetailsActivity instances;
	private Advertisements2 Advertisements2;// 广告
	private TextView Form, exchangeTime, validityTime, taskNum, taskSurplusNum;// 计奖方式、兑奖时间、有效时间、任务最多数量、任务剩余量
	private Document doc;
	private ImageView taskNum_iv01, taskNum_iv02;
	private SharedPreferences sp;
	private Editor editot;
	private EditText taskNum_edit;
	private TextView tv1, tv2, tv4, tv5;// 任务名称、金额、详细分类、品牌
	private TextView launch, tvF, tvFs, tvFTime;// 发起组织、反馈周期、兑奖周期、任务时间
	private String id, url; // 任务id ，网页url
	// number starts at "1" and then follows every edit of taskNum_edit through the TextWatcher in
	// count(); cityID starts at "0" and is replaced from the "UserInfo" preferences.
	private String goods_name, number = "1",cityID = "0";// 商品名称,数量,城市id
	// Stays empty until the details response sets it, so applying before the response arrives
	// passes "".
	private String supplier_id = "";
	// Shared by the minus and plus listeners; each click parses it again from the edit box.
	private int count;// 当前任务数量
	private GridView rg;// 相关商品
	private Intent in; // 页面跳转
	private LinearLayout Layout01, Layout02,apply;// 余额显示，货补显示，报名
	private List<ClassificationGoodsCartBean> itemList;// 相关物料集合
	private LinearLayout tab01layout, tab02layout;// 下面页面内容layout
	private RelativeLayout tab03layout;
	private TextView tab01TV, tab02TV, tab03TV;// tab页面名称
	private ImageView tab03IV, tab02IV, tab01IV;// 颜色状态判断
	private LinearLayout goodxiangguanLL;
	private FlowRadioGroup rga; 
	private LayoutInflater inflater;
	private ImageView gshop;
	private LinearLayout llAdvertiseBoard;
	private Myapplication myapp;
	Set<Map.Entry<String, String>> allSet, allSetName;
	Iterator<Map.Entry<String, String>> iter, iterName;
	Map.Entry<String, String> me, meName;
	SharedPreferences prefCityId;
	private String display_rack_name;	//任务名称
	private String is_apply;			//是否可以报名
	Boolean b2 = false;
	int co = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_detailed);
		AppClose.getInstance().addActivity(this);

		myapp = (Myapplication)getApplication();//注册apk对象
		
		instances = this;

		// Each time the page opens, three keys are removed from the "User" preferences; commit()
		// writes them synchronously.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		editot = sp.edit();
		editot.remove("top-up");
		editot.remove("zyPlain");
		editot.remove("zySignature");
		editot.commit();
		// show() is paired with dismiss(); every listener path of inGoods (data handled,
		// JSONException, network error) calls dismiss().
		show();
		// init() must run before count() because count() attaches listeners to views that init()
		// looks up.
		init();
		count();

		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		
		// A missing user id becomes "0", so logged-out users still send user_id=0 in the details
		// URL.
		ui = sp.getString("user_id", "");
		if (ui.equals("")) {
			ui = "0";
		}
		RequestManager.init(this);

		inflater = LayoutInflater.from(this);
		/* 显示内容部分 */
		// 广告显示
		Advertisements2 = new Advertisements2(this, true, inflater, 1000);

		// The task id is joined into both the details URL and the web description URL.
		id = getIntent().getStringExtra("id");// 获得任务id

		// Starts the one-time HTML fetch; tweb stops later calls from fetching again.
		webview();
		
		// Each tab label shows its own indicator and content and hides the other two; tab02layout
		// receives the WebView, and tab03layout is the related-goods area.
		tab01TV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tab01IV.setVisibility(View.VISIBLE);
				tab02IV.setVisibility(View.GONE);
				tab03IV.setVisibility(View.GONE);
				tab01layout.setVisibility(View.VISIBLE);
				tab02layout.setVisibility(View.GONE);
				tab03layout.setVisibility(View.GONE);
			}
		});
		tab02TV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tab02IV.setVisibility(View.VISIBLE);
				tab01IV.setVisibility(View.GONE);
				tab03IV.setVisibility(View.GONE);
				tab02layout.setVisibility(View.VISIBLE);
				tab01layout.setVisibility(View.GONE);
				tab03layout.setVisibility(View.GONE);
			}
		});
		tab03TV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tab03IV.setVisibility(View.VISIBLE);
				tab02IV.setVisibility(View.GONE);
				tab01IV.setVisibility(View.GONE);
				tab03layout.setVisibility(View.VISIBLE);
				tab02layout.setVisibility(View.GONE);
				tab01layout.setVisibility(View.GONE);
			}
		});
		apply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares the shown text, which inGoods sets from display_number, exactly with
				// "0"; any other text, including text not yet set, lets the apply go ahead.
				if (taskSurplusNum.getText().toString().equals("0")) {
					Toast.makeText(CollarTaskDetailsActivity.this, "该任务已经领取完毕", Toast.LENGTH_SHORT).show();
				}else {
					// number is passed as it stands in the edit box, so it can be an empty string
					// if the user cleared the box.
					Intent in = new Intent(CollarTaskDetailsActivity.this, CollarTaskApplyActivity.class);
					in.putExtra("dsid", id);
					in.putExtra("number", number);
					in.putExtra("supplier_id", supplier_id);
					in.putExtra("display_rack_name", display_rack_name);
					startActivity(in);
				}
			}
		});
	}

	/** init初始化 */
	private void init() {
		gshop = (ImageView) findViewById(R.id.gshop);
		goodxiangguanLL = (LinearLayout) findViewById(R.id.goodxiangguanLL);
		apply = (LinearLayout) findViewById(R.id.workerDetailed_apply);
		tab01TV = (TextView) findViewById(R.id.collartask_tab01TV);
		tab02TV = (TextView) findViewById(R.id.collartask_tab02TV);
		tab03TV = (TextView) findViewById(R.id.collartask_tab03TV);
		tab01IV = (ImageView) findViewById(R.id.collartask_tab01IV);
		tab02IV = (ImageView) findViewById(R.id.collartask_tab02IV);
		tab03IV = (ImageView) findViewById(R.id.collartask_tab03IV);
		tab01layout = (LinearLayout) findViewById(R.id.collartask_tab01layout);
		tab02layout = (LinearLayout) findViewById(R.id.collartask_tab02layout);
		tab03layout = (RelativeLayout) findViewById(R.id.goodsrelated);
		taskNum_iv01 = (ImageView) findViewById(R.id.taskNum_iv01);
		taskNum_iv02 = (ImageView) findViewById(R.id.taskNum_iv02);
		taskNum_edit = (EditText) findViewById(R.id.taskNum_edit);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.WorkerDetailedAdvertiseBoard2);
		tv1 = (TextView) findViewById(R.id.WorkerDetailed_name);
		tv2 = (TextView) findViewById(R.id.WorkerDetailed_price);
		tv4 = (TextView) findViewById(R.id.WorkerDetailed_class);
		tv5 = (TextView) findViewById(R.id.WorkerDetailed_brand);
		Layout01 = (LinearLayout) findViewById(R.id.WorkerDetailed_Layout01);
		Layout02 = (LinearLayout) findViewById(R.id.WorkerDetailed_Layout02);
		goodsNum = (TextView) findViewById(R.id.WorkerDetailed_goodsNum);
		goods = (TextView) findViewById(R.id.WorkerDetailed_goods);
		launch = (TextView) findViewById(R.id.WorkerDetaileds_launch);
		Form = (TextView) findViewById(R.id.WorkerDetaileds_Form);
		exchangeTime = (TextView) findViewById(R.id.WorkerDetaileds_exchangeTime);
		validityTime = (TextView) findViewById(R.id.WorkerDetaileds_validityTime);
		taskNum = (TextView) findViewById(R.id.WorkerDetaileds_taskNum);
		taskSurplusNum = (TextView) findViewById(R.id.WorkerDetaileds_taskSurplusNum);
		tvF = (TextView) findViewById(R.id.WorkerDetailed_time);
		tvFs = (TextView) findViewById(R.id.WorkerDetaileds_time);
		tvFTime = (TextView) findViewById(R.id.WorkerDetailed_times);
		rg = (GridView) findViewById(R.id.relatedGrid);
		goodsCartTV = (TextView) findViewById(R.id.goodsCartTV);// 无相关商品显示
		/** 获得任务信息页面内容页 */
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Posted from a pool thread but handled on the main thread, so back() and
				// inGoods() run only after onCreate returns, by which point id and ui are set.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
	}

	// 异步刷新
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from init(); message 2 comes from the webview() thread once the
			// rewritten HTML is in newHtmlContent.
			switch (msg.what) {
			case 1:
				back();
				inGoods();
				break;
			case 2:
				// onDestroy sets mWebView to null, so a message 2 that arrives later is ignored.
				if (mWebView == null) break;// 页面已关闭
				// Loads the HTML string directly, with no base URL, instead of loading the page
				// address again.
				mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
				// The WebView is added only here, and webview() posts message 2 at most once, so
				// tab02layout holds at most one copy.
				tab02layout.addView(mWebView);
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/** 获得任务信息页面内容页 */
	JSONArray advertiseArray = new JSONArray();
	int i = 0;
	// Public entry for refreshing: it runs the whole details request again, rebuilding the gallery
	// and the grid.
	public void changeData() {
		inGoods();
	}

	private void inGoods() {
		// A final local that hides the url field, so the description URL stored in the field is
		// left unchanged.
		final String url = AddressData.URLhead
				+ "?c=displayrack&a=display_list_info&display_id=" + id + "&user_id=" + ui;
		
		System.out.println("任务详情："+url);
		
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							// getString throws when "data" is missing, so that case goes to the
							// catch block, where only dismiss() runs.
							if (response.getString("data") != null) {
								JSONObject data = response.getJSONObject("data");

								// The server sends the text "null" when there is no gallery, so
								// the test is a string comparison and not a JSON null check.
								if (!data.getString("gallerylist").equals(
										"null")) {
									JSONArray imgj = data
											.getJSONArray("gallerylist");
									// A fresh array on each call keeps a repeated inGoods from
									// adding the same images again.
									advertiseArray = new JSONArray();// 重新加载时不重复添加图片
									for (int i = 0; i < imgj.length(); i++) {
										advertiseArray.put(imgj
												.getJSONObject(i).getString(
														"img_url"));
									}

									// onDestroy nulls these fields, so the board is rebuilt only
									// while they still exist.
									if (llAdvertiseBoard != null
											&& Advertisements2 != null) {
										llAdvertiseBoard.removeAllViews();
										llAdvertiseBoard.addView(Advertisements2
												.initView(advertiseArray));
									}
								}
								if (tv1 != null && tv2 != null && tv4 != null
										&& tv5 != null) {
									tv1.setText(data.getString("display_rack_name"));
									tv2.setText(data.getString("display_money"));
									tv4.setText(data.getString("display_category_info"));
									tv5.setText(data.getString("brand_name"));
									launch.setText(data.getString("display_faqi"));
									Form.setText(data.getString("bonus_status"));
									exchangeTime.setText(data.getString("award_time"));
									validityTime.setText(data.getString("display_execute_time"));
									taskNum.setText(data.getString("zuiduo_number"));
									taskSurplusNum.setText(data.getString("display_number"));
									
									// The bonus_status text picks the panel. If it contains 余额,
									// the balance panel is shown. If it contains 货补, the goods
									// panel is shown with goods_name and goods_num. When both
									// appear the goods panel wins, because its check runs second.
									// When neither appears, both panels keep the visibility set in
									// the layout.
									if (data.getString("bonus_status").contains("余额")) {
										Layout01.setVisibility(View.VISIBLE);
										Layout02.setVisibility(View.GONE);
									}
									if (data.getString("bonus_status").contains("货补")) {
										Layout01.setVisibility(View.GONE);
										Layout02.setVisibility(View.VISIBLE);
										goods.setText(data.getString("goods_name"));
										goodsNum.setText(data.getString("goods_num"));
									}
									
								}
								tvF.setText(data.getString("feedback_loop"));	//反馈周期
								tvFs.setText(data.getString("clearing_period"));	//兑现周期
								// The task period is shown as start and end joined by "~", for
								// example start_data "A" and end_data "B" give "A~B".
								tvFTime.setText(data.getString("start_data")+"~"+data.getString("end_data"));
								// supplier_id and display_rack_name are stored here so the apply
								// button can put them into its Intent.
								supplier_id = data.getString("supplier_id");
								display_rack_name = data.getString("display_rack_name");
								is_apply = data.getString("is_apply");
								// When fittings is the text "null", the grid is left alone and a
								// placeholder message is shown; otherwise goodsJsonPJ replaces the
								// grid contents.
								if (!data.getString("fittings").equals("null")) {
									JSONArray peiJ = data
											.getJSONArray("fittings");
									goodsJsonPJ(peiJ);
								} else {
									if (goodsCartTV != null) {
										goodsCartTV.setText("暂无该相关物料");
									}
								}

							}
							dismiss();
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(CollarTaskDetailsActivity.this, "网络信号不好哦，商品信息数据加载失败..返回重新加载！", Toast.LENGTH_LONG)
								.show();
					}

				});
		// Volley's DefaultRetryPolicy arguments are timeout, retries and backoff: the first try
		// waits 20000 ms, there is 1 retry, and with a multiplier of 1.0 the retry waits 20000 +
		// 20000 × 1.0 = 40000 ms.
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// This tag matches cancelAll("inGoodss") in onDestroy.
		mosResult.setTag("inGoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/** popwindows */
	private PopupWindow popupWindow;
	// Shared by both popup builders; each call inflates a new layout and stores it here.
	private View view;
	
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		Button popAccount = (Button) view.findViewById(R.id.popAccount);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Android uses a non-null background to let touches outside the popup dismiss it, which
		// matters together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with UNSPECIFIED before showing gives real sizes for the position maths;
		// without it both measured sizes would be 0.
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		
		int popupWidth = view.getMeasuredWidth();
	    int popupHeight = view.getMeasuredHeight();
	    int[] location = new int[2];  
	    //获得位置  
	    parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(
				parent,
				Gravity.NO_GRAVITY,
				(location[0] + parent.getWidth() / 2) - popupWidth / 2,
				location[1] - popupHeight);
		
		// Clears the search and brand keys, sets login2 to false, dismisses the popup, switches
		// the tab host to tab 2 and then tab 3, checks Rb4, and calls AppClose exit(), in that
		// order.
		popAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editot.remove("searchName");
				editot.putBoolean("login2",false);
				editot.remove("brand_id");
				editot.remove("brand_name");
				editot.commit();
				popupWindow.dismiss();
				
				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				
				AppClose.getInstance().exit();
			}
		});
	}

	// QQ弹出框
	private void qqshowWindow(View parent) {
		
		view = LayoutInflater.from(this).inflate(R.layout.qq_popupwindow, null);
		TextView popAccount1 = (TextView) view.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view.findViewById(R.id.qq_button2);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		
		int popupWidth = view.getMeasuredWidth();
	    int popupHeight = view.getMeasuredHeight();
	    int[] location = new int[2];  
	    //获得位置  
	    parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(
				parent,
				Gravity.NO_GRAVITY,
				(location[0] + parent.getWidth() / 2) - popupWidth / 2,
				location[1] - popupHeight);

		// 判断是否安装了qq
		if (isQQClientAvailable(this)) {
			// 设置监听
			popAccount1.setOnClickListener(Listener);
			popAccount2.setOnClickListener(Listener);
		}
		// 如没有安装qq
		else {
			Toast.makeText(this, "提示：您的手机上没有安装qq!", 500).show();
		}

	}

	/** 任务数量输入与加减 */
	private void count() {
		// Copies every change in the edit box into number, so both typed and stepped values reach
		// the apply Intent.
		taskNum_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				number = s.toString();
			}
		});
		// 减少
		taskNum_iv01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus step: an empty box becomes "1"; otherwise the value goes down only while
				// it is above 1, so 3 becomes 2 and 1 stays 1.
				if (!taskNum_edit.getText().toString().equals("")) {
					count = Integer.valueOf(taskNum_edit.getText().toString());
					if (count > 1) {
						taskNum_edit.setText(String.valueOf(--count));
					}
				} else {
					taskNum_edit.setText("1");
				}
			}
		});
		// 增加，不超过任务最多数量
		taskNum_iv02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!taskNum_edit.getText().toString().equals("")) {
					count = Integer.valueOf(taskNum_edit.getText().toString());
					// Plus step is capped by the maximum shown in taskNum (zuiduo_number). With a
					// maximum of 5: 4 becomes 5, 5 stays 5, and a typed 7 is reset to 5.
					int num = Integer.valueOf(taskNum.getText().toString());
					if (count < num) {
						taskNum_edit.setText(String.valueOf(++count));
					} else {
						taskNum_edit.setText(num + "");
					}
				} else {
					taskNum_edit.setText("1");
				}
			}
		});
	}

	
	/** 按钮监听 */
	public OnClickListener Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both button ids build the same chat URI; any other id leaves url empty.
			String url = "";
			switch (v.getId()) {
			case R.id.qq_button1:
				// 跳转到qq聊天
				url = "mqqwpa://im/chat?chat_type=wpa&uin=" + 123456789;
				break;
			case R.id.qq_button2:
				// 跳转到qq聊天
				url = "mqqwpa://im/chat?chat_type=wpa&uin=" + 123456789;
				break;
			default:
				break;
			}
			try {
				// If no app handles the URI, ActivityNotFoundException shows a toast instead of
				// crashing; the popup is dismissed in either case.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(CollarTaskDetailsActivity.this, "提示：您的手机上没有安装qq!",
						500).show();
			}
			// Dismisses whichever popup was stored last in popupWindow, which is the one
			// qqshowWindow created when it attached this listener.
			popupWindow.dismiss();
		}
	};

	/** 判断qq是否可用 */
	public static boolean isQQClientAvailable(Context context) {
		// Goes through every installed package and returns true at the first name that matches
		// either of the two package names, ignoring case; a null list gives false.
		final PackageManager packageManager = context.getPackageManager();
		// 获取手机上所有的package列表
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/** goods_back */
	private void back() {
		// Run from message 1, so the back arrow works only after the handler has processed that
		// message.
		ImageView back = (ImageView) findViewById(R.id.workerDetailed_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 用户id */
	private String ui;

	@Override
	public void onResume() {
		
		if(myapp.equals("null") || myapp == null){
			myapp = (Myapplication)getApplication();//注册apk对象
		}
		
		super.onResume();
	}
	
	//返回键响应事件
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back calls finish() here, and the event still goes on to super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			
			return super.onKeyDown(keyCode, event);
		}

	/** 相关配件 */
	private List<ClassificationGoodsCart_3_1bean> list;
	// goods and goodsNum fill the goods panel chosen by bonus_status; goodsCartTV shows the text
	// used when there is no related data.
	private TextView goodsNum, goods, goodsCartTV;

	/** 相关配件Json解析 */
	private void goodsJson() {
		String url = AddressData.URLhead
				+ "index.php?c=goods&a=related&id=" + id + "&uid=" + ui;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							list = new ArrayList<ClassificationGoodsCart_3_1bean>();
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								int isize = ja.length();
								if (isize > 8)
									isize = 8;
								for (int i = 0; i < isize; i++) {
									ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
									bean.goods_id = ja.getJSONObject(i)
											.getString("goods_id");
									bean.goods_name = ja.getJSONObject(i)
											.getString("goods_name");
									bean.goods_thumb = ja.getJSONObject(i)
											.getString("goods_thumb");
									bean.shop_price = ja.getJSONObject(i)
											.getString("shop_price");
									list.add(bean);
								}
							} else {
								if (goodsCartTV != null) {
									goodsCartTV.setText("暂无该相关商品");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

				});
		// Tagged "goodsJsona" so the request can be found in the shared Volley queue.
		request.setTag("goodsJsona");
		Myapplication.getHttpQueues().add(request);
	}

	private ClassificationGoodsCart_3_1Adapter classificationGoodsCart_3_1Adapter;

	/** 相关物料解析 */
	private void goodsJsonPJ(JSONArray peiJ) {
		try {
			list = new ArrayList<ClassificationGoodsCart_3_1bean>();
			int isize = peiJ.length();
			for (int i = 0; i < isize; i++) {
				ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
				bean.goods_id = peiJ.getJSONObject(i).getString("goods_id");
				bean.goods_name = peiJ.getJSONObject(i).getString("goods_name");
				bean.goods_thumb = peiJ.getJSONObject(i).getString(
						"goods_thumb");
				bean.shop_price = peiJ.getJSONObject(i).getString("shop_price");
				list.add(bean);
			}
			classificationGoodsCart_3_1Adapter = new ClassificationGoodsCart_3_1Adapter(
					this, list, ui, 1);
			if (rg != null) {
				rg.setAdapter(null);
				// The adapter is built from the new list together with ui and the flag 1, and it
				// replaces whatever the grid showed before.
				rg.setAdapter(classificationGoodsCart_3_1Adapter);
			}
			// The click listener reads the list field when a click happens, so positions always
			// refer to the list just built.
			goodsJsonTo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 相关配件点击跳转 */
	private void goodsJsonTo() {
		rg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {

				in = new Intent();
				// Opens ClassificationGoodsCart with the tapped item's goods_id and then closes
				// this page.
				in.putExtra("id", list.get(position).goods_id);
				in.setClass(CollarTaskDetailsActivity.this,
						ClassificationGoodsCart.class);
				startActivity(in);
				finish();
			}
		});
	}

	// Written on the fetch thread and read by the handler on the main thread after message 2,
	// which is sent only once the string is complete.
	private String newHtmlContent = "";

	// Becomes false once the fetch thread has started, so later calls to webview() do nothing.
	private boolean tweb = true;

	/** WebView显示动态网络图片 */
	private void webview() {

		if (tweb) {

			// The description URL adds info=1 and carries no user id, unlike the details request.
			url = AddressData.URLhead
					+ "index.php?c=displayrack&a=display_list_info&display_id=" + id + "&info=1";
			
			System.out.println("web url:"+url);

				// Created on the main thread, before the fetch starts, with the application
				// context; the handler's null check on it tells whether the page has already been
				// destroyed.
				mWebView = new WebView(getApplicationContext());
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Jsoup fetches the page with an 8000 ms timeout, off the main thread
						// because the call blocks.
						try {
							// 网络页面数据
							
							doc = Jsoup.connect(url).timeout(8000).get();
							
							// Any page whose text contains "Deprecated" or "Warning" is treated as
							// an error page, so no message is posted and the second tab stays
							// empty.
							if (doc.toString().contains("Deprecated") || doc.toString().contains("Warning")) {		//获取的html是出错页面，不显示
					        	
					        }else {
					        	Elements els = doc.getElementsByTag("img");	//获取img元素
					        	
					        	for(Element element : els) {
					        		
					        		// Gives every img width="100%" and height="auto" so pictures
					        		// scale to the WebView width.
					        		element.attr("width", "100%").attr("height", "auto");
					        	}
					        	
					        	newHtmlContent = doc.toString();
					        	// The message is posted so that the WebView is touched only on the
					        	// main thread, where the handler runs.
					        	MyThreadPool.submit(new Runnable() {
									@Override
									public void run() {
										Message message = new Message();
										message.what = 2;
										handler.sendMessage(message);
									}
								});
					        }
						} catch (IOException e) {
							e.printStackTrace();
						}catch (ExceptionInInitializerError e) {
							e.printStackTrace();
						}
					}
				}).start();
				// Set right after the thread starts, whether or not the fetch later succeeds, so a
				// failed fetch is never tried again.
				tweb = false;
		}
	}
	
	private WebView mWebView;

	@Override
	protected void onDestroy() {
		
		// 取消网络请求
		Myapplication.getHttpQueues().cancelAll("inGoodss");
		// Requests are cancelled by tag before the fields are nulled, and Volley does not deliver
		// responses for cancelled requests.
		Myapplication.getHttpQueues().cancelAll("goodsPromote");
		Myapplication.getHttpQueues().cancelAll("imiage");
		Myapplication.getHttpQueues().cancelAll("collection2");
		Myapplication.getHttpQueues().cancelAll("collection");
		Myapplication.getHttpQueues().cancelAll("allprict");
		Myapplication.getHttpQueues().cancelAll("goodscart");
		
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		view = null;

		if (taskNum_edit != null) {
			taskNum_edit.addTextChangedListener(null);
			taskNum_edit = null;
		}
		
		// Setting mWebView to null after destroy() also makes a message 2 that arrives later skip
		// its work.
		if (null != mWebView) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}

		if (taskNum_iv01 != null) {
			taskNum_iv01.setOnClickListener(null);
			taskNum_iv01 = null;
		}
		if (taskNum_iv02 != null) {
			taskNum_iv02.setOnClickListener(null);
			taskNum_iv02 = null;
		}

		if (tab01TV != null) {
			tab01TV.setOnClickListener(null);
			tab01TV = null;
		}
		if (tab02TV != null) {
			tab02TV.setOnClickListener(null);
			tab02TV = null;
		}
		if (tab03TV != null) {
			tab03TV.setOnClickListener(null);
			tab03TV = null;
		}

		tv1 = null;
		tv2 = null;
		tv4 = null;
		tv5 = null;
		launch = null;
		Form = null;
		exchangeTime = null;
		validityTime = null;
		taskNum = null;
		taskSurplusNum = null;
		tvFTime = null;
		tvF = null;
		tvFs = null;

		id = null;
		url = null;
		goods_name = null;
		goodsNum = null;
		goods = null;

		Layout01 = null;
		Layout02 = null;

		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}

		if (rga != null) {
			rga.setOnCheckedChangeListener(null);
			rga = null;
		}

		if (tab01IV != null) {
			tab01IV.setVisibility(View.VISIBLE);
			tab01IV = null;
		}
		if (tab02IV != null) {
			tab02IV.setVisibility(View.VISIBLE);
			tab02IV = null;
		}
		if (tab03IV != null) {
			tab03IV.setVisibility(View.VISIBLE);
			tab03IV = null;
		}
		if (Advertisements2 != null) {
			Advertisements2.close();
			Advertisements2 = null;
		}
		if (apply != null) {
			apply.setOnClickListener(null);
			apply = null;
		}
		if (goodxiangguanLL != null) {
			goodxiangguanLL.setVisibility(View.VISIBLE);
			goodxiangguanLL = null;
		}
		
		if (llAdvertiseBoard != null) {

			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}

		cityID = null;

		allSet = null;
		allSetName = null;
		iter = null;
		iterName = null;
		me = null;
		meName = null;

		if (tab01layout != null) {
			tab01layout.setVisibility(View.VISIBLE);	
			tab01layout.removeAllViews();
			tab01layout = null;
		}
		if (tab02layout != null) {
			tab02layout.setVisibility(View.VISIBLE);	
			tab02layout.removeAllViews();
			tab02layout = null;
		}
		if (tab03layout != null) {
			tab03layout.setVisibility(View.VISIBLE);
			tab03layout.removeAllViews();
			tab03layout = null;
		}

		advertiseArray = null;

		inflater = null;

		if (rg != null) {
			rg.setOnItemClickListener(null);
			rg.setAdapter(null);
			rg = null;
		}

		if (list != null) {
			list.clear();
			list = null;
		}

		classificationGoodsCart_3_1Adapter = null;
		doc = null;
		gshop = null;
		if (gshop != null) {
			gshop.setVisibility(View.VISIBLE);
			gshop.setOnClickListener(null);
			gshop = null;
		}
		
		goodsCartTV = null;
		newHtmlContent = null;

		// Swaps in the layout R.layout.a before super.onDestroy, which detaches the task view tree
		// from the window.
		setContentView(R.layout.a);

		super.onDestroy();
	}
}
