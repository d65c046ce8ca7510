/*
 * Holds one audio or video frame with its stream properties, and prints them with the format code
 * resolved to a named enum according to the media type.
 */
package com.synerix.android.lib.media.info;

import app.util.Utils;

public class AVFrameInfo {

  public static final int AV_MEDIA_TYPE_VIDEO = 0;
  public static final int AV_MEDIA_TYPE_AUDIO = 1;

  public int format;
  public Object data;
  public int mediaType;
  public int width;
  public int height;
  public int channels;
  public int sampleRate;
  public int pts;

  public boolean isAudio() {
    return mediaType == AV_MEDIA_TYPE_AUDIO;
  }

  public boolean isVideo() {
    return mediaType == AV_MEDIA_TYPE_VIDEO;
  }

  @Override
  public String toString() {

    Enum<?> fmt;
    // Any mediaType other than 0 is read as a sample format, so mediaType 1 with format 1 prints
    // AV_SAMPLE_FMT_S16. An unlisted code, such as pixel format 15, prints the NONE constant
    // instead of failing.
    if (isVideo()) {
      fmt = AVPixelFormat.getFormat(format);
    } else {
      fmt = AVSimpleFormat.getFormat(format);
    }
    return Utils.newBuilderWith("w:")
        .append(width)
        .append(" ,h:")
        .append(height)
        .append(" ,pts:")
        .append(pts)
        .append(" ,format:")
        .append(fmt.toString())
        .append(" ,sampleRate:")
        .append(sampleRate)
        .append(" ,channels:")
        .append(channels)
        .toString();
  }
}
