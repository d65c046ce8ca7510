/*
 * Checks that ContentDeleter removes both kinds of URI in one call: a file created on disk under
 * the app's files directory, and a row inserted into the external video collection. The count
 * helper tells whether the MediaStore row is still there, before and after the delete.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Deleting from a tab: a file URI leaves the disk, a MediaStore URI goes to the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDeleterTest {
    @Test
    public void deletesFilesAndMediaStoreItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File shot = new File(context.getFilesDir(), "Screenshot_1.png");
        // createNewFile returns true only if the file did not exist, so a leftover from an earlier
        // run fails here.
        assertTrue(shot.createNewFile());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "Record_1.mp4");
        Uri video = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // Confirms that the insert produced a row a query can find, so the later 0 comes from the
        // delete.
        assertEquals(1, count(context, video));

        ContentDeleter.INSTANCE.delete(context, Arrays.asList(Uri.fromFile(shot), video));

        assertFalse(shot.exists());
        assertEquals(0, count(context, video));
    }

    private static int count(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor counts as 0 rows, so a resolver that returns null for a deleted URI
            // also passes.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
