/*
 * Runs an attendance screen where a user punches in and out for one or two work periods, adds
 * notes to each punch, and opens the history, leave and approval screens. On creation it binds the
 * views, then jsonData loads the day's schedule and existing punches and fills in each of the four
 * slots. A tap on a slot checks the time window and opens the map screen, with singType naming the
 * slot. singPostData is a public entry point that posts a punch, updates that slot and then calls
 * submitReason, which reloads through jsonData on success. singType, the four slot ids and singid
 * are shared between these steps, so the slot must be chosen before a punch or note is sent.
 */
package com.ht.lvling.page.patrolShopManage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.lvling.R;
import com.ht.lvling.httpdate.AddressData;
import com.ht.lvling.httpdate.MapBaiDu;
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.PatrolShopManageAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.PatrloShopManageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeManage extends BaseActivity{
	private TextView singHistoryRecord, lookApply, lookExamine,singStaus,singOutStaus,singStaus02,singOutStaus02, singTime, singOutTime,singTime02, singOutTime02;
	private ImageButton back;
	private EditText cancle_et;
	private TextView singReason,singReason02,singOutReason,singOutReason02;
	/**
	 * User name taken from the status response's "rs" object and passed to the leave screen; it
	 * stays null until the first status load succeeds.
	 */
	private String name;
	/**
	 * Id the server returns for the most recent punch; submitReason falls back to it when the
	 * slot's own id is not known yet.
	 */
	private String singid = "";
	/**
	 * Window limits in seconds from getDateTime, one pair per work period; 0 means no limit,
	 * either because the field was empty or because parsing failed.
	 */
	private long morning02=0;
	
	/**
	 * Server message from the last status load. The punch cases compare it to the exact "not
	 * configured" text to refuse punching.
	 */
	private String backMessage;
	private long night02=0;
	private long morning=0;
	private long night=0;
	private LinearLayout singOut_Layout;
	/**
	 * Holds the most recently created activity so code outside this class can reach it; it is set
	 * in onCreate and never cleared here.
	 */
	public static OfficeManage instance = null;
	private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	private PatrolShopManageAdapter mAdapter;
	private LinearLayout leaveLayout,singLayout,singColorLayout,singColorLayout02,singOutColorLayout,singOutColorLayout02,singOutLayout,singLayout02,singOutLayout02;
	/**
	 * Server ids of the existing punch for each slot, filled by jsonData and never reset. singType
	 * is "0" for the first check-in, "1" for the first check-out, "2" for the second check-in and
	 * "3" for the second check-out.
	 */
	private String qiandaoId = "",qiantuiId = "",qiandaoId02 = "",qiantuiId02 = "",singType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before init looks them up, and init must run before jsonData, whose
		// reply writes into those views.
		setContentView(R.layout.officemanage);
		AppClose.getInstance().addActivity(this);
		instance = this;
		show();
		init();
		jsonData();
	}

	/**
	 * Shared handler for every tappable item. goboo starts true and is cleared only when the
	 * tapped slot already shows a status, which stops the map screen from opening.
	 */
	private OnClickListener Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			boolean goboo = true;
			switch (v.getId()) {
			case R.id.officemanage_singHistoryRecord:// 查看历史
				in.setClass(OfficeManage.this, OfficeSingHistoryRecord.class);
				if (goboo) {
					startActivity(in);
				}
				break;
			case R.id.officemanage_lookApply:// 我的请假
				in.setClass(OfficeManage.this, OfficeLookmyApply.class);
				if (goboo) {
					startActivity(in);
				}
				break;
			case R.id.officemanage_lookExamine:// 我的审批
				in.setClass(OfficeManage.this, OfficeLookmyexamine.class); 
				if (goboo) {
					startActivity(in);
				}
				break;
			case R.id.officemanage_singLayout:// 外勤签到
				// If the last status load reported no configured schedule, every punch tap only
				// shows that message.
				if("未设置考勤时间!".equals(backMessage)){
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
				}else{
					//当前时间
					String dl = new SimpleDateFormat("HH:mm").format(new Date());
					// The current time is reduced to "HH:mm" and parsed the same way as the
					// limits, so only the time of day is compared.
					long lin = getDateTime(dl);
					// Check-in is blocked up to and including the limit. With a limit of "08:30",
					// a tap at 08:30 is refused and a tap at 08:31 goes through.
					if(lin <= morning && morning != 0){
						Toast.makeText(OfficeManage.this, "未到签到时间", Toast.LENGTH_SHORT).show();
					}else{
						// The status label is only shown once this slot has a punch, so a second
						// tap does not open the map again.
						if (singStaus.getVisibility()==View.VISIBLE) {
							goboo = false;
						} 
						in.setClass(OfficeManage.this, MapBaiDu.class);
						in.putExtra("startAddress", "外勤签到");
						in.putExtra("singtime", singTime.getText().toString());
						if (goboo) {
							// singType is set only when the map actually opens, so the later punch
							// reply updates this slot.
							singType = "0";
							startActivity(in);
						}
					}
				}
				break;
			case R.id.officemanage_singReason:
				// The dialog opens only while the label still shows the prompt text; jsonData
				// switches it to the submitted text once a note exists.
				if("填写说明".equals(singReason.getText().toString())){
					singType = "0";
					showDialogDia();
				}
				break;
			case R.id.officemanage_singOutLayout:// 外勤签退
				if("未设置考勤时间!".equals(backMessage)){
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
				}else{
					//当前时间
					String dls = new SimpleDateFormat("HH:mm").format(new Date());
					long lout = getDateTime(dls);
					// Check-out is blocked from the limit onward. With a limit of "18:00", a tap
					// at 17:59 goes through and a tap at 18:00 is refused.
					if(lout>=night && night != 0){
						Toast.makeText(OfficeManage.this, "已过签退时间", Toast.LENGTH_SHORT).show();
					}else{
						if (singOutStaus.getVisibility()==View.VISIBLE) {
							goboo = false;
						} 
						in.setClass(OfficeManage.this, MapBaiDu.class);
						in.putExtra("startAddress", "外勤签退");
						in.putExtra("singtime", singOutTime.getText().toString());
						if (goboo) {
							singType = "1";
							startActivity(in);
						}
					}
				}
				break;
			case R.id.officemanage_singOutReason:
				if("填写说明".equals(singOutReason.getText().toString())){
					singType = "1";
					showDialogDia();
				}
				break;
			// The same gate as the first check-in, but for the second work period, using morning02
			// and singType "2".
			case R.id.officemanage_singLayout02:// 外勤签到
				if("未设置考勤时间!".equals(backMessage)){
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
				}else{
					//当前时间
					String dl02 = new SimpleDateFormat("HH:mm").format(new Date());
					long lin02 = getDateTime(dl02);
					if(lin02 <= morning02 && morning02 != 0){
						Toast.makeText(OfficeManage.this, "未到签到时间", Toast.LENGTH_SHORT).show();
					}else{
						if (singStaus02.getVisibility()==View.VISIBLE) {
							goboo = false;
						} 
						in.setClass(OfficeManage.this, MapBaiDu.class);
						in.putExtra("startAddress", "外勤签到");
						in.putExtra("singtime", singTime02.getText().toString());
						if (goboo) {
							singType = "2";
							startActivity(in);
						}
					}
				}
				break;
			case R.id.officemanage_singReason02:
				if("填写说明".equals(singReason02.getText().toString())){
					singType = "2";
					showDialogDia();
				}
				break;
			// The same gate as the first check-out, but for the second work period, using night02
			// and singType "3".
			case R.id.officemanage_singOutLayout02:// 外勤签退
				if("未设置考勤时间!".equals(backMessage)){
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
				}else{
					//当前时间
					String dls02 = new SimpleDateFormat("HH:mm").format(new Date());
					long lout02 = getDateTime(dls02);
					if(lout02>=night02 && night02 != 0){
						Toast.makeText(OfficeManage.this, "已过签退时间", Toast.LENGTH_SHORT).show();
					}else{
						if (singOutStaus02.getVisibility()==View.VISIBLE) {
							goboo = false;
						} 
						in.setClass(OfficeManage.this, MapBaiDu.class);
						in.putExtra("startAddress", "外勤签退");
						in.putExtra("singtime", singOutTime02.getText().toString());
						if (goboo) {
							singType = "3";
							startActivity(in);
						}
					}
				}
				break;
			case R.id.officemanage_singOutReason02:
				if("填写说明".equals(singOutReason02.getText().toString())){
					singType = "3";
					showDialogDia();
				}
				break;
			case R.id.officemanage_leaveLayout:// 我要请假
				// name may still be null here if the status request has not come back yet.
				in.putExtra("name", name);
				in.setClass(OfficeManage.this, OfficeLeaveApply.class);
				if (goboo) {
					startActivity(in);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts a punch for the slot in singType with the given position, sending the current time in
	 * whole seconds (for example 1,700,000,000,123 ms becomes 1,700,000,000). On success it marks
	 * the slot as done and then calls submitReason with simg and reason.
	 */
	public void singPostData(String text, String address,String lat,String lon, final String simg, final String reason) {
		String url = AddressData.URLhead+"?c=user&a=attendance";
        JSONObject object = new JSONObject();
        try {
            object.put("address", address);
            object.put("img", "");
            object.put("offset_distance", "");
            object.put("daka_lng", lon);
            object.put("daka_lat", lat);
            object.put("user_id",sp.getString("user_id", ""));
            object.put("type",singType);
            object.put("attence_group",sp.getString("attence_group", ""));
            object.put("daka_time",System.currentTimeMillis()/1000);
            object.put("instruction","");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("提交打卡post"+object);
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	System.out.println(response);
                        try {
                        	if (response.getString("errcode").equals("0")) {
                        		JSONObject data = response.getJSONObject("data");
                        		// Kept so that submitReason can attach a note to this punch before
                        		// jsonData has loaded the slot's own id.
                        		singid = data.getString("ids").toString();
                        		// If onDestroy has already nulled the views, the reply is dropped
                        		// before any view is touched.
                        		if (singReason == null) {// 界面已销毁
                        			return;
                        		}
								if (singType.equals("0")) {
									singColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singReason.setVisibility(View.VISIBLE);
									singStaus.setVisibility(View.VISIBLE);
									singStaus.setText(data.getString("status"));
								}
								if (singType.equals("1")) {
									singOutColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutReason.setVisibility(View.VISIBLE);
									singOutStaus.setVisibility(View.VISIBLE);
									singOutStaus.setText(data.getString("status"));
								}
								if (singType.equals("2")) {
									singColorLayout02.setBackgroundResource(R.drawable.officemanage_endrounded);
									singReason02.setVisibility(View.VISIBLE);
									singStaus02.setVisibility(View.VISIBLE);
									singStaus02.setText(data.getString("status"));
								}
								if (singType.equals("3")) {
									singOutColorLayout02.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutReason02.setVisibility(View.VISIBLE);
									singOutStaus02.setVisibility(View.VISIBLE);
									singOutStaus02.setText(data.getString("status"));
								}
	                        	// Runs only after a successful punch. It reads the same singType,
	                        	// so the note goes to the slot that was just punched.
	                        	submitReason(simg, reason);
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(OfficeManage.this, "请重新加载数据",
                                Toast.LENGTH_SHORT).show();

                    }
                });
        request.setTag("singPostDatas");//设置volley的标签
        Myapplication.getHttpQueues().add(request);
	}
	//签到和签退的说明
	@SuppressWarnings("static-access")
	private void submitReason(String simg,String reason) {
		String url = AddressData.URLhead+"?c=user&a=add_instruction";
		JSONObject jo = new JSONObject();
		try {
			// If singType is still null because no slot has been chosen, these equals calls throw
			// before the request is built.
			if (singType.equals("0")) {
				if (qiandaoId.equals("")||qiandaoId.equals("null")||qiandaoId==null) {
					jo.put("id",singid);
				}else{
					jo.put("id",qiandaoId);
				}
			}
			if (singType.equals("1")) {
				if (qiantuiId.equals("")||qiantuiId.equals("null")||qiantuiId==null) {
					jo.put("id",singid);
				}else{
					jo.put("id",qiantuiId);
				}
			}
			if (singType.equals("2")) {
				if (qiandaoId02.equals("")||qiandaoId02.equals("null")||qiandaoId02==null) {
					jo.put("id",singid);
				}else{
					jo.put("id",qiandaoId02);
				}
			}
			if (singType.equals("3")) {
				if (qiantuiId02.equals("")||qiantuiId02.equals("null")||qiantuiId02==null) {
					jo.put("id",singid);
				}else{
					jo.put("id",qiantuiId02);
				}
			}
  		    jo.put("img",simg);
			jo.put("instruction1",reason);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("----------------提交说明" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, jo, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The server's message is always shown. A full status reload follows
							// only when errcode is "0", which also switches the label to the
							// submitted text.
							Toast.makeText(OfficeManage.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							if ("0".equals(response.getString("errcode"))) {
								jsonData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(OfficeManage.this, "正在重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("submitReasonsffs");
		Myapplication.getHttpQueues().add(request);

	}

	/**
	 * Loads the schedule and today's punches for the user and group stored in sp. It sets the
	 * limits and slot ids and updates the slot views; dismiss is called on the success,
	 * parse-failure and network-failure paths.
	 */
	private void jsonData() {

		String url = AddressData.URLhead + "?c=user&a=is_sign&"
				+ "user_id=" + sp.getString("user_id", "") + "&attence_group=" + sp.getString("attence_group", "") ;
		Log.i("数据url", url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					private String dakashuoming;
					private String dakashuoming2;
					private String dakashuoming02;
					private String dakashuoming2_02;

					@Override
					public void onResponse(JSONObject response) {
						try {
							// backMessage and name are read before errcode is checked, so they are
							// updated even when the server reports errcode "1".
							backMessage = response.getString("errorMessage");
							JSONObject data = response.getJSONObject("data");
							JSONObject rs = data.getJSONObject("rs");
							name = rs.getString("name");
							if (!response.getString("errcode").equals("1")) {
								// A reply that arrives after onDestroy finishes the activity
								// instead of touching the nulled views.
								if (singReason == null) {// 界面已销毁
									finish();
									return;
								}
								JSONObject row = data.getJSONObject("row");
								// The scheduled times are written first. Each is replaced by the
								// actual punch time below when that punch exists.
								singTime02.setText(row.getString("work_start_time2"));
								singOutTime02.setText(row.getString("work_end_time2"));
								//正常的签到
		                        singTime.setText(row.getString("work_start_time"));
								singOutTime.setText(row.getString("work_end_time"));
								String statusin = "";
								String statusout = "";
								String statusin02 = "";
								String statusout02 = "";
								// The server sends an empty string in place of a punch object when
								// there is no punch. Any other value is read again as an object to
								// get its id, status, time and note.
								if (!row.getString("qiandao1").equals("")) {
									//02
									qiandaoId02 = row.getJSONObject("qiandao1").getString("ids").toString();
									statusin02 = row.getJSONObject("qiandao1").getString("status");
									String dakashijian02 = row.getJSONObject("qiandao1").getString("daka_time");
									dakashuoming02 = row.getJSONObject("qiandao1").getString("instruction1");
									singTime02.setText(dakashijian02);
									// An empty note, or the literal text "null", brings back the
									// prompt text, which lets the note dialog open again for this
									// slot.
									if (dakashuoming02.equals("") || dakashuoming02 == null || dakashuoming02.equals("null")) {
										singReason02.setText("填写说明");
									}else{
										singReason02.setText("已提交说明");
									} 
								}
								if (!row.getString("qiantui1").equals("")) {
									//签退
									qiantuiId02 = row.getJSONObject("qiantui1").getString("ids").toString();
									statusout02 = row.getJSONObject("qiantui1").getString("status");
									String dakashijianOut02 = row.getJSONObject("qiantui1").getString("daka_time");
									dakashuoming2_02 = row.getJSONObject("qiantui1").getString("instruction1");
									singOutTime02.setText(dakashijianOut02);
									if (dakashuoming2_02.equals("") || dakashuoming2_02 == null || dakashuoming2_02.equals("null")) {
										singOutReason02.setText("填写说明");
									}else{
										singOutReason02.setText("已提交说明");
									}
								}
								if (!row.getString("qiandao").equals("")) {
									//签到
									qiandaoId = row.getJSONObject("qiandao").getString("ids").toString();
									statusin = row.getJSONObject("qiandao").getString("status");
									String dakashijian = row.getJSONObject("qiandao").getString("daka_time");
									dakashuoming = row.getJSONObject("qiandao").getString("instruction1");
									singTime.setText(dakashijian);
									if (dakashuoming.equals("") || dakashuoming == null || dakashuoming.equals("null")) {
										singReason.setText("填写说明");
									}else{
										singReason.setText("已提交说明");
									}
								}
								if (!row.getString("qiantui").equals("")) {
									//签退
									qiantuiId = row.getJSONObject("qiantui").getString("ids").toString();
									statusout = row.getJSONObject("qiantui").getString("status");
									String dakashijianOut = row.getJSONObject("qiantui").getString("daka_time");
									dakashuoming2 = row.getJSONObject("qiantui").getString("instruction1");
									singOutTime.setText(dakashijianOut);
									if (dakashuoming2.equals("") || dakashuoming2 == null || dakashuoming2.equals("null")) {
										singOutReason.setText("填写说明");
									}else{
										singOutReason.setText("已提交说明");
									} 
									 
								}
								String mornings2 = row.getString("sign_in_time2");
								String nights2 = row.getString("sign_back_time2");
								// An empty limit leaves the earlier value, which starts as 0 and
								// means no restriction in the click checks.
								if (!mornings2.equals("")) {
									morning02 = getDateTime(mornings2);
								}
								if (!nights2.equals("")) {
									night02 = getDateTime(nights2);
								}
								//正常签到签退
								String mornings = row.getString("sign_in_time");
								String nights = row.getString("sign_back_time");
								if (!mornings.equals("")) {
									morning = getDateTime(mornings);
								}
								if (!nights.equals("")) {
									night = getDateTime(nights);
								}
								//02
								if (!qiandaoId02.equals("")) {
									singColorLayout02.setBackgroundResource(R.drawable.officemanage_endrounded);
									singReason02.setVisibility(View.VISIBLE);
									singStaus02.setVisibility(View.VISIBLE);
									singStaus02.setText(statusin02);
								}
								if (!qiantuiId02.equals("")) {
									singOutColorLayout02.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutReason02.setVisibility(View.VISIBLE);
									singOutStaus02.setVisibility(View.VISIBLE);
									singOutStaus02.setText(statusout02);
								}
								//签到
								if (!qiandaoId.equals("")) {
									singColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singReason.setVisibility(View.VISIBLE);
									singStaus.setVisibility(View.VISIBLE);
									singStaus.setText(statusin);
								}
								if (!qiantuiId.equals("")) {
									singOutColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutReason.setVisibility(View.VISIBLE);
									singOutStaus.setVisibility(View.VISIBLE);
									singOutStaus.setText(statusout);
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
						error.printStackTrace();
 						dismiss();
						Toast.makeText(OfficeManage.this, "请重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("pswjsonDataoff");
		Myapplication.getHttpQueues().add(request);
	}
	
	/**
	 * Parses "HH:mm" onto the default date, so the result is only useful for comparison with other
	 * values from this method. For example, "09:00" and "17:30" keep their order. It returns 0 if
	 * parsing fails.
	 */
	private long getDateTime(String time){
		long tim = 0 ;
		SimpleDateFormat from = new SimpleDateFormat("HH:mm");
		try {
			tim = from.parse(time).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tim;
	}
	
	@SuppressWarnings("deprecation")
	private void showDialogDia() {
		LayoutInflater factory = LayoutInflater.from(this);
		// 获取自定义的View
		final View textEntryView = factory.inflate(R.layout.dialog_writereason,
				null);
		cancle_et = (EditText) textEntryView.findViewById(R.id.reason_dialog);
		// 限制输入长度
		cancle_et.setFilters(new InputFilter[] { new LengthFilter(240) });
		TextView sure = (TextView) textEntryView.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) textEntryView.findViewById(R.id.dialog_cancle);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(textEntryView);
		final AlertDialog dialog2 = dialog.show();
		// 提交
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// singType is read when submit is pressed, not when the dialog opened; each note
				// tap sets it just before showing the dialog.
				submitReason("", cancle_et.getText().toString());
				dialog2.dismiss();
			}
		});
		// 取消
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.officemanage_back);
		singHistoryRecord = (TextView) findViewById(R.id.officemanage_singHistoryRecord);
		lookApply = (TextView) findViewById(R.id.officemanage_lookApply);
		lookExamine = (TextView) findViewById(R.id.officemanage_lookExamine);
		singLayout = (LinearLayout) findViewById(R.id.officemanage_singLayout);
		singColorLayout = (LinearLayout) findViewById(R.id.officemanage_singColorLayout);
		singTime = (TextView) findViewById(R.id.officemanage_singTime);
		singStaus = (TextView) findViewById(R.id.officemanage_singStaus);
		singReason = (TextView) findViewById(R.id.officemanage_singReason);
		singOutLayout = (LinearLayout) findViewById(R.id.officemanage_singOutLayout);
		singOutColorLayout = (LinearLayout) findViewById(R.id.officemanage_singOutColorLayout);
		singOutTime = (TextView) findViewById(R.id.officemanage_singOutTime);
		singOutStaus = (TextView) findViewById(R.id.officemanage_singOutStaus);
		singOutReason = (TextView) findViewById(R.id.officemanage_singOutReason);
		singLayout02 = (LinearLayout) findViewById(R.id.officemanage_singLayout02);
		singColorLayout02 = (LinearLayout) findViewById(R.id.officemanage_singColorLayout02);
		singTime02 = (TextView) findViewById(R.id.officemanage_singTime02);
		singStaus02 = (TextView) findViewById(R.id.officemanage_singStaus02);
		singReason02 = (TextView) findViewById(R.id.officemanage_singReason02);
		singOutLayout02 = (LinearLayout) findViewById(R.id.officemanage_singOutLayout02);
		singOutColorLayout02 = (LinearLayout) findViewById(R.id.officemanage_singOutColorLayout02);
		singOutTime02 = (TextView) findViewById(R.id.officemanage_singOutTime02);
		singOutStaus02 = (TextView) findViewById(R.id.officemanage_singOutStaus02);
		singOutReason02 = (TextView) findViewById(R.id.officemanage_singOutReason02);
		leaveLayout = (LinearLayout) findViewById(R.id.officemanage_leaveLayout);
		singOut_Layout = (LinearLayout) findViewById(R.id.officemanage_Layout02);

		singHistoryRecord.setOnClickListener(Listener);
		lookApply.setOnClickListener(Listener);
		lookExamine.setOnClickListener(Listener);
		leaveLayout.setOnClickListener(Listener);
		singLayout.setOnClickListener(Listener);
		singOutLayout.setOnClickListener(Listener);
		singLayout02.setOnClickListener(Listener);
		singOutLayout02.setOnClickListener(Listener);
		singReason.setOnClickListener(Listener);
		singOutReason.setOnClickListener(Listener);
		singReason02.setOnClickListener(Listener);
		singOutReason02.setOnClickListener(Listener);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The second work period's row is shown unless the stored attendance group is "1".
		if(!sp.getString("attence_group", "").equals("1")){
			singOut_Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners and views are released here. jsonData and singPostData rely on singReason
		// being null to detect a late response.
		singHistoryRecord.setOnClickListener(null);
		lookExamine.setOnClickListener(null);
		back.setOnClickListener(null);
		singLayout.setOnClickListener(null);
		singOutLayout.setOnClickListener(null);
		leaveLayout.setOnClickListener(null);
		singReason.setOnClickListener(null);
		singOutReason.setOnClickListener(null);
		singReason02.setOnClickListener(null);
		singOutReason02.setOnClickListener(null);
		singOut_Layout.setOnClickListener(null);
		listBean.clear();
		singOut_Layout = null;
		singColorLayout = null;
		singColorLayout02 = null;
		singOutColorLayout = null;
		singOutColorLayout02 = null;
		singReason = null;
		singOutReason = null;
		singReason02 = null;
		singOutReason02 = null;
		singStaus = null;
		singOutStaus = null;
		leaveLayout = null;
		singOutLayout02 = null;
		singTime = null;
		singOutTime = null;
		singTime02 = null;
		singOutTime02 = null;
		singLayout = null;
		singLayout02 = null;
		singOutLayout = null;
		singHistoryRecord = null;
		lookApply = null;
		lookExamine = null;
		back = null;
		listBean = null;
		mAdapter = null;
		setContentView(R.layout.a);
	 
		super.onDestroy();
	}
}
