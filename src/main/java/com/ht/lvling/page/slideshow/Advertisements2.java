/*
 * Builds a ViewFlipper holding one network image per address in a JSON array and, when auto is
 * set, cycles through them every time milliseconds. RequestManager.init must have run first,
 * because each image loads through its shared ImageLoader.
 */
package com.ht.lvling.page.slideshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.NetworkImageView;
import com.ht.lvling.R;

import org.json.JSONArray;

/**
 * 广告轮播：把图片地址依次显示，auto 时每 time 毫秒换一张。
 */
public class Advertisements2 {
	private Context context;
	private boolean auto;
	private int time;
	private ViewFlipper flipper;

	public Advertisements2(Context context, boolean auto, LayoutInflater inflater, int time) {
		this.context = context;
		this.auto = auto;
		this.time = time;
	}

	public View initView(JSONArray urls) {
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < urls.length(); i++) {
			NetworkImageView iv = new NetworkImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setDefaultImageResId(R.drawable.ic_launcher);
			iv.setImageUrl(urls.optString(i), RequestManager.getImageLoader());
			flipper.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		flipper.setFlipInterval(time);
		// For example, auto with time 3000 and three addresses switches images every three
		// seconds, while a single address stays still.
		if (auto && urls.length() > 1) {
			flipper.startFlipping();
		}
		return flipper;
	}

	public void close() {
		// flipper stays null until initView runs, so close does nothing before then.
		if (flipper != null) {
			flipper.stopFlipping();
		}
	}
}
