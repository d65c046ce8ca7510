/*
 * Turns a source object into pixel data and passes it to a target. decodeSource, called from
 * execute, reads a Bitmap or a FrameData and stores the frame, its width, height, plane count and
 * pixel format in volatile fields. onFinish reads those fields and calls the upload method that
 * matches the format. onCancel drops the frame and the target, so a later onFinish sends nothing.
 */
package app.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import app.gl.render.ScreenFilter.GlTarget;
import app.gl.render.ScreenFilter.PixelFormat;
import app.gl.render2.GlTask;

import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.FrameData;

import java.nio.ByteBuffer;

/**
 * 用于上传AVFrame到GPU缓存
 */
public class FrameUploader extends GlTask {
    /**
     * 图像数据宽度
     */
    public volatile int width;
    /**
     * 图像数据高度
     */
    public volatile int height;
    /**
     * 图像格式
     */
    public volatile PixelFormat format;
    /**
     * 图像数据层数
     */
    public volatile int planeCount;

    /**
     * The input for decodeSource: a Bitmap or a FrameData; any other type leaves the frame fields
     * untouched.
     */
    public volatile Object source;

    public volatile Object frame;

    /**
     * Per-plane copies kept between frames, keyed 0 to n-1, so the buffers can be reused when the
     * next frame fits.
     */
    public volatile SparseArray<ByteBuffer> planes;

    public FrameCallback target;

    public FrameUploader(Context context, FrameCallback target) {
        super(context);
        this.target = target;
    }

    @Override
    public void onCancel() {
        // Clearing planes also empties the array that frame may point to. Nulling target turns
        // onFinish into a no-op.
        if (frame != null) {
            frame = null;
        }
        if (planes != null) {
            planes.clear();
        }
        target = null;
    }

    @Override
    public void onFinish() {
        // The size and format are reported before the data, so the target can prepare its textures
        // first.
        if (target != null) {
            ((GlTarget) target).onFrameSizeChanged(width, height, planeCount, format);
            if (frame != null) {
                if (frame instanceof Bitmap) {
                    ((GlTarget) target).uploadBitmap((Bitmap) frame);
                } else if (frame instanceof SparseArray) {
                    // 按图像格式逐层上传
                    SparseArray<?> buffers = (SparseArray<?>) frame;
                    // NV12 sends planes 0 and 1, and I420 sends planes 0, 1 and 2. Any other
                    // format sends plane 0 as RGBA.
                    if (format == PixelFormat.NV12) {
                        ((GlTarget) target).uploadNv12((ByteBuffer) buffers.get(0), (ByteBuffer) buffers.get(1));
                    } else if (format == PixelFormat.I420) {
                        ((GlTarget) target).uploadI420((ByteBuffer) buffers.get(0), (ByteBuffer) buffers.get(1),
                                (ByteBuffer) buffers.get(2));
                    } else {
                        ((GlTarget) target).uploadRgba((ByteBuffer) buffers.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void execute() {
        // Errors are only printed, so a failed decode leaves the earlier frame fields for
        // onFinish.
        try {
        	decodeSource();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public void decodeSource() {
    	this.planeCount = 1;
    	if (source != null) {
        	if (source instanceof Bitmap) {
        		this.format = PixelFormat.RGBA;
        		this.frame = source;
        		this.width = ((Bitmap)source).getWidth();
        		this.height = ((Bitmap)source).getHeight();
        	} else if (source instanceof FrameData) {
        		FrameData frameData = (FrameData)source;
        		// A FrameData with no data or a zero size is skipped, and frame, width, height and
        		// format keep their earlier values.
        		if (frameData.getData() != null && frameData.getWidth() > 0 && frameData.getHeight() > 0) {
        			if (this.planes == null) {
        				this.planes = new SparseArray<ByteBuffer>();
        			}
        			final int frmWidth = frameData.getWidth();
                    final int frmHeight = frameData.getHeight();
                    this.width = frmWidth;
                    this.height = frmHeight;
                    int iFormat = frameData.getFormat();
                    // RGBA is the default; only the YUV420P and NV12 codes switch it to I420 or
                    // NV12.
                    this.format = PixelFormat.RGBA;
                    if (iFormat == AVPixelFormat.AV_PIX_FMT_YUV420P.getValue()) {
                        this.format = PixelFormat.I420;
                    }
                    if (iFormat == AVPixelFormat.AV_PIX_FMT_NV12.getValue()) {
                        this.format = PixelFormat.NV12;
                    }
                    final int length = frameData.getData() != null
                    		? frameData.getData().length : 0;
                    // Counts leading planes that are not null and not empty; for data [Y, null, V]
                    // count is 1.
                    int count = 0;
                    if (length > 0) {
                        for (int l = 0; l < length; l++) {
                            if (frameData.getData()[l] != null
                            		&& frameData.getData()[l].length > 0) {
                                count++;
                            } else {
                                break;
                            }
                        }
                    }
                    this.planeCount = count;

                    // The copy stops at the first null plane, but empty arrays are still copied.
                    for (int l = 0; l < length; l++) {
                        byte[] data = frameData.getData()[l];
                        if (data == null) {
                            break;
                        }
                        int dataLen = data.length;
                        // A new index gets a new buffer. An existing buffer is refilled in place
                        // when it is large enough, else replaced. After flip, each buffer reads
                        // from 0 to dataLen.
                        if (l >= planes.size()) {
                            ByteBuffer buffer = ByteBuffer.allocate(dataLen)
                                    .put(data, 0, dataLen);
                            buffer.flip();
                            planes.put(l, buffer);
                        } else {
                            ByteBuffer buffer = planes.get(l);
                            if (dataLen <= buffer.capacity()) {
                                buffer.clear();
                                buffer.put(data, 0, dataLen);
                                buffer.flip();
                            } else {
                                buffer.clear();
                                ByteBuffer buf = ByteBuffer.allocate(dataLen).put(data);
                                buf.flip();
                                planes.put(l, buf);
                            }
                        }
                    }
                    // The same SparseArray object is handed out each frame, so its contents change
                    // with every decode.
                    this.frame = planes;
        		}
        	}
        }
    }

    public interface FrameCallback {
    }
}
