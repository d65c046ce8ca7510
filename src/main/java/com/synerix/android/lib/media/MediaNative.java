/*
 * Declares static native entry points into the "synerix_media" library. These cover reading media
 * information into an AVInfo, concatenating files, extracting, mixing, replacing or re-levelling
 * audio into a target path, and creating, seeking, stepping, resizing and releasing video and
 * audio decoders addressed by an int decoderId. Most input-side operations come in two forms, one
 * taking a path and one taking a FileDescriptor.
 */
package com.synerix.android.lib.media;

import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.AVInfo;

import java.io.FileDescriptor;

public class MediaNative {
    static {
        // Runs once when the class is first initialized, so the library is loaded before any
        // native method here can be called; if loading fails, class initialization fails with an
        // error.
        System.loadLibrary("synerix_media");
    }

    public static native int avInfo(String path, AVInfo avInfo, int flag);

    public static native int avInfoByFd(FileDescriptor fd, AVInfo avInfo, int flag);

    public static native int avConcat(String[] paths, String target);

    public static native int audioExtract(String path, long startUs, long endUs, String target);

    public static native int audioExtractByFd(FileDescriptor fd, long startUs, long endUs, String target);

    public static native int audioMix(String path1, String path2, String target, float volume1, float volume2, boolean autoDuration);

    public static native int audioReplace(String sourcePath, String audioPath, String target, boolean autoDuration);

    public static native int setVolume(String path, float volume, String target);

    public static native int videoDecoderCreate(String path, int flags, boolean autoLoop);

    public static native int videoDecoderCreateByFd(FileDescriptor fd, int flags, boolean autoLoop);

    public static native int videoDecoderSeek(int decoderId, int position, boolean accurate);

    public static native Object videoDecoderNextFrame(int decoderId, int playerId, Object bitmap, AVFrameInfo frameInfo);

    public static native void videoDecoderSetSize(int decoderId, int scaleFactor);

    public static native void videoDecoderRelease(int decoderId);

    public static native int audioDecoderCreate(String path);

    public static native int audioDecoderCreateByFd(FileDescriptor fd);

    public static native int audioDecoderSeek(int decoderId, int position);

    public static native Object audioDecoderNextFrame(int decoderId, Object audioFrame, AVFrameInfo frameInfo);

    public static native void audioDecoderRelease(int decoderId);
}
