/*
 * Shows one picture full screen on a black background. The picture is taken from the static list
 * bitmap3 at the index given by the intent extra "ID", which defaults to 0. Tapping the picture or
 * calling close() finishes the screen. bitmap3 must already hold the pictures before this screen
 * starts, because onCreate reads from it directly.
 */
package com.ht.lvling.page.worker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：显示 bitmap3 中第 ID 张图片，点击关闭。
 */
public class PhotoActivity extends Activity {
	/**
	 * Points to the most recently created screen so close() can be called from outside; nothing in
	 * this class ever resets it to null.
	 */
	public static PhotoActivity instance = null;
	// 指令详情的图片（与其图片网格一一对应）
	public static List<Bitmap> bitmap3 = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		ImageView photo = new ImageView(this);
		photo.setBackgroundColor(Color.BLACK);
		// If ID is outside bitmap3's range, or bitmap3 is empty, get throws
		// IndexOutOfBoundsException and onCreate fails.
		photo.setImageBitmap(bitmap3.get(getIntent().getIntExtra("ID", 0)));
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(photo);
	}

	public void close() {
		finish();
	}
}
