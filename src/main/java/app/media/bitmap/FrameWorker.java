/*
 * Feeds frame jobs to a ThumbDecoder feeder thread from the decoder's shared pending queue and
 * hands each decoded frame to the decoder's handler. Both workers poll the same queue, so each
 * entry is taken by one of them.
 */
package app.media.bitmap;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.synerix.android.lib.media.info.AVInfo;

public class FrameWorker extends ThumbDecoder.FrameFeeder {

    public final ThumbDecoder decoder;
    public final long startTime;

    public FrameWorker(ThumbDecoder decoder, Context context, Uri uri, AVInfo info, long startTime) {
        super(context, uri, info);
        this.decoder = decoder;
        this.startTime = startTime;
    }

    @Override
    public FrameEntry nextSlot() {
        // A null result ends the feeder loop; the log shows the time elapsed since indexing began.
        if (decoder.pendingFrames.size() > 0) {
            return decoder.pendingFrames.poll();
        }
        Log.e("***", "time:" + (System.currentTimeMillis() - startTime));
        return null;
    }

    @Override
    public void publish(ThumbDecoder.DecodedFrame frame) {
        // Posting message 2 keeps all cache-file writes on the handler thread.
        Message message = Message.obtain();
        message.what = 2;
        message.obj = frame;
        decoder.handler.sendMessage(message);
    }
}
