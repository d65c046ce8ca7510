/*
 * A plain holder for the stream-level properties of an audio/video source, filled field by field
 * by its users and printed by toString as one brace-wrapped line.
 */
package com.synerix.android.lib.media.info;

import app.util.Utils;

public class AVInfo {
  public int width;
  public int height;
  public long duration;
  public long audioDuration;
  public long videoDuration;
  /**
   * Codec ids start at -1 rather than 0, so an instance whose codecs were never set can be told
   * apart from one given id 0.
   */
  public int audioCodecId = -1;
  public int videoCodecId = -1;
  public long videoBitRate;
  public int videoRotation;
  public int audioSampleRate;
  public int audioChannels;
  // 总帧数
  public int frameCount = 0;

  /**
   * Stays null until a caller assigns it, and toString leaves this array out.
   */
  public int[] keyFramePts = null;

  @Override
  public String toString() {

    return Utils.appendIntThenString(Utils.newBuilderWith("{ width:")
        .append(width)
        .append(", height:")
        .append(height)
        .append(", duration:")
        .append(duration)
        .append(", audioDuration:")
        .append(audioDuration)
        .append(", videoDuration:")
        .append(videoDuration)
        .append(", audioCodecId:")
        .append(audioCodecId)
        .append(", videoCodecId:")
        .append(videoCodecId)
        .append(", videoBitRate:")
        .append(videoBitRate)
        .append(", videoRotation:")
        .append(videoRotation)
        .append(", audioSampleRate:")
        .append(audioSampleRate)
        .append(", audioChannels:")
        .append(audioChannels)
        .append(", frameCount:"), frameCount, " }");
  }
}
