/*
 * Builds the user center screen, which shows either a logged-out panel with login and registration
 * buttons or a logged-in panel with the user's name, rank and a grouped list of management
 * shortcuts. Login state comes from the "User" shared preferences, where a user_id of "0" (the
 * default when the key is absent) means nobody is logged in. onCreate runs init to bind views and
 * read that id, then sends nameLV for profile data and zhilingNum for badge counts and the allowed
 * action keys. zhilingNum hands the keys to isVisible, which fills allList and the adapter. Other
 * screens can reach the live instance through Instances and call userCenterChange to repeat the
 * same refresh after login state changes.
 */
package com.ht.lvling.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.achieve.AchieveActivity;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.httpdate.WholeActivity;
import com.ht.lvling.order.InstructActivity;
import com.ht.lvling.page.Adapter.UsercenterListAdapter;
import com.ht.lvling.page.Bean.userBean;
import com.ht.lvling.page.caipu.CaiPuCollectActivity;
import com.ht.lvling.page.caipu.CaiPuKuActivity;
import com.ht.lvling.page.caipu.CaiPuMineActivity;
import com.ht.lvling.page.patrolShopManage.DailyManage;
import com.ht.lvling.page.patrolShopManage.OfficeManage;
import com.ht.lvling.page.patrolShopManage.PatrolShopManage;
import com.ht.lvling.page.usercenter.AccountsManagement;
import com.ht.lvling.page.usercenter.CollectionActivity;
import com.ht.lvling.page.usercenter.CouponsActivity;
import com.ht.lvling.page.usercenter.DiscountActivity;
import com.ht.lvling.page.usercenter.Distribution_NewCustomer;
import com.ht.lvling.page.usercenter.Distribution_Team;
import com.ht.lvling.page.usercenter.Distribution_order;
import com.ht.lvling.page.usercenter.GratisCountActivity;
import com.ht.lvling.page.usercenter.MessagecenterActivity;
import com.ht.lvling.page.usercenter.MyLack_record;
import com.ht.lvling.page.usercenter.QRcodeActivaty;
import com.ht.lvling.page.usercenter.ShaiDanActivity;
import com.ht.lvling.page.usercenter.User_goodManage;
import com.ht.lvling.page.usercenter.User_libraryManage;
import com.ht.lvling.page.usercenter.VideoTeaching;
import com.ht.lvling.shop.MyBuyGoods;
import com.ht.lvling.shop.ShopManagement;
import com.ht.lvling.shop.ShopOrder2;
import com.ht.lvling.statistics.StatisticTotalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends WholeActivity {
	/**
	 * ucl1 is the logged-out panel and ucl2 the logged-in one; every branch toggles both together,
	 * so only one is visible.
	 */
	private LinearLayout ucl1, ucl2;// 登录前；登录后
	private TextView userInfo, userGrade, userMoney;
	private ImageButton loginbtn, registered, registeredbtn;
	private ImageView center_setUp;
	private Button uc_quitlogin;

	private SharedPreferences sp;
	private Editor edit;
	/**
	 * Cached copy of the stored user_id, where "0" means logged out. It is refreshed only in init
	 * and userCenterChange, so other code sees it as of the last refresh.
	 */
	String userId = "";

	private Myapplication myapp;
	/**
	 * Both counts arrive as strings in zhilingNum's response and are read by isVisible to decide
	 * whether the work-instruction and field-work entries get a badge.
	 */
	private String Instruct_num;// 指令数量
	private String OfficeManage_num;// 外勤管理数量
	/**
	 * Points at the most recently created instance so other screens can call userCenterChange on
	 * it; set in onCreate.
	 */
	public static UserCenterActivity Instances = null;

	/**
	 * A single toast reused by infor, so repeated permission denials change the text of one toast
	 * instead of queuing several.
	 */
	private Toast toast;

	/**
	 * Permission string from the userinfo response. While it is empty, infor allows every code;
	 * once set, infor looks for the code digit inside it.
	 */
	private String permission = "";// 权限判断

	private ListView GridlistView;
	/**
	 * supplier_name from the userinfo response; it stays empty until that response arrives.
	 */
	private String shopname = "";//判断是否是入驻商
	private ScrollView scrollView;

	/**
	 * One userBean per section shown in the list. The adapter is given this same list, so clearing
	 * it and notifying the adapter empties the screen.
	 */
	private List<userBean> allList = new ArrayList<userBean>();// 全部信息
	/**
	 * Null until the first isVisible call creates it; later calls pass new data through
	 * onDateChange instead of building a new adapter.
	 */
	private UsercenterListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window feature requests
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercenter_user_list);
		myapp = (Myapplication) getApplication();
		// Set before init and before either request is sent.
		Instances = this;

		// Paired with WholeActivity.dismiss() in zhilingNum's callbacks, which run on success,
		// parse failure and network error.
		WholeActivity.show();
		// init has to run first: it binds every view and sets userId, and both the branch below
		// and all the listeners depend on them.
		init();

		if (userId.equals("0")) {
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
		} else {
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
			// Profile data is only fetched when logged in; the logged-out branch leaves the name
			// and rank text as they were.
			nameLV();
		}
		// Runs in both states. When logged out, the user_id parameter is sent empty, because
		// getString falls back to "".
		zhilingNum();

		// Opens the login screen; returning here does not refresh this screen by itself, which is
		// what userCenterChange is for.
		loginbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		registeredbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Tells FindConfirmForSMS which flow opened it; the value is interpreted by that
				// screen.
				intent.putExtra("from", "findconfirm");
				intent.setClass(UserCenterActivity.this, FindConfirmForSMS.class);
				startActivity(intent);
			}
		});
		registered.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// RegisteredActivity receives "code" as "0"; that screen decides what the value
				// means.
				intent.putExtra("code", "0");
				intent.setClass(UserCenterActivity.this, RegisteredActivity.class);
				startActivity(intent);
			}
		});
		// Opens the accounts screen; isVisible shows this view only when the server grants the
		// accounts entry.
		userMoney.setOnClickListener(new OnClickListener() {// 金额

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserCenterActivity.this, AccountsManagement.class);
						startActivity(intent);
					}
				});

		// Opens the settings screen.
		center_setUp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserCenterActivity.this, UserCenterSerUpActivity.class);
						startActivity(intent);
					}
				});

		// Logs out by emptying the shortcut list, deleting every stored login key and returning
		// the shared tab bar to its first tab.
		uc_quitlogin.setOnClickListener(new OnClickListener() {
			// 退出当前账号，清除保存的登录信息
			@Override
			public void onClick(View v) {
				// 清除缓存
				allList.clear();
				// mAdapter is still null if isVisible has not run yet, for example when zhilingNum
				// failed, so the adapter is notified only when it exists.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Once user_id is removed, later reads fall back to "0", which the rest of the
				// class treats as logged out.
				edit.remove("pw");
				edit.remove("name");
				edit.remove("user_id");
				edit.remove("brand_id");
				edit.remove("user_grade");
				edit.remove("login2");
				edit.remove("login");
				edit.remove("json");

				edit.remove("identity_new");
				edit.remove("identity");
				edit.remove("store_id");
				edit.remove("admin_id");
				// commit writes synchronously, so the keys are already gone when the screens
				// called below read the preferences again.
				edit.commit();

				// The tab host, the first radio button and both badges are reached through the
				// application object rather than this layout.
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				myapp.getTabmsg().setVisibility(View.GONE);
				myapp.getTabShopOrderNum().setVisibility(View.GONE);//清除商铺订单数量的显示

				HomePageActivity.instance.onChange();
				// ShopOrder2 may not have been opened yet, so its static instance is checked
				// before it is told to reload.
				if(ShopOrder2.instance != null){
					ShopOrder2.instance.changeData();
				}
			}
		});
	}

	private void init() {
		// The editor is created once and reused by every write in this class, including the logout
		// handler.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		String userID = sp.getString("userID", "");
		// A non-empty "userID" entry is moved into "user_id" and deleted, and the user is told
		// proxy buying was cancelled. This must happen before user_id is read below, so that the
		// moved value is picked up.
		if (!userID.equals("")) {
			edit.putString("user_id", userID);
			edit.remove("userID");
			edit.commit();
			Toast.makeText(this, "提示：已取消代购。代下商品只能从分类内下单！", Toast.LENGTH_LONG).show();
		}
		GridlistView = (ListView) findViewById(R.id.usercenter_Gridlist);
		scrollView = (ScrollView) findViewById(R.id.usercenter_scrollView);
		// Defaults to "0" when no id is stored, which is the logged-out marker.
		userId = sp.getString("user_id", "0");
		ucl1 = (LinearLayout) findViewById(R.id.ucl1);
		ucl2 = (LinearLayout) findViewById(R.id.ucl2);
		userInfo = (TextView) findViewById(R.id.userInfo);
		userGrade = (TextView) findViewById(R.id.userGrade);
		uc_quitlogin = (Button) findViewById(R.id.uc_quitlogin);
		loginbtn = (ImageButton) findViewById(R.id.loginbtn);
		registered = (ImageButton) findViewById(R.id.registered);
		registeredbtn = (ImageButton) findViewById(R.id.registeredbtn);
		center_setUp = (ImageView) findViewById(R.id.center_setUp);
		userMoney = (TextView) findViewById(R.id.userMoney);
	}

	// 提供其他类和页面调用的方法，同步刷新
	public void userCenterChange() {
		// Re-reads the id because a login or logout elsewhere changes the preferences without
		// touching this field.
		userId = sp.getString("user_id", "0");
		if (userId.equals("0")) {
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
			// The logged-out branch dismisses the indicator directly; zhilingNum below dismisses
			// it again when its request finishes.
			WholeActivity.dismiss();
		} else {
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
			nameLV();
		}
		zhilingNum();
	}

	// 用户名称
	private void nameLV() {
		// Skipped when no name is stored, even if a user_id exists; in that case name, rank,
		// permission and shopname keep their previous values.
		if (!sp.getString("name", "").equals("")) {
			String url = AddressData.URLhead + "index.php?c=user&a=userinfo&uid="
					+ sp.getString("user_id", "");
			System.out.println("个人中心url：" + url);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url,
					null, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The response arrives asynchronously, so the views are checked
								// before use.
								if (userInfo != null && userGrade != null) {
									// The fields are read one after another, so a missing key
									// throws partway through: values set before it are already
									// updated, and the rest keep their old values.
									userInfo.setText(response.getJSONObject("data").getString(
											"user_name"));
									userGrade.setText(response.getJSONObject("data").getString(
											"rank_name")
											+ "会员");

									permission = response.getJSONObject("data").getString(
											"permission");
									shopname = response.getJSONObject("data").getString("supplier_name");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// Errors are ignored, so no message is shown and the previous profile
						// values remain.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			// The tag lets this request be cancelled as a group through Volley's cancelAll on the
			// shared queue.
			jsonRequest.setTag("ccddaa");
			Myapplication.getHttpQueues().add(jsonRequest);
		}
	}

	// 指令数量
	private void zhilingNum() {
		// The response carries the failed-instruction total, the field-work check total and the
		// list of action keys this user may see.
		String url = AddressData.URLhead + "?c=Instruction&a=failed_instruction&user_id="
				+ sp.getString("user_id", "");
		System.out.println("指令数量url：" + url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The counts are stored before isVisible runs, because isVisible reads
							// them when it adds the instruction and field-work entries.
							Instruct_num = response.getJSONObject("data").getString("total");
							OfficeManage_num = response.getJSONObject("data").getString(
									"total_attence_check");

							// org.json's getString returns the text "null" for a JSON null, which
							// is how an empty action list is detected; the list is then cleared
							// instead of rebuilt.
							if (!response.getJSONObject("data").getString("action_list").equals(
									"null")) {
								JSONArray dataArr = response.getJSONObject("data").getJSONArray(
										"action_list");
								isVisible(dataArr);
							} else {
								allList.clear();
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							// Dismissed on success here, and in the catch and error paths too, so
							// each outcome closes the indicator shown in onCreate.
							WholeActivity.dismiss();
						} catch (JSONException e) {
							WholeActivity.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						WholeActivity.dismiss();
					}
				});
		// Uses a different tag from nameLV's request, so either request can be cancelled without
		// the other.
		jsonRequest.setTag("user_ddaa");
		Myapplication.getHttpQueues().add(jsonRequest);
	}

	/**
	 * Returns true when permission is empty or contains num as a substring. For example,
	 * permission "1,4" with num "4" passes; with num "3" it shows "<str>无权限操作" and returns false.
	 */
	private boolean infor(String num, String str) {// 判断权限
		boolean p_bool = true;
		if (!permission.contains(num) && !permission.equals("")) {
			p_bool = false;
			String wel = str + "无权限操作";
			// The first denial creates the toast; later denials only swap its text and duration.
			if (toast == null) {
				toast = Toast.makeText(this, wel, Toast.LENGTH_SHORT);
			} else {
				toast.setText(wel);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		return p_bool;
	}

	/**
	 * When userId is "0", opens LoginActivity and returns false, so the caller should not start
	 * its own screen.
	 */
	private boolean logoDo() {// 判断是否登录
		boolean log_bool = true;
		Intent in = new Intent();
		if (userId.equals("0")) {
			log_bool = false;
			in.setClass(UserCenterActivity.this, LoginActivity.class);
			startActivity(in);// 必须登录
		}
		return log_bool;
	}

	private View.OnClickListener ucListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean bool = true;// 判断权限和登录是否跳转
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.center_setUp :// 设置
					intent.setClass(UserCenterActivity.this, UserCenterSerUpActivity.class);
					break;
				case R.id.userMoney :// 金额
					intent.setClass(UserCenterActivity.this, AccountsManagement.class);
					break;
				case R.id.usercenter_Menucollection_button :// 我的收藏
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this, LoginActivity.class);
					} else {
						String webUrl = AddressData.URLhead + "index.php?c=u&a=mycollection&uid="
								+ userId;
						intent.putExtra("webId", webUrl);
						intent.putExtra("title", "我的收藏");
						intent.setClass(UserCenterActivity.this, CaiPuCollectActivity.class);
						
					}
					break;
				case R.id.usercenter_menuLibrary_button :// 菜谱库
					intent.putExtra("BottomLine", "caipuku");// 标识是从那底部进入
					intent.setClass(UserCenterActivity.this, CaiPuKuActivity.class);
					break;
				case R.id.usercenter_myMenu_button :// 我的菜谱
					intent.setClass(UserCenterActivity.this, CaiPuMineActivity.class);
					break;
				case R.id.usercenter_QRcodeActivaty_button :// 邀请客户
					intent.setClass(UserCenterActivity.this, QRcodeActivaty.class);
					break;
				case R.id.usercenter_AccountsManagement_button :// 账目管理
					intent.setClass(UserCenterActivity.this, AccountsManagement.class);
					break;
				case R.id.usercenter_UsedByGoods_button :
					intent.setClass(UserCenterActivity.this, UsedByGoods.class);
					break;
				case R.id.usercenter_UsedByGoods2_button :// 常采商品
					intent.setClass(UserCenterActivity.this, CollectionActivity.class);
					break;
				case R.id.usercenter_CouponsActivity_button :// 优惠券
					intent.setClass(UserCenterActivity.this, CouponsActivity.class);
					break;
				case R.id.usercenter_ShopOrder2_button :// 商铺订单
					// 1:商品分类
					// 2:订单管理
					if(!shopname.equals("")){
						if (infor("2", "订单管理")) {
							intent.setClass(UserCenterActivity.this, ShopOrder2.class);
						} else {
							bool = false;
						}
					}else{
						Toast.makeText(UserCenterActivity.this, "您还不是入驻商！", Toast.LENGTH_SHORT).show();
						bool = false;
					}
					break;
				case R.id.usercenter_ShopManagement_button :// 销售单管理
					// 1:商品分类
					// 2:订单管理
					if(!shopname.equals("")){
						if (infor("2", "订单管理")) {
							intent.setClass(UserCenterActivity.this, ShopManagement.class);
						} else {
							bool = false;
						}
					}else{
						Toast.makeText(UserCenterActivity.this, "您还不是入驻商！", Toast.LENGTH_SHORT).show();
						bool = false;
					}
					break;
				case R.id.usercenter_User_goodManage_button :// 商品管理
					// 1:商品分类管理
					if (infor("1", "商品管理")) {
						intent.setClass(UserCenterActivity.this, User_goodManage.class);
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_User_libraryManage_button :// 车库管理
					// 6:车库管理
					if (!sp.getString("store_id", "").equals("")) {
						if (infor("6", "车库管理")) {
							intent.setClass(UserCenterActivity.this, User_libraryManage.class);
						} else {
							bool = false;
						}
					} else {
						bool = false;
						Toast.makeText(UserCenterActivity.this, "无权限进入,请联系客服", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case R.id.usercenter_Distribution_NewCustomer_button :// 客户管理
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, Distribution_NewCustomer.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT).show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_Distribution_order_button :// 订单查看
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, Distribution_order.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_Distribution_Team_button :// 团队管理
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, Distribution_Team.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_PatrolShopManage_button :// 巡店管理
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, PatrolShopManage.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_DailyManage_button :// 工作日报
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, DailyManage.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_OfficeManage_button :// 外勤管理
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, OfficeManage.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_AchieveActivity_button :// 绩效管理
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, AchieveActivity.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_InstructActivity_button :// 工作指令
					if (infor("3", "分销管理")) {// 3:分销管理
						if (!sp.getString("admin_id", "").equals("")
								&& !sp.getString("identity", "").equals("2")) {
							intent.setClass(UserCenterActivity.this, InstructActivity.class);
						} else {
							bool = false;
							Toast.makeText(UserCenterActivity.this, "无操作权限", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_User_meterManage_button :// 报表管理
					// 5 统计管理
					if (infor("5", "统计管理")) {
						intent.setClass(UserCenterActivity.this, StatisticTotalActivity.class);
					} else {
						bool = false;
					}
					break;

				case R.id.usercenter_discount_button :// 促销管理
					if (!sp.getString("identity_new", "").equals("1")
							&& !sp.getString("identity_new", "").equals("")) {
						intent.setClass(UserCenterActivity.this, DiscountActivity.class);
					} else {
						bool = false;
					}
					break;

				case R.id.usercenter_MessagecenterActivity_button :// 消息中心
					intent.setClass(UserCenterActivity.this, MessagecenterActivity.class);
					break;
				case R.id.usercenter_QRcodeActivaty2_button :// 我的二维码
					intent.setClass(UserCenterActivity.this, QRcodeActivaty.class);
					break;
				case R.id.usercenter_MyBuyGoods_button :// 采购订单
					// 4:采购单管理
					if (infor("4", "采购管理")) {
						intent.setClass(UserCenterActivity.this, MyBuyGoods.class);
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_MyLack_record_button :// 采购缺货
					// 4:采购单管理
					if (infor("4", "采购管理")) {
						intent.setClass(UserCenterActivity.this, MyLack_record.class);
					} else {
						bool = false;
					}
					break;
				case R.id.usercenter_User_Video_button :// 视频教学
					intent.setClass(UserCenterActivity.this, VideoTeaching.class);
					break;
				case R.id.usercenter_User_shaidan:
					intent.setClass(UserCenterActivity.this, ShaiDanActivity.class);
					break;
				case R.id.usercenter_User_mianPin:
					intent.setClass(UserCenterActivity.this, GratisCountActivity.class);
					break;
			}
			if (bool) {
				// 受到登陆影响的业务，登陆信息在里面判断
				bool = logoDo();
			}
			if (bool) {
				startActivity(intent);
			}
		}
	};

	/**
	 * Rebuilds allList from the action keys by filling five fixed sections in order: quick,
	 * purchasing, sales, goods and operations. Each entry is a map with "name", "class", "image"
	 * and optionally "num". A section is added only if at least one key matched it, and entries
	 * within a section follow the order of the keys in da. A key can land in two sections; for
	 * example, "changcaishangpin" appears under both quick and purchasing.
	 */
	private void isVisible(JSONArray da) {
		allList.clear();
		// The balance view is hidden first and shown again only if the accounts key appears below,
		// so it always matches the current key list.
		userMoney.setVisibility(View.GONE);
		try {
			// 快捷管理
			List<Map<String, Object>> listArr = new ArrayList<Map<String, Object>>();
			userBean quick = new userBean();
			// Every section is given tag 0; the adapter decides what the tag means.
			quick.tag = 0;
			quick.name = "快捷管理";
			int order = da.length();
			for (int i = 0; i < order; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (da.get(i).toString().equals("changcaishangpin")) {// 常采商品
					map.put("name", "常采商品");
					map.put("class", "com.ht.lvling.page.usercenter.CollectionActivity");
					map.put("image", R.drawable.usedbygoods2_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("shangpudingdan")) {// 商铺订单
					// The shop order count is copied from the application's tab badge only while
					// that badge is visible, so a hidden badge means the entry gets no "num".
					if (myapp.getTabShopOrderNum().getVisibility() == View.VISIBLE) {
						map.put("num", myapp.getTabShopOrderNum().getText().toString());
					}
					map.put("name", "商铺订单");
					map.put("class", "com.ht.lvling.shop.ShopOrder2");
					map.put("image", R.drawable.center_ordermanage);
					listArr.add(map);
				} else if (da.get(i).toString().equals("yaoqingkehu")) {// 邀请客户
					map.put("name", "邀请客户");
					map.put("class", "com.ht.lvling.page.usercenter.QRcodeActivaty");
					map.put("image", R.drawable.qr_code_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("xiaoxizhongxin")) {// 消息中心
					map.put("name", "消息中心");
					map.put("class", "com.ht.lvling.page.usercenter.MessagecenterActivity");
					map.put("image", R.drawable.messagecenter_img);
					listArr.add(map);
				}
			}
			// The maps are copied into mlis one by one before listArr is cleared, so each section
			// keeps its own entries after the scratch list is reused.
			if (listArr.size() > 0) {
				for (int j = 0; j < listArr.size(); j++) {
					quick.mlis.add(listArr.get(j));
				}
				allList.add(quick);
			}
			listArr.clear();
			// 采购管理
			userBean procure = new userBean();
			procure.tag = 0;
			procure.name = "采购管理";
			for (int i = 0; i < da.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (da.get(i).toString().equals("caigoudanguanli")) {// 采购单管理
					map.put("name", "采购单管理");
					map.put("class", "com.ht.lvling.shop.MyBuyGoods");
					map.put("image", R.drawable.center_buymanage);
					listArr.add(map);
				} else if (da.get(i).toString().equals("caigouquehuo")) {// 采购缺货
					map.put("name", "采购缺货");
					map.put("class", "com.ht.lvling.page.usercenter.MyLack_record");
					map.put("image", R.drawable.mylack_record_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("changcaishangpin")) {// 常采商品
					map.put("name", "常采商品");
					map.put("class", "com.ht.lvling.page.usercenter.CollectionActivity");
					map.put("image", R.drawable.usedbygoods2_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("youhuiquan")) {// 优惠券
					map.put("name", "优惠劵");
					map.put("class", "com.ht.lvling.page.usercenter.CouponsActivity");
					map.put("image", R.drawable.coupons_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("zhangmuguanli")) {// 账目管理
					map.put("name", "账目管理");
					map.put("class", "com.ht.lvling.page.usercenter.AccountsManagement");
					map.put("image", R.drawable.accountsmanagement_img);
					listArr.add(map);
					// The balance text becomes visible only when the server grants the accounts
					// entry.
					userMoney.setVisibility(View.VISIBLE);
				}
			}
			if (listArr.size() > 0) {
				for (int j = 0; j < listArr.size(); j++) {
					procure.mlis.add(listArr.get(j));
				}
				allList.add(procure);
			}
			listArr.clear();
			// 销售管理
			userBean sales = new userBean();
			sales.tag = 0;
			sales.name = "销售管理";
			for (int i = 0; i < da.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (da.get(i).toString().equals("yaoqingkehu")) {// 邀请客户
					map.put("name", "邀请客户");
					map.put("class", "com.ht.lvling.page.usercenter.QRcodeActivaty");
					map.put("image", R.drawable.qr_code_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("kehuguanli")) {// 客户管理
					map.put("name", "客户管理");
					map.put("class", "com.ht.lvling.page.usercenter.Distribution_NewCustomer");
					map.put("image", R.drawable.distribution_newcustomer_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("dingdanchakan")) {// 订单查看
					map.put("name", "订单查看");
					map.put("class", "com.ht.lvling.page.usercenter.Distribution_order");
					map.put("image", R.drawable.distribution_order_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("tuanduiguanli")) {// 团队管理
					map.put("name", "团队管理");
					map.put("class", "com.ht.lvling.page.usercenter.Distribution_Team");
					map.put("image", R.drawable.distribution_team_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("xundianguanli")) {// 巡店管理
					map.put("name", "巡店管理");
					map.put("class", "com.ht.lvling.page.patrolShopManage.PatrolShopManage");
					map.put("image", R.drawable.patrolshopmanage_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("chekuguanli")) {// 车库管理
					map.put("name", "车库管理");
					map.put("class", "com.ht.lvling.page.usercenter.User_libraryManage");
					map.put("image", R.drawable.center_kucunimg);
					listArr.add(map);
				} else if (da.get(i).toString().equals("xiaoshoudanguanli")) {// 销售单管理
					map.put("name", "销售单管理");
					map.put("class", "com.ht.lvling.shop.ShopManagement");
					map.put("image", R.drawable.shopmanagement_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("cuxiaoguanli")) {// 促销管理
					map.put("name", "促销管理");
					map.put("class", "com.ht.lvling.page.usercenter.DiscountActivity");
					map.put("image", R.drawable.center_discount);
					listArr.add(map);
				}
			}
			if (listArr.size() > 0) {
				for (int j = 0; j < listArr.size(); j++) {
					sales.mlis.add(listArr.get(j));
				}
				allList.add(sales);
			}
			listArr.clear();
			// 商品管理
			userBean salesGoods = new userBean();
			salesGoods.tag = 0;
			salesGoods.name = "商品管理";
			for (int i = 0; i < da.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (da.get(i).toString().equals("shangpins")) {// 商品管理
					map.put("name", "商品管理");
					map.put("class", "com.ht.lvling.page.usercenter.User_goodManage");
					map.put("image", R.drawable.user_goodmanage_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("caipuku")) {// 菜谱库
					map.put("name", "菜谱库");
					map.put("class", "com.ht.lvling.page.caipu.CaiPuKuActivity");
					map.put("image", R.drawable.user_goodmanage_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("shoucangcaipu")) {// 收藏菜谱
					map.put("name", "收藏菜谱");
					map.put("class", "com.ht.lvling.page.caipu.CaiPuCollectActivity");
					map.put("image", R.drawable.menucollection_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("wodecaipu")) {// 我的菜谱
					map.put("name", "我的菜谱");
					map.put("class", "com.ht.lvling.page.caipu.CaiPuMineActivity");
					map.put("image", R.drawable.mymenu_img);
					listArr.add(map);
				}
			}
			if (listArr.size() > 0) {
				for (int j = 0; j < listArr.size(); j++) {
					salesGoods.mlis.add(listArr.get(j));
				}
				allList.add(salesGoods);
			}
			listArr.clear();
			// 经营管理
			userBean operate = new userBean();
			operate.tag = 0;
			operate.name = "经营管理";
			for (int i = 0; i < da.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (da.get(i).toString().equals("gongzuoribao")) {// 工作日报
					map.put("name", "工作日报");
					map.put("class", "com.ht.lvling.page.patrolShopManage.DailyManage");
					map.put("image", R.drawable.dailymanage_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("waiqinguanli")) {// 外勤管理
					map.put("name", "外勤管理");
					map.put("class", "com.ht.lvling.page.patrolShopManage.OfficeManage");
					map.put("image", R.drawable.officemanage_img);
					// "0" means nothing is pending, so no badge is added; any other value, for
					// example "3", is stored as "num" for the adapter to show.
					if (OfficeManage_num.equals("0")) {
						;
					} else {
						map.put("num", OfficeManage_num);
					}
					listArr.add(map);
				} else if (da.get(i).toString().equals("jixiaoguanli")) {// 绩效管理
					map.put("name", "绩效管理");
					map.put("class", "com.ht.lvling.achieve.AchieveActivity");
					map.put("image", R.drawable.achieveactivity_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("gongzuozhiling")) {// 工作指令
					map.put("name", "工作指令");
					map.put("class", "com.ht.lvling.order.InstructActivity");
					map.put("image", R.drawable.instructactivity_img);
					// Same rule for failed instructions: a total of "0" leaves the entry without a
					// badge.
					if (Instruct_num.equals("0")) {
						;
					} else {
						map.put("num", Instruct_num);
					}
					listArr.add(map);
				} else if (da.get(i).toString().equals("tongjibaobiao")) {// 统计报表
					map.put("name", "统计报表");
					map.put("class", "com.ht.lvling.statistics.StatisticTotalActivity");
					map.put("image", R.drawable.center_countmanage);
					listArr.add(map);
				} else if (da.get(i).toString().equals("shipinkejian")) {// 视频课件
					map.put("name", "视频课件");
					map.put("class", "com.ht.lvling.page.usercenter.VideoTeaching");
					map.put("image", R.drawable.usedvideo_img);
					listArr.add(map);
				} else if (da.get(i).toString().equals("shaidantongji")) {// 晒单统计
					map.put("name", "晒单统计");
					map.put("class", "com.ht.lvling.page.usercenter.ShaiDanActivity");
					map.put("image", R.drawable.center_shaidan);
					listArr.add(map);
				} else if (da.get(i).toString().equals("mianpintongji")) {// 免品统计
					map.put("name", "免品统计");
					map.put("class", "com.ht.lvling.page.usercenter.GratisCountActivity");
					map.put("image", R.drawable.user_mianpin);
					listArr.add(map);
				} 
			}
			if (listArr.size() > 0) {
				for (int j = 0; j < listArr.size(); j++) {
					operate.mlis.add(listArr.get(j));
				}
				allList.add(operate);
			}
			listArr.clear();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The first call creates the adapter and attaches it, clearing the list view's adapter to
		// null first.
		if (mAdapter == null) {
			mAdapter = new UsercenterListAdapter(this, allList, sp.getString("user_id", ""));
			if (GridlistView != null) {
				GridlistView.setAdapter(null);
				GridlistView.setAdapter(mAdapter);
			}
		} else {
			// Later calls hand the rebuilt list and the current user id to the existing adapter.
			mAdapter.onDateChange(allList, sp.getString("user_id", ""));
		}
		// Scrolls back to the top so the rebuilt list is seen from its first section.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Sends an "ExitApp" broadcast for any registered receivers, then finishes this activity.
	 */
	protected void myExit() {// 退出整个应用程序的方法定义
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
}
