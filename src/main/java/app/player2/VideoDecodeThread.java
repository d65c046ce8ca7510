/*
 * Wraps a VideoDecoder so decoding runs on its own HandlerThread, buffering up to three frames in
 * a concurrent queue that nextFrame drains without blocking. Handler messages 1 to 4 fill the
 * queue, seek, flush and end a flush. Volatile flags set from the caller's thread stop the fill
 * loop between frames, and seekFrame blocks while the wrapped seek runs on the decode thread.
 */
package app.player2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.decoder.VideoDecoder;
import app.decoder.VideoFrame;

import com.synerix.android.lib.media.player.MediaView;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VideoDecodeThread implements VideoDecoder {
    public VideoDecoder decoder;
    public ConcurrentLinkedQueue<VideoFrame> frameQueue;
    public Handler handler;

    public HandlerThread decodeThread;
    public MediaView.OnSeekCompleteListener frameListener;

    public volatile boolean released = false;
    public volatile boolean seeking = false;
    public volatile boolean decoding = false;
    public volatile boolean endOfStream = false;
    public volatile boolean flushing = false;
    /**
     * Timestamp of the last queued frame; a frame is queued only if it is at least 30 later, so
     * after 100 a frame at 115 is dropped and one at 130 is kept.
     */
    public volatile long lastTimestamp = 0;

    public VideoDecodeThread(final VideoDecoder decoder) {
        this.decoder = decoder;
        this.decodeThread = new HandlerThread("VideoDecodeTaskThread");
        decodeThread.start();
        frameQueue = new ConcurrentLinkedQueue<>();

        handler = new Handler(this.decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // decode
                        endOfStream = false;
                        while (!released &&
                                frameQueue.size() < 3 && !seeking && !endOfStream && !flushing) {
                            decoding = true;
                            VideoFrame frame = decoder.nextFrame();
                            if (frame != null) {
                                // Checked again after decoding because a seek or flush may have
                                // begun meanwhile; a frame that fails these checks is discarded.
                                if (frameQueue.size() < 3 && frame.getTimestamps() - lastTimestamp >= 30 && !seeking && !endOfStream && !flushing) {
                                    lastTimestamp = frame.getTimestamps();
                                    frameQueue.offer(frame);
                                    endOfStream = frame.isEnd();
                                }
                            } else {
                                // A null frame counts as end of stream, which also stops nextFrame
                                // from posting more fill requests.
                                Log.i("VideoDecodeTask", "--- handle msg decode, finish ---");
                                endOfStream = true;
                                break;
                            }
                        }
                        decoding = false;
                        break;
                    // Drops buffered frames, seeks, and hands the first frame to frameListener
                    // rather than the queue, so frameListener must be set before seekTo is called.
                    case 2: // seek
                        Log.i("VideoDecodeTask", "--- handle seek ---");
                        frameQueue.clear();
                        lastTimestamp = 0;
                        // seek to the destination time
                        int time = ((Integer) msg.obj).intValue();
                        decoder.seekTo(time);
                        VideoFrame frame = decoder.nextFrame();
                        frameListener.onSeekComplete(frame);
                        seeking = false;
                        endOfStream = false;
                        // fill frame queue
                        sendEmptyMessage(1);
                        break;
                    // seekFrame has already raised flushing, so a running fill loop stops at its
                    // next check; this message clears the queue before the posted seek task runs.
                    case 3: // flush
                        // clear the queue for seek mode
                        flushing = true;
                        frameQueue.clear();
                        lastTimestamp = 0;
                        break;
                    case 4: // flush finish
                        flushing = false;
                        lastTimestamp = 0;
                        sendEmptyMessage(1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Quitting the looper drops pending messages and joining waits for a running one, so no decode
     * can touch the decoder after it is released.
     */
    @Override
    public void release2() {
        released = true;
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        decoder.release2();
    }

    @Override
    public VideoFrame nextFrame() {
        // Returns null when the queue is empty; unless a fill is running, the thread has stopped,
        // the stream has ended or the wrapper is released, each call posts a fill request, so
        // polling keeps the queue full.
        VideoFrame frame = frameQueue.poll();
        if (!decoding && decodeThread.isAlive() && !endOfStream && !released) {
            handler.sendEmptyMessage(1);
        }
        return frame;
    }

    @Override
    public void prepare() {
        Log.i("VideoDecodeTask", "prepare");
        frameQueue.clear();
        decoder.prepare();
        handler.sendEmptyMessage(1);
    }

    @Override
    public VideoFrame seekFrame(final int timestamp, final boolean exactMode, final boolean reinit) {
        flushing = true;
        handler.sendEmptyMessage(3);
        FutureTask<VideoFrame> task = new FutureTask<>(new Callable<VideoFrame>() {
            @Override
            public VideoFrame call() {
                return decoder.seekFrame(timestamp, exactMode, reinit);
            }
        });
        // Queued behind message 3 on the same looper, so the seek runs after the clear; if the
        // looper has quit, the seek runs on the caller's thread instead.
        if (!handler.post(task)) {
            task.run();
        }
        VideoFrame frame = null;
        try {
            // On interrupt the flag is restored and null is returned; a failure inside the seek is
            // rethrown unchecked.
            frame = task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
        if (frame != null) {
            lastTimestamp = frame.getTimestamps();
        }
        handler.sendEmptyMessage(4);
        return frame;
    }

    @Override
    public long getDuration() {
        return decoder.getDuration();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public boolean seekTo(int timestamp) {
        // Returns true at once; seeking is raised before posting so the fill loop stops, and the
        // resulting frame arrives through frameListener.
        Log.i("VideoDecodeTask", "seek time:" + timestamp);
        seeking = true;
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = timestamp;
        handler.sendMessage(msg);
        return true;
    }
}
