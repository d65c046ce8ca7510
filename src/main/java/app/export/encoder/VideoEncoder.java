/*
 * Sets up an H.264 encoder that takes its input from a Surface, with a MediaMuxer writing MP4 to
 * outputPath. The encoder gets its own HandlerThread. The surface reaches the caller through
 * onOutputFormatChanged, posted on the caller's handler. Message 2 moves the encoded output into
 * the muxer. Message 3 signals end of input, drains to end of stream, releases the codec and
 * muxer, quits the thread and reports the result.
 */
package app.export.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * H.264 encoder fed through an input surface, muxed into an MP4. On its handler, message 2 drains
 * the encoded frames and message 3 ends the stream and reports onEncodingStopped.
 */
public class VideoEncoder {
    public final Handler handler;
    public volatile boolean stopRequested;
    private final MediaCodec codec;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track = -1;

    public VideoEncoder(EncodeParams p, Handler caller, EncodeCallback callback) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", p.width, p.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) p.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, p.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, p.iFrameInterval);
        Surface surface;
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
            codec.start();
            muxer = new MediaMuxer(p.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Rotation is read only here, so it must be set on the params before the constructor
            // runs.
            muxer.setOrientationHint(p.rotation);
        } catch (Exception e) {
            // Any failure during setup comes out as an unchecked exception that wraps the cause.
            throw new IllegalStateException(e);
        }
        HandlerThread thread = new HandlerThread("VideoEncoder");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    drain(false);
                } else if (msg.what == 3) {
                    boolean ok = drain(true);
                    release();
                    // quitSafely lets messages already due finish before the looper stops.
                    thread.quitSafely();
                    callback.onEncodingStopped(ok);
                }
            }
        };
        // posted so the caller has stored this encoder before the frames start
        caller.post(() -> callback.onOutputFormatChanged(format, surface));
    }

    private boolean drain(boolean end) {
        try {
            if (end) {
                codec.signalEndOfInputStream();
            }
            // waits counts only empty polls. Each poll blocks for up to 10,000 µs (10 ms), so the
            // final drain gives up after about one second without output. A normal drain returns
            // at its first empty poll.
            for (int waits = 0; waits < 100; ) {
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!end) return true;
                    waits++;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer can start only after its track is added, and the track format is
                    // known only when the codec reports it. Until then track stays -1 and samples
                    // are dropped.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    // Codec-config buffers are skipped because that data is already part of the
                    // output format given to addTrack.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, buffer, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    // Reaching end of stream counts as success only if a track was added.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return track >= 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after an exception, or after 100 empty polls while ending.
        return false;
    }

    private void release() {
        try {
            codec.stop();
            codec.release();
            // The muxer is stopped only if a track was added, because that is also when it was
            // started.
            if (track >= 0) muxer.stop();
            muxer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
