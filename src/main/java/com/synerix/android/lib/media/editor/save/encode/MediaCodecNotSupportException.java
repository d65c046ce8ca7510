package com.synerix.android.lib.media.editor.save.encode;

/**
 * Unchecked, so callers need not declare it. The message carries the detail.
 */
public class MediaCodecNotSupportException extends RuntimeException {
	public MediaCodecNotSupportException(String s) {
		super(s);
	}
}
