/*
 * Registers a content provider for the MediaStore authority and makes one video entry through
 * MediaUriProvider. It then checks through MediaRepository's fetch that the entry is listed, that
 * the listing follows a rename, and that the entry disappears after ContentDeleter removes it.
 */
package media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import app.host.Phone;
import app.media.ContentDeleter;
import app.recorder.control.MediaDirectories;
import app.recorder.util.MediaUriProvider;
import java.util.List;
import media.model.MediaVideo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A recording's entry made through MediaRepository shows in the videos tab's query, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaRepositoryTest {
    @Test
    public void recordedVideoIsListedRenamedAndDeleted() {
        // Must run first, so the media calls below have a provider under MediaStore.AUTHORITY to
        // reach.
        Robolectric.setupContentProvider(Phone.Store.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        // The listing right after must hold exactly this URI, named from "clip" plus the "mp4"
        // extension.
        Uri uri = new MediaUriProvider(context, "mp4").resolveUri("clip");
        List<MediaVideo> videos = videos(context);
        assertEquals(1, videos.size());
        assertEquals(uri, videos.get(0).getUri());
        assertEquals("clip.mp4", videos.get(0).getName());

        // The new name is given without an extension, yet the listing shows "holiday.mp4", so the
        // extension is kept.
        assertEquals(true, MediaRepository.INSTANCE.rename(context, uri, "holiday"));
        assertEquals("holiday.mp4", videos(context).get(0).getName());

        ContentDeleter.INSTANCE.delete(context, uri);
        assertEquals(0, videos(context).size());
    }

    /**
     * Every check queries with the same directory and "screenRecorder0", so the three listings are
     * comparable.
     */
    private static List<MediaVideo> videos(Context context) {
        return MediaRepository.INSTANCE.fetchVideos(context, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0");
    }
}
