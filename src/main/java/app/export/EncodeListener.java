/*
 * Connects the encoder to a BaseSaveTask. Once the encoder's output format is known, it renders
 * frames from the task's frame source onto the encoder's input surface and signals the encoder
 * after each frame. After encoding stops, it releases the renderer and starts the audio merge.
 */
package app.export;

import android.media.MediaFormat;
import android.os.Message;
import android.view.Surface;

import app.export.encoder.EncodeCallback;
import app.export.encoder.VideoEncoder;
import app.render.Frame;
import app.render.FrameSource;
import app.render.Renderer;

//EncodeListener：编码结束——合成音乐
public class EncodeListener implements EncodeCallback {
    public final BaseSaveTask task;

    public EncodeListener(BaseSaveTask task) {
        this.task = task;
    }

    @Override
    public void onOutputFormatChanged(MediaFormat format, Surface surface) {
        BaseSaveTask task = this.task;
        if (format != null) {
            int height = format.getInteger("height");
            int width = format.getInteger("width");
            task.videoEditor = new Renderer(task.frameSource);
            task.videoEditor.setSurface(surface);
            FrameSource source = task.videoEditor.frameSource;
            if (source != null) {
                source.prepare();
            }
            FrameSource sizedSource = task.videoEditor.frameSource;
            if (sizedSource != null) {
                sizedSource.resize(width, height);
            }
            while (!task.finished && !task.cancelled) {
                FrameSource frameSource = task.videoEditor.frameSource;
                Frame frame;
                if (frameSource != null) {
                    frame = frameSource.nextFrame();
                } else {
                    frame = null;
                }
                if (frame != null) {
                    task.videoEditor.render(frame.timestamp * 1000L);
                    //通知编码器处理新的一帧
                    VideoEncoder encoder = task.encoder;
                    Message message = Message.obtain();
                    message.what = 2;
                    encoder.handler.sendMessage(message);
                    TaskCallback callback = task.callback;
                    if (callback != null) {
                        long duration = frame.duration;
                        // Progress is timestamp over duration as a percentage: for example,
                        // timestamp 1500 of duration 6000 gives 25. A zero or negative duration
                        // skips the update.
                        if (duration > 0L) {
                            callback.onProgress((int) ((float) frame.timestamp / duration * 100.0F));
                        }
                    }
                }
                // A null frame or one marked as the end ends the loop. finished is only written
                // while it is false, so a true value set elsewhere, such as by onError, is never
                // cleared.
                if (!task.finished) {
                    task.finished = frame == null || frame.end;
                }
            }
            //延迟通知编码器结束
            VideoEncoder encoder = task.encoder;
            // stopRequested makes sure message 3 is queued at most once from here.
            if (!encoder.stopRequested) {
                encoder.stopRequested = true;
                Message message = Message.obtain();
                message.what = 3;
                encoder.handler.sendMessageDelayed(message, 800L);
            }
            FrameSource releasedSource = task.videoEditor.frameSource;
            if (releasedSource != null) {
                releasedSource.release();
            }
        }
    }

    @Override
    public void onEncodingStopped(boolean success) {
        task.aborted = !success;
        Renderer videoEditor = task.videoEditor;
        if (videoEditor != null) {
            videoEditor.release();
            task.mergeAudio(true);
        }
    }
}
