package media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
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
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        Uri uri = new MediaUriProvider(context, "mp4").resolveUri("clip");
        List<MediaVideo> videos = videos(context);
        assertEquals(1, videos.size());
        assertEquals(uri, videos.get(0).getUri());
        assertEquals("clip.mp4", videos.get(0).getName());

        assertEquals(true, MediaRepository.INSTANCE.rename(context, uri, "holiday"));
        assertEquals("holiday.mp4", videos(context).get(0).getName());

        ContentDeleter.INSTANCE.delete(context, uri);
        assertEquals(0, videos(context).size());
    }

    private static List<MediaVideo> videos(Context context) {
        return MediaRepository.INSTANCE.fetchVideos(context, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0");
    }

    /** MediaStore's provider in small: one SQLite table, rows keyed by collection path and _id. */
    public static class FakeMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, coll TEXT, _display_name TEXT, relative_path TEXT,"
                    + " is_pending INTEGER, date_added INTEGER, _size INTEGER, duration INTEGER, resolution TEXT, is_music INTEGER, _data TEXT)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            boolean item = last.matches("\\d+");
            String coll = item ? uri.getPath().substring(0, uri.getPath().lastIndexOf('/')) : uri.getPath();
            return "coll = '" + coll + "'" + (item ? " AND _id = " + last : "")
                    + (selection == null ? "" : " AND (" + selection + ")");
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("files", projection, where(uri, selection), args, null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put("coll", uri.getPath());
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, where(uri, selection), args);
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", where(uri, selection), args);
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }
}
