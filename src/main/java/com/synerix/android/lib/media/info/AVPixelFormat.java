package com.synerix.android.lib.media.info;

/**
 * Pixel formats keyed by the integer code carried in AVFrameInfo.format and FrameData.format. The
 * codes are not contiguous (15, 16 and 36..43 are absent), so ordinal() cannot stand in for
 * getValue().
 */
public enum AVPixelFormat {
  AV_PIX_FMT_NONE(-1),
  AV_PIX_FMT_YUV420P(0),
  AV_PIX_FMT_YUYV422(1),
  AV_PIX_FMT_RGB24(2),
  AV_PIX_FMT_BGR24(3),
  AV_PIX_FMT_YUV422P(4),
  AV_PIX_FMT_YUV444P(5),
  AV_PIX_FMT_YUV410P(6),
  AV_PIX_FMT_YUV411P(7),
  AV_PIX_FMT_GRAY8(8),
  AV_PIX_FMT_MONOWHITE(9),
  AV_PIX_FMT_MONOBLACK(10),
  AV_PIX_FMT_PAL8(11),
  AV_PIX_FMT_YUVJ420P(12),
  AV_PIX_FMT_YUVJ422P(13),
  AV_PIX_FMT_YUVJ444P(14),
  AV_PIX_FMT_UYVY422(17),
  AV_PIX_FMT_UYYVYY411(18),
  AV_PIX_FMT_BGR8(19), /// < packed RGB 3:3:2, 8bpp, (msb)2B 3G 3R(lsb)
  AV_PIX_FMT_BGR4(20), /// < packed RGB 1:2:1 bitstream, 4bpp, (msb)1B 2G 1R(lsb), a byte contains two pixels, the first pixel in the byte is the one composed by the 4 msb bits
  AV_PIX_FMT_BGR4_BYTE(21), /// < packed RGB 1:2:1, 8bpp, (msb)1B 2G 1R(lsb)
  AV_PIX_FMT_RGB8(22), /// < packed RGB 3:3:2, 8bpp, (msb)2R 3G 3B(lsb)
  AV_PIX_FMT_RGB4(23), /// < packed RGB 1:2:1 bitstream, 4bpp, (msb)1R 2G 1B(lsb), a byte contains two pixels, the first pixel in the byte is the one composed by the 4 msb bits
  AV_PIX_FMT_RGB4_BYTE(24), /// < packed RGB 1:2:1, 8bpp, (msb)1R 2G 1B(lsb)
  AV_PIX_FMT_NV12(25), /// < planar YUV 4:2:0, 12bpp, 1 plane for Y and 1 plane for the UV components, which are interleaved (first byte U and the following byte V)
  AV_PIX_FMT_NV21(26), /// < as above, but U and V bytes are swapped

  AV_PIX_FMT_ARGB(27), /// < packed ARGB 8:8:8:8, 32bpp, ARGBARGB...
  AV_PIX_FMT_RGBA(28), /// < packed RGBA 8:8:8:8, 32bpp, RGBARGBA...
  AV_PIX_FMT_ABGR(29), /// < packed ABGR 8:8:8:8, 32bpp, ABGRABGR...
  AV_PIX_FMT_BGRA(30), /// < packed BGRA 8:8:8:8, 32bpp, BGRABGRA...

  AV_PIX_FMT_GRAY16BE(31), /// <        Y        , 16bpp, big-endian
  AV_PIX_FMT_GRAY16LE(32), /// <        Y        , 16bpp, little-endian
  AV_PIX_FMT_YUV440P(33), /// < planar YUV 4:4:0 (1 Cr & Cb sample per 1x2 Y samples)
  AV_PIX_FMT_YUVJ440P(34), /// < planar YUV 4:4:0 full scale (JPEG)
  AV_PIX_FMT_YUVA420P(35), /// < planar YUV 4:2:0, 20bpp, (1 Cr & Cb sample per 2x2 Y & A samples)
  /**
   * An unlisted code such as 40 maps to AV_PIX_FMT_NONE instead of failing.
   */
  AV_PIX_FMT_RGB565(44),
  ;
  private int mValue;

  AVPixelFormat(int value) {
    mValue = value;
  }

  /**
   * Negative codes return NONE at once; a code with no entry also returns NONE, so the result is
   * never null.
   */
  public static AVPixelFormat getFormat(int value) {
    if (value < 0) {
      return AV_PIX_FMT_NONE;
    }
    AVPixelFormat f = AV_PIX_FMT_NONE;
    AVPixelFormat[] formats = values();
    int count = formats.length;

    // Linear scan of about 40 entries; the first enum constant whose code matches wins.
    for (int i = 0; i < count; ++i) {
      AVPixelFormat rate = formats[i];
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
