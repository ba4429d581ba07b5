/*
 * Lets the player library drive the platform MediaController widget: setMediaPlayer wraps the
 * library's player in a platform MediaPlayerControl, so the widget's play, pause, seek and
 * progress calls go straight to that player.
 */
package com.ht.lvling.httpdate;

import android.content.Context;

import com.pili.pldroid.player.IMediaController;

/**
 * 播放器的控制条：用系统的 MediaController 显示播放/暂停和进度。
 */
public class MediaController extends android.widget.MediaController implements IMediaController {

	public MediaController(Context context, boolean useFastForward, boolean disableProgress) {
		super(context, useFastForward);
	}

	@Override
	public void setMediaPlayer(final IMediaController.MediaPlayerControl player) {
		// Every call except getAudioSessionId is forwarded; the player's long duration and
		// position are cast to int for the widget, and the session id is fixed at 0.
		super.setMediaPlayer(new android.widget.MediaController.MediaPlayerControl() {
			public void start() {
				player.start();
			}

			public void pause() {
				player.pause();
			}

			public int getDuration() {
				return (int) player.getDuration();
			}

			public int getCurrentPosition() {
				return (int) player.getCurrentPosition();
			}

			public void seekTo(int pos) {
				player.seekTo(pos);
			}

			public boolean isPlaying() {
				return player.isPlaying();
			}

			public int getBufferPercentage() {
				return player.getBufferPercentage();
			}

			public boolean canPause() {
				return player.canPause();
			}

			public boolean canSeekBackward() {
				return player.canSeekBackward();
			}

			public boolean canSeekForward() {
				return player.canSeekForward();
			}

			public int getAudioSessionId() {
				return 0;
			}
		});
	}
}
