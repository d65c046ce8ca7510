package app.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's MediaMetadataRetriever: a video known to the phone holds its one picture throughout,
 * so a time with no frame of its own gives the first frame, scaled to the size asked for.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        // A time with no frame falls back to time 0. If time 0 was already asked for, a null stays
        // null without a second lookup.
        return frame != null || timeUs <= 0 ? frame : super.getFrameAtTime(0, option);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap scaled = super.getScaledFrameAtTime(timeUs, option, width, height);
        // The fallback runs only when there is no scaled frame. Its frame is then scaled, with
        // filtering, to width x height.
        Bitmap frame = scaled != null ? null : getFrameAtTime(timeUs, option);
        return frame == null ? scaled : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    @Resetter
    public static void reset() {
        // Clears the retriever data kept by Robolectric's shadow between tests.
        ShadowMediaMetadataRetriever.reset();
    }
}
