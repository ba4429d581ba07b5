/*
 * Lists teaching videos by category. onCreate builds the loading dialog, binds the views and calls
 * jsonlable, whose response fills a horizontal grid of category tabs and calls changeData for
 * cur_pos (0 on first load). changeData scrolls the tab strip, resets paging and calls taskData.
 * taskData POSTs cat_id and page and appends the parsed videos to videoList, which backs the list
 * adapter. Reaching the end of the list calls onLoad, which fetches further pages through
 * getLoadData until pagecount is reached. Tapping a video sends a click count and opens
 * VideoTeachingPlay with that video's file path.
 */
package com.ht.lvling.page.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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
import com.ht.lvling.httpdate.Myapplication;
import com.ht.lvling.page.Adapter.CollarTaskContentAdapter;
import com.ht.lvling.page.AppClose;
import com.ht.lvling.page.BaseActivity;
import com.ht.lvling.page.Bean.ClassificationlableBean;
import com.ht.lvling.page.LoadListView;
import com.ht.lvling.page.LoadListView.ILoadListener;
import com.ht.lvling.page.worker.WorkInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTeaching extends BaseActivity implements
		ILoadListener {
	

	private HorizontalScrollView scrollview;
	private GridView gridview;
	private Dialog dialog;
	/**
	 * Category tabs, replaced on every category response. changeData and MyAdapters index it with
	 * cur_pos.
	 */
	private List<ClassificationlableBean> list;
	private MyAdapters adapter;
	private Toast mToast;

	private LoadListView video_listview;
	private CollarTaskContentAdapter videoListAdapter;
	/**
	 * Set once page reaches pagecount and cleared by changeData. It is passed to video_listview so
	 * the list stops asking for more.
	 */
	private boolean over;
	/**
	 * Replaced by the server's "pagecount". Starting at 1 means page 1 counts as the last page
	 * until a response says otherwise.
	 */
	private int pagecount=1;
	/**
	 * page is the page number sent to the server. cur_pos is the selected tab, read both by
	 * changeData and by MyAdapters for highlighting.
	 */
	private int page = 1,cur_pos = 0;

	/**
	 * Tab width in pixels, 80dp times density. changeData uses it as the scroll step.
	 */
	private int itemWidth;
	private String uid;
	
	/**
	 * Given to the list adapter on the first showListView. Later pages are appended here and
	 * handed over through onDateChange.
	 */
	private List<WorkInfoBean> videoList = new ArrayList<WorkInfoBean>();
	private String type="0";
	/**
	 * Set from the selected tab in changeData and sent as the body's cat_id.
	 */
	private String cat_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_teaching);
		AppClose.getInstance().addActivity(this);
		// Must run before any taskData, which calls dialog.show().
		dialog();
		uid = sp.getString("user_id", "");
		// Binds scrollview, gridview and video_listview. The listener added below and the later
		// callbacks assume these are set.
		init();
		jsonlable();
		video_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// As filled in taskData, price holds the video file path and check_id holds the
				// video id.
				String turl=videoList.get(position).price;
				String sid=videoList.get(position).check_id;
				// The click count is sent without waiting for a reply; the player opens right
				// away.
				clickCount(sid);
				Intent in=new Intent(VideoTeaching.this,VideoTeachingPlay.class);
				in.putExtra("url", turl);
				startActivity(in);
			}
		});
	}
	/**
	 * A loading box that back cannot dismiss, square with a side of one third of the screen width.
	 * On a 1080 px wide screen it is 360 by 360 px.
	 */
	@Override
	protected void dialog() {
		//添加浮动画面
		View view=LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog=new Dialog(this,R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		//设置尺寸
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenW = dm.widthPixels;  
	    android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width=screenW/3;
	    params.height=screenW/3;
	    dialog.getWindow().setAttributes(params);
		}
	/**
	 * GET that counts a view of one video. A non-zero errcode shows the server's errorMessage, and
	 * network errors are ignored.
	 */
	private void clickCount(String id) {
		
		String url = AddressData.URLhead + "?c=video&a=video_click_count&id="+id;

		JsonObjectRequest submitAddress = new JsonObjectRequest(Method.GET,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if(!result.getString("errcode").equals("0")){//errcode 0成功，1失败
								Toast.makeText(VideoTeaching.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
								 }
					
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// 20 s timeout with one retry. A backoff of 1.0 doubles the retry's timeout to 40 s.
		submitAddress.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				1.0f));
		submitAddress.setTag("video22");
		Myapplication.getHttpQueues().add(submitAddress);
	}
	/**
	 * Loads the category list. The error listener calls this method again, so a failing request is
	 * retried repeatedly with no pause beyond the request's own timeout.
	 */
	private void jsonlable() {
		String URL =  AddressData.URLhead + "index.php?c=video&a=video_cat_list";
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, URL, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The list is replaced on every response. On the empty branch it stays
						// empty and changeData is not called.
						list = new ArrayList<ClassificationlableBean>();
						try {
							JSONObject data = response.getJSONObject("data");
							// getString returns "null" both for a JSON null and for the literal
							// string, so this comparison covers both forms. "[]" is empty too.
							if (data.getString("video_cat_list").equals("null") || data.getString("video_cat_list").equals("[]")) {
								Toast.makeText(VideoTeaching.this, "抱歉，暂无！", 500)
										.show();
							} else {
								JSONArray ja = data.getJSONArray("video_cat_list");
								for (int i = 0; i < ja.length(); i++) {
									ClassificationlableBean newBean = new ClassificationlableBean();
									newBean.id = ja.getJSONObject(i).getString("cat_id");
									newBean.name = ja.getJSONObject(i).getString("cat_name");
									list.add(newBean);
								}

								// Created before the gridview check, so changeData can still call
								// adapter.notifyDataSetInvalidated when the grid is absent.
								adapter = new MyAdapters(VideoTeaching.this, list);
								if (gridview != null) {
									int size = list.size();
									int length = 80;

									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									float density = dm.density;
									// Each tab gets 84dp, 4dp more than the column width. With 5
									// tabs at density 2: gridviewWidth = 5*84*2 = 840 px and
									// itemWidth = 160 px.
									int gridviewWidth = (int) (size * (length + 4) * density);
									itemWidth = (int) (length * density);
									
									// Fixed pixel heights apply from density 2. The density 3
									// check comes later, so it overrides the density 2 values.
									int ht=LinearLayout.LayoutParams.WRAP_CONTENT;
									if (density>=2) {
										ht=90;
										gridview.setPadding(0, 15, 0, 0);
									}
									if (density>=3) {
										ht=100;
										gridview.setPadding(0, 22, 0, 0);
									}
									// The grid's width grows with the tab count, inside the
									// HorizontalScrollView.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,ht);
									gridview.setLayoutParams(params); 
									gridview.setColumnWidth(itemWidth);
									gridview.setAdapter(adapter);
									gridview.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// cur_pos is updated before changeData, which reads it
											// for the scroll, the highlight and cat_id.
											cur_pos = position;
											changeData();
										}
									});
								}
								// Loads the videos for cur_pos as soon as the tabs are built.
								changeData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						jsonlable();
					}
				});
		request.setTag("adjsonhead22");
		Myapplication.getHttpQueues().add(request);

	}
	
	/**
	 * Scrolls the tab strip toward the selected tab, then restarts the video list from page 1.
	 * With fewer than 4 tabs the strip is not scrolled.
	 */
	@SuppressLint("NewApi") private void changeData() {
		if (list.size() >= 4) {
			// Tabs 0 to 3 scroll to the start. For example, with 10 tabs of 160 px, cur_pos 5
			// scrolls to 800 px, while cur_pos 8 is above size-3 = 7 and scrolls to (8+2)*160 =
			// 1600 px.
			if (cur_pos >= 4) {
				if (cur_pos <= list.size() - 3) {
					scrollview.smoothScrollTo(itemWidth * cur_pos, 0);
				} 
				else {
					scrollview.smoothScrollTo(itemWidth * (cur_pos + 2), 0);
				}
			} else {
				scrollview.smoothScrollTo(0, 0);
			}
		}
		// Redraws the tabs so getView moves the highlight to the new cur_pos.
		adapter.notifyDataSetInvalidated();
		cat_id = list.get(cur_pos).id;
		String name = list.get(cur_pos).name;
		// Old videos are dropped and paging starts over, and the list is told it may load more
		// again.
		videoList.clear();
		page = 1;
		over = false;
		video_listview.over(false);
		taskData();
	}
	
	/**
	 * Shows the dialog and POSTs type, cat_id and page as a JSON body. Videos are appended to
	 * videoList, a null video_list clears it, and errcode "1" shows the server message. The dialog
	 * is dismissed on every path, including errors.
	 */
	private void taskData() {
		dialog.show();
		// Redraws the list right away, so after changeData clears videoList the old entries
		// disappear before the reply arrives.
		if (videoListAdapter != null) {
			videoListAdapter.notifyDataSetChanged();
		}
		String url = AddressData.URLhead + "?c=video&a=video_list";
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", "");
			jo.put("cat_id", cat_id);
			jo.put("page", page);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(" url:" + url+">>" + jo);
		
		JsonObjectRequest submitAddress = new JsonObjectRequest(Method.POST,
				url, jo, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String errcode=result.getString("errcode");//errcode 0成功，1失败
							String errorMessage=result.getString("errorMessage");
							// "data" is read before errcode is checked, so a reply without it goes
							// to the catch, even when it carries an error.
							JSONObject data = result.getJSONObject("data");
			
							if (errcode.equals("1")) {
								Toast.makeText(VideoTeaching.this,errorMessage, Toast.LENGTH_LONG).show();
							} else if (!data.getString("video_list").equals("null")) {
								JSONArray object = data.getJSONArray("video_list");
								pagecount = Integer.valueOf(data.getString("pagecount"));
										
				           final int catnum=object.length();
							for (int i = 0; i < catnum; i++) {
								WorkInfoBean cBean=new WorkInfoBean();
								// WorkInfoBean fields are reused: price holds the video path,
								// user_head the cover, check_id the id, display_rack_name the
								// title, tName the name, count the click count and add_time the
								// upload time.
								cBean.price= object.getJSONObject(i).getString("video_filepath");
								cBean.user_head= object.getJSONObject(i).getString("cover_filepath");
								cBean.check_id= object.getJSONObject(i).getString("id");
								cBean.display_rack_name= object.getJSONObject(i).getString("title");
								cBean.tName= object.getJSONObject(i).getString("name");
								cBean.count= object.getJSONObject(i).getString("click_count");
								cBean.add_time= object.getJSONObject(i).getString("upload_time");
								// Appended, so page 2 follows page 1 in the list.
								videoList.add(cBean);	
							}
								showListView(videoList);
				            }
							else {
								// A null video_list empties the whole list, including pages loaded
								// before.
								videoList.clear();
								showListView(videoList);
								String st = "抱歉，暂无！";
								// A single Toast is reused, so repeated empty results update one
								// message instead of queueing several.
								if (mToast == null) {
									mToast = Toast.makeText(VideoTeaching.this, st, 500);
								} else {
									mToast.setText(st);
									mToast.setDuration(500);
								}
								mToast.show();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						dialog.dismiss();
						Toast.makeText(VideoTeaching.this, error.toString(), Toast.LENGTH_LONG).show();
					}
				});
		submitAddress.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				1.0f));
		submitAddress.setTag("video1");
		Myapplication.getHttpQueues().add(submitAddress);
	}
	
	/**
	 * The first call with a bound list view registers this activity as the load listener and
	 * creates the adapter over the given list. Later calls pass the list to onDateChange. After
	 * onDestroy, when both are null, nothing happens.
	 */
	private void showListView(List<WorkInfoBean> videos) {
		if (videoListAdapter == null && video_listview != null) {
			video_listview.setInterface(this);
			videoListAdapter = new CollarTaskContentAdapter(this, videos,5);
			if (video_listview != null) {
				video_listview.setAdapter(null);
				video_listview.setAdapter(videoListAdapter);
			}
		} else if(videoListAdapter != null){
			videoListAdapter.onDateChange(videos);
		}
	}
	/**
	 * With pagecount 3, the load at page 1 fetches page 2, the one at page 2 fetches page 3, and
	 * the one at page 3 only sets over.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page += 1;
			taskData();
		}
	}
	
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		// Runs 1500 ms later. The null check skips the work if onDestroy has already cleared
		// video_listview.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (video_listview != null) {
					getLoadData();
					// over is passed on after getLoadData has updated it, so the last page stops
					// further loads at once.
					video_listview.over(over);
					video_listview.loadComplete();
				}
			}
		}, 1500);
	}
	


	/**
	 * Adapter for the category tabs. It reads the outer cur_pos to style the selected tab.
	 */
	private class MyAdapters extends BaseAdapter {

		private List<ClassificationlableBean> mlist;
		private LayoutInflater inflater;

		public MyAdapters(Context context, List<ClassificationlableBean> data) {
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			mlist = data;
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

		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its holder, but layout params, text and colors are set again
			// on every call, so no styling carries over from a reused tab.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.classificationlable_item2, null , false);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.classificationlableTv);
				viewHolder.tvview = convertView
						.findViewById(R.id.classificationlableTvView);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvview.setVisibility(View.VISIBLE);
			viewHolder.tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 55));
			viewHolder.tv.setText(mlist.get(position).name);
			// The selected tab has an accent-colored indicator and text. Other tabs have a white
			// indicator and grey text. The background is white for both.
			if (position == cur_pos) {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			} else {
				viewHolder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}

		class ViewHolder {

			public TextView tv;
			public View tvview;

		}

	}

	private void init() {
		scrollview = (HorizontalScrollView) findViewById(R.id.video_scrollview);
		gridview = (GridView) findViewById(R.id.video_gridview);
		video_listview = (LoadListView) findViewById(R.id.video_listviewL);
		ImageButton back=(ImageButton)findViewById(R.id.video_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Cancelled Volley requests do not reach their listeners, so the category and list callbacks
	 * cannot touch the fields cleared below. onLoad's delayed runnable checks video_listview for
	 * null for the same reason.
	 */
	@Override
	protected void onDestroy() {
		// 取消网络请求
		Myapplication.getHttpQueues().cancelAll("adjsonhead22");
		Myapplication.getHttpQueues().cancelAll("video1");
		if (video_listview != null) {
			video_listview.setAdapter(null);
			video_listview = null;
		}
		if (videoList != null) {
			videoList.clear();
			videoList = null;
		}
		videoListAdapter = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
