/*
 * Seeds the MediaStore provider from Phone.Store with one music row and opens
 * MediaBGMListActivity, waiting until its list fills. It then checks the row's text, taps the row
 * and invokes the save_music menu item. The activity's result must be RESULT_OK, carrying the
 * inserted row's content Uri and its display name.
 */
package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity;
import com.xuq.recorder.R;
import java.util.ArrayList;
import app.host.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The editor's music list shows the phone's songs, and the one picked goes back to the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicListTest {
    @Test
    public void deviceSongIsListedAndPicked() throws Exception {
        // The provider must be registered under MediaStore.AUTHORITY before the insert below and
        // before the activity queries it.
        Robolectric.setupContentProvider(Phone.Store.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // 125000 ms is 2 min 5 s, which the row is expected to show as 02:05.
        song.put(MediaStore.Audio.Media.DURATION, 125000);
        song.put(MediaStore.Audio.Media.SIZE, 2048);
        song.put(MediaStore.Audio.Media.DATA, "/music/song.mp3");
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        MediaBGMListActivity activity = Robolectric.buildActivity(MediaBGMListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bgmRv);
        // The list fills asynchronously, so the loop sleeps 25 ms and drains the main looper up to
        // 200 times, about 5 s of real sleep, until a row appears.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(shows(row, "song.mp3"));
        assertTrue(shows(row, "02:05"));

        row.performClick();
        // Idling runs any main-thread work the click posted before the save action is invoked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTool_bar().getMenu().performIdentifierAction(R.id.save_music, 0));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(uri, shadow.getResultIntent().getParcelableExtra("uri"));
        assertEquals("song.mp3", shadow.getResultIntent().getStringExtra("name"));
    }

    /**
     * True if the view or any of its descendants shows the given text.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
