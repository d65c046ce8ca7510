/*
 * Produces thumbnail frames for a video at sampled key frame timestamps. The constructor starts a
 * handler thread and sends it message 1, which builds the key frame index and starts feeder
 * threads. Feeders decode frames and post them back, and the handler appends their planes to a
 * cache file and fills frameCache. Callers use seekFrame or getFrame, which snap a time to an
 * indexed key frame and read its planes back from that file. release2 and releaseAll stop the
 * feeders and delete the cache file.
 */
package app.media.bitmap;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.FrameData;

import app.decoder.VideoDecoder;
import app.decoder.VideoFrame;
import app.media.decoder.VideoFrameDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbDecoder implements VideoDecoder {

    public Context context;
    public Uri uri;
    public AVInfo info;
    public HandlerThread thread;
    public Handler handler;
    /**
     * Key frames still waiting to be decoded: the handler fills the queue and the feeders drain
     * it.
     */
    public ConcurrentLinkedQueue<FrameEntry> pendingFrames;
    /**
     * Maps a key frame timestamp to an entry whose planes are stored in the cache file. It is
     * written on the handler thread and read by getFrame.
     */
    public ConcurrentHashMap<Integer, FrameEntry> frameCache;
    public List<FrameFeeder> feeders;
    public StreamIndex streamIndex;
    public ThumbCacheFile cacheFile;
    /**
     * The next free byte offset in the cache file; only the handler thread advances it.
     */
    public AtomicInteger writePosition = new AtomicInteger(0);
    /**
     * Set once the index and the pending queue are built.
     */
    public volatile boolean ready = false;
    /**
     * A single result object reused by every getFrame call; each call overwrites the previous
     * result, so callers must copy any data they want to keep.
     */
    public FrameData frameData = new FrameData();

    public ThumbDecoder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.info = null;
        this.pendingFrames = new ConcurrentLinkedQueue<>();
        this.frameCache = new ConcurrentHashMap<>();
        this.feeders = new ArrayList<>();

        thread = new HandlerThread("ThumbDecodeThread");
        thread.start();
        handler = new DecodeHandler(this, thread.getLooper());
        // Indexing runs on the handler thread, so the constructor returns at once and frames
        // become available gradually.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void release2() {
        context = null;
        if (thread != null) {
            // Quitting the looper discards messages still queued, so frames not yet written never
            // reach the cache.
            thread.quit();
        }
        releaseAll();
    }

    @Override
    public boolean seekTo(int time) {
        return false;
    }

    @Override
    public VideoFrame nextFrame() {
        // Returns the frame cached for timestamp 0, which exists only if the first key frame is at
        // 0.
        return getFrame(0);
    }

    @Override
    public VideoFrame seekFrame(int time, boolean forward, boolean sync) {
        // forward and sync are not used. The time is first snapped to an indexed key frame,
        // because only those frames are cached.
        int keyFrameTime = findKeyFrame(time);
        return getFrame(keyFrameTime);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public final void releaseAll() {
        if (feeders != null) {
            for (int i = 0; i < feeders.size(); i++) {
                ThumbDecoder.FrameFeeder feeder = feeders.get(i);
                // Setting stopped ends each feeder loop after its current frame; the reader is
                // released here, and a stopped feeder skips its own release.
                feeder.stopped = true;
                if (feeder.reader != null) {
                    feeder.reader.release2();
                }
            }
        }
        if (cacheFile != null) {
            try {
                // The file is closed before it is deleted. Any later getFrame read throws on the
                // closed file, is caught, and yields null planes.
                cacheFile.file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(cacheFile.path) && new File(cacheFile.path).exists()) {
                    new File(cacheFile.path).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final FrameData getFrame(int timestamp) {
        // A hit happens only once the handler has fully written that timestamp. A miss returns the
        // shared object with the requested timestamp and null data, and leaves the earlier width
        // and height in place.
        if (frameCache != null && frameCache.containsKey(timestamp)) {
            frameData.setWidth(streamIndex.width);
            frameData.setHeight(streamIndex.height);

            FrameEntry entry = frameCache.get(timestamp);
            if (entry != null && entry.ranges != null) {
                int planeCount = entry.ranges.size();
                byte[][] planes = new byte[planeCount][];
                for (int i = 0; i < entry.ranges.size(); i++) {
                    long pos = entry.ranges.get(i).start;
                    // Each plane is end minus start bytes; for example, the range 32768 to 49152
                    // reads 16384 bytes.
                    long length = entry.ranges.get(i).end - entry.ranges.get(i).start;
                    int size = (int) length;
                    byte[] plane;
                    // This lock matches the one in DecodeHandler, so a concurrent write cannot
                    // split the seek from the read.
                    synchronized (cacheFile) {
                        try {
                            cacheFile.file.seek(pos);
                            plane = new byte[size];
                            cacheFile.file.read(plane, 0, size);
                        } catch (Exception e) {
                            e.printStackTrace();
                            plane = null;
                        }
                    }
                    planes[i] = plane;
                }
                frameData.setData(planes);
                frameData.setTimestamps(entry.timestamp);
                frameData.setFormat(entry.format);
            }
        } else {
            frameData.setTimestamps(timestamp);
            frameData.setData(null);
        }
        return frameData;
    }

    @Override
    public void finalize() throws Throwable {
        // Runs releaseAll when the object is collected without a call to release2.
        releaseAll();
        super.finalize();
    }

    /**
     * Snaps a time to the indexed key frame at or before it, or to the first key frame if the time
     * comes before all of them, and returns 0 while there is no index. With key frames 0, 4000 and
     * 7000, the time 4000 gives 4000 and 5000 gives 4000. The time 9000 reaches the end and gives
     * 7000, because at that point every timestamp is below the time and min picks the last one.
     */
    public int findKeyFrame(final int time) {
        if (streamIndex == null || streamIndex.keyFrames == null || streamIndex.keyFrames.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < streamIndex.keyFrames.size(); i++) {
            FrameEntry entry = streamIndex.keyFrames.get(i);
            int timestamp = entry.timestamp;
            if (timestamp == time) {
                return timestamp;
            }
            if (timestamp > time) {
                return i > 0 ? streamIndex.keyFrames.get(i - 1).timestamp : timestamp;
            }
        }
        FrameEntry entry = streamIndex.keyFrames.get(streamIndex.keyFrames.size() - 1);
        return Math.min(time, entry.timestamp);
    }

    /**
     * Each feeder runs its own decode thread, started in the constructor. The thread takes slots
     * from nextSlot and sends results to publish until nextSlot returns null or stopped is set.
     */
    public abstract static class FrameFeeder {
        public VideoFrameDecoder reader;
        public volatile boolean stopped;

        public FrameFeeder(Context context, Uri uri, AVInfo info) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoFrameDecoder.VideoSource source = new VideoFrameDecoder.VideoSource();
                    source.uri = uri;
                    // Decodes with hardware into RGBA, with scale set to 128.
                    source.scale = 128;
                    source.info = info;
                    source.useHardware = true;
                    source.pixelFormat = AVPixelFormat.AV_PIX_FMT_RGBA;
                    reader = new VideoFrameDecoder(context);
                    reader.setDataSource(source);
                    reader.seekInternal(0L, true);
                    if (reader == null || stopped) {
                        return;
                    }
                    while (!stopped) {
                        FrameEntry slot = nextSlot();
                        if (slot == null) {
                            break;
                        }
                        // Each slot is decoded by seeking 30 past its timestamp and reading the
                        // next frame.
                        reader.seekInternal(slot.timestamp + 30L, true);
                        FrameData frameData = reader.nextFrame();
                        int retryTimes = 2;
                        // If the first read has no data, one more seek and read is made. If that
                        // read also fails, the loop exits and the frame is published anyway, and
                        // the handler then drops it.
                        while (frameData == null || !frameData.dataIsAvailable()) {
                            reader.seekInternal(slot.timestamp + 30L, true);
                            frameData = reader.nextFrame();
                            if (frameData == null || !frameData.dataIsAvailable()) {
                                Log.i("ThumbDecoder", "try again >> available frame");
                                break;
                            }
                            if (retryTimes <= 0) {
                                break;
                            }
                            retryTimes--;
                        }
                        publish(new DecodedFrame(frameData, slot));
                    }
                    // A stopped feeder leaves its reader to releaseAll.
                    if (!stopped) {
                        reader.release2();
                    }
                }
            }).start();
        }

        public abstract FrameEntry nextSlot();

        public abstract void publish(DecodedFrame frame);
    }

    /**
     * Pairs a decoded frame with the slot it was decoded for, so the handler knows which entry to
     * fill.
     */
    public static class DecodedFrame {
        public DecodedFrame(FrameData frame, FrameEntry slot) {
            this.frame = frame;
            this.slot = slot;
        }

        public FrameData frame;
        public FrameEntry slot;
    }
}
