/*
 * Runs on the decoder's handler thread and does two jobs, chosen by the message code. Message 1
 * prepares the decoder: it opens a cache file, loads media info if it is missing, keeps key frames
 * spaced by an interval derived from the duration, queues them and starts two frame workers.
 * Message 2 takes a frame that a worker has decoded and appends each of its planes to the cache
 * file at the shared write position. It then registers the entry in the frame cache so that
 * getFrame can read the frame back.
 */
package app.media.bitmap;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.FrameData;

import app.feedback.MediaUtils;
import app.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DecodeHandler extends Handler {

    public final ThumbDecoder decoder;

    public DecodeHandler(ThumbDecoder decoder, Looper looper) {
        super(looper);
        this.decoder = decoder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                Context context = decoder.context;
                // Prefer the app's external Movies folder; if that folder is unavailable, fall
                // back to a Movies folder under internal storage and create it.
                String dirType = Environment.DIRECTORY_MOVIES;
                File externalFilesDir = context.getExternalFilesDir(dirType);
                String basePath;
                if (externalFilesDir != null) {
                    basePath = externalFilesDir.getAbsolutePath();
                } else {
                    basePath = context.getFilesDir().getAbsolutePath();
                    if (!TextUtils.isEmpty(dirType) && !TextUtils.isEmpty(basePath)) {
                        basePath = Utils.appendTwoStrings(Utils.newBuilderWith(basePath), File.separator, dirType);
                        Utils.ensureDirectory(basePath);
                    }
                }
                // The cache file sits in a thumb subfolder and is named by the current local time
                // in the pattern yyyyMMdd_HHmmss followed by _thumb.mp4; releaseAll closes and
                // deletes it.
                String path = Utils.appendTwoStrings(new StringBuilder(), basePath, "/thumb");
                Date dateForCreateFile = new Date();
                String formattedTimeForCreateFile = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(dateForCreateFile);
                File fileDir = new File(path);
                if (!fileDir.exists()) {
                    Utils.ensureDirectory(path);
                }
                String thumb_path = Utils.newBuilderWith(path).append(File.separator).append(formattedTimeForCreateFile).append("_thumb.mp4").toString();
                decoder.cacheFile = new ThumbCacheFile(thumb_path);

                // Media info is loaded only when the caller did not supply it, because the key
                // frame timestamps used below come from it.
                if (decoder.info == null) {
                    decoder.info = new AVInfo();
                    MediaUtils.getMediaInfo(decoder.context, decoder.uri, decoder.info, true);
                }
                AVInfo info = decoder.info;
                if (info != null) {
                    int workerCount = 2;
                    // sampling interval in ms, scaled with the duration and rounded down to whole seconds, at least 1s
                    float duration = info.videoDuration / 3600000f * 10000;
                    // For videoDuration 1,800,000 this gives 5000. For 300,000 it gives about 833,
                    // which rounds down to 0 and is then raised to 1000.
                    int keyDuration = (int) duration / 1000 * 1000;
                    if (keyDuration < 1000) {
                        keyDuration = 1000;
                    }

                    int keyFrameIndex = 0;
                    long start = System.currentTimeMillis();
                    Log.e("ThumbDecoder", "interval : " + keyDuration);
                    int[] keyFrames = decoder.info.keyFramePts;
                    if (keyFrames != null) {
                        decoder.streamIndex = new StreamIndex();
                        decoder.streamIndex.keyFrames = new ArrayList<>();
                        for (int i = 0; i < keyFrames.length; i++) {
                            int timestamp = keyFrames[i];
                            // Keep the first and last key frames and any key frame more than
                            // keyDuration past the last one kept. With key frames 0, 2000, 4000,
                            // 6000, 7000 and an interval of 3000, the kept ones are 0, 4000 and
                            // 7000.
                            if (timestamp - keyFrameIndex > keyDuration || i == 0 || i == keyFrames.length - 1) {
                                keyFrameIndex = timestamp;

                                FrameEntry entry = new FrameEntry();
                                entry.timestamp = timestamp;
                                decoder.streamIndex.keyFrames.add(entry);
                                // The same object goes into the index and the queue, so the ranges
                                // that case 2 fills in later are visible through both.
                                decoder.pendingFrames.offer(entry);
                            }
                        }
                        // The queue is full before any worker exists, which lets a worker treat an
                        // empty queue as the end of the work; workers start decoding as soon as
                        // they are constructed.
                        decoder.ready = true;

                        // When the media has no key frame list, nothing is built and ready stays
                        // false. findKeyFrame then returns 0 and getFrame finds nothing.
                        for (int i = 0; i < workerCount; i++) {
                            FrameWorker worker = new FrameWorker(decoder, decoder.context, decoder.uri, decoder.info, start);
                            decoder.feeders.add(worker);
                        }
                    }
                }
                break;
            }
            // publish
            case 2: {
                // Workers publish even after a failed decode, so frames without data are dropped
                // here and their timestamps never enter the frame cache.
                if (msg.obj instanceof ThumbDecoder.DecodedFrame) {
                    ThumbDecoder.DecodedFrame decode = (ThumbDecoder.DecodedFrame) msg.obj;
                    if (decode != null && decode.frame != null && decode.frame.getData() != null) {
                        FrameData frame = decode.frame;
                        // The frame size is taken from the first frame that arrives; later frames
                        // do not change it.
                        if (decoder.streamIndex.width == 0) {
                            decoder.streamIndex.width = frame.getWidth();
                            decoder.streamIndex.height = frame.getHeight();

                            frame.getDegree();
                        }
                        List<FrameEntry.ByteRange> ranges = new ArrayList<>();
                        byte[][] planes = frame.getData();
                        // Null planes are skipped and empty planes get no range, so ranges can
                        // hold fewer entries than the frame had planes; getFrame rebuilds only the
                        // listed ones, in order.
                        for (byte[] plane : planes) {
                            if (plane != null) {
                                int pos = decoder.writePosition.get();
                                ThumbCacheFile cacheFile = decoder.cacheFile;
                                // append the plane to the cache file at the current write position
                                synchronized (cacheFile) {
                                    // The lock is shared with getFrame, which seeks and reads the
                                    // same RandomAccessFile from another thread; without it, a
                                    // read could move the file pointer between this seek and this
                                    // write.
                                    try {
                                        cacheFile.file.seek(pos);
                                        cacheFile.file.write(plane, 0, plane.length);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A 16384-byte plane written at 32768 gets the range 32768 to
                                // 49152, and the next plane starts at 49152; the position advances
                                // even if the write threw.
                                long next = (long) pos + plane.length;
                                if (plane.length > 0) {
                                    ranges.add(new FrameEntry.ByteRange(pos, next));
                                }
                                decoder.writePosition.set((int) next);
                            }
                        }
                        decode.slot.ranges = ranges;
                        decode.slot.format = frame.getFormat();

                        // The entry is cached only after its ranges and format are set, so
                        // getFrame never sees a half-filled entry.
                        decoder.frameCache.put(decode.slot.timestamp, decode.slot);
                    }
                }
                break;
            }
        }
    }
}
