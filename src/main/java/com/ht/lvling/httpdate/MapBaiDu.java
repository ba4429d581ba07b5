/*
 * Runs as a short-lived screen with no layout of its own: onCreate picks an enabled location
 * provider, uses its last fix at once or waits for one update, and onLocationChanged then geocodes
 * on the thread pool and posts the submit-and-close step back to the UI thread.
 */
package com.ht.lvling.httpdate;

import android.app.Activity;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.ht.lvling.page.patrolShopManage.OfficeManage;

import java.io.IOException;
import java.util.List;

/**
 * 外勤打卡定位：取 Android 定位服务的位置（最近一次的位置，没有则等一次更新），能解析出地址就用地址文字，
 * 否则用 "纬度,经度"，交给 OfficeManage.instance.singPostData 提交打卡，然后关闭。
 */
public class MapBaiDu extends Activity implements LocationListener {
	private String startAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 外勤签到/外勤签退
		startAddress = getIntent().getStringExtra("startAddress");
		// The title joins the sign-in label with the time passed in the singtime extra.
		setTitle(startAddress + " " + getIntent().getStringExtra("singtime"));
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// With true, getBestProvider returns only an enabled provider, or null when none is
			// enabled, which leads to the last branch.
			String provider = lm.getBestProvider(new Criteria(), true);
			Location location = provider == null ? null : lm.getLastKnownLocation(provider);
			if (location != null) {
				onLocationChanged(location);
			} else if (provider != null) {
				// A null looper delivers the single update on the calling main thread's looper,
				// and this screen is the listener, so onLocationChanged runs once when a fix
				// arrives.
				lm.requestSingleUpdate(provider, this, null);
			} else {
				Toast.makeText(this, "定位失败，请打开定位", Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (SecurityException e) {
			Toast.makeText(this, "定位失败，请允许定位权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		// 地址解析要联网，放到后台线程
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				final String lat = String.valueOf(location.getLatitude());
				final String lon = String.valueOf(location.getLongitude());
				// Fallback text such as 31.2,121.5, kept when no geocoder exists, it returns no
				// address line, or it fails.
				String address = lat + "," + lon;
				try {
					List<Address> list = Geocoder.isPresent() ? new Geocoder(MapBaiDu.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1) : null;
					if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
						address = list.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String text = address;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Must run on the UI thread; the last two arguments are sent empty.
						OfficeManage.instance.singPostData(startAddress, text, lat, lon, "", "");
						finish();
					}
				});
			}
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
