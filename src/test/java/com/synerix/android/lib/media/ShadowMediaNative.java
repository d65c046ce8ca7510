// Stand-in for the native media library synerix_media, which can't be had: a Robolectric shadow
// of MediaNative (robolectric.properties), named by class name so it builds while MediaNative is
// left out. Each call answers as the library does for input it can't handle: -1 for the int
// calls, no frame (null) for the next-frame calls.
package com.synerix.android.lib.media;

import java.io.FileDescriptor;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.synerix.android.lib.media.MediaNative")
public class ShadowMediaNative {
    private static final int ERROR = -1;
    private static final String INFO = "com.synerix.android.lib.media.info.AVInfo";
    private static final String FRAME = "com.synerix.android.lib.media.info.AVFrameInfo";

    /** No library to load. */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static int avInfo(String path, @ClassName(INFO) Object avInfo, int flag) { return ERROR; }
    @Implementation protected static int avInfoByFd(FileDescriptor fd, @ClassName(INFO) Object avInfo, int flag) { return ERROR; }
    @Implementation protected static int avConcat(String[] paths, String target) { return ERROR; }
    @Implementation protected static int audioExtract(String path, long startUs, long endUs, String target) { return ERROR; }
    @Implementation protected static int audioExtractByFd(FileDescriptor fd, long startUs, long endUs, String target) { return ERROR; }
    @Implementation protected static int audioMix(String path1, String path2, String target, float volume1, float volume2, boolean autoDuration) { return ERROR; }
    @Implementation protected static int audioReplace(String sourcePath, String audioPath, String target, boolean autoDuration) { return ERROR; }
    @Implementation protected static int setVolume(String path, float volume, String target) { return ERROR; }
    @Implementation protected static int videoDecoderCreate(String path, int flags, boolean autoLoop) { return ERROR; }
    @Implementation protected static int videoDecoderCreateByFd(FileDescriptor fd, int flags, boolean autoLoop) { return ERROR; }
    @Implementation protected static int videoDecoderSeek(int decoderId, int position, boolean autoLoop) { return ERROR; }
    @Implementation protected static Object videoDecoderNextFrame(int decoderId, int playerId, Object bitmap, @ClassName(FRAME) Object frameInfo) { return null; }
    @Implementation protected static void videoDecoderSetSize(int decoderId, int scaleFactor) {}
    @Implementation protected static void videoDecoderRelease(int decoderId) {}
    @Implementation protected static int audioDecoderCreate(String path) { return ERROR; }
    @Implementation protected static int audioDecoderCreateByFd(FileDescriptor fd) { return ERROR; }
    @Implementation protected static int audioDecoderSeek(int decoderId, int position) { return ERROR; }
    @Implementation protected static Object audioDecoderNextFrame(int decoderId, Object audioFrame, @ClassName(FRAME) Object frameInfo) { return null; }
    @Implementation protected static void audioDecoderRelease(int decoderId) {}
}
