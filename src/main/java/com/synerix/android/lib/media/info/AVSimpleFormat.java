package com.synerix.android.lib.media.info;

/**
 * Audio sample formats keyed by integer code; the codes here equal the ordinal plus one, but
 * lookups go through getValue().
 */
public enum AVSimpleFormat {
  AV_SAMPLE_FMT_NONE(-1),
  AV_SAMPLE_FMT_U8(0),          ///< unsigned 8 bits
  AV_SAMPLE_FMT_S16(1),         ///< signed 16 bits
  AV_SAMPLE_FMT_S32(2),         ///< signed 32 bits
  AV_SAMPLE_FMT_FLT(3),         ///< float
  AV_SAMPLE_FMT_DBL(4),         ///< double

  AV_SAMPLE_FMT_U8P(5),         ///< unsigned 8 bits, planar
  AV_SAMPLE_FMT_S16P(6),        ///< signed 16 bits, planar
  AV_SAMPLE_FMT_S32P(7),        ///< signed 32 bits, planar
  AV_SAMPLE_FMT_FLTP(8),        ///< float, planar
  AV_SAMPLE_FMT_DBLP(9),        ///< double, planar
  AV_SAMPLE_FMT_S64(10),         ///< signed 64 bits
  AV_SAMPLE_FMT_S64P(11),        ///< signed 64 bits, planar

  /**
   * A count of the formats rather than a real format, yet a code of 12 still resolves to this
   * constant.
   */
  AV_SAMPLE_FMT_NB(12)           ///< Number of sample formats
  ;
  private int mValue;

  AVSimpleFormat(int value) {
    mValue = value;
  }

  /**
   * Negative and unknown codes both give AV_SAMPLE_FMT_NONE, so the result is never null.
   */
  public static AVSimpleFormat getFormat(int value) {
    if (value < 0) {
      return AV_SAMPLE_FMT_NONE;
    }
    AVSimpleFormat f = AV_SAMPLE_FMT_NONE;
    AVSimpleFormat[] formats = values();
    int count = formats.length;

    for (int i = 0; i < count; ++i) {
      AVSimpleFormat rate = formats[i];
      if (rate.getValue() == value) {
        f = rate;
        break;
      }
    }

    return f;
  }

  public int getValue() {
    return this.mValue;
  }
}
