/*
 * Implements VideoFrame as a mutable holder for one frame's data planes and metadata. It also
 * carries a flag reported through isEnd and offers a copy method that duplicates the list of
 * planes but not the plane bytes.
 */
package com.synerix.android.lib.media.info;

import app.decoder.VideoFrame;

public class FrameData implements VideoFrame {

  /*Frame data planes.*/
  private byte[][] data;
  /*height of the video frame.*/
  private int mHeight;
  /*Width of video frame*/
  private int mWidth;
  /*timestamp of frame*/
  private long mTimestamps;
  /*number of audio channels*/
  private int mChannels;
  private int format;
  /*degree of rotate*/
  private int mDegree;
  private int mSimpleRate;

  /**
   * Reported through isEnd and carried over by copy along with every other field.
   */
  private boolean isEnd;

  @Override
  public boolean isEnd() {
    return isEnd;
  }

  public void setEnd(boolean end) {
    isEnd = end;
  }

  public FrameData copy() {
    FrameData copy = new FrameData();
    copy.isEnd = isEnd;
    copy.mHeight = mHeight;
    copy.mWidth = mWidth;
    copy.mTimestamps = mTimestamps;
    copy.mDegree = mDegree;
    copy.mChannels = mChannels;
    copy.format = format;
    copy.mSimpleRate = mSimpleRate;
    // Planes are copied by reference: the new outer array holds the same byte[] objects, so
    // writing into a plane of one frame changes the other, while replacing a whole plane slot does
    // not. A null or zero-length plane array leaves the copy's data null.
    if (data != null && data.length > 0) {
      byte[][] dataCopy = new byte[data.length][];
      System.arraycopy(data, 0, dataCopy, 0, dataCopy.length);
      copy.data = dataCopy;
    }
    return copy;
  }


  /**
   * Only the first plane is checked, and it needs at least two bytes, so a frame whose data is
   * {new byte[1]} counts as unavailable.
   */
  public boolean dataIsAvailable() {
    return data != null && data.length > 0 && data[0] != null && data[0].length > 1;
  }

  public int getChannels() {
    return mChannels;
  }

  public void setChannels(int channels) {
    mChannels = channels;
  }

  /**
   * Returns the internal array itself, so changes made through it show up in this frame.
   */
  public byte[][] getData() {
    return this.data;
  }

  public void setData(byte[][] data) {
    this.data = data;
  }

  public int getDegree() {
    return mDegree;
  }

  public void setDegree(int degree) {
    mDegree = degree;
  }

  public int getFormat() {
    return format;
  }

  public void setFormat(int format) {
    this.format = format;
  }

  public int getHeight() {
    return mHeight;
  }

  public void setHeight(int height) {
    mHeight = height;
  }

  public int getSimpleRate() {
    return mSimpleRate;
  }

  public void setSimpleRate(int simpleRate) {
    mSimpleRate = simpleRate;
  }

  /**
   * Frame time
   */
  @Override
  public long getTimestamps() {
    return this.mTimestamps;
  }

  public void setTimestamps(long timestamps) {
    this.mTimestamps = timestamps;
  }

  public int getWidth() {
    return mWidth;
  }

  public void setWidth(int width) {
    mWidth = width;
  }

}
