// Stand-in for the PLDroid player SDK's video view: a plain view that hands playback on to
// Android's own VideoView (which keeps the video's aspect ratio) and takes frames with
// MediaMetadataRetriever.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnImageCapturedListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
	private final VideoView video;
	private View bufferingIndicator;
	private IMediaController controller;
	private PLOnImageCapturedListener capturedListener;
	private String path;

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (bufferingIndicator != null) {
					bufferingIndicator.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	/** VideoView keeps the video's own aspect ratio. */
	public void setDisplayAspectRatio(int ratio) {
	}

	/** VideoView has no such options. */
	public void setAVOptions(AVOptions options) {
	}

	public void setMediaController(IMediaController controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	public void setVideoPath(String path) {
		this.path = path;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
		video.setVideoPath(path);
	}

	public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
		capturedListener = listener;
	}

	/** Takes the frame at the given time (ms) of the video on a worker thread, as JPEG bytes. */
	public void captureImage(final long delayMs) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path, new HashMap<String, String>());
					Bitmap frame = retriever.getFrameAtTime(delayMs * 1000);
					if (frame == null) {
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					final byte[] bytes = out.toByteArray();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (capturedListener != null) {
								capturedListener.onImageCaptured(bytes);
							}
						}
					});
				} catch (RuntimeException e) {
					// no frame can be had from this source
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
						// already released
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (controller != null && ev.getAction() == MotionEvent.ACTION_UP) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return true;
	}

	public void start() {
		video.start();
	}

	public void pause() {
		video.pause();
	}

	public void stopPlayback() {
		video.stopPlayback();
	}

	public long getDuration() {
		return video.getDuration();
	}

	public long getCurrentPosition() {
		return video.getCurrentPosition();
	}

	public void seekTo(long pos) {
		video.seekTo((int) pos);
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public int getBufferPercentage() {
		return video.getBufferPercentage();
	}

	public boolean canPause() {
		return video.canPause();
	}

	public boolean canSeekBackward() {
		return video.canSeekBackward();
	}

	public boolean canSeekForward() {
		return video.canSeekForward();
	}
}
