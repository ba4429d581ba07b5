// Stand-in for the PLDroid player SDK: told the bytes (JPEG) of a captured frame.
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
	void onImageCaptured(byte[] data);
}
