/*
 * Plays the video whose path arrives in the "url" extra. onCreate sets the player's options
 * (on-demand stream, software decoding, 10 s timeout), attaches a MediaController and the progress
 * bar as the buffering indicator, sets the path and asks for a frame capture. The captured bytes
 * are decoded into a Bitmap and set as the ImageView's background. Playback starts in onResume,
 * pauses in onPause and stops in onDestroy.
 */
package com.ht.lvling.page.usercenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ht.lvling.R;
import com.ht.lvling.httpdate.MediaController;
import com.ht.lvling.page.BaseActivity;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoTeachingPlay extends BaseActivity {

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	PLVideoTextureView mPlVideoView;
	ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_play);
		
		mPlVideoView = (PLVideoTextureView) findViewById(R.id.PLVideoTextureView);
		image= (ImageView) findViewById(R.id.videoViewImg);

		Intent intent = getIntent();
		String url =intent.getStringExtra("url");
		View loadingView = findViewById(R.id.progressBar);
		mPlVideoView.setBufferingIndicator(loadingView);
		mPlVideoView.setDisplayAspectRatio(2);
		AVOptions options = new AVOptions();

		// the unit of timeout is ms
		options.setInteger("timeout", 10 * 1000);
		// Fixed at 0, so the branch below never runs and the stream is treated as on-demand, both
		// here and for the MediaController.
		int isLiveStreaming =0;
		options.setInteger("live-streaming", isLiveStreaming);
		if (isLiveStreaming==1) {
			options.setInteger("audio-data-callback", 1);
		}
		// 1 -> hw codec enable, 0 -> disable
		int codec = 0;
		options.setInteger("mediacodec", codec);

		// Set after the live-streaming branch, so this value holds whatever that branch did.
		options.setInteger("audio-data-callback", 0);
		
		mPlVideoView.setAVOptions(options);
		
		MediaController mMediaController = new MediaController(this, false, isLiveStreaming == 1);
		mPlVideoView.setMediaController(mMediaController);
		mPlVideoView.setVideoPath(url);
		mPlVideoView.captureImage(1*1000);
		mPlVideoView.setOnImageCapturedListener(new PLOnImageCapturedListener() {
			
			@Override
			public void onImageCaptured(byte[] arg0) {
				Log.d("imagggggg", arg0.length+">>>>>>>>>>>>>>>");
				Bitmap b=BitmapFactory.decodeByteArray(arg0, 0, arg0.length);
				@SuppressWarnings("deprecation")
				BitmapDrawable bitmapd=new BitmapDrawable(b);
				image.setBackgroundDrawable(bitmapd);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so playback starts when the screen first appears and
		// resumes after each pause.
		mPlVideoView.start();
	}
	@Override
	 protected void onPause() {
		 super.onPause();
		 mPlVideoView.pause();
	 }
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 mPlVideoView.stopPlayback();
	 }
}
